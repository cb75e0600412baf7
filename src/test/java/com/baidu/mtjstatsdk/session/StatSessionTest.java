/*
 * Checks StatSession's JSON form and its reset. The test fills a session with start and end times,
 * a count and two events, and reads each key back from toJson. It then resets the session and
 * reads the keys again.
 */
package com.baidu.mtjstatsdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatSessionTest {
  @Test // L2: toJson gives s, e, i, c and the events with ps clamped at 0; reset starts afresh
  public void toJsonCarriesTheSessionAndResetClearsIt() throws Exception {
    StatSession session = new StatSession();
    session.setStartTime(1000);
    session.setEndTime(9000);
    session.setCount(3);
    // Start time is 1000, so an event at 1500 gets ps 1500 - 1000 = 500. The next event, at 400,
    // would give -600, and the expected array shows it as 0.
    session.addEvent("open", 7, 1500);
    session.addEvent("early", 8, 400);
    // Taken just before toJson, so "i" must be a clock reading at or after it. After reset, "s"
    // must be one as well.
    long before = System.currentTimeMillis();
    JSONObject json = session.toJson();
    assertEquals(1000, json.getLong("s"));
    assertEquals(9000, json.getLong("e"));
    assertEquals(3, json.getInt("c"));
    assertTrue(json.getLong("i") >= before);
    assertEquals("[{\"n\":\"open\",\"d\":7,\"ps\":500},{\"n\":\"early\",\"d\":8,\"ps\":0}]",
        json.getJSONArray("p").toString());
    session.reset();
    json = session.toJson();
    // After reset the start is a fresh clock time instead of 1000. End, count and events go back
    // to 0, 0 and an empty array.
    assertTrue(json.getLong("s") >= before);
    assertEquals("0 0 []", json.getLong("e") + " " + json.getInt("c") + " " + json.getJSONArray("p"));
  }
}

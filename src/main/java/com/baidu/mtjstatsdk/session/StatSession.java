/*
 * Keeps one timed session of keyed events and turns it into a compact JSON object. The constructor
 * and reset both stamp the start time from the current clock, so a session always starts "now"
 * unless setStartTime overrides it. addEvent appends events linked to this session. toJson writes
 * the start, end, a time taken at serialization, the count, and each event's offset from the
 * start.
 */
package com.baidu.mtjstatsdk.session;

import com.baidu.mtjstatsdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatSession {
	
	private long startTime = 0;
	
	private long endTime = 0;
	
	private int count = 0;
	
	/**
	 * Raw list holding only StatEvent instances, since toJson casts each element to StatEvent.
	 */
	List events = null;

	public StatSession() {
		events = new ArrayList();
		setStartTime(System.currentTimeMillis());
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void addEvent(String key, long value, long time_ms) {
		StatEvent event = new StatEvent(this, key, value, time_ms);
		this.events.add(event);
	}
	
	/**
	 * Clears every field and the event list, then restamps the start time, so a reset session
	 * looks like a newly constructed one.
	 */
	public void reset() {
		this.startTime = 0;
		this.endTime = 0;
		this.count = 0;
		this.events.clear();
		setStartTime(System.currentTimeMillis());
	}
	
	public void setEndTime(long time) {
		endTime = time;
	}
	
	public JSONObject toJson() {
        JSONObject jsonSessionObject = new JSONObject();
        JSONArray jsonEventsArray = null;
        JSONObject jsonEventObject = null;

        try {
            jsonSessionObject.put("s", startTime);
            jsonSessionObject.put("e", endTime);
            // "i" is taken when toJson runs, not when the session ended, so two calls give
            // different values.
            jsonSessionObject.put("i", System.currentTimeMillis());
            jsonSessionObject.put("c", count);
            jsonEventsArray = new JSONArray();
            for (int i = 0; i < events.size(); ++i) {
                jsonEventObject = new JSONObject();
                jsonEventObject.put("n", ((StatEvent)events.get(i)).getKey());
                jsonEventObject.put("d", ((StatEvent)events.get(i)).getValue());
                // Offset of the event from session start. For example, start 1000 and event 1250
                // gives 250, while an event stamped before the start is clamped to 0.
                long ps = ((StatEvent)events.get(i)).getTime()-startTime;
                if (ps < 0){
                    ps = 0;
                }
                jsonEventObject.put("ps", ps);
                jsonEventsArray.put(jsonEventObject);
            }
            jsonSessionObject.put("p", jsonEventsArray);
        } catch (JSONException e) {
        	Logger.log("statsdk", "StatSession.constructJSONObject() failed");
        }

        return jsonSessionObject;
	}
	
	public int getCount() {
		return count;
	}

}

/*
 * Round-trips DiskStorage through its XML file. The test writes values with edit and commit, then
 * checks the file, the backup and the dirty flag on disk. It then builds a second instance from
 * XmlUtils.readMap over the saved file and reads the values back.
 */
package com.c.a.b.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskStorageTest {
  @Test // L3: values put through edit() are saved as XML, no backup is left, and read back
  public void committedValuesAreSavedAsXmlAndReadBack() throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "disk/store.xml");
    DiskStorage storage = new DiskStorage(file, 0, null);
    assertTrue(storage.edit().putString("name", "王建国").putLong("time", 42).putString("gone", "x").commit());
    // Putting null for "gone" removes the key, which is why getAll below holds only name and time.
    assertTrue(storage.edit().putString("gone", null).commit());
    // After a successful commit, no ".bak" file is left next to the store.
    assertFalse(new File(file.getPath() + ".bak").exists());
    assertFalse(storage.isDirty());
    String xml = Files.readString(file.toPath());
    assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<long name=\"time\" value=\"42\" />"));
    // The second instance gets the parsed map directly, so its reads test the file's content and
    // not the first instance's memory.
    DiskStorage back = new DiskStorage(file, 0, XmlUtils.readMap(Files.newInputStream(file.toPath())));
    assertEquals("王建国", back.getString("name", null));
    assertEquals(42, back.getLong("time", 0));
    // time must come back as the Long 42L, matching the long tag written to the XML.
    assertEquals(Map.of("name", "王建国", "time", 42L), back.getAll());
  }
}

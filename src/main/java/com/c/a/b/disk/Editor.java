package com.c.a.b.disk;

/**
 * Collects changes to a Storage; commit() applies them and saves the storage.
 */
public interface Editor {

    /**
     * A null value removes the key on commit.
     */
    Editor putString(String key, String value);

    Editor putLong(String key, long value);

    /**
     * Applies the changes and writes the storage to its file. Returns true when the file was
     * written.
     */
    boolean commit();
}

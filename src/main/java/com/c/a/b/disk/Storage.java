package com.c.a.b.disk;

import java.util.Map;

/**
 * Key/value storage of String and long values, changed through an Editor.
 */
public interface Storage {

    /**
     * The stored String, or defValue when the key is missing.
     */
    String getString(String key, String defValue);

    /**
     * The stored long, or defValue when the key is missing.
     */
    long getLong(String key, long defValue);

    /**
     * A copy of all stored values.
     */
    Map getAll();

    /**
     * A new editor; its changes reach the storage on commit().
     */
    Editor edit();

    /**
     * True when the storage's file exists.
     */
    boolean exists();
}

package com.c.a.b.disk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Editor of a DiskStorage: the puts wait here until commit() moves them into the storage's map and
 * saves it.
 */
final class EditorImpl implements Editor {

    private final DiskStorage storage;

    private final Map modified = new HashMap();

    EditorImpl(DiskStorage storage)
    {
        this.storage = storage;
    }

    @Override
    public Editor putString(String key, String value)
    {
        synchronized (this)
        {
            this.modified.put(key, value);
        }
        return this;
    }

    @Override
    public Editor putLong(String key, long value)
    {
        synchronized (this)
        {
            this.modified.put(key, Long.valueOf(value));
        }
        return this;
    }

    /**
     * The storage stays locked from the first change until the file is written, so readers see
     * either none or all of the changes. The storage stays dirty when the save fails.
     */
    @Override
    public boolean commit()
    {
        synchronized (this.storage)
        {
            synchronized (this)
            {
                Iterator iterator = this.modified.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry.getValue() == null)
                    {
                        this.storage.data.remove(entry.getKey());
                    }
                    else
                    {
                        this.storage.data.put(entry.getKey(), entry.getValue());
                    }
                }
                this.modified.clear();
            }
            this.storage.setDirty(true);
            boolean saved = this.storage.save();
            if (saved)
            {
                this.storage.setDirty(false);
            }
            return saved;
        }
    }
}

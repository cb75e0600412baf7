/*
 * Keeps a key-value map in memory, backed by an XML file that has a sibling backup file. Reads and
 * state changes synchronize on the instance. save writes the whole map, first moving the current
 * file to the backup and deleting that backup once the write succeeds. edit hands out an editor
 * bound to this instance. The dirty flag is only stored and returned here.
 */
package com.c.a.b.disk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

final class DiskStorage implements Storage {

    private final File file;

    private final File backupFile;

    private final int version;

    private boolean dirty = false;

    Map data;

    WeakHashMap references;

    private static final Object lock = new Object();

    DiskStorage(File file, int version, Map data)
    {
        this.file = file;
        this.backupFile = PrefsFiles.getBackupFile(file);
        this.version = version;
        // A null map is replaced with an empty HashMap, so data is never null after construction.
        if (data == null)
        {
            data = new HashMap();
        }
        this.data = data;
        this.references = new WeakHashMap();
    }

    private FileOutputStream createOutputStream(File file)
    {

        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            // the parent directory may be missing: create it and retry once
            if (!file.getParentFile().mkdir())
            {
                return null;
            }
            else
            {
                try
                {
                    out = new FileOutputStream(file);

                }
                catch (FileNotFoundException retryFailed)
                {

                }

            }
        }


        return out;
    }

    final boolean save()
    {
        if (this.file.exists())
        {
            // With no backup yet, the current file becomes the backup. If a backup already exists,
            // it is kept as the older good copy and the current file is deleted.
            if (!this.backupFile.exists())
            {
                if (!this.file.renameTo(this.backupFile))
                {
                    return false;
                }
            }
            else
            {
                this.file.delete();
            }
        }
        try
        {
            FileOutputStream out = createOutputStream(this.file);

            if (out != null)
            {

                XmlUtils.writeMap(this.data, out);
                out.close();
                // Only after a full write and close is the backup removed, so a failed save leaves
                // the backup in place.
                this.backupFile.delete();

                return true;


            }else
            {
                return false;
            }
        }
        catch (XmlPullParserException | IOException e)
        {
            // A partly written file is deleted. This path returns false whether or not the delete
            // works.
            if ((this.file.exists()) && (!this.file.delete()))
            {
                return false;
            }
        }

        return false;


    }

    @Override
    public long getLong(String key, long defValue)
    {
        long value = defValue;
        synchronized (this)
        {
            // The cast throws ClassCastException if the key holds a value that is not a Long.
            Long stored = (Long) this.data.get(key);
            if (stored != null)
            {
                value = stored;
            }
        }
        return value;
    }

    @Override
    public String getString(String key, String defValue)
    {
        String value = null;
        synchronized (this)
        {
            value = (String) this.data.get(key);
            // A missing key and a stored null both fall back to defValue.
            if (value == null)
            {
                value = defValue;
            }
        }
        return value;

    }

    public void setData(Map data)
    {
        // A null map is ignored, so the current data stays.
        if (data != null)
        {
            synchronized (this)
            {
                this.data = data;

            }
        }
    }

    public void setDirty(boolean dirty)
    {
        synchronized (this)
        {
            this.dirty = dirty;
        }
    }

    @Override
    public boolean exists()
    {
        if (this.file == null)
        {
            return false;
        }
        File absoluteFile = new File(this.file.getAbsolutePath());
        return absoluteFile.exists();
    }

    @Override
    public Map getAll()
    {
        synchronized (this)
        {
            // Returns a copy made under the lock, so callers can iterate without holding it.
            return new HashMap(this.data);
        }
    }

    @Override
    public Editor edit()
    {
        return new EditorImpl(this);
    }

    public boolean isDirty()
    {
        synchronized (this)
        {
            return this.dirty;
        }
    }
}

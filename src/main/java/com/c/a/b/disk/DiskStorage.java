package com.c.a.b.disk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Map-backed Storage written to a file, with a backup file kept while a write is in progress.
 */
final class DiskStorage implements Storage {

    private final File file;

    private final File backupFile;

    private final int version;

    private boolean dirty = false;

    Map data;

    WeakHashMap references;

    private static final Object lock = new Object();

    /**
     * A null map is replaced by an empty HashMap.
     */
    DiskStorage(File paramFile, int version, Map data)
    {
        this.file = paramFile;
        this.backupFile = PrefsFiles.getBackupFile(paramFile);
        this.version = version;
        if (data == null)
        {
            data = new HashMap();
        }
        this.data = data;
        this.references = new WeakHashMap();
    }

    /**
     * Returns null when the file cannot be opened. After FileNotFoundException it creates only the
     * direct parent directory and retries once. If mkdir returns false, the result is null.
     */
    private FileOutputStream createOutputStream(File paramFile)
    {

        FileOutputStream localFileOutputStream = null;
        try
        {
            localFileOutputStream = new FileOutputStream(paramFile);
        }
        catch (FileNotFoundException localMakeDir )
        {
            // the parent directory may be missing: create it and retry once
            if (!paramFile.getParentFile().mkdir())
            {
                return null;
            }
            else
            {
                FileOutputStream localFile;
                try
                {
                    localFile = new FileOutputStream(paramFile);
                    localFileOutputStream =localFile;

                }
           catch (FileNotFoundException localFileNotFoundException4)
            {

            }

            }
        }


        return localFileOutputStream;
    }

    /**
     * Order: keep the old contents as backup, write the map, close, and only then delete the
     * backup. Returns true only when all of these succeed.
     */
    final boolean save()
    {
        if (this.file.exists())
        {
            if (!this.backupFile.exists())
            {
                // If an older backup already exists it is kept and the current file is dropped
                // instead. A failed rename aborts before anything is written.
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
            FileOutputStream localFileOutputStream1;
            FileOutputStream localFileOutputStream2 ;

            localFileOutputStream1 = createOutputStream(this.file);
            localFileOutputStream2 = localFileOutputStream1;

            if (localFileOutputStream2 != null)
            {

                XmlUtils.writeMap(this.data, localFileOutputStream2);
                localFileOutputStream2.close();
                this.backupFile.delete();

                return true;


            }else
            {
                return false;
            }
        }
        catch (XmlPullParserException | IOException localIOException1)
        {
            // A partly written file is removed; the backup stays for recovery.
            if ((this.file.exists()) && (!this.file.delete()))
            {
                return false;
            }
        }

        return false;


    }

    /**
     * A stored value that is not a Long makes the cast fail.
     */
    @Override
    public long getLong(String paramString, long paramLong)
    {
        long value = paramLong;
        synchronized (this)
        {
            Long localLong = (Long) this.data.get(paramString);
            if (localLong != null)
            {
                value = localLong;
            }
        }
        return value;
    }

    @Override
    public String getString(String paramString1, String paramString2)
    {
        String localObject = null;
        synchronized (this)
        {
            localObject = (String) this.data.get(paramString1);
            if (localObject == null)
            {
                localObject = paramString2;
            }
        }
        return localObject;

    }

    /**
     * A null map is ignored. The given map is used as is, not copied.
     */
    public void setData(Map paramMap)
    {
        if (paramMap != null)
        {
            synchronized (this)
            {
                this.data = paramMap;

            }
        }
    }

    public void setDirty(boolean paramBoolean)
    {
        synchronized (this)
        {
            this.dirty = paramBoolean;
        }
    }

    @Override
    public boolean exists2() {
        if (this.file==null){
        return false;}
            File file2 = new File(this.file.getAbsolutePath());
            if (file2.exists()){
            return true;
        }else{
        return false;}

    }

    /**
     * Returns a shallow copy taken under the lock, so callers can change it without touching
     * storage.
     */
    @Override
    public Map getAll()
    {
        synchronized (this)
        {
            Map localObject= new HashMap(this.data);

            return localObject;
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

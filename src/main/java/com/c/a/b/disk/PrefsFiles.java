package com.c.a.b.disk;

import java.io.File;

/**
 * Names of the files a DiskStorage uses.
 */
final class PrefsFiles {

    private PrefsFiles()
    {
    }

    /**
     * The backup kept beside a storage file while it is written: the same path plus ".bak".
     */
    static File getBackupFile(File file)
    {
        return new File(file.getPath() + ".bak");
    }
}

package com.mibetro.common.files;

import com.mibetro.common.core.BaseContext;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Represents directory and provides operations on objects in that directory.
 * Implementations are responsible for creating directory if it doesn't exist.
 */
public interface DirectoryWrapper {

    /** Returns a File for the given name. */
    File getFile(String fileName);

    /**
     * Creates a uniquely named file inside the directory, creating the directory first if needed.
     */
    File createTempFile(String prefix, String suffix) throws IOException;

    /** Lists files in the directory that match the filter. */
    File[] listFiles(FilenameFilter filter);

    void deleteFiles(FilenameFilter filter);

    /**
     * Deletes whatever the implementation considers user data; other files are kept.
     */
    void clearUserSpecificFiles(BaseContext context);
}

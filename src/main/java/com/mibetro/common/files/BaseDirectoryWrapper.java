/*
 * Base for wrappers around one directory: each accessor first creates the directory if it is
 * missing, then works on the entries directly inside it. Clearing user data goes through the final
 * clearUserSpecificFiles to the subclass's clearUserSpecificFilesImpl, which decides which files
 * count as user-specific.
 */
package com.mibetro.common.files;

import com.mibetro.common.core.BaseContext;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import timber.log.Timber;

/**
 * Represents directory and provides operations on object in that directory.
 * Implementations are responsible for creating directory if it doesn't exist.
 */
public abstract class BaseDirectoryWrapper implements DirectoryWrapper {
    protected static final String TAG = DirectoryWrapper.class.getSimpleName();

    private final File _directory;

    public BaseDirectoryWrapper(File directory) {
        _directory = directory;
    }

    /**
     * mkdir creates only the last path element, and its result is only logged.
     */
    private void ensureDirectoryExists() {
        if (!_directory.exists()) {
            boolean mkdirResult = _directory.mkdir();
            Timber.d("Created directory: " + _directory.toString() + ", result: " + mkdirResult);
        }
    }

    /**
     * Returns a File for the given name.
     */
    @Override
    final public File getFile(String fileName) {
        ensureDirectoryExists();
        return new File(_directory, fileName);
    }

    @Override
    public final File createTempFile(String prefix, String suffix) throws IOException {
        ensureDirectoryExists();
        // Creates a new empty file with a unique generated name between prefix and suffix inside
        // this directory.
        return File.createTempFile(prefix, suffix, _directory);
    }

    /** Lists files in the directory that match the filter. */
    @Override
    public final File[] listFiles(FilenameFilter filter) {
        ensureDirectoryExists();
        return _directory.listFiles(filter);
    }

    /** Lists all files in the directory. */
    private File[] listFiles() {
        ensureDirectoryExists();

        return _directory.listFiles();
    }

    @Override
    public final void deleteFiles(FilenameFilter filter) {
        File[] files = listFiles(filter);
        if (files.length == 0) {
            return;
        }
        deleteFiles(files);
    }

    public final void deleteFiles() {
        File[] files = listFiles();
        if (files.length == 0) {
            return;
        }
        deleteFiles(files);
    }

    /**
     * Deletes each entry in turn and continues past a failed delete, whose result shows only in
     * the log; not recursive, so a non-empty subdirectory is not removed.
     */
    private void deleteFiles(File[] files) {
        for (File file : files) {
            boolean result = file.delete();
            Timber.d("Deleted file: " + file.toString() + ", result: " + result);
        }
    }

    @Override
    public final void clearUserSpecificFiles(BaseContext context) {
        clearUserSpecificFilesImpl(context);
    }

    /**
     * Each implementation decides which files are user data; it is reached only through
     * clearUserSpecificFiles.
     */
    public abstract void clearUserSpecificFilesImpl(BaseContext context);
}

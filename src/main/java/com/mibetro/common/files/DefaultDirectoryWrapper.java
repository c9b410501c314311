/*
 * Directory wrapper that treats everything in its directory as user data, so clearing it deletes
 * every top-level entry.
 */
package com.mibetro.common.files;

import com.mibetro.common.core.BaseContext;

import java.io.File;

public class DefaultDirectoryWrapper extends BaseDirectoryWrapper {
    protected static final String TAG = DefaultDirectoryWrapper.class.getSimpleName();

    public DefaultDirectoryWrapper(File directory) {
        super(directory);
    }

    @Override
    public void clearUserSpecificFilesImpl(BaseContext context) {
        deleteFiles();
    }
}

/*
 * Wraps the root of the app's files directory, where only one file counts as user data: clearing
 * deletes a file named exactly mibetro_signature_temp.png and leaves everything else.
 */
package com.mibetro.common.files;

import com.mibetro.common.core.BaseContext;

import java.io.File;
import java.io.FilenameFilter;

public class LegacyPrintoutDirectoryWrapper extends BaseDirectoryWrapper {

    public LegacyPrintoutDirectoryWrapper(File directory) {
        super(directory);
    }

    @Override
    public void clearUserSpecificFilesImpl(BaseContext context) {
        deleteFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return "mibetro_signature_temp.png".equals(filename);
            }
        });
    }

}

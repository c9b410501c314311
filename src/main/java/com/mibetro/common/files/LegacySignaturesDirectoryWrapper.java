/*
 * Wraps the root of the app's cache directory; clearing deletes only files whose whole name
 * matches the pattern, such as wo_document_42.png.
 */
package com.mibetro.common.files;

import com.mibetro.common.core.BaseContext;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LegacySignaturesDirectoryWrapper extends BaseDirectoryWrapper {

    public LegacySignaturesDirectoryWrapper(File directory) {
        super(directory);
    }

    /**
     * matches() needs the full name, so wo_document_.png (no digits) and wo_document_42.png.bak
     * are both kept.
     */
    private static final Pattern pattern = Pattern.compile("wo_document_[0-9]+\\.png");

    @Override
    public void clearUserSpecificFilesImpl(BaseContext context) {
        deleteFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                Matcher m = pattern.matcher(name);
                return m.matches();
            }
        });
    }
}

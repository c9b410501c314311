/*
 * Clears the logs directory by deleting only zip archives whose name carries a timestamp more than
 * one minute in the past; any other file, such as the IV file, stays.
 */
package com.mibetro.common.files;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.utils.tools.DateTools;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class LogsDirectoryWrapper extends BaseDirectoryWrapper {

    public LogsDirectoryWrapper(File directory) {
        super(directory);
    }

    /**
     * Group 1 is everything after the first numeric field, and it is parsed as yyyyMMdd_HHmmss.
     */
    private static final Pattern pattern = Pattern.compile("logs_[0-9]+_([0-9_]+)\\.zip");

    @Override
    public void clearUserSpecificFilesImpl(BaseContext context) {
        deleteFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                final Matcher m = pattern.matcher(name);
                if (!m.matches()) {
                    return false;
                }
                final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                // Stays 0 when parsing fails, and the final check treats 0 as keep.
                long dateTime = 0;
                try {
                    dateTime = dateFormat.parse(m.group(1)).getTime();
                } catch (final ParseException e) {
                    Timber.e(e, "Unexpected file name");
                }

                // Only log archives older than one minute are deleted
                return dateTime > 0 && CurrentTimeProvider.currentLocalTime() > DateTools.addMinutesToDate(dateTime, 1);
            }
        });
    }
}

/*
 * Static registry of one DirectoryWrapper per DirectoryDescriptor, filled by init from an Android
 * Context. The getters read the map, so init must run first; before that they return null and
 * getLogFile throws. clearAllUserSpecificFiles walks every registered wrapper, legacy roots
 * included, and each applies its own deletion rule.
 */
package com.mibetro.common.files;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.mibetro.common.core.BaseContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileHelper {
    private static final Map<DirectoryDescriptor, DirectoryWrapper> _dirs = new HashMap<>(DirectoryDescriptor.values().length);

    /**
     * Name of the file holding the IV shared by encrypted files; it lives in the logs directory,
     * where the cleanup filter matches only zip archives, so clearing keeps it.
     */
    private static final String LOG_FILE_ENCRYPTION_IV = "iv";

    public static void init(Context context) {
        // Calling init again replaces each wrapper with a new one for the same descriptor.
        for (DirectoryDescriptor descriptor : DirectoryDescriptor.values()) {
            _dirs.put(descriptor, DirectoryWrapperFactory.getInstance(context, descriptor));
        }
    }

    public static DirectoryWrapper getAudioDirectory() {
        return _dirs.get(DirectoryDescriptor.AUDIO);
    }

    public static DirectoryWrapper getAgreementsDirectory() {
        return _dirs.get(DirectoryDescriptor.AGREEMENTS);
    }

    public static DirectoryWrapper getAttachmentsDirectory() {
        return _dirs.get(DirectoryDescriptor.ATTACHMENTS);
    }

    public static DirectoryWrapper getLogsDirectory() {
        return _dirs.get(DirectoryDescriptor.LOGS);
    }

    public static File getLogFile() {
        return getLogsDirectory().getFile(LOG_FILE_ENCRYPTION_IV);
    }

    public static DirectoryWrapper getPicturesDirectory() {
        return _dirs.get(DirectoryDescriptor.PICTURES);
    }

    public static DirectoryWrapper getPrintoutsDirectory() {
        return _dirs.get(DirectoryDescriptor.PRINTOUTS);
    }

    public static DirectoryWrapper getSignaturesDirectory() {
        return _dirs.get(DirectoryDescriptor.SIGNATURES);
    }

    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the FileProvider declared for the app, and FileProvider rejects
        // a file outside the paths it exposes.
        return FileProvider.getUriForFile(context,
                "com.mibetro.enterprise.files", file);
    }

    /** Clears files in all directories that contain user-specific data. */
    public static void clearAllUserSpecificFiles(BaseContext context) {
        for (DirectoryWrapper directory : _dirs.values()) {
            directory.clearUserSpecificFiles(context);
        }
    }

}

package com.mibetro.common.files;

import android.content.Context;

import java.io.File;

/**
 * Builds directory wrappers from descriptors.
 */
public class DirectoryWrapperFactory {

    /**
     * Creates and returns a new instance of requested directory wrapper.
     *
     * @param context Application context
     * @param descriptor Requested directory wrapper
     * @return A new instance of requested directory wrapper
     */
    public static DirectoryWrapper getInstance(Context context, DirectoryDescriptor descriptor) {
        // Every call returns a new wrapper instance.
        File dir = getDirectory(context, descriptor);
        // A new descriptor must be added here or this method throws IllegalArgumentException.
        switch (descriptor) {
            case AUDIO:
            case AGREEMENTS:
            case ATTACHMENTS:
            case PICTURES:
            case PRINTOUTS:
            case SIGNATURES:
                return new DefaultDirectoryWrapper(dir);
            case LOGS:
                return new LogsDirectoryWrapper(dir);
            case LEGACY_PRINTOUTS:
                return new LegacyPrintoutDirectoryWrapper(dir);
            case LEGACY_SIGNATURES:
                return new LegacySignaturesDirectoryWrapper(dir);
            default:
                throw new IllegalArgumentException("Unknown directory descriptor: " + descriptor);
        }
    }

    /** Resolves the directory for the descriptor inside the app's cache or files directory. */
    private static File getDirectory(Context context, DirectoryDescriptor descriptor) {
        File directory;
        switch(descriptor.getType()) {
            case CACHE:
                directory = context.getCacheDir();
                break;
            case FILES:
                directory = context.getFilesDir();
                break;
            default:
                throw new IllegalArgumentException("Unknown directory type: " + descriptor.getType());
        }

        String name = descriptor.getName();
        // A null name resolves to the root cache or files directory itself, which is how legacy
        // entries address the root.
        return (name != null) ? new File(directory, name) : directory;
    }

}

/*
 * Lists the app's storage locations, each pairing a subdirectory name with whether it lives under
 * the cache or the files root; FileHelper builds one wrapper per constant.
 */
package com.mibetro.common.files;

enum DirectoryDescriptor {
    // Current storage directories
    AUDIO("Audio", DirectoryType.FILES),
    AGREEMENTS("Agreements", DirectoryType.CACHE),
    ATTACHMENTS("Attachments", DirectoryType.FILES),
    LOGS("Logs", DirectoryType.FILES),
    PICTURES("Pictures", DirectoryType.FILES),
    PRINTOUTS("Printouts", DirectoryType.FILES),
    SIGNATURES("Signatures", DirectoryType.CACHE),

    // Legacy storage, the root of the files or cache directory
    LEGACY_PRINTOUTS(null, DirectoryType.FILES),
    LEGACY_SIGNATURES(null, DirectoryType.CACHE);

    private final String _name;
    private final DirectoryType _type;

    private DirectoryDescriptor(String name, DirectoryType type) {
        _name = name;
        _type = type;
    }

    public String getName() {
        return _name;
    }

    public DirectoryType getType() {
        return _type;
    }
}

/*
 * Selects which app root a descriptor resolves under: the cache directory or the persistent files
 * directory.
 */
package com.mibetro.common.files;

enum DirectoryType {
    CACHE, FILES
}

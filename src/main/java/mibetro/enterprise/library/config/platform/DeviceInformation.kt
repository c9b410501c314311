package mibetro.enterprise.library.config.platform

/**
 * Platform abstraction for getting device information, specifically
 * the OS platform name and OS version.
 */
interface DeviceInformation {
    val osVersion: String
    /**
     * Paired with osVersion; this interface fixes no format for either string.
     */
    val platform: String
}

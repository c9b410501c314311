/*
 * Holds a server version as three integer parts (major.minor.build), orders versions part by part,
 * and turns dotted strings such as "5.2.17" into versions. Parsing never throws. A string with
 * fewer than three dot-separated parts, or a part that is not an integer, logs an error and yields
 * DEFAULT_MIN_VERSION. That default has every part at Int.MIN_VALUE, so it sorts below every other
 * version. serializedString and fromSerializedString carry a version to and from its dotted text.
 */
package mibetro.enterprise.shared.serverversion.domain.entity

import timber.log.Timber

class ServerVersion(
    val majorVersion: Int,
    val minorVersion: Int,
    val buildVersion: Int
) : Comparable<mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion> {
    val serializedString: String
        get() = "$majorVersion.$minorVersion.$buildVersion"

    fun isDevSrv(): Boolean {
        // && binds tighter than ||, so this is true when build is 0 (e.g. 4.1.0) or for 9.0.x when
        // build is a multiple of 100 (e.g. 9.0.300); DEFAULT_MIN_VERSION gives false.
        return this.buildVersion == 0 || this.majorVersion == 9 && this.minorVersion == 0 && this.buildVersion % 100 == 0
    }

    override fun toString(): String {
        // Parts equal to Int.MIN_VALUE print as "Min", so DEFAULT_MIN_VERSION prints as all Min.
        return "ServerVersion{_majorVersion=${formatVersionComponent(this.majorVersion)}, _minorVersion=${formatVersionComponent(this.minorVersion)}, _buildVersion=${formatVersionComponent(this.buildVersion)}}"
    }

    override fun compareTo(other: mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion): Int {
        val v1Components = intArrayOf(this.majorVersion, this.minorVersion, this.buildVersion)
        val v2Components = intArrayOf(other.majorVersion, other.minorVersion, other.buildVersion)

        // Major is compared first, then minor, then build, and the first differing part decides:
        // 5.10.0 is greater than 5.9.99 because 10 > 9.
        for (i in 0..2) {
            val compare = v1Components[i].compareTo(v2Components[i])
            if (compare != 0) {
                return compare
            }
        }

        return 0
    }

    /**
     * Uses the same three parts as compareTo, so equal versions also compare as 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion) return false

        if (majorVersion != other.majorVersion) return false
        if (minorVersion != other.minorVersion) return false
        if (buildVersion != other.buildVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = majorVersion.hashCode()
        result = 31 * result + minorVersion.hashCode()
        result = 31 * result + buildVersion.hashCode()
        return result
    }

    companion object {
        @JvmField
        val DEFAULT_MIN_VERSION = mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion(Int.MIN_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)

        @JvmStatic
        fun parseServerVersionSafe(version: String): mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion {
            try {
                val parts = version.split(".").dropLastWhile { it.isEmpty() }

                if (parts.size < 3) {
                    Timber.e("Unexpected server version detected!")
                    return DEFAULT_MIN_VERSION
                }

                return mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion(
                    parts[0].toInt(),
                    parts[1].toInt(),
                    parts[2].toInt()
                )
            } catch (e: Exception) {
                // A part that is not an integer, e.g. "5.x.1", makes toInt throw and ends here,
                // then falls through to the default below.
                Timber.e(e, "Failed to parse server version")
            }
            return DEFAULT_MIN_VERSION
        }

        @JvmStatic
        fun fromSerializedString(serializedString: String): mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion {
            return parseServerVersionSafe(serializedString)
        }

        fun formatVersionComponent(versionComponent: Int): String {
            return if (versionComponent == Int.MIN_VALUE) "Min" else versionComponent.toString()
        }
    }
}

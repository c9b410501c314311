/*
 * Describes the running build: application ID, files authority, version name, debug flag, and a
 * build type parsed from its name.
 */
package mibetro.enterprise.library.config.platform

interface AppBuildConfig {
    val applicationId: String
    val filesAuthority: String
    val type: BuildType
    val versionName: String

    val isDebug: Boolean

    enum class BuildType {
        DEBUG,
        DEV,
        RELEASE;

        companion object {
            /**
             * Only the exact lowercase names match; any other string, such as "Debug", throws
             * IllegalStateException through error().
             */
            fun fromBuildTypeName(name: String) =
                when (name) {
                    "debug" -> DEBUG
                    "dev" -> DEV
                    "release" -> RELEASE
                    else -> error("Unknown build type '$name'")
                }
        }
    }
}

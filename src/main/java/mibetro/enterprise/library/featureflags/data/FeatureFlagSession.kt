package mibetro.enterprise.library.featureflags.data

/**
 * Holds information about the current user sesion.
 */
data class FeatureFlagSession(
    val regionId: Int,
    val companyId: Int,
    val companyName: String,
    val serverVersion: String,
    val userId: Int,
    val userLoginId: String,
    val enhancedSecurityEnabled: Boolean
)

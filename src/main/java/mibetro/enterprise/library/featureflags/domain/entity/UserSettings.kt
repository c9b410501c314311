/*
 * Describes a signed-in user and company. As a data class, it compares and copies by value.
 */
package mibetro.enterprise.library.featureflags.domain.entity

data class UserSettings(
    val regionId: String,
    val companyId: String,
    val companyName: String,
    val serverVersion: String,
    val userId: String,
    val userLoginId: String,
    val enhancedSecurityEnabled: Boolean
)

package mibetro.enterprise.shared.serverversion.data

import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion

object ServerVersionHelper {

    // 9.6
    @JvmField
    val SERVER_VERSION_96 = create96Version(0)
    // 9.6 SU1
    @JvmField
    val SERVER_VERSION_96SU1 = create96Version(100)

    // 9.7
    @JvmField
    val SERVER_VERSION_97 = create97Version(0)
    // 9.7 SU1
    @JvmField
    val SERVER_VERSION_97SU1 = create97Version(100)

    // 9.8
    @JvmField
    val SERVER_VERSION_98 = create98Version(0)
    // 9.8 SU1
    @JvmField
    val SERVER_VERSION_98SU1 = create98Version(200)

    // 9.9
    @JvmField
    val SERVER_VERSION_99 = create99Version(0)
    // 9.9 SU1
    @JvmField
    val SERVER_VERSION_99SU1 = create99Version(200)

    // 9.11.
    @JvmField
    val SERVER_VERSION_911 = create911Version(0)

    // 9.2 SU5
    @JvmField
    val SERVER_VERSION_92SU5 = create92Version(500)
    // 9.3
    @JvmField
    val SERVER_VERSION_93 = create93Version(0)
    // 9.4
    @JvmField
    val SERVER_VERSION_94 = create94Version(0)
    // 9.4 SU1
    @JvmField
    val SERVER_VERSION_94SU1 = create94Version(100)
    // 9.4 SU2
    @JvmField
    val SERVER_VERSION_94SU2 = create94Version(200)

    // 9.10
    @JvmField
    val SERVER_VERSION_910 = create910Version(0)


    /**
     * Every version built here has major 9. requiredRevision becomes the third constructor
     * argument, which is read back later as buildVersion.
     */
    fun create9xVersion(minorVersion: Int, requiredRevision: Int): ServerVersion =
        ServerVersion(9, minorVersion, requiredRevision)

    fun create92Version(requiredRevision: Int): ServerVersion = create9xVersion(2, requiredRevision)

    fun create93Version(requiredRevision: Int): ServerVersion = create9xVersion(3, requiredRevision)

    fun create94Version(requiredRevision: Int): ServerVersion = create9xVersion(4, requiredRevision)

    fun create96Version(requiredRevision: Int): ServerVersion = create9xVersion(6, requiredRevision)

    fun create97Version(requiredRevision: Int): ServerVersion = create9xVersion(7, requiredRevision)

    fun create98Version(requiredRevision: Int): ServerVersion = create9xVersion(8, requiredRevision)

    fun create99Version(requiredRevision: Int): ServerVersion = create9xVersion(9, requiredRevision)

    fun create910Version(requiredRevision: Int): ServerVersion = create9xVersion(10, requiredRevision)

    fun create911Version(requiredRevision: Int): ServerVersion = create9xVersion(11, requiredRevision)

    /**
     * @return true if the server is above or equal to 9.2 SU5, otherwise false.
     */
    @JvmStatic
    fun isServer9x(serverVersion: ServerVersion): Boolean = serverVersion >= SERVER_VERSION_92SU5

    /**
     * Only a dev server gets tolerance below minRequiredVersion. For a dev server below it,
     * minRequiredVersion must have major 9, or require throws IllegalArgumentException.
     */
    @JvmStatic
    fun isServerAtLeast9x(serverVersion: ServerVersion, minRequiredVersion: ServerVersion): Boolean =
        when {
            // The exact comparison runs first, so servers at or above the requirement never reach
            // the dev-server branch or its require.
            serverVersion >= minRequiredVersion -> true
            // A non-dev server below the requirement is rejected with no lower bound.
            !serverVersion.isDevSrv() -> false
            else -> {
                // If we got here, then the dev server is below the required version. Compare
                // against a lower bound in order to account for dev builds.
                require(minRequiredVersion.majorVersion == 9) {
                    "minRequiredVersion '$minRequiredVersion' is not a 9.x server version"
                }

                // Examples: a requirement of (9, 0, 350) gives a bound of (9, 0, 300), since 350 /
                // 100 * 100 = 300. A requirement of (9, 1, 40) gives (9, 1, 0).
                val minPrevVersion =
                    if (minRequiredVersion.minorVersion == 0) {
                        // Same major version with minor 0 and the build rounded down to hundreds
                        ServerVersion(
                            minRequiredVersion.majorVersion,
                            0,
                            (minRequiredVersion.buildVersion / 100) * 100
                        )
                    } else {
                        // Same major and minor version with build 0
                        ServerVersion(
                            minRequiredVersion.majorVersion,
                            minRequiredVersion.minorVersion,
                            0
                        )
                    }

                // A dev server passes if it is at or above this lowered bound, even though it is
                // below minRequiredVersion itself.
                serverVersion >= minPrevVersion
            }
        }

    fun isServerAtLeast93(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_93)

    fun isServerAtLeast94(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_94)

    fun isServerAtLeast94SU1(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_94SU1)

    fun isServerAtLeast94SU2(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_94SU2)

    fun isServerAtLeast96SU1(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_96SU1)

    fun isServerAtLeast97(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_97)

    fun isServerAtLeast97SU1(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_97SU1)

    fun isServerAtLeast98(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_98)

    fun isServerAtLeast98SU1(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_98SU1)

    fun isServerAtLeast99(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_99)

    fun isServerAtLeast99SU1(version: ServerVersion): Boolean = isServerAtLeast9x(version, SERVER_VERSION_99SU1)

    // 9.3

    /** If true, additional to date-time (TZ-aware) fields are filled from mobile to the server. */
    @JvmStatic
    fun isDateWithoutTimeUsedByServer(version: ServerVersion): Boolean = isServerAtLeast93(version)

    /** Checks if the printouts data contains tax and totalExpense amounts. */
    @JvmStatic
    fun isPrintoutWithTotalExpenseSupported(version: ServerVersion): Boolean = isServerAtLeast93(version)

    /** Checks if the signed printout container should contain all fields. */
    @JvmStatic
    fun shouldSignedPrintoutContainAllFields(version: ServerVersion): Boolean = isServerAtLeast93(version)

    // 9.4

    /**
     * Checks if the server sends the asset replacement data.
     */
    @JvmStatic
    fun isAssetReplacementDataSupported(version: ServerVersion): Boolean = isServerAtLeast94(version)

    /** Checks if the user may view a WO history on the server */
    @JvmStatic
    fun isWoHistoryPermissionsSupported(version: ServerVersion) = isServerAtLeast94SU1(version)

    /** Checks if server API allows to add a secondary user to in-progress WO. */
    @JvmStatic
    fun isAddSecondaryAssigneeToInProgressWoSupported(version: ServerVersion) = isServerAtLeast94SU2(version)

    /** Checks if app should not calculate tax for Estimate/Estimate item since returned from server. */
    @JvmStatic
    fun isEstimateTaxCalculationSupported(version: ServerVersion) = isServerAtLeast96SU1(version)

    /** Checks if procedure categories are supported */
    @JvmStatic
    fun isProcedureCategoriesSupported(version: ServerVersion): Boolean = isServerAtLeast97(version)

    @JvmStatic
    fun isTimeCardAllowancesSupported(version: ServerVersion): Boolean = isServerAtLeast97(version)

    @JvmStatic
    fun isMultipleFlagsSupported(version: ServerVersion) = isServerAtLeast97(version)

    @JvmStatic
    fun isAlwaysHideDefaultTaskSupported(version: ServerVersion) = isServerAtLeast97SU1(version)

    @JvmStatic
    fun isNonBillableCostsSupported(version: ServerVersion) = isServerAtLeast97SU1(version)

    fun isMibetroXSupported(version: ServerVersion) = isServerAtLeast98(version)

    fun isFailureCodesSupported(version: ServerVersion) = isServerAtLeast98(version)

    @JvmStatic
    fun isRestrictedAssetSupported(version: ServerVersion) = isServerAtLeast98SU1(version)

    @JvmStatic
    fun isProcedureConstraintsSupported(version: ServerVersion) = isServerAtLeast98SU1(version)

    @JvmStatic
    fun isCriticalFacilityWorkOrdersSupported(version: ServerVersion) = isServerAtLeast99(version)

    /**
     * Checks whether server supports work order download API
     */
    fun isWorkOrderDownloadSupported(version: ServerVersion) = isServerAtLeast99SU1(version)

    /**
     * @return true if mobile feature "Download and View Work Order Attachments" is enabled at server
     * side, otherwise false
     */
    fun isOfflineAttachmentsEnabled(version: ServerVersion) = isServerAtLeast9x(version, SERVER_VERSION_911)

}

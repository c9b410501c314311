/*
 * Reads and writes the local and region provider search radii kept in user settings under two
 * fixed keys. The settings screen uses it both to show the current values and to store edited
 * ones.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.corrigonet.ui.filters.zipcode.FilterByZipCodeDataHolder;

public class ProvidersSearchHelper {
    private static final String KEY_PROVIDER_SEARCH_LOCAL_RADIUS = "PROVIDER_SEARCH_LOCAL_RADIUS";
    private static final String KEY_PROVIDER_SEARCH_REGION_RADIUS = "PROVIDER_SEARCH_REGION_RADIUS";

    /**
     * Returns the saved radius for the given kind. When nothing is saved it defaults to 5 for
     * LOCAL and 50 for REGION, and any other kind returns 0.
     */
    public static int getRadiusByDistance(BaseContext context, FilterByZipCodeDataHolder.RadiusKind radiusKind) {
        UserSettingsManager userSettingsManager = context.getUserSettingsManager();
        switch (radiusKind) {
            case LOCAL:
                return userSettingsManager.getInt(KEY_PROVIDER_SEARCH_LOCAL_RADIUS, 5);
            case REGION:
                return userSettingsManager.getInt(KEY_PROVIDER_SEARCH_REGION_RADIUS, 50);
            default:
                return 0;
        }
    }

    /**
     * Both radii are stored exactly as passed, with no range check here. The settings screen
     * bounds them through its seek bar ranges.
     */
    public static void saveSettings(BaseContext context, int localDistance, int regionDistance) {
        UserSettingsManager userSettingsManager = context.getUserSettingsManager();
        userSettingsManager.set(KEY_PROVIDER_SEARCH_LOCAL_RADIUS, localDistance);
        userSettingsManager.set(KEY_PROVIDER_SEARCH_REGION_RADIUS, regionDistance);
    }
}

/*
 * Maps server cost category ids to categories with singular, plural and item name resources.
 * Lookups by an unknown id fall back to UNKNOWN.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.localization.LS;

public enum CostCategory {

    /**
     * UNKNOWN uses one resource for all three names, so its singular and plural names are the
     * same.
     */
    UNKNOWN(0, 2131820916, 2131820916, 2131820916),
    LABOR(1, 2131821232, 2131821231, 2131821230),
    MATERIAL(2, 2131821235, 2131821234, 2131821233),
    MISC(3, 2131821238, 2131821237, 2131821236),
    VENDOR(4, 2131821256, 2131821255, 2131821254),
    SPOT_PURCHASE(5, 2131821250, 2131821249, 2131821248),
    SERVICE_FEES(6, 2131821241, 2131821240, 2131821239),
    SERVICES(7, 2131821244, 2131821243, 2131821242),
    SHIPPING(8, 2131821247, 2131821246, 2131821245),
    ADJUSTMENTS(9, 2131821229, 2131821228, 2131821227),
    TAX(10, 2131821253, 2131821252, 2131821251),
    ;

    private final int _categoryId;
    private final int _singularNameResId;
    private final int _pluralNameResId;
    private final int _itemNameResId;

    CostCategory(int categoryId, int singularNameResId, int pluralNameResId, int itemNameResId) {
        _categoryId = categoryId;
        _singularNameResId = singularNameResId;
        _pluralNameResId = pluralNameResId;
        _itemNameResId = itemNameResId;
    }

    /**
     * Does a linear scan by id; any id outside 0 to 10, for example 11, returns UNKNOWN rather
     * than null.
     */
    public static CostCategory getById(int categoryId) {
        for (CostCategory category : CostCategory.values()) {
            if (category.getCategoryId() == categoryId) {
                return category;
            }
        }
        return UNKNOWN;
    }

    public int getCategoryId() {
        return _categoryId;
    }

    public LS getSingularName() {
        return LS.fromResId(_singularNameResId);
    }

    public LS getPluralName() {
        return LS.fromResId(_pluralNameResId);
    }
}

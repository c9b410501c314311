/*
 * Lists the fields of the new work order form, each tied to the string resource id of its label.
 */
package com.mibetro.corrigonet.ui.newwo;

import com.mibetro.common.localization.LS;

public enum CreateWOField {
    TYPE(2131822278),
    PRIORITY(2131822263),
    COMMUNITY(2131820926),
    CUSTOMER(2131822238),
    CONTACT_NAME(2131820774),
    CONTACT_ADDRESS(2131820775),
    LOCATION(2131822253),
    LOCATION_ADDRESS(2131822225),
    WORK_DESCRIPTION(2131822285),
    ASSET(2131822248),
    ASSET_PATH(2131822249),
    TASK(2131822276),
    DESCRIPTION(2131822250),
    APPT_TYPE(2131822226),
    APPT_TIME(2131822274),
    ASSIGNMENT(2131820925),
    ON_SITE_BY_DATE(2131822259),
    ACKNOWLEDGE_BY_DATE(2131822223),
    DUE_DATE(2131822240),
    SPECIALTY(2131820928),
    WARRANTY(2131822262),
    VENDOR_NTE(2131822280),
    ;

    /**
     * A string resource id that getLabel turns into a localized string each time it is called.
     */
    private int _labelResId;

    private CreateWOField(int labelResId) {
        _labelResId = labelResId;
    }

    public LS getLabel() {
        return LS.fromResId(_labelResId);
    }
}

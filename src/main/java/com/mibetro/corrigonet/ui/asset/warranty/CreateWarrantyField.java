/*
 * Lists the create-warranty form fields, each tied to the resource id of its label, which getLabel
 * wraps in a new LS on each call.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.localization.LS;

public enum CreateWarrantyField {
    DESCRIPTION(2131820777),
    SERVICE_PROVIDER(2131821840),
    WARRANTOR(2131821842),
    CONTACT(2131820774),
    CONTACT_AT(2131820775),
    START_DATE(2131820784),
    LABOR(2131821833),
    MATERIALS(2131821835),
    DETAILS(2131821828);

    private int _labelResId;

    private CreateWarrantyField(int labelResId) {
        _labelResId = labelResId;
    }

    public LS getLabel() {
        return LS.fromResId(_labelResId);
    }
}

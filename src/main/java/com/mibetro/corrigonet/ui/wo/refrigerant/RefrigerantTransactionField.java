/*
 * Lists the fields of a refrigerant transaction review, each tied to a localized label, in the
 * order they are declared.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

/**
 * This enum contains all possible option fields in Refrigerant Transaction
 */
public enum RefrigerantTransactionField {
    DATE(R.string.wizardSelectDate),
    TYPE(R.string.wizardRefrigerantTransactionType),
    CIRCUIT(R.string.wizardChooseCircuitLabel),
    CYLINDER(R.string.wizardChooseCylinderLabel),
    AMOUNT(R.string.wizardEnterAmountLabel),
    EXCLUDE(R.string.wizardExcludeLabel),
    TEST_METHOD(R.string.wizardTestingMethod),
    TEST_SUCCESSFUL(R.string.wizardTestingSuccessful),
    NOTIFIED(R.string.wizardNotifiedLabel),
    PERFORMED_BY(R.string.wizardPerformedBy),
    CERTIFICATION(R.string.wizardCertificationLabel),
    COMMENTS(R.string.wizardCommentsLabel);

    /**
     * String resource id, resolved only when getLabel is called.
     */
    private int _labelResId;

    private RefrigerantTransactionField(int labelResId) {
        _labelResId = labelResId;
    }

    /**
     * Returns a localized string wrapping the resource id, not resolved text.
     */
    public LS getLabel() {
        return LS.fromResId(_labelResId);
    }
}

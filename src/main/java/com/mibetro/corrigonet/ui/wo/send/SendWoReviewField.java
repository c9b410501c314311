/*
 * Lists the fields shown as rows on the send-work-order review screen, each tied to the string
 * resource used as its row label.
 */
package com.mibetro.corrigonet.ui.wo.send;

import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public enum SendWoReviewField {
    RECIPIENT(R.string.Q5214_Recipient), EMAIL(R.string.Q5561_Email), MESSAGE(R.string.Q5216_Message),
    TEMPLATE(R.string.Q5521_SendWoTemplate), ATTACHMENTS(R.string.Q5559_AttachmentsCount);

    private int _labelResId;

    SendWoReviewField(int resId) {
        _labelResId = resId;
    }

    public LS getLabel() {
        // Builds a new LS from the stored resource id on each call.
        return LS.fromResId(_labelResId);
    }
}

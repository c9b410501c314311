/*
 * Sets how an existing impairment is extended. It builds an ExtendImpairmentMessage, always asks
 * for notifications on ExtendImpairmentActivity's notifications screen with the extend title, and
 * sets no follow-up action.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.corrigonet.R;

public class ExtendImpairmentAction extends AbstractImpairmentAction {

    public ExtendImpairmentAction() { }

    public ExtendImpairmentAction(ParcelReader in) {
        super(in);
    }

    @Override
    public AbstractUpdateImpairmentMessage getUpdateMessage(ImpairmentDetails impairment) {
        return new ExtendImpairmentMessage(impairment);
    }

    /**
     * True sends the user through the notifications screen before the update is done, unlike the
     * create flow.
     */
    @Override
    public boolean isNotificationsScreenRequired() {
        return true;
    }

    @Override
    public Class<? extends BaseImpairmentNotificationsActivity<?, ?, ?>> getNotificationsScreenClass() {
        return ExtendImpairmentNotificationsActivity.class;
    }

    /**
     * No follow-up action is set; the shared flow receives null.
     */
    @Override
    public ParcelableActivityAction<MibetroUiContext> getImpairmentAfterAction() {
        return null;
    }

    @Override
    public int getNotificationsScreenTitleId() {
        return R.string.ImpairmentsModule_Extend;
    }
}

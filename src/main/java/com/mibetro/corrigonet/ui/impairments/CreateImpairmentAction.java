/*
 * Sets how a new impairment is saved. It builds a CreateImpairmentMessage, skips the notifications
 * screen, and returns to the previous screen when done, with ImpairmentNotificationsActivity and
 * the create title as the screen settings.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.corrigonet.R;

public class CreateImpairmentAction extends AbstractImpairmentAction {

    public CreateImpairmentAction() { }

    public CreateImpairmentAction(ParcelReader in) {
        super(in);
    }

    @Override
    public AbstractUpdateImpairmentMessage getUpdateMessage(ImpairmentDetails impairment) {
        return new CreateImpairmentMessage(impairment);
    }

    /**
     * Returning false means the shared action flow goes straight to the update without asking for
     * notifications first.
     */
    @Override
    public boolean isNotificationsScreenRequired() {
        return false;
    }

    /**
     * After saving, the user goes back to the previous screen rather than staying on the created
     * impairment.
     */
    @Override
    public ParcelableActivityAction<MibetroUiContext> getImpairmentAfterAction() {
        return new BaseActivity.GoBackAction();
    }

    @Override
    public Class<? extends ImpairmentNotificationsActivity> getNotificationsScreenClass() {
        return ImpairmentNotificationsActivity.class;
    }

    @Override
    public int getNotificationsScreenTitleId() {
        return R.string.ImpairmentsModule_Create;
    }
}

/*
 * Configures the restore flow for an impairment. It builds a RestoreImpairmentMessage from the
 * details and goes back once the update is done. It names ImpairmentNotificationsActivity, with
 * the restore title, as its notifications screen, and isNotificationsScreenRequired marks that
 * screen as not required.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.enterprise.R;

public class RestoreImpairmentAction extends AbstractImpairmentAction {

    public RestoreImpairmentAction() {
    }

    public RestoreImpairmentAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public AbstractUpdateImpairmentMessage getUpdateMessage(ImpairmentDetails impairmentDetails) {
        return new RestoreImpairmentMessage(impairmentDetails);
    }

    @Override
    public ParcelableActivityAction<MibetroUiContext> getImpairmentAfterAction() {
        // The follow-up action after the impairment update simply returns to the previous screen.
        return new BaseActivity.GoBackAction();
    }

    @Override
    public Class<? extends BaseImpairmentNotificationsActivity<?, ?, ?>> getNotificationsScreenClass() {
        return ImpairmentNotificationsActivity.class;
    }

    @Override
    public int getNotificationsScreenTitleId() {
        return R.string.restore;
    }

    @Override
    public boolean isNotificationsScreenRequired() {
        return false;
    }

}

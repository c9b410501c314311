/*
 * Delegated UI action that repeats a login using the credentials and user agreements stored in a
 * UserAgreementsDataHolder. It is parcelable: the private reader constructor restores the holder
 * after the parent state, in the same order writeToParcel writes it.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;

public class ReLoginWithUserAgreementsAction extends SimpleDelegatedUIAction<MibetroUiContext> {

    private final UserAgreementsDataHolder _wizardData;

    public ReLoginWithUserAgreementsAction(UserAgreementsDataHolder wizardData) {
        _wizardData = wizardData;
    }

    private ReLoginWithUserAgreementsAction(ParcelReader reader) {
        super(reader);
        _wizardData = (UserAgreementsDataHolder) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_wizardData);
    }

    @Override
    public void showUI(MibetroUiContext context) {
        // Uses the two-argument LoginTask, so the collected agreements are sent along with the
        // credentials.
        context.executeTask(new LoginTask(_wizardData.getCredentials(), _wizardData.getUserAgreements()));
    }
}

/*
 * Alert dialog that offers to start the agreements wizard for the given credentials and
 * agreements. The OK button runs UserAgreementsWizard.startWizard in an async task from the
 * clicked context, and the second button is the library's standard cancel. Both values are written
 * after the superclass state and read back in the same order, so the dialog can be rebuilt from a
 * parcel.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.corrigonet.R;

import java.util.List;

public class UserAgreementsDialog extends PersistentAlertDialog<MibetroUiContext> {

    private final Credentials _credentials;

    private final List<UserAgreement> _userAgreements;

    public UserAgreementsDialog(Credentials credentials, List<UserAgreement> userAgreements) {
        super(R.string.title_user_agreement);
        _credentials = credentials;
        _userAgreements = userAgreements;
    }

    public UserAgreementsDialog(ParcelReader reader) {
        super(reader);
        _credentials = reader.readMibetroParcelable();
        _userAgreements = reader.readTypedList();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_credentials);
        writer.writeTypedList(_userAgreements);
    }

    @Override
    public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> dialogButtons) {
        // The anonymous listener and task read the dialog's fields when the task runs, not when
        // the button is built.
        dialogButtons.add(new DialogButton<>(R.string.action_ok, new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
            @Override
            public void onClick(MibetroUiContext uiContext) {
                uiContext.executeTask(new DelegatedUIActionAsyncTask() {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                        // startWizard wraps these two values in a new data holder whose index
                        // starts at zero.
                        return UserAgreementsWizard.startWizard(loadingContext, _credentials, _userAgreements);
                    }
                });
            }
        }));
        dialogButtons.add(DialogButton.DISMISS_CANCEL);
    }
}

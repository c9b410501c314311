/*
 * Forced-logout dialog in which the user either goes through the pending agreements or just logs
 * out; both buttons navigate to the login screen. The OK path attaches a
 * StartUserAgreementsWizardAction carrying the credentials and agreements, and that action later
 * starts UserAgreementsWizard in an async task. The logout path navigates with no action.
 * Credentials and agreements go through the parcel in the same order in both the dialog and the
 * action.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.common.ui.dialogs.BaseForcedLogoutDialog;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.corrigonet.R;

import java.util.List;

public class UserAgreementsForcedLogoutDialog extends BaseForcedLogoutDialog {

    private final Credentials _credentials;

    private final List<UserAgreement> _userAgreements;

    public UserAgreementsForcedLogoutDialog(Credentials credentials, List<UserAgreement> userAgreements) {
        super(R.string.title_user_agreement);
        _credentials = credentials;
        _userAgreements = userAgreements;
    }

    private UserAgreementsForcedLogoutDialog(ParcelReader reader) {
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
        dialogButtons.add(new DialogButton<>(R.string.action_ok, new ForcedLogoutButtonClickListener() {
            @Override
            public void onClickImpl(MibetroUiContext uiContext) {
                // The wizard is not started from this dialog. The values travel inside the
                // navigation action, so the wizard begins when the login screen runs that action.
                uiContext.getMibetroContext().getLifeCycleActivitiesHelper().navigateToLogin(uiContext,
                        new StartUserAgreementsWizardAction(_credentials, _userAgreements));
            }
        }));
        dialogButtons.add(new DialogButton<>(R.string.action_logout, new ForcedLogoutButtonClickListener() {
            @Override
            public void onClickImpl(MibetroUiContext uiContext) {
                // Navigates to login with no follow-up action, so the agreements stay unaccepted.
                uiContext.getMibetroContext().getLifeCycleActivitiesHelper().navigateToLogin(uiContext);
            }
        }));
    }

    /**
     * Parcelable continuation handed to login navigation. Its parcel constructor reads the
     * superclass state and then both fields in the order writeToParcel writes them.
     */
    public static class StartUserAgreementsWizardAction extends SimpleDelegatedUIAction<MibetroUiContext> {

        private final Credentials _credentials;

        private final List<UserAgreement> _userAgreements;

        public StartUserAgreementsWizardAction(Credentials credentials, List<UserAgreement> userAgreements) {
            _credentials = credentials;
            _userAgreements = userAgreements;
        }

        private StartUserAgreementsWizardAction(ParcelReader reader) {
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

        /**
         * Makes the same startWizard call as UserAgreementsDialog, from the UI context that runs
         * the action.
         */
        @Override
        public void showUI(MibetroUiContext criUiContext) {
            criUiContext.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                    return UserAgreementsWizard.startWizard(loadingContext, _credentials, _userAgreements);
                }
            });
        }
    }
}

/*
 * Top-level agreements wizard. startWizard builds a new data holder and starts this step with
 * WizardResultHandler, and start immediately runs UserAgreementStep as a child on the same data.
 * When the child steps run out of agreements, WizardResultHandler shows an OK dialog asking the
 * user to log in again. The dialog's action clears user-specific files in the agreements directory
 * in a load task, then navigates to login with a ReLoginWithUserAgreementsAction built from the
 * data.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.files.FileHelper;
import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

import java.util.List;

public class UserAgreementsWizard extends AbstractStep<UserAgreementsDataHolder, UserAgreementsDataHolder> {

    public UserAgreementsWizard() {
    }

    private UserAgreementsWizard(ParcelReader reader) {
        super(reader);
    }

    public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext loadingContext, Credentials credentials,
            List<UserAgreement> userAgreements) throws Exception {
        // The data holder starts at index zero, so the first child step shows the first agreement.
        return startStep(loadingContext, UserAgreementsWizard.class, WizardResultHandler.class,
                new UserAgreementsDataHolder(credentials, userAgreements), null);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // Goes straight to the first agreement step; the child's ResultHandler returns here
        // through getParentHandler once hasMore is false.
        return startChildStep(context, UserAgreementStep.class, UserAgreementStep.ResultHandler.class, getWizardData());
    }

    public static class ReLoginAction extends SimpleActivityAction<MibetroUiContext> {

        private final UserAgreementsDataHolder _wizardData;

        public ReLoginAction(UserAgreementsDataHolder wizardData) {
            _wizardData = wizardData;
        }

        private ReLoginAction(ParcelReader reader) {
            super(reader);
            _wizardData = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_wizardData);
        }

        @Override
        public void onAction(MibetroUiContext uiContext) {
            // Clearing runs in makeBackgroundJobImpl and navigation runs in handleResult, so login
            // is reached after the agreement files are cleared.
            uiContext.executeTask(new SimpleAsyncTask(AsyncTaskKind.LOAD) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    FileHelper.getAgreementsDirectory().clearUserSpecificFiles(getContext());
                }

                @Override
                public void handleResult(MibetroUiContext result) {
                    // Passes the wizard data, including the credentials and the agreement list, to
                    // the re-login action.
                    result.getMibetroContext().getLifeCycleActivitiesHelper().navigateToLogin(result,
                            new ReLoginWithUserAgreementsAction(_wizardData));
                }
            });
        }
    }

    public static class WizardResultHandler extends AbstractStepResultHandler<UserAgreementsDataHolder, UserAgreementsDataHolder> {

        public WizardResultHandler() {
        }

        private WizardResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loadingContext, final UserAgreementsDataHolder result,
                boolean skipped) throws Exception {
            // Ignores skipped and starts no further step. The wizard ends with this dialog, whose
            // close button carries ReLoginAction with the final data.
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext uiContext) {
                    final OkDialog<?> dialog = new OkDialog<>(R.string.message_accept_documents_relogin, new ReLoginAction(result));
                    dialog.setOkName(R.string.action_close);
                    uiContext.showDialog(dialog);
                }
            };
        }
    }
}

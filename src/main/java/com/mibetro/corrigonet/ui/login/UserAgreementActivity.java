/*
 * Shows one agreement PDF before login and lets the user accept it, advancing the shared wizard
 * data. show puts the step into the launching intent and init reads it back. The Accept action
 * moves the index forward. If agreements remain, it navigates to login with a
 * ShowNextAgreementAction that re-enters the step's result handling; otherwise it runs that
 * handling directly in an async task. Both paths call handleResult with skipped false.
 */
package com.mibetro.corrigonet.ui.login;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.pdf.PdfDataSource;
import com.mibetro.corrigonet.ui.pdf.PdfViewerActivity;

public class UserAgreementActivity extends PdfViewerActivity {

    private static final String INTENT_WIZARD_STEP = "wizardStep";

    private UserAgreementStep _wizardStep;

    /**
     * Stores the step in the intent under the wizard-step key before handing off to the PDF viewer
     * launcher, so init can read it back.
     */
    public static void show(MibetroUiContext context, String tempUrl, UserAgreementStep step) {
        Intent intent = context.createIntent(UserAgreementActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, step);
        PdfViewerActivity.show(context, intent, tempUrl);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.title_user_agreement_document);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // The Accept action depends on this value, so the activity must be opened through show.
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public PdfDataSource createPdfDataSource(String url) {
        return new UserAgreementDataSource(url);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder optionsMenuBuilder) {
        super.onCreateOptionsMenu(optionsMenuBuilder);
        optionsMenuBuilder.addToActionBar(R.string.action_accept, 0, new ActivityAction<UserAgreementActivity>() {
            @Override
            public void onAction(UserAgreementActivity activity) {
                // The data holder is changed in place. With two agreements, accepting the first
                // gives index 1 and hasMore true; accepting the second gives index 2 and hasMore
                // false.
                final UserAgreementsDataHolder wizardData = _wizardStep.getWizardData();
                wizardData.incrementIndex();
                if (wizardData.hasMore()) {
                    // The next agreement is not opened from here. The login screen receives an
                    // action that, when run, asks the step to continue with the already advanced
                    // data.
                    activity.getMibetroContext().getLifeCycleActivitiesHelper().navigateToLogin(activity,
                            new ShowNextAgreementAction(_wizardStep, wizardData));
                } else {
                    activity.finishWizard(wizardData);
                }
            }
        });
    }

    /**
     * Runs the step's result handling inside an async task built through makeBackgroundJob, with
     * the data already past the last agreement.
     */
    private void finishWizard(final UserAgreementsDataHolder wizardData) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                return _wizardStep.handleResult(loadingContext, wizardData, false);
            }
        });
    }

    @Override
    public boolean isPreLoginActivity() {
        return true;
    }

    /**
     * Parcelable action that carries the step and the data across the navigation to login. Its
     * parcel constructor reads the superclass state first, then both fields in the order
     * writeToParcel writes them.
     */
    public static final class ShowNextAgreementAction extends SimpleDelegatedUIAction<MibetroUiContext> {

        private final UserAgreementStep _wizardStep;
        private final UserAgreementsDataHolder _wizardData;

        public ShowNextAgreementAction(UserAgreementStep wizardStep, UserAgreementsDataHolder wizardData) {
            _wizardStep = wizardStep;
            _wizardData = wizardData;
        }

        private ShowNextAgreementAction(ParcelReader reader) {
            super(reader);
            _wizardStep = reader.readMibetroParcelable();
            _wizardData = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_wizardStep);
            writer.writeMibetroParcelable(_wizardData);
        }

        /**
         * Performs the same continuation as finishWizard, but from whichever UI context runs the
         * action, using the step and data captured in this object rather than the activity's
         * fields.
         */
        @Override
        public void showUI(MibetroUiContext criUiContext) {
            criUiContext.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                    return _wizardStep.handleResult(loadingContext, _wizardData, false);
                }
            });
        }
    }
}

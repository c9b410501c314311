/*
 * Wizard step that shows the agreement at the current index, with a result handler that repeats
 * the step until the data holder has no agreements left. start returns a UI action that opens
 * UserAgreementActivity for getNextUserAgreement. After acceptance, ResultHandler either starts
 * another UserAgreementStep with the same data or passes control to its parent handler.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

public class UserAgreementStep extends AbstractStep<UserAgreementsDataHolder, UserAgreementsDataHolder> {

    public UserAgreementStep() {
    }

    private UserAgreementStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiContext) {
                // getNextUserAgreement reads the list at the current index, so the index must be
                // below the list size; with an empty list this call fails.
                final UserAgreement userAgreement = getWizardData().getNextUserAgreement();
                UserAgreementActivity.show(uiContext,
                        userAgreement.getDocumentUrl().getDocTempUrlOrThrow(uiContext.getMibetroContext().getClient()),
                        UserAgreementStep.this);
            }
        };
    }

    public static class ResultHandler extends AbstractStepResultHandler<UserAgreementsDataHolder, UserAgreementsDataHolder> {

        public ResultHandler() {
        }

        public ResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loadingContext, UserAgreementsDataHolder result,
                boolean skipped) throws Exception {

            if (result.hasMore()) {
                return startNextStep(loadingContext, UserAgreementStep.class, ResultHandler.class, result);
            } else {
                // The parent receives this handler's own wizard data rather than the result
                // argument, with skipped false.
                return getParentHandler().handleResult(loadingContext, getWizardData(), false);
            }
        }
    }
}

/*
 * Text-entry step for a refrigerant transaction's comments. The field is prefilled with the stored
 * comments and limited to MAX_COMMENTS_LENGTH characters. The helper text depends on the
 * transaction type. ResultHandler stores the entered text in the wizard data and hands control
 * back to the parent handler.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.enterprise.R;

public class CommentsStep extends BaseTextStep<RefrigerantTransactionDataHolder> {

    /**
     * Passed to the text config as the maximum length of the comment field.
     */
    private static final int MAX_COMMENTS_LENGTH = 1024;

    public CommentsStep() {

    }

    private CommentsStep(ParcelReader reader) {
        super(reader);

    }

    @Override
    public BaseEditLongTextActivity.TextConfig.Builder getTextConfigBuilder(RefrigerantTransactionDataHolder dataHolder) {
        final BaseEditLongTextActivity.TextConfig.Builder builder = new BaseEditLongTextActivity.TextConfig.Builder()
                .setTitle(LS.fromResId(R.string.RefrigerantTransaction_IssueReportedTitle))
                .setPositiveButtonKind(PositiveButtonKind.Continue)
                .setStartValue(dataHolder.getComments())
                .setMaxLength(MAX_COMMENTS_LENGTH)
                .setHint(LS.fromResId(R.string.Notes_NotesForThisRecord));
        // The exact-type checks for Recovered, LeakIdentified and LeakRepaired come before
        // isLeakTest, so they take precedence for those types. A type matching none of the four
        // gets no helper text.
        if(RefrigerantTransactionTypeEnum.Recovered==dataHolder.getTransactionType()){
            builder.setHelperText(LS.fromResId(R.string.RefrigerantTransaction_IssueReportedRecord));
        } else if(RefrigerantTransactionTypeEnum.LeakIdentified==dataHolder.getTransactionType()){
            builder.setHelperText(LS.fromResId(R.string.RefrigerantTransaction_IssueReportedId));
        } else if(RefrigerantTransactionTypeEnum.LeakRepaired==dataHolder.getTransactionType()){
            builder.setHelperText(LS.fromResId(R.string.RefrigerantTransaction_IssueReportedRepair));
        } else if(dataHolder.getTransactionType().isLeakTest()){
            builder.setHelperText(LS.fromResId(R.string.RefrigerantTransaction_IssueReportedTest));
        }

        return builder;
    }

    public static class ResultHandler extends BaseTextStep.BaseResultHandler<RefrigerantTransactionDataHolder> {

        public ResultHandler(){

        }

        private ResultHandler(ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext ctx, String newComments, boolean autoSelectedItem) throws Exception {
            final RefrigerantTransactionDataHolder dataHolder = getWizardData();
            dataHolder.setComments(newComments);
            return getParentHandler().handleResult(ctx, dataHolder, autoSelectedItem);
        }
    }
}

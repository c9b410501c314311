/*
 * Shows the instructions text of one procedure step. show puts the step's server id into the
 * intent, createDataSource turns it into a storage id for a WOChildDataSource, and getInstructions
 * reads the text from the step that data source loaded.
 */
package com.mibetro.corrigonet.ui.wo.procedure;

import android.content.Intent;

import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.wo.BaseInstructionsActivity;
import com.mibetro.corrigonet.ui.wo.WOChildDataSource;
import com.mibetro.corrigonet.wo.WOProcedureStep;

public class WoProcedureInstructionsActivity extends BaseInstructionsActivity<WOChildDataSource<WOProcedureStep>,
        WOChildDataSource.DataHolder<WOProcedureStep>> {
    private static final String INTENT_STEP_ID = "stepId";

    public static void show(MibetroUiContext context, int stepId) {
        Intent intent = context.createIntent(WoProcedureInstructionsActivity.class);
        intent.putExtra(INTENT_STEP_ID, stepId);
        context.startActivity(intent);
    }

    @Override
    public WOChildDataSource<WOProcedureStep> createDataSource(final Intent intent) {
        // A missing extra gives 0, which is still turned into a storage id below.
        int stepId = intent.getIntExtra(INTENT_STEP_ID, 0);
        // The intent value is treated as a server id, not a local id, when building the storage
        // id.
        return new WOChildDataSource<>(StorageId.fromServerId(stepId), WOProcedureStep.class);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.procedure_instructions);
    }

    @Override
    public String getInstructions(WOChildDataSource.DataHolder<WOProcedureStep> dataHolder) {
        return dataHolder.getChild().getInstructions();
    }
}

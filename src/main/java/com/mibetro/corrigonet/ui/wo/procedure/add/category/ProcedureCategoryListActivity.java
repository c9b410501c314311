/*
 * Lists the procedure categories for one step of the add-procedure wizard and lets the user pick
 * one. The wizard step travels in the launch intent, and init restores it into _wizardStep. The
 * title, the data source and the click handling all read that field. Tapping a category wraps it
 * and passes it to the step's handleResult on a background task, and the returned
 * DelegatedUIAction decides what the UI does next.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add.category;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.procedure.add.AddProcedureCategoryStep;

public class ProcedureCategoryListActivity extends BaseFilteredListActivity<ProcedureCategory, AddProcedureCategoryStep.DataSource, AddProcedureCategoryStep.DataHolder> {

    /**
     * Extras key that show writes the wizard step under and init reads it back from, so both ends
     * must use this same key.
     */
    private final static String INTENT_WIZARD_STEP = "wizardStep";

    /**
     * Null until init runs; set once per launch from the intent.
     */
    private AddProcedureCategoryStep _wizardStep;

    /**
     * Stores the wizard step as a parcelable extra in a fresh intent and starts this activity
     * through the given UI context.
     */
    public static void show(final MibetroUiContext uiCtx, final AddProcedureCategoryStep wizardStep){
        final Intent intent = uiCtx.createIntent(ProcedureCategoryListActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        uiCtx.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public TitleProvider<? super AddProcedureCategoryStep.DataHolder> getTitleProvider() {
        // Title text comes from a string resource id, and the wizard asset's displayable name is
        // passed as the second argument.
        return StaticTitleProvider.fromLS(
                LS.fromResId(2131822093),
                _wizardStep.getWizardData().getAsset().getDisplayableName());
    }

    @Override
    public void onClick(final ProcedureCategory listItem, int position) {
        // Both the wrapper creation and handleResult run in makeBackgroundJob, off the UI thread,
        // so a slow result handler does not block the list.
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext ctx) throws Exception {
                final AddProcedureCategoryStep.ProcedureCategoryItemWrapper categoryItemWrapper =
                        ProcedureCategoryListActivity.this.getDataSource().createProcedureCategoryItemWrapper(listItem);
                return ProcedureCategoryListActivity.this._wizardStep.handleResult(ctx, categoryItemWrapper, false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        // The toggle-filter item is added only when the data source has main filters, so a list
        // without them shows no toggle; super runs afterwards so its items come after this one.
        if(!getDataSource().getDataFilters().getMainFilters().isEmpty()){
            menu.addToggleFilterMenuItem();
        }
        super.onCreateOptionsMenu(menu);
    }

    @Override
    public AddProcedureCategoryStep.DataSource createDataSource(Intent intent) {
        // Hands back the wizard step's own data source instead of building one from the intent, so
        // the list and the step work on the same instance.
        return _wizardStep.getDataSource();
    }

    @Override
    public boolean isFiltersVisibleOnStart() {
        // Filters start hidden, and the toggle item from onCreateOptionsMenu shows them.
        return false;
    }
}

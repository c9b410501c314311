/*
 * Lists the material sources a wizard step offers and sends the chosen one back to that step.
 * show() parcels the step into the intent, and init() restores it. The title and the list's data
 * source both come from the step itself. Each row shows a name and a value, and tapping a row runs
 * the step's handleResult in a background task with that source.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.materials.transaction.steps.MaterialSourceStep;

public class MaterialSourceActivity extends BaseListActivity<MaterialSourceStep.MaterialSource, MaterialSourceStep.DataSource,
        ParcelableListDataHolder<MaterialSourceStep.MaterialSource>> {

    private static final String INTENT_WIZARD_STEP = "wizardStep";
    private MaterialSourceStep _wizardStep;

    public static void show(MibetroUiContext uiContext, MaterialSourceStep wizardStep) {
        Intent intent = uiContext.createIntent(MaterialSourceActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        uiContext.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // getTitleProvider(), createDataSource() and onClick() all use _wizardStep, so it has to
        // be restored here before any of them runs.
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public TitleProvider<? super ParcelableListDataHolder<MaterialSourceStep.MaterialSource>> getTitleProvider() {
        return _wizardStep.getTitleProvider();
    }

    @Override
    public MaterialSourceStep.DataSource createDataSource(Intent intent) {
        // The step owns the data source, so the rows shown are whatever that step built.
        return _wizardStep.getDataSource();
    }


    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        // Every row uses the same label-value-arrow layout, and viewType is ignored.
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, MaterialSourceStep.MaterialSource listItem, int pos) {
        HorizontalLabelValueIconLayout item = (HorizontalLabelValueIconLayout)view;
        item.setLabel(listItem.getDisplayableName());
        item.setValue(listItem.getValue());
        // The chevron is set from whether the source is a catalog: it is set for non-catalog
        // sources and not for catalog ones.
        item.setChevronIconDrawable(!listItem.isCatalog(), true);
    }

    @Override
    public void onClick(final MaterialSourceStep.MaterialSource materialSource, int pos) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext ds) throws Exception {
                // The tapped source goes straight to the step, and the action that comes back
                // decides the next screen.
                return _wizardStep.handleResult(ds, materialSource, false);
            }
        });
    }
}

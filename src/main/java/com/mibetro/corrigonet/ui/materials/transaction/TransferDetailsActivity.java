/*
 * Shows the details of a stock transfer on top of BaseTransactionDetailsActivity: a from row and a
 * to row, line item add and edit, and the final send. Adding and editing each start a wizard step
 * with a TransferWizard.WizardResultHandler initialised with the current _wizardData. save builds
 * a TransferMessage from the holder's date, the server ids of both stock locations and the product
 * map, then sends it online in the background. It copies the returned transaction id into the
 * wizard data. Back on the UI side it stores a last-used stock location setting and applies
 * TransferWizard.ShowTransferDetailsNavigation.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseQuantityStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.EditQuantityStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransactionDataHolder;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransferWizard;
import com.mibetro.enterprise.R;

public class TransferDetailsActivity extends BaseTransactionDetailsActivity {

    private HorizontalLabelValueLayout _sourceField;
    private HorizontalLabelValueLayout _destinationField;

    public static void show(MibetroUiContext context, TransactionDataHolder wizardData) {
        Intent intent = context.createIntent(TransferDetailsActivity.class);
        IntentHelper.putExtra(intent, "wizardData", wizardData);
        context.startActivity(intent);
    }

    @Override
    public TitleProvider<? super BaseTransactionDetailsActivity.DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821564);
    }

    @Override
    public void createCustomViews(LinearListView parent) {
        // Both rows are created and appended here, source first. onFillUI dereferences them, so
        // this must have run before it.
        _sourceField = FieldFactory.getHorizontalLabelValueLayout(parent);
        _destinationField = FieldFactory.getHorizontalLabelValueLayout(parent);
        parent.addView(_sourceField);
        parent.addView(_destinationField);
    }

    @Override
    public void onAddLineItem() {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context)
                    throws Exception {
                // Starts ProductStep with the add-line handler, passing the shared wizard data and
                // a transfer return handler set up on that same data.
                AbstractStepResultHandler returnHandler = new TransferWizard.WizardResultHandler();
                returnHandler.init(_wizardData, null);
                return AbstractStep.startStep(context, ProductStep.class,
                        BaseProductStep.AddLineItemResultHandler.class,
                        _wizardData,
                        returnHandler);
            }
        });
    }

    @Override
    public void onEditLineItem(final ProductStep.ProductWrapper listItem) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context)
                    throws Exception {
                AbstractStepResultHandler returnHandler = new TransferWizard.WizardResultHandler();
                returnHandler.init(_wizardData, null);
                // The line to edit is stored on the shared wizard data before EditQuantityStep
                // starts with that data.
                _wizardData.setProductToEdit(listItem);
                return AbstractStep.startStep(context, EditQuantityStep.class,
                        BaseQuantityStep.ResultHandler.class,
                        _wizardData,
                        returnHandler);
            }
        });
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _sourceField.setLabel(R.string.from);
        _sourceField.setValue(uiDataHolder.getWizardData().getSrcStockLocation().getDisplayableName());
        _destinationField.setLabel(R.string.source_to_stock_location);
        _destinationField.setValue(uiDataHolder.getWizardData().getDstStockLocation().getDisplayableName());
        // The base save button is relabelled as Transfer.
        _saveBtn.setText(R.string.transfer);
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(new MibetroAsyncTask<MibetroUiContext, TransactionDataHolder>(AsyncTaskKind.SAVE) {
            @Override
            public TransactionDataHolder makeBackgroundJob() throws Exception {
                TransactionDataHolder data = dataHolder.getWizardData();
                TransferMessage message = new TransferMessage(dataHolder.getDate(),
                        data.getSrcStockLocation().getServerId(),
                        data.getDstStockLocation().getServerId(),
                        data.getProducts());
                // The transaction id is copied only after the send returns, because
                // TransferMessage fills it in handleResponse.
                getContext().getMessageManager().sendMessageOnline(message);
                data.setTransactionId(message.getTransactionId());
                return data;
            }

            @Override
            public void handleResult(TransactionDataHolder data, MibetroUiContext uiContext) {
                // Remembers the destination location for transfer-in configurations and the source
                // location otherwise.
                uiContext.getMibetroContext().getUserSettingsManager().set("lastUsedStockLocationId",
                        data.getConfig().isTransferIn()
                                ? data.getDstStockLocation().getServerId()
                                : data.getSrcStockLocation().getServerId());

                applyCompoundNavigation(new TransferWizard.ShowTransferDetailsNavigation(data));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // In read-only mode neither the Transfer menu item nor the back warning is offered.
        if (!isReadOnlyMode()) {
            addCustomSaveMenuItem(menuBuilder,
                    LS.fromResId(R.string.transfer),
                    R.drawable.svg_ic_action_save);
        }
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        return !isReadOnlyMode();
    }

}

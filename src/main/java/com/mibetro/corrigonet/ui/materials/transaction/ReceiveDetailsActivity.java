/*
 * Shows a receive transaction for review and editing before it is sent, and sends it on save. show
 * packs the wizard data and a dirty flag into an intent, and init reads the flag back.
 * createCustomViews adds five rows, and onFillUI fills them from the wizard data and decides which
 * rows react to taps. Each tap, and each add or edit of a line item, runs a background task that
 * starts a wizard step on the shared _wizardData, with a ReceiveWizard.WizardResultHandler set up
 * first. Replenishment-order mode means the data carries a positive order id, and together with
 * read-only mode it decides what can be edited, added or warned about. save sends a ReceiveMessage
 * online, stores the returned transaction id and the destination as the last-used location, then
 * applies ShowReceiveDetailsNavigation.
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
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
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
import com.mibetro.corrigonet.ui.materials.transaction.steps.CatalogProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ChangeDestinationWizard;
import com.mibetro.corrigonet.ui.materials.transaction.steps.EditQuantityStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.OrderNumberStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.PoNumberStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ReceiveWizard;
import com.mibetro.corrigonet.ui.materials.transaction.steps.SupplierStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransactionDataHolder;
import com.mibetro.enterprise.R;

public class ReceiveDetailsActivity extends BaseTransactionDetailsActivity {
  /**
   * Intent extra key for the dirty flag; init falls back to false when the extra is absent.
   */
  private static final String INTENT_MARK_AS_DIRTY = "markAsDirty";

  private HorizontalLabelValueIconLayout _destinationField;
  private HorizontalLabelValueIconLayout _supplierField;
  private HorizontalLabelValueIconLayout _orderNumberField;
  private HorizontalLabelValueIconLayout _poNumberField;
  private HorizontalLabelValueIconLayout _totalField;

  private boolean _markAsDirty;

  /**
   * The wizard data goes in through IntentHelper under "wizardData", while the boolean is a plain
   * extra.
   */
  public static void show(MibetroUiContext uiContext, TransactionDataHolder wizardData, boolean markAsDirty) {
    final Intent intent = uiContext.createIntent(ReceiveDetailsActivity.class);
    IntentHelper.putExtra(intent, "wizardData", wizardData);
    intent.putExtra(INTENT_MARK_AS_DIRTY, markAsDirty);
    uiContext.startActivity(intent);
  }

  @Override
  public void init(Intent intent) {
    super.init(intent);
    _markAsDirty = intent.getBooleanExtra(INTENT_MARK_AS_DIRTY, false);
  }

  @Override
  public TitleProvider<? super DataHolder> getTitleProvider() {
    return StaticTitleProvider.fromResId(R.string.mibetro_materials_receive);
  }

  @Override
  public void createCustomViews(LinearListView listView) {
    // Every row is built with the same arrow layout; the addView order below sets the
    // top-to-bottom order on screen.
    _destinationField = FieldFactory.getHorizontalLabelValueArrowLayout(listView);
    _supplierField = FieldFactory.getHorizontalLabelValueArrowLayout(listView);
    _orderNumberField = FieldFactory.getHorizontalLabelValueArrowLayout(listView);
    _poNumberField = FieldFactory.getHorizontalLabelValueArrowLayout(listView);
    _totalField = FieldFactory.getHorizontalLabelValueArrowLayout(listView);
    listView.addView(_destinationField);
    listView.addView(_supplierField);
    listView.addView(_orderNumberField);
    listView.addView(_poNumberField);
    listView.addView(_totalField);
  }

  @Override
  public void onAddLineItem() {
    // The wizard handler is created and given the shared data before the step starts, so the
    // step's result is handled by AddLineItemResultHandler together with this handler.
    executeTask(new DelegatedUIActionAsyncTask() {
      @Override
      public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
        AbstractStepResultHandler stepResultHandler = new ReceiveWizard.WizardResultHandler(true);
        stepResultHandler.init(_wizardData, null);
        return AbstractStep.startStep(
            loadingContext,
            CatalogProductStep.class,
            BaseProductStep.AddLineItemResultHandler.class,
            _wizardData,
            stepResultHandler);
      }
    });
  }

  @Override
  public void onEditLineItem(final ProductStep.ProductWrapper listItem) {
    executeTask(new DelegatedUIActionAsyncTask() {
      @Override
      public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
        AbstractStepResultHandler stepResultHandler = new ReceiveWizard.WizardResultHandler(true);
        stepResultHandler.init(_wizardData, null);
        // startStep receives only _wizardData, not listItem, so the item to edit must be stored in
        // the shared data before the step starts.
        _wizardData.setProductToEdit(listItem);
        return AbstractStep.startStep(
            loadingContext,
            EditQuantityStep.class,
            BaseQuantityStep.ResultHandler.class,
            _wizardData,
            stepResultHandler
        );
      }
    });
  }

  @Override
  public void onFillUI(DataHolder initialData, UIDataHolder uiDataHolder) {
    super.onFillUI(initialData, uiDataHolder);

    // The flag read in init is applied on every fill, after the base class has filled its part.
    if (_markAsDirty) {
      markAsDirty();
    }

    // The row values come from the UI data holder, while the tap handlers below start steps on the
    // _wizardData field.
    TransactionDataHolder wizardData = uiDataHolder.getWizardData();

    _destinationField.setLabel(R.string.mibetro_materials_destination);
    _destinationField.setValue(wizardData.getDstStockLocation().getDisplayableName());
    // Each listener is cleared before the mode check, so a later fill in a different mode never
    // keeps a listener from an earlier fill.
    _destinationField.setOnClickListenerAndArrow(null);
    // Destination is editable only in replenishment mode, and supplier, order number and PO number
    // only outside it, so in an editable screen exactly one of these two groups reacts to taps.
    if (!isReadOnlyMode() && isReplenishmentOrderMode()) {
      _destinationField.setOnClickListenerAndArrow(new SafeClickListener() {
        @Override
        public void handle() {
          executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
              // Changing the destination goes through ChangeDestinationWizard instead of a single
              // step with a result handler.
              return ChangeDestinationWizard.startWizardForReceiptDetails(_wizardData, loadingContext);
            }
          });
        }
      });
    }

    _supplierField.setLabel(R.string.mibetro_materials_supplier);
    _supplierField.setValue(wizardData.getSupplier().getDisplayableName());
    _supplierField.setOnClickListenerAndArrow(null);
    if (!isReadOnlyMode() && !isReplenishmentOrderMode()) {
      _supplierField.setOnClickListenerAndArrow(new SafeClickListener() {
        @Override
        public void handle() {
          executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
              AbstractStepResultHandler stepResultHandler = new ReceiveWizard.WizardResultHandler(true);
              stepResultHandler.init(_wizardData, null);
              return AbstractStep.startStep(
                  loadingContext,
                  SupplierStep.class,
                  SupplierStep.ResultHandler.class,
                  _wizardData,
                  stepResultHandler);
            }
          });
        }
      });
    }

    _orderNumberField.setLabel(R.string.mibetro_materials_order_number);
    _orderNumberField.setValue(wizardData.getOrderNumber());
    _orderNumberField.setOnClickListenerAndArrow(null);
    if (!isReadOnlyMode() && !isReplenishmentOrderMode()) {
      _orderNumberField.setOnClickListenerAndArrow(new SafeClickListener() {
        @Override
        public void handle() {
          executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
              AbstractStepResultHandler stepResultHandler = new ReceiveWizard.WizardResultHandler(true);
              stepResultHandler.init(_wizardData, null);
              return AbstractStep.startStep(
                  loadingContext,
                  OrderNumberStep.class,
                  OrderNumberStep.ResultHandler.class,
                  _wizardData,
                  stepResultHandler);
            }
          });
        }
      });
    }

    _poNumberField.setLabel(R.string.mibetro_materials_po_number);
    _poNumberField.setValue(wizardData.getPoNumber());
    _poNumberField.setOnClickListenerAndArrow(null);
    if (!isReadOnlyMode() && !isReplenishmentOrderMode()) {
      _poNumberField.setOnClickListenerAndArrow(new SafeClickListener() {
        @Override
        public void handle() {
          executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
              AbstractStepResultHandler stepResultHandler = new ReceiveWizard.WizardResultHandler(true);
              stepResultHandler.init(_wizardData, null);
              return AbstractStep.startStep(
                  loadingContext,
                  PoNumberStep.class,
                  PoNumberStep.ResultHandler.class,
                  _wizardData,
                  stepResultHandler);
            }
          });
        }
      });
    }

    // The total row gets no listener and is never tappable.
    _totalField.setLabel(R.string.mibetro_materials_total);
    // The total is formatted as money using the currency context stored in the same wizard data.
    _totalField.setValue(LS.formatMoney(wizardData.getTotal(), wizardData.getCurrencyContext()));

    // The inherited save button is relabeled on every fill.
    _saveBtn.setText(R.string.mibetro_materials_receive_items);
  }

  @Override
  public void save(final UIDataHolder uiDataHolder) {
    // makeBackgroundJob runs the send, and its returned data is handed to handleResult together
    // with the UI context.
    executeTask(new MibetroAsyncTask<MibetroUiContext, TransactionDataHolder>(AsyncTaskKind.SAVE) {
      @Override
      public TransactionDataHolder makeBackgroundJob() throws Exception {
        final TransactionDataHolder receiveData = uiDataHolder.getWizardData();
        final ReceiveMessage message = new ReceiveMessage(
            uiDataHolder.getDate(),
            receiveData.getDstStockLocation().getServerId(),
            receiveData.getSupplier().getServerId(),
            receiveData.getOrderId(),
            receiveData.getOrderNumber(),
            receiveData.getPoNumber(),
            receiveData.getProducts()
        );
        // The transaction id only exists after the online send has handled the server response, so
        // it is copied afterwards.
        getContext().getMessageManager().sendMessageOnline(message);
        receiveData.setTransactionId(message.getTransactionId());
        return receiveData;
      }

      @Override
      public void handleResult(TransactionDataHolder receiveData, MibetroUiContext uiContext) {
        // The destination's server id is stored under "lastUsedStockLocationId" only after a
        // successful send.
        uiContext.getMibetroContext().getUserSettingsManager().set(
            "lastUsedStockLocationId",
            receiveData.getDstStockLocation().getServerId());
        applyCompoundNavigation(new ReceiveWizard.ShowReceiveDetailsNavigation(receiveData, false));
      }
    });
  }

  @Override
  public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
    super.onCreateOptionsMenu(menuBuilder);
    // In read-only mode no custom save item is added, leaving only the base class items.
    if (!isReadOnlyMode()) {
      addCustomSaveMenuItem(menuBuilder, LS.fromResId(R.string.mibetro_materials_receive_items), R.drawable.svg_ic_action_save);
    }
  }

  @Override
  public boolean canAddItems() {
    // Items cannot be added while the data is tied to an order.
    return !isReplenishmentOrderMode();
  }

  private boolean isReplenishmentOrderMode() {
    // An order id of 0 or less means no order, for example 0 gives false and 17 gives true.
    return _wizardData.getOrderId() > 0;
  }

  @Override
  public boolean shouldWarnBeforeBack() {
    // With an order the base class decides; without one, back warns exactly when the screen is
    // editable.
    return isReplenishmentOrderMode() ? super.shouldWarnBeforeBack() : !isReadOnlyMode();
  }
}

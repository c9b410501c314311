/*
 * Shows one material line of a stock transaction wizard, either a product being added or an
 * existing line being edited, and lets the user enter its quantity and, for receive transactions,
 * its unit cost. The static show methods put the wizard step and the product into the intent. init
 * and DataHolder.createDataHolder each read those extras back: init picks the product and line
 * index, and createDataHolder seeds the starting quantity and unit cost. onFillUI pushes the
 * values into the fields, TotalWatcher copies edits back and redraws the total, and save writes
 * the line into the step's TransactionDataHolder on a background task before returning the step's
 * handleResult. Deleting goes through a confirmation dialog whose DeleteProductAction removes the
 * line and also ends in handleResult.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseQuantityStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransactionDataHolder;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TransactionQuantityActivity
        extends ActivityWithDataHolder<TransactionQuantityActivity.UIDataHolder, TransactionQuantityActivity.DataHolder, TransactionQuantityActivity.DataSource> {

    /**
     * Extra keys. showAdd sets only the add key and showEdit only the edit key. init and
     * DataHolder.createDataHolder tell the two modes apart by checking whether the edit extra is
     * present.
     */
    private static final String INTENT_WIZARD_STEP = "wizardStep";
    private static final String INTENT_PRODUCT_TO_ADD = "productToAdd";
    private static final String INTENT_PRODUCT_TO_EDIT = "productToEdit";

    private HorizontalLabelValueLayout _titleField;
    private HorizontalLabelValueLayout _binField;
    private DefaultEditFieldLayout _unitCostEditField;
    private HorizontalLabelValueLayout _unitCostViewField;
    private DefaultEditFieldLayout _quantityField;
    private HorizontalLabelValueLayout _totalField;
    private Button _continueBtn;
    private Button _deleteBtn;
    private BaseQuantityStep _wizardStep;
    /**
     * Taken from the step in init and changed in place by save, so the step's handleResult
     * receives the updated line list.
     */
    private TransactionDataHolder _wizardData;
    private BaseProductStep.Product _product;
    private int _productIndex;// > 0 if update

    /**
     * Start activity for ADDING new line item
     */
    public static void showAdd(MibetroUiContext context, BaseQuantityStep step, BaseProductStep.Product product) {
        Intent intent = context.createIntent(TransactionQuantityActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, step);
        IntentHelper.putExtra(intent, INTENT_PRODUCT_TO_ADD, product);
        context.startActivity(intent);
    }

    /**
     * Start activity for EDITING existing line item
     */
    public static void showEdit(MibetroUiContext context, BaseQuantityStep step, ProductStep.ProductWrapper product) {
        Intent intent = context.createIntent(TransactionQuantityActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, step);
        IntentHelper.putExtra(intent, INTENT_PRODUCT_TO_EDIT, product);
        context.startActivity(intent);
    }


    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
        _wizardData = (TransactionDataHolder) _wizardStep.getWizardData();
        BaseProductStep.Product productToAdd = IntentHelper.getParcelableExtra(intent, INTENT_PRODUCT_TO_ADD);
        ProductStep.ProductWrapper productToEdit = IntentHelper.getParcelableExtra(intent, INTENT_PRODUCT_TO_EDIT);
        // The edit extra wins if both are present. On add the index is 0, which onFillUI reads as
        // "hide delete" and save reads as "append a new line".
        if (productToEdit != null) { // update line item
            _product = productToEdit.getProduct();
            _productIndex = productToEdit.getIndex();
        } else { // adding new line item
            _product = productToAdd;
            _productIndex = 0;
        }
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        // The title depends only on whether the configured transaction is a receive or an issue.
        return _wizardData.getConfig().isReceive()
                ? StaticTitleProvider.fromResId(R.string.step_title_receive)
                : StaticTitleProvider.fromResId(R.string.step_title_issue);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.transaction_quantity);
        _titleField = (HorizontalLabelValueLayout) findViewById(R.id.transaction_quantity_product_title);
        _binField = (HorizontalLabelValueLayout) findViewById(R.id.transaction_quantity_product_bin);
        _unitCostEditField = (DefaultEditFieldLayout) findViewById(R.id.transaction_quantity_product_unit_cost);
        _unitCostViewField = (HorizontalLabelValueLayout) findViewById(R.id.transaction_quantity_product_unit_cost_read_only);
        _quantityField = (DefaultEditFieldLayout) findViewById(R.id.transaction_quantity_product_quantity);
        _totalField = (HorizontalLabelValueLayout) findViewById(R.id.transaction_quantity_product_total);
        _continueBtn = (Button) findViewById(R.id.transaction_quantity_continue_btn);
        _deleteBtn = (Button) findViewById(R.id.transaction_quantity_delete_btn);
    }

    /**
     * Attached to both editable fields. After each edit it copies the field values into the UI
     * data holder and redraws the total from a clone of it, so the total follows the typing
     * without a save.
     */
    public final class TotalWatcher implements TextWatcher {

        private TotalWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            fillDataHolder();
            fillTotal(getUiDataHolderClone());
        }
    }

    private final TotalWatcher _totalWatcher = new TotalWatcher();

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        // A product with a non-empty unit is measured in that unit. Its quantity field is labelled
        // with the unit, gets the decimal filter variant and shows a decimal value. Otherwise the
        // field is labelled Quantity and shows only the integer part.
        final boolean unitCanPutInQoh = !StringTools.isEmpty(_product.getUnit());

        // The watcher is detached while values are written, so the setValue calls below cannot run
        // fillDataHolder against partly filled fields. It is attached again at the end, once every
        // field shows the holder's values.
        _unitCostEditField.removeTextChangedListener(_totalWatcher);
        _quantityField.removeTextChangedListener(_totalWatcher);

        _titleField.setLabel(R.string.product);
        _titleField.setValue(_product.getDisplayableName());

        // The bin row appears only for receive transactions whose product has a non-empty bin.
        _binField.setVisibility(_wizardData.getConfig().isReceive() && !StringTools.isEmpty(_product.getBin())
                ? View.VISIBLE
                : View.GONE);
        _binField.setLabel(R.string.bin);
        _binField.setValue(_product.getBin());

        // Both cost rows start hidden, so issue transactions show neither. Receive shows the
        // editable field when the config allows it, otherwise the read-only formatted rate.
        _unitCostEditField.setVisibility(View.GONE);
        _unitCostViewField.setVisibility(View.GONE);
        if (_wizardData.getConfig().isReceive()) {
            if (_wizardData.getConfig().isUnitCostEditable()) {
                _unitCostEditField.setVisibility(View.VISIBLE);
                _unitCostEditField.setLabel(LS.fromResId(R.string.unit_cost));
                _unitCostEditField.setSelectAllOnFocus(true);
                _unitCostEditField.setDecimalInputFilter(DecimalInputFilter.createMaterialCostFilter(getMibetroContext()));
                _unitCostEditField.setValue(getString(LS.formatRateForEditing(uiDataHolder.getUnitCost())));
            } else
            {
                _unitCostViewField.setVisibility(View.VISIBLE);
                _unitCostViewField.setLabel(LS.fromResId(R.string.unit_cost));
                _unitCostViewField.setValue(getString(LS.formatRate(uiDataHolder.getUnitCost(), _wizardData.getCurrencyContext())));
            }
        }

        _quantityField.setLabel(unitCanPutInQoh
                ? LS.fromString(_product.getUnit())
                : LS.fromResId(R.string.quantity));
        _quantityField.setSelectAllOnFocus(true);
        _quantityField.setDecimalInputFilter(
                DecimalInputFilter.createMaterialQuantityFilter(getMibetroContext(), unitCanPutInQoh));
        if (unitCanPutInQoh) {
            _quantityField.setValue(getString(LS.formatDecimalQuantity(uiDataHolder.getQuantity())));
        } else
        {
            // intValue drops the fraction, so a stored 2.7 is shown as 2.
            _quantityField.setValue(getString(LS.formatInteger(uiDataHolder.getQuantity().intValue())));
        }

        _continueBtn.setText(getStringFromResId(R.string.continue_action));
        _continueBtn.setOnClickListener(getSubmitClickListener());

        // The delete button is shown only when editing an existing line.
        _deleteBtn.setVisibility((_productIndex > 0) ? View.VISIBLE : View.GONE);
        _deleteBtn.setText(getStringFromResId(R.string.delete));
        _deleteBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // The dialog gets a DeleteProductAction built from the step and index, rather than
                // a closure over this activity.
                OkDialog dialog = new OkCancelDialog<>(R.string.are_you_sure_to_delete,
                        new DeleteProductAction(_wizardStep, _productIndex));
                dialog.setOkName(R.string.delete);
                showDialog(dialog);
            }
        });

        // Filled directly here because the watcher is not yet attached at this point.
        fillTotal(uiDataHolder);

        _unitCostEditField.addTextChangedListener(_totalWatcher);
        _quantityField.addTextChangedListener(_totalWatcher);
    }

    private void fillTotal(UIDataHolder uiDataHolder) {
        // The total row appears only for receive transactions; its value comes from
        // UIDataHolder.getTotal.
        _totalField.setVisibility(_wizardData.getConfig().isReceive() ? View.VISIBLE : View.GONE);
        _totalField.setLabel(R.string.total);
        _totalField.setValue(LS.formatMoney(uiDataHolder.getTotal(), _wizardData.getCurrencyContext()));
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // The quantity is always read back. The unit cost is read only when its edit field is
        // shown; otherwise the holder keeps the cost it was seeded with.
        uiDataHolder.setQuantity(_quantityField.getBigDecimalValue());
        if (_wizardData.getConfig().isReceive() && _wizardData.getConfig().isUnitCostEditable()) {
            uiDataHolder.setUnitCost(_unitCostEditField.getBigDecimalValue());
        }
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder uiDataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(uiDataHolder, messageBuilder);

        final boolean unitCanPutInQoh = !StringTools.isEmpty(_product.getUnit());

        // Only quantity is checked. An empty field gives an empty-field warning named by the
        // field's label, and a value such as 0 or -1 gives the "must be more than" warning. The
        // unit cost is not validated.
        if (StringTools.isEmpty(_quantityField.getValue())) {
            messageBuilder.addEmptyWarning(unitCanPutInQoh
                    ? LS.fromString(_product.getUnit())
                    : LS.fromResId(R.string.quantity));
        } else if (_quantityField.getBigDecimalValue().compareTo(BigDecimal.ZERO) <= 0) {
            messageBuilder.addWarning(unitCanPutInQoh
                    ? LS.fromResId(R.string.unit_quantity_should_be_more_than_null, _product.getUnit())
                    : LS.fromResId(R.string.quantity_should_be_more_than_null));
        }
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context)
                    throws Exception {
                // Runs in the background. An index above 0 updates that existing line, and 0
                // appends _product. Both use the holder's quantity and unit cost, and the step's
                // handleResult supplies the returned UI action.
                if (_productIndex > 0) { // - update
                    _wizardData.updateProduct(_productIndex, dataHolder.getQuantity(), dataHolder.getUnitCost());
                } else { // - add
                    _wizardData.addProduct(_product, dataHolder.getQuantity(), dataHolder.getUnitCost());
                }
                return _wizardStep.handleResult(context, _wizardData, false);
            }
        });
    }

    /**
     * Editable quantity and unit cost for the screen. The parcel constructor reads the fields in
     * the same order writeToParcel writes them (unit cost, then quantity), and changing one order
     * without the other would swap them.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private BigDecimal _unitCost;
        private BigDecimal _quantity;

        public UIDataHolder(BigDecimal quantity, BigDecimal unitCost) {
            _quantity = quantity;
            _unitCost = unitCost;
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeSerializable(_unitCost);
            out.writeSerializable(_quantity);
        }

        private UIDataHolder(ParcelReader in) {
            super(in);
            _unitCost = (BigDecimal) in.readSerializable();
            _quantity = (BigDecimal) in.readSerializable();
        }

        public BigDecimal getUnitCost() {
            return _unitCost;
        }

        public void setUnitCost(BigDecimal unitCost) {
            _unitCost = unitCost;
        }

        public BigDecimal getQuantity() {
            return _quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            _quantity = quantity;
        }

        /**
         * Returns zero if either value is null. Otherwise the product is rounded half-up to two
         * decimals: 2.500 × 3.333 = 8.332500 gives 8.33, and 1 × 0.125 gives 0.13.
         */
        public BigDecimal getTotal() {
            return _quantity != null && _unitCost != null
                    ? _quantity.multiply(_unitCost).setScale(2, RoundingMode.HALF_UP)
                    : BigDecimal.ZERO;
        }
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // shouldShowSaveMenuItem returns false, so this Continue item with the arrow icon is the
        // only save-style menu entry.
        addCustomSaveMenuItem(menuBuilder,
                LS.fromResId(R.string.continue_action),
                R.drawable.ic_menu_next_arrow);
    }

    /**
     * Loads nothing and only creates an empty DataHolder; the editable values come from the intent
     * in DataHolder.createDataHolder.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(AbstractDataHolder objectToCopyFrom) {
            super(objectToCopyFrom);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {

            BaseProductStep.Product productToAdd = IntentHelper.getParcelableExtra(intent, INTENT_PRODUCT_TO_ADD);
            ProductStep.ProductWrapper productToEdit = IntentHelper.getParcelableExtra(intent, INTENT_PRODUCT_TO_EDIT);

            // Edit starts from the line's stored quantity and cost. Add starts from quantity 1,
            // with scale 3 (1.000) when the product has a unit and plain 1 when it has none, and
            // takes the cost from the product.
            if (productToEdit != null) {
                return new UIDataHolder(productToEdit.getQuantity(), productToEdit.getUnitCost());
            } else {
                return new UIDataHolder(
                        !StringTools.isEmpty(productToAdd.getUnit())
                                ? BigDecimal.ONE.setScale(3)
                                : BigDecimal.ONE, productToAdd.getUnitCost());
            }
        }
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false; // we have special save menu item (different label & icon)
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    /**
     * Confirmation callback that carries the step and line index. The parcel constructor reads
     * them in the order writeToParcel writes them. onAction removes the line in a background task,
     * then returns the step's handleResult for the same wizard data.
     */
    public static class DeleteProductAction extends SimpleActivityAction<MibetroUiContext> {
        private final BaseQuantityStep _wizardStep;
        private final int _productIndex;

        public DeleteProductAction(BaseQuantityStep wizardStep, int productIndex) {
            _wizardStep = wizardStep;
            _productIndex = productIndex;
        }

        public DeleteProductAction(ParcelReader in) {
            super(in);
            _wizardStep = (BaseQuantityStep) in.readMibetroParcelable();
            _productIndex = in.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_wizardStep);
            out.writeInt(_productIndex);
        }

        @Override
        public void onAction(MibetroUiContext context) {
            context.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context)
                        throws Exception {
                    ((TransactionDataHolder) _wizardStep.getWizardData()).removeProduct(_productIndex);
                    return _wizardStep.handleResult(context, (TransactionDataHolder) _wizardStep.getWizardData(), false);
                }
            });
        }
    }
}

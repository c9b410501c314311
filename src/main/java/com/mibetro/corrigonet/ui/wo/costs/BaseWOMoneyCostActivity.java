/*
 * Drives a screen that adds or edits one money cost on a work order, shared by cost types that
 * each supply a CostTypeInfo. A cost id in the launching intent selects the edit scenario, where
 * EditDataSource loads the stored cost through a WOChildDataSource; without it AddDataSource
 * leaves the holder to build a new cost bound to the work order. Both end in a DataHolder whose UI
 * data holder carries merchant name, price and quantity between the fields and the cost, while
 * AmountWatcher refreshes the shown amount as price or quantity changes. saveAndFinish and
 * onDelete write the cost to the database, send a message built by the CostTypeInfo and then end
 * the screen.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.FinishDelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.ui.wo.WOChildDataSource;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOMoneyCost;
import com.mibetro.corrigonet.wo.WOMoneyCostMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.math.BigDecimal;

public abstract class BaseWOMoneyCostActivity<T extends WOMoneyCost, UIDataHolderT extends BaseWOMoneyCostDataHolder<T>> extends
        ActivityWithDataHolder<UIDataHolderT,
                BaseWOMoneyCostActivity.DataHolder<T, UIDataHolderT>, DataSource<BaseWOMoneyCostActivity.DataHolder<T, UIDataHolderT>>> {
    /**
     * Intent extra key for the StorageId of the cost to edit; when the extra is absent the screen
     * adds a new cost instead.
     */
    public static final String INTENT_COST_ID = "costId";

    /**
     * Work order that owns the cost; init throws if the intent does not carry it, because the add
     * scenario binds the new cost to the work order found by this id.
     */
    private StorageId _woStorageId;
    /**
     * Stays null in the add scenario, which is what isAddScenario tests.
     */
    private StorageId _costId;
    /**
     * Per cost type settings, final and set in the constructor, so they are ready before init,
     * createDataSource or createUI read them.
     */
    protected final CostTypeInfo<T, UIDataHolderT> _costTypeConfig;
    protected DefaultEditFieldLayout _quantityField;
    protected DefaultEditFieldLayout _priceField;
    private DefaultEditFieldLayout _merchantNameField;
    protected HorizontalLabelValueLayout _amountField;
    private Button _saveBtn;
    private Button _deleteBtn;
    /**
     * Limit on the absolute price checked during validation, so a price of -1500000 is flagged
     * just like 1500000.
     */
    private final BigDecimal MAX_COST_PRICE = new BigDecimal(1000000);
    /**
     * A single watcher instance is attached to both price and quantity, so onFillUI can detach and
     * reattach it by reference.
     */
    private final AmountWatcher _amountWatcher = new AmountWatcher();

    public BaseWOMoneyCostActivity(CostTypeInfo<T, UIDataHolderT> movableCostTypeInfo) {
        _costTypeConfig = movableCostTypeInfo;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _woStorageId = IntentHelper.getWoId(intent);
        if (_woStorageId == null) {
            throw new IllegalStateException("WO ID is required");
        }
        // A missing extra leaves _costId null and so selects the add scenario for the rest of the
        // screen's life.
        _costId = (StorageId) intent.getSerializableExtra(INTENT_COST_ID);
    }

    /**
     * Fixed once init has run, so the title, data source, delete button and saved operation all
     * follow the same scenario.
     */
    public final boolean isAddScenario() {
        return _costId == null;
    }

    @Override
    public BaseDataSource createDataSource(Intent intent) {
        // The edit source also gets the cost id so it can load the stored cost; both sources use
        // ReLoadAfterRestore.
        return isAddScenario() ? new AddDataSource<>(intent, _costTypeConfig) :
                new EditDataSource<>(_costId, intent, _costTypeConfig);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromLS(getScreenTitle());
    }

    /**
     * Picks the add or edit title text and fills it with the singular name of the cost type's
     * category.
     */
    public LS getScreenTitle() {
        return LS.fromResId(isAddScenario() ? 2131821909 : 2131821912,
                _costTypeConfig.getCostCategory().getSingularName());
    }

    @Override
    public void createUI() {
        _merchantNameField = (DefaultEditFieldLayout) findViewById(R.id.wo_money_cost_merchant_name);
        _priceField = (DefaultEditFieldLayout) findViewById(R.id.wo_money_cost_price);
        _priceField.setLabel(_costTypeConfig.getPriceFieldLabel());
        // Price accepts as many decimals as getPriceAfterDot returns, four unless a cost type
        // overrides it.
        _priceField.setDecimalInputFilter(DecimalInputFilter.createCostPriceFilter(getMibetroContext(),_costTypeConfig.getPriceAfterDot()));
        _priceField.setSelectAllOnFocus(true);
        _quantityField = (DefaultEditFieldLayout) findViewById(R.id.wo_money_cost_quantity);
        _quantityField.setLabel(2131821891);
        // Quantity accepts decimals only when the cost type supports decimal quantities.
        _quantityField.setDecimalInputFilter(DecimalInputFilter.createCostQuantityFilter(getMibetroContext(), _costTypeConfig.isSupportsDecimalQuantity()));
        _quantityField.setSelectAllOnFocus(true);

        _amountField = (HorizontalLabelValueLayout) findViewById(R.id.wo_money_cost_amount);
        _saveBtn = (Button) findViewById(R.id.wo_money_cost_save_btn);
        _deleteBtn = (Button) findViewById(R.id.wo_money_cost_delete_btn);
    }

    @Override
    public void onFillUI(DataHolder<T, UIDataHolderT> dataSource, final UIDataHolderT uiDataHolder) {
        super.onFillUI(dataSource, uiDataHolder);
        // Forwards to the one-argument overload, which holds all of the field filling.
        onFillUI(uiDataHolder);
    }

    public void onFillUI(final UIDataHolderT uiDataHolder) {
        // Merchant name is hidden for service fees and when the session's server version lacks
        // non-billable cost support; otherwise it is shown.
        _merchantNameField.setVisibility(_costTypeConfig.getCostCategory() == CostCategory.SERVICE_FEES ||
                !ServerVersionHelper.isNonBillableCostsSupported(getMibetroContext().getSession().getServerVersion()) ?
                View.GONE : View.VISIBLE);
        _merchantNameField.setLabel(2131821886);
        _merchantNameField.setValue(uiDataHolder.getMerchantName());
        _merchantNameField.setValueGravity(Gravity.END);
        // The watcher is detached while values are set, because afterTextChanged reads every field
        // back into the holder and would otherwise overwrite the quantity with the old field text
        // as soon as the price is set; it is reattached after fillAmount.
        _priceField.removeTextChangedListener(_amountWatcher);
        _quantityField.removeTextChangedListener(_amountWatcher);
        _priceField.setValue(getString(LS.formatRateForEditing(uiDataHolder.getPrice())));
        // In integer mode intValue drops any fraction, so a quantity of 2.7 is shown as 2.
        if (_costTypeConfig.isSupportsDecimalQuantity()) {
            _quantityField.setValue(getString(LS.formatDecimalQuantity(uiDataHolder.getQuantity())));
        } else {
            _quantityField.setValue(getString(LS.formatInteger(uiDataHolder.getQuantity().intValue())));
        }
        fillAmount(uiDataHolder);
        _priceField.addTextChangedListener(_amountWatcher);
        _quantityField.addTextChangedListener(_amountWatcher);

        _amountField.setLabel(2131821896);
        _amountField.setValueGravity(Gravity.END);
        _saveBtn.setText(getStringFromResId(2131820751));
        _saveBtn.setOnClickListener(getSubmitClickListener());
        // Delete appears only when editing; its listener is cleared first so a refill in the add
        // scenario leaves no handler attached.
        _deleteBtn.setVisibility(isAddScenario() ? View.GONE : View.VISIBLE);
        _deleteBtn.setText(getStringFromResId(2131820728));
        _deleteBtn.setOnClickListener(null);
        if (!isAddScenario()) {
            _deleteBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void handle() {
                    // The confirmation quotes the cost's initial comment; confirming runs
                    // DeleteCostAction, which calls onDelete on this activity.
                    showDialog(new OkCancelDialog(LS.fromResId(2131820593,
                            String.format(getMibetroContext().getFormatLocale(), "\"%1$s\"", uiDataHolder.getInitialComment())),
                            new DeleteCostAction()));
                }
            });
        }
    }

    /**
     * The holder computes price times quantity rounded to two decimals, and the result is
     * formatted in the work order's currency.
     */
    private void fillAmount(final UIDataHolderT uiDataHolder) {
        _amountField.setValue(LS.formatMoney(uiDataHolder.getAmount() , getDataHolder().getWorkOrder().getCurrencyContext()));
    }

    @Override
    public void fillDataHolderImpl(UIDataHolderT uiDataHolder) {
        // Also called through fillDataHolder on each price or quantity edit, so the holder always
        // mirrors the current field text.
        uiDataHolder.setMerchantName(_merchantNameField.getValue());
        uiDataHolder.setPrice(_priceField.getBigDecimalValue());
        uiDataHolder.setQuantity(_quantityField.getBigDecimalValue());
    }

    /**
     * Adding returns a new unsaved cost bound to the work order; editing returns the cost loaded
     * by EditDataSource.
     */
    public final T getCostForUpdate() {
        return getDataHolder().getCostForUpdate(getMibetroContext(), _woStorageId);
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolderT uiDataHolder, ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(uiDataHolder, validationMessageBuilder);
        // Emptiness is judged from the raw field text, not from the parsed values in the holder.
        if (_priceField.getValue().length() == 0) {
            validationMessageBuilder.addEmptyWarning(_costTypeConfig.getPriceFieldLabel());
        }
        // compareTo is negative only when the absolute price is above the limit: 1000000 passes,
        // while 1000000.01 or -1500000 adds a warning naming the price label and the limit.
        if (MAX_COST_PRICE.compareTo(uiDataHolder.getPrice().abs()) < 0) {
            validationMessageBuilder.addWarning(LS.fromResId(2131820885,
                    _costTypeConfig.getPriceFieldLabel(), LS.formatMoneyForEditing(MAX_COST_PRICE)));
        }
        if (_quantityField.getValue().length() == 0) {
            validationMessageBuilder.addEmptyWarning(2131821891);
        }
    }

    public void saveAndFinish(UIDataHolderT uiDataHolder, final T cost) {
        // The scenario picks INSERT or UPDATE, which goes into the message sent after the save.
        final Operation operation = isAddScenario() ? Operation.INSERT : Operation.UPDATE;
        // Holder values are copied into the cost before it is saved, so the database and the
        // message both carry the edited fields.
        uiDataHolder.fillCost(cost);
        getMibetroContext().getWorkOrderManager().saveWOChildToDB(cost, _costTypeConfig.getCostClass());
        getMibetroContext().getMessageManager().sendMessage(
                _costTypeConfig.createMessage(operation, cost, getDataHolder().getWorkOrder().getCurrencyContext()));
        // Runs the cost type's finish action, which is finishWithOk unless the cost type supplied
        // another.
        _costTypeConfig.getOnFinishAction().showUI(this);
    }

    @Override
    public final void save(UIDataHolderT uiDataHolder) {
        // Builds or fetches the cost through getCostForUpdate and hands it to the cost type's
        // saveImpl.
        saveImpl(uiDataHolder, getCostForUpdate());
    }

    /**
     * Deletion marks the cost deleted and saves it through the same path as an edit, then sends a
     * DELETE message and finishes with OK.
     */
    private void onDelete() {
        T cost = getCostForUpdate();
        cost.setDeleted(true);
        getMibetroContext().getWorkOrderManager().saveWOChildToDB(cost, _costTypeConfig.getCostClass());
        getMibetroContext().getMessageManager().sendMessage(
                _costTypeConfig.createMessage(Operation.DELETE, cost, getDataHolder().getWorkOrder().getCurrencyContext()));
        finishWithOk();
    }

    abstract public void saveImpl(UIDataHolderT uiDataHolder, T cost);

    /**
     * Nothing is loaded when adding: the holder is returned unchanged and builds its values and
     * cost on demand.
     */
    public static class AddDataSource<T extends WOMoneyCost, UIDataHolderT extends BaseWOMoneyCostDataHolder<T>> extends
            BaseDataSource<T, UIDataHolderT, AddDataHolder<T, UIDataHolderT>> {

        public AddDataSource(Intent intent, CostTypeInfo<T, UIDataHolderT> costTypeInfo) {
            super(PersistIsLoadedState.ReLoadAfterRestore, intent, costTypeInfo);
        }

        public AddDataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public AddDataHolder<T, UIDataHolderT> createEmptyDataHolder() {
            return new AddDataHolder<>(_costTypeConfig);
        }

        @Override
        public AddDataHolder<T, UIDataHolderT> loadDataImplImpl(AddDataHolder<T, UIDataHolderT> dataSource, boolean reload,
                                                                   DataSourceLoadingContext loadingContext) {
            return dataSource;
        }
    }

    /**
     * Loads the stored cost through a nested WOChildDataSource, which is parceled with this source
     * so it survives recreation.
     */
    public static class EditDataSource<T extends WOMoneyCost, UIDataHolderT extends BaseWOMoneyCostDataHolder<T>> extends
            BaseDataSource<T, UIDataHolderT, EditDataHolder<T, UIDataHolderT>> {
        private WOChildDataSource<T> _woChildDataSource;

        public EditDataSource(ParcelReader reader) {
            super(reader);
            // Read after the base fields, in the same order writeToParcel writes them.
            _woChildDataSource = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_woChildDataSource);
        }

        public EditDataSource(StorageId costId, Intent intent, CostTypeInfo<T, UIDataHolderT> costTypeInfo) {
            super(PersistIsLoadedState.ReLoadAfterRestore, intent, costTypeInfo);
            _woChildDataSource = new WOChildDataSource<>(costId, _costTypeConfig.getCostClass());
        }

        @Override
        public EditDataHolder<T, UIDataHolderT> createEmptyDataHolder() {
            return new EditDataHolder<>(_costTypeConfig);
        }

        @Override
        public EditDataHolder<T, UIDataHolderT> loadDataImplImpl(EditDataHolder<T, UIDataHolderT> dataSource, boolean reload,
                                                                    DataSourceLoadingContext loadingContext) throws Exception {
            // The child must be loaded and handed over here, because EditDataHolder reads
            // _childDataHolder in both createDataHolder and getCostForUpdate.
            loadingContext.loadDataSource(_woChildDataSource, reload);
            dataSource.setChildDataHolder(_woChildDataSource.getDataHolder());
            return dataSource;
        }
    }



    /**
     * Keeps the cost type config with the data source and writes it after the base fields when
     * parceled.
     */
    public static abstract class BaseDataSource<T extends WOMoneyCost, UIDataHolderT extends BaseWOMoneyCostDataHolder<T>,
            DataHolderT extends DataHolder<T, UIDataHolderT>>
            extends AbstractDataSourceWithWO<DataHolderT> {
        protected final CostTypeInfo<T, UIDataHolderT> _costTypeConfig;

        public BaseDataSource(PersistIsLoadedState persistLoadedState, Intent intent, CostTypeInfo<T, UIDataHolderT> costTypeConfig) {
            super(persistLoadedState, intent);
            _costTypeConfig = costTypeConfig;
        }

        public BaseDataSource(ParcelReader reader) {
            super(reader);
            _costTypeConfig = (CostTypeInfo) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_costTypeConfig);
        }
    }


    public static class EditDataHolder<T extends WOMoneyCost, UIDataHolderT extends BaseWOMoneyCostDataHolder<T>> extends DataHolder<T, UIDataHolderT> {
        /**
         * Set only by EditDataSource after the child loads; it is null until then.
         */
        private WOChildDataSource.DataHolder<T> _childDataHolder;

        public EditDataHolder(CostTypeInfo<T, UIDataHolderT> costTypeConfig) {
            super(costTypeConfig);
        }

        public EditDataHolder(EditDataHolder<T, UIDataHolderT> other) {
            super(other);
        }

        public EditDataHolder(ParcelReader reader) {
            super(reader);
        }

        public void setChildDataHolder(WOChildDataSource.DataHolder<T> childDataHolder) {
            _childDataHolder = childDataHolder;
        }

        @Override
        public T getCostForUpdate(MibetroContext context, StorageId woStorageId) {
            return _childDataHolder.getChild();
        }

        @Override
        public UIDataHolderT createDataHolder(MibetroContext context, Intent intent) {
            // The UI holder type comes from the cost type config and is created reflectively, then
            // seeded from the loaded cost.
            UIDataHolderT dataHolder = Tools.newInstance(getCostTypeConfig().getDataHolderClass());
            dataHolder.updateFromCost(_childDataHolder.getChild());
            return dataHolder;
        }
    }

    public static class AddDataHolder<T extends WOMoneyCost, UIDataHolderT extends BaseWOMoneyCostDataHolder<T>> extends DataHolder<T, UIDataHolderT> {

        public AddDataHolder(CostTypeInfo<T, UIDataHolderT> costTypeConfig) {
            super(costTypeConfig);
        }

        public AddDataHolder(AddDataHolder<T, UIDataHolderT> other) {
            super(other);
        }

        public AddDataHolder(ParcelReader reader) {
            super(reader);
        }

        @Override
        public T getCostForUpdate(MibetroContext context, StorageId woStorageId) {
            // A fresh cost instance of the configured class is created and attached to the work
            // order found by its storage id; it is not stored here, so each call makes a new one.
            WorkOrder wo = context.getWorkOrderManager().getAnyWoByStorageId(woStorageId);
            final T cost = Tools.newInstance(getCostTypeConfig().getCostClass());
            cost.setWorkOrder(wo);
            return cost;
        }

        @Override
        public UIDataHolderT createDataHolder(MibetroContext context, Intent intent) {
            UIDataHolderT dataHolder = Tools.newInstance(getCostTypeConfig().getDataHolderClass());
            // New entries start from the defaults set by updateFromIntent.
            dataHolder.updateFromIntent(intent);
            return dataHolder;
        }
    }

    /**
     * Common holder for both scenarios; it carries the cost type config and leaves building the
     * cost for saving to each scenario.
     */
    public static abstract class DataHolder<T extends WOMoneyCost, UIDataHolderT extends BaseWOMoneyCostDataHolder<T>>
            extends AbstractDataHolderWithWO implements IEditDataHolder<UIDataHolderT> {
        private final CostTypeInfo<T, UIDataHolderT> _costTypeConfig;

        public DataHolder(CostTypeInfo<T, UIDataHolderT> costTypeConfig) {
            _costTypeConfig = costTypeConfig;
        }

        public DataHolder(DataHolder<T, UIDataHolderT> other) {
            // The copy gets its own config through a parcel round trip rather than sharing the
            // other holder's instance.
            _costTypeConfig = SerializationUtils.cloneViaParcel(other._costTypeConfig);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
            _costTypeConfig = reader.readMibetroParcelable();
        }

        public abstract T getCostForUpdate(MibetroContext context, StorageId woStorageId);

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_costTypeConfig);
        }

        public CostTypeInfo<T, UIDataHolderT> getCostTypeConfig() {
            return _costTypeConfig;
        }
    }

    /**
     * Describes one kind of money cost: its category, cost and UI holder classes, price label,
     * quantity mode and finish action, and it is parceled along with the data sources and holders.
     */
    public static abstract class CostTypeInfo<T extends WOMoneyCost, UIDataHolderT extends BaseWOMoneyCostDataHolder<T>>
            implements MibetroParcelable {
        private final CostCategory _costCategory;
        private final Class<T> _costClass;
        private final Class<? extends UIDataHolderT> _dataHolderClass;

        private final LS _priceFieldLabel;
        private final boolean _supportsDecimalQuantity;
        public static final LS RATE_LABEL = LS.fromResId(2131821892);
        public static final LS PRICE_LABEL = LS.fromResId(2131821888);
        public static final LS UNIT_COST_LABEL = LS.fromResId(2131821897);
        private final ParcelableDelegatedUIAction<MibetroUiContext> _onFinishAction;

        public CostTypeInfo(CostCategory costCategory, Class<T> costClass, Class<UIDataHolderT> dataHolderClass,
                            LS priceFieldLabel, boolean supportsDecimalQuantity) {
            _costCategory = costCategory;
            _costClass = costClass;
            _dataHolderClass = dataHolderClass;
            _priceFieldLabel = priceFieldLabel;
            _supportsDecimalQuantity = supportsDecimalQuantity;
            // Without an explicit action the screen finishes with an OK result after saving.
            _onFinishAction = FinishDelegatedUIAction.finishWithOk();
        }

        public CostTypeInfo(CostCategory costCategory, Class<T> costClass, Class<UIDataHolderT> dataHolderClass,
                            LS priceFieldLabel, boolean supportsDecimalQuantity,
                            ParcelableDelegatedUIAction<MibetroUiContext> onFinishAction) {
            _costCategory = costCategory;
            _costClass = costClass;
            _dataHolderClass = dataHolderClass;
            _priceFieldLabel = priceFieldLabel;
            _supportsDecimalQuantity = supportsDecimalQuantity;
            _onFinishAction = onFinishAction;
        }

        public CostTypeInfo(ParcelReader reader) {
            // Fields are read in exactly the order writeToParcel writes them; changing one order
            // without the other corrupts the restore.
            _costCategory = (CostCategory) reader.readSerializable();
            _costClass = (Class<T>) reader.readSerializable();
            _dataHolderClass = (Class<UIDataHolderT>) reader.readSerializable();
            _priceFieldLabel = (LS) reader.readSerializable();
            _supportsDecimalQuantity = reader.readBool();
            _onFinishAction = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeSerializable(_costCategory);
            writer.writeSerializable(_costClass);
            writer.writeSerializable(_dataHolderClass);
            writer.writeSerializable(_priceFieldLabel);
            writer.writeBool(_supportsDecimalQuantity);
            writer.writeMibetroParcelable(_onFinishAction);
        }

        public CostCategory getCostCategory() {
            return _costCategory;
        }

        public Class<T> getCostClass() {
            return _costClass;
        }

        public Class<? extends UIDataHolderT> getDataHolderClass() {
            return _dataHolderClass;
        }

        public boolean isSupportsDecimalQuantity() {
            return _supportsDecimalQuantity;
        }

        public LS getPriceFieldLabel() {
            return _priceFieldLabel;
        }

        public DelegatedUIAction<MibetroUiContext> getOnFinishAction() {
            return _onFinishAction;
        }

        /**
         * Builds the message sent after an insert, update or delete of the given cost.
         */
        public abstract WOMoneyCostMessage<T> createMessage(Operation op, T cost, CurrencyContext currencyContext);

        /**
         * Number of decimals the price field accepts; subclasses can override it.
         */
        public int getPriceAfterDot() {
            return 4;
        }
    }

    public final class AmountWatcher implements TextWatcher {
        private AmountWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Pushes the current field text into the holder, then shows the amount computed from
            // getUiDataHolderClone.
            fillDataHolder();
            fillAmount(getUiDataHolderClone());
        }
    }

    /**
     * Delete confirmation callback; the parcel constructor lets it be rebuilt through ParcelReader
     * like the other parcelables here.
     */
    public static class DeleteCostAction extends SimpleActivityAction<BaseWOMoneyCostActivity<?,?>> {
        public DeleteCostAction() {
        }

        public DeleteCostAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(BaseWOMoneyCostActivity<?, ?> activity) {
            // onDelete is private but reachable because this class is nested in the activity.
            activity.onDelete();
        }
    }
}

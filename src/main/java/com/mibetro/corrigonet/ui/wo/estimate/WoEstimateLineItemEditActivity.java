/*
 * Edits one estimate line item, either a new one or an existing one, and hands the result to
 * WoMultiItemEstimateCreateActivity instead of storing it. The show overloads put the work order
 * id and one of three seeds (an EstimateSource, a PriceListItem or an EstimateItem) into the
 * intent. DataHolder.createDataHolder turns that seed into a UIDataHolder, which holds the
 * editable state. The user changes description, quantity and rate; a TextWatcher copies the fields
 * back and redraws the total after every change to quantity or rate. save() builds an EstimateItem
 * from the UI holder and delivers it through a compound navigation that calls onUpdateEstimateItem
 * on the target activity.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.Currency;
import com.mibetro.corrigonet.staticdata.EstimateItemCategory;
import com.mibetro.corrigonet.ui.wo.pricelist.PriceListItem;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WoEstimateLineItemEditActivity extends ActivityWithDataHolder<WoEstimateLineItemEditActivity.UIDataHolder, WoEstimateLineItemEditActivity.DataHolder,
        WoEstimateLineItemEditActivity.DataSource>  {

    /** UI data holder for edit task */
    public static class UIDataHolder extends BaseDataHolder {
        /**
         * Category, price list id and name are fixed by the seed; description, quantity and rate
         * are replaced from the edit fields by fillDataHolderImpl.
         */
        private CostCategory _costCategory;
        private int _priceListId;
        private String _name;
        private String _description;
        private BigDecimal _quantity;
        private BigDecimal _rate;

        /**
         * Required is set only when seeding from a converted price list item; Shown makes the
         * conversion alert appear once, and both are parcelled so the once-only rule survives a
         * restore.
         */
        private boolean _isCurrencyConversionWarningRequired = false;
        private boolean _isCurrencyConversionWarningShown = false;

        public UIDataHolder() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; a change to one side
         * must be matched on the other.
         */
        public UIDataHolder(ParcelReader reader) {
            super(reader);

            _costCategory = (CostCategory) reader.readSerializable();
            _priceListId = reader.readInt();
            _name = reader.readString();
            _description = reader.readString();
            _quantity = (BigDecimal) reader.readSerializable();
            _rate = (BigDecimal) reader.readSerializable();

            _isCurrencyConversionWarningRequired = reader.readBool();
            _isCurrencyConversionWarningShown = reader.readBool();
        }

        /**
         * Add-scenario seed: quantity starts at 1, rate at 0 and description at null, while the
         * item name and price list id come from the caller.
         */
        public UIDataHolder(EstimateSource estimateSource, int priceListId, String name) {
            _costCategory = estimateSource.getCostCategory();
            _priceListId = priceListId;
            _name = name;
            _quantity = BigDecimal.ONE;
            _rate = BigDecimal.ZERO;
        }

        /**
         * Edit-scenario seed: every editable value is copied from the existing item, with its
         * comment becoming the description.
         */
        public UIDataHolder(EstimateItem estimateItem) {
            _costCategory = estimateItem.getCostCategory();
            _priceListId = estimateItem.getPriceListId();
            _name = estimateItem.getName();
            _description = estimateItem.getComment();
            _quantity = estimateItem.getQuantity();
            _rate = estimateItem.getRate();
        }

        /**
         * Price-list seed: the price becomes the rate, quantity starts at 1, and the item's server
         * id is used as the price list id.
         */
        public UIDataHolder(PriceListItem priceListItem) {
            _isCurrencyConversionWarningRequired = priceListItem.isConverted();
            _isCurrencyConversionWarningShown = false;

            _costCategory = priceListItem.getType();
            _priceListId = priceListItem.getServerId();
            _name = priceListItem.getName();
            _description = priceListItem.getStringValue();
            _quantity = BigDecimal.ONE;
            _rate = priceListItem.getPrice();
        }

        public CostCategory getCostCategory() {
            return _costCategory;
        }

        public int getPriceListId() {
            return _priceListId;
        }

        public String getName() {
            return _name;
        }

        public String getDescription() {
            return _description;
        }

        public void setDescription(String description) {
            _description = description;
        }

        public BigDecimal getQuantity() {
            return _quantity;
        }

        public void setQuantity(BigDecimal quantity) {
            _quantity = quantity;
        }

        public BigDecimal getRate() {
            return _rate;
        }

        public void setRate(BigDecimal rate) {
            _rate = rate;
        }

        /**
         * Multiplies quantity by rate and rounds half up to two places, for example 2.5 × 3.333 =
         * 8.3325, which becomes 8.33; if either value is null the result is zero.
         */
        public BigDecimal getAmount() {
            BigDecimal amount;
            if ((_quantity != null) && (_rate != null)) {
                amount = _quantity.multiply(_rate).setScale(2, RoundingMode.HALF_UP);
            } else {
                amount = BigDecimal.ZERO;
            }
            return amount;
        }

        public boolean isCurrencyConversionWarningRequired() {
            return _isCurrencyConversionWarningRequired;
        }

        public boolean isCurrencyConversionWarningShown() {
            return _isCurrencyConversionWarningShown;
        }

        public void setCurrencyConversionWarningShown(boolean currencyConversionWarningShown) {
            _isCurrencyConversionWarningShown = currencyConversionWarningShown;
        }

        /**
         * Write order must stay in step with the parcel constructor above.
         */
        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);

            writer.writeSerializable(_costCategory);
            writer.writeInt(_priceListId);
            writer.writeString(_name);
            writer.writeString(_description);
            writer.writeSerializable(_quantity);
            writer.writeSerializable(_rate);

            writer.writeBool(_isCurrencyConversionWarningRequired);
            writer.writeBool(_isCurrencyConversionWarningShown);
        }
    }

    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        public DataHolder(DataHolder toClone) {
            super(toClone);
        }

        /**
         * Picks the seed from the intent in a fixed priority: price list item first, then estimate
         * item, then estimate source.
         */
        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent dataIntent) {

            EstimateSource estimateSource = (EstimateSource) dataIntent.getSerializableExtra(INTENT_ESTIMATE_SOURCE);
            EstimateItem estimateItem = (EstimateItem) IntentHelper.getParcelableExtra(dataIntent, INTENT_ESTIMATE_ITEM);
            PriceListItem priceListEntry = (PriceListItem) IntentHelper.getParcelableExtra(dataIntent, INTENT_PRICE_LIST_ITEM);

            if (priceListEntry != null) {
                return new UIDataHolder(priceListEntry);
            } else if (estimateItem != null) {
                return new UIDataHolder(estimateItem);
            } else if (estimateSource != null) {
                // With only an estimate source, the default item id and name come from the
                // static-data category that matches the source's cost category.
                EstimateItemCategory category = context.getStaticData().getEstimateItemCategory(estimateSource.getCostCategory());
                return new UIDataHolder(estimateSource, category.getDefaultItemId(), category.getDefaultItemName());
            } else {
                // An intent carrying none of the three extras is rejected, and its extras are
                // written into the message for logging.
                throw new IllegalArgumentException("Unexpected intent: " + Tools.getBundleInfoForLog(dataIntent.getExtras()));
            }
        }
    }

    public static class DataSource extends AbstractDataSourceWithWO<DataHolder> {

        public DataSource(Intent intent) {
            super(PersistIsLoadedState.ReLoadAfterRestore, intent);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        /**
         * Nothing beyond the base class's work is loaded here; the holder is returned unchanged.
         */
        @Override
        public DataHolder loadDataImplImpl(DataHolder dataHolder, boolean tryGetCachedData,
                                              DataSourceLoadingContext loadingContext)
                throws Exception {
            return dataHolder;
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    /**
     * Keys written by the private show() and read by createDataHolder and init.
     */
    private static final String INTENT_ESTIMATE_SOURCE = "estimateSource";
    private static final String INTENT_PRICE_LIST_ITEM = "priceListItem";
    private static final String INTENT_ESTIMATE_ITEM = "estimateItem";

    private DefaultEditFieldLayout _descriptionView;
    private DefaultEditFieldLayout _quantityView;
    private DefaultEditFieldLayout _rateView;
    private HorizontalLabelValueLayout _totalView;
    private HorizontalLabelValueLayout _categoryView;
    private HorizontalLabelValueLayout _itemView;

    /**
     * True when the intent carries no estimate item; this drives the title and whether save()
     * keeps the item's ids.
     */
    private boolean _addScenario;
    private EstimateItem _estimateItem;

    /**
     * launch this activity in add-scenario
     */
    public static void show(MibetroUiContext context, StorageId woId, EstimateSource estimateSource) {
        show(context, woId, estimateSource, null, null);
    }

    /**
     * launch this activity with data taken from the price list item
     */
    public static void show(MibetroUiContext context, StorageId woId, PriceListItem priceListItem) {
        show(context, woId, null, priceListItem, null);
    }

    /**
     * launch this activity with data corresponding to the estimate item
     */
    public static void show(MibetroUiContext context, StorageId woId, EstimateItem estimateItem) {
        show(context, woId, null, null, estimateItem);
    }

    /**
     * Only non-null seeds are added, and each public overload passes exactly one, so
     * createDataHolder sees a single seed.
     */
    private static void show(MibetroUiContext context, StorageId woId, EstimateSource estimateSource, PriceListItem priceListItem, EstimateItem estimateItem ) {
        Intent intent = context.createIntent(WoEstimateLineItemEditActivity.class);
        IntentHelper.putWoId(intent, woId);
        if (priceListItem != null)
            IntentHelper.putExtra(intent, INTENT_PRICE_LIST_ITEM, priceListItem);
        if (estimateSource != null)
            intent.putExtra(INTENT_ESTIMATE_SOURCE, estimateSource);
        if (estimateItem != null)
            IntentHelper.putExtra(intent, INTENT_ESTIMATE_ITEM, estimateItem);
        context.startActivity(intent);
    }

    @Override
    public void init(Intent dataIntent) {
        super.init(dataIntent);
        // The estimate item is read again here, apart from the data holder, so that save() can
        // reuse its local and server ids.
        _estimateItem = (EstimateItem) IntentHelper.getParcelableExtra(dataIntent, INTENT_ESTIMATE_ITEM);
        _addScenario = (_estimateItem == null);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        // The title resource depends on whether an item is being added or edited.
        return StaticTitleProvider.fromResId(_addScenario ? 2131821976 : 2131821979);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_estimate_edit_item);
        _categoryView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_category);
        _itemView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_name);
        _descriptionView = (DefaultEditFieldLayout) findViewById(R.id.wo_estimate_item_description);

        _quantityView = (DefaultEditFieldLayout) findViewById(R.id.wo_estimate_item_quantity);
        // Select-all on focus lets a typed number replace the prefilled value instead of being
        // appended to it.
        _quantityView.setDecimalInputFilter(DecimalInputFilter.createCostQuantityFilter(getMibetroContext(), true));
        _quantityView.setSelectAllOnFocus(true);

        _rateView = (DefaultEditFieldLayout) findViewById(R.id.wo_estimate_item_rate);
        _rateView.setDecimalInputFilter(DecimalInputFilter.createCostPriceFilter(getMibetroContext(), 4));
        _rateView.setSelectAllOnFocus(true);

        _totalView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_amount);
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        _categoryView.setLabel(2131821956);
        _categoryView.setValue(uiDataHolder.getCostCategory().getPluralName());
        _categoryView.setValueGravity(Gravity.END);

        _itemView.setLabel(2131821962);
        _itemView.setValue(uiDataHolder.getName());
        _itemView.setValueGravity(Gravity.END);

        _descriptionView.setLabel(2131820778);
        _descriptionView.setValue(uiDataHolder.getDescription());
        _descriptionView.setValueGravity(Gravity.END);

        // The amount watcher is detached while the values are set programmatically
        _quantityView.setLabel(2131821891);
        // Without detaching, each setValue would fire afterTextChanged, which runs fillDataHolder
        // and copies the fields, some still unfilled, back into the holder in the middle of
        // filling.
        _quantityView.removeTextChangedListener(_amountWatcher);
        _quantityView.setValue(getString(LS.formatDecimalQuantity(uiDataHolder.getQuantity())));
        _quantityView.addTextChangedListener(_amountWatcher);
        _quantityView.setValueGravity(Gravity.END);

        _rateView.setLabel(2131821892);
        _rateView.removeTextChangedListener(_amountWatcher);
        _rateView.setValue(getString(LS.formatRateForEditing(uiDataHolder.getRate())));
        _rateView.addTextChangedListener(_amountWatcher);
        _rateView.setValueGravity(Gravity.END);

        _totalView.setLabel(2131821896);
        // Filled after quantity and rate so that the total matches the values just shown.
        fillAmount(uiDataHolder);
        _totalView.setValueGravity(Gravity.END);

        // The flag is set before the alert and is kept in the parcelled holder, so refilling the
        // UI or restoring the activity does not show the alert again.
        if (uiDataHolder.isCurrencyConversionWarningRequired() && !uiDataHolder.isCurrencyConversionWarningShown()) {
            uiDataHolder.setCurrencyConversionWarningShown(true);
            Currency everywhere = getMibetroContext().getStaticData()
                    .getCurrencyOrUnknown(dataHolder.getWorkOrder().getCurrencyContext().getCurrencyId());
            alert(LS.fromResId(2131821970, everywhere.getFullName(), everywhere.getFullName()));
        }
    }

    /**
     * Formats the UI holder's computed amount in the currency context of the loaded work order.
     */
    private void fillAmount(UIDataHolder uiDataHolder) {
        _totalView.setValue(LS.formatMoney(uiDataHolder.getAmount(), getDataHolder().getWorkOrder().getCurrencyContext()));
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        // Copies the three editable fields back into the UI holder; category, price list id and
        // name are not editable here.
        dataHolder.setDescription(_descriptionView.getValue());
        dataHolder.setQuantity(_quantityView.getBigDecimalValue());
        dataHolder.setRate(_rateView.getBigDecimalValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder vb) {
        super.fillValidationMessageBuilder(dataHolder, vb);

        // Only the first failing check reports: description, then rate, then quantity. Rate and
        // quantity are checked through their raw text, so an empty field is caught even though
        // getAmount would treat a null value as zero.
        if (StringTools.isEmpty(dataHolder.getDescription())) {
            vb.addWarning(2131821971);
        }
        else if ( StringTools.isEmpty(_rateView.getValue())) {
            vb.addEmptyWarning(2131821892);
        } else if ( StringTools.isEmpty(_quantityView.getValue())) {
            vb.addEmptyWarning(2131821891);
        }
    }

    @Override
    public void save(UIDataHolder dataHolder) {
        EstimateItem estimateItem;

        // When editing, the existing item's local and server ids are kept; when adding, both are
        // 0.
        estimateItem = new EstimateItem((_addScenario ? 0 : _estimateItem.getLocalId()), (_addScenario ? 0 : _estimateItem.getServerId()),
                dataHolder.getCostCategory(), dataHolder.getPriceListId(),
                dataHolder.getName(), dataHolder.getDescription(), dataHolder.getQuantity(), dataHolder.getRate());

        // Nothing is saved here; the item is passed back to the estimate screen through compound
        // navigation.
        applyCompoundNavigation(new NavigateToCreateEstimate(estimateItem));
    }

    /**
     * Link to the activity realizing multi item estimate creation
     */
    public static class NavigateToCreateEstimate extends BaseSimpleTargetNavigation {
        /**
         * Item to deliver; it is parcelled together with the navigation.
         */
        private final EstimateItem _estimateItem;

        public NavigateToCreateEstimate(EstimateItem estimateItem) {
            super(WoMultiItemEstimateCreateActivity.class);
            _estimateItem = estimateItem;
        }

        /**
         * Reads the base state before the item, matching writeToParcel.
         */
        public NavigateToCreateEstimate(ParcelReader reader) {
            super(reader);
            _estimateItem = (EstimateItem) reader.readMibetroParcelable();
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext activity) {
            ((WoMultiItemEstimateCreateActivity) activity).onUpdateEstimateItem(_estimateItem);
            // The target must be a WoMultiItemEstimateCreateActivity, or the cast above throws;
            // NoNavigation means nothing moves on after the item is handed over.
            return CompoundNavigation.NavigationKind.NoNavigation;
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            // Base state first and the item second, as the parcel constructor expects.
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_estimateItem);
        }
    }

    @Override
    public DataSource createDataSource(Intent dataIntent) {
        // Called by the base activity with the launch intent, which carries the work order id put
        // in by show().
        return new DataSource(dataIntent);
    }

    /**
     * Runs after each edit of quantity or rate. The fields are copied into the holder first, so
     * the clone passed to fillAmount reflects the new text; for example, typing quantity 3 with
     * rate 2.50 shows a total of 7.50.
     */
    private final TextWatcher _amountWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            WoEstimateLineItemEditActivity.this.fillDataHolder();
            fillAmount(getUiDataHolderClone());
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };

}

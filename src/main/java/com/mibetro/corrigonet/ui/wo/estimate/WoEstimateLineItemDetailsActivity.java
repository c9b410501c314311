/*
 * Shows a read-only screen with the details of one estimate line item of a work order. show() puts
 * the item's StorageId into the launch intent. DataSource reads that id, wraps a WOChildDataSource
 * for the WoEstimateItem, loads it through the loading context and attaches its holder to the
 * returned DataHolder. onFillUI then reads the item and its work order to fill six label/value
 * rows. The child source is written to and read back from parcels together with the base state, so
 * it can be rebuilt after a restore.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.content.Intent;
import android.view.Gravity;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.corrigonet.ui.wo.WOChildDataSource;
import com.mibetro.corrigonet.wo.WoEstimateItem;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public class WoEstimateLineItemDetailsActivity extends ActivityWithDataSource<WoEstimateLineItemDetailsActivity.DataSource, WoEstimateLineItemDetailsActivity.DataHolder> {

    /**
     * Loads the screen's data by delegating to one child source that fetches the estimate item by
     * its id.
     */
    public static class DataSource extends AbstractDataSource<DataHolder> {
        /**
         * Child source for the estimate item; created from the intent id or restored from a
         * parcel, and owned by this data source.
         */
        private WOChildDataSource<WoEstimateItem> _estimateItemDataSource;

        public DataSource(Intent intent) {
            super(PersistIsLoadedState.ReLoadAfterRestore);
            // The id comes from the extra that show() writes under INTENT_ESTIMATE_ITEM_ID; if the
            // extra is absent the cast yields null and that null is passed on to the child source.
            StorageId id = (StorageId) intent.getSerializableExtra(INTENT_ESTIMATE_ITEM_ID);
            _estimateItemDataSource = new WOChildDataSource<WoEstimateItem>(id, WoEstimateItem.class, true);
        }


        /**
         * Restore constructor: the base state is read first and then the child source, in the same
         * order writeToParcel writes them, so the two must be changed together.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
            _estimateItemDataSource = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            // Base state must come before the child source to match the restore constructor's read
            // order.
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_estimateItemDataSource);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataImpl(DataHolder dataHolder, boolean tryGetCachedData,
                                          DataSourceLoadingContext loadingContext)
                throws Exception {
            // The child is loaded first so that its holder is filled before it is attached to the
            // result; tryGetCachedData is forwarded unchanged.
            loadingContext.loadDataSource(_estimateItemDataSource, tryGetCachedData);
            DataHolder result = createDataHolder(dataHolder);
            // The result keeps a reference to the child's holder, and getChild() later reads the
            // item through it.
            result.setEstimateItemDataHolder(_estimateItemDataSource.getDataHolder());
            return result;
        }
    }

    /**
     * Carries the loaded estimate item to onFillUI by way of the child source's holder.
     */
    public static class DataHolder extends AbstractDataHolder {
        private WOChildDataSource.DataHolder<WoEstimateItem> _estimateItemDataHolder;

        public DataHolder() {
        }

        public DataHolder(DataHolder toClone) {
            super(toClone);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        /**
         * Precondition: setEstimateItemDataHolder must have been called, as loadDataImpl does;
         * otherwise the field is null and this call throws.
         */
        public WoEstimateItem getChild() {
            return _estimateItemDataHolder.getChild();
        }

        public void setEstimateItemDataHolder(WOChildDataSource.DataHolder<WoEstimateItem> estimateItemDataHolder) {
            _estimateItemDataHolder = estimateItemDataHolder;
        }
    }

    /**
     * Intent key shared by show(), which writes the id, and the DataSource constructor, which
     * reads it.
     */
    private static final String INTENT_ESTIMATE_ITEM_ID = "estimateItemId";

    private HorizontalLabelValueLayout _categoryView;
    private HorizontalLabelValueLayout _itemView;
    private HorizontalLabelValueLayout _descriptionView;
    private HorizontalLabelValueLayout _quantityView;
    private HorizontalLabelValueLayout _rateView;
    private HorizontalLabelValueLayout _totalView;

    public WoEstimateLineItemDetailsActivity() {
    }

    /**
     * Starts the details screen for the item identified by id; the activity's data source loads
     * the item itself, so only the id travels in the intent.
     */
    public static void show(BaseActivity activity, StorageId id) {
        Intent intent = new Intent(activity, WoEstimateLineItemDetailsActivity.class);
        intent.putExtra(INTENT_ESTIMATE_ITEM_ID, id);
        activity.startActivity(intent);
    }

    @Override
    public void init(Intent dataIntent) {
        super.init(dataIntent);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        // The title comes from a fixed resource and does not depend on the loaded data.
        return StaticTitleProvider.fromResId(2131821981);
    }

    @Override
    public void createUI() {
        // Binds the six rows that onFillUI fills; this must run before onFillUI, since that method
        // uses these fields without null checks.
        setContentView(R.layout.wo_estimate_item);
        _categoryView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_category);
        _itemView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_name);
        _descriptionView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_description);
        _quantityView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_quantity);
        _rateView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_rate);
        _totalView = (HorizontalLabelValueLayout) findViewById(R.id.wo_estimate_item_amount);
    }

    @Override
    public void onFillUI(DataHolder dataHolder) {
        super.onFillUI(dataHolder);

        // The work order supplies the currency context used for both the rate row and the total
        // row.
        WorkOrder wo = dataHolder.getChild().getWorkOrder();

        _categoryView.setLabel(2131821956);
        _categoryView.setValue(dataHolder.getChild().getCostCategory().getPluralName());
        _categoryView.setValueGravity(Gravity.END);

        _itemView.setLabel(2131821962);
        _itemView.setValue(dataHolder.getChild().getName());
        _itemView.setValueGravity(Gravity.END);

        _descriptionView.setLabel(2131820777);
        _descriptionView.setValue(dataHolder.getChild().getComment());
        _descriptionView.setValueGravity(Gravity.END);

        _quantityView.setLabel(2131821891);
        // Quantity is shown with the shared decimal-quantity formatting from LS.
        _quantityView.setValue(LS.formatDecimalQuantity(dataHolder.getChild().getQuantity()));
        _quantityView.setValueGravity(Gravity.END);

        _rateView.setLabel(2131821892);
        // Rate is formatted in the work order's currency context.
        _rateView.setValue(LS.formatRate(dataHolder.getChild().getRate(), wo.getCurrencyContext()));
        _rateView.setValueGravity(Gravity.END);

        _totalView.setLabel(2131821896);
        // The total shows the item's stored subtotal; it is not recalculated here from quantity
        // and rate.
        _totalView.setValue(LS.formatMoney(dataHolder.getChild().getSubTotal(), wo.getCurrencyContext()));
        _totalView.setValueGravity(Gravity.END);
    }

    @Override
    public DataSource createDataSource(Intent dataIntent) {
        // Called by the base activity with the launch intent; the returned source reads the item
        // id from it.
        return new DataSource(dataIntent);
    }
}

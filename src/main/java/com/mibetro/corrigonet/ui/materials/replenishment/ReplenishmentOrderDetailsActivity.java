/*
 * Shows one replenishment order fetched from the server and lets the user start receiving its
 * outstanding lines. show() starts the screen with the order id and the caller's class. The nested
 * DataSource sends a ReplenishmentOrderDetailsMessage for that id and stores the parsed order in a
 * DataHolder, which onFillUI turns into label/value rows plus one row per line item still owed.
 * The save button and the action-bar entry both call onReceive, which copies order data into a
 * TransactionDataHolder and opens ReceiveDetailsActivity, or shows an alert when nothing remains.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.corrigonet.ui.materials.transaction.ReceiveDetailsActivity;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseStockLocationStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransactionDataHolder;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransferWizard;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransferWizardConfig;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;
import java.util.List;

public class ReplenishmentOrderDetailsActivity
        extends ActivityWithDataSource<ReplenishmentOrderDetailsActivity.DataSource, ReplenishmentOrderDetailsActivity.DataHolder> {


    /**
     * Intent extra keys shared by show(), init() and the DataSource constructor; renaming the key
     * on one side alone loses the value.
     */
    private static final String INTENT_ORDER_ID = "orderId";
    private final static String INTENT_SRC_ACTIVITY = "srcActivity";

    private LinearListView _listItemsContainer;
    protected Button _saveBtn;

    private HorizontalLabelValueLayout _orderNumber;
    private HorizontalLabelValueLayout _stockLocation;
    private HorizontalLabelValueLayout _status;
    private HorizontalLabelValueLayout _supplierField;
    private HorizontalLabelValueLayout _poNumber;

    private HeaderView _header;
    /**
     * Class of the screen that called show(); it is read back in init() and passed to
     * TransferWizardConfig when receiving starts.
     */
    private Class<? extends BaseActivity> _srcActivity;

    public static void show(MibetroUiContext context, int orderId) {
        Intent i = context.createIntent(ReplenishmentOrderDetailsActivity.class);
        i.putExtra(INTENT_ORDER_ID, orderId);
        // The caller's class goes in as a Serializable extra, which is why init() reads it with
        // getSerializableExtra and an unchecked cast.
        i.putExtra(INTENT_SRC_ACTIVITY, context.getClass());
        context.startActivity(i);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821553);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _srcActivity = (Class<? extends BaseActivity>) intent.getSerializableExtra(INTENT_SRC_ACTIVITY);
    }

    /**
     * Builds the view tree only; every label and value stays blank until onFillUI runs with loaded
     * data. Views are added in this order: supplier, order number, PO number, stock location,
     * status, items header, item rows, button.
     */
    @Override
    public void createUI() {
        ScrollView scroll = new ScrollView(this);
        LinearListView list = FieldFactory.getLinearListView(scroll);

        _supplierField = FieldFactory.getHorizontalLabelValueLayout(list);
        _orderNumber = FieldFactory.getHorizontalLabelValueLayout(list);
        _poNumber = FieldFactory.getHorizontalLabelValueLayout(list);
        _stockLocation = FieldFactory.getHorizontalLabelValueLayout(list);
        _status = FieldFactory.getHorizontalLabelValueLayout(list);

        _header = FieldFactory.getHeaderField(list);
        _header.setText(LS.fromResId(2131821566));

        _listItemsContainer = FieldFactory.getLinearListView(list);
        // Dividers go between item rows only, not before the first or after the last.
        _listItemsContainer.setSupportShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        _saveBtn = FieldFactory.getNativeButton(list);

        list.addView(_supplierField);
        list.addView(_orderNumber);
        list.addView(_poNumber);
        list.addView(_stockLocation);
        list.addView(_status);
        list.addView(_header);
        list.addView(_listItemsContainer);
        list.addView(_saveBtn);
        scroll.addView(list);
        setContentView(scroll);
    }

    /**
     * One row per line item showing its name and the quantity still to receive, ordered minus
     * received; ordered 10 and received 4 shows 6.
     */
    private View buildLineItem(ViewGroup parent, ReplenishmentOrderItem item) {
        HorizontalLabelValueIconLayout layout = FieldFactory.getHorizontalLabelValueArrowLayout(parent);
        layout.setLabel(item.getDisplayableName());
        layout.setValue(LS.formatDecimalQuantity(item.getQuantityRemaining()));
        layout.setLabelAndSmallValueWeights();
        return layout;
    }

    @Override
    public void onFillUI(DataHolder dataHolder) {
        super.onFillUI(dataHolder);

        ReplenishmentOrder o = dataHolder.getReplenishmentOrder();
        _supplierField.setLabel(2131821540);
        _supplierField.setValue(o.getSupplierName());
        _orderNumber.setLabel(2131821533);
        _orderNumber.setValue(o.getOrderNumber());
        _poNumber.setLabel(2131821535);
        _poNumber.setValue(o.getPoNumber());
        _stockLocation.setLabel(2131821539);
        _stockLocation.setValue(o.getStockLocationName());
        _status.setLabel(2131820878);
        _status.setValue(o.getStatusName());
        // Clearing first keeps each fill from stacking new rows on top of those from an earlier
        // fill.
        _listItemsContainer.removeAllViews();
        // Only items still awaiting receipt are listed
        for (ReplenishmentOrderItem item : o.getItems()) {
        	if (item.getQuantityRemaining().compareTo( BigDecimal.ZERO)>0){
        		_listItemsContainer.addView(buildLineItem(_listItemsContainer, item));
        	}
        }

        _saveBtn.setText(2131821527);
        // The listener is reattached on every fill and reads the order from the data holder at
        // click time, so it acts on the latest loaded order.
        _saveBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onReceive();
            }
        });
    }

    /**
     * Builds a receive transaction from the currently loaded order. The order's stock location
     * becomes the destination and carries the order's currency context, which is also set on the
     * holder itself. The supplier is wrapped in a plain BaseOnlineListDataObject with just its id
     * and name. Order id, order number and PO number are passed along unchanged.
     */
    private void onReceive() {
        ReplenishmentOrder o = getDataHolder().getReplenishmentOrder();
        TransferWizard.Config config = TransferWizardConfig.getReceiveConfig(_srcActivity, false);
        TransactionDataHolder dataHolder = new TransactionDataHolder(config);

        BaseStockLocationStep.StockLocation stockLocation = new BaseStockLocationStep.StockLocation();
        stockLocation.setServerId(o.getStockLocationId());
        stockLocation.setDisplayableName(o.getStockLocationName());
        stockLocation.setCurrencyContext(o.getCurrencyContext());

        dataHolder.setDstStockLocation(stockLocation);
        dataHolder.setCurrencyContext(stockLocation.getCurrencyContext());

        BaseOnlineListDataObject supplier = new BaseOnlineListDataObject();
        supplier.setServerId(o.getSupplierId());
        supplier.setDisplayableName(o.getSupplierName());

        dataHolder.setSupplier(supplier);

        dataHolder.setOrderId(o.getServerId());
        dataHolder.setOrderNumber(o.getOrderNumber());
        dataHolder.setPoNumber(o.getPoNumber());

        List<ReplenishmentOrderItem> items = o.getItems();

        // Products are numbered by their position in the full item list plus one, so fully
        // received lines that are skipped leave gaps: with remaining quantities 2, 0 and 5 the
        // wrappers get numbers 1 and 3.
        for (int i = 0; i < items.size(); i++) {
            ReplenishmentOrderItem item = items.get(i);
        	if (item.getQuantityRemaining().compareTo( BigDecimal.ZERO)>0){
                ProductStep.ProductWrapper pw = new ProductStep.ProductWrapper(i + 1, item);
                dataHolder.setProduct(pw);
        	}
        }

        // If the holder ends up with no products, for example because every line is already fully
        // received, an alert is shown instead of the receive screen.
        if (dataHolder.getProducts().size() > 0) {
            ReceiveDetailsActivity.show(this, dataHolder, false);
        } else {
            alert(2131821549);
        }
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);

        // Second entry point into the same receive flow as the save button.
        menuBuilder.addToActionBar(2131821527, R.drawable.ic_menu_receive_products, new ActivityAction<ReplenishmentOrderDetailsActivity>() {
            @Override
            public void onAction(ReplenishmentOrderDetailsActivity activity) {
                activity.onReceive();
            }
        });
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }


    /**
     * Loads a single order by id; the id is kept in the parcel so a restored data source can load
     * the same order again.
     */
    public static class DataSource extends AbstractDataSource<DataHolder> {

        private final int _orderId;

        public DataSource(Intent intent) {
            super(PersistIsLoadedState.ReLoadAfterRestore);
            // A missing extra gives order id 0, which is then sent to the server as is.
            _orderId = intent.getIntExtra(INTENT_ORDER_ID, 0);
        }

        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
            _orderId = parcelReader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeInt(_orderId);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataImpl(
                DataHolder oldDataHolder, boolean isCacheValid,
                DataSourceLoadingContext loadingContext) throws Exception {
            // The order is read right after sendMessageOnline returns, so that call must have
            // completed the exchange and run handleResponse; otherwise getOrder would still be
            // null.
            ReplenishmentOrderDetailsMessage message = new ReplenishmentOrderDetailsMessage(_orderId);
            loadingContext.getMessageManager().sendMessageOnline(message);

            // The new holder is built from the previous one through createDataHolder and then
            // given the freshly fetched order.
            DataHolder holder = createDataHolder(oldDataHolder);
            holder.setReplenishmentOrder(message.getOrder());
            return holder;
        }
    }

    public static class DataHolder extends AbstractDataHolder {

        private ReplenishmentOrder _replenishmentOrder;

        public DataHolder() {
        }

        /**
         * Copy constructor; the order comes through SerializationUtils.cloneViaParcel instead of
         * taking the source's reference directly.
         */
        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
            _replenishmentOrder = SerializationUtils.cloneViaParcel(dataHolder._replenishmentOrder);
        }

        /**
         * Must read in the same order writeToParcel writes: base state first, then the order.
         */
        private DataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _replenishmentOrder = (ReplenishmentOrder) parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_replenishmentOrder);
        }

        public ReplenishmentOrder getReplenishmentOrder() {
            return _replenishmentOrder;
        }

        public void setReplenishmentOrder(ReplenishmentOrder replenishmentOrder) {
            _replenishmentOrder = replenishmentOrder;
        }
    }
}

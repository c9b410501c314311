/*
 * Shows the replenishment orders held by a data source that the caller has already loaded. The
 * data source travels through the launching intent. init reads it back, and createDataSource
 * returns that same instance instead of building a new one. createUI adds a fixed stock location
 * row when the data source was built for a single location. Each row shows supplier, order number,
 * status and location, and tapping a row opens that order's details.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public class ReplenishmentOrdersListActivity extends BaseFilteredListActivity<ReplenishmentOrder,
        ReplenishmentOrdersDataSource,
        SimpleOnlineListDataHolder<ReplenishmentOrder>> {

    /**
     * Intent extra key under which show stores the data source and init reads it back.
     */
    private static final String INTENT_DATA_SOURCE = "dataSource";

    /**
     * Set in init from the intent. createUI and createDataSource both read it, so init must run
     * before either of them.
     */
    private ReplenishmentOrdersDataSource _dataSource;

    public ReplenishmentOrdersListActivity() {
        super(R.layout.replenishment_orders_list);
    }

    public static void show(MibetroUiContext context, ReplenishmentOrdersDataSource dataSource) {
        Intent intent = context.createIntent(ReplenishmentOrdersListActivity.class);
        IntentHelper.putExtra(intent, INTENT_DATA_SOURCE, dataSource);
        context.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _dataSource = IntentHelper.getParcelableExtra(intent, INTENT_DATA_SOURCE);
    }

    @Override
    public void createUI() {
        super.createUI();
        HorizontalLabelValueIconLayout stockLocationTV = (HorizontalLabelValueIconLayout) findViewById(R.id.ro_list_stock_location);
        // The row is made visible and filled from the data source's default item only for a single
        // location. Otherwise its visibility is left as the layout defines it.
        if (_dataSource.isSingleStockLocation()) {
            stockLocationTV.setVisibility(View.VISIBLE);
            stockLocationTV.setLabel(R.string.stockLocationLabel);
            stockLocationTV.setValue(_dataSource.getDefaultItem().getDisplayableName());
        }
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<ReplenishmentOrder>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.replenishmentOrders);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.replenishment_order_list_item, parent, false);
    }

    @Override
    public void fillItemView(View view, ReplenishmentOrder record, int position) {
        TextView supplierNameTW = (TextView) view.findViewById(R.id.ro_list_item_name);
        TextView orderNumberTW = (TextView) view.findViewById(R.id.ro_list_item_number);
        TextView statusTW = (TextView) view.findViewById(R.id.ro_list_item_status);
        TextView stockLocationTW = (TextView) view.findViewById(R.id.ro_list_item_stock_location);

        // An empty supplier or location name sets its view to GONE, so rows without one take no
        // extra space. Order number and status are always set.
        supplierNameTW.setVisibility(StringTools.isEmpty(record.getSupplierName()) ? View.GONE : View.VISIBLE);
        supplierNameTW.setText(record.getSupplierName());
        orderNumberTW.setText(record.getOrderNumber());
        statusTW.setText(record.getStatusName());
        stockLocationTW.setVisibility(StringTools.isEmpty(record.getStockLocationName()) ? View.GONE : View.VISIBLE);
        stockLocationTW.setText(record.getStockLocationName());
    }

    @Override
    public void onClick(ReplenishmentOrder listItem, int position) {
        ReplenishmentOrderDetailsActivity.show(this, listItem.getServerId());
    }

    @Override
    public ReplenishmentOrdersDataSource createDataSource(Intent intent) {
        return _dataSource;
    }
}

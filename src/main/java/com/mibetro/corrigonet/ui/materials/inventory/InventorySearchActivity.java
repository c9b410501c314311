/*
 * Shows a searchable, sortable list of inventory products fetched from the server and lets the
 * user fill the search from a scanned barcode. The nested DataSource builds an
 * InventoryProductsListMessage carrying its current SortOrder, which adds the sort key to the XML
 * request, and the base list activity renders each returned InventoryProduct through
 * createItemView and fillItemView. The sort order and the search filter state are kept in user
 * settings: createDataSource restores both when the screen is built, validateFiltersAndLoadData
 * saves the filters after each filtered load, and onChangeSortOrder saves the sort before
 * reloading.
 */
package com.mibetro.corrigonet.ui.materials.inventory;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.barcode.ZXingHelper;
import com.mibetro.enterprise.R;

public class InventorySearchActivity extends BaseFilteredListActivity<InventoryProduct, InventorySearchActivity.DataSource, InventorySearchActivity.DataHolder> {
    private static final int BARCODE_REQUEST_CODE = RequestCodes.PRODUCT_SEARCH_SCAN_BARCODE;
    /**
     * Both keys append the fully qualified class name to a fixed prefix, which keeps this screen's
     * stored sort order and filters apart from keys built the same way for other classes.
     */
    private static final String SETTINGS_KEY_SORT_ORDER = "__sort_order__" + InventorySearchActivity.class.getName();
    private static final String SETTINGS_KEY_UI_FILTERS = "__ui_filter__" + InventorySearchActivity.class.getName();

    public static class DataHolder extends BaseOnlineListDataHolder<InventoryProduct> {
        public DataHolder() { }

        public DataHolder(DataHolder source) {
            super(source);
        }

        public DataHolder(ParcelReader parcelReader) {
            super(parcelReader);
        }
    }

    public static class DataSource extends BaseOnlineListDataSource<InventoryProduct, InventoryProductsListMessage, DataHolder> {
        /**
         * Starts at ProductName; createDataSource then overwrites it with the saved order, or with
         * ProductName again when nothing is saved.
         */
        private SortOrder _sortOrder = SortOrder.ProductName;

        /**
         * Reads the sort order right after the base state, matching writeToParcelBeforeFilter,
         * which writes it right after its own base call; the two must change together.
         */
        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
            _sortOrder = parcelReader.readSerializable();
        }

        public DataSource() {
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter parcelWriter) {
            super.writeToParcelBeforeFilter(parcelWriter);
            parcelWriter.writeSerializable(_sortOrder);
        }

        public void setSortOrder(SortOrder sortOrder) {
            _sortOrder = sortOrder;
        }

        @Override
        public InventoryProductsListMessage createMessage() {
            // A new message is built for each request from the current sort order, so setSortOrder
            // only takes effect on the next load.
            return new InventoryProductsListMessage(_sortOrder);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            return DataFiltersContainer.createSearch();
        }
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.product_search);
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflaterWrapper, ViewGroup parent, int viewType) {
        return inflaterWrapper.inflate(R.layout.inventory_product_list_item, parent, false);
    }

    @Override
    public void fillItemView(View itemView, InventoryProduct invProduct, int position) {
        TextView productName = (TextView) itemView.findViewById(R.id.inventory_product_list_item_name);
        TextView productID = (TextView) itemView.findViewById(R.id.inventory_product_list_item_id);
        TextView quantity = (TextView) itemView.findViewById(R.id.inventory_product_list_item_quantity);
        TextView stockLocation = (TextView) itemView.findViewById(R.id.inventory_product_list_item_stock_location);
        TextView bin = (TextView) itemView.findViewById(R.id.inventory_product_list_item_bin);
        View binContainer = itemView.findViewById(R.id.inventory_product_list_item_bin_container);
        View arrow = itemView.findViewById(R.id.inventory_product_list_item_arrow);

        productName.setText(getString(invProduct.getDisplayableName()));
        productID.setText(invProduct.getNumber());
        // The quantity is formatted first; when the product has a unit, the format "%1$s %2$s"
        // turns it into the formatted number, a space and the unit abbreviation, using the
        // context's format locale.
        String quantityStr = getString(LS.formatDecimalQuantity(invProduct.getQuantity()));
        if (!StringTools.isEmpty(invProduct.getUnit())) {
            quantityStr = String.format(getMibetroContext().getFormatLocale(),
                                        "%1$s %2$s", quantityStr, invProduct.getUnitAbbr());
        }
        quantity.setText(quantityStr);
        stockLocation.setText(invProduct.getStockLocation());
        bin.setText(invProduct.getBin());
        // The whole bin row is hidden when StringTools reports the bin as empty, rather than
        // showing a blank label.
        binContainer.setVisibility(StringTools.isEmpty(invProduct.getBin()) ? View.GONE : View.VISIBLE);
        // Items have no details screen, so the arrow stays hidden
        arrow.setVisibility(View.GONE);
    }

    @Override
    public LS getNoDataText() {
        return LS.fromResId(R.string.no_products_found);
    }

    @Override
    public void onClick(InventoryProduct invProduct, int position) {
        // No action on item click
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        menu.addToActionBar(R.string.barcode, R.drawable.ic_menu_qr_code, new ActivityAction<InventorySearchActivity>() {
            @Override
            public void onAction(InventorySearchActivity activity) {
                // Typing a code by hand in the scanner is offered only when the session does not
                // force scan actions.
                boolean allowedManualInput = !activity.getMibetroContext().getSession().isForceScanActions();
                ZXingHelper.showScanBarcode(activity, BARCODE_REQUEST_CODE, allowedManualInput);
            }
        });
        menu.addToActionBar(R.string.sort_by, R.drawable.ic_action_sort_by_size, new ActivityAction<InventorySearchActivity>() {
            @Override
            public void onAction(InventorySearchActivity activity) {
                // The dialog lists only the inventory options, so Category is never offered here;
                // the choice comes back through OnChooseSortOrderListener, which receives the
                // activity as an argument instead of holding a reference to it.
                activity.showDialog(PersistentPickListDialog.createEnumDialog(R.string.sort_order, SortOrder.getInventorySortOptions(),
                                                                              false, new OnChooseSortOrderListener()));
            }
        });
        super.onCreateOptionsMenu(menu);
    }

    /**
     * Persists the choice first, then sets it on the data source before reloading, because
     * createMessage reads the sort order when the load builds its request; scrolling to the top
     * then shows the newly sorted list from its start.
     */
    private void onChangeSortOrder(SortOrder sortOrder) {
        getMibetroContext().getUserSettingsManager().set(SETTINGS_KEY_SORT_ORDER, sortOrder);
        getDataSource().setSortOrder(sortOrder);
        loadDataAndUpdateUI(LoadMode.REGULAR);
        scrollToTop();
    }

    @Override
    public void validateFiltersAndLoadData(FilterMode filterMode) {
        super.validateFiltersAndLoadData(filterMode);
        // Saving after the base call stores the filters just applied, which createDataSource reads
        // back the next time the screen is built.
        getDataSource().getDataFilters().saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS);

    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        // Only the barcode scan result is handled here; other request codes are left to the base
        // class call above.
        if (requestCode == BARCODE_REQUEST_CODE) {
            String barcode = ZXingHelper.getBarCodeFromZXingIntent(data);
            // An empty scan result only shows a warning and leaves the current filter and list as
            // they are.
            if (StringTools.isEmpty(barcode)) {
                warning(LS.fromResId(R.string.error_barcode_not_identified));
            } else {
                // A non-empty barcode becomes the search pattern and the search filter is switched
                // on, so the reload sends the scanned code as the search.
                SimpleDataFilter dataFilter = getDataSource().getDataFilters().getSearchFilter();
                ((FilterBySearchPatternDataHolder) dataFilter.getDataHolder()).setValue(barcode);
                dataFilter.setEnabledFromUi(Boolean.TRUE);
                loadDataAndUpdateUI();
                scrollToTop();
            }
        }
    }

    @Override
    public DataSource createDataSource(Intent data) {
        DataSource dataSource = new DataSource();
        // When restoring the saved filters fails, a fresh data source replaces the one that may
        // hold partly restored state.
        if (!dataSource.getDataFilters().restoreFiltersStateFromSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS)) {
            dataSource = new DataSource();//Discard UI filters
        }
        // A missing saved order falls back to ProductName, as on first use before any sort has
        // been chosen and stored.
        SortOrder sortOrder = (SortOrder) getMibetroContext().getUserSettingsManager().getSerializable(SETTINGS_KEY_SORT_ORDER);
        dataSource.setSortOrder(sortOrder == null ? SortOrder.ProductName : sortOrder);
        return dataSource;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public static class OnChooseSortOrderListener implements PersistentPickListDialog.OnItemClickListener<InventorySearchActivity, SortOrder> {
        @Override
        public void onClick(InventorySearchActivity activity, SortOrder sortOrder) {
            activity.onChangeSortOrder(sortOrder);
        }
    }

    /**
     * Requests the product list with the fixed values given to the base constructor and parses the
     * returned items as InventoryProduct.
     */
    public static class InventoryProductsListMessage extends SimpleOnlineListMessage<InventoryProduct> {
        private final SortOrder _sortOrder;

        private InventoryProductsListMessage(SortOrder sortOrder) {
            super("ipl", InventoryProduct.class, "p");
            _sortOrder = sortOrder;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            // The sort attribute is added only when a sort order is set; for StockLocation, for
            // example, it carries "sl", the value of its SortBy.
            if (_sortOrder != null) {
                request.attribute("sof", _sortOrder.getSortBy().getXmlAttrValue());
            }
        }
    }
}

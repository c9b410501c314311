/*
 * Lists catalog products that match one scanned barcode. It reuses the base product list model
 * with its filter controls placed inline. The data source adds one extra message filter that
 * carries the barcode, on top of the filters from the shared material data source.
 * ProductSearchListModel creates it after a successful scan.
 */
package com.mibetro.corrigonet.ui.materials;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.FilterByName;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import java.util.ArrayList;

public class BarcodeProductSearchListModel extends BaseProductSearchListModel {

    private BarcodeProductSearchListModel(final ParcelReader reader) {
        super(reader);
    }

    public BarcodeProductSearchListModel(final MaterialsCatalogSearchHandler handler, final DataSource dataSource) {
        // The button text comes from a fixed resource id, the same id ProductSearchListModel uses.
        super(OnlineSelectionListModel.UIFiltersPosition.INLINE, LS.fromResId(2131821627), handler, dataSource);
    }

    public static class DataSource extends BaseProductSearchListModel.BaseMaterialProductDataSource {

        /**
         * The raw barcode exactly as scanned; it is kept so it can be parceled and then sent in
         * every list request.
         */
        private final String _barcode;

        public DataSource(final CurrencyContext currencyContext, final String barcode) {
            super(currencyContext);
            _barcode = barcode;
        }

        private DataSource(final ParcelReader reader) {
            super(reader);
            _barcode = reader.readString();
        }

        @Override
        public void writeToParcelBeforeFilter(final ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            // Written after the parent's data, matching the order in which the reader constructor
            // reads it back.
            writer.writeString(_barcode);
        }

        @Override
        public void fillMessageFilters(final BaseContext context, final ArrayList<MessageFilter> filters) {
            super.fillMessageFilters(context, filters);
            // Keeps the parent's filters and appends a FilterByName that carries the barcode under
            // key "b".
            filters.add(new FilterByName(_barcode, "b"));
        }
    }
}

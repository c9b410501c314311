/*
 * Main product search list, with its filter controls shown before the list. It offers name and
 * manufacturer filters, plus a button that opens the barcode scanner. When the scan result comes
 * back, a barcode-specific data source is loaded in a background task. A
 * BarcodeProductSearchListModel sharing the same handler and currency context is then built and
 * shown. The model's own currency context is parceled after the base model's data so that this
 * flow still works after the activity is restored.
 */
package com.mibetro.corrigonet.ui.materials;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.ui.barcode.ZXingHelper;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchListModel extends BaseProductSearchListModel {
    /**
     * Also given to the data source, but kept here so the barcode data source can be built with
     * the same currency.
     */
    private final CurrencyContext _currencyContext;

    public ProductSearchListModel(MaterialsCatalogSearchHandler handler, CurrencyContext currencyContext) {
        // The filter button text uses the same fixed resource id as the barcode list.
        super(OnlineSelectionListModel.UIFiltersPosition.BEFORE_LIST, LS.fromResId(2131821627), handler, new DataSource(currencyContext));
        _currencyContext = currencyContext;
    }

    private ProductSearchListModel(final ParcelReader reader) {
        super(reader);
        _currencyContext = reader.readSerializable();
    }

    @Override
    public void writeToParcelImpl(final ParcelWriter writer) {
        super.writeToParcelImpl(writer);
        writer.writeSerializable(_currencyContext);
    }

    @Override
    public void createAdditionalFilterButtons(final List<Button> buttons, final ViewGroup viewGroup, final BaseActivity activity) {
        super.createAdditionalFilterButtons(buttons, viewGroup, activity);
        final Button scanBarcodeButton = FieldFactory.getNativeButton(viewGroup);
        scanBarcodeButton.setText(R.string.scan_barcode);
        scanBarcodeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // The scanner offers its manual entry button only when the session does not force
                // scan actions.
                final boolean showButtonEnter = !activity.getMibetroContext().getSession().isForceScanActions();
                ZXingHelper.showScanBarcode(activity, BARCODE_REQUEST_CODE, showButtonEnter);
            }
        });
        buttons.add(scanBarcodeButton);
    }

    @Override
    public boolean handleFiltersOkResult(final BaseActivity activity, final int requestCode, final Intent data) {
        // Only this model's barcode request code is handled here; any other request goes to the
        // superclass.
        if (requestCode == BARCODE_REQUEST_CODE) {
            final String barCode = ZXingHelper.getBarCodeFromZXingIntent(data);
            // An empty or missing barcode only shows a warning, and no search runs.
            if (StringTools.isEmpty(barCode)) {
                activity.warning(LS.fromResId(R.string.scan_barcode_failed));
            } else {
                activity.executeTask(new DelegatedUIActionAsyncTask() {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext context) throws Exception {
                        final BarcodeProductSearchListModel.DataSource dataSource = new BarcodeProductSearchListModel.DataSource(_currencyContext, barCode);
                        // Loads the barcode results inside the background task, before the list
                        // model that shows them is created.
                        context.loadDataSource(dataSource, false);
                        // Reuses this model's handler, so clicking a product in the barcode
                        // results behaves the same as in this list.
                        final BarcodeProductSearchListModel model = new BarcodeProductSearchListModel(getHandler(), dataSource);
                        return model.createShowListActivityInTask(context);
                    }
                });
            }
            return false;
        } else {
            return super.handleFiltersOkResult(activity, requestCode, data);
        }
    }

    public static class DataSource extends BaseProductSearchListModel.BaseMaterialProductDataSource {
        public DataSource(CurrencyContext currencyContext) {
            super(currencyContext);
        }

        private DataSource(final ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // Two name-type filters under keys "n" and "m", labelled name and manufacturer, in
            // that order.
            List filters = new ArrayList<>();
            filters.add(CommonDataFiltersFactory.createNameFilter(LS.fromResId(R.string.name), "n"));
            filters.add(CommonDataFiltersFactory.createNameFilter(LS.fromResId(R.string.manufacturer), "m"));
            return new DataFiltersContainer(filters);
        }
    }
}

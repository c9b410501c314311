/*
 * Lists products for a wizard step that arrives through the intent. The step supplies the title
 * and the data source, and a picked product goes back to the step's handleResult on a background
 * task. The action bar offers a sort order choice and barcode scanning, plus a filter toggle when
 * the data source has main filters. A scanned code becomes the search filter. If a search with
 * that code returns exactly one product, that product is chosen automatically, as if the user had
 * tapped it.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.barcode.ZXingHelper;
import com.mibetro.corrigonet.ui.materials.inventory.SortOrder;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseProductStep;
import com.mibetro.enterprise.R;

import java.util.List;

public class BaseProductListActivity extends BaseFilteredListActivity<BaseProductStep.Product,
        BaseProductStep.BaseDataSource<?>,
        SimpleOnlineListDataHolder<BaseProductStep.Product>> {

    /**
     * Intent extra key holding the parcelled wizard step that init reads back.
     */
    protected static final String INTENT_WIZARD_STEP = "wizardStep";
    private static final int BARCODE_REQUEST_CODE = RequestCodes.PRODUCT_SEARCH_SCAN_BARCODE;

    /**
     * Read in init. getTitleProvider, createDataSource, onClick and the barcode path all
     * dereference it, so init must run before them.
     */
    protected BaseProductStep<?> _wizardStep;

    public BaseProductListActivity() {
        super(R.layout.product_list);
    }


    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<BaseProductStep.Product>> getTitleProvider() {
        return _wizardStep.getTitleProvider();
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.product_list_item, parent, false);
    }

    @Override
    public void fillItemView(View view, final BaseProductStep.Product listItem, int position) {
        TextView tvProductName = (TextView) view.findViewById(R.id.product_list_item_name);
        TextView tvProductNumber = (TextView) view.findViewById(R.id.product_list_item_id);
        TextView tvProductCategory = (TextView) view.findViewById(R.id.product_list_item_category);

        // The displayable name is a localized value, so it is resolved to text with getString
        // before being set.
        tvProductName.setText(getString(listItem.getDisplayableName()));
        tvProductNumber.setText(listItem.getNumber());
        tvProductCategory.setText(listItem.getCategory());
    }

    @Override
    public void onClick(final BaseProductStep.Product listItem, int position) {
        // handleResult runs in the background with a loading context. The UI action it returns is
        // then executed on the UI side.
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dLContext) throws Exception {
                return _wizardStep.handleResult(dLContext, listItem, false);
            }
        });
    }

    @Override
    public LS getNoDataText() {
        return LS.fromResId(R.string.noProductFound);
    }

    /**
     * A static nested class captures no activity instance. The dialog passes the current activity
     * into onClick, which then changes that activity's sort order.
     */
    public static class OnChooseSortOrderListener implements PersistentPickListDialog.OnItemClickListener<BaseProductListActivity, SortOrder> {
        @Override
        public void onClick(BaseProductListActivity baseActivity, SortOrder sortOrder) {
            baseActivity.onChangeSortOrder(sortOrder);
        }
    }

    /**
     * Sets the new order on the existing data source and reloads it. It then scrolls to the top,
     * because the old scroll position referred to the previous ordering.
     */
    private void onChangeSortOrder(SortOrder sortOrder) {
        getDataSource().setSortOrder(sortOrder);
        loadDataAndUpdateUI(LoadMode.REGULAR);
        scrollToTop();
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The filter toggle is added only when at least one main filter exists. For example, 0
        // main filters means no toggle item.
        if (getDataSource().getDataFilters().getMainFilters().size() > 0) {
            menuBuilder.addToggleFilterMenuItem();
        }

        menuBuilder.addToActionBar(R.string.sortBy, R.drawable.ic_action_sort_by_size, new ActivityAction<BaseProductListActivity>() {
            @Override
            public void onAction(BaseProductListActivity baseActivity) {
                baseActivity.showDialog(PersistentPickListDialog.
                        createEnumDialog(R.string.chooseSort, SortOrder.getStockLocationSortOptions(), false, new OnChooseSortOrderListener()));
            }
        });
        menuBuilder.addToActionBar(R.string.scanBarcode, R.drawable.ic_menu_qr_code, new ActivityAction<BaseProductListActivity>() {
            @Override
            public void onAction(BaseProductListActivity baseActivity) {
                // When the session forces scan actions, saveHistory is false for the scanner.
                boolean saveHistory = !baseActivity.getMibetroContext().getSession().isForceScanActions();
                ZXingHelper.showScanBarcode(baseActivity, BARCODE_REQUEST_CODE, saveHistory);
            }
        });
    }


    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        if (requestCode == BARCODE_REQUEST_CODE) {
            final String barCode = ZXingHelper.getBarCodeFromZXingIntent(data);
            // A null or empty scan result only produces a warning, and the search filter is left
            // unchanged.
            if (StringTools.isEmpty(barCode)) {
                warning(LS.fromResId(R.string.material_list_invalid_bar_code));
            } else {
                // Puts the scanned code into the search filter of the data source the list is
                // bound to.
                getDataSource().updateSearchFilterValue(barCode);

                scheduleDelayedTaskFromOnOkResult(new DelegatedUIActionAsyncTask(AsyncTaskKind.LOAD) {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dLContext) throws Exception {
                        // The background load runs on a parcel clone that is given the same
                        // barcode filter and loaded with true, so the data source bound to the
                        // list is not touched off the UI thread.
                        BaseProductStep.BaseDataSource dsCopy = SerializationUtils.cloneViaParcel(getDataSource());
                        dsCopy.updateSearchFilterValue(barCode);
                        dLContext.loadDataSource(dsCopy, true);
                        final List<BaseProductStep.Product> records = dsCopy.getRecords();
                        return new DelegatedUIAction<MibetroUiContext>() {
                            @Override
                            public void showUI(MibetroUiContext uiContext) {
                                // Exactly one match is handed to handleResult just as onClick
                                // would do. Zero or several matches do nothing further here.
                                if (records.size() == 1) {
                                    uiContext.executeTask(new DelegatedUIActionAsyncTask() {
                                        @Override
                                        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dLContext) throws Exception {
                                            return _wizardStep.handleResult(dLContext, records.get(0), false);
                                        }
                                    });
                                }
                            }
                        };
                    }
                });

            }
        }
    }

    @Override
    public BaseProductStep.BaseDataSource<?> createDataSource(Intent intent) {
        return (BaseProductStep.BaseDataSource<?>) _wizardStep.getDataSource();
    }
}

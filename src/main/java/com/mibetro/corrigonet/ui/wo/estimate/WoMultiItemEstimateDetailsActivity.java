/*
 * Shows a read-only summary of a work order's multi-item estimate: status, who acted on it,
 * rejection reason, total, tax and comment, followed by a list of estimate categories. createUI
 * builds the views and adapters, and onFillUI writes the work order from the DataHolder into them.
 * The DataSource's own load step returns the holder it is given. The category list's scroll
 * position and the categories adapter's state survive a state save and restore: restoreDataState
 * stashes them, and the next onFillUI applies them after submitting the list and then clears them.
 * createUI must run before onFillUI and saveDataState, since both use what it creates.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.CategoriesAdapter;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.wo.EstimateState;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.util.HashMap;
import java.util.Map;

public class WoMultiItemEstimateDetailsActivity
        extends ActivityWithDataSource<WoMultiItemEstimateDetailsActivity.DataSource, WoMultiItemEstimateDetailsActivity.DataHolder> {
    private HorizontalLabelValueIconLayout _statusView;
    private HorizontalLabelValueIconLayout _statusByView;
    private HorizontalLabelValueIconLayout _statusCommentView;
    private HorizontalLabelValueIconLayout _totalView;
    private HorizontalLabelValueIconLayout _detailsView;
    private HorizontalLabelValueIconLayout _taxView;
    private CategoriesAdapter _categoriesAdapter;

    //item adapters per estimate category, handed to EstimateCategoriesHelper on each fill
    private Map<EstimateItemCategoryData, WoEstimateItemAdapter> _itemsAdapters = new HashMap<>();

    /**
     * Keys shared by saveDataState and restoreDataState; renaming either means state saved under
     * the old key is no longer found on restore.
     */
    private static final String STATE_KEY_CATEGORIES_ADAPTER = "collapsedCategoriesIds";
    private static final String STATE_KEY_CATEGORIES_LIST = "categoriesListState";

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821980);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    private RecyclerView _recycler;
    /**
     * These two fields hold state read by restoreDataState until onFillUI applies it; both are
     * null once applied, or when nothing was restored.
     */
    private Parcelable _categoriesListState;
    private RecyclerView.LayoutManager _categoriesLayoutManager;
    private CategoriesAdapter.SavedState _categoriesAdapterState;

    @Override
    public void saveDataState(BundleWriter writer) {
        super.saveDataState(writer);
        // If restored state has not yet been applied by onFillUI, it is written back as is instead
        // of asking the layout manager, so a second save before the data fills keeps the earlier
        // scroll position rather than the empty list's.
        Parcelable listState = _categoriesListState != null ? _categoriesListState : _categoriesLayoutManager.onSaveInstanceState();
        writer.putParcelable(STATE_KEY_CATEGORIES_LIST, listState);
        // Same rule as the list state: adapter state not yet applied is saved again unchanged,
        // otherwise the adapter's current state is taken.
        CategoriesAdapter.SavedState adapterState = _categoriesAdapterState != null ? _categoriesAdapterState : _categoriesAdapter.saveState();
        writer.putMibetroParcelable(STATE_KEY_CATEGORIES_ADAPTER, adapterState);
    }

    @Override
    public void restoreDataState(BundleReader reader) {
        super.restoreDataState(reader);
        // Only stored here, because the state can only take effect on rows that onFillUI has not
        // submitted yet.
        _categoriesListState = reader.getParcelable(STATE_KEY_CATEGORIES_LIST);
        _categoriesAdapterState = (CategoriesAdapter.SavedState) reader.getMibetroParcelable(STATE_KEY_CATEGORIES_ADAPTER);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_estimate_multi_item_details);
        //RV
        _recycler = (RecyclerView) findViewById(R.id.estimate_category_recycler);
        _statusView = (HorizontalLabelValueIconLayout) findViewById(R.id.estimate_status);
        _statusByView = (HorizontalLabelValueIconLayout) findViewById(R.id.estimate_status_by);
        _statusCommentView = (HorizontalLabelValueIconLayout) findViewById(R.id.estimate_status_comment);
        _totalView = (HorizontalLabelValueIconLayout) findViewById(R.id.estimate_total);
        _taxView = (HorizontalLabelValueIconLayout) findViewById(R.id.estimate_tax);
        _detailsView = (HorizontalLabelValueIconLayout) findViewById(R.id.estimate_details);
        _categoriesAdapter = new CategoriesAdapter(false);
        _categoriesLayoutManager = new LinearLayoutManager(this);
        _recycler.setLayoutManager(_categoriesLayoutManager);
        _recycler.setAdapter(_categoriesAdapter);
    }

    @Override
    public void onFillUI(DataHolder dataHolder) {
        super.onFillUI(dataHolder);
        final WorkOrder wo = dataHolder.getWorkOrder();
        _statusView.setLabel(2131821961);
        _statusView.setValue(wo.getEstimateState().getDisplayableName());
        _totalView.setLabel(2131821957);
        _totalView.setLabelAndSmallValueWeights();
        _totalView.setValueGravity(Gravity.END);
        _totalView.setValue(LS.formatMoney(wo.getEstimateAmount(), wo.getCurrencyContext()));
        _taxView.setLabel(2131821967);
        _taxView.setLabelAndSmallValueWeights();
        _taxView.setValueGravity(Gravity.END);
        _taxView.setValue(LS.formatMoney(wo.getEstimateTaxAmount(), wo.getCurrencyContext()));
        // The tax row is shown only when ServerVersionHelper reports that the session's server
        // version supports estimate tax calculation; otherwise it is GONE even though its value
        // was set just above.
        _taxView.setVisibility(ServerVersionHelper.isEstimateTaxCalculationSupported(getMibetroContext().getSession().getServerVersion()) ? View.VISIBLE : View.GONE);

        // True only for Approved; used below to pick the label of the status-by row.
        final boolean approvedOrRejected = wo.getEstimateState() == EstimateState.Approved;
        // True for Rejected, or for Requested when a contact name is present; for example
        // Requested with an empty contact name gives false, so neither the status-by row nor the
        // comment row is shown.
        final boolean rejectedOrRejectingSuspended = wo.getEstimateState() == EstimateState.Rejected
                || (wo.getEstimateState() == EstimateState.Requested && !StringTools.isEmpty(wo.getEstimateContactName()));
        // Hidden first on every fill so that, after a refresh, a row set visible for an earlier
        // estimate state does not stay visible.
        _statusByView.setVisibility(View.GONE);
        if (approvedOrRejected || rejectedOrRejectingSuspended) {
            _statusByView.setVisibility(View.VISIBLE);
            _statusByView.setLabel(approvedOrRejected ? 2131821955
                    : 2131821965);
            _statusByView.setValue(wo.getEstimateContactName());
        }

        _statusCommentView.setVisibility(View.GONE);
        if (rejectedOrRejectingSuspended) {
            _statusCommentView.setVisibility(View.VISIBLE);
            _statusCommentView.setValue(wo.getEstimateRejectReason());
            _statusCommentView.setLabel(2131821966);
        }

        _detailsView.setLabel(2131821964);
        _detailsView.setValue(wo.getEstimateComment());
        _detailsView.setVisibility(!StringTools.isEmpty(wo.getEstimateComment()) ? View.VISIBLE : View.GONE);

        // The list must be submitted before the saved adapter and scroll state below are restored,
        // so that state is applied to the rows just built.
        _categoriesAdapter.submitList(EstimateCategoriesHelper.getCategories(getMibetroContext(), wo.getEstimateItems(), wo.getCurrencyContext(),
                _itemsAdapters, new WoEstimateAdapterFactory(this)));
        // Applied once and then nulled, so later refills keep the user's current collapse and
        // scroll state instead of going back to the restored one.
        if (_categoriesAdapterState != null) {
            _categoriesAdapter.restoreState(_categoriesAdapterState);
            _categoriesAdapterState = null;
        }
        if (_categoriesListState != null) {
            _categoriesLayoutManager.onRestoreInstanceState(_categoriesListState);
            _categoriesListState = null;
        }
    }

    /**
     * Adds nothing to AbstractDataHolderWithWO; the constructors pass an empty start, a holder to
     * copy from, or a parcel reader straight to it.
     */
    public static class DataHolder extends AbstractDataHolderWithWO {
        public DataHolder() {
            super();
        }

        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }
    }

    public static class DataSource extends AbstractDataSourceWithWO<WoMultiItemEstimateDetailsActivity.DataHolder> {
        public DataSource(Intent intent) {
            // Passes PersistIsLoadedState.ReLoadAfterRestore and the intent to the base data
            // source.
            super(PersistIsLoadedState.ReLoadAfterRestore, intent);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public WoMultiItemEstimateDetailsActivity.DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public WoMultiItemEstimateDetailsActivity.DataHolder loadDataImplImpl(WoMultiItemEstimateDetailsActivity.DataHolder dataHolder, boolean b, DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
            return dataHolder;
        }
    }
}

/*
 * Shows the dashboard as a grid of widgets and lets the user open the widget editor or scan an
 * asset tag. DashboardDataSource reads the current dashboard UI state and turns it into widgets.
 * It then loads each widget's own data source, and sends every work-order count widget together in
 * one online DashboardDetailsMessage, whose reply is handed back to those widgets in request
 * order. DataHolder carries the widget list, and the fragment uses it to decide whether swipe
 * refresh is on and which last-refresh time to show. The scan handler is created in init and kept
 * through saved state, so a scan result that arrives after the fragment is recreated still reaches
 * it.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.settings.KnownTimeTrackedActions;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseListDataHolder;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.ParcelableListDataSource;
import com.mibetro.common.ui.fragments.BaseListFragment;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.corrigonet.ui.asset.ScanAssetTagHandler;
import com.mibetro.corrigonet.ui.mywork.EditDashboardWidgetsActivity;
import com.mibetro.corrigonet.ui.mywork.widgets.AbstractWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.DashboardUiState;
import com.mibetro.corrigonet.ui.mywork.widgets.DashboardUiStateType;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetBaseType;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetFactory;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCountsWidgetDataSource;
import com.mibetro.corrigonet.wo.CachedDataHelper;
import com.mibetro.enterprise.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import mibetro.enterprise.library.analytics.platform.Analytics;
import mibetro.enterprise.library.analytics.platform.visitordata.DashboardDefaultWidgetVisitorData;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DashboardFragment extends BaseListFragment<AbstractWidget<?, ?>,
        DashboardFragment.DashboardDataSource, DashboardFragment.DataHolder> {

    /**
     * Key under which createFragment stores the title and init reads it back; the stored value
     * must be an LS because init casts it.
     */
    private static final String TITLE_ARGUMENT_KEY = "title";
    private LS _title;
    /**
     * Created in init, replaced by the saved instance in restoreDataState, and offered every OK
     * activity result in onOkResult.
     */
    private ScanAssetTagHandler _scanTagHandler;

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromLS(_title);
    }

    /**
     * Passes the title through the fragment arguments rather than a field, so init can read it
     * again from the arguments whenever it runs.
     */
    public static Fragment createFragment(LS title) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(TITLE_ARGUMENT_KEY, title);
        Fragment fragment = new DashboardFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public DashboardFragment() {
        super(R.layout.activity_dashboard);
    }

    @Override
    public boolean addDefaultDecorations() {
        // Turns off the base list's default decorations for the flex grid.
        return false;
    }

    @Override
    public void init(Bundle arguments) {
        super.init(arguments);
        _title = (LS) arguments.getSerializable(TITLE_ARGUMENT_KEY);
        _scanTagHandler = new ScanAssetTagHandler();
    }

    @Override
    public void saveDataState(BundleWriter out) {
        super.saveDataState(out);
        // The key must match the one read in restoreDataState; FindFragment uses the same key for
        // its own handler.
        out.putMibetroParcelable("zxingResultHandler", _scanTagHandler);
    }

    @Override
    public void restoreDataState(BundleReader in) {
        super.restoreDataState(in);
        // Replaces the handler made in init with the saved one, so later scan results go to the
        // restored handler rather than a fresh one.
        _scanTagHandler = (ScanAssetTagHandler) in.getMibetroParcelable("zxingResultHandler");
    }

    @Override
    public void onFillUI(DataHolder dataHolder) {
        super.onFillUI(dataHolder);
        // Swipe refresh is on only when at least one widget has a data source, because a dashboard
        // whose widgets have none has nothing to reload.
        setSwipeRefreshEnabled(dataHolder.isRefreshable());
        // onFillUI runs on every fill, so old footers are removed first; otherwise each refill
        // would add another edit button.
        clearListFooterViewHelpers();
        // The footer edit button is added only when there are widgets; an empty dashboard shows
        // the no-data view, which has its own edit button.
        if (!dataHolder.getRecords().isEmpty()) {
            addListFooterViewHelper(new ListItemViewHelper() {
                @Override
                public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parentView) {
                    return inflater.inflate(R.layout.component_dashboard_edit_button, parentView, false);
                }

                @Override
                public void fillItemView(View itemView) {
                    Button editBtn = itemView.findViewById(R.id.dashboard_edit_btn);
                    editBtn.setText(getStringFromResId(2131820982));
                    editBtn.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void handle() {
                            EditDashboardWidgetsActivity.show(DashboardFragment.this);
                        }
                    });
                }
            });
        }
    }

    /**
     * Maps the widget's base type to a view type: BUTTON gives the button type, INFO the info
     * type, and any other base type throws, so a new base type needs a branch here and in
     * createItemView.
     */
    @Override
    public int getItemViewTypeId(AbstractWidget<?, ?> abstractWidget, int position) {
        if (WidgetBaseType.BUTTON == abstractWidget.getWidgetType().getBaseType()) {
            return R.id.recycler_view_type_dashboard_button;
        }
        if (WidgetBaseType.INFO != abstractWidget.getWidgetType().getBaseType()) {
            throw new IllegalArgumentException("Unexpected widget type: " + abstractWidget.getWidgetType().getBaseType());
        }
        return R.id.recycler_view_type_dashboard_info;
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parentView, int itemViewTypeId) {
        // The IDs checked here must match those returned by getItemViewTypeId; any other ID
        // throws.
        if (itemViewTypeId == R.id.recycler_view_type_dashboard_button) {
            return layoutInflaterWrapper.inflate(R.layout.component_dashboard_widget_button, parentView, false);
        }
        if (itemViewTypeId != R.id.recycler_view_type_dashboard_info) {
            throw new IllegalArgumentException("Unexpected view type ID: " + itemViewTypeId);
        }
        return layoutInflaterWrapper.inflate(R.layout.component_dashboard_widget_info, parentView, false);
    }

    @Override
    public void fillItemView(View itemView, AbstractWidget<?, ?> widget, int position) {
        // Each widget binds its own view, with this fragment passed as its UI context.
        widget.fillView(this, itemView);
    }

    /**
     * Tapping a whole item does nothing; the fragment starts actions only from the edit buttons
     * and the action bar.
     */
    @Override
    public void onClick(AbstractWidget<?, ?> abstractWidget, int position) {

    }

    @Override
    public Drawable getItemRippleDrawable(View itemView, AbstractWidget<?, ?> widget, int position) {
        return null;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Widgets flow left to right and wrap onto new lines when a row is full. Each line is
        // centered, and widgets align to the top of their line, so widgets of different heights
        // still start level.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getWrappedContext(), FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
        return flexboxLayoutManager;
    }

    @Override
    public View createNoDataView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parentView) {
        // Shown when there are no widgets; its button opens the same editor as the list footer.
        View noDataView = layoutInflaterWrapper.inflate(R.layout.component_no_data_dashboard, parentView, false);
        Button editBtn = noDataView.findViewById(R.id.dashboard_no_data_edit_btn);
        editBtn.setText(getStringFromResId(2131820982));
        editBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                EditDashboardWidgetsActivity.show(DashboardFragment.this);
            }
        });
        return noDataView;
    }

    @Override
    public LS getNoDataText() {
        return LS.fromResId(2131821008);
    }

    @Override
    public long getLastRefreshTime() {
        // Needs a data holder to be present. With refreshable widgets, the time shown is the last
        // work-order list update recorded in user settings; otherwise the base class's value is
        // used.
        return !getDataHolder().isRefreshable() ? super.getLastRefreshTime()
                : getMibetroContext().getUserSettingsManager().getLastActionTime(KnownTimeTrackedActions.UPDATE_WO_LIST);
    }

    /**
     * Starts a tag scan through the shared handler, whose result comes back through onOkResult.
     */
    public void onScanBarcode() {
        _scanTagHandler.scanBarCode(this);
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        // Base handling runs first; the scan handler then sees every OK result and is skipped only
        // when it is null.
        if (_scanTagHandler != null)
            _scanTagHandler.handleOnOkResult(this, requestCode, data);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        // The first action-bar entry opens the help page in a browser; the second opens the widget
        // editor for this fragment.
        menu.addToActionBar(2131821603, R.drawable.svg_ic_action_guide,
                StartExternalActivityHelper::showHelpInfoInBrowser);
        menu.addToActionBar(2131820734, R.drawable.svg_ic_action_custom, new ActivityAction<DashboardFragment>() {
            @Override
            public void onAction(DashboardFragment context) {
                EditDashboardWidgetsActivity.show(context);
            }
        });
    }

    @Override
    public DashboardDataSource createDataSource(Bundle restoreArguments) {
        return new DashboardDataSource();
    }

    /**
     * A single online request for all work-order count widgets. Each data source writes its own
     * wo_widget element under the wo_widgets message tag, and the reply's wo_widget children are
     * matched back to the sources by position.
     */
    public static class DashboardDetailsMessage extends BaseSingleMessage {

        private final List<WoCountsWidgetDataSource> _dataSources;

        public DashboardDetailsMessage(List<WoCountsWidgetDataSource> dataSources) {
            // The wrapper makes the list read-only through this field but does not copy it, so
            // later changes to the caller's list would show here.
            _dataSources = Collections.unmodifiableList(dataSources);
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            // Request elements follow the list order, which handleResponse relies on when it pairs
            // replies with sources.
            for (WoCountsWidgetDataSource dataSource : _dataSources) {
                request.startTag("wo_widget");
                dataSource.fillWoWidgetsRequest(getContext(), request);
                request.endTag("wo_widget");
            }
        }

        @Override
        public String getTagName() {
            return "wo_widgets";
        }

        @Override
        public void handleResponse(XmlResponseElement element) throws MissingLocalObjectException {
            super.handleResponse(element);
            // Walks sources and reply elements in step, so the n-th element goes to the n-th
            // source. With 3 sources, 3 elements pair up, a 4th element throws inside the loop,
            // and only 2 elements throws after it. Sources reached before a throw have already
            // handled their element.
            Iterator<WoCountsWidgetDataSource> dataSourceIterator = _dataSources.iterator();
            for (XmlResponseElement widgetEl : element.getChildren("wo_widget")) {
                if (!dataSourceIterator.hasNext())
                    throw new IllegalStateException("We received more widgets than expected");
                WoCountsWidgetDataSource dataSource = dataSourceIterator.next();
                dataSource.handleWoWidgetsResponse(getContext(), widgetEl);
            }

            if (dataSourceIterator.hasNext()) {
                throw new IllegalStateException("We received less widgets than expected: " + _dataSources.size());
            }
        }
    }

    public static class DashboardDataSource extends ParcelableListDataSource<AbstractWidget<?, ?>, DataHolder> {

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        public DashboardDataSource() {
        }

        public DashboardDataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public DataHolder loadDataList(DataHolder oldDataHolder, boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception {
            // A forced refresh first runs CachedDataHelper's forced refresh; cleanup then runs on
            // every load, with the same flag.
            if (forceRefresh) {
                CachedDataHelper.forcedRefresh(loadingContext);
            }
            CachedDataHelper.Companion.cleanup(loadingContext, forceRefresh);
            // The widget list comes from the current dashboard UI state; whether that state is the
            // default is reported to analytics below.
            DashboardUiStateType uiStateType = new DashboardUiState().getUiState(loadingContext, true);
            List<AbstractWidget<?, ?>> widgets = WidgetFactory.createWidgets(uiStateType.getWidgets());
            Context context = loadingContext.getAndroidContext().getApplicationContext();
            // Analytics is fetched through the entry point declared below, using the application
            // context rather than the loading context's own context.
            DashboardDataSourceEntryPoint entryPoint = EntryPoints.get(context, DashboardDataSourceEntryPoint.class);
            entryPoint.provideAnalytics().setVisitorData(new DashboardDefaultWidgetVisitorData(uiStateType.isDefault()));
            List<WoCountsWidgetDataSource> localWoCountWidgetDataSourceList = new ArrayList<>(widgets.size());
            // Widgets with no data source are skipped, work-order count sources are set aside for
            // the batched message, and every other source is loaded straight away.
            for (AbstractWidget<?, ?> widget : widgets) {
                DataSource ds = widget.getDataSource();
                if (ds == null) continue;
                if (ds instanceof WoCountsWidgetDataSource) {
                    localWoCountWidgetDataSourceList.add((WoCountsWidgetDataSource) ds);
                    continue;
                }
                loadingContext.loadDataSource(ds, forceRefresh);
            }
            // When there are no count widgets, no message is sent and nothing else happens in this
            // block.
            if (localWoCountWidgetDataSourceList.size() > 0) {
                try {
                    DashboardDetailsMessage message = new DashboardDetailsMessage(localWoCountWidgetDataSourceList);
                    loadingContext.getMessageManager().sendMessageOnline(message);
                } catch (OfflineException e) {
                    // Being offline is tolerated unless a forced refresh was requested
                    if (forceRefresh) {
                        throw e;
                    }
                } finally {
                    // Count sources are loaded in finally, so they load even when sending throws,
                    // including when an offline error is rethrown on a forced refresh.
                    for (WoCountsWidgetDataSource localDataSource : localWoCountWidgetDataSourceList)
                        loadingContext.loadDataSource(localDataSource, forceRefresh);
                }
            }

            // The new holder is built from the previous one and then given the fresh widget list.
            DataHolder dataHolder = createDataHolder(oldDataHolder);
            dataHolder.setRecords(widgets);
            return dataHolder;
        }

        /**
         * Gives this data source access to Analytics from the singleton component.
         */
        @EntryPoint
        @InstallIn(SingletonComponent.class)
        public interface DashboardDataSourceEntryPoint {
            Analytics provideAnalytics();
        }
    }

    public static class DataHolder extends ParcelableListDataHolder<AbstractWidget<?, ?>> {

        public DataHolder() {
        }

        public DataHolder(ParcelReader in) {
            super(in);
        }

        public DataHolder(BaseListDataHolder<AbstractWidget<?, ?>> base) {
            super(base);
        }

        /**
         * True when any widget has a data source, and false for an empty list. For example, a
         * button without a source plus an info widget with one gives true.
         */
        public boolean isRefreshable() {
            return getRecords().stream()
                    .anyMatch(widget -> widget.getDataSource() != null);
        }
    }
}

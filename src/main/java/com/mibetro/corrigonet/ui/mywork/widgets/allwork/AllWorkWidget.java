/*
 * Dashboard widget that shows work-order counts for the categories chosen in its settings, with an
 * optional summary of active filters under its title. Its DataSource adds each selected category,
 * the percent thresholds and the active online filters to the widget request.
 * handleWoWidgetsResponse stores the returned counts through CachedAllWorkWidgetManager, and
 * loadDataList later reads them back from that local cache to build AllWorkWidgetItem records. The
 * cache is matched by widget id and settings hash, so the list stays empty until a response for
 * the current settings has been stored. Clicking an item opens its category's view action, built
 * with the widget's settings.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.allwork;

import android.view.View;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.FilteredDataSource;
import com.mibetro.common.ui.datasources.list.FilteredDataSourceHelper;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.ParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.mywork.widgets.allwork.AllWorkWidgetCategoryData;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.mywork.EditAllWorkWidgetActivity;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetData;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCountsWidgetDataSource;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AllWorkWidget extends BaseWoCountWidget<AllWorkCategory, AllWorkWidgetItem,
        AllWorkWidget.DataSource, AllWorkSettings> {

    public AllWorkWidget(WidgetData widgetData) {
        super(widgetData);
    }

    private AllWorkWidget(ParcelReader in) {
        super(in);
    }

    @Override
    public List<AllWorkCategory> getAllAvailableCategories(BaseContext context) {
        return AllWorkCategory.getAvailableCategories();
    }

    @Override
    public void fillTitleView(MibetroUiContext uiContext, View titleView) {
        super.fillTitleView(uiContext, titleView);

        String filtersDescriptionText = getDataSource().getDataHolder().getFiltersDescriptionText();

        final TextView tvDescr = (TextView) titleView.findViewById(R.id.dashboard_widget_description);
        // The description is shown only when the holder has non-empty text and the user enabled it
        // in settings; otherwise it is GONE, so it takes no space.
        tvDescr.setVisibility(!StringTools.isEmpty(filtersDescriptionText) && getSettings().isShowFiltersDescr() ? View.VISIBLE : View.GONE);
        tvDescr.setText(filtersDescriptionText);
    }

    @Override
    public boolean isOutOfCoverage() {
        // Records are empty when the cache has nothing matching the current settings hash, or when
        // no categories are selected.
        return getDataSource().getDataHolder().getRecords().isEmpty();
    }

    @Override
    public DataSource createDataSourceImpl() {
        AllWorkSettings widgetSettings = getSettings();
        return new DataSource(getWidgetId(), widgetSettings);
    }

    @Override
    public void onClickImpl(MibetroUiContext context, AllWorkWidgetItem categoryItem) {
        // The action depends on both the clicked category and the current settings, so it is built
        // at click time rather than stored in the item.
        ParcelableDelegatedUIAction<MibetroUiContext> action = categoryItem.getViewAction(getSettings());
        action.showUI(context);
    }

    @Override
    public boolean isImportant(MibetroContext context, AllWorkWidgetItem item) {
        // The flag was computed when the response was cached (threshold or server "exceeded"
        // flag), so the context is not consulted here.
        return item.isImportant();
    }

    @Override
    public boolean shouldShowEditSettingsScreenForNewWidget() {
        // Returning true makes a newly added widget open its settings editor; the true/false
        // argument below tells the editor whether the widget is new.
        return true;
    }

    @Override
    public void showEditSettingsScreenForNewWidget(MibetroUiContext ctx) {
        EditAllWorkWidgetActivity.show(ctx, this, true);
    }

    @Override
    public void showEditSettingsScreenForExistingWidget(MibetroUiContext ctx) {
        EditAllWorkWidgetActivity.show(ctx, this, false);
    }

    //------------------------------------------------------------------------------------------------------------------

    public static class DataHolder extends ParcelableListDataHolder<AllWorkWidgetItem> {

        /**
         * Human-readable summary of the non-empty main filters, built in loadDataList and shown in
         * the title view.
         */
        private String _filtersDescriptionText;

        public DataHolder() {
        }

        public DataHolder(DataHolder from) {
            super(from);
            // Copy constructor used via createDataHolder, so the description survives holder
            // copies along with the records.
            this._filtersDescriptionText = from._filtersDescriptionText;
        }

        public DataHolder(ParcelReader in) {
            super(in);
            // Read order must mirror writeToParcel: base fields first, then this string.
            this._filtersDescriptionText = in.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeString(_filtersDescriptionText);
        }

        public String getFiltersDescriptionText() {
            return _filtersDescriptionText;
        }

        public void setFiltersDescriptionText(String filtersDescriptionText) {
            _filtersDescriptionText = filtersDescriptionText;
        }

    }

    //------------------------------------------------------------------------------------------------------------------

    public static class DataSource extends ParcelableListDataSource<AllWorkWidgetItem, DataHolder>
            implements WoCountsWidgetDataSource<DataHolder>, FilteredDataSource<DataHolder> {

        private final String _widgetId;
        private final AllWorkSettings _settings;

        /**
         * Owns the filter container; it is created lazily via createDataFilters and needs a
         * back-reference to this data source.
         */
        private FilteredDataSourceHelper<DataSource, DataHolder> _filtersHelper;

        public DataSource(String widgetId, AllWorkSettings settings) {
            _widgetId = widgetId;
            _settings = settings;
            _filtersHelper = new FilteredDataSourceHelper<DataSource, DataHolder>();
            _filtersHelper.setDataSource(this);
        }

        /**
         * Parcel read order must match writeToParcel: base data, widget id, settings, then the
         * filter helper.
         */
        private DataSource(ParcelReader reader) {
            super(reader);
            _widgetId = reader.readString();
            _settings = reader.readMibetroParcelable();
            _filtersHelper = reader.readMibetroParcelable();
            // The back-reference is restored here, as in the public constructor, so the helper can
            // call createDataFilters on this instance.
            _filtersHelper.setDataSource(this);
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_widgetId);
            writer.writeMibetroParcelable(_settings);
            writer.writeMibetroParcelable(_filtersHelper);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public void loadDataBeforeList(boolean forceLoad, DataSourceLoadingContext loadCtx) throws Exception {
            super.loadDataBeforeList(forceLoad, loadCtx);
            // Loads the filters' own data together with the base pre-list load; the description
            // built in loadDataList reads the filters' data holders.
            getDataFilters().loadData(forceLoad, loadCtx);
        }

        @Override
        public DataHolder loadDataList(DataHolder currentDataHolder, boolean forceLoad, DataSourceLoadingContext loadCtx) throws Exception {
            // Counts come from the local database cache filled by handleWoWidgetsResponse, not
            // from a server call made here.
            CachedAllWorkWidgetManager manager = new CachedAllWorkWidgetManager(loadCtx);

            Map<AllWorkCategory, AllWorkWidgetCategoryData> cachedCategoryDataList = manager.getCachedCategoryDataList(_widgetId, _settings);
            // Items follow the order of the categories in settings; a null map (no cache for this
            // id and settings hash) yields an empty list, which makes the widget out of coverage.
            List<AllWorkWidgetItem> records = cachedCategoryDataList != null ?
                    _settings.getCategories().stream()
                            .map(category -> {
                                AllWorkWidgetCategoryData categoryData = cachedCategoryDataList.get(category);
                                return new AllWorkWidgetItem(category, categoryData.getCount(), categoryData.isHighlighted());
                            })
                            .collect(Collectors.toList())
                    : Collections.emptyList();

            // Start from a copy of the current holder, then replace its records and description.
            DataHolder result = createDataHolder(currentDataHolder);
            result.setRecords(records);
            result.setFiltersDescriptionText(buildFiltersDescriptionText(loadCtx));
            return result;
        }

        /**
         * Joins the values of main filters that have a selection, separated by a spaced bullet;
         * for example, selections "My work" and "High" give "My work • High". Filters with empty
         * data holders are skipped.
         */
        private String buildFiltersDescriptionText(DataSourceLoadingContext loadCtx) {
            LS separator = LS.fromString(" \u2022 ");
            List<LS> filterDescriptions = getDataFilters().getMainFilters().stream()
                    .filter(f -> !f.getDataHolder().isEmpty())
                    .map(f -> f.createUIFilter().getValue())
                    .collect(Collectors.toList());
            LS descriptionText = StringTools.joinList(filterDescriptions, separator);
            // The localized string is resolved through the loading context.
            return loadCtx.getString(descriptionText);
        }

        /**
         * Example: categories Overdue and Flagged add each category's request attribute set to
         * true, plus overduePercent only for Overdue; emergencyPercent is added only when
         * Emergency is selected.
         */
        @Override
        public void fillWoWidgetsRequest(MibetroContext ctx, XmlRequest req) {
            for (AllWorkCategory category : _settings.getCategories()) {
                req.attribute(category.getRequestAttrName(), true);

                if (AllWorkCategory.Overdue == category) {
                    req.attribute("overduePercent", _settings.getOverduePercent());
                }
                if (AllWorkCategory.Emergency == category) {
                    req.attribute("emergencyPercent", _settings.getEmergencyPercent());
                }
            }

            DataFiltersContainer dataFilters = getDataFilters();
            List<MessageFilter> onlineFilters = new ArrayList<MessageFilter>();
            // Only active filters that convert to online message filters are serialized into the
            // request.
            DataFilterUtils.addOnlineFilters(ctx,onlineFilters,dataFilters.getAllActiveFilters());
            for (MessageFilter filter: onlineFilters) {
                filter.toXml(ctx,req);
            }
        }

        @Override
        public void handleWoWidgetsResponse(MibetroContext ctx, XmlResponseElement widgetElem) {
            // Fails on any element that is not a wo_widget start tag before counts are read.
            widgetElem.requireStartTag("wo_widget");
            CachedAllWorkWidgetManager manager = new CachedAllWorkWidgetManager(ctx);
            // Only stores the counts; the displayed list is rebuilt from this cache in
            // loadDataList.
            manager.handleWidgetCountResponse(ctx, widgetElem, _widgetId, _settings);
        }

        @Override
        public DataFiltersContainer getDataFilters() {
            return _filtersHelper.getDataFilters();
        }

        public void ensureDataFiltersCreated() {
            _filtersHelper.ensureDataFiltersCreated();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // Creates the scope, work-order type and priority filters for this widget, then fills
            // their selections from the saved settings.
            DataFiltersContainer dataFilters = new DataFiltersContainer(Arrays.asList(new DataFilterImpl[]{
                    DataFiltersFactory.createFilterByScopeForAllWorkWidget(),
                    DataFiltersFactory.createFilterByWoTypesForAllWorkWidget(),
                    DataFiltersFactory.createFilterByPrioritiesForAllWorkWidget()
            }));
            _settings.restoreDataHolders(dataFilters);

            return dataFilters;
        }
    }
}

/*
 * Shows a My Work dashboard widget that counts work orders per summary category and lists the
 * counts in the order the settings give. createDataSourceImpl hands the widget's settings to a
 * DataSource. Its loadDataList counts every category the session may see through loadDataLocally
 * and createItem, then getMyWorkItemsOrdered keeps only the categories named in the settings, in
 * their order. Clicks are delegated to the tapped item. Settings can be edited only for a widget
 * that already exists: shouldShowEditSettingsScreenForNewWidget reports false, and the new-widget
 * edit method throws if called.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.ParcelableListDataSource;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.allwork.MyWorkListDataSource;
import com.mibetro.corrigonet.ui.mywork.EditMyWorkWidgetActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkItem;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetData;
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkWoCategoryQueryBuilder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyWorkWidget extends BaseWoCountWidget<SummaryCategory, MyWorkItem, MyWorkWidget.DataSource, MyWorkSettings> {

    public MyWorkWidget(WidgetData widgetData) {
        super(widgetData);
    }

    private MyWorkWidget(ParcelReader reader) {
        super(reader);
    }

    @Override
    public List<SummaryCategory> getAllAvailableCategories(BaseContext context) {
        return SummaryCategory.getAvailableCategories(context);
    }

    @Override
    public boolean isImportant(MibetroContext context, MyWorkItem item) {
        return item.isImportant(context);
    }

    @Override
    public void onClickImpl(MibetroUiContext context, MyWorkItem item) {
        // The item builds the action from the app context and the current settings, so the action
        // receives this widget's configuration.
        item.getViewFragmentAction(context.getMibetroContext(), getSettings()).showUI(context);
    }

    @Override
    public DataSource createDataSourceImpl() {
        return new DataSource(getSettings());
    }

    @Override
    public void showEditSettingsScreenForNewWidget(MibetroUiContext context) {
        throw new IllegalStateException("MyWork widget doesn't support editing while adding to Dashboard");
    }

    @Override
    public void showEditSettingsScreenForExistingWidget(MibetroUiContext context) {
        EditMyWorkWidgetActivity.show(context, this, false);
    }

    @Override
    public boolean shouldShowEditSettingsScreenForNewWidget() {
        return false;
    }

    /**
     * Keeps its own reference to the settings so loading can order results without reaching back
     * to the widget. The settings are written along with the base state when the source is
     * parcelled.
     */
    public static class DataSource extends ParcelableListDataSource<MyWorkItem, ParcelableListDataHolder<MyWorkItem>> {

        private final MyWorkSettings _settings;

        public DataSource(MyWorkSettings settings) {
            this._settings = settings;
        }

        /**
         * Reads the base list state first and the settings second, mirroring writeToParcel.
         * Changing the order on only one side would misread the parcel.
         */
        private DataSource(ParcelReader reader) {
            super(reader);
            this._settings = (MyWorkSettings) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_settings);
        }

        @Override
        public ParcelableListDataHolder<MyWorkItem> createEmptyDataHolder() {
            return new ParcelableListDataHolder<MyWorkItem>();
        }

        @Override
        @SuppressWarnings("unchecked")
        public ParcelableListDataHolder<MyWorkItem> loadDataList(ParcelableListDataHolder<MyWorkItem> prevDataHolder,
                                                                 boolean force, DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
            // Each load derives a new holder from the previous one and replaces its records
            // wholesale with the filtered, ordered items.
            ParcelableListDataHolder<MyWorkItem> newDataHolder = (ParcelableListDataHolder<MyWorkItem>) createDataHolder(prevDataHolder);
            ArrayList<MyWorkItem> allCategories = loadDataLocally(dataSourceLoadingContext);
            newDataHolder.setRecords(getMyWorkItemsOrdered(allCategories));
            return newDataHolder;
        }

        /**
         * Computes counts for every category the session may see, including ones the settings
         * hide. The order here only feeds the map in getMyWorkItemsOrdered. Fourteen categories
         * are always added. AllPending needs the all-pending permission, PmRm needs isPmRm, and
         * Offline needs a server at least SERVER_VERSION_910 with offline work orders enabled.
         * That gives up to seventeen count queries per load.
         */
        private ArrayList<MyWorkItem> loadDataLocally(DataSourceLoadingContext context) {
            Session session = context.getSession();
            final ArrayList<MyWorkItem> categories = new ArrayList<MyWorkItem>();
            categories.add(createItem(context, SummaryCategory.Emergency));
            categories.add(createItem(context, SummaryCategory.Overdue));
            categories.add(createItem(context, SummaryCategory.New));
            categories.add(createItem(context, SummaryCategory.Open));
            if (session.hasAllPendingPermission()) {
                categories.add(createItem(context, SummaryCategory.AllPending));
            }
            categories.add(createItem(context, SummaryCategory.Flagged));
            categories.add(createItem(context, SummaryCategory.Appointments));
            categories.add(createItem(context, SummaryCategory.Scheduled));
            categories.add(createItem(context, SummaryCategory.Unscheduled));
            categories.add(createItem(context, SummaryCategory.OnHold));
            categories.add(createItem(context, SummaryCategory.PendingCheckIns));
            categories.add(createItem(context, SummaryCategory.Completed));
            categories.add(createItem(context, SummaryCategory.Request));
            if (session.isPmRm()) {
                categories.add(createItem(context, SummaryCategory.PmRm));
            }
            categories.add(createItem(context, SummaryCategory.Turns));
            categories.add(createItem(context, SummaryCategory.All));
            if (ServerVersionHelper.isServerAtLeast9x(session.getServerVersion(), ServerVersionHelper.SERVER_VERSION_910)
                    && context.getWorkflowSettings().isOfflineWoEnabled())
                categories.add(createItem(context, SummaryCategory.Offline));
            return categories;
        }

        // Counts the work orders of one category with the same filters the work list uses
        private MyWorkItem createItem(DataSourceLoadingContext context, SummaryCategory category) {
            MyWorkWidgetCategoryData data = new MyWorkWidgetCategoryData(category);
            // Every call fetches the emergency priorities and the PmRm, request and turn subtype
            // lists. They are passed into the filter container, so each category's count is
            // filtered against the same static data.
            StaticDataManager staticData = context.getStaticData();
            List<Priority> emergencyPriorities = staticData.getEmergencyPriorities();
            List<SubType> pmRmSubTypes = staticData.getPmRmSubTypes();
            List<SubType> requestSubTypes = staticData.getRequestSubTypes();
            List<SubType> turnSubTypes = staticData.getTurnSubTypes();
            final MyWorkListDataSource.DataFiltersContainerWrapper filtersContainer =
                    new MyWorkListDataSource.DataFiltersContainerWrapper(data);
            filtersContainer.fillDataFilters(data, emergencyPriorities, pmRmSubTypes, requestSubTypes, turnSubTypes);
            MyWorkWoCategoryQueryBuilder queryBuilder = data.getCategoryQueryBuilder(context);
            // getCount runs after setUiFilters so that the count is taken with the filled filters
            // applied.
            queryBuilder.setUiFilters(filtersContainer.getDataFiltersContainer());
            final long count = queryBuilder.getCount();
            return new MyWorkItem(data, count);
        }

        /**
         * First builds a category-to-item map limited to the displayable categories, then walks
         * the settings list so the output follows its order. Categories chosen in the settings but
         * never loaded are skipped. For example, with settings [Open, Emergency, PmRm] on a
         * session where isPmRm is false, the result is the Open item and then the Emergency item.
         * A category listed twice in the settings appears twice, and an empty settings list yields
         * an empty result.
         */
        private List<MyWorkItem> getMyWorkItemsOrdered(List<MyWorkItem> items) {
            List<SummaryCategory> displayableCategories = _settings.getCategories();
            Map<SummaryCategory, MyWorkItem> map = new HashMap<SummaryCategory, MyWorkItem>();
            for (MyWorkItem item : items) {
                if (displayableCategories.contains(item.getCategory())) {
                    // getCategory is cast to SummaryCategory to key the map. If two items share a
                    // category, the later one wins.
                    map.put((SummaryCategory) item.getCategory(), item);
                }
            }
            List<MyWorkItem> itemsOrdered = new LinkedList<MyWorkItem>();
            for (SummaryCategory category : displayableCategories) {
                MyWorkItem item = map.get(category);
                if (item != null) {
                    itemsOrdered.add(item);
                }
            }
            return itemsOrdered;
        }
    }
}

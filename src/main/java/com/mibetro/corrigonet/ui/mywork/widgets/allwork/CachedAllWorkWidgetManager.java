/*
 * Keeps a local database cache of All Work widget counts: one AllWorkWidgetData row per widget and
 * AllWorkWidgetCategoryData rows under it, one per category. handleWidgetCountResponse parses a
 * server response into per-category counts and highlight flags and replaces the widget's cached
 * rows. getCachedCategoryDataList reads them back only when the stored settings hash equals the
 * current settings' hash. cleanUnusedRecords deletes rows of widgets that the dashboard no longer
 * lists.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.allwork;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.mywork.widgets.allwork.AllWorkWidgetCategoryData;
import com.mibetro.corrigonet.mywork.widgets.allwork.AllWorkWidgetData;
import com.mibetro.corrigonet.ui.mywork.widgets.DashboardUiState;

import mibetro.enterprise.database.orm.Dao;
import mibetro.enterprise.database.orm.DeleteBuilder;
import mibetro.enterprise.database.orm.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

public class CachedAllWorkWidgetManager {

    private final BaseContext _context;
    private final Dao<AllWorkWidgetData, Object> _widgetDao;
    private final Dao<AllWorkWidgetCategoryData, Object> _widgetCategoryDao;

    public CachedAllWorkWidgetManager(BaseContext context) {
        _context = context;

        _widgetDao = context.getDBHelper().getDaoWrapper(AllWorkWidgetData.class);
        _widgetCategoryDao = context.getDBHelper().getDaoWrapper(AllWorkWidgetCategoryData.class);
    }

    /**
     * Returns null rather than an empty map when nothing is cached, so callers can tell no cache
     * from no categories.
     */
    public Map<AllWorkCategory, AllWorkWidgetCategoryData> getCachedCategoryDataList(String widgetId, AllWorkSettings settings) {
        AllWorkWidgetData widgetData = getWidgetDataForSettings(widgetId, settings);
        if (widgetData == null) {
            return null; // no cached data for this widget and settings
        }

        List<AllWorkWidgetCategoryData> categories = widgetData.getCategories();
        // On a duplicate category the later row wins; the HashMap is pre-sized to the row count.
        return categories.stream().collect(Collectors.toMap(AllWorkWidgetCategoryData::getCategory, categoryData -> categoryData,
                (e1, e2) -> e2, () -> new HashMap<>(categories.size())));
    }

    private AllWorkWidgetData getWidgetDataForSettings(String widgetId, AllWorkSettings newSettings) {
        QueryBuilder<AllWorkWidgetData, Object> query = _widgetDao.queryBuilder();
        // Matching on the settings hash too means that after a settings change the old counts are
        // not returned until a new response is stored.
        query.where().eq("widgetLocalId", widgetId).and().eq("widgetSettingsHash", newSettings.getHash());

        return query.queryForFirst();
    }

    public void handleWidgetCountResponse(MibetroContext ctx, XmlResponseElement response, String widgetId, AllWorkSettings settings) {
        // One cache item per selected category, in settings order.
        List<AllWorkWidgetCategoryData> items = settings.getCategories().stream()
                .map(category -> parseAllWorkWidgetDataItem(ctx, response, settings, category))
                .collect(Collectors.toList());
        updateWidgetCategoryDataList(widgetId, settings, items);
    }

    private AllWorkWidgetCategoryData parseAllWorkWidgetDataItem(MibetroContext ctx, XmlResponseElement doc, AllWorkSettings settings, AllWorkCategory category) {
        int count = doc.getIntAttribute(category.getResponseAttrName());

        AllWorkWidgetCategoryData item = new AllWorkWidgetCategoryData();
        item.setCategory(category);
        item.setCount(count);

        boolean isHighlighted = isCategoryHighlighted(ctx, doc, settings, category, count);
        item.setHighlighted(isHighlighted);

        return item;
    }

    private boolean isCategoryHighlighted(MibetroContext ctx, XmlResponseElement doc, AllWorkSettings settings, AllWorkCategory category, int count) {
        // Categories that are not important in this context are never highlighted.
        if (!category.isImportant(ctx)) {
            return false;
        }

        boolean result;
        // Emergency and Overdue take the server's "exceeded" flags; Flagged and OnHold compare the
        // count with the user's threshold, e.g. flaggedCount 5 highlights counts 5 and above, but
        // not 4.
        if (AllWorkCategory.Emergency == category) {
            result = doc.getBoolAttribute("emergencyPercentExceeded");
        } else if (AllWorkCategory.Overdue == category) {
            result = doc.getBoolAttribute("overduePercentExceeded");
        } else if (AllWorkCategory.Flagged == category) {
            result = count >= settings.getFlaggedCount();
        } else if (AllWorkCategory.OnHold == category) {
            result = count >= settings.getOnHoldCount();
        } else {
            // Any other important category has no highlight rule and throws.
            throw new IllegalArgumentException("Unexpected important category: " + category);
        }
        return result;
    }

    private void updateWidgetCategoryDataList(String widgetId, AllWorkSettings settings, List<AllWorkWidgetCategoryData> newData) {

        QueryBuilder<AllWorkWidgetData, Object> query = _widgetDao.queryBuilder();
        // Looks up by widget id only, so a widget keeps a single cache row that is updated with
        // the new hash.
        query.where().eq("widgetLocalId", widgetId);
        AllWorkWidgetData widgetData = query.queryForFirst();

        final boolean cacheExists = widgetData != null;
        if (!cacheExists) {
            widgetData = new AllWorkWidgetData();
            widgetData.setWidgetId(widgetId);
        }

        // The new hash and timestamp are saved before the child rows, which reference this parent
        // row.
        widgetData.setWidgetSettingsHash(settings.getHash());
        widgetData.setTimestamp(CurrentTimeProvider.currentLocalTime());
        _widgetDao.createOrUpdate(widgetData);

        //for anonymous callable
        final AllWorkWidgetData allWorkWidgetData = widgetData;
        // A final copy is needed because widgetData is reassigned and an anonymous class can only
        // capture effectively final locals.
        _widgetCategoryDao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Old category rows are removed first, so only the newly parsed categories remain;
                // a fresh parent has none to delete.
                if (cacheExists) {
                    DeleteBuilder<AllWorkWidgetCategoryData, Object> deleteBuilder = _widgetCategoryDao.deleteBuilder();
                    deleteBuilder.where().eq("widgetData", allWorkWidgetData);
                    deleteBuilder.delete();
                }

                for (AllWorkWidgetCategoryData item : newData) {
                    item.setWidgetData(allWorkWidgetData);
                    _widgetCategoryDao.createOrUpdate(item);
                }
                return null;
            }
        });
    }

    public void cleanUnusedRecords() {
        // Widget ids still present on the dashboard; cache rows for any other id are treated as
        // unused.
        List<String> existingAllWorkWidgetIds = new DashboardUiState().getExistingAllWorkWidgetIds(_context);

        QueryBuilder<AllWorkWidgetData, Object> query = _widgetDao.queryBuilder();
        query.where().notIn("widgetLocalId", existingAllWorkWidgetIds);
        List<AllWorkWidgetData> oldWidgetData = query.query();

        // Child category rows are deleted before their parent rows.
        for (AllWorkWidgetData widgetData : oldWidgetData) {
            DeleteBuilder<AllWorkWidgetCategoryData, Object> deleteBuilder = _widgetCategoryDao.deleteBuilder();
            deleteBuilder.where().eq("widgetData", widgetData);
            deleteBuilder.delete();
        }

        _widgetDao.delete(oldWidgetData);
    }
}

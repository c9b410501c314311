/*
 * Lists all pending work orders and keeps a user-chosen sort order in user settings.
 * restoreUiFiltersState reads that saved order and applies it to the category data each time
 * filters are restored. The sort item in the action bar opens a pick list built from the allowed
 * MyWorkAllPendingSortBy values. Choosing an entry saves the new order, applies it to the category
 * data, scrolls to the top and reloads the list.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.widget.LinearLayout;

import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.sorting.SortOrderListItem;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.wo.mywork.MyWorkAllPendingCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkAllPendingSortBy;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AllPendingWoListActivity extends WOListActivity<MyWorkAllPendingCategoryData> {

    /**
     * Appending the class name keeps this key apart from other settings entries.
     */
    private static final String SETTINGS_KEY_SORT_ORDER = "__sort_order__" + AllPendingWoListActivity.class.getName();

    @SuppressWarnings({"unchecked", "unused"})
    private static SortOrder<MyWorkAllPendingSortBy> loadSortOrderFromSettings(UserSettingsManager userSettingsManager) {
        // A missing value, or one whose criterion is not MyWorkAllPendingSortBy, comes back as
        // null and is replaced by MyWorkAllPendingCategoryData.DEFAULT_SORT_ORDER.
        SortOrder<MyWorkAllPendingSortBy> res = convertToSpecificTypeSafely((SortOrder)userSettingsManager.getSerializable(SETTINGS_KEY_SORT_ORDER));
        if (res == null)
            res = MyWorkAllPendingCategoryData.DEFAULT_SORT_ORDER;
        return res;
    }

    /**
     * Generic types are erased at runtime, so the criterion's class is checked before the cast.
     * Null input and a mismatched criterion both give null, and only the mismatch is logged.
     */
    private static SortOrder<MyWorkAllPendingSortBy> convertToSpecificTypeSafely(SortOrder<?> sortOrder) {
        SortOrder<MyWorkAllPendingSortBy> res = null;
        if (sortOrder != null) {
            if (sortOrder.getSortBy() instanceof MyWorkAllPendingSortBy)
                res = (SortOrder<MyWorkAllPendingSortBy>)sortOrder;
            else
                Timber.e("(sortOrder.getSortBy() instanceof MyWorkAllPendingSortBy) is false.");
        }
        return res;
    }

    private static void saveSortOrderToSettings(UserSettingsManager userSettingsManager, SortOrder<MyWorkAllPendingSortBy> sortOrder) {
        userSettingsManager.set(SETTINGS_KEY_SORT_ORDER, sortOrder);
    }

    @Override
    public MyWorkAllPendingCategoryData createCategoryData(Intent intent) {
        return new MyWorkAllPendingCategoryData();
    }

    @Override
    public boolean restoreUiFiltersState(DataSource<MyWorkAllPendingCategoryData> dataSource) {
        SortOrder<MyWorkAllPendingSortBy> sortOrder = loadSortOrderFromSettings(getMibetroContext().getUserSettingsManager());
        MyWorkAllPendingCategoryData categoryData = dataSource.getCategoryData();
        categoryData.setSortOrder(sortOrder);
        // The saved order is placed on the category data first, then the base class restores its
        // own filters and supplies the return value.
        return super.restoreUiFiltersState(dataSource);
    }

    @Override
    public void createButtons(LinearLayout buttonLayout) {
        super.createButtons(buttonLayout);
        // The clear-filters button is added after the inherited buttons.
        buttonLayout.addView(createClearFiltersButton());
    }

    @Override
    public void onCreateOptionsMenuImpl(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenuImpl(menuBuilder);
        menuBuilder.addToActionBar(2131822215, R.drawable.ic_action_sort_by_size,
                new ActivityAction<AllPendingWoListActivity>() {
                    public void onAction(AllPendingWoListActivity activity) {
                        onSortOrderActionBarItemClick();
                    }
                });
    }

    private void onSortOrderActionBarItemClick() {
        // The listener receives the activity as an argument and applies the picked item's
        // getNewSortOrder result through changeSortOrder.
        showDialog(PersistentPickListDialog.createDialog(2131822381, getSortOrderListItems(), true, new PersistentPickListDialog.OnItemClickListener<AllPendingWoListActivity, SortOrderListItem<MyWorkAllPendingSortBy>>() {
            public void onClick(AllPendingWoListActivity activity, SortOrderListItem<MyWorkAllPendingSortBy> item) {
                activity.changeSortOrder(item.getNewSortOrder());
            }
        }));
    }

    private List<SortOrderListItem<MyWorkAllPendingSortBy>> getSortOrderListItems() {
        List<SortOrderListItem<MyWorkAllPendingSortBy>> sortOrderListItems = new ArrayList<>();

        List<MyWorkAllPendingSortBy> availableSortCriteria = getAvailableSortCriteria();
        // Each list item is built from a criterion plus the current order, so it can derive the
        // order to apply when it is picked.
        SortOrder<MyWorkAllPendingSortBy> sortOrder = getDataSource().getCategoryData().getSortOrder();
        for (MyWorkAllPendingSortBy sortBy : availableSortCriteria) {
            sortOrderListItems.add(new SortOrderListItem<>(sortBy, sortOrder));
        }
        return sortOrderListItems;
    }

    private List<MyWorkAllPendingSortBy> getAvailableSortCriteria() {
        Session session = getMibetroContext().getSession();
        // Candidates follow enum declaration order, so the dialog lists them in that order.
        MyWorkAllPendingSortBy[] sortCriteria = MyWorkAllPendingSortBy.values();
        List<MyWorkAllPendingSortBy> res = new ArrayList<>(sortCriteria.length);
        for (MyWorkAllPendingSortBy sortCriterion : sortCriteria) {
            if (isSortCriterionAvailable(sortCriterion, session))
                res.add(sortCriterion);
        }

        return res;
    }

    private void changeSortOrder(SortOrder<MyWorkAllPendingSortBy> newSortOrder) {
        // Saving first makes this the order that restoreUiFiltersState loads next time; scrolling
        // to the top before the reload starts the re-sorted list at its beginning.
        saveSortOrderToSettings(getMibetroContext().getUserSettingsManager(), newSortOrder);
        MyWorkAllPendingCategoryData categoryData = getDataSource().getCategoryData();
        categoryData.setSortOrder(newSortOrder);
        scrollToTop();
        loadDataAndUpdateUI(LoadMode.REGULAR);
    }

    private static boolean isSortCriterionAvailable(MyWorkAllPendingSortBy sortCriterion, Session session) {
        // Returns true for every criterion without reading either argument, so all enum values are
        // offered.
        boolean res = true;
        return res;
    }
}

/*
 * Shows a filterable list of technicians for picking a labor cost's employee. show puts a ready
 * data source into the launch intent under one key, and createDataSource reads it back from that
 * key. Tapping a technician wraps it as an employee result for WOLaborCostActivity and applies it
 * through compound navigation.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.corrigonet.ui.wo.assignment.EmployeeListDataHolder;
import com.mibetro.corrigonet.ui.wo.assignment.EmployeeListDataSource;
import com.mibetro.corrigonet.wo.Tech;

public class WOLaborCostEmployeeActivity extends BaseFilteredListActivity<Tech,EmployeeListDataSource, EmployeeListDataHolder> {
    /**
     * Key shared by show and createDataSource; both must use the same value.
     */
    private static final String INTENT_DATA_SOURCE = "dataSource";

    public static void show(MibetroUiContext context, EmployeeListDataSource dataSource) {
        Intent intent = context.createIntent(WOLaborCostEmployeeActivity.class);

        // The list is shown without tabs.
        intent.putExtra("showTabs", false);

        IntentHelper.putExtra(intent, INTENT_DATA_SOURCE, dataSource);

        context.startActivity(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822415);
    }

    @Override
    public void onClick(Tech item, int position) {
        // The chosen technician is wrapped in WOLaborCostActivity.EmployeeResultNavigation and
        // passed to applyCompoundNavigation.
        applyCompoundNavigation(new WOLaborCostActivity.EmployeeResultNavigation(item));
    }

    @Override
    public EmployeeListDataSource createDataSource(Intent intent) {
        // Returns the data source that show stored under INTENT_DATA_SOURCE.
        return (EmployeeListDataSource) IntentHelper.getParcelableExtra(intent, INTENT_DATA_SOURCE);
    }
}

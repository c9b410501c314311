/*
 * Loads replenishment orders and then opens either one order's details or the order list.
 * loadListDataSource first loads the stock locations, so that a single location can be handed to
 * the orders data source as its default. It then loads that orders data source.
 * showReplenishmentOrderOrList takes the already loaded data source and chooses the screen from
 * its record count.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.utils.IdAndName;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseStockLocationStep;

import java.util.List;

public class ReplenishmentOrdersHelper {

    public static ReplenishmentOrdersDataSource loadListDataSource(DataSourceLoadingContext dLContext) throws Exception {
        FilterByStockLocationEditorActivity.DataSource filterByStockLocationDS = new FilterByStockLocationEditorActivity.DataSource();
        dLContext.loadDataSource(filterByStockLocationDS, false);
        List<BaseStockLocationStep.StockLocation> stockLocations = filterByStockLocationDS.getDataHolder().getRecords();
        // Stays null when there are zero or several stock locations, so the orders data source is
        // built with no default location.
        BaseStockLocationStep.StockLocation singleStockLocation = null;
        if (stockLocations.size() == 1) {
            singleStockLocation = stockLocations.get(0);
        }

        ReplenishmentOrdersDataSource replenishmentOrdersDataSource = new ReplenishmentOrdersDataSource(singleStockLocation != null
                ? new IdAndName(singleStockLocation) : null);
        dLContext.loadDataSource(replenishmentOrdersDataSource, false);
        return replenishmentOrdersDataSource;
    }

    public static void showReplenishmentOrderOrList(MibetroUiContext context,
                                                    ReplenishmentOrdersDataSource dataSource) {
        List<ReplenishmentOrder> replenishmentOrders = dataSource.getDataHolder().getRecords();
        // With exactly one order the list is skipped. Zero or several orders open the list
        // activity, which reuses this loaded data source instead of loading again.
        if (replenishmentOrders.size() == 1) {
            ReplenishmentOrderDetailsActivity.show(context, replenishmentOrders.get(0).getServerId());
        } else {
            ReplenishmentOrdersListActivity.show(context, dataSource);
        }
    }

}

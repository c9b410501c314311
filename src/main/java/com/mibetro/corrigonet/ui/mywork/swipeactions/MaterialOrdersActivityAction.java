/*
 * Shows replenishment orders in two stages. The task's makeBackgroundJob first loads the orders
 * data source through ReplenishmentOrdersHelper. It then returns a DelegatedUIAction whose showUI
 * passes that loaded source to showReplenishmentOrderOrList, so the source is already loaded
 * before any display call is made.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.materials.replenishment.ReplenishmentOrdersDataSource;
import com.mibetro.corrigonet.ui.materials.replenishment.ReplenishmentOrdersHelper;

public class MaterialOrdersActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public MaterialOrdersActivityAction() {
        super();
    }

    public MaterialOrdersActivityAction(ParcelReader reader) {
        super(reader);
    }


    @Override
    public void onAction(MibetroUiContext context) {
        context.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dsContext) throws Exception {
                // final so the anonymous DelegatedUIAction below can hold the source until showUI
                // runs.
                final ReplenishmentOrdersDataSource ordersDS = ReplenishmentOrdersHelper.loadListDataSource(dsContext);
                return new DelegatedUIAction<MibetroUiContext>() {
                    @Override
                    public void showUI(MibetroUiContext uiContext) {
                        ReplenishmentOrdersHelper.showReplenishmentOrderOrList(uiContext, ordersDS);
                    }
                };
            }
        });
    }
}

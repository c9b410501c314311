/*
 * Supplies the list of actions for a work order by handing the work order from the given holder to
 * ActionManager; both constructors only forward to the base class.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.actions.actions.ActionManager;

import java.util.List;

public class ActionListDataSource extends NonParcelableListWithWODataSource<Action> {

    public ActionListDataSource(ParcelReader reader) {
        super(reader);
    }

    public ActionListDataSource(Intent intent) {
        super(intent);
    }

    @Override
    public List<Action> loadDataListImpl(boolean refresh, DataSourceLoadingContext context, WODataHolder woDataHolder) throws Exception {
        // The actions depend only on the work order in woDataHolder, so the holder must already
        // carry a loaded work order when this runs.
        return ActionManager.getActions(context, woDataHolder.getWorkOrder());
    }
}

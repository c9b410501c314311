/*
 * Lists the reasons a user can pick for a work order action and, on tap, opens the note screen for
 * the chosen reason. The show method puts the work order id and the action holder into an intent.
 * init reads the holder back for the activity, and the nested DataSource reads it again from the
 * same intent along with a WODataSource. On load, the data source first loads the work order, then
 * asks static data for reasons matching the action's request type and the active search filters.
 * For the set-flag action it drops reasons already used by the work order's flags. After loading,
 * the work order holder is attached to the list holder so the title can show the work order
 * number.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.content.Intent;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.staticdata.ActionReason;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper;
import com.mibetro.corrigonet.ui.wo.actions.actions.BaseWoActionDataHolder;
import com.mibetro.corrigonet.wo.WoFlag;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ActionReasonListActivity extends BaseFilteredListActivity<ActionReason, ActionReasonListActivity.DataSource, NonParcelableListWithWODataHolder<ActionReason>> implements WorkOrderUiContext {
    /**
     * The action holder read in init, used by onClick to pass the action on to the note screen.
     */
    private BaseWoActionDataHolder _actionDataHolder;

    /**
     * Loads the reasons for the activity and is parcelable, so both the work order source and the
     * action holder travel with it.
     */
    public static class DataSource extends BaseDbListDataSource<ActionReason, NonParcelableListWithWODataHolder<ActionReason>> {
        private final WODataSource _woDataSource;
        private BaseWoActionDataHolder _actionDataHolder;

        /**
         * Private, so only createDataSource builds it, from the intent prepared by show; the
         * actionDataHolder key must match the one used there.
         */
        private DataSource(Intent intent) {
            _woDataSource = new WODataSource(intent);
            _actionDataHolder = (BaseWoActionDataHolder) IntentHelper.getParcelableExtra(intent, "actionDataHolder");
        }

        public DataSource(ParcelReader reader) {
            // Reads fields in the same order writeToParcelBeforeFilter writes them, work order
            // source first and then the action holder; changing one order without the other mixes
            // the fields up.
            super(reader);
            _woDataSource = reader.readMibetroParcelable();
            _actionDataHolder = reader.readMibetroParcelable();
        }

        public void writeToParcelBeforeFilter(ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeMibetroParcelable(_woDataSource);
            out.writeMibetroParcelable(_actionDataHolder);
        }

        @Override
        public NonParcelableListWithWODataHolder<ActionReason> createEmptyDataHolder() {
            return new NonParcelableListWithWODataHolder<ActionReason>();
        }

        @Override
        public List<ActionReason> loadDataList(DataSourceLoadingContext context, boolean refresh) throws Exception {
            // Loads the work order first, since the set-flag filter below reads its local id from
            // _woDataSource.
            context.loadDataSource(_woDataSource, refresh);
            final Action action = _actionDataHolder.getAction();
            final List<ActionReason> actionReasons = context.getStaticData().getActionReasons(action.getRequestType(), getDataFilters().getAllActiveFilters());
            // client side filtering
            if (action == Action.SET_FLAG) {
                // Holds the reason ids of existing flags for fast lookup; for example, flags with
                // reasons 3 and 7 remove the reasons whose server ids are 3 and 7 and keep all
                // others.
                Set<Object> alreadyFlagged = new HashSet<Object>();
                final List<WoFlag> existingFlags = context.getWorkOrderManager().getOrderedFlags(_woDataSource.getWorkOrder().getLocalId());
                for (WoFlag existingFlag : existingFlags) {
                    alreadyFlagged.add(existingFlag.getReasonId());
                }
                // Removes through the iterator so the list can shrink while it is walked; removing
                // from the list inside a for-each loop would throw
                // ConcurrentModificationException.
                for (Iterator<ActionReason> i = actionReasons.iterator(); i.hasNext();) {
                    ActionReason a = i.next();
                    if (alreadyFlagged.contains(a.getServerId())) {
                        i.remove();
                    }
                }
            }
            return actionReasons;
        }

        @Override
        public void onAfterLoadList(NonParcelableListWithWODataHolder<ActionReason> newHolder, NonParcelableListWithWODataHolder<ActionReason> oldHolder, BaseContext context) {
            super.onAfterLoadList(newHolder, oldHolder, context);
            // Attaches the loaded work order holder so the title provider can read the work order
            // number from the list holder.
            newHolder.setWoDataHolder(_woDataSource.getDataHolder());
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            return DataFiltersContainer.createStaticDataSearch();
        }

        public WODataSource getWoDataSource() {
            return _woDataSource;
        }

    }

    /**
     * Starts the reason picker for the given work order and action; the holder is stored under the
     * same extra key that init and DataSource read.
     */
    public static void show(MibetroUiContext uiContext, StorageId woId, BaseWoActionDataHolder actionDataHolder) {
        Intent intent = uiContext.createIntent(ActionReasonListActivity.class);
        IntentHelper.putWoId(intent, woId);
        IntentHelper.putExtra(intent, "actionDataHolder", actionDataHolder);
        uiContext.startActivity(intent);
    }

    @Override
    public void init(Intent data) {
        super.init(data);
        _actionDataHolder = (BaseWoActionDataHolder) IntentHelper.getParcelableExtra(data, "actionDataHolder");
    }

    @Override
    public DataSource createDataSource(Intent data) {
        return new DataSource(data);
    }

    @Override
    public TitleProvider getTitleProvider() {
        return new TitleProvider<NonParcelableListWithWODataHolder<ActionReason>>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                // The variant without a data holder shows only the fixed title text.
                return new CompositeTitle(LS.fromResId(2131822413));
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, NonParcelableListWithWODataHolder<ActionReason> dataHolder) {
                // Adds the work order number, which the holder has because onAfterLoadList set its
                // work order holder.
                return new CompositeTitle(LS.fromResId(2131822413), LS.fromString(dataHolder.getWorkOrder().getNumber()));
            }
        };
    }

    @Override
    public void onClick(ActionReason actionReason, int index) {
        // Passes the action holder and the tapped reason's server id to the note screen, keyed by
        // the storage id of the existing work order.
        WoActionNoteActivity.show(this, getExistingWorkOrder().getStorageId(), _actionDataHolder, actionReason.getServerId());
    }

    @Override
    public WorkOrder getWorkOrder() {
        // Each call builds a new helper over the data source's work order source, so the result
        // follows whatever that source has loaded.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
    }
}

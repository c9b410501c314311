/*
 * Shows a filtered list of priorities for one work order and, when the user taps an entry, sends a
 * priority change for that work order and closes the screen with an OK result. The nested
 * DataSource loads the priority list together with the work order's own data source, then attaches
 * the work order data to the holder after each list load, so the title and the click handler can
 * read the work order's number and id. The work order data source is written to and read back from
 * the parcel along with the base list state.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.content.Intent;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.BaseStaticDataListDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.wo.update.WOUpdatePriorityMessage;

public class WoPriorityListActivity extends BaseFilteredListActivity<Priority, WoPriorityListActivity.DataSource, NonParcelableListWithWODataHolder<Priority>>  {

    @Override
    public TitleProvider<NonParcelableListWithWODataHolder<Priority>> getTitleProvider() {
        // The title has two forms: the one given the data holder appends the work order number to
        // the base text, and the one without a holder shows only the base text.
        return new TitleProvider<NonParcelableListWithWODataHolder<Priority>>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext uiContext, NonParcelableListWithWODataHolder<Priority> priorityDataWithWOId) {
                // The work order number comes from the work order data that
                // DataSource.onAfterLoadList attaches to the holder.
                return new CompositeTitle(LS.fromResId(2131820942), LS.fromString(priorityDataWithWOId.getWorkOrder().getNumber()));
            }
            @Override
            public CompositeTitle getScreenTitle(MibetroContext uiContext) {
                return new CompositeTitle(LS.fromResId(2131820942));
            }
        };
    }

    @Override
    public void onClick(final Priority listItem, int i) {
        // The send runs as a SAVE-kind background task, and finishWithOk is in handleResult, so
        // the screen closes after the background job rather than during the click.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                getContext().getMessageManager().sendMessageOnline(
                        new WOUpdatePriorityMessage(WoPriorityListActivity.this.getDataHolder().getWoId(), listItem.getServerId()));
            }

            @Override
            public void handleResult(MibetroUiContext uiContext) {
                uiContext.finishWithOk();
            }
        });
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    public static class DataSource extends BaseStaticDataListDataSource<Priority, NonParcelableListWithWODataHolder<Priority>> {
        private final WODataSource _woDataSource;

        public DataSource(Intent intent) {
            // Passes the Priority class to list and a localized string resource to the static-data
            // base source.
            super(Priority.class, LS.fromResId(2131822263));
            // The work order data source is built from the same intent that started this screen.
            _woDataSource = new WODataSource(intent);
        }

        /**
         * Restores from a parcel; the reads must follow the order of writeToParcelBeforeFilter:
         * base state first, then the work order data source.
         */
        private DataSource(ParcelReader reader) {
            super(reader);
            _woDataSource = (WODataSource) reader.readMibetroParcelable();
        }
        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeMibetroParcelable(_woDataSource);
        }

        @Override
        public NonParcelableListWithWODataHolder<Priority> createEmptyDataHolder() {
            return new NonParcelableListWithWODataHolder<Priority>();
        }

        @Override
        public void loadDataBeforeList(boolean forceReload, DataSourceLoadingContext loadingContext) throws Exception {
            // Base data loads first, then the work order source through the same loading context
            // with the same forceReload flag.
            super.loadDataBeforeList(forceReload, loadingContext);
            loadingContext.loadDataSource(_woDataSource, forceReload);
        }

        @Override
        public void onAfterLoadList(NonParcelableListWithWODataHolder<Priority> currentDataHolder, NonParcelableListWithWODataHolder<Priority> newDataHolder, BaseContext uiContext) {
            super.onAfterLoadList(currentDataHolder, newDataHolder, uiContext);
            // Attaches the work order data to the current holder rather than the new one passed
            // in, so the holder the screen keeps has the work order after every list load.
            currentDataHolder.setWoDataHolder(_woDataSource.getDataHolder());
        }
    }
}

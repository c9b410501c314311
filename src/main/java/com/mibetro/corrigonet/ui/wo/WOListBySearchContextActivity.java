/*
 * Shows the historical work orders found for one search context, given by a context id and a
 * SearchContext type, and opens a work order's details when one is tapped. The static show method
 * loads the list in a DataSourceTask first. An empty result only raises a warning naming the
 * context type, while a non-empty one starts this activity with the already loaded data source in
 * the intent. createDataSource then takes that data source back from the intent, and init requires
 * the mode extra that the title is built from.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceTask;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.HistoricalWOListMessage;
import com.mibetro.corrigonet.wo.HistoricalWorkOrder;
import com.mibetro.enterprise.R;

public class WOListBySearchContextActivity extends BaseFilteredListActivity<HistoricalWorkOrder, WOListBySearchContextActivity.DataSource, SimpleOnlineListDataHolder<HistoricalWorkOrder>> {
    /**
     * Extra keys shared by show, init and createDataSource.
     */
    private static final String INTENT_CONTEXT_ID = "contextId";
    private static final String INTENT_MODE = "mode";
    private static final String INTENT_DATASOURCE = "dataSource";

    private HistoricalWOListMessage.SearchContext _contextType;
    private boolean _isHistorical;

    public static void show(final BaseActivity activity, final int contextId, final HistoricalWOListMessage.SearchContext contextType,
                            final boolean isHistoricalView) {

        DataSource dataSource = new DataSource(contextId, contextType);
        activity.executeTask(new DataSourceTask<BaseActivity, DataSource>(dataSource) {
            @Override
            public void handleResult(DataSource dataSource, BaseActivity activity) {
                // Checked before the screen opens, so show never starts the activity with an empty
                // list.
                if (dataSource.getRecords().isEmpty()) {
                    activity.warning(LS.fromResId(R.string.accountContacts_list_isEmptyQuestion, contextType.getUiName()));
                } else {
                    Intent intent = new Intent(activity, WOListBySearchContextActivity.class);
                    intent.putExtra(INTENT_CONTEXT_ID, contextId);
                    intent.putExtra(INTENT_MODE, contextType);
                    IntentHelper.putHistoricalView(intent, isHistoricalView);
                    // The data source that just loaded is passed along in the intent, for
                    // createDataSource to read back.
                    IntentHelper.putExtra(intent, INTENT_DATASOURCE, dataSource);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the online request from a context id and mode, and carries both through parcels.
     */
    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<HistoricalWorkOrder, HistoricalWOListMessage> {

        private final int _contextId;
        private final HistoricalWOListMessage.SearchContext _mode;

        /**
         * Reads in the same order that writeToParcelBeforeFilter writes: the superclass state
         * first, then the context id, then the mode. Changing one order without the other breaks
         * restoring.
         */
        public DataSource(ParcelReader in) {
            super(in);
            _contextId = in.readInt();
            _mode = (HistoricalWOListMessage.SearchContext) in.readSerializable();
        }

        public DataSource(int contextId, HistoricalWOListMessage.SearchContext mode) {
            _contextId = contextId;
            _mode = mode;
        }

        @Override
        public HistoricalWOListMessage createMessage() {
            return new HistoricalWOListMessage(_contextId, _mode);
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeInt(_contextId);
            out.writeSerializable(_mode);
        }
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);

        // The mode extra is required because the title depends on it; without it, init fails with
        // IllegalStateException.
        _contextType = (HistoricalWOListMessage.SearchContext) getIntent().getSerializableExtra(INTENT_MODE);
        if (_contextType == null) {
            throw new IllegalStateException("'" + INTENT_MODE + "' intent extra is empty");
        }
        // The historical flag is kept for onClick, which opens details in the same mode.
        _isHistorical = IntentHelper.getHistoricalView(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.screenTitle_searchResults, _contextType.getUiName());
    }

    @Override
    public DataSource createDataSource(Intent i) {
        // Expects the data source that show put into the intent; it is cast, not rebuilt.
        return (DataSource) IntentHelper.getParcelableExtra(i, INTENT_DATASOURCE);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup root, int position) {
        return inflater.inflate(R.layout.wo_list_item, root, false);
    }

    @Override
    public void fillItemView(final View view, final HistoricalWorkOrder item, int position) {
        TextView wo_number = (TextView) view.findViewById(R.id.wo_list_item_first);
        TextView wo_status = (TextView) view.findViewById(R.id.wo_list_item_second);
        TextView wo_dateCreated = (TextView) view.findViewById(R.id.wo_list_item_third);
        TextView wo_description = (TextView) view.findViewById(R.id.wo_list_item_fourth);

        wo_number.setText(item.getNumber());
        wo_number.setVisibility(StringTools.isEmpty(item.getNumber())
                ? View.GONE
                : View.VISIBLE);

        // The date text is set even for a date of 0, but the row is then hidden.
        wo_dateCreated.setText(getString(DateTools.formatDateTimeRelative(item.getDateCreated())));
        wo_dateCreated.setVisibility((0 == item.getDateCreated())
                ? View.GONE
                : View.VISIBLE);

        // With no status the text is cleared. The row shows only when a status exists and its
        // displayable name is non-empty.
        wo_status.setText(item.getStatus() != null ? getString(item.getStatus().getDisplayableName()) : null);
        wo_status.setVisibility(item.getStatus() != null
                && !StringTools.isEmpty(this, item.getStatus().getDisplayableName())
                ? View.VISIBLE
                : View.GONE);

        // Long descriptions are shortened by truncateStringSmart with a limit of 150.
        wo_description.setText(StringTools.truncateStringSmart(item.getDescription(), 150));
        wo_description.setVisibility(StringTools.isEmpty(item.getDescription())
                ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void onClick(final HistoricalWorkOrder item, int position) {
        // Opens details by server id, in historical mode if this screen was opened that way.
        WoDetailsActivity.show(this,StorageId.fromServerId(item.getServerId()),  _isHistorical);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        menu.addRefreshMenuItem();
    }
}

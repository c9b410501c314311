/*
 * Shows the action log of one work order as a filtered list, and opens a details screen when an
 * entry is tapped. The nested DataSource takes the work order's storage id from the launching
 * intent and keeps it when the data source is parceled. It builds a WoActionLogMessage from that
 * id, so the base list classes can fetch and parse WoActionLogItem rows in a single unpaged
 * request. Each row shows the action name, the actor, the formatted date and a shortened comment.
 */
package com.mibetro.corrigonet.ui.wo.actionlog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public class WoActionLogActivity extends BaseFilteredListActivity<WoActionLogItem, WoActionLogActivity.DataSource, SimpleOnlineListDataHolder<WoActionLogItem>>
{
    /**
     * Comments longer than this are shortened in the list row; the details screen uses a larger
     * limit of its own.
     */
    private static final int MAX_COMMENT_PREVIEW_LENGTH = 100;

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<WoActionLogItem>> getTitleProvider()
    {
        return StaticTitleProvider.fromResId(R.string.wo_actionlog_title);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType)
    {
        return inflater.inflate(R.layout.wo_action_log_item, parent, false);
    }

    @Override
    public void fillItemView(View view, WoActionLogItem item, int position)
    {
        TextView actionType = (TextView) view.findViewById(R.id.action_log_action_type);
        TextView actor = (TextView) view.findViewById(R.id.action_log_actor);
        TextView date = (TextView) view.findViewById(R.id.action_log_date_time);
        TextView comment = (TextView) view.findViewById(R.id.action_log_comment);

        actionType.setText(item.getActionTypeName());
        actor.setText(item.getActor());
        date.setText(getString(DateTools.formatDateTime(item.getDate())));
        comment.setText(StringTools.truncateStringSmart(item.getComments(), MAX_COMMENT_PREVIEW_LENGTH));
        // A row with no comment hides the comment view with GONE instead of leaving an empty line,
        // so the row takes less height.
        comment.setVisibility(StringTools.isEmpty(item.getComments()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(WoActionLogItem item, int position)
    {
        // The whole parsed item is handed on, so the details screen builds its rows from it
        // without another server request.
        WoActionLogItemDetailsActivity.show(this, item);
    }

    @Override
    public DataSource createDataSource(final Intent intent)
    {
        return new DataSource(intent);
    }

    @Override
    public boolean isEnforceLoadOnBack()
    {
        return false;
    }

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<WoActionLogItem, WoActionLogMessage>
    {
        private final StorageId _woStorageId;

        public DataSource(final Intent intent)
        {
            // The work order id comes from the intent that started the activity, and every
            // createMessage call reuses it.
            _woStorageId = IntentHelper.getWoId(intent);
        }

        /**
         * Restores a parceled data source, so the reads must follow the order
         * writeToParcelBeforeFilter writes in: base state first, then the storage id.
         */
        @SuppressWarnings("unused")
        private DataSource(final ParcelReader parcel)
        {
            super(parcel);
            _woStorageId = (StorageId) parcel.readSerializable();
        }

        @Override
        public void writeToParcelBeforeFilter(final ParcelWriter dest)
        {
            super.writeToParcelBeforeFilter(dest);
            // Written after the base state so the parcel constructor can read it back in the same
            // position.
            dest.writeSerializable(_woStorageId);
        }

        @Override
        public WoActionLogMessage createMessage()
        {
            // A new message is built on each call, always for the same work order.
            return new WoActionLogMessage(_woStorageId);
        }

        @Override
        public boolean isPaginationSupported()
        {
            // With pagination off, the full action log for the work order is requested in one
            // message.
            return false;
        }
    }
}

/*
 * Lets the user choose which system the asset in the intent belongs to. Systems are loaded online
 * through SystemsListMessage with a search filter. An always-present header item with server id 0
 * is placed above them, labelled as not connected. Tapping any row, header included, sends an
 * update with the asset's id and the chosen row's id in a SAVE task, then finishes the screen with
 * an OK result.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Intent;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.corrigonet.asset.UpdateAssetSystemIdMessage;
import com.mibetro.corrigonet.ui.wo.AssetDetails;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

public class AssetSystemsListActivity extends BaseFilteredListActivity<BaseOnlineListDataObject, AssetSystemsListActivity.DataSource, SimpleOnlineListDataHolder<BaseOnlineListDataObject>> {
    private final static String INTENT_ASSET = "asset";
    private AssetDetails _asset;

    public static void show(final MibetroUiContext ctx, final AssetDetails assetDetails) {
        final Intent intent = ctx.createIntent(AssetSystemsListActivity.class);
        IntentHelper.putExtra(intent, INTENT_ASSET, assetDetails);
        ctx.startActivity(intent);
    }

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        _asset = IntentHelper.getParcelableExtra(intent, INTENT_ASSET);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<BaseOnlineListDataObject>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.asset_systems_activity_title);
    }

    @Override
    public void onClick(final BaseOnlineListDataObject listItem, final int position) {
        // For example, choosing the header sends system id 0, while choosing a listed system sends
        // that system's server id.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                UpdateAssetSystemIdMessage msg = new UpdateAssetSystemIdMessage(_asset.getServerId(), listItem.getServerId());
                getContext().getMessageManager().sendMessageOnline(msg);
            }

            @Override
            public void handleResult(final MibetroUiContext context) {
                // The screen closes with an OK result after the background update completes.
                context.finishWithOk();
            }
        });
    }

    @Override
    public List<BaseOnlineListDataObject> getAlwaysHeaderItems() {
        // A new header item is built on each call, with server id 0 standing for no connected
        // system.
        final BaseOnlineListDataObject notConnected = new BaseOnlineListDataObject();
        notConnected.setServerId(0);
        notConnected.setDisplayableName(this.getStringFromResId(R.string.asset_systems_activity_title_not_connected));
        return Collections.singletonList(notConnected);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<BaseOnlineListDataObject, SystemsListMessage> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public SystemsListMessage createMessage() {
            return new SystemsListMessage();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            return DataFiltersContainer.createSearch();
        }
    }

    /**
     * Online list message for systems that uses only the base class behaviour, with its protocol
     * names given to the constructor.
     */
    public static class SystemsListMessage extends SimpleOnlineListMessage<BaseOnlineListDataObject> {
        public SystemsListMessage() {
            super("asl", BaseOnlineListDataObject.class, "s");
        }
    }
}

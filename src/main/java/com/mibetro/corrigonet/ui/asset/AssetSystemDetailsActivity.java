/*
 * Lists the assets that share a work zone and a system with the asset passed in the intent, with
 * the system name as the screen title. createDataSource reads that asset from the intent and sets
 * two permanent filters, one on its community id and one on its system id. The data source reuses
 * the asset search screen's message with a plain search filter container. Tapping a row opens that
 * asset's details through AssetDetailsVersionHelper.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep.Asset;
import com.mibetro.corrigonet.ui.newwo.AssetSearchActivity;
import com.mibetro.corrigonet.ui.wo.AssetDetails;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class AssetSystemDetailsActivity extends BaseFilteredListActivity<Asset, AssetSystemDetailsActivity.DataSource, SimpleOnlineListDataHolder<Asset>> {
    private final static String INTENT_ASSET = "asset";
    private AssetDetails _assetDetails;

    public static void show(final MibetroUiContext ctx, final AssetDetails assetDetails) {
        final Intent intent = ctx.createIntent(AssetSystemDetailsActivity.class);
        IntentHelper.putExtra(intent, INTENT_ASSET, assetDetails);
        ctx.startActivity(intent);
    }

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        _assetDetails = IntentHelper.getParcelableExtra(intent, INTENT_ASSET);
    }


    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<Asset>> getTitleProvider() {
        // The title is the asset's system name given as a literal string rather than a resource
        // id, so it depends on init having set _assetDetails.
        return StaticTitleProvider.fromLS(LS.fromString(_assetDetails.getSystemName()));
    }


    @Override
    public View createItemView(final LayoutInflaterWrapper layoutInflater, final ViewGroup parent, final int viewType) {
        return layoutInflater.inflate(R.layout.asset_search_list_item, parent, false);
    }


    @Override
    public void fillItemView(final View view, final Asset item, int pos) {
        final TextView assetName = (TextView) view.findViewById(R.id.asset_name);
        final TextView assetPath = (TextView) view.findViewById(R.id.asset_path);
        assetName.setText(getString(item.getDisplayableName()));
        assetPath.setText(item.getAssetPath());
        // The path line is hidden when the path is empty, leaving only the name in the row.
        assetPath.setVisibility(StringTools.isEmpty(item.getAssetPath()) ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(final Asset listItem, final int position) {
        // Opens details for the tapped asset using its server id.
        AssetDetailsVersionHelper.showAssetDetails(this, listItem.getServerId());
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // Reads the asset from the intent passed in here rather than from the field set in init.
        final AssetDetails assetDetails = IntentHelper.getParcelableExtra(intent, INTENT_ASSET);
        final List<MessageFilter> filters = new ArrayList<>();
        // The community id becomes a work-zone filter and the system id a system filter, and both
        // are fixed for the lifetime of the data source.
        filters.add(KnownFiltersFactory.byWorkZoneId(assetDetails.getCommunityId()));
        filters.add(KnownFiltersFactory.bySystemId(assetDetails.getSystemId()));

        final DataSource dataSource = new DataSource();
        dataSource.setPermanentFilters(filters);
        return dataSource;
    }

    /**
     * Has a no-argument constructor and a parcel constructor, and requests data with the asset
     * search message.
     */
    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<Asset, AssetSearchActivity.AssetSearchMessage> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public AssetSearchActivity.AssetSearchMessage createMessage() {
            return new AssetSearchActivity.AssetSearchMessage();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            return DataFiltersContainer.createSearch();
        }
    }
}

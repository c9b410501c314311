/*
 * Shows the logged actions of one asset as a list loaded online. show() puts the asset id into the
 * launch intent, and createDataSource passes that intent to DataSource. DataSource keeps the id,
 * writes it to the parcel after the base state, and builds an AssetActionLogMessage with it for
 * each load. Each row is inflated from a layout and filled from an AssetActionLogItem, with the
 * comment line hidden when it has no text.
 */
package com.mibetro.corrigonet.ui.asset.log;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public class AssetActionLogActivity extends BaseFilteredListActivity<AssetActionLogItem, AssetActionLogActivity.DataSource,
		SimpleOnlineListDataHolder<AssetActionLogItem>> {
	/**
	 * Extra key shared by show() and DataSource(Intent); if they ever differ, the id read back
	 * falls to its default of 0.
	 */
	private static final String INTENT_ASSET_ID = "assetId";

	public static void show(BaseActivity activity, int assetId) {
		Intent intent = new Intent(activity, AssetActionLogActivity.class);
		intent.putExtra(INTENT_ASSET_ID, assetId);
		activity.startActivity(intent);
	}

	@Override
	public TitleProvider<? super SimpleOnlineListDataHolder<AssetActionLogItem>> getTitleProvider() {
		return StaticTitleProvider.fromResId(R.string.asset_tabview_log);
	}

	@Override
	public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
		return inflater.inflate(R.layout.asset_action_log_item, parent, false);
	}

	@Override
	public void fillItemView(View view, AssetActionLogItem item, int position) {
		TextView actionNameText = (TextView)view.findViewById(R.id.asset_action_log_action_name);
		TextView actorNameText = (TextView)view.findViewById(R.id.asset_action_log_actor_name);
		TextView dateTimeText = (TextView)view.findViewById(R.id.asset_action_log_date_time);
		TextView commentText = (TextView)view.findViewById(R.id.asset_action_log_comment);

		actionNameText.setText(item.getActionName());
		actorNameText.setText(item.getActorName());
		// The stored value is a long timestamp; DateTools formats it and getString turns the
		// result into the displayed text.
		dateTimeText.setText(getString(DateTools.formatDateTime(item.getDate())));
		commentText.setText(item.getComments());
		// Set on every fill, both ways, so a row's comment visibility depends only on its own
		// item; GONE also removes the empty line's space.
		commentText.setVisibility(StringTools.isEmpty(item.getComments()) ? View.GONE : View.VISIBLE);
	}

	@Override
	public DataSource createDataSource(Intent intent) {
		return new DataSource(intent);
	}

	/**
	 * Intentionally empty: tapping a log row does nothing.
	 */
	@Override
	public void onClick(AssetActionLogItem item, int position) {
	}

	public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<AssetActionLogItem, AssetActionLogMessage> {
		/**
		 * Asset whose log is requested; 0 when the intent carried no id.
		 */
		private final int _assetId;

		public DataSource(Intent intent) {
			_assetId = intent.getIntExtra(INTENT_ASSET_ID, 0);
		}

		/**
		 * Parcel constructor: super(reader) must consume the base state before readInt, matching
		 * the write order in writeToParcelBeforeFilter.
		 */
		private DataSource(ParcelReader reader) {
			super(reader);
			_assetId = reader.readInt();
		}

		@Override
		public void writeToParcelBeforeFilter(ParcelWriter writer) {
			// Base state first, then the id, so the reader constructor gets the fields back in the
			// same order.
			super.writeToParcelBeforeFilter(writer);
			writer.writeInt(_assetId);
		}

		@Override
		public boolean isPaginationSupported() {
			// Without pagination the whole log for the asset is fetched in one request.
			return false;
		}

		@Override
		public AssetActionLogMessage createMessage() {
			// A new message per load, carrying the asset id kept from the intent or parcel.
			return new AssetActionLogMessage(_assetId);
		}
	}
}

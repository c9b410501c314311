/*
 * Screen that duplicates an asset under a new name. show puts the AssetInfo in the intent, and
 * DataHolder.createDataHolder reads it back to fill the name field with a localized new-name text
 * built from the original name. save sends the duplicate request online in a SAVE task and gets
 * back the new asset's id. It then passes a NewAssetDetailsNavigation to compound navigation,
 * which opens that asset's details from the asset-details screen.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.asset.DuplicateAssetMessage;
import com.mibetro.corrigonet.ui.AssetInfo;

public class DuplicateAssetActivity extends
		BaseAssetNameActivity<DuplicateAssetActivity.DataHolder, DuplicateAssetActivity.DataSource>
{
	public static void show(MibetroUiContext uiContext, AssetInfo assetInfo)
	{
		final Intent intent = uiContext.createIntent(DuplicateAssetActivity.class);
		// The "assetInfo" key must match the one read in DataHolder.createDataHolder.
		IntentHelper.putExtra(intent, "assetInfo", assetInfo);
		uiContext.startActivity(intent);
	}

	@Override
	public DataSource createDataSource(Intent intent)
	{
		return new DataSource();
	}

	@Override
	public StaticTitleProvider getTitleProvider()
	{
		return StaticTitleProvider.fromResId(R.string.duplicate_asset_title);
	}

	@Override
	public void onFillUI(DataHolder dataSource, UIDataHolder uiDataHolder)
	{
		super.onFillUI(dataSource, uiDataHolder);
		// The hint always names the source asset, whatever the user types as the new name.
		_hint.setText(getStringFromResId(R.string.duplicate_asset_hint, _assetInfo.getAssetName()));
		_saveBtn.setText(R.string.common_button_save);
	}

	@Override
	public void save(final UIDataHolder dataHolder)
	{
		executeTask(new MibetroAsyncTask<DuplicateAssetActivity, Integer>(AsyncTaskKind.SAVE)
		{
			@Override
			public Integer makeBackgroundJob() throws Exception
			{
				// Uses the name as edited in the form, not the prefilled text.
				final DuplicateAssetMessage duplicateAssetMsg = new DuplicateAssetMessage(_assetInfo.getAssetId(),
						dataHolder.getAssetName());
				getContext().getMessageManager().sendMessageOnline(duplicateAssetMsg);
				// The new id is read only after sendMessageOnline has returned on the background
				// thread.
				return duplicateAssetMsg.getNewAssetId();
			}

			@Override
			public void handleResult(Integer newAssetId, DuplicateAssetActivity uiContext)
			{
				// Only the new id travels with the navigation. The target screen and the opening
				// of details are decided by NewAssetDetailsNavigation.
				uiContext.applyCompoundNavigation(new DuplicateAssetActivity.NewAssetDetailsNavigation(newAssetId));
			}
		});
	}

	public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder>
	{
		public DataHolder()
		{
			super();
		}

		public DataHolder(DataHolder dataSource)
		{
			super(dataSource);
		}

		@Override
		public UIDataHolder createDataHolder(MibetroContext context, Intent intent)
		{
			final AssetInfo assetInfo = IntentHelper.getParcelableExtra(intent, "assetInfo");
			return new UIDataHolder(context.getStringFromResId(R.string.duplicate_asset_new_name, assetInfo.getAssetName()));
		}
	}

	/**
	 * Loads nothing and only supplies an empty DataHolder. The form's starting value comes from
	 * the intent instead.
	 */
	public static class DataSource extends EmptyDataSource<DuplicateAssetActivity.DataHolder> 
	{
		public DataSource()
		{
			super();
		}

		public DataSource(ParcelReader in)
		{
			super(in);
		}

		@Override
		public DataHolder createEmptyDataHolder()
		{
			return new DataHolder();
		}
	}

	public static class NewAssetDetailsNavigation implements CompoundNavigation
	{
		private final int _assetId;

		public NewAssetDetailsNavigation(int assetId)
		{
			_assetId = assetId;
		}

		/**
		 * Reads back the single int that writeToParcel writes.
		 */
		private NewAssetDetailsNavigation(ParcelReader in)
		{
			_assetId = in.readInt();
		}

		@Override
		public void writeToParcel(ParcelWriter out)
		{
			out.writeInt(_assetId);
		}

		@Override
		public boolean isTargetUiContext(MibetroUiContext uiContext)
		{
			// Exact class match, so subclasses of the charts details screen are not targets.
			return uiContext.getClass() == AssetDetailsWithChartsActivity.class;
		}

		@Override
		public NavigationKind doForwardNavigation(MibetroUiContext uiContext)
		{
			// Opens the new asset's details and reports that forward navigation is finished.
			AssetDetailsVersionHelper.showAssetDetails(uiContext, _assetId);
			return NavigationKind.ForwardNavigationDone;
		}
	}
}

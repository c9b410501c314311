/*
 * Screen that renames an asset. show puts the AssetInfo in the intent, and DataHolder fills the
 * name field with the current asset name. save sends the rename request online in a SAVE task.
 * When it returns, the screen finishes with an OK result.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.asset.RenameAssetMessage;
import com.mibetro.corrigonet.ui.AssetInfo;

public class RenameAssetActivity extends BaseAssetNameActivity<RenameAssetActivity.DataHolder, RenameAssetActivity.DataSource>
{
	public static void show(MibetroUiContext uiContext, AssetInfo assetInfo)
	{
		final Intent intent = uiContext.createIntent(RenameAssetActivity.class);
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
		return StaticTitleProvider.fromResId(R.string.rename_asset_title);
	}

	@Override
	public void onFillUI(DataHolder dataSource, UIDataHolder uiDataHolder)
	{
		super.onFillUI(dataSource, uiDataHolder);
		// The hint shows the asset's current name, while the field holds the name being edited.
		_hint.setText(getStringFromResId(R.string.rename_asset_hint, _assetInfo.getAssetName()));
		_saveBtn.setText(2131820751);
	}

	@Override
	public void save(final UIDataHolder dataHolder)
	{
		executeTask(new MibetroAsyncTask<RenameAssetActivity, Void>(AsyncTaskKind.SAVE)
		{
			@Override
			public Void makeBackgroundJob() throws Exception
			{
				// Nothing comes back from the request. handleResult only runs after
				// sendMessageOnline has returned.
				getContext().getMessageManager().sendMessageOnline(
						new RenameAssetMessage(_assetInfo.getAssetId(), dataHolder.getAssetName()));
				return null;
			}

			@Override
			public void handleResult(Void unused, RenameAssetActivity uiContext)
			{
				// Closes the screen with an OK result so the calling screen can react to the
				// rename.
				uiContext.finishWithOk();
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
			// Starts from the asset's current name, unlike the duplicate screen, which builds a
			// new-name text.
			return new UIDataHolder(assetInfo.getAssetName());
		}
	}

	/**
	 * Loads nothing and only supplies an empty DataHolder. The form's value comes from the intent.
	 */
	public static class DataSource extends EmptyDataSource<RenameAssetActivity.DataHolder> 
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
}

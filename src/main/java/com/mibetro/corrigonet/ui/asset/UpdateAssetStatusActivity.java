/*
 * Collects an optional comment for switching an asset's status and sends it to the server. show
 * builds the text editor config, choosing the title by the isOffline flag, and puts both the
 * config and the flag into the intent. The flag is read again in init so that createCustomHeaderUi
 * can pick the matching warning. When the user confirms, AssetStatusCommentResultHandler sends an
 * UpdateAssetStatusMessage online from a SAVE task and closes the activity with an OK result. The
 * handler is parcelable, so the asset and the flag travel inside the config into the activity.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.Notification;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.activities.edit.SimpleResultHandler;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.asset.UpdateAssetStatusMessage;
import com.mibetro.corrigonet.ui.wo.AssetDetails;
import com.mibetro.enterprise.R;

public class UpdateAssetStatusActivity extends BaseEditLongTextActivity
{
	private final static String INTENT_ASSET_IS_OFFLINE = "isOffline";
	private final static String INTENT_ASSET_DETAILS = "asset";

	/**
	 * Caps the comment length that the editor config allows.
	 */
	private final static int MAX_DESCRIPTION_LENGTH = 1024;

	private boolean _isOffline;

	public static void show(BaseActivity parentActivity, AssetDetails assetDetails, boolean isOffline)
	{
		final TextConfig textConfig = new TextConfig.Builder()
				.setTitle(LS.fromResId(isOffline ? R.string.editWO_retire_status : R.string.editWO_active_status))
				.setPositiveButtonKind(PositiveButtonKind.Update)
				.setHandler(new AssetStatusCommentResultHandler(assetDetails, isOffline))
				.setMaxLength(MAX_DESCRIPTION_LENGTH)
				.setHint(LS.fromResId(R.string.optionalLBL))
				.setHelperText(LS.fromResId(R.string.assignAssetStatusUpdateMsg))
				.build();

		Intent intent = new Intent(parentActivity, UpdateAssetStatusActivity.class);
		IntentHelper.putExtra(intent, "editTextConfig", textConfig);
		// Passed separately from the config because init reads it directly to choose the header
		// warning.
		intent.putExtra(INTENT_ASSET_IS_OFFLINE, isOffline);
		parentActivity.startActivity(intent);
	}

	public static class AssetStatusCommentResultHandler extends SimpleResultHandler<String>
	{
		private final AssetDetails _assetDetails;
		private final boolean _isOffline;

		private AssetStatusCommentResultHandler(AssetDetails assetDetails, boolean isOffline)
		{
			_assetDetails = assetDetails;
			_isOffline = isOffline;
		}

		private AssetStatusCommentResultHandler(ParcelReader reader)
		{
			// Reads the asset before the flag, matching the order in writeToParcel.
			_assetDetails = (AssetDetails) reader.readMibetroParcelable();
			_isOffline = reader.readBool();
		}

		@Override
		public void writeToParcel(ParcelWriter dst)
		{
			dst.writeMibetroParcelable(_assetDetails);
			dst.writeBool(_isOffline);
		}

		public boolean isOffline()
		{
			return _isOffline;
		}

		@Override
		public void handleResult(BaseActivity activity, final String comment)
		{
			activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE)
			{
				@Override
				public void makeBackgroundJobImpl() throws Exception
				{
					// Built from the asset's server id, the status flag and the user's comment.
					UpdateAssetStatusMessage message = new UpdateAssetStatusMessage(
							_assetDetails.getServerId(), _isOffline, comment);
					getContext().getMessageManager().sendMessageOnline(message);
				}

				@Override
				public void handleResult(MibetroUiContext context)
				{
					// Closes the editor with an OK result once the task hands back its result.
					context.finishWithOk();
				}
			});
		}
	}

	@Override
	public void init(Intent intent)
	{
		super.init(intent);
		// A missing extra counts as false, which selects the tagged-out warning below.
		_isOffline = intent.getBooleanExtra(INTENT_ASSET_IS_OFFLINE, false);
	}

	@Override
	public View createCustomHeaderUi(ViewGroup parent)
	{
		LayoutInflaterWrapper inflaterWrapper = LayoutInflaterWrapper.getInstance(parent.getContext());
		NotificationListView view = (NotificationListView) inflaterWrapper.inflate(
				R.layout.component_update_asset_status_header, parent, false);

		// True shows the retired-status warning, false the tagged-out warning.
		view.setWarningNotifications(new Notification(
				LS.fromResId(_isOffline ? R.string.warn_status_is_retired : R.string.warn_asset_is_tagged_out)));

		return view;
	}

	@Override
	public int getCustomApplicationThemeId()
	{
		return 0;
	}
}

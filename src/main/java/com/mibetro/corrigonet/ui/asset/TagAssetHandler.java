/*
 * Handles a scanned barcode for one asset: a scan equal to the barcode the handler was built with
 * gets a validation message, and any other scan is looked up in the background before the tag is
 * written. The lookup result decides between running UpdateAssetTagAction and warning the user;
 * that action sends an UpdateBarcodeMessage online in a save task and then forces a reload of the
 * activity's data. DeleteAssetTagAction takes the same path with an empty barcode. Each parcelable
 * class writes its superclass state first and then its own fields, and its reader constructor
 * reads them back in that same order.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.barcode.ZXingResultHandler;
import com.mibetro.enterprise.R;

public class TagAssetHandler
	extends ZXingResultHandler<ActivityWithDataSource<?, ?>>
{
	//
	// Fields
	//
	private final int _assetId;
	private final String _barcode;


	//
	// Construction and initialization
	//
	public TagAssetHandler(int assetId, String barcode)
	{
		super(ACTION_SCAN_BARCODE);
		_assetId = assetId;
		_barcode = barcode;
	}


	//
	// Serialization
	//
	private TagAssetHandler(ParcelReader reader)
	{
		super(reader);
		_assetId = reader.readInt();
		_barcode = reader.readString();
	}

	@Override
	public void writeToParcel(ParcelWriter writer)
	{
		super.writeToParcel(writer);
		writer.writeInt(_assetId);
		writer.writeString(_barcode);
	}


	//
	// Overrides
	//
	@Override
	public LS getValidationMsgImpl(ActivityWithDataSource<?, ?> context, String barcode)
	{
		// Only a scan equal to the stored barcode yields a message; any other barcode returns
		// null.
		if (barcode.equals(_barcode))
			return LS.fromResId(R.string.assetLabel_this_asset);
		return null;
	}

	@Override
	public MibetroAsyncTask<ActivityWithDataSource<?, ?>, ?>
			createHandleResultTask(ActivityWithDataSource<?, ?> context, String barcode)
	{
		return new AssetBarcodeLookupTask<ActivityWithDataSource<?, ?>>(barcode)
		{
			@Override
			public void handleResult(AssetBarcodeLookupResult result, ActivityWithDataSource<?, ?> context)
			{
				// The tag is written when no asset carries the scanned barcode, or when the single
				// match is this asset. For asset 42, a match on asset 42 updates the tag, while a
				// match on asset 7 shows a warning with that asset's path.
				if (result.isEmpty() || (result.isSingleAsset() && result.getId() == _assetId))
					new UpdateAssetTagAction(_assetId, result.getBarcode()).onAction(context);
				else
					context.warning(LS.fromResId(R.string.assetError_cannot_reassign_to_other_asset, result.getPath()));
			}
		};
	}


	//
	// Action Classes
	//
	public static class DeleteAssetTagAction extends UpdateAssetTagAction
	{
		public DeleteAssetTagAction(int assetId)
		{
			// Removal is an update with an empty barcode, sent through the same message as any
			// other tag change.
			super(assetId, "");
		}

		public DeleteAssetTagAction(ParcelReader parcelReader)
		{
			super(parcelReader);
		}
	}

	public static class UpdateAssetTagAction extends SimpleActivityAction<MibetroUiContext>
	{
		//
		// Fields
		//
		private final int _assetId;
		private final String _barcodeData;

		//
		// Construction and initialization
		//
		public UpdateAssetTagAction(int assetId, String barcodeData)
		{
			_assetId = assetId;
			_barcodeData = barcodeData;
		}

		//
		// Serialization
		//
		public UpdateAssetTagAction(ParcelReader parcelReader)
		{
			super(parcelReader);
			_assetId = parcelReader.readInt();
			_barcodeData = parcelReader.readString();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter)
		{
			super.writeToParcel(parcelWriter);
			parcelWriter.writeInt(_assetId);
			parcelWriter.writeString(_barcodeData);
		}

		//
		// Overrides
		//
		@Override
		public void onAction(MibetroUiContext context)
		{
			// The message is sent from the task's background job, and the reload in handleResult
			// comes after it.
			context.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE)
			{
				@Override
				public void makeBackgroundJobImpl() throws Exception
				{
					getContext().getMessageManager().sendMessageOnline(
						new UpdateBarcodeMessage(_assetId, _barcodeData));
				}

				@Override
				public void handleResult(MibetroUiContext context)
				{
					((ActivityWithDataSource<?, ?>)context).loadDataAndUpdateUI(LoadMode.FORCED);
					// The upload alert depends only on whether the barcode data is empty, as
					// judged by StringTools.isEmpty.
					if (!StringTools.isEmpty(_barcodeData))
						context.alert(R.string.dataUploaded);
				}
			});
		}
	}


	//
	// Message classes
	//
	public static class UpdateBarcodeMessage extends BaseSingleMessage
	{
		private final int _assetId;
		private final String _barcode;

		public UpdateBarcodeMessage(int assetId, String barcode)
		{
			_assetId = assetId;
			_barcode = barcode;
		}

		@Override
		public void fillRequest(XmlRequest request)
			throws MissingLocalObjectException
		{
			// The attributes carry the asset id and the barcode data, which is empty for a
			// removal.
			request.attribute("id", _assetId);
			request.attribute("b", _barcode);
		}

		@Override
		public String getTagName()
		{
			return "uabc";
		}
	}
}

/*
 * Handles a scanned asset tag. No barcode is rejected before the lookup. The string is looked up
 * through AssetBarcodeLookupTask, and a single matching asset opens its details. Any other result
 * shows a dismissable "no asset found" alert.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.ui.barcode.ZXingResultHandler;

public class ScanAssetTagHandler extends ZXingResultHandler<MibetroUiContext>
{
	public ScanAssetTagHandler()
	{
		super(ZXingResultHandler.ACTION_SCAN_BARCODE);
	}

	/**
	 * Restores the handler from a parcel. The base class reads its own state.
	 */
	private ScanAssetTagHandler(ParcelReader reader)
	{
		super(reader);
	}

	@Override
	public LS getValidationMsgImpl(MibetroUiContext uiContext, String barcodeStr)
	{
		// Returns no validation message for any barcode, so every scan goes to the lookup.
		return null;
	}

	@Override
	public MibetroAsyncTask<MibetroUiContext, ?> createHandleResultTask(final MibetroUiContext uiContext, final String barcodeStr)
	{
		return new AssetBarcodeLookupTask<MibetroUiContext>(barcodeStr)
		{
			@Override
			public void handleResult(AssetBarcodeLookupResult result, MibetroUiContext uiContext)
			{
				if (result.isSingleAsset())
				{
					AssetDetailsVersionHelper.showAssetDetails(uiContext, new AssetInfo(result));
				}
				else
				{
					// Covers every lookup result that is not a single asset.
					uiContext.showDialog(PersistentAlertDialog.dismissDialog(LS.fromResId(R.string.error_no_asset_found)));
				}
			}
		};
	}
}

/*
 * Launches the ZXing capture screen and reads the scanned code back from its result.
 * showScanBarcode asks the context for the camera permission and hands it a parcelable
 * ShowScanBarcodeAction. That action builds the capture intent and starts it under the caller's
 * request code. When the result arrives, getBarCodeFromZXingIntent pulls the scanned text out of
 * the returned intent.
 */
package com.mibetro.corrigonet.ui.barcode;

import android.content.Intent;

import com.mibetro.common.Tools;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.permissions.Permission;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;

import timber.log.Timber;

public class ZXingHelper {

	public static String getBarCodeFromZXingIntent(Intent data) {
		Timber.i("Scanned data %s", Tools.getExtrasInfoForLog(data));
		String barCode = data.getStringExtra("SCAN_RESULT");
		// valueOf throws when the format extra is missing or is not a BarcodeFormat name.
		BarcodeFormat format = BarcodeFormat.valueOf(data.getStringExtra("SCAN_RESULT_FORMAT"));
		// An EAN-13 code with a leading zero is shortened to its 12-digit UPC-A form, e.g.
		// 0012345678905 becomes 012345678905; codes in other formats are returned unchanged.
		if ((BarcodeFormat.EAN_13 == format) && barCode.startsWith("0")) {
			Timber.i("Converting EAN_13 -> UPC-A");
			barCode = barCode.substring(1);
		}
		return barCode;
	}

	public static void showScanBarcode(MibetroUiContext context, int requestCode,  boolean showResult) {
		context.checkRequestPermissionForAction(Permission.CAMERA, new ShowScanBarcodeAction(requestCode, showResult));
	}

	/**
	 * Runs once the camera permission is granted, so it must survive being parcelled. Its two
	 * fields follow the superclass state in the parcel, in the same order the parcel constructor
	 * reads them.
	 */
	public static class ShowScanBarcodeAction extends SimpleActivityAction<MibetroUiContext> {
		private final int _requestCode;
		private final boolean _showResult;

		public ShowScanBarcodeAction(int requestCode, boolean showResult) {
			_requestCode = requestCode;
			_showResult = showResult;
		}

		public ShowScanBarcodeAction(ParcelReader parcel) {
			super(parcel);
			_requestCode = parcel.readInt();
			_showResult = parcel.readBool();
		}

		@Override
		public void writeToParcel(ParcelWriter parcel) {
			super.writeToParcel(parcel);
			parcel.writeInt(_requestCode);
			parcel.writeBool(_showResult);
		}

		@Override
		public void onAction(MibetroUiContext context) {
			Intent intent = context.createIntent(CaptureActivity.class);
			intent.setAction("com.google.zxing.client.android.SCAN.mibetro");
			// When the result should not be shown, the display duration is set to -1; otherwise
			// the extra is left out and the capture screen keeps its default.
			if (!_showResult) {
				intent.putExtra("RESULT_DISPLAY_DURATION_MS", Long.valueOf(-1L));
			}
			intent.putExtra("SAVE_HISTORY", false);
			context.startActivityForResult(intent, _requestCode);
		}
	}
}

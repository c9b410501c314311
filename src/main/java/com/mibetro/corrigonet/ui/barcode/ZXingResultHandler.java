/*
 * Base for screens that scan a bar code and then act on it. scanBarCode clears a preference flag
 * and opens the scanner under this handler's request code. handleOnOkResult later ignores results
 * for other codes and replaces a scanned URL with its TagID value. It then validates the code and
 * either schedules the subclass's task or shows the warning. The request code is the only state
 * this class parcels.
 */
package com.mibetro.corrigonet.ui.barcode;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.RequestCodes;

import okhttp3.HttpUrl;

import timber.log.Timber;

public abstract class ZXingResultHandler<UiContextT extends MibetroUiContext> implements MibetroParcelable {

	protected static final int ACTION_SCAN_BARCODE = RequestCodes.SCAN_BARCODE;

	protected final String TAG = this.getClass().getSimpleName();

	private final int _requestCode;

	public static final String STATE_KEY_SCAN_HANDLER = "zxingResultHandler";

	public ZXingResultHandler(int requestCode) {
		_requestCode = requestCode;
	}

	public ZXingResultHandler(ParcelReader parcel) {
		_requestCode = parcel.readInt();
	}

	@Override
	public void writeToParcel(ParcelWriter parcel) {
		parcel.writeInt(_requestCode);
	}

	/**
	 * Subclass hook that builds the task processing a code that has already passed validation.
	 */
	public abstract MibetroAsyncTask<UiContextT, ?> createHandleResultTask(UiContextT context, String barCode);

	/**
	 * Subclass hook for validation; returning an empty message accepts the code.
	 */
	public abstract LS getValidationMsgImpl(UiContextT context, String barCode);

	/**
	 * Empty codes are rejected here with a generic message, so getValidationMsgImpl is only
	 * reached with a non-empty code.
	 */
	public final LS getValidationMsg(UiContextT context, String barCode) {
		if (StringTools.isEmpty(barCode)) {
			return LS.fromResId(R.string.error_invalid_bar_code);
		}
		return getValidationMsgImpl(context, barCode);
	}

	public final void scanBarCode(MibetroUiContext context) {
		context.getMibetroContext().getPrefManager().setLastResumedAcivity(false);
		ZXingHelper.showScanBarcode(context, _requestCode, false);
	}

	public void handleOnOkResult(UiContextT context, int requestCode, Intent data) {
		// Results carrying another request code belong to a different handler and are left alone.
		if (_requestCode != requestCode) {
			return;
		}
		final String barCode = parseAssetBarcodeUrl(ZXingHelper.getBarCodeFromZXingIntent(data));
		final LS msg = getValidationMsg(context, barCode);
		// The message is resolved against the wrapped context, and no text means the code is
		// valid.
		if (StringTools.isEmpty(context.getWrappedContext(), msg)) {
			context.scheduleDelayedTaskFromOnOkResult(createHandleResultTask(context, barCode));
		} else {
			context.warning(msg);
		}
	}

	private String parseAssetBarcodeUrl(String barcode) {
		HttpUrl url = HttpUrl.parse(barcode);
		if (url == null) {
			Timber.d("Scanned value is not a valid URL");
			return barcode;
		}
		for (String parameterName : url.queryParameterNames()) {
			if ("TagID".equalsIgnoreCase(parameterName)) {
				String tagId = url.queryParameter(parameterName);
				Timber.d("Value parsed from URL: '" + tagId + "'");
				return tagId;
			}
		}
		Timber.i("Failed to find TagID in URL = '" + barcode + "'");
		return barcode;
	}

}

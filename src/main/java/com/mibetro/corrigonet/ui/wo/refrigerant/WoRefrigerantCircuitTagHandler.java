/*
 * Handles the result of a barcode scan made on the circuit step of the refrigerant wizard.
 * createHandleResultTask sends an online circuit search for the scanned text in the background.
 * Exactly one match is passed on to the CircuitStep's handleResult; zero or several matches
 * produce an action that shows a not-found alert. The step is parcelled with the handler so that
 * it can be rebuilt together with it.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.barcode.ZXingResultHandler;
import com.mibetro.enterprise.R;

public class WoRefrigerantCircuitTagHandler extends ZXingResultHandler<MibetroUiContext> {

	private final CircuitStep _wizardStep;

	public WoRefrigerantCircuitTagHandler(CircuitStep context) {
		super(ZXingResultHandler.ACTION_SCAN_BARCODE);
		_wizardStep = context;
	}

	/**
	 * Reads in the same order writeToParcel writes: base fields first, then the step.
	 */
	private WoRefrigerantCircuitTagHandler(ParcelReader parcelReader) {
		super(parcelReader);
		_wizardStep = parcelReader.readMibetroParcelable();
	}

	@Override
	public LS getValidationMsgImpl(MibetroUiContext context, String barcode) {
		return null;
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		super.writeToParcel(parcelWriter);
		parcelWriter.writeMibetroParcelable(_wizardStep);
	}

	@Override
	public MibetroAsyncTask<MibetroUiContext, ?> createHandleResultTask(
			final MibetroUiContext activity,
			final String barcodeData) {
		return new DelegatedUIActionAsyncTask() {
			@Override
			public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(
					DataSourceLoadingContext context) throws Exception {
				final BaseOnlineListMessage<CircuitStep.Circuit> message =
						new CircuitBarcodeSearchMessage(barcodeData);
				getContext().getMessageManager().sendMessageOnline(message);
				// Only a unique hit counts; for example, two circuits sharing the same code also
				// lead to the not-found alert.
				if (message.getList().size() == 1){
					return _wizardStep.handleResult(context, message.getList().get(0), false);
				}
				else {
					return new DelegatedUIAction<MibetroUiContext>() {
						@Override
						public void showUI(MibetroUiContext context) {
							context.alert(R.string.barcode_not_found_);
						}
					};
				}
			}
		};
	}

}

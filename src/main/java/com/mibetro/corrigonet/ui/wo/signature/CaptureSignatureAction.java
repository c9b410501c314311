/*
 * Starts the signature-capture wizard for one work order id and customer id, sometimes after a
 * yes/no question. checkStatusAndDoAction makes the choice. A work order that is not completed, or
 * a request with closeAfterCaptured set, shows an OkCancelDialog bound to this action. Otherwise
 * onAction runs at once. onAction starts the wizard inside a background job and returns the
 * wizard's UI action from that job.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.WorkOrder;

public class CaptureSignatureAction<UiContextT extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<UiContextT> {
  private final StorageId _woId;
	private final int _customerId;

  public CaptureSignatureAction(final StorageId woId, final int customerId) {
    _woId = woId;
	  _customerId = customerId;
  }

  /**
   * Reads the fields in the same order writeToParcel writes them: first the storage id, then the
   * customer id.
   */
  private CaptureSignatureAction(final ParcelReader parcel) {
    super(parcel);
    _woId = (StorageId) parcel.readSerializable();
	  _customerId = parcel.readInt();
  }

  @Override
  public void writeToParcel(final ParcelWriter parcel) {
    super.writeToParcel(parcel);
    parcel.writeSerializable(_woId);
	  parcel.writeInt(_customerId);
  }

  @Override
  public void onAction(final UiContextT mibetroContext) {
    mibetroContext.executeTask(new DelegatedUIActionAsyncTask() {
      @Override
      public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
        return SignatureCaptureWizard.startWizard(loadingContext, _woId, _customerId);
      }
    });
  }

	public void checkStatusAndDoAction(final UiContextT mibetroContext, final WorkOrder.Status woStatus, final boolean closeAfterCaptured) {
		// The status check comes first, so a work order that is not completed gets the status
		// question even when closeAfterCaptured is set. The status display name is passed into
		// that message.
		if (woStatus != WorkOrder.Status.COMPLETED) {
			final OkCancelDialog dlg = new OkCancelDialog<>(LS.fromResId(2131822182,
					woStatus.getDisplayableName()), this);
			dlg.setYesNoStyle();
			mibetroContext.showDialog(dlg);
		}
		else if (closeAfterCaptured) {
			// Like the status dialog, this one is given this action and uses yes/no buttons.
			final OkCancelDialog dlg = new OkCancelDialog<>(2131822180, this);
			dlg.setYesNoStyle();
			mibetroContext.showDialog(dlg);
		}
		else {
			onAction(mibetroContext);
		}
	}
}

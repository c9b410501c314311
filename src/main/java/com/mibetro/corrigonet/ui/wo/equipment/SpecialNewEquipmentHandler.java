/*
 * Saves newly entered equipment for a work order in a background SAVE task, then applies
 * navigation with an after-update action built from the work order id and the warning flag, which
 * is parceled after the base handler's state.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;

public class SpecialNewEquipmentHandler extends BaseNewEquipmentUpdateHandler {
    private final boolean _isDisplayWarning;

    public SpecialNewEquipmentHandler(final StorageId woId, final boolean isDisplayWarning) {
        super(woId);
        _isDisplayWarning = isDisplayWarning;
    }

    /**
     * Base state is read before the flag, in the same order writeToParcel writes them, so the
     * values line up.
     */
    public SpecialNewEquipmentHandler(final ParcelReader reader) {
        super(reader);
        _isDisplayWarning = reader.readBool();
    }

    public void writeToParcel(final ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isDisplayWarning);
    }

    public void handleResult(final BaseActivity activity, final EquipmentDataHolder equipmentData) {
        activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            public void makeBackgroundJobImpl() throws Exception {
                // Runs as the task's background job, before the navigation below.
                getContext().getWorkOrderManager().saveNewEquipment(SpecialNewEquipmentHandler.this.getWoId(), equipmentData);
            }

            public void handleResult(final MibetroUiContext context) {
                // Passes on the flag given at construction or read from the parcel.
                context.applyCompoundNavigation(new AfterEquipmentUpdatedAction(SpecialNewEquipmentHandler.this.getWoId(), _isDisplayWarning));
            }
        });
    }

}

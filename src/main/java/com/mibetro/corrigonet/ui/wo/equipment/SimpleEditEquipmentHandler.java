/*
 * Updates an existing work-order equipment in the background. It loads the stored WOEquipment by
 * id, copies the comment and the refrigerant used from the data holder, and saves it as an update,
 * after which the screen finishes with OK.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;

public class SimpleEditEquipmentHandler extends BaseEditEquipmentUpdateHandler {
    public SimpleEditEquipmentHandler(final StorageId woID, final StorageId equipmentId) {
        super(woID, equipmentId);
    }

    /**
     * The parcelled state is whatever the base edit handler writes; this class adds no fields.
     */
    public SimpleEditEquipmentHandler(final ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public void handleResult(final BaseActivity activity, final EquipmentDataHolder equipmentDataHolder) {
        activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                final WorkOrderManager manager = getContext().getWorkOrderManager();
                // Only the comment and the refrigerant used come from the holder; all other fields
                // keep their stored values.
                final WOEquipment woEquipment = manager.getExistingWOChildByStorageId(getEquipmentId(), WOEquipment.class);
                woEquipment.setComment(equipmentDataHolder.getComment());
                woEquipment.setRefrigerantUsed(equipmentDataHolder.getRefrigerantUsed());
                manager.saveEquipment(Operation.UPDATE, woEquipment);
            }

            @Override
            public void handleResult(final MibetroUiContext context) {
                // Runs after the save and finishes the screen with an OK result.
                context.finishWithOk();
            }
        });
    }
}

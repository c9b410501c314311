/*
 * Contract for what happens after equipment data has been entered: it handles the result, exposes
 * the work order and equipment ids, and can be parcelled.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;

public interface EquipmentUpdateHandler extends MibetroParcelable {

    public void handleResult(final BaseActivity activity, final EquipmentDataHolder equipmentDataHolder);

    public StorageId getWoId();

    public StorageId getEquipmentId();

    public boolean isNewEquipmentScenario();
}

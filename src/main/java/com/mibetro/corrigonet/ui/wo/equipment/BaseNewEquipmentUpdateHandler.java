/*
 * Base for handlers that add equipment to a work order. It stores and parcels only the work order
 * id and reports the new-equipment scenario.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public abstract class BaseNewEquipmentUpdateHandler implements EquipmentUpdateHandler {
    private final StorageId _woId;

    public BaseNewEquipmentUpdateHandler(StorageId woId) {
        _woId = woId;
    }

    public BaseNewEquipmentUpdateHandler(ParcelReader parcelReader) {
        _woId = (StorageId) parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_woId);
    }

    @Override
    public StorageId getWoId() {
        return _woId;
    }

    /**
     * Always throws, so callers must check isNewEquipmentScenario before asking for an equipment
     * id.
     */
    @Override
    public StorageId getEquipmentId() {
        throw new RuntimeException("New equipment doesn't have storage ID.");
    }

    @Override
    public boolean isNewEquipmentScenario() {
        return true;
    }
}

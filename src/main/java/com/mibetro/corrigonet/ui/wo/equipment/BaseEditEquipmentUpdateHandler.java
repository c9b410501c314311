/*
 * Common base for handlers that update existing equipment on a work order. It holds the work order
 * and equipment storage ids, parcels them in that order, and reports that the scenario is not a
 * new-equipment one. Subclasses supply the rest of EquipmentUpdateHandler.
 */
package com.mibetro.corrigonet.ui.wo.equipment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;

public abstract class BaseEditEquipmentUpdateHandler implements EquipmentUpdateHandler {
    private final StorageId _woId;
    private final StorageId _equipmentId;

    public BaseEditEquipmentUpdateHandler(StorageId woId, StorageId equipmentId) {
        _woId = woId;
        _equipmentId = equipmentId;
    }

    /**
     * Reads the ids in writeToParcel order; a subclass that adds fields must write and read them
     * after the call to super.
     */
    public BaseEditEquipmentUpdateHandler(ParcelReader parcelReader) {
        _woId = (StorageId) parcelReader.readSerializable();
        _equipmentId = (StorageId) parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_woId);
        parcelWriter.writeSerializable(_equipmentId);
    }

    @Override
    public StorageId getWoId() {
        return _woId;
    }

    @Override
    public StorageId getEquipmentId() {
        return _equipmentId;
    }

    @Override
    public boolean isNewEquipmentScenario() {
        return false;
    }
}

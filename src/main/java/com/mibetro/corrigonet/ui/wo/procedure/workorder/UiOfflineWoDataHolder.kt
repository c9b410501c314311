/*
 * Wizard state carried between the steps of an offline work order. The first four fields are fixed
 * at construction. task and isSingleTask start as null and are filled when
 * OfflineTaskStep.ResultHandler records a choice. The whole holder is carried by parcel, using
 * serializables for StorageId and the nullable Boolean and a MibetroParcelable for task.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder

import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId

class UiOfflineWoDataHolder : MibetroParcelable {
    val woStorageId: StorageId
    val procedureStepId: Int
    val assetName: String
    val assetModelId: Int

    var task: UiAssetModelTask?
    var isSingleTask: Boolean?

    constructor(
        woStorageId: StorageId,
        procedureStepId: Int,
        assetName: String,
        assetModelId: Int,
    ) {
        this.woStorageId = woStorageId
        this.procedureStepId = procedureStepId
        this.assetName = assetName
        this.assetModelId = assetModelId
        // A null task means nothing has been chosen yet. OfflineTasksListActivity uses this to
        // choose its back button style.
        this.task = null
        this.isSingleTask = null
    }

    /**
     * The fields must be read in the same order writeToParcel writes them, so a new field needs
     * matching lines in both places.
     */
    private constructor(reader: ParcelReader) {
        this.woStorageId = reader.readSerializable() as StorageId
        this.procedureStepId = reader.readInt()
        this.assetName = reader.readString()
        this.assetModelId = reader.readInt()
        // A null task survives the round trip because writeMibetroParcelable accepts the nullable
        // value.
        this.task = reader.readMibetroParcelable() as UiAssetModelTask?
        this.isSingleTask = reader.readSerializable() as Boolean?
    }

    override fun writeToParcel(dest: ParcelWriter) {
        dest.writeSerializable(woStorageId)
        dest.writeInt(procedureStepId)
        dest.writeString(assetName)
        dest.writeInt(assetModelId)
        dest.writeMibetroParcelable(task)
        dest.writeSerializable(isSingleTask)
    }
}

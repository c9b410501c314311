/*
 * Wraps a bulk pick-up of the given work order ids in ActionWithLocationPermission. It keeps the
 * ids across parceling and hands them to a new BulkPickUpAction when the base class asks for the
 * location-dependent action.
 */
package com.mibetro.corrigonet.ui.mywork.action

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation

class DoBulkPickupAction : ActionWithLocationPermission<MibetroUiContext> {
    private val _woIds: List<StorageId>

    constructor(woIds: List<StorageId>) : super() {
        _woIds = woIds
    }

    /**
     * Reads the ids after the base state, mirroring the order in writeToParcel.
     */
    constructor(reader: ParcelReader) : super(reader) {
        _woIds = reader.readSerializableList()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeSerializableList(_woIds)
    }

    /**
     * A fresh BulkPickUpAction is built on each call; the activity argument is not used.
     */
    override fun getActionWithLocation(activity: MibetroUiContext): ActivityActionWithGpsLocation<MibetroUiContext> {
        return BulkPickUpAction(_woIds)
    }
}

/*
 * Extends ORM rows with a wrapping sequence counter, id and flag derivations for pending time
 * cards, and copying of an online work plan item. It also stores offline messages and their
 * dependency attributes as parcelable state. UI state dependency rows get an id property whose
 * setter writes three columns.
 */
package com.mibetro.database

import com.mibetro.common.queue.OfflineMessage
import com.mibetro.common.queue.dependency.DependencyAttribute
import com.mibetro.common.serialization.SerializationUtils
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.state.UiStateDependencyId
import com.mibetro.corrigonet.wo.workplans.OnlineWorkPlanItem

import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem
import mibetro.enterprise.database.orm.table.OrmRawMessage
import mibetro.enterprise.database.orm.table.OrmSequenceNumber
import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject
import mibetro.enterprise.database.orm.table.wo.OrmWorkPlanItem

object OrmExtension {
    @JvmStatic
    fun OrmSequenceNumber.incrementValue() {
        // Wraps to 0 rather than overflowing, so 2147483647 becomes 0 instead of -2147483648.
        if (Int.MAX_VALUE == this.value) {
            this.value = 0 // Overflow
        } else {
            this.value++
        }
    }

    @JvmStatic
    val OrmPendingTimeCardItem.storageId: StorageId
        get() {
            // The local id wins over the server id, and zero means unset, so localId 0 with
            // serverId 5 gives a server-based storage id.
            if (localId != 0) {
                return StorageId.fromLocalId(localId)
            }

            if (serverId != 0) {
                return StorageId.fromServerId(serverId)
            }

            throw IllegalStateException("Can't get storage ID of object without local or server IDs")
        }

    /**
     * Unlike storageId, which accepts any nonzero id, this needs a strictly positive server id.
     */
    @JvmStatic
    val OrmPendingTimeCardItem.isCreatedOnServer: Boolean
        get() = this.serverId > 0

    @JvmStatic
    fun OrmWorkPlanItem.updateFromOnlineItem(onlineItem: OnlineWorkPlanItem) {
        serverId = onlineItem.serverId
        concurrencyId = onlineItem.concurrencyId
        level = onlineItem.level
        parentId = onlineItem.parentWoId
        woId = onlineItem.woId
    }

    @JvmStatic
    val OrmRawMessage.serializedDependencyAttribute: DependencyAttribute?
        get() = SerializationUtils.getParcelableFromState(dependencyAttribute) as DependencyAttribute?

    @JvmStatic
    fun OrmRawMessage.deserializeMessage(): OfflineMessage {
        return SerializationUtils.getParcelableFromState(data) as OfflineMessage
    }

    @JvmStatic
    fun OrmRawMessage.updateFromOfflineMessage(message: OfflineMessage?) {
        // Fails with IllegalArgumentException on null before any column is touched.
        requireNotNull(message) { "message is null" }

        setMessageClassName(message.javaClass.simpleName)
        data = SerializationUtils.getParcelableState(message)
        // The dependency attribute may be null, in which case a null type is passed to the type
        // setter.
        message.dependencyAttribute.let { dependencyAttribute ->
            setDependencyAttributeType(dependencyAttribute?.dependencyType)
            this.dependencyAttribute = SerializationUtils.getParcelableState(dependencyAttribute)
        }
    }

    @JvmStatic
    fun OrmUiStateDependencyObject.from(dependencyId: UiStateDependencyId, displayableName: String?) {
        this.dependencyId = dependencyId
        this.displayableName = displayableName
    }

    @JvmStatic
    var OrmUiStateDependencyObject.dependencyId: UiStateDependencyId
        get() = UiStateDependencyId(serverId, actorType)
        set(value) {
            this.compositeId = value.compositeId
            this.serverId = value.id
            this.actorType = value.actorType
        }
}

/*
 * Holds the state for a simple work order action and picks the helper that runs it. On top of the
 * base holder it adds whether a confirmation was already shown and an optional result callback.
 * Only the confirmation flag is parceled with the base state, so the callback is null after an
 * instance is rebuilt from a parcel.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions

import android.location.Location
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.corrigonet.action.Action
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult

class SimpleWoActionDataHolder<Activity>:
    BaseWoActionDataHolder<Activity, SimpleWoActionHelper<Activity>, SimpleWoActionDataHolder<Activity>>
        where Activity : MibetroUiContext, Activity : WorkOrderUiContext
{
    // Stays null unless the constructor that takes onResult is used.
    private var onResult: DelegatedUIAction<MibetroUiContext>? = null
    private val isConfirmationWasShown: Boolean

    constructor(
        action: Action,
        location: Location?,
        actionValidationResult: ActionValidationResult?,
        confirmationWasShown: Boolean
    ) : super(action, location, actionValidationResult) {
        this.isConfirmationWasShown = confirmationWasShown
    }

    constructor(
        action: Action,
        location: Location?,
        actionValidationResult: ActionValidationResult?,
        confirmationWasShown: Boolean,
        onResult: DelegatedUIAction<MibetroUiContext>
    ) : this(action, location, actionValidationResult, confirmationWasShown) {
        this.onResult = onResult
    }

    constructor(reader: ParcelReader) : super(reader) {
        // Matches the write order in writeToParcel: base state first, then the flag.
        isConfirmationWasShown = reader.readBool()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeBool(isConfirmationWasShown)
    }

    // CHECK_IN gets a CheckInWoActionHelper, and every other action gets the plain
    // SimpleWoActionHelper.
    override fun createHelper(activity: Activity) = when(action) {
        Action.CHECK_IN -> {
            CheckInWoActionHelper(activity, this)
        }
        else -> {
            SimpleWoActionHelper(activity, this)
        }
    }

}

/*
 * Hosts one WOActionsFragment for a single work order, whose storage id and historical flag come
 * from the launching intent that show() builds. A status action picked by the user goes first to
 * ScanActionFeatureAvailableDialog.onChangeStatus. That either asks whether the user is on site
 * and runs a barcode scan through OnScanAction, or goes through an ISM check into
 * OnSelectNonScanAction. The scan helper is written to and read from the saved data state, so a
 * scan result that arrives after the activity is recreated still reaches it in onOkResult. The
 * nested classes are parcelable actions or dialogs that call back into this activity, and each one
 * reads its fields back in the order writeToParcel writes them.
 */
package com.mibetro.corrigonet.ui.wo.woactions

import android.content.Intent

import androidx.fragment.app.Fragment

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.BundleReader
import com.mibetro.common.serialization.BundleWriter
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.SingleFragmentHostActivity
import com.mibetro.common.ui.activities.voice.RecorderActivity
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.common.ui.datasources.EmptyDataSource
import com.mibetro.common.ui.datasources.IDataHolder
import com.mibetro.common.ui.core.BaseActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.dialogs.DialogButton
import com.mibetro.common.ui.dialogs.PersistentAlertDialog
import com.mibetro.common.ui.permissions.Permission
import com.mibetro.common.ui.permissions.PermissionRequestMode
import com.mibetro.common.ui.permissions.PermissionState
import com.mibetro.corrigonet.action.Action
import com.mibetro.corrigonet.newwo.WoDataHolder
import com.mibetro.corrigonet.ui.RequestCodes
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation
import com.mibetro.corrigonet.ui.newwo.NewWoReviewActivity
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.actions.IsmCheckAction
import com.mibetro.corrigonet.ui.wo.actions.actions.ActionManager
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.ui.wo.documents.VoiceNoteUploadHandler
import com.mibetro.corrigonet.ui.wo.workplans.SelectWOItemsListActivity
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.corrigonet.wo.equipment.BaseScanWoAssetTagHelper
import com.mibetro.corrigonet.wo.equipment.ScanTagWoActionHelper
import com.mibetro.enterprise.R

class WoActionsActivity : SingleFragmentHostActivity(), WorkOrderUiContext {

    /**
     * Null until a scan action starts; it is saved under PARAM_NAME_SCAN_BARCODE_HELPER so the
     * scan result can still be handled after recreation.
     */
    private var scanBarcodeHelper: BaseScanWoAssetTagHelper<WoActionsActivity>? = null

    /**
     * Resolved once, on first use, from the intent extras that show() puts.
     */
    private val woStorageId: StorageId by lazy {
        IntentHelper.getWoId(intent)
    }
    private val isHistorical: Boolean by lazy {
        IntentHelper.getHistoricalView(intent)
    }

    /**
     * Looked up on every access, so it is null before the fragment is attached to
     * fragment_container.
     */
    private val actionsFragment: WOActionsFragment?
        get() = supportFragmentManager.findFragmentById(com.mibetro.enterprise.R.id.fragment_container) as? WOActionsFragment

    /**
     * Throws if the fragment is missing, or if its data source is not a WoActionsDataSource
     * holding a WODataHolder.
     */
    private val woDataHolder : WODataHolder
        get() = (actionsFragment!!.dataSource as WoActionsDataSource).woDataSource.getDataHolder() as WODataHolder

    override fun createFragment(): Fragment =
            WOActionsFragment.create(woStorageId, isHistorical)

    override fun getWorkOrder(): WorkOrder? =
        actionsFragment?.workOrder

    /**
     * The non-null assertion throws if no WOActionsFragment is attached.
     */
    override fun getExistingWorkOrder(): WorkOrder =
        actionsFragment!!.existingWorkOrder

    override fun saveDataState(writer: BundleWriter?) {
        // The superclass state is written before the helper, and restoreDataState reads in the
        // same order.
        super.saveDataState(writer)
        writer?.putMibetroParcelable(PARAM_NAME_SCAN_BARCODE_HELPER, scanBarcodeHelper)
    }

    override fun restoreDataState(reader: BundleReader?) {
        super.restoreDataState(reader)
        // A null reader leaves the helper null, so a later scan result is ignored.
        scanBarcodeHelper = reader?.getMibetroParcelable(PARAM_NAME_SCAN_BARCODE_HELPER)
    }

    private fun onScanAction(action: Action, locationPermissionState: PermissionState) {
        // Replaces any earlier helper; the apply block starts the scan, and the helper is then
        // stored so onOkResult can pass it the result.
        scanBarcodeHelper = ScanTagWoActionHelper<EmptyDataSource.SimpleEmptyDataSource, IDataHolder, WoActionsActivity>(woStorageId, action, locationPermissionState).apply {
            scanBarCode(this@WoActionsActivity)
        }
    }

    private fun onNonScanAction(action: Action, confirmationWasShown: Boolean) {
        // The ISM check runs first and only then hands control to OnSelectNonScanAction, which
        // adds the location handling.
        IsmCheckAction(action, OnSelectNonScanAction(action, confirmationWasShown)).onAction(this)
    }

    override fun onOkResult(requestCode: Int, data: Intent?) {
        super.onOkResult(requestCode, data)
        // Every OK result except a barcode scan closes this screen with OK, while a scan result
        // keeps the screen open.
        if (requestCode != RequestCodes.SCAN_BARCODE) {
            finishWithOk()
        }
        // Runs for every request code, even after finishWithOk, and the helper decides which codes
        // it handles.
        scanBarcodeHelper?.handleOnOkResult(this, requestCode, data)
    }

    /**
     * A non-scan status action that runs once the location permission flow has finished; it
     * carries its action and confirmation flag through parcels.
     */
    class OnSelectNonScanAction<T> : ActionWithLocationPermission<T> where T : BaseActivity, T : WorkOrderUiContext {
        private val _action: Action
        private val _confirmationWasShown: Boolean

        constructor(action: Action, confirmationWasShown: Boolean) : super() {
            _action = action
            _confirmationWasShown = confirmationWasShown
        }

        /**
         * Reads the action and then the flag, matching the order writeToParcel writes them.
         */
        constructor(reader: ParcelReader) : super(reader) {
            _action = reader.readSerializable() as Action
            _confirmationWasShown = reader.readBool()
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeSerializable(_action)
            dest.writeBool(_confirmationWasShown)
        }

        /**
         * The check-in state is read from the work order when the action runs, and
         * locationPermissionState comes from the base class.
         */
        override fun getActionWithLocation(activity: T): ActivityActionWithGpsLocation<T> =
                WoDetailsActivity.WoActionWithOptionalLocationCheck(
                        _action,
                        _confirmationWasShown,
                        null,
                        activity.existingWorkOrder.isCurrentUserCheckedIn,
                        true,
                        locationPermissionState)
    }

    /**
     * Asks the user to confirm being on site before a status action that has a scan action.
     */
    class ScanActionFeatureAvailableDialog : PersistentAlertDialog<WoActionsActivity> {

        /**
         * Private, so onChangeStatus is the only way to build it.
         */
        private constructor(action: Action) : super(LS.fromResId(R.string.this_status_has_a_scan_action_are_you_on_site_confirm,
                action.displayableName)) {
            _action = action
        }

        /**
         * Used to restore the dialog after process or activity recreation.
         */
        private constructor(reader: ParcelReader) : super(reader) {
            _action = reader.readSerializable() as Action
        }

        private val _action: Action

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeSerializable(_action)
        }

        override fun createDialogButtons(buttons: MutableList<DialogButton<in WoActionsActivity>>) {
            // Both outcomes of the permission request lead to a scan, differing only in the
            // permission state passed on, so a denied location does not block the scan.
            buttons.add(DialogButton(R.string.yes_confirm) { activity ->
                activity.checkRequestPermissionForAction(
                        Permission.LOCATION,
                        OnScanAction(_action, PermissionState.GRANTED), OnScanAction(_action, PermissionState.DENIED),
                        PermissionRequestMode.REQUEST_INSTANTLY)
            })
            // Answering no skips the scan and marks the confirmation as already shown.
            buttons.add(DialogButton(R.string.no_confirm) { activity ->
                activity.onNonScanAction(_action, true)
            })
            buttons.add(DialogButton.DISMISS_DISMISS)
        }

        companion object {
            /**
             * For example, if the session forces scan actions and the action is among the work
             * order's scan actions, the dialog is shown; if either condition is false, the
             * non-scan path runs with confirmationWasShown set to false.
             */
            fun onChangeStatus(activity: WoActionsActivity, action: Action) {
                val scanActions = ActionManager
                        .getScanActions(activity.mibetroContext, activity.existingWorkOrder)

                if (activity.mibetroContext.session.isForceScanActions && scanActions.contains(action)) {
                    activity.showDialog(ScanActionFeatureAvailableDialog(action))
                } else {
                    activity.onNonScanAction(action, false)
                }
            }
        }
    }

    /**
     * Runs the barcode scan once the location permission result is known; both values survive
     * parceling.
     */
    class OnScanAction : SimpleActivityAction<WoActionsActivity> {
        private val _action: Action
        private val _locationPermissionState: PermissionState

        constructor(action: Action, locationPermissionState: PermissionState) {
            _action = action
            _locationPermissionState = locationPermissionState
        }

        /**
         * Reads the action and then the permission state, in the order writeToParcel writes them.
         */
        constructor(reader: ParcelReader) : super(reader) {
            _action = reader.readSerializable() as Action
            _locationPermissionState = reader.readSerializable() as PermissionState
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)

            dest.writeSerializable(_action)
            dest.writeSerializable(_locationPermissionState)
        }

        override fun onAction(activity: WoActionsActivity) {
            // GPS is started only when permission was granted, but the scan below runs in both
            // cases.
            if (_locationPermissionState == PermissionState.GRANTED) {
                activity.gpsLocationHelper.startGettingLocation()
            }

            activity.onScanAction(_action, _locationPermissionState)
        }
    }

    /**
     * Opens the voice recorder with an upload handler tied to the current work order's storage id.
     */
    class AddVoiceNote<T> : SimpleActivityAction<T> where T : BaseActivity, T : WorkOrderUiContext {

        constructor() : super()
        constructor(reader: ParcelReader) : super(reader)

        override fun onAction(activity: T) {
            val storageId = activity.existingWorkOrder.storageId
            RecorderActivity.show(activity, VoiceNoteUploadHandler(storageId))
        }
    }

    companion object {
        /**
         * The bundle key for the scan helper; renaming it would stop previously saved helpers from
         * being restored.
         */
        private const val PARAM_NAME_SCAN_BARCODE_HELPER = "zxingResultHandler"

        fun show(context: MibetroUiContext, id: StorageId, historical: Boolean) {
            // The work order id and historical flag put here are read back by the lazy properties
            // woStorageId and isHistorical.
            context.createIntent(WoActionsActivity::class.java).run {
                IntentHelper.putWoId(this, id)
                IntentHelper.putHistoricalView(this, historical)
                context.startActivity(this)
            }
        }
    }

    /**
     * Opens item selection for a child work order once the clock-in check passes.
     */
    class AddChildWoAction : ClockInCheckAction<WoActionsActivity> {

        constructor() : super()
        constructor(reader: ParcelReader) : super(reader)

        override fun isClockInCheckRequired() = true

        override fun onActionImpl(uiContext: WoActionsActivity) {
            // woDataHolder needs the actions fragment to be attached, or this throws.
            uiContext.startActivity(
                IntentHelper.createWoActivityIntent(
                    uiContext, SelectWOItemsListActivity::class.java, uiContext.woDataHolder
                )
            )
        }
    }

    /**
     * Copies the existing work order into new-work-order wizard data, off the UI thread, after the
     * clock-in check.
     */
    class CopyWoAction<T> : ClockInCheckAction<T> where T : BaseActivity, T : WorkOrderUiContext {

        constructor() : super()
        constructor(reader: ParcelReader) : super(reader)

        override fun isClockInCheckRequired() = true

        override fun onActionImpl(activity: T) {
            activity.executeTask(object : MibetroAsyncTask<MibetroUiContext, WoDataHolder>(AsyncTaskKind.LOAD) {
                // Built in the background from the work order as it is when the task starts.
                override fun makeBackgroundJob() =
                    WoDataHolder.createForCopyWo(activity, activity.existingWorkOrder)

                override fun handleResult(wizardData: WoDataHolder, uiContext: MibetroUiContext) {
                    // The review screen opens with the copied data through the UI context the task
                    // delivers.
                    NewWoReviewActivity.show(uiContext, wizardData)
                }
            })
        }
    }
}

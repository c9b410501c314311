/*
 * Hosts the work-order details screen and the parcelable actions and result handlers that it and
 * its fragment launch. show and getWoDetailsClass pick between this activity and
 * LegacyWoDetailsActivity by the context's isMibetroX flag. The activity itself only hosts a
 * WoDetailsFragment built from the intent's work-order id and historical flag, and hands
 * WorkOrderUiContext's work-order getters to that fragment. The nested classes write themselves to
 * parcels and read back in the same field order, then act on the WorkOrderUiContext they are run
 * in: location and clock-in checks before a work-order action, contact wizards, clearing contact
 * data, custom-field editing and saving picked SLA dates. Each edit saves the work order to the
 * database and sends an update message.
 */
package com.mibetro.corrigonet.ui.wo.details

import android.location.Location

import androidx.fragment.app.Fragment

import com.mibetro.common.core.BaseContext
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.edit.SimpleResultHandler
import com.mibetro.common.ui.core.BaseActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.common.ui.delegatedactions.CompoundNavigation.NavigationKind
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction
import com.mibetro.common.ui.dialogs.OkCancelDialog
import com.mibetro.common.ui.permissions.PermissionState
import com.mibetro.common.utils.tools.GpsTools
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.action.Action
import com.mibetro.corrigonet.staticdata.WOCustomFieldMetaData
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation
import com.mibetro.corrigonet.ui.mywork.DashboardActivity
import com.mibetro.corrigonet.ui.mywork.DefaultWOListActivity
import com.mibetro.corrigonet.ui.mywork.select.SelectWorkOrderActivity
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction
import com.mibetro.corrigonet.ui.timecard.ClockInCheckHelper
import com.mibetro.corrigonet.ui.wo.WOContactDetailsActivity
import com.mibetro.corrigonet.ui.wo.WoCustomFieldUpdateHandler
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult
import com.mibetro.corrigonet.ui.wo.actions.actions.ActionManager
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.corrigonet.wo.update.WOUpdateAcknowledgeByDateMessage
import com.mibetro.corrigonet.wo.update.WOUpdateContactMessage
import com.mibetro.corrigonet.wo.update.WOUpdateDueDateMessage
import com.mibetro.corrigonet.wo.update.WOUpdateOnSiteByDateMessage
import com.mibetro.enterprise.R

import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.corrigonet.newwo.AbstractStep
import com.mibetro.corrigonet.newwo.contact.NewWoContactAddressStep
import com.mibetro.corrigonet.newwo.contact.NewWoContactPersonStep
import com.mibetro.corrigonet.ui.wo.changecontact.ChangeWoContactContactContainerStep
import com.mibetro.corrigonet.ui.wo.changecontact.ChangeWoContactDataHolder
import com.mibetro.corrigonet.ui.wo.changecontact.ChangeWoContactWizard
import com.mibetro.corrigonet.ui.wo.changecustomer.ChangeWoCustomerConfig

/**
 * Activity side of the details screen: the work order comes from the fragment in
 * R.id.fragment_container, so the WorkOrderUiContext getters only work once createFragment's
 * fragment has been added.
 */
class WoDetailsActivity : Hilt_WoDetailsActivity(),
    WorkOrderUiContext {

    companion object {
        // turn WO details on mibetro X only
        @JvmStatic
        @JvmOverloads
        fun show(context: MibetroUiContext, id: StorageId, historical: Boolean = false) {
            // The same flag decides getWoDetailsClass, so a caller that targets the details screen
            // by class matches the screen that show opens.
            if (context.mibetroContext.isMibetroX) {
                // The work-order id and historical flag put here are read back lazily by
                // woStorageId and isHistorical.
                context.startActivity(context.createIntent(WoDetailsActivity::class.java).apply {
                    IntentHelper.putWoId(this, id)
                    IntentHelper.putHistoricalView(this, historical)
                })
            } else {
                // Non-X contexts get the legacy screen with the same arguments.
                LegacyWoDetailsActivity.show(context, id, historical);
            }
        }

        @JvmStatic
        fun getWoDetailsClass(context: MibetroContext): Class<out BaseActivity> {
            return if (context.isMibetroX) {
                WoDetailsActivity::class.java
            } else {
                LegacyWoDetailsActivity::class.java
            }
        }

        /**
         * With the default null forwardAction, the returned navigation's doForwardNavigation
         * reports NoNavigation.
         */
        @JvmStatic
        @JvmOverloads
        fun createBackToWoDetailsOrListNavigation(forwardAction: SimpleDelegatedUIAction<MibetroUiContext>? = null)
            = BackToWoDetailsNavigation(forwardAction)

        @JvmStatic
        fun createShowAction(woId: StorageId?): DelegatedUIAction<MibetroUiContext> {
            // Fails with IllegalArgumentException when the action is created, not later when it
            // runs; the lambda captures the checked id and opens a non-historical view.
            requireNotNull(woId) { "woId is null" }
            return DelegatedUIAction<MibetroUiContext> { parent ->
                show(parent, woId)
            }
        }
    }

    /**
     * Lazy, so the intent is read on first use in createFragment rather than at construction, when
     * no intent is attached yet.
     */
    private val woStorageId: StorageId by lazy { IntentHelper.getWoId(intent) }
    private val isHistorical : Boolean by lazy { IntentHelper.getHistoricalView(intent) }

    override fun createFragment(): Fragment = WoDetailsFragment.create(woStorageId, isHistorical)

    /**
     * The safe cast yields null when no fragment is in the container or it is of another type.
     */
    private fun getDetailsFragment() = supportFragmentManager.findFragmentById(R.id.fragment_container) as? WoDetailsFragment

    /**
     * The !! throws NullPointerException if the details fragment is not present yet;
     * getExistingWorkOrder below has the same precondition.
     */
    override fun getWorkOrder(): WorkOrder = getDetailsFragment()!!.workOrder

    override fun getExistingWorkOrder(): WorkOrder = getDetailsFragment()!!.existingWorkOrder

    /**
     * Never asks for a warning before leaving the screen with back.
     */
    override fun shouldWarnBeforeBack(): Boolean {
        return false
    }

    /**
     * Navigation whose target screens are the ones listed in isTargetUiContext; once one is
     * reached, doForwardNavigation runs the optional stored action.
     */
    class BackToWoDetailsNavigation : CompoundNavigation {

        private var _forwardAction: SimpleDelegatedUIAction<MibetroUiContext>?

        constructor(forwardAction: SimpleDelegatedUIAction<MibetroUiContext>?) {
            _forwardAction = forwardAction
        }

        /**
         * Reads the only field written by writeToParcel; the cast is unchecked because the parcel
         * returns an untyped object, and a null action reads back as null.
         */
        private constructor(reader: ParcelReader) {
            @Suppress("UNCHECKED_CAST")
            _forwardAction = reader.readMibetroParcelable() as SimpleDelegatedUIAction<MibetroUiContext>?
        }

        override fun writeToParcel(writer: ParcelWriter?) {
            // Throws IllegalArgumentException on a null writer instead of skipping the write.
            requireNotNull(writer)
            writer.writeMibetroParcelable(_forwardAction)
        }

        /**
         * Reports ForwardNavigationDone only when an action was stored and shown; otherwise
         * NoNavigation.
         */
        override fun doForwardNavigation(parent: MibetroUiContext): NavigationKind {
            _forwardAction?.let {
                it.showUI(parent)
                return NavigationKind.ForwardNavigationDone
            }
            return NavigationKind.NoNavigation
        }

        /**
         * The details target is WoDetailsFragment, not this activity, alongside the legacy details
         * screen and the three work-order list screens.
         */
        override fun isTargetUiContext(uiContext: MibetroUiContext): Boolean {
            return uiContext is WoDetailsFragment ||
                    uiContext is LegacyWoDetailsActivity ||
                    uiContext is SelectWorkOrderActivity ||
                    uiContext is DefaultWOListActivity ||
                    uiContext is DashboardActivity
        }
    }

    /**
     * Runs a work-order action with a fixed location after the clock-in check in
     * ClockInCheckAction; it is also the OK action of the location warning dialogs in
     * WoActionWithOptionalLocationCheck.
     */
    class WoActionWithLocation<ActivityT> : ClockInCheckAction<ActivityT>
            where ActivityT : MibetroUiContext, ActivityT : WorkOrderUiContext {

        /**
         * Work-order action handed to ActionManager.onSelectAction.
         */
        private val _action: Action
        /**
         * Passed through to onSelectAction as the flag that a confirmation was already shown.
         */
        private val _confirmationWasShown: Boolean
        /**
         * Optional location validation result, given with the location to ActionManager; may be
         * null.
         */
        private val _actionValidationResult: ActionValidationResult?
        private val _location: Location?

        constructor(action: Action,
                    location: Location?,
                    confirmationWasShown: Boolean,
                    actionValidationResult: ActionValidationResult?,
                    locationPermissionState: PermissionState?) : super(false, locationPermissionState) {
            // The superclass receives false and the permission state; its own fields go first in
            // the parcel.
            _action = action
            _confirmationWasShown = confirmationWasShown
            _actionValidationResult = actionValidationResult
            _location = location
        }

        private constructor(reader: ParcelReader) : super(reader) {
            // Reads must follow the write order in writeToParcel: superclass fields, action,
            // confirmation flag, validation result, location.
            _action = reader.readSerializable() as Action
            _confirmationWasShown = reader.readBool()
            _actionValidationResult = reader.readMibetroParcelable() as ActionValidationResult?
            _location = reader.readParcelable()
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeSerializable(_action)
            dest.writeBool(_confirmationWasShown)
            dest.writeMibetroParcelable(_actionValidationResult)
            dest.writeParcelable(_location, 0)
        }

        /**
         * Whether the clock-in check runs depends only on the action.
         */
        override fun isClockInCheckRequired(): Boolean {
            return _action.isClockInCheckRequired
        }

        /**
         * A new ActionManager is built on each run, so the captured location and validation result
         * are used exactly as parcelled.
         */
        override fun onActionImpl(activity: ActivityT?) {
            val actionManager = ActionManager<ActivityT>(_location, _actionValidationResult)
            actionManager.onSelectAction(activity, _action, _confirmationWasShown)
        }
    }

    /**
     * Gets a GPS location from ActivityActionWithGpsLocation, may warn that it is far from the
     * work order, and otherwise goes straight to the clock-in check with a WoActionWithLocation.
     */
    class WoActionWithOptionalLocationCheck<ActivityT>(private val action: Action,
                                                       private val confirmationWasShown: Boolean,
                                                       private val actionValidationResult: ActionValidationResult?,
                                                       private val isCurrentUserCheckedIn: Boolean,
                                                       private val validateLocation: Boolean,
                                                       private val locationPermissionState: PermissionState) : ActivityActionWithGpsLocation<ActivityT>() where ActivityT : MibetroUiContext, ActivityT : WorkOrderUiContext {

        companion object {
            /**
             * True only when there is a location, the work order has coordinates other than
             * exactly 0.0/0.0, and the distance between them in kilometres exceeds the workflow
             * threshold.
             */
            private fun isBadGpsLocation(context: BaseContext, workOrder: WorkOrder,
                                         location: Location?): Boolean {
                // Without a location nothing can be compared, so no warning is raised.
                if (location == null) {
                    return false
                }
                // Both coordinates at exactly 0.0 skip the check; one zero coordinate alone does
                // not.
                if (workOrder.addressLatitude == 0.0 && workOrder.addressLongitude == 0.0) {
                    return false
                }
                val distance = GpsTools.calcDistanceKm(
                    workOrder.addressLatitude.toDouble(),
                    workOrder.addressLongitude.toDouble(),
                    location.latitude, location.longitude)
                // Strictly greater: with a threshold of 0.5, a distance of 0.8 warns, while
                // exactly 0.5 passes.
                return distance > context.workflowSettings.woActionDistanceThreshold
            }
        }

        /**
         * Validation needs the validateLocation flag and an action that is a visit check-in or
         * check-out, a check-in action, or a check-out action for the current user's check-in
         * state.
         */
        override fun shouldValidateLocation(activity: ActivityT?): Boolean {
            val isCheckInCheckOutMaybeRequired = action == Action.VISIT_CHECK_IN ||
                    action == Action.VISIT_CHECK_OUT

            val isCheckInCheckOutRequired = action.isCheckInAction ||
                    action.isCheckOutAction(isCurrentUserCheckedIn)

            return validateLocation && (isCheckInCheckOutMaybeRequired ||
                    isCheckInCheckOutRequired)
        }

        /**
         * Builds the action once so the same object either becomes the OK action of a warning
         * dialog or goes to the clock-in check.
         */
        override fun onAction(activity: ActivityT?, location: Location?) {
            val actionWithLocation = WoActionWithLocation<ActivityT>(action, location,
                confirmationWasShown, actionValidationResult, locationPermissionState)

            if (shouldValidateLocation(activity)) {
                // A validation result marked bad for check-in/out wins over the local GPS check;
                // OK in the dialog still runs the action, and returning skips the clock-in check
                // here.
                if ((actionValidationResult != null) && actionValidationResult.isBadForCheckInOut) {
                    val message = if (action.isCheckInAction) {
                        R.string.message_bad_estimated_location
                    } else R.string.message_bad_estimated_location_on_checkout

                    val dialog = OkCancelDialog(LS.fromResId(message), actionWithLocation)
                    dialog.setOkName(R.string.accept)

                    activity!!.showDialog(dialog)
                    return
                } else if ((actionValidationResult == null) || actionValidationResult.isUncertainForCheckInOut) {
                    // The !! throws NullPointerException if no activity was passed, since the work
                    // order and settings come from it.
                    val woDetailsActivity = activity!!

                    if (isBadGpsLocation(woDetailsActivity.mibetroContext,
                            woDetailsActivity.existingWorkOrder, location)) {
                        val message = if (action.isCheckInAction) {
                            R.string.message_bad_gps_location
                        } else R.string.message_bad_gps_location_on_checkout
                        val dialog = OkCancelDialog(LS.fromResId(message), actionWithLocation)
                        dialog.setOkName(R.string.accept)

                        activity.showDialog(dialog)
                        return
                    }
                }
            }

            // Reached when validation is off or no warning was needed; the clock-in check then
            // runs the action.
            ClockInCheckHelper.doActionWithClockInCheck(activity, actionWithLocation, locationPermissionState)
        }
    }

    /**
     * Handles a date picked for one of a work order's SLA dates, parcelling the work-order id
     * after the superclass fields.
     */
    abstract class BaseSLADateResultHandler : SimpleResultHandler<Long> {

        val woId: StorageId

        constructor(woId: StorageId) : super() {
            this.woId = woId
        }

        constructor(reader: ParcelReader) : super(reader) {
            woId = reader.readSerializable() as StorageId
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeSerializable(woId)
        }

        /**
         * The work order is looked up again by id, so a missing one arrives as null; subclasses
         * decide what null means, and the activity is finished with OK either way.
         */
        override fun handleResult(activity: BaseActivity, date: Long?) {
            handleResultImpl(activity.mibetroContext,
                    activity.mibetroContext.workOrderManager.getAnyWoByStorageId(woId), date)
            activity.finishWithOk()
        }

        abstract fun handleResultImpl(context: BaseContext?, wo: WorkOrder?, date: Long?)
    }

    /**
     * Starts the contact wizard on its address step in a background task, seeded from the saved
     * work order.
     */
    class ChangeContactAddressAction<T> : SimpleActivityAction<T>
            where T : MibetroUiContext, T : WorkOrderUiContext {

        constructor() : super()

        constructor(reader: ParcelReader) : super(reader)

        override fun onAction(activity: T) {
            (activity as WorkOrderUiContext).executeTask(
                object : DelegatedUIActionAsyncTask() {
                    override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                        // Read inside the background job, so the work order is the saved one, not
                        // unsaved screen edits.
                        val woFromDB = (activity as WorkOrderUiContext).existingWorkOrder
                        val changeDataHolder = ChangeWoContactDataHolder(ChangeWoCustomerConfig(),
                                woFromDB.storageId, woFromDB.customerId)
                        // The contact is created by the data holder and then filled from the work
                        // order, so the step opens with the current contact data.
                        changeDataHolder.contact = changeDataHolder.createContact().apply {
                            updateFromWo(woFromDB)
                        }
                        val wizardResultHandler = ChangeWoContactWizard.WizardResultHandler()
                        // The wizard handler has no parent handler; the contact-step handler below
                        // is chained to it, so the step's result reaches the wizard handler
                        // through it.
                        wizardResultHandler.init(changeDataHolder, null)
                        val contactStepResultHandler = ChangeWoContactContactContainerStep.ResultHandler()
                        contactStepResultHandler.init(changeDataHolder, wizardResultHandler)

                        // disable autocomplete
                        changeDataHolder.contact.config.setAutoCompleteContacts(false)
                        // The DelegatedUIAction from startStep is the background job's result.
                        return AbstractStep.startStep(loadingContext, NewWoContactAddressStep::class.java,
                                NewWoContactAddressStep.ResultHandler::class.java, changeDataHolder.contact, contactStepResultHandler)
                    }
                }
            )
        }

    }

    /**
     * Same setup as ChangeContactAddressAction, but the wizard starts on the contact person step.
     */
    class ChangeContactPersonAction<T> : SimpleActivityAction<T>
            where T : MibetroUiContext, T : WorkOrderUiContext {

        constructor() : super()

        constructor(reader: ParcelReader) : super(reader)

        override fun onAction(activity: T) {
            (activity as WorkOrderUiContext).executeTask(
                object : DelegatedUIActionAsyncTask() {
                    override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                        val woFromDB = (activity as WorkOrderUiContext).existingWorkOrder
                        val changeDataHolder = ChangeWoContactDataHolder(ChangeWoCustomerConfig(),
                                woFromDB.storageId, woFromDB.customerId)
                        changeDataHolder.contact = changeDataHolder.createContact().apply {
                            updateFromWo(woFromDB)
                        }
                        val wizardResultHandler = ChangeWoContactWizard.WizardResultHandler()
                        wizardResultHandler.init(changeDataHolder, null)
                        val contactStepResultHandler = ChangeWoContactContactContainerStep.ResultHandler()
                        contactStepResultHandler.init(changeDataHolder, wizardResultHandler)

                        // disable autocomplete
                        changeDataHolder.contact.config.setAutoCompleteContacts(false)
                        // Only the step class and its result-handler class differ from the address
                        // action.
                        return AbstractStep.startStep(loadingContext, NewWoContactPersonStep::class.java,
                                NewWoContactPersonStep.ResultHandler::class.java, changeDataHolder.contact, contactStepResultHandler)
                    }
                }
            )
        }

    }

    /**
     * Clears the contact address on the saved work order, then saves, notifies and reloads in that
     * order.
     */
    class DeleteContactAddressAction<T> : SimpleActivityAction<T>
            where T : MibetroUiContext, T: WorkOrderUiContext {

        constructor() : super()

        constructor(reader: ParcelReader) : super(reader)

        override fun onAction(activity: T) {
            val woDetailsManager = (activity as WorkOrderUiContext)
            val woFromDB = woDetailsManager.existingWorkOrder
            // Mutates the object returned by existingWorkOrder directly before saving it.
            woFromDB.contactAddress = ""
            woDetailsManager.mibetroContext.workOrderManager.saveWorkOrderToDB(woFromDB)

            // The message keeps the current contact id and name and carries an empty address.
            woDetailsManager.mibetroContext.messageManager.sendMessage(
                WOUpdateContactMessage(woFromDB.storageId, woFromDB.contactId, woFromDB.contactName, ""))

            // Reloads so the screen shows the saved state rather than the old address.
            woDetailsManager.loadDataAndUpdateUI()
        }

    }

    /**
     * Clears the contact person (id 0, empty name) but keeps the address, then saves, notifies and
     * reloads.
     */
    class DeleteContactPersonAction<T> : SimpleActivityAction<T>
            where T : MibetroUiContext, T: WorkOrderUiContext {

        constructor() : super()

        constructor(reader: ParcelReader) : super(reader)

        override fun onAction(activity: T) {
            val woDetailsManager = (activity as WorkOrderUiContext)
            val woFromDB = woDetailsManager.existingWorkOrder
            woFromDB.contactId = 0
            woFromDB.contactName = ""

            woDetailsManager.mibetroContext.workOrderManager.saveWorkOrderToDB(woFromDB)
            // Sends id 0 and an empty name with the unchanged address, matching what was saved.
            woDetailsManager.mibetroContext.messageManager.sendMessage(
                    WOUpdateContactMessage(woFromDB.storageId, 0, "", woFromDB.contactAddress))

            woDetailsManager.loadDataAndUpdateUI()
        }

            }

    /**
     * Saves a picked due date; unlike the other two SLA handlers it throws when the work order is
     * missing.
     */
    class DueDateResultHandler : BaseSLADateResultHandler {

        /**
         * The !! throws NullPointerException for a null id when the handler is created.
         */
        constructor(woId: StorageId?) : super(woId!!)

        private constructor(reader: ParcelReader) : super(reader)

        override fun handleResultImpl(context: BaseContext?, wo: WorkOrder?, date: Long?) {
            // Remember difference between utc and local date
            val dueDateDiffMilliseconds = requireNotNull(wo).dueDateUtc - wo.dueDate

            wo.dueDate = date!!
            // The old UTC-minus-local offset is kept: dueDateUtc 1_000_360_000 and dueDate
            // 1_000_000_000 give 360_000, so a picked 2_000_000_000 stores UTC 2_000_360_000. A
            // null date throws on the line above.
            wo.dueDateUtc = date + dueDateDiffMilliseconds

            // With a null context neither the save nor the message happens, but the work order
            // object is already changed.
            context?.workOrderManager?.saveWorkOrderToDB(wo)

            context?.messageManager?.sendMessage(
                    WOUpdateDueDateMessage(woId, date))
        }
    }

    /**
     * Opens the add-or-edit screen for one custom field of the work order, parcelling local id,
     * descriptor id and value in that order.
     */
    class EditCustomFieldAction<T> : SimpleActivityAction<T>
            where T : MibetroUiContext, T : WorkOrderUiContext {

        private val _localId: Int
        private val _descriptorId: Int
        private val _value: String

        constructor(localId: Int, descriptorId: Int, value: String) : super() {
            _localId = localId
            _descriptorId = descriptorId
            _value = value
        }

        private constructor(reader: ParcelReader) : super(reader) {
            _localId = reader.readInt()
            _descriptorId = reader.readInt()
            _value = reader.readString()
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeInt(_localId)
            dest.writeInt(_descriptorId)
            dest.writeString(_value)
        }

        override fun onAction(uiContext: T) {
            val context = uiContext as WorkOrderUiContext
            val mibetroContext = context.mibetroContext
            // The descriptor id selects the field's metadata from static data; without it the
            // field cannot be edited.
            val metaData = mibetroContext.staticData.getWOCustomFieldMetaData(_descriptorId)
            if (metaData == null) {
                // Shows a warning and stops instead of opening an editor without metadata.
                context.warning(R.string.cant_load_custom_field_descr)
                return
            }
            // The handler gets the local id, the saved work order and metadata paired with that
            // work order's currency context.
            val handler = createCustomFieldHandler(uiContext, _localId, metaData)
            handler.showAddOrEditScreen(uiContext, _value)
        }

        private fun createCustomFieldHandler(uiContext: T,
                                             customFieldLocalId: Int, metaData: WOCustomFieldMetaData): WoCustomFieldUpdateHandler {
            val context = uiContext as WorkOrderUiContext
            val wo = context.existingWorkOrder
            val currencyContext = context.existingWorkOrder.currencyContext
            val metaDataHolder = CustomFieldMetaDataHolder(metaData, currencyContext)
            return WoCustomFieldUpdateHandler(customFieldLocalId, wo, metaDataHolder)
        }
    }

    /**
     * Saves a picked acknowledge-by date, keeping its UTC offset the same way as
     * DueDateResultHandler.
     */
    class OnAcknowledgeByDateResultHandler : BaseSLADateResultHandler {

        constructor(woId: StorageId) : super(woId)

        private constructor(reader: ParcelReader) : super(reader)

        override fun handleResultImpl(context: BaseContext?, wo: WorkOrder?, date: Long?) {
            // A work order that is no longer found is ignored silently, unlike
            // DueDateResultHandler.
            if (wo == null) {
                return
            }
            // Remember difference between utc and local date
            val onAcknowledgeByDiffMilliseconds = wo.acknowledgeByDateUtc - wo.acknowledgeByDate

            // A null date throws NullPointerException here, after the null work-order check.
            wo.setAcknowledgeByDate(date!!)
            wo.acknowledgeByDateUtc = date + onAcknowledgeByDiffMilliseconds

            context?.workOrderManager?.saveWorkOrderToDB(wo)
            context?.messageManager?.sendMessage(WOUpdateAcknowledgeByDateMessage(woId, date))
        }
    }

    /**
     * Saves a picked on-site-by date with the same offset rule; a null id throws in the
     * constructor and a missing work order is ignored.
     */
    class OnSiteByDateResultHandler : BaseSLADateResultHandler {

        constructor(woId: StorageId?) : super(woId!!)

        private constructor(reader: ParcelReader) : super(reader)

        override fun handleResultImpl(context: BaseContext?, wo: WorkOrder?, date: Long?) {
            if (wo == null) {
                return
            }
            // Remember difference between utc and local date
            val onSiteByDiffMilliseconds = wo.onSiteByDateUtc - wo.onSiteByDate

            wo.onSiteByDate = date!!
            wo.onSiteByDateUtc = date + onSiteByDiffMilliseconds

            context?.workOrderManager?.saveWorkOrderToDB(wo)

            context?.messageManager?.sendMessage(
                    WOUpdateOnSiteByDateMessage(woId, date))
        }
    }

    /**
     * Opens contact details for the saved work order's contact id.
     */
    class ShowContactPersonAction<T> : SimpleActivityAction<T>
            where T : MibetroUiContext, T : WorkOrderUiContext {

        constructor() : super()

        constructor(reader: ParcelReader) : super(reader)

        override fun onAction(activity: T) {
            val context = activity as WorkOrderUiContext
            WOContactDetailsActivity.show(activity,
                    context.existingWorkOrder.contactId)
        }
    }
}

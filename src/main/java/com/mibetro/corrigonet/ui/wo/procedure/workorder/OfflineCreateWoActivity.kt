/*
 * Lets the user confirm creating a work order offline under a procedure step of an existing work
 * order. The caller passes a UiOfflineWoDataHolder in the intent through show; init, the
 * DataSource and DataHolder.createDataHolder each read it back under the same key. The DataSource
 * loads the procedure step, and the editable task and comment live in UiDataHolder. The send menu
 * item calls save, which only asks for confirmation. CreateWoAction then calls saveImpl, which
 * logs an analytics event and stores the offline creation in a background task before finishing
 * with OK.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder

import android.content.Intent
import android.os.Bundle
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.serialization.getMibetroParcelable
import com.mibetro.common.serialization.putMibetroParcelable
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.Notification
import com.mibetro.common.ui.NotificationListView
import com.mibetro.common.ui.actionbar.BackButtonStyle
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.asynctask.SimpleAsyncTask
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.controls.TextInputEditText
import com.mibetro.common.ui.controls.TextInputLayout
import com.mibetro.common.ui.controls.layout.VerticalLabelValueIconLayout
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.datasources.AbstractDataHolder
import com.mibetro.common.ui.datasources.AbstractDataSource
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.datasources.PersistIsLoadedState
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.common.ui.dialogs.OkCancelDialog
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.newwo.AbstractStep
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepDataSource
import com.mibetro.corrigonet.wo.ProcedureWoData
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.enterprise.R
import mibetro.enterprise.library.analytics.platform.Analytics
import mibetro.enterprise.library.analytics.platform.events.AnalyticsOfflineLockId
import mibetro.enterprise.library.analytics.platform.events.OfflineWoCreateTappedEvent
import java.util.UUID
import javax.inject.Inject
import kotlin.properties.Delegates

class OfflineCreateWoActivity : Hilt_OfflineCreateWoActivity<OfflineCreateWoActivity.UiDataHolder, OfflineCreateWoActivity.DataHolder,
        OfflineCreateWoActivity.DataSource>() {
    @Inject
    protected lateinit var analytics: Analytics

    private lateinit var uiOfflineWoDataHolder: UiOfflineWoDataHolder
    private lateinit var notificationsView: NotificationListView
    private lateinit var commentInput: TextInputEditText
    private lateinit var commentLayout: TextInputLayout
    private lateinit var taskView: VerticalLabelValueIconLayout

    override fun getTitleProvider(): TitleProvider<in DataHolder> {
        return StaticTitleProvider.fromResId(R.string.CreateWO_ScrTitle_Description)
    }

    override fun getBackButtonStyle(): BackButtonStyle {
        return BackButtonStyle.CLOSE
    }

    override fun init(intent: Intent) {
        super.init(intent)
        // checkNotNull makes a missing extra fail at start with IllegalStateException, so the
        // activity must be opened through show.
        uiOfflineWoDataHolder = checkNotNull(intent.getMibetroParcelable<UiOfflineWoDataHolder>(INTENT_OFFLINE_WO_DATA))
    }

    override fun createUI() {
        setContentView(R.layout.wo_procedure_step_create_wo_description)
        // These lateinit views are bound here and read in onFillUI, so reading them before
        // createUI has run throws UninitializedPropertyAccessException.
        notificationsView = findViewById(R.id.wo_procedure_step_create_wo_description_notifications)

        commentInput = findViewById(R.id.wo_procedure_step_create_wo_description_comment)
        commentLayout = findViewById(R.id.wo_procedure_step_create_wo_description_comment_layout)
        taskView = findViewById(R.id.wo_procedure_step_create_wo_description_task)
    }

    override fun onFillUI(dataHolder: DataHolder, uiDataHolder: UiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder)
        notificationsView.setWarningNotifications(Notification(LS.fromResId(2131822072)))
        taskView.setLabel(2131822276)
        taskView.setValue(uiDataHolder.task.name)
        // Only an explicit true removes the click listener and arrow. A null or false isSingleTask
        // leaves the task changeable through onChangeTask.
        taskView.setOnClickListenerAndArrow(if(uiOfflineWoDataHolder.isSingleTask==true) null else object : SafeClickListener() {
            override fun handle() {
                onChangeTask()
            }
        })
        commentLayout.setText(uiDataHolder.comment)
        commentLayout.hint = getStringFromResId(2131820960)
        // Caps the comment at 3096 characters.
        commentLayout.setMaxLengthFilter(3096)
    }

    private fun onChangeTask() {
        executeTask(object : DelegatedUIActionAsyncTask() {
            override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                // Starts OfflineTaskStep with the same offline data and a WizardResultHandler
                // initialised from it, with null as the second init argument. This activity never
                // reads the chosen task back itself.
                return AbstractStep.startStep(loadingContext, OfflineTaskStep::class.java, OfflineTaskStep.ResultHandler::class.java, uiOfflineWoDataHolder,
                        OfflineCreateWoWizard.WizardResultHandler().apply { init(uiOfflineWoDataHolder, null) })
            }

        })
    }

    override fun fillDataHolderImpl(dataHolder: UiDataHolder) {
        // Only the comment is copied from a view; the task in the holder changes only through the
        // step flow.
        dataHolder.comment = commentInput.stringValue
    }

    override fun save(uiDataHolder: UiDataHolder) {
        // Nothing is saved here. The dialog holds a CreateWoAction, and that action calls saveImpl
        // when the user confirms.
        val dlg = OkCancelDialog(2131820848, 2131822078, CreateWoAction())
        dlg.setOkName(2131820726)
        showDialog(dlg)
    }

    private fun saveImpl() {
        // One UUID serves both the analytics event and the stored offline order, so the two refer
        // to the same local work order.
        val workOrderUuid = UUID.randomUUID()
        // The parent is refreshed from the database before its lock fields are read for analytics,
        // so the event sees current values rather than those loaded with the step. A null
        // workOrder throws IllegalArgumentException.
        val parent = requireNotNull(dataHolder.procedureStep.workOrder).apply { mibetroContext.dbHelper.getDaoWrapper<WorkOrder, Int>(WorkOrder::class.java).refresh(this) }

        // Tracking runs before the background save starts, so the event is sent even if the save
        // later fails.
        trackOfflineWoCreateTappedEvent(parent, workOrderUuid)

        executeTask(object : SimpleAsyncTask(AsyncTaskKind.SAVE) {
            override fun makeBackgroundJobImpl() {
                context.workOrderManager.updateProcedureStepOfflineWoCreated(workOrderUuid, dataHolder.procedureStep, uiDataHolder.task.id,
                        uiDataHolder.comment, ProcedureWoData.createFromOfflineWoData(context, uiDataHolder.task, uiDataHolder.comment))

            }

            override fun handleResult(uiContext: MibetroUiContext) {
                // The activity finishes with OK only after the background job has returned.
                uiContext.finishWithOk()
            }
        })
    }

    private fun trackOfflineWoCreateTappedEvent(parentWorkOrder: WorkOrder, localWorkOrderUuid: UUID) {
        analytics.trackEvent(OfflineWoCreateTappedEvent(localWorkOrderUuid, parentWorkOrder.run {
            AnalyticsOfflineLockId(serverId, offlineLockOwnerId, offlineLockExpirationTime)
        }))
    }

    /**
     * The standard save item is hidden; the custom send item added in onCreateOptionsMenu is shown
     * in its place.
     */
    override fun shouldShowSaveMenuItem(dataHolder: DataHolder): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menuBuilder: MenuBuilder) {
        super.onCreateOptionsMenu(menuBuilder)
        addCustomSaveMenuItem(menuBuilder, LS.fromResId(2131821806), R.drawable.svg_ic_action_send)
    }

    override fun createDataSource(intent: Intent): DataSource {
        // requireNotNull throws IllegalArgumentException when the intent carries no extras.
        return DataSource(requireNotNull(intent.extras))
    }

    /**
     * Holds the user's editable state. The reader constructor must read comment and then task, the
     * same order writeToParcel writes them.
     */
    class UiDataHolder : BaseDataHolder {
        var comment = ""
        var task: UiAssetModelTask

        constructor(task: UiAssetModelTask) : super() {
            this.task = task
        }

        constructor(reader: ParcelReader) : super(reader) {
            // A restored holder takes its comment from the parcel instead of the empty default.
            comment = reader.readString()
            task = reader.readMibetroParcelable()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeString(comment)
            writer.writeMibetroParcelable(task)
        }
    }

    /**
     * Back always triggers a warning, so an unsent comment or task choice is not dropped silently.
     */
    override fun shouldWarnBeforeBack(): Boolean {
        return true
    }

    class DataSource : AbstractDataSource<DataHolder> {
        /**
         * This value is written into the source's own parcel, so loadDataImpl can still reach the
         * offline data after the source is restored.
         */
        private val uiOfflineWoDataHolder: UiOfflineWoDataHolder

        constructor(arguments: Bundle) : super(PersistIsLoadedState.ReLoadAfterRestore) {
            uiOfflineWoDataHolder = checkNotNull(arguments.getMibetroParcelable<UiOfflineWoDataHolder>(INTENT_OFFLINE_WO_DATA))
        }

        private constructor(reader: ParcelReader) : super(reader) {
            uiOfflineWoDataHolder = reader.readMibetroParcelable()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeMibetroParcelable(uiOfflineWoDataHolder)
        }

        override fun createEmptyDataHolder(): DataHolder {
            return DataHolder()
        }

        /**
         * The procedure step is loaded through a nested WoProcedureStepDataSource, built from the
         * work order storage id and the step's server id. It runs via loadingContext, which passes
         * forceRefresh on. checkNotNull fails if that source produced no holder. The step and its
         * procedure are then copied into a holder derived from oldDataHolder.
         */
        override fun loadDataImpl(oldDataHolder: DataHolder?, forceRefresh: Boolean, loadingContext: DataSourceLoadingContext): DataHolder {
            val woStorageId = uiOfflineWoDataHolder.woStorageId
            val source = WoProcedureStepDataSource(woStorageId, false, StorageId.fromServerId(uiOfflineWoDataHolder.procedureStepId))
            loadingContext.loadDataSource(source, forceRefresh)
            val sourceDataHolder = checkNotNull(source.dataHolder)

            val newDataHolder = createDataHolder(oldDataHolder).apply {
                procedureStep = sourceDataHolder.procedureStep
                procedure = sourceDataHolder.procedureStep.procedure
            }
            return newDataHolder
        }
    }

    class DataHolder : AbstractDataHolder, IEditDataHolder<UiDataHolder> {
        /**
         * Delegates.notNull throws IllegalStateException if these are read before they are set.
         * The parcel constructor leaves both unset, so they are valid only after loadDataImpl or
         * the copy constructor.
         */
        var procedure : WOProcedure by Delegates.notNull()
        var procedureStep : WOProcedureStep by Delegates.notNull()

        constructor() : super()

        constructor(reader: ParcelReader) : super(reader)

        /**
         * The copy shares the same procedure and step objects rather than cloning them.
         */
        constructor(dataHolder: DataHolder) : super(dataHolder) {
            procedure = dataHolder.procedure
            procedureStep = dataHolder.procedureStep
        }

        /**
         * Builds the first UiDataHolder from the intent's task with an empty comment. A null task
         * throws IllegalStateException.
         */
        override fun createDataHolder(context: MibetroContext, intent: Intent): UiDataHolder {
            val croOfflineWoDataHolder = checkNotNull(intent.getMibetroParcelable<UiOfflineWoDataHolder>(INTENT_OFFLINE_WO_DATA))

            return UiDataHolder(checkNotNull(croOfflineWoDataHolder.task))
        }
    }

    class CreateWoAction : SimpleActivityAction<OfflineCreateWoActivity> {
        constructor() : super() {}
        /**
         * The reader constructor lets the dialog's action be rebuilt from a parcel.
         */
        constructor(reader: ParcelReader) : super(reader) {}

        override fun onAction(uiContext: OfflineCreateWoActivity) {
            uiContext.saveImpl()
        }
    }

    companion object {
        /**
         * The single key shared by show, init, DataSource and createDataHolder; changing it in one
         * place breaks the others.
         */
        private const val INTENT_OFFLINE_WO_DATA = "OfflineWoDataHolder"

        @JvmStatic
        fun show(uiContext: MibetroUiContext, uiOfflineWoDataHolder: UiOfflineWoDataHolder) {
            // The offline data travels as an intent extra under that key, which every reader above
            // relies on.
            uiContext.createIntent(OfflineCreateWoActivity::class.java).apply {
                putMibetroParcelable(INTENT_OFFLINE_WO_DATA, uiOfflineWoDataHolder)
            }.also {
                uiContext.startActivity(it)
            }
        }
    }
}

/*
 * Shows and edits the failure codes and note of one work-order equipment item that the failure
 * codes manager is currently editing, opened through one of two companion launchers. The launchers
 * pack flags and ids into the intent, and the lazy properties read them back the first time they
 * are used. When the screen is filled, the editing equipment from the manager drives the note, the
 * warning and info labels, and four failure-code rows; each row opens a picker activity for its
 * code. Saving either returns the edited equipment to a result handler passed in by the caller or
 * runs the default edit handler.
 */
package com.mibetro.corrigonet.ui.wo.equipment.details

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.controls.LinearListView
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.core.ActivityWithDataHolder
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.datasources.AbstractDataHolder
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.ui.wo.equipment.DeleteEquipmentAction
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentDataHolder
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentUpdateHandler
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.category.FailureCategoryActivity
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.codes.FailureCodeActivity
import com.mibetro.corrigonet.wo.equipment.WOEquipment
import com.mibetro.enterprise.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/**
 * The screen keeps no equipment data in its own holders; the equipment, its codes and its note are
 * read from and written to the failure codes manager on the context.
 */
class EquipmentDetailsActivity :
    ActivityWithDataHolder<EquipmentDetailsActivity.Holder, EquipmentDetailsActivity.DataHolder, EquipmentDataSource?>() {

    private val isHistorical: Boolean by lazy { IntentHelper.getHistoricalView(intent) }
    private val assetId: Int by lazy { intent.getIntExtra(EXTRA_ASSET_ID, 0) }
    private val workOrderId: StorageId by lazy { IntentHelper.getWoId(intent) }
    private val readOnly: Boolean by lazy { IntentHelper.getReadOnly(intent) }
    private val equipmentId: StorageId by lazy { intent.getSerializableExtra(EXTRA_EQUIPMENT_ID) as StorageId }
    private val isLocal: Boolean by lazy { intent.getBooleanExtra(EXTRA_LOCAL, false) }
    /**
     * True only if the caller asked for failure codes and the asset has at least one failure
     * category, so an asset without categories never shows the code rows, even when the extra is
     * true.
     */
    private val isDisplayFailureCode: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_DISPLAY_FAILURE_CODE, false) &&
                mibetroContext.failureCodesManager.getCategories(assetId).isNotEmpty()
    }
    private val isDisplayWarning: Boolean by lazy { intent.getBooleanExtra(EXTRA_DISPLAY_WARNING, false) }
    /**
     * Taken from the workflow settings rather than the intent, so it is the same for every launch.
     */
    private val isDisplayFailureCodeInfo: Boolean by lazy { mibetroContext.staticData.workflowSettings.isRequireFailureCode }

    /**
     * Set only by showLocal; when non-null, save hands the result to it instead of running
     * EditHandler.
     */
    private val resultHandler: EquipmentUpdateHandler? by lazy {
        IntentHelper.getParcelableExtra(
            intent,
            RESULT_HANDLER
        ) as EquipmentUpdateHandler?
    }

    private val woNote: EditText by lazy { findViewById(R.id.note_value) }

    private val woLabelWarning: View by lazy { findViewById(R.id.wo_warning) }
    private val woLabelInfo: View by lazy { findViewById(R.id.wo_info) }
    private val woLabelWarningText: TextView by lazy { findViewById(R.id.wo_warning_label) }
    private val woLabelInfoText: TextView by lazy { findViewById(R.id.wo_info_label) }

    private val woFailureCategory: VerticalLabeledLayout by lazy { findViewById(R.id.wo_equipment_category) }
    private val woProblemCode: VerticalLabeledLayout by lazy { findViewById(R.id.wo_equipment_problem) }
    private val woCauseCode: VerticalLabeledLayout by lazy { findViewById(R.id.wo_equipment_cause) }
    private val woRemedyCode: VerticalLabeledLayout by lazy { findViewById(R.id.wo_equipment_remedy) }
    private val woRemoveBtn: ExtendedFloatingActionButton by lazy { findViewById(R.id.btn) }

    private val woFailureCodesContainer: View by lazy { findViewById(R.id.wo_failureCodesContainer) }

    /**
     * The intent is not used; every launch gets a fresh, empty data source.
     */
    public override fun createDataSource(intent: Intent): EquipmentDataSource {
        return EquipmentDataSource()
    }

    public override fun createUI() {
        setContentView(R.layout.wo_details)
    }

    /**
     * Requires the failure codes manager to hold an editing equipment before this runs, because
     * the non-null assertion below throws otherwise.
     */
    override fun onFillUI(dataHolder: DataHolder, uiDataHolder: Holder) {
        super.onFillUI(dataHolder, uiDataHolder)
        configureLabel()
        val woEquipment = mibetroContext.failureCodesManager.getEditingEquipment()!!
        configureNote(woEquipment.comment ?: "")
        // These three detail rows of the shared layout are hidden because this screen edits only
        // codes and the note.
        findViewById<View>(R.id.wo_equipment_name).setVisible(false)
        findViewById<View>(R.id.wo_equipment_refrigerant).setVisible(false)
        findViewById<View>(R.id.wo_equipment_description).setVisible(false)
        configureContainers(woEquipment)

        // All four code rows are filled only when failure codes are shown; otherwise their
        // container is hidden in configureContainers.
        if (isDisplayFailureCode) {
            configureCategory(woEquipment)
            configureProblemCode(woEquipment)
            configureCauseCode(woEquipment)
            configureRemedyCode(woEquipment)
        }
        // Local launches (showLocal) hide the delete button, so equipmentId is read only on
        // non-local launches, which are the only ones whose intent carries it.
        if (isLocal) {
            woRemoveBtn.visibility = View.GONE
        } else {
            woRemoveBtn.text = LS.fromResId(2131821939).toString(this)
            woRemoveBtn.setOnClickListener(object : SafeClickListener() {
                override fun handle() {
                    DeleteEquipmentAction.showConfirmationDialog(
                        this@EquipmentDetailsActivity,
                        workOrderId,
                        equipmentId,
                        isDisplayWarning
                    )
                }
            })
        }
    }

    /**
     * Remedy row. The label and value come first, then a warning that shows only in warning mode
     * while the remedy code is unfilled, then the click target.
     */
    private fun configureRemedyCode(woEquipment: WOEquipment) {
        woRemedyCode.setLabel(LS.fromResId(2131822268))
        woRemedyCode.setValue(woEquipment.remedyCodeName ?: "")
        woRemedyCode.setWarningVisible(
            isDisplayWarning && !mibetroContext.failureCodesManager.isRemedyCodeFilled(
                woEquipment
            )
        )
        // With no remedy codes to choose from, the row shows placeholder text only if no code is
        // set (id 0), and its click handler and arrow are removed. For example, remedyCodeId 0
        // with an empty code list replaces the empty value with the placeholder, while a nonzero
        // id keeps its stored name.
        if (mibetroContext.failureCodesManager.getRemedyCodes(woEquipment).isEmpty()) {
            if (woEquipment.remedyCodeId == 0) {
                woRemedyCode.setValue(LS.fromResId(2131820905))
            }
            woRemedyCode.setOnClickListenerAndArrow(null)
        } else {
            // The picker gets the current category and remedy id, so it opens with the current
            // choice selected.
            woRemedyCode.setOnClickListenerAndArrow(object : SafeClickListener() {
                override fun handle() {
                    FailureCodeActivity.showRemedyCodes(
                        this@EquipmentDetailsActivity,
                        this@EquipmentDetailsActivity.isHistorical, readOnly,
                        this@EquipmentDetailsActivity.assetId, woEquipment.failureCategoryId, woEquipment.remedyCodeId,
                        this@EquipmentDetailsActivity.workOrderId,
                        true
                    )
                }
            })
        }
    }

    /**
     * Cause row, built the same way as the remedy row: warning only in warning mode while the
     * cause code is unfilled.
     */
    private fun configureCauseCode(woEquipment: WOEquipment) {
        woCauseCode.setLabel(LS.fromResId(2131822230))
        woCauseCode.setValue(woEquipment.causeCodeName ?: "")
        woCauseCode.setWarningVisible(
            isDisplayWarning && !mibetroContext.failureCodesManager.isCauseCodeFilled(
                woEquipment
            )
        )
        // An empty cause list makes the row read-only; the placeholder replaces the value only
        // when causeCodeId is 0.
        if (mibetroContext.failureCodesManager.getCauseCodes(woEquipment).isEmpty()) {
            if (woEquipment.causeCodeId == 0) {
                woCauseCode.setValue(LS.fromResId(2131820905))
            }
            woCauseCode.setOnClickListenerAndArrow(null)
        } else {
            woCauseCode.setOnClickListenerAndArrow(object : SafeClickListener() {
                override fun handle() {
                    FailureCodeActivity.showCauseCodes(
                        this@EquipmentDetailsActivity,
                        this@EquipmentDetailsActivity.isHistorical, readOnly,
                        this@EquipmentDetailsActivity.assetId, woEquipment.failureCategoryId, woEquipment.causeCodeId,
                        this@EquipmentDetailsActivity.workOrderId,
                        true
                    )
                }
            })
        }
    }

    /**
     * Problem row, built the same way as the cause and remedy rows, using the problem code lists
     * and ids.
     */
    private fun configureProblemCode(woEquipment: WOEquipment) {
        woProblemCode.setLabel(LS.fromResId(2131822264))
        woProblemCode.setValue(woEquipment.problemCodeName ?: "")
        woProblemCode.setWarningVisible(
            isDisplayWarning && !mibetroContext.failureCodesManager.isProblemCodeFilled(
                woEquipment
            )
        )
        // An empty problem list makes the row read-only; the placeholder replaces the value only
        // when problemCodeId is 0.
        if (mibetroContext.failureCodesManager.getProblemCodes(woEquipment).isEmpty()) {
            if (woEquipment.problemCodeId == 0) {
                woProblemCode.setValue(LS.fromResId(2131820905))
            }
            woProblemCode.setOnClickListenerAndArrow(null)
        } else {
            woProblemCode.setOnClickListenerAndArrow(object : SafeClickListener() {
                override fun handle() {
                    FailureCodeActivity.showProblemCodes(
                        this@EquipmentDetailsActivity,
                        this@EquipmentDetailsActivity.isHistorical, readOnly,
                        this@EquipmentDetailsActivity.assetId, woEquipment.failureCategoryId, woEquipment.problemCodeId,
                        this@EquipmentDetailsActivity.workOrderId,
                        true
                    )
                }
            })
        }
    }

    /**
     * Category row. Unlike the code rows, its choices are looked up by the equipment's own assetId
     * rather than by the equipment.
     */
    private fun configureCategory(woEquipment: WOEquipment) {
        woFailureCategory.setLabel(LS.fromResId(2131822242))
        woFailureCategory.setValue(woEquipment.failureCategoryName ?: "")
        woFailureCategory.setWarningVisible(
            isDisplayWarning && !mibetroContext.failureCodesManager.isFailureCategoryFilled(
                woEquipment
            )
        )
        // No categories for the asset makes the row read-only, with the placeholder shown only
        // when failureCategoryId is 0.
        if (mibetroContext.failureCodesManager.getCategories(woEquipment.assetId).isEmpty()) {
            if (woEquipment.failureCategoryId == 0) {
                woFailureCategory.setValue(LS.fromResId(2131820905))
            }
            woFailureCategory.setOnClickListenerAndArrow(null)
        } else {
            woFailureCategory.setOnClickListenerAndArrow(object : SafeClickListener() {
                override fun handle() {
                    // The last argument is the inverse of warning mode, so the category picker
                    // receives true only when warnings are off.
                    FailureCategoryActivity.show(
                        this@EquipmentDetailsActivity,
                        this@EquipmentDetailsActivity.isHistorical, readOnly,
                        woEquipment.assetId,
                        this@EquipmentDetailsActivity.workOrderId,
                        woEquipment.failureCategoryId,
                        true,
                        !isDisplayWarning
                    )
                }
            })
        }
    }

    /**
     * Both list views are looked up as nullable, so a layout without them is skipped instead of
     * failing.
     */
    private fun configureContainers(woEquipment: WOEquipment?) {
        val failCodes = findViewById<LinearListView?>(R.id.fail_codes_container)
        failCodes?.setSupportShowDividers(2)
        val items = findViewById<LinearListView?>(R.id.wo_item_container)
        items?.setSupportShowDividers(2)
        // The failure-code list is hidden only for a known equipment whose category id is 0. A
        // null equipment or any nonzero category keeps it visible.
        failCodes?.setVisible(!(woEquipment != null && woEquipment.failureCategoryId == 0))
        // Hides the whole failure-code section when the flag combination in isDisplayFailureCode
        // is false, which covers assets with no categories.
        if (!isDisplayFailureCode) {
            woFailureCodesContainer.setVisible(false)
        }
    }

    private fun configureNote(noteValue: String) {
        woNote.setText(noteValue)
    }

    /**
     * Info and warning labels exclude each other: info needs warning mode off, while the warning
     * needs warning mode on.
     */
    private fun configureLabel() {
        woLabelInfo.setVisible(
            isDisplayFailureCode && isDisplayFailureCodeInfo && !isDisplayWarning
        )

        // Warning stays visible when there is no equipment being edited
        woLabelWarning.setVisible(
            isDisplayFailureCode
                    && isDisplayWarning
                    && mibetroContext.failureCodesManager.getEditingEquipment().let {
                // With an equipment present, the warning shows only while its failure codes are
                // not filled.
                it == null || !mibetroContext.failureCodesManager.isFailureCodeFilled(it)
            }
        )
        // Both label texts are set every time, even when the labels are hidden.
        woLabelWarningText.text = LS.fromResId(2131822389).toString(woLabelWarningText.context)
        woLabelInfoText.text = LS.fromResId(2131822270).toString(woLabelInfoText.context)
    }

    /**
     * Static title, with the historical-view subtitle switched by the intent flag.
     */
    override fun getTitleProvider(): TitleProvider<in DataHolder>? {
        return StaticTitleProvider.fromLSWithHistoricalSubtitle(LS.fromResId(2131821947), isHistorical)
    }

    /**
     * A non-null resultHandler means the screen was opened by showLocal. It gets the manager's
     * current editing equipment, wrapped in an EquipmentDataHolder, which includes the note pushed
     * by fillDataHolderImpl.
     */
    override fun save(uiDataHolder: Holder) {
        if (resultHandler != null) {
            resultHandler!!.handleResult(
                this,
                EquipmentDataHolder(mibetroContext.failureCodesManager.getEditingEquipment())
            )
        } else {
            // Non-local launches save through EditHandler instead.
            EditHandler().execute(this)
        }
    }

    /**
     * The note is the only field edited on this screen directly. It reaches the manager only
     * through this call; the code selections are made in the picker activities.
     */
    override fun fillDataHolderImpl(dataHolder: Holder) {
        mibetroContext.failureCodesManager.updateCurrentNote(woNote.text.toString())
    }

    /**
     * GONE, not INVISIBLE, so hidden rows take no space in the layout.
     */
    private fun View.setVisible(isVisible: Boolean) {
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun getCustomApplicationThemeId(): Int {
        return 0
    }


    /**
     * Carries no fields of its own; it exists so the base activity has a UI holder type to work
     * with.
     */
    class Holder : BaseDataHolder {

        constructor() : super()

        /**
         * Parcel constructor, private and passing straight to the base class.
         */
        private constructor(reader: ParcelReader) : super(reader);
    }

    /**
     * Edit data holder whose createDataHolder always returns a new, empty Holder, whatever the
     * context or intent.
     */
    class DataHolder : AbstractDataHolder, IEditDataHolder<Holder> {

        constructor() : super()

        /**
         * Copy constructor, left entirely to the base class.
         */
        constructor(oldDataHolder: DataHolder) : super(oldDataHolder)

        override fun createDataHolder(context: MibetroContext, intent: Intent): Holder {
            return Holder()
        }
    }

    companion object {

        /**
         * Intent extra keys, shared by the launchers that write them and the lazy properties that
         * read them.
         */
        private const val EXTRA_ASSET_ID = "assetId"
        private const val EXTRA_EQUIPMENT_ID = "equipmentId"
        private const val EXTRA_LOCAL = "isLocal"
        private const val EXTRA_DISPLAY_FAILURE_CODE = "isDisplayFailureCode"
        private const val EXTRA_DISPLAY_WARNING = "isDisplayWarning"
        private const val RESULT_HANDLER = "resultHandler"

        @JvmStatic
        fun show(
            uiContext: MibetroUiContext,
            isHistoricalView: Boolean, isReadOnly: Boolean, assetId: Int,
            workOrderId: StorageId, woReadOnly: Boolean,
            equipmentId: StorageId,
            isDisplayWarning: Boolean,
            isDisplayFailureCode: Boolean
        ) {
            val intent = uiContext.createIntent(EquipmentDetailsActivity::class.java)
            IntentHelper.putHistoricalView(intent, isHistoricalView)
            IntentHelper.putReadOnly(intent, isReadOnly)
            intent.putExtra(EXTRA_ASSET_ID, assetId)
            IntentHelper.putWoId(intent, workOrderId)
            // A second putReadOnly call, this time with woReadOnly; which value readOnly reads
            // back depends on how IntentHelper stores it.
            IntentHelper.putReadOnly(intent, woReadOnly)
            intent.putExtra(EXTRA_EQUIPMENT_ID, equipmentId)
            intent.putExtra(EXTRA_DISPLAY_WARNING, isDisplayWarning)
            intent.putExtra(EXTRA_LOCAL, false)
            intent.putExtra(EXTRA_DISPLAY_FAILURE_CODE, isDisplayFailureCode)
            uiContext.startActivity(intent)
        }

        @JvmStatic
        fun showLocal(
            uiContext: MibetroUiContext,
            isHistoricalView: Boolean,
            isReadOnly: Boolean,
            assetId: Int, workOrderId: StorageId,
            resultHandler: EquipmentUpdateHandler,
            isDisplayFailureCode: Boolean,
            isDisplayWarning: Boolean
        ) {
            val intent = uiContext.createIntent(EquipmentDetailsActivity::class.java)
            IntentHelper.putHistoricalView(intent, isHistoricalView)
            IntentHelper.putReadOnly(intent, isReadOnly)
            intent.putExtra(EXTRA_ASSET_ID, assetId)
            IntentHelper.putWoId(intent, workOrderId)
            IntentHelper.putReadOnly(intent, false)
            // Intent extras keep only the last value per key, so the put of isDisplayWarning below
            // replaces this false.
            intent.putExtra(EXTRA_DISPLAY_WARNING, false)
            intent.putExtra(EXTRA_LOCAL, true)
            intent.putExtra(EXTRA_DISPLAY_FAILURE_CODE, isDisplayFailureCode)
            // The handler is stored in the intent and read back by the resultHandler property,
            // which casts it to EquipmentUpdateHandler.
            IntentHelper.putExtra(intent, RESULT_HANDLER, resultHandler)
            intent.putExtra(EXTRA_DISPLAY_WARNING, isDisplayWarning)
            uiContext.startActivity(intent)
        }
    }
}

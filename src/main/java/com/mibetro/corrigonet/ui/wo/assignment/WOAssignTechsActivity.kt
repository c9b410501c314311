/*
 * Lets the user assign a technician to a work order as the non-secondary assignee, building on the
 * superclass's employee list screen. The calls run in order: init reads whether to show tabs,
 * createUI uses that flag and looks up the hint and the unassigned row, and onFillUI then fills
 * them from the loaded work order. Picking a tech or the unassigned row saves the assignment in
 * the background. Only after the save does the screen navigate back to the work-order details or
 * list.
 */
package com.mibetro.corrigonet.ui.wo.assignment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.SimpleAsyncTask
import com.mibetro.common.ui.controls.LinearListView
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.wo.Tech
import com.mibetro.enterprise.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class WOAssignTechsActivity : Hilt_WOAssignTechsActivity() {

    private lateinit var hint: TextView
    private lateinit var unassigned: LabelIconLayout
    /**
     * Set in init from the showTabs extra and read in createUI, so init must run first; it is true
     * when the extra is absent.
     */
    private var hasTabs: Boolean = false

    /**
     * Returning false makes the shared assignment logic treat this screen as the non-secondary
     * assignment.
     */
    override fun isSecondaryAssignment(): Boolean {
        return false
    }

    override fun init(intent: Intent) {
        super.init(intent)
        hasTabs = intent.getBooleanExtra("showTabs", true)
    }

    override fun createUI() {
        super.createUI()

        if (hasTabs) {
            WOAssignHelper.initTabs(this, woStorageId, WOAssignHelper.WOAssignmentTab.TECHS)
        }

        // hint and unassigned are lateinit, so onFillUI must run after createUI or reading them
        // throws UninitializedPropertyAccessException.
        hint = findViewById(R.id.wo_assign_list_hint)

        unassigned = findViewById(R.id.unassigned)

        findViewById<LinearListView>(R.id.wo_assign_list_unassigned_container).setSupportShowDividers(
            LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END
        )
    }

    override fun onFillUI(dataHolder: EmployeeListDataHolder) {
        super.onFillUI(dataHolder)
        hint.text = getStringFromResId(R.string.msg_assign_only_two_assignees)
        // A secondary assignee count of 1 shows the hint, and 0 hides it.
        hint.visibility = if (dataHolder.workOrder.secondaryAssigneesCount > 0) View.VISIBLE else View.GONE

        unassigned.setLabel(R.string.techs_assignee_unassigned)
        unassigned.visibility =
            if (dataHolder.workOrder.canMakeUnassigned(mibetroContext)) View.VISIBLE else View.GONE
        // The click assigns a placeholder tech labelled with the same text, through the same
        // assign path as a real tech.
        unassigned.setOnClickListenerAndArrow(object : SafeClickListener() {
            public override fun handle() {
                assign(
                    Tech.createUnassignedTech(getStringFromResId(R.string.techs_assignee_unassigned)),
                    isVendorNteChanged = false,
                    additionalWoData = null
                )
            }
        })
    }

    override fun assign(tech: Tech, isVendorNteChanged: Boolean, additionalWoData: String?) {
        executeTask(object : SimpleAsyncTask(AsyncTaskKind.SAVE) {

            override fun makeBackgroundJobImpl() {
                // Background step of the save task; the team comes from the data source and the
                // last argument is passed as null.
                context.workOrderManager
                    .assignWo(woStorageId, tech, dataSource.teamId, null)
            }

            override fun handleResult(uiContext: MibetroUiContext) {
                // Runs once the save finishes and sends the user back to the work-order details or
                // the list.
                uiContext.applyCompoundNavigation(with(WoDetailsActivity) {
                    createBackToWoDetailsOrListNavigation()
                })
            }

        })
    }

}

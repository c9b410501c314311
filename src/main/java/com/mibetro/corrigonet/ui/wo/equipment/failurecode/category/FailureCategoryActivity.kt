/*
 * Shows the failure categories for one asset as a list and marks the currently chosen one. It then
 * passes a tapped category on to be saved. The values that show puts into the launch intent are
 * read back by the lazy properties. createDataSource loads the asset's categories, and a fixed
 * entry with id 0 is supplied as the header item. onClick may ask for confirmation first, then
 * runs EditHandler with either executeLocal or execute, depending on the local flag.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.category

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.activities.lists.BaseListActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCategoryDomain
import com.mibetro.enterprise.R

class FailureCategoryActivity : BaseListActivity<FailureCategoryDomain, FailureCategoryDataSource, NonParcelableListDataHolder<FailureCategoryDomain>>() {

    /**
     * Each value is read from the launch intent on first use only. A missing int extra becomes 0
     * and a missing flag becomes false.
     */
    private val isHistorical by lazy { IntentHelper.getHistoricalView(intent) }
    private val assetId by lazy { intent.getIntExtra(EXTRA_ASSET_ID, 0) }
    private val workOrderId by lazy { IntentHelper.getWoId(intent) }
    /**
     * A value of 0 means nothing is selected yet. It turns off the confirmation in onClick, and
     * because the header entry's id is also 0, it makes that entry the highlighted row.
     */
    private val selectedId by lazy { intent.getIntExtra(EXTRA_SELECTED_ID, 0) }
    private val isLocal by lazy { intent.getBooleanExtra(EXTRA_LOCAL, false) }
    private val selectOnly by lazy { intent.getBooleanExtra(EXTRA_SELECT_ONLY, false) }

    override fun getAlwaysHeaderItems(): List<FailureCategoryDomain> {
        // Single fixed entry with id 0. If the localized lookup gives null, its name is an empty
        // string.
        return mutableListOf(FailureCategoryDomain(0, getString(LS.fromResId(2131821320)) ?: ""))
    }

    override fun createDataSource(intent: Intent): FailureCategoryDataSource {
        // Categories are fetched for the asset id from the intent, which is 0 when the extra was
        // missing.
        return FailureCategoryDataSource(assetId)
    }

    override fun getTitleProvider(): TitleProvider<in NonParcelableListDataHolder<FailureCategoryDomain>> {
        return StaticTitleProvider.fromLSWithHistoricalSubtitle(LS.fromResId(2131822242), isHistorical)
    }

    override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View {
        return layoutInflater.inflate(R.layout.wo_failure_mode_category, parent, false)
    }

    /**
     * The row whose id equals selectedId gets active blue text and a visible selected icon. Every
     * other row is set back to black text with the icon gone, which matters because row views are
     * reused. With selectedId 0, the header entry (id 0) is the highlighted row.
     */
    override fun fillItemView(reusableView: View?, listItem: FailureCategoryDomain?, position: Int) {
        reusableView?.findViewById<TextView>(sdk.pendo.io.R.id.title)?.apply {
            text = listItem?.name ?: ""
            setTextColor(if (listItem?.id == selectedId) ContextCompat.getColor(this@FailureCategoryActivity, R.color.activeBlue) else Color.BLACK)
        }
        reusableView?.findViewById<View>(R.id.selected_icon)?.run {
            visibility = if (listItem?.id == selectedId) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(item: FailureCategoryDomain, position: Int) {
        // Changing an already chosen category while failure codes exist needs confirmation
        if (selectedId != 0 && !mibetroContext.failureCodesManager.isFailureCodesEmpty()) {
            // Only the positive button starts the edit. The negative button just closes the dialog
            // and leaves the current selection as it was.
            AlertDialog.Builder(this)
                .setTitle(LS.fromResId(2131820848).toString(this))
                .setMessage(LS.fromResId(2131821319).toString(this))
                .setPositiveButton(LS.fromResId(2131820793).toString(this)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    // isLocal picks executeLocal over execute, the same choice the no-confirmation
                    // branch makes.
                    EditHandler(workOrderId, assetId, item, isHistorical, selectOnly).run {
                        if (isLocal) executeLocal(this@FailureCategoryActivity) else execute(this@FailureCategoryActivity)
                    }
                }
                .setNegativeButton(LS.fromResId(2131820894).toString(this)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .create()
                .show()
        } else {
            // Reached when no category was chosen yet (selectedId 0) or no failure codes exist, so
            // the change applies at once.
            EditHandler(workOrderId, assetId, item, isHistorical, selectOnly).run {
                if (isLocal) executeLocal(this@FailureCategoryActivity) else execute(this@FailureCategoryActivity)
            }
        }
    }

    /**
     * These keys are shared by show and the lazy properties. Renaming only one side makes the read
     * fall back to its default.
     */
    companion object {
        private const val EXTRA_ASSET_ID = "assetId"
        private const val EXTRA_SELECTED_ID = "selectedId"
        private const val EXTRA_LOCAL = "isLocal"
        private const val EXTRA_SELECT_ONLY = "selectOnly"

        @JvmStatic
        fun show(uiContext: MibetroUiContext, isHistoricalView: Boolean, isReadOnly: Boolean, assetId: Int, workOrderId: StorageId, selectedId: Int, isLocal: Boolean, selectOnly: Boolean) {
            uiContext.createIntent(FailureCategoryActivity::class.java).apply {
                IntentHelper.putHistoricalView(this, isHistoricalView)
                IntentHelper.putReadOnly(this, isReadOnly)
                putExtra(EXTRA_ASSET_ID, assetId)
                IntentHelper.putWoId(this, workOrderId)
                putExtra(EXTRA_SELECTED_ID, selectedId)
                putExtra(EXTRA_LOCAL, isLocal)
                putExtra(EXTRA_SELECT_ONLY, selectOnly)
            }.also {
                uiContext.startActivity(it)
            }
        }
    }
}

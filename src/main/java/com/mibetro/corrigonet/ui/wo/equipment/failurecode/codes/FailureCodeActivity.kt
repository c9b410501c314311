/*
 * Shows a list of problem, cause or remedy failure codes for one asset and category, with a fixed
 * header entry above them. Callers use showProblemCodes, showCauseCodes or showRemedyCodes, which
 * all call show to write the arguments into intent extras. The lazy properties read those extras
 * back once the activity runs. The mode picks both the title and the list that
 * FailureCodeDataSource loads. A row tap, or the extra menu action, passes the choice to
 * EditHandler.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.codes

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.activities.lists.BaseListActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCodeDomain
import mibetro.enterprise.database.orm.table.wo.OrmFailureCode

class FailureCodeActivity : BaseListActivity<FailureCodeDomain, FailureCodeDataSource, NonParcelableListDataHolder<FailureCodeDomain>>() {

    /**
     * The historical-view flag written by putHistoricalView. It drives the title subtitle and is
     * passed to EditHandler.
     */
    private val isHistorical: Boolean by lazy { IntentHelper.getHistoricalView(intent) }
    /**
     * Defaults to 0 when the extra is absent, and categoryId and selectedId below do the same.
     */
    private val assetId by lazy { intent.getIntExtra(EXTRA_ASSET_ID, 0) }
    private val categoryId by lazy { intent.getIntExtra(EXTRA_CATEGORY_ID, 0) }
    /**
     * show stores the enum by name. A missing or unknown value makes valueOf throw
     * IllegalArgumentException on first access.
     */
    private val mode by lazy { Mode.valueOf(intent.getStringExtra(EXTRA_MODE) ?: "") }
    /**
     * With the default 0, the header item, whose id is 0, counts as the selected row.
     */
    private val selectedId by lazy { intent.getIntExtra(EXTRA_SELECTED_ID, 0) }
    private val workOrderId by lazy { IntentHelper.getWoId(intent) }
    private val isLocal by lazy { intent.getBooleanExtra(EXTRA_LOCAL, false) }
    /**
     * Defaults to true, so the extra menu action appears only when a caller passes false.
     */
    private val isDirectly by lazy { intent.getBooleanExtra(EXTRA_DIRECTLY, true) }

    /**
     * Supplies one fixed entry above the loaded codes. fillItemView uses its id 0 to hide the
     * description, and a selectedId of 0 matches it. A null string lookup gives an empty name.
     */
    override fun getAlwaysHeaderItems(): MutableList<FailureCodeDomain>? {
        return mutableListOf(
                FailureCodeDomain(0,
                        getString(LS.fromResId(2131821320)) ?: "",
                        "",
                        OrmFailureCode.Type.REMEDY)
        )
    }

    override fun createDataSource(intent: Intent?): FailureCodeDataSource {
        return FailureCodeDataSource(assetId, categoryId, mode)
    }

    override fun getTitleProvider(): TitleProvider<in NonParcelableListDataHolder<FailureCodeDomain>> {
        return StaticTitleProvider.fromLSWithHistoricalSubtitle(LS.fromResId(mode.displayableName), isHistorical)
    }

    override fun onCreateOptionsMenu(menuBuilder: MenuBuilder?) {
        super.onCreateOptionsMenu(menuBuilder)
        // This action calls onClick with a null item, so EditHandler gets no list entry.
        if (!isDirectly) menuBuilder?.add<MibetroUiContext>(2131820741, 0, true) { this.onClick(null, 0) }
    }

    override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View {
        return layoutInflater.inflate(com.mibetro.enterprise.R.layout.wo_failure_mode_code, parent, false)
    }

    /**
     * A row is marked when its id equals selectedId. For example, with selectedId 5 the row with
     * id 5 gets active blue text and a visible icon, while every other row gets black text and a
     * hidden icon.
     */
    override fun fillItemView(reusableView: View?, listItem: FailureCodeDomain?, position: Int) {
        reusableView?.findViewById<TextView>(sdk.pendo.io.R.id.title)?.let { title ->
            title.text = listItem?.name ?: ""
            title.setTextColor(if (listItem != null && selectedId == listItem.id) {
                ContextCompat.getColor(this, com.mibetro.enterprise.R.color.activeBlue)
            } else {
                Color.BLACK
            })
        }
        reusableView?.findViewById<View?>(com.mibetro.enterprise.R.id.selected_icon)?.let { selectedIcon ->
            selectedIcon.visibility = if (listItem != null && selectedId == listItem.id) View.VISIBLE else View.GONE
        }

        // The header item (id 0) has no description
        if (listItem?.id != 0) {
            // A null listItem also passes the check above, because null is not 0, so its
            // description is shown empty.
            reusableView?.findViewById<TextView>(com.mibetro.enterprise.R.id.description)?.let {
                it.text = listItem?.description ?: ""
                it.visibility = View.VISIBLE
            }
        } else {
            reusableView?.findViewById<View>(com.mibetro.enterprise.R.id.description)?.let { it.visibility = View.GONE }
        }
    }

    /**
     * Handles both row taps and the menu action's null item. EditHandler is built the same way in
     * both cases, and only isLocal chooses between executeLocal and execute.
     */
    override fun onClick(item: FailureCodeDomain?, position: Int) {
        EditHandler(workOrderId, assetId, mode, item, isDirectly, isHistorical)
                .run {
                    if (isLocal) executeLocal(this@FailureCodeActivity) else execute(this@FailureCodeActivity)
                }
    }

    companion object {
        private const val EXTRA_ASSET_ID = "assetId"
        private const val EXTRA_CATEGORY_ID = "categoryID"
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_SELECTED_ID = "selectedID"
        private const val EXTRA_LOCAL = "isLocal"
        private const val EXTRA_DIRECTLY = "isDirectly"

        /**
         * Every public entry point ends here. The extra keys must match the ones the lazy
         * properties read, and the mode is stored by name so Mode.valueOf can restore it.
         */
        private fun show(
                uiContext: MibetroUiContext,
                isHistoricalView: Boolean,
                isReadOnly: Boolean,
                assetId: Int,
                categoryId: Int,
                mode: Mode,
                selectedId: Int,
                workOrderId: StorageId,
                isLocal: Boolean,
                isDirectly: Boolean
        ) {
            uiContext.createIntent(FailureCodeActivity::class.java).also { intent ->
                IntentHelper.putHistoricalView(intent, isHistoricalView)
                IntentHelper.putReadOnly(intent, isReadOnly)
                intent.putExtra(EXTRA_ASSET_ID, assetId)
                intent.putExtra(EXTRA_CATEGORY_ID, categoryId)
                intent.putExtra(EXTRA_MODE, mode.name)
                intent.putExtra(EXTRA_SELECTED_ID, selectedId)
                intent.putExtra(EXTRA_LOCAL, isLocal)
                intent.putExtra(EXTRA_DIRECTLY, isDirectly)
                IntentHelper.putWoId(intent, workOrderId)
                uiContext.startActivity(intent)
            }
        }

        /**
         * JvmOverloads gives Java callers a version without isDirectly, which then defaults to
         * true.
         */
        @JvmStatic
        @JvmOverloads
        fun showProblemCodes(uiContext: MibetroUiContext,
                             isHistoricalView: Boolean,
                             isReadOnly: Boolean,
                             assetId: Int,
                             categoryId: Int,
                             selectedId: Int,
                             workOrderId: StorageId,
                             isLocal: Boolean,
                             isDirectly: Boolean = true
        ) {
            show(uiContext, isHistoricalView, isReadOnly, assetId, categoryId, Mode.PROBLEM, selectedId, workOrderId, isLocal, isDirectly)
        }

        @JvmStatic
        @JvmOverloads
        fun showCauseCodes(uiContext: MibetroUiContext,
                           isHistoricalView: Boolean,
                           isReadOnly: Boolean,
                           assetId: Int,
                           categoryId: Int,
                           selectedId: Int,
                           workOrderId: StorageId,
                           isLocal: Boolean,
                           isDirectly: Boolean = true
        ) {
            show(uiContext, isHistoricalView, isReadOnly, assetId, categoryId, Mode.CAUSE, selectedId, workOrderId, isLocal, isDirectly)
        }

        @JvmStatic
        @JvmOverloads
        fun showRemedyCodes(uiContext: MibetroUiContext,
                            isHistoricalView: Boolean,
                            isReadOnly: Boolean,
                            assetId: Int,
                            categoryId: Int,
                            selectedId: Int,
                            workOrderId: StorageId,
                            isLocal: Boolean,
                            isDirectly: Boolean = true
        ) {
            show(uiContext, isHistoricalView, isReadOnly, assetId, categoryId, Mode.REMEDY, selectedId, workOrderId, isLocal, isDirectly)
        }
    }
}

/*
 * Builds the contents of a collapsible section that lists the work orders created from a
 * procedure. The header shows an icon and the number of work orders. addSectionContentViews
 * appends one row per entry, in list order. Entries created offline get a plain text row whose
 * click only shows a notification alert; the others reuse the My Work list item helper and open
 * the work order details screen when clicked. The helper keeps no state beyond the ui context and
 * the list passed in.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.CollapsibleSectionView
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemHelper
import com.mibetro.corrigonet.ui.mywork.MyWorkWoListUiState
import com.mibetro.corrigonet.ui.mywork.MyWorkWoListUiStateType
import com.mibetro.corrigonet.ui.mywork.WoListItemData
import com.mibetro.corrigonet.ui.mywork.WoListItemHelper
import com.mibetro.corrigonet.ui.mywork.WoListType
import com.mibetro.corrigonet.ui.mywork.WoListViewMode
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.wo.ProcedureWoData
import com.mibetro.enterprise.R

class ProcedureWorkOrdersSectionHelper(
    private val uiContext: MibetroUiContext,
    private val workOrders: List<ProcedureWoData>
) {
    fun fillSectionHeader(sectionView: CollapsibleSectionView) {
        sectionView.setHeaderIcon(R.drawable.svg_ic_wo_execution)
        sectionView.setHeaderText(
            LS.fromResId(
                R.string.work_order_procedure_number_of_work_orders,
                LS.formatInteger(workOrders.size)
            )
        )
    }

    fun addSectionContentViews(container: ViewGroup) {
        // Rows are added to whatever the container already holds; nothing is removed first.
        workOrders.forEach {
            container.addView(
                if (it.isWorkOrderCreatedInOffline) {
                    createOfflineWoListItem(it.workDescription, container)
                } else {
                    createWorkOrderListItem(it, container)
                }
            )
        }
    }

    private fun createWorkOrderListItem(workOrder: ProcedureWoData, container: ViewGroup): View {
        // The state is switched to list view mode before the item view is created, because
        // createItemView and fillItemView both receive it.
        val uiState =
            MyWorkWoListUiState().getUiState(
                uiContext.mibetroContext,
                true
            ) as MyWorkWoListUiStateType
        uiState.setViewMode(WoListViewMode.LIST)

        // This FrameLayout, with full width and wrapped height, is the parent the item view is
        // created against; the returned itemView is what the caller adds to the container.
        val layout = FrameLayout(container.context)
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val itemViewHelper: BaseWoListItemHelper<WoListItemData> = WoListItemHelper()
        val layoutInflater = LayoutInflaterWrapper.getInstance(layout)
        val itemView =
            itemViewHelper.createItemView(
                uiContext.mibetroContext,
                layoutInflater,
                layout,
                WoListType.MY_WORK,
                uiState
            )
        // Filling targets the wo_list_item view inside the created item, while the click listener
        // goes on the outer item view.
        itemViewHelper.fillItemView(
            uiContext.mibetroContext,
            itemView.findViewById<ViewGroup>(R.id.wo_list_item),
            workOrder,
            uiState
        )
        itemView.setOnClickListener(object : SafeClickListener() {
            override fun handle() {
                WoDetailsActivity.show(uiContext, workOrder.storageId)
            }
        })
        return itemView
    }

    /**
     * The offline layout's root is cast to TextView, and its text is the new work order string
     * with the work description inserted. It is inflated without attaching, because
     * addSectionContentViews adds it.
     */
    private fun createOfflineWoListItem(workDescription: String, container: ViewGroup): View =
        LayoutInflaterWrapper.getInstance(container).inflate(
            R.layout.wo_list_item_list_offline,
            container,
            false
        ).apply {
            (this as TextView).text =
                uiContext.getStringFromResId(R.string.work_orders_new_wo, workDescription)
            setOnClickListener(object : SafeClickListener() {
                override fun handle() {
                    // The qualified this reaches the helper's uiContext from inside the anonymous
                    // listener.
                    this@ProcedureWorkOrdersSectionHelper.uiContext.alert(
                        LS.fromResId(R.string.str_notification),
                        LS.fromResId(R.string.work_orders_new_wo_header)
                    )
                }
            })
        }
}

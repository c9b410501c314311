/*
 * Renders a dashboard widget listing recent assets and work orders as tappable rows, using the
 * items its data source has loaded. fillView sets the reused view's header, then rebuilds the
 * content area from the data holder. With no items it shows an empty-state layout; otherwise each
 * item gets a row with its name and a type icon. Tapping a row opens the asset details screen or
 * the work order details screen.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.history

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mibetro.common.core.BaseContext
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity
import com.mibetro.corrigonet.ui.mywork.widgets.AbstractWidget
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetData
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetSettings
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.enterprise.R

import mibetro.enterprise.feature.dashboard.domain.entity.Asset
import mibetro.enterprise.feature.dashboard.domain.entity.WorkOrder

class HistoryWidget : AbstractWidget<HistoryWidgetDataSource, WidgetSettings> {
    constructor(widgetData: WidgetData) : super(widgetData)

    constructor(reader: ParcelReader) : super(reader)

    override fun getDisplayableName(context: BaseContext?): String {
        // Without a context, the name falls back to an empty string rather than null.
        return context?.getStringFromResId(2131821006).orEmpty()
    }

    override fun showEditSettingsScreenForNewWidget(uiContext: MibetroUiContext) {
        TODO("Not yet implemented")
    }

    override fun showEditSettingsScreenForExistingWidget(uiContext: MibetroUiContext) {
        TODO("Not yet implemented")
    }

    override fun shouldShowEditSettingsScreenForNewWidget(): Boolean {
        return false
    }

    override fun createDataSourceImpl(): HistoryWidgetDataSource {
        return HistoryWidgetDataSource()
    }

    override fun fillView(uiContext: MibetroUiContext, reusableView: View) {
        val contentView = reusableView.findViewById<ViewGroup>(R.id.dashboard_widget_content)
        val label = reusableView.findViewById<TextView>(R.id.dashboard_widget_label)
        label.text = getDisplayableName(uiContext.mibetroContext)
        // The edit button is hidden, which matches the widget reporting that no settings screen is
        // needed for new widgets.
        reusableView.findViewById<ImageButton>(R.id.dashboard_widget_edit_btn)
            .visibility = View.GONE

        // The view is reused, so rows from an earlier fill are removed first; otherwise each
        // refresh would append duplicate rows.
        contentView.removeAllViews()
        val items = dataSource.dataHolder.items
        if (items.isEmpty()) {
            LayoutInflaterWrapper.getInstance(contentView).inflate(
                R.layout.component_dashboard_widget_history_empty,
                contentView
            )
        } else {
            // Rows are added in list order, so the order of the loaded items is the order on
            // screen.
            items.forEach { item ->
                val itemView = LayoutInflaterWrapper.getInstance(contentView).inflate(
                    R.layout.component_dashboard_widget_history_item,
                    contentView,
                    false
                )

                itemView.findViewById<ImageView>(sdk.pendo.io.R.id.icon).apply {
                    itemView.findViewById<TextView>(R.id.label).text = item.name

                    // No else branch is needed because Asset and WorkOrder cover every HistoryItem
                    // here; another kind would stop this when from compiling.
                    val drawableResId = when (item) {
                        is Asset -> R.drawable.svg_ic_info_history_widget_assets
                        is WorkOrder -> R.drawable.svg_ic_info_history_widget_wo
                    }
                    setImageDrawable(
                        ContextCompat.getDrawable(contentView.context, drawableResId)
                    )
                }

                // Assets open directly by server id, but work orders need a StorageId made from
                // the server id; checkNotNull throws IllegalStateException on tap if that yields
                // null.
                itemView.setOnClickListener {
                    when (item) {
                        is Asset -> AssetDetailsWithChartsActivity.show(uiContext, item.serverId)
                        is WorkOrder -> WoDetailsActivity.show(
                            uiContext,
                            checkNotNull(StorageId.fromServerId(item.serverId))
                        )
                    }
                }

                contentView.addView(itemView)
            }
        }
    }
}

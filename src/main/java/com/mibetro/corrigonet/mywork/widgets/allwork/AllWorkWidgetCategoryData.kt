/*
 * Holds one category row of the all-work widget, with its category, a count and a highlight flag.
 * Each row links to its parent AllWorkWidgetData through a foreign column that cannot be null.
 */
package com.mibetro.corrigonet.mywork.widgets.allwork

import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategory
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class AllWorkWidgetCategoryData {

    /**
     * ORMLite fills this id when the row is inserted; until then it stays 0.
     */
    @DatabaseField(generatedId = true, columnName = LOCAL_ID_FIELD)
    private var localId: Int = 0

    @DatabaseField
    var category: AllWorkCategory? = null

    @DatabaseField
    var count: Int = 0

    @DatabaseField
    var isHighlighted: Boolean = false

    // DB class
    @DatabaseField(columnName = WIDGET_DATA_FIELD, canBeNull = false, foreign = true)
    var widgetData: AllWorkWidgetData? = null

    companion object {
        private const val LOCAL_ID_FIELD = "localId"
        const val WIDGET_DATA_FIELD = "widgetData"
    }
}

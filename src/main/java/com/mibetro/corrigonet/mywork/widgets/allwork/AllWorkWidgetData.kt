/*
 * Stores the all-work widget's data under a widget id and a settings hash, with a timestamp.
 * ORMLite fills the categories collection with the AllWorkWidgetCategoryData rows whose widgetData
 * column points to this row.
 */
package com.mibetro.corrigonet.mywork.widgets.allwork

import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class AllWorkWidgetData {

    @DatabaseField(generatedId = true, columnName = LOCAL_ID_FIELD)
    private var localId: Int = 0

    @ForeignCollectionField
    private var _categories: ForeignCollection<AllWorkWidgetCategoryData>? = null

    @DatabaseField(columnName = WIDGET_ID_FIELD)
    var widgetId: String? = null

    @DatabaseField(columnName = WIDGET_SETTINGS_HASH_FIELD)
    var widgetSettingsHash: String? = null

    @DatabaseField
    var timestamp: Long = 0

    /**
     * Copies the collection into a new list on each read. If the collection was never set, it
     * returns an empty list instead of null.
     */
    val categories: List<AllWorkWidgetCategoryData>
        get() = _categories?.toList() ?: emptyList()

    companion object {
        private const val LOCAL_ID_FIELD = "localId"
        const val WIDGET_ID_FIELD = "widgetLocalId"
        const val WIDGET_SETTINGS_HASH_FIELD = "widgetSettingsHash"
    }
}

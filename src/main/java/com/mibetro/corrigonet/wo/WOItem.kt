/*
 * Stores one work order item as an ORMLite row: the asset, task and disposition it refers to,
 * comments, and warranty data. Name, path, type id, task name and comments sit in private backing
 * fields. Their getters serve WoItemDescriptionData so the description helper can read them, and
 * writes go through explicit setters, one of which trims the path. The companion constants name
 * the asset and model columns.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.corrigonet.asset.AssetType
import com.mibetro.corrigonet.ui.wo.WoDescriptionHelper
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Work Order item entity.
 */
@DatabaseTable
class WOItem : WOChild(), WoDescriptionHelper.WoItemDescriptionData {
    @DatabaseField(columnName = ASSET_ID_FIELD)
    var assetId = 0

    @DatabaseField(columnName = ASSET_MODEL_ID_FIELD)
    var modelId = 0

    @DatabaseField
    private var _assetTypeId = 0

    @DatabaseField
    private var _assetName: String? = null

    @DatabaseField
    private var _assetPath: String? = null

    @DatabaseField
    var taskId = 0

    @DatabaseField
    private var _taskName: String? = null

    @DatabaseField
    var dispositionId = 0

    @DatabaseField
    private var _comments: String? = null

    @DatabaseField
    var warrantyName: String? = null

    @DatabaseField
    var warrantyCount = 0

    @DatabaseField
    var isActiveWarranty = false

    override fun getAssetName(): String? = _assetName

    fun setAssetName(assetName: String) {
        this._assetName = assetName
    }

    /**
     * Derived from the stored type id on each read, so it follows setAssetTypeId at once.
     */
    val assetType: AssetType
        get() = AssetType.fromInt(_assetTypeId)

    fun setAssetTypeId(type: Int) {
        this._assetTypeId = type
    }

    override fun getAssetPath(): String? = _assetPath

    // Drops a trailing ">" separator from the path.
    fun setAssetPath(assetPath: String) {
        this._assetPath = assetPath
        // Only one trailing separator goes: "A>B>" becomes "A>B", "A>>" becomes "A>", and an empty
        // path is stored unchanged.
        if (assetPath.isNotEmpty()) {
            if (this._assetPath!!.endsWith(">")) {
                this._assetPath = this._assetPath!!.substring(0, this._assetPath!!.length - 1)
            }
        }
    }

    override fun getTaskName(): String? = _taskName
    fun setTaskName(taskName: String) {
        this._taskName = taskName
    }

    override fun getComments(): String? = _comments
    fun setComments(comments: String) {
        this._comments = comments
    }

    companion object {
        const val ASSET_ID_FIELD = "assetId"
        const val ASSET_MODEL_ID_FIELD = "assetModelId"
    }
}

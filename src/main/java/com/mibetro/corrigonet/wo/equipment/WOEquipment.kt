/*
 * Stores one piece of equipment on a work order as an ORMLite table row. The row holds an asset
 * reference, failure category and problem, cause and remedy ids with their cached names, a comment
 * and a refrigerant flag. The constructors build on one another: type alone, then holder data
 * adding comment and refrigerant flag, then asset and code fields. The Type enum maps one-letter
 * server codes to constants and string resources. displayableName shows the stored asset name for
 * KNOWN equipment and the type's value resource for the other types.
 */
package com.mibetro.corrigonet.wo.equipment

import com.mibetro.common.localization.LS
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentDataHolder
import com.mibetro.corrigonet.wo.WOChild
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WOEquipment() : WOChild() {

    companion object {
        const val ASSET_ID_FIELD = "assetId"
        const val ASSET_MODEL_ID_FIELD = "assetModelId"
        const val TYPE_FIELD = "type"

        const val MAX_COMMENT_LENGTH = 1024
    }

    /**
     * Each constant pairs a server code with a list-item resource and a value resource; KNOWN
     * passes 0 as its list-item resource.
     */
    enum class Type(private val serverValue: String, val listItemResId: Int, val valueResId: Int) {
        UNKNOWN("U", R.string.unknown_asset_list_item, R.string.unknown_asset_value),
        NEW("N", R.string.new_asset_list_item, R.string.new_asset_value),
        NOT_RELATED("X", R.string.not_related_list_item, R.string.not_related_value),
        KNOWN("K", 0, R.string.value_wo_asset_not_used);

        fun toServerValue(): String {
            return serverValue
        }

        companion object {
            /**
             * Scans every constant linearly; a code matching none, such as "Z", throws
             * IllegalArgumentException instead of falling back to UNKNOWN.
             */
            fun getByServerValue(value: String): Type {
                for (type in Type.values()) {
                    if (type.serverValue == value) {
                        return type
                    }
                }
                throw IllegalArgumentException("Incorrect parameter: $value")
            }
        }
    }

    constructor(type: Type) : this() {
        this.type = type
    }

    constructor(equipmentData: EquipmentDataHolder) : this(equipmentData.type) {
        comment = equipmentData.comment
        refrigerantUsed = equipmentData.refrigerantUsed
    }

    /**
     * Chains through the holder constructor first, so type, comment and refrigerantUsed are
     * already set when the asset and code fields are copied.
     */
    constructor(equipmentData: EquipmentDataHolder, assetId: Int, assetName: String?)
            : this(equipmentData) {
        this.assetId = assetId
        this.assetName = assetName
        this.failureCategoryId = equipmentData.failureCategoryId
        // Ids are assigned before names: a zero id makes its setter blank the name, and the name
        // assignments below then overwrite that blank with the holder's value.
        this.problemCodeId = equipmentData.problemCodeId
        this.causeCodeId = equipmentData.causeCodeId
        this.remedyCodeId = equipmentData.remedyCodeId
        this.failureCategoryName = equipmentData.failureCategoryName
        this.problemCodeName = equipmentData.problemCodeName
        this.causeCodeName = equipmentData.causeCodeName
        this.remedyCodeName = equipmentData.remedyCodeName
    }

    @DatabaseField(columnName = ASSET_MODEL_ID_FIELD)
    var assetModelId: Int = 0

    @DatabaseField
    var problemCodeId: Int = 0
        set(value) {
            // Setting the id to 0 clears the cached name to "", so no name is kept without a code;
            // a non-zero id leaves the name untouched. causeCodeId and remedyCodeId follow the
            // same rule.
            if (value == 0) {
                problemCodeName = ""
            }
            field = value
        }

    @DatabaseField
    var causeCodeId: Int = 0
        set(value) {
            if (value == 0) {
                causeCodeName = ""
            }
            field = value
        }

    @DatabaseField
    var remedyCodeId: Int = 0
        set(value) {
            if (value == 0) {
                remedyCodeName = ""
            }
            field = value
        }

    @DatabaseField
    var comment: String? = null

    @DatabaseField
    var refrigerantUsed: Boolean? = null

    @DatabaseField(columnName = ASSET_ID_FIELD)
    var assetId: Int = 0

    @DatabaseField
    var assetName: String? = null

    @DatabaseField
    var failureCategoryId: Int = 0

    @DatabaseField
    var failureCategoryName: String? = null

    @DatabaseField
    var problemCodeName: String? = null

    @DatabaseField
    var causeCodeName: String? = null

    @DatabaseField
    var remedyCodeName: String? = null

    /**
     * Stays null when the no-arg constructor is used and nothing assigns it.
     */
    @DatabaseField(columnName = TYPE_FIELD)
    var type: Type? = null

    fun isKnown(): Boolean {
        return type == Type.KNOWN
    }

    fun isNotRelated(): Boolean {
        return type == Type.NOT_RELATED
    }

    /**
     * For any type other than KNOWN, type!! throws if type is still null.
     */
    val displayableName: LS
        get() = if (isKnown()) LS.fromString(assetName) else LS.fromResId(this.type!!.valueResId)
}

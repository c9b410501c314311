/*
 * A work order note with text, author, type and last update time, from which a localized signature
 * is built.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.localization.LS
import com.mibetro.common.utils.tools.DateTools
import com.mibetro.corrigonet.R
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WONote : WOChild() {
    @DatabaseField
    var text: String? = null

    @DatabaseField
    var author: String? = null

    @DatabaseField(columnName = TYPE_FIELD)
    private var type : NoteType? = null

    @DatabaseField
    var lastUpdate: Long = 0

    fun setType(type : NoteType?) {
        this.type = type
    }

    fun getType() : NoteType? {
        return type
    }

    /**
     * Rebuilt on every read from the resource, with formatted lastUpdate first and author second,
     * so edits show at once.
     */
    val signature: LS
        get() {
            return LS.fromResId(R.string.add_note_signature_user_date,
                    DateTools.formatDateTime(lastUpdate), author)
        }

    companion object {
        const val TYPE_FIELD = "type"
    }
}

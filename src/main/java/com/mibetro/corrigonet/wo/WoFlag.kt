/*
 * ORMLite table of work order flags holding a reason id, an author, a comment and a numeric date.
 * Column names come from the companion constants.
 */
package com.mibetro.corrigonet.wo

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
internal class WoFlag : WOChild() {
    @DatabaseField(columnName = REASON_ID_FIELD)
    var reasonId: Int = 0

    @DatabaseField(columnName = AUTHOR_FIELD)
    var author: String? = null

    @DatabaseField(columnName = DATE_FIELD)
    var date: Long = 0

    @DatabaseField(columnName = COMMENT_FIELD)
    var comment: String? = null

    /**
     * These constants match the annotations above, so other code can name the same columns without
     * repeating literal strings.
     */
    companion object {
        const val REASON_ID_FIELD = "reasonId"
        const val AUTHOR_FIELD = "author"
        const val DATE_FIELD = "date"
        const val COMMENT_FIELD = "comment"
    }
}

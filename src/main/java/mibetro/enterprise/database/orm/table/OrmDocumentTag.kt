/*
 * Maps pairs of a document key and a tag into the DocumentTag table, keyed by a generated id. The
 * tag can be written only through its setter and is never read here.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "DocumentTag")
class OrmDocumentTag {

    @DatabaseField(generatedId = true)
    private var id: Int = 0

    /**
     * Both columns are marked uniqueCombo, so the same key and tag pair cannot be stored twice,
     * though one key may carry several different tags.
     */
    @DatabaseField(columnName = "documentKey", uniqueCombo = true)
    var documentKey: String = ""

    @DatabaseField(columnName = "documentTag", uniqueCombo = true)
    private var documentTag: String = ""

    fun setDocumentTag(documentTag: String) {
        this.documentTag = documentTag
    }

    companion object
}

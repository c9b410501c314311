/*
 * Holds one attachment record that links a file to an owner, which is either a work order or a
 * procedure step as recorded in ownerType. It also keeps the attachment's kind, title, file name,
 * MIME type, uploader and update time. Every property is publicly writable.
 */
package mibetro.enterprise.database.orm.table

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.UUID

@DatabaseTable(tableName = "Attachment")
class OrmAttachment {
    @DatabaseField
    var fileUploadId: UUID? = null

    /**
     * The database assigns this id on insert, and the field reads 0 until then.
     */
    @DatabaseField(columnName = "localId", generatedId = true)
    var localId: Int = 0

    @DatabaseField(columnName = "ownerLocalId")
    var ownerLocalId: Int = 0

    @DatabaseField(columnName = "ownerServerId")
    var ownerServerId: Int = 0

    @DatabaseField(columnName = "woLocalId")
    var woLocalId: Int = 0

    @DatabaseField(columnName = "serverId")
    var serverId: Int = 0

    /**
     * This starts null but the column is not nullable, so it must be set before the row is
     * written.
     */
    @DatabaseField(canBeNull = false, columnName = "ownerType")
    var ownerType: OrmAttachmentOwnerType? = null

    @DatabaseField(canBeNull = false)
    var attachmentType: OrmAttachmentType = OrmAttachmentType.UNKNOWN

    @DatabaseField(canBeNull = false)
    var attachmentTypeName: String = ""

    @DatabaseField(canBeNull = false)
    var title: String = ""

    @DatabaseField(columnName = "updateDateTime")
    var updateDateTime: Long = 0

    @DatabaseField(canBeNull = false)
    var description: String = ""

    @DatabaseField(canBeNull = false)
    var fileName: String = ""

    @DatabaseField(canBeNull = false)
    var mimeType: String = ""

    /**
     * Unlike the other string columns this one is nullable and has no canBeNull=false, so a null
     * can be stored even though it starts empty.
     */
    @DatabaseField
    var docRef: String? = ""

    @DatabaseField(canBeNull = false)
    var uploaderName: String = ""

    companion object
}

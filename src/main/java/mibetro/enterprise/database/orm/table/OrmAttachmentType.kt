/*
 * Names the kinds of attachment; new attachment rows default to UNKNOWN.
 */
package mibetro.enterprise.database.orm.table

enum class OrmAttachmentType {
    UNKNOWN,
    SIGNATURE,
    LINK,
    PICTURE,
    VOICE
}

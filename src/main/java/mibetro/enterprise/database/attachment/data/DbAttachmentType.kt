/*
 * Lists the kinds of attachment a stored row can have.
 */
package mibetro.enterprise.database.attachment.data

enum class DbAttachmentType {
    UNKNOWN, SIGNATURE, LINK, PICTURE, VOICE
}

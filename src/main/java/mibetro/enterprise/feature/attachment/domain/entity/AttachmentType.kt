/*
 * Five attachment kinds, with UNKNOWN first, so its ordinal is zero.
 */
package mibetro.enterprise.feature.attachment.domain.entity

enum class AttachmentType {
    UNKNOWN,
    SIGNATURE,
    LINK,
    PICTURE,
    VOICE,
}

/*
 * Fixed set of five file name extensions, with ordinals following declaration order.
 */
package mibetro.enterprise.feature.attachment.domain.entity

enum class AttachmentFileNameExtension {
    WAV,
    MP3,
    JPEG,
    PNG,
    BMP,
}

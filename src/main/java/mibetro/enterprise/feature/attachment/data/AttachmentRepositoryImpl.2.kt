package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension

/**
 * Appends a dot and the extension with no check for an existing one, e.g. "report" with PNG gives
 * "report.png", "a.png" with PNG gives "a.png.png".
 */
internal fun String.addFileNameExtension(extension: AttachmentFileNameExtension): String {
    return StringBuilder().append(this)
        .append(
            when (extension) {
                AttachmentFileNameExtension.WAV -> ".wav"
                AttachmentFileNameExtension.MP3 -> ".mp3"
                AttachmentFileNameExtension.JPEG -> ".jpeg"
                AttachmentFileNameExtension.PNG -> ".png"
                AttachmentFileNameExtension.BMP -> ".bmp"
            }
        ).toString()
}

/**
 * The MIME type for each extension; keep these branches in step with addFileNameExtension when a
 * constant is added.
 */
internal fun AttachmentFileNameExtension.toMimeType(): String = when (this) {
    AttachmentFileNameExtension.WAV -> "audio/x-wav"
    AttachmentFileNameExtension.MP3 -> "audio/mpeg3"
    AttachmentFileNameExtension.JPEG -> "image/jpeg"
    AttachmentFileNameExtension.PNG -> "image/png"
    AttachmentFileNameExtension.BMP -> "image/bmp"
}

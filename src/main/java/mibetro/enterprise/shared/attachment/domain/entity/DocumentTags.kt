/*
 * Shared tag named attachment for labelling attachment documents.
 */
package mibetro.enterprise.shared.attachment.domain.entity

import mibetro.enterprise.shared.document.content.domain.entity.DocumentTag

val ATTACHMENT_DOCUMENT_TAG = DocumentTag("attachment")

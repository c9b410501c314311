/*
 * Converts a document key into a file storage identifier with the same value.
 */
@file:JvmName("PrivateFileRepositoryImplKt")

package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.library.file.storage.data.FileStorageId
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey

internal fun DocumentKey.toDataEntity() = FileStorageId(value)

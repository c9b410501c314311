/*
 * Maps document tags and keys to database types by wrapping the same value. A database key maps
 * back to an InternalDocumentKey.
 */
@file:JvmName("DocumentContentRepositoryImplKt")

package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.database.document.content.data.DbDocumentKey
import mibetro.enterprise.database.document.content.data.DbDocumentTag
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentTag
import mibetro.enterprise.shared.document.content.domain.entity.InternalDocumentKey

internal fun DocumentTag.toDbEntity() = DbDocumentTag(value)

internal fun DocumentKey.toDbEntity() = DbDocumentKey(value)

internal fun DbDocumentKey.toDomainEntity() = InternalDocumentKey(value)

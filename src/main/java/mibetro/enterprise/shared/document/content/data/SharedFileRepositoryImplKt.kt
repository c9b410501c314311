/*
 * Converts between database and domain id wrappers by copying the single wrapped value, so
 * DbPublicFileStorageId.value becomes PublicFileStorageId. The JvmName annotation fixes the
 * generated JVM class name.
 */
@file:JvmName("SharedFileRepositoryImplKt")

package mibetro.enterprise.shared.document.content.data

import mibetro.enterprise.database.document.content.data.DbPublicFileStorageId
import mibetro.enterprise.database.document.content.data.DbSharedFileId
import mibetro.enterprise.shared.document.content.domain.entity.PublicFileStorageId
import mibetro.enterprise.shared.document.content.domain.entity.SharedFileId

internal fun DbPublicFileStorageId.toDomainEntity(): PublicFileStorageId {
    return PublicFileStorageId(this.value)
}

internal fun PublicFileStorageId.toDbEntity(): DbPublicFileStorageId {
    return DbPublicFileStorageId(this.id)
}

/**
 * Only this direction exists because add only reads the new id back.
 */
internal fun DbSharedFileId.toDomainEntity(): SharedFileId {
    return SharedFileId(this.value)
}

/*
 * Builds an OrmSharedFile from a DbSharedFile by unwrapping each wrapper's value and storing
 * shareDateTime as epoch milliseconds. The id is not assigned here.
 */
@file:JvmName("SharedFileDbProviderImplKt")

package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.document.content.data.DbSharedFile
import mibetro.enterprise.database.orm.table.OrmSharedFile

fun DbSharedFile.toOrmEntity(): OrmSharedFile {
	return OrmSharedFile().also {
		it.documentKey = documentKey.value
		it.publicFileStorageId = publicFileStorageId.value
		it.shareDateTime = shareDateTime.toEpochMilli()
	}
}

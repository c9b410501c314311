/*
 * Builds each database provider from one shared CommonPersistenceHelper, asking it for the DAO
 * wrapper of the matching ORM table class. Most providers also receive Dispatchers.IO as their
 * coroutine dispatcher, but the document-tag and shared-file providers are given none. The
 * file-storage and shared-file providers get a lambda instead of a DAO. The lambda looks up its
 * DAO wrapper only when the provider invokes it, not when the provider is built. The attachment
 * provider also depends on the work-order and procedure providers, so those must be built before
 * it.
 */
package mibetro.enterprise.database.orm.di

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.dashboard.data.HistoryWidgetDbProvider
import mibetro.enterprise.database.dashboard.data.ScheduledNotificationDbProvider
import mibetro.enterprise.database.document.content.data.DocumentTagDbProvider
import mibetro.enterprise.database.document.content.data.SharedFileDbProvider
import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider
import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.orm.data.AttachmentDbProviderImpl
import mibetro.enterprise.database.orm.data.DocumentTagDbProviderImpl
import mibetro.enterprise.database.orm.data.FileStorageDbProviderImpl
import mibetro.enterprise.database.orm.data.HistoryWidgetOrmDbProvider
import mibetro.enterprise.database.orm.data.ScheduledNotificationDbProviderImpl
import mibetro.enterprise.database.orm.data.SharedFileDbProviderImpl
import mibetro.enterprise.database.orm.table.OrmAttachment
import mibetro.enterprise.database.orm.table.OrmDocumentTag
import mibetro.enterprise.database.orm.table.OrmFileStorageEntry
import mibetro.enterprise.database.orm.table.OrmHistoryItem
import mibetro.enterprise.database.orm.table.OrmScheduledNotification
import mibetro.enterprise.database.orm.table.OrmSharedFile
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import kotlinx.coroutines.Dispatchers

object OrmDbModule {
	fun provideHistoryWidgetDbProvider(dbHelper: CommonPersistenceHelper): HistoryWidgetDbProvider {
		return HistoryWidgetOrmDbProvider(dbHelper.getDaoWrapper(OrmHistoryItem::class.java), 5, Dispatchers.IO)
	}

	fun provideScheduledNotificationDbProvider(dbHelper: CommonPersistenceHelper): ScheduledNotificationDbProvider {
		return ScheduledNotificationDbProviderImpl(dbHelper.getDaoWrapper(OrmScheduledNotification::class.java), Dispatchers.IO)
	}

	/**
	 * Takes already-built work-order and procedure providers and passes them through unchanged
	 * alongside its own DAO wrapper.
	 */
	fun provideAttachmentDbProvider(dbHelper: CommonPersistenceHelper, woDbProvider: WorkOrderDbProvider, woProcedureDbProvider: WoProcedureDbProvider): AttachmentDbProvider {
		return AttachmentDbProviderImpl(dbHelper.getDaoWrapper(OrmAttachment::class.java), woDbProvider, woProcedureDbProvider, Dispatchers.IO)
	}

	fun providePublicFileStorageDbProvider(dbHelper: CommonPersistenceHelper): FileStorageDbProvider {
		// Public and private storage use separate table classes, so each variant reads and writes
		// its own table.
		return FileStorageDbProviderImpl.Public({ dbHelper.getDaoWrapper(OrmFileStorageEntry.Public::class.java) }, Dispatchers.IO)
	}

	fun providePrivateFileStorageDbProvider(dbHelper: CommonPersistenceHelper): FileStorageDbProvider {
		return FileStorageDbProviderImpl.Private({ dbHelper.getDaoWrapper(OrmFileStorageEntry.Private::class.java) }, Dispatchers.IO)
	}

	fun provideDocumentTagDbProvider(dbHelper: CommonPersistenceHelper): DocumentTagDbProvider {
		// Receives no dispatcher, unlike most providers here.
		return DocumentTagDbProviderImpl(dbHelper.getDaoWrapper(OrmDocumentTag::class.java))
	}

	fun provideSharedFileDbProvider(dbHelper: CommonPersistenceHelper): SharedFileDbProvider {
		return SharedFileDbProviderImpl({ dbHelper.getDaoWrapper(OrmSharedFile::class.java) })
	}
}

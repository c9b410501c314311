/*
 * Stores, fetches and deletes scheduled notifications through a DAO keyed by a string id,
 * converting to and from the ORM table type with the mapping extensions. Each call moves its DAO
 * work onto the injected dispatcher with withContext.
 */
package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.dashboard.data.DbScheduledNotification
import mibetro.enterprise.database.dashboard.data.ScheduledNotificationDbProvider
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.table.OrmScheduledNotification
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ScheduledNotificationDbProviderImpl(
	private val dao: Dao<OrmScheduledNotification, String>,
	private val dispatcher: CoroutineDispatcher
) : ScheduledNotificationDbProvider {

	override suspend fun fetchNotification(notificationId: String): DbScheduledNotification? {
		return withContext(dispatcher) {
			// When no row has this id, queryForId gives null and the safe call returns that null
			// instead of mapping it.
			dao.queryForId(notificationId)?.toDbEntity()
		}
	}

	override suspend fun storeNotification(notification: DbScheduledNotification) {
		withContext(dispatcher) {
			dao.createOrUpdate(notification.toOrmEntity())
		}
	}

	override suspend fun removeNotification(notificationId: String) {
		withContext(dispatcher) {
			dao.deleteById(notificationId)
		}
	}

	override suspend fun removeAllNotifications() {
		withContext(dispatcher) {
			dao.clearTable()
		}
	}
}

/*
 * Converts scheduled notifications between the dashboard type and the ORM table type by copying
 * id, type and data. The provider maps before storing and maps back after fetching.
 */
@file:JvmName("ScheduledNotificationDbProviderImplKt")

package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.dashboard.data.DbScheduledNotification
import mibetro.enterprise.database.orm.table.OrmScheduledNotification

fun DbScheduledNotification.toOrmEntity(): OrmScheduledNotification {
	return OrmScheduledNotification(
		id = id,
		type = type,
		data = data
	)
}

fun OrmScheduledNotification.toDbEntity(): DbScheduledNotification {
	return DbScheduledNotification(
		id = id,
		type = type,
		data = data
	)
}

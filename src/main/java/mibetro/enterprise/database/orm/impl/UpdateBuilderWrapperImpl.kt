/*
 * Runs ORMLite column updates under the global DAO lock. Both setting a column value and executing
 * the update are serialised, and any SQLException is rethrown as DaoRuntimeException.
 */
package mibetro.enterprise.database.orm.impl

import com.j256.ormlite.stmt.UpdateBuilder
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.DaoLock
import mibetro.enterprise.database.orm.DaoRuntimeException
import java.sql.SQLException

internal class UpdateBuilderWrapperImpl<T, ID>(
	daoWrapper: Dao<T, ID>,
	updateBuilder: UpdateBuilder<T, ID>
) : StatementBuilderWrapperImpl<T, ID, UpdateBuilder<T, ID>>(daoWrapper, updateBuilder), mibetro.enterprise.database.orm.UpdateBuilder<T, ID> {

	override fun updateColumnValue(columnName: String, value: Any?): mibetro.enterprise.database.orm.UpdateBuilder<*, *> {
		// Setting the column value takes the lock as well, so the builder is not changed while
		// another thread's write holds it.
		synchronized(DaoLock.GLOBAL_LOCK) {
			try {
				delegate.updateColumnValue(columnName, value)
			} catch (e: SQLException) {
				throw DaoRuntimeException(e)
			}
		}
		return this
	}

	override fun update(): Int {
		synchronized(DaoLock.GLOBAL_LOCK) {
			try {
				return delegate.update()
			} catch (e: SQLException) {
				throw DaoRuntimeException(e)
			}
		}
	}
}

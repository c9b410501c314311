/*
 * Runs an ORMLite delete built through the shared statement-builder wrapper, logging the entity
 * class and converting checked SQLException into DaoRuntimeException.
 */
package mibetro.enterprise.database.orm.impl

import com.j256.ormlite.stmt.DeleteBuilder
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.DaoLock
import mibetro.enterprise.database.orm.DaoRuntimeException
import java.sql.SQLException
import timber.log.Timber

internal class DeleteBuilderWrapperImpl<T, ID>(
	daoWrapper: Dao<T, ID>,
	deleteBuilder: DeleteBuilder<T, ID>
) : StatementBuilderWrapperImpl<T, ID, DeleteBuilder<T, ID>>(daoWrapper, deleteBuilder), mibetro.enterprise.database.orm.DeleteBuilder<T, ID> {

	override fun delete(): Int {
		// Runs the delete while holding the same global lock that updates use, so writes through
		// these wrappers do not overlap.
		synchronized(DaoLock.GLOBAL_LOCK) {
			Timber.i("Execute delete query for '${daoWrapper.getDataClass().simpleName}'")
			try {
				return delegate.delete()
			} catch (e: SQLException) {
				throw DaoRuntimeException(e)
			}
		}
	}
}

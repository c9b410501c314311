/*
 * Shared base for the query, update and delete wrappers. It holds the owning DAO wrapper and the
 * ORMLite builder it delegates to. It also remembers the last WHERE clause it opened, so that
 * further conditions can be chained onto it with AND.
 */
package mibetro.enterprise.database.orm.impl

import com.j256.ormlite.stmt.StatementBuilder
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.Where

internal abstract class StatementBuilderWrapperImpl<T, ID, DelegateT : StatementBuilder<T, ID>> (
	val daoWrapper: Dao<T, ID>,
	override val delegate: DelegateT
) : mibetro.enterprise.database.orm.StatementBuilder<T, ID, DelegateT> {

	/**
	 * Set only by where(), and read by andWhere().
	 */
	private var currentWhere: Where<T, ID>? = null

	override fun where(): Where<T, ID> {
		val where = WhereWrapperImpl<T, ID>(delegate.where())
		this.currentWhere = where
		return where
	}

	/**
	 * Continues the last opened clause with AND. If there is no clause yet, it starts a fresh one
	 * through where().
	 */
	override fun andWhere(): Where<T, ID> {
		val currentWhere = this.currentWhere
		if (currentWhere != null) {
			val and = currentWhere.and()
			if (and != null) {
				return and
			}
		}
		return where()
	}

	override fun setWhere(where: Where<T, ID>) {
		// Does not update currentWhere, so a later andWhere() still continues the clause last
		// opened through where().
		delegate.setWhere(where.delegate)
	}
}

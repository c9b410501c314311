/*
 * Wraps an ORMLite QueryBuilder, adding distinct single-column integer reads, counts and raw ORDER
 * BY terms that pile up across calls. Each ordering method appends one SQL fragment to orderBys
 * and then hands the whole joined list to the delegate.
 */
package mibetro.enterprise.database.orm.impl

import com.j256.ormlite.field.DataType
import com.j256.ormlite.stmt.QueryBuilder
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.DaoRuntimeException
import java.sql.SQLException
import java.util.Locale

internal class QueryBuilderWrapperImpl<T, ID>(
	daoWrapper: Dao<T, ID>,
	queryBuilder: QueryBuilder<T, ID>
) : StatementBuilderWrapperImpl<T, ID, QueryBuilder<T, ID>>(daoWrapper, queryBuilder), mibetro.enterprise.database.orm.QueryBuilder<T, ID> {

	/**
	 * Ordering terms in the order they were requested; earlier calls take precedence in the final
	 * ORDER BY.
	 */
	private val orderBys: MutableList<String> = mutableListOf()

	override fun queryForCountAll(): Long {
		// Leaves the count flag switched on in the delegate, so later queries on this same builder
		// still run in count mode.
		setCountOf(true)
		return daoWrapper.countOf(this)
	}

	/**
	 * Changes this builder to select only the given column, and to return distinct values, before
	 * it runs. It then runs the prepared SQL as a raw query typed INTEGER and takes the first
	 * element of each row as an Int.
	 */
	override fun queryForSpecificIntColumn(columnName: String): List<Int> {
		delegate.selectColumns(columnName)
		delegate.distinct()

		try {
			val results = daoWrapper.delegate.queryRaw(delegate.prepareStatementString(), arrayOf(DataType.INTEGER)).results
			return results.mapTo(ArrayList(10)) { it.first() as Int }
		} catch (e: SQLException) {
			throw DaoRuntimeException(e)
		}
	}

	override fun orderBy(columnName: String, ascending: Boolean): mibetro.enterprise.database.orm.QueryBuilder<T, ID> {
		// For example, orderBy("name", true) then orderBy("date", false) gives the list "`name`
		// ASC,`date`  DESC"; the double space comes from the padded keyword.
		orderBys.add(String.format(Locale.ROOT, "`%s` %s", columnName, if (ascending) " ASC" else " DESC"))
		delegate.orderByRaw(allOrderBys)
		return this
	}

	override fun orderByZerosFirst(columnName: String): mibetro.enterprise.database.orm.QueryBuilder<T, ID> {
		// Rows whose value is zero sort before all others
		orderBys.add("CASE WHEN `$columnName` = 0 THEN 1 ELSE 0 END DESC")
		delegate.orderByRaw(allOrderBys)
		return this
	}

	override fun orderByCaseInsensitive(columnName: String, ascending: Boolean): mibetro.enterprise.database.orm.QueryBuilder<T, ID> {
		// NOCASE collation compares text ignoring letter case, so "apple" and "Apple" sort
		// together.
		orderBys.add(String.format(Locale.ROOT, "`%s` COLLATE NOCASE %s", columnName, if (ascending) " ASC" else " DESC"))
		delegate.orderByRaw(allOrderBys)
		return this
	}

	/**
	 * Joins the entries with commas in insertion order, with no comma after the last one.
	 */
	private val allOrderBys: String get() {
		return buildString {
			val size = orderBys.size
			for (i in 0 until size) {
				append(orderBys[i])
				if (i != size - 1) {
					append(",")
				}
			}
		}
	}

	override fun distinct(): mibetro.enterprise.database.orm.QueryBuilder<T, ID> {
		delegate.distinct()
		return this
	}

	override fun limit(maxRows: Long?): mibetro.enterprise.database.orm.QueryBuilder<T, ID> {
		delegate.limit(maxRows)
		return this
	}

	fun setCountOf(countOf: Boolean): mibetro.enterprise.database.orm.QueryBuilder<T, ID> {
		delegate.setCountOf(countOf)
		return this
	}

	@Throws(SQLException::class)
	override fun query(): List<T> {
		return delegate.query()
	}

	@Throws(SQLException::class)
	override fun queryForFirst(): T {
		return delegate.queryForFirst()
	}

	override fun selectColumns(vararg columnNames: String): mibetro.enterprise.database.orm.QueryBuilder<T, ID> {
		delegate.selectColumns(*columnNames)
		return this
	}
}

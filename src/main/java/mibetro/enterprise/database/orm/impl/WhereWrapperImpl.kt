package mibetro.enterprise.database.orm.impl

import com.j256.ormlite.stmt.SelectArg
import mibetro.enterprise.database.orm.QueryBuilder
import mibetro.enterprise.database.orm.Where

/**
 * Adapts an ORMLite Where to the app's own Where type. It forwards each condition to the delegate
 * and returns this same object, so calls can be chained. Any combining method or subquery argument
 * is unwrapped to its ORMLite delegate first. Conditions build up inside the single delegate, in
 * the order the calls are made.
 */
internal class WhereWrapperImpl<T, ID>(
	override val delegate: com.j256.ormlite.stmt.Where<T, ID>
) : Where<T, ID> {

	/**
	 * Only adds the AND joiner; the next condition call supplies its right-hand side.
	 */
	override fun and(): Where<T, ID> {
		delegate.and()
		return this
	}

	override fun and(first: Where<T, ID>, second: Where<T, ID>, vararg others: Where<T, ID>): Where<T, ID> {
		// Unwraps each extra clause to its ORMLite Where, so the delegate can combine them with
		// first and second.
		val ormLiteWheresList = others.mapTo(mutableListOf()) { it.delegate }

		delegate.and(
			first.delegate,
			second.delegate,
			*ormLiteWheresList.toTypedArray()
		)
		return this
	}

	override fun or(left: Where<T, ID>, right: Where<T, ID>, vararg others: Where<T, ID>): Where<T, ID> {
		// Same unwrapping as the AND form, but the clauses are combined with OR.
		val ormLiteWheresList = others.mapTo(mutableListOf()) { it.delegate }

		delegate.or(
			left.delegate,
			right.delegate,
			*ormLiteWheresList.toTypedArray()
		)
		return this
	}

	override fun eq(columnName: String, value: Any?): Where<T, ID> {
		delegate.eq(columnName, value)
		return this
	}

	/**
	 * A String argument selects this overload over the Any? one, and its value is wrapped in
	 * SelectArg so it is bound as a statement parameter.
	 */
	override fun eq(columnName: String, value: String?): Where<T, ID> {
		delegate.eq(columnName, SelectArg(value))
		return this
	}

	override fun ge(columnName: String, value: Any?): Where<T, ID> {
		delegate.ge(columnName, value)
		return this
	}

	override fun gt(columnName: String, value: Any?): Where<T, ID> {
		delegate.gt(columnName, value)
		return this
	}

	override fun `in`(columnName: String, objects: Iterable<*>): Where<T, ID> {
		delegate.`in`(columnName, objects)
		return this
	}

	override fun `in`(columnName: String, subQueryBuilder: QueryBuilder<*, *>): Where<T, ID> {
		// The wrapped query builder's ORMLite delegate becomes an IN subquery.
		delegate.`in`(columnName, subQueryBuilder.delegate)
		return this
	}

	override fun notIn(columnName: String, objects: Iterable<*>): Where<T, ID> {
		delegate.notIn(columnName, objects)
		return this
	}

	override fun `in`(columnName: String, vararg objects: Any?): Where<T, ID> {
		// The vararg form spreads its values into ORMLite's own vararg, while the Iterable form
		// passes the collection through whole.
		delegate.`in`(columnName, *objects)
		return this
	}

	override fun notIn(columnName: String, vararg objects: Any?): Where<T, ID> {
		delegate.notIn(columnName, *objects)
		return this
	}

	override fun le(columnName: String, value: Any?): Where<T, ID> {
		delegate.le(columnName, value)
		return this
	}

	override fun lt(columnName: String, value: Any?): Where<T, ID> {
		delegate.lt(columnName, value)
		return this
	}

	override fun like(columnName: String, value: Any?): Where<T, ID> {
		delegate.like(columnName, value)
		return this
	}

	override fun ne(columnName: String, value: Any?): Where<T, ID> {
		delegate.ne(columnName, value)
		return this
	}

	override fun not(): Where<T, ID> {
		// Negates the condition that follows it.
		delegate.not()
		return this
	}

	override fun query(): MutableList<T> {
		// Executes the query of the builder this clause belongs to, and does not wrap
		// SQLException.
		return delegate.query()
	}

	override fun toString(): String {
		// Returns the ORMLite clause's own text.
		return delegate.toString()
	}
}

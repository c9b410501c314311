/*
 * Wraps ORMLite's Where clause in the same fluent style: each condition method returns a Where, so
 * calls chain, and delegate exposes the ORMLite object underneath.
 */
package mibetro.enterprise.database.orm

interface Where<T, ID> {
    val delegate: com.j256.ormlite.stmt.Where<T, ID>

    fun eq(columnName: String, value: Any?): Where<T, ID>

    /**
     * A String argument binds to this overload rather than the Any? one, because Kotlin picks the
     * more specific parameter type.
     */
    fun eq(columnName: String, value: String?): Where<T, ID>

    fun le(columnName: String, value: Any?): Where<T, ID>

    fun gt(columnName: String, value: Any?): Where<T, ID>

    fun lt(columnName: String, value: Any?): Where<T, ID>

    fun ge(columnName: String, value: Any?): Where<T, ID>

    fun ne(columnName: String, value: Any?): Where<T, ID>

    fun and(): Where<T, ID>

    /**
     * The signature demands at least two clauses; any further ones go in others.
     */
    fun and(
        first: Where<T, ID>,
        second: Where<T, ID>,
        vararg others: Where<T, ID>,
    ): Where<T, ID>

    fun or(
        left: Where<T, ID>,
        right: Where<T, ID>,
        vararg others: Where<T, ID>,
    ): Where<T, ID>

    fun not(): Where<T, ID>

    fun `in`(columnName: String, vararg objects: Any?): Where<T, ID>

    fun `in`(columnName: String, objects: Iterable<*>): Where<T, ID>

    fun notIn(columnName: String, vararg objects: Any?): Where<T, ID>

    fun notIn(columnName: String, objects: Iterable<*>): Where<T, ID>

    /**
     * Matches column values against the rows returned by a subquery built with this package's
     * QueryBuilder wrapper.
     */
    fun `in`(
        columnName: String,
        subQueryBuilder: QueryBuilder<*, *>,
    ): Where<T, ID>

    fun query(): MutableList<T>

    fun like(columnName: String, value: Any?): Where<T, ID>
}

package mibetro.enterprise.database.orm

/**
 * Wraps ORMLite's QueryBuilder; the builder methods return QueryBuilder so calls can be chained.
 */
interface QueryBuilder<T, ID> : StatementBuilder<T, ID, com.j256.ormlite.stmt.QueryBuilder<T, ID>> {
    fun query(): List<T>

    /**
     * The nullable result means callers must handle the case where no row is returned.
     */
    fun queryForFirst(): T?

    fun queryForCountAll(): Long

    /**
     * Run a query on our table and just return a single column from the results.
     */
    fun queryForSpecificIntColumn(columnName: String): List<Int>

    /**
     * Adds "DISTINCT" to the SQL.
     */
    fun distinct(): QueryBuilder<T, ID>

    /**
     * Add a limit to the SQL results.
     *
     * @param maxRows The max number of rows to return from the query.
     */
    fun limit(maxRows: Long?): QueryBuilder<T, ID>

    fun orderBy(columnName: String, ascending: Boolean): QueryBuilder<T, ID>

    fun orderByCaseInsensitive(columnName: String, ascending: Boolean): QueryBuilder<T, ID>

    /**
     * Unlike orderBy, this takes no direction flag.
     */
    fun orderByZerosFirst(columnName: String): QueryBuilder<T, ID>

    fun selectColumns(vararg columnNames: String): QueryBuilder<T, ID>
}

/*
 * Wraps ORMLite's update builder: updateColumnValue sets columns, where() limits the rows, and
 * update() executes.
 */
package mibetro.enterprise.database.orm

interface UpdateBuilder<T, ID> : StatementBuilder<T, ID, com.j256.ormlite.stmt.UpdateBuilder<T, ID>> {
    fun update(): Int

    fun updateColumnValue(columnName: String, value: Any?): UpdateBuilder<*, *>
}

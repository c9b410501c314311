/*
 * Wraps ORMLite's delete builder; delete() executes the statement whose conditions were built
 * through where().
 */
package mibetro.enterprise.database.orm

interface DeleteBuilder<T, ID> : StatementBuilder<T, ID, com.j256.ormlite.stmt.DeleteBuilder<T, ID>> {
    fun delete(): Int
}

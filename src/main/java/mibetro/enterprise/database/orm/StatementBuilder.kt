/*
 * Base shared by the delete, query and update wrappers, exposing the wrapped ORMLite builder and
 * its Where clause.
 */
package mibetro.enterprise.database.orm

interface StatementBuilder<T, ID, DelegateT : com.j256.ormlite.stmt.StatementBuilder<T, ID>> {
    val delegate: DelegateT

    fun where(): Where<T, ID>

    fun andWhere(): Where<T, ID>

    fun setWhere(where: Where<T, ID>)
}

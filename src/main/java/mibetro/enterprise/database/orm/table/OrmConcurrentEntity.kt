/*
 * Describes a stored entity with a fixed local id, a writable server id and a concurrency counter.
 */
package mibetro.enterprise.database.orm.table

interface OrmConcurrentEntity {
    val localId: Int
    var serverId: Int
    var concurrencyId: Int
}

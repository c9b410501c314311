package mibetro.enterprise.database.orm

/**
 * Single process-wide lock object that Dao write operations synchronize on.
 */
internal object DaoLock {
    @JvmField
    val GLOBAL_LOCK = Any()
}

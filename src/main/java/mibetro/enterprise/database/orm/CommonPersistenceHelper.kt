/*
 * Opens a SQLCipher-backed SQLite database through OrmLite, passing the password to the helper,
 * with one table per class from getPersistentEntities. onCreate builds every table; onUpgrade
 * drops and rebuilds them all, so rows do not survive an upgrade, then sets isUpgraded. While
 * tables are dropped isCreated is false, and getDaoWrapper, which every builder accessor goes
 * through, refuses access until createTables succeeds.
 */
package mibetro.enterprise.database.orm

import android.content.Context
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException
import net.sqlcipher.database.SQLiteDatabase
import timber.log.Timber

abstract class CommonPersistenceHelper(
    context: Context,
    databaseName: String,
    databaseVersion: Int,
    password: String,
) : OrmLiteSqliteOpenHelper(context, databaseName, null, databaseVersion, password) {

    /**
     * don't check this field directly unless you really know what to do
     */
    var isCreated = true
        private set

    /**
     * don't check this field directly unless you really know what to do
     */
    var isUpgraded = false
        private set

    /**
     * Read on each create and drop pass; tables are handled in this array's order.
     */
    abstract fun getPersistentEntities(): Array<Class<Any>>

    override fun onCreate(sqliteDatabase: SQLiteDatabase, connectionSource: ConnectionSource) {
        createTables()
    }

    override fun onUpgrade(
        sqliteDatabase: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int,
    ) {
        Timber.i("DB upgrade from $oldVersion to $newVersion")
        recreateDb()
    }

    fun <T, ID> getDaoWrapper(clazz: Class<T>): Dao<T, ID> {
        // error() throws IllegalStateException while tables are dropped or after a failed drop.
        if (!isCreated) error("Trying to access DB during reset DB operation")
        try {
            return getDao<com.j256.ormlite.dao.Dao<T, ID>, T>(clazz).let { Dao(it) }
        } catch (e: SQLException) {
            // Wrapped in a plain RuntimeException, not DaoRuntimeException.
            throw RuntimeException(e)
        }
    }

    fun <T, ID> queryBuilder(clazz: Class<T>): QueryBuilder<T, ID> {
        if (!isCreated) error("Trying to access DB while it is not created yet")
        return getDaoWrapper<T, ID>(clazz).queryBuilder()
    }

    fun <T, ID> updateBuilder(clazz: Class<T>): UpdateBuilder<T, ID> {
        return getDaoWrapper<T, ID>(clazz).updateBuilder()
    }

    fun <T, ID> deleteBuilder(clazz: Class<T>): DeleteBuilder<T, ID> {
        return getDaoWrapper<T, ID>(clazz).deleteBuilder()
    }

    private fun recreateDb() {
        dropTables()
        createTables()
        // Set only after both steps succeed; nothing here clears it.
        isUpgraded = true
    }

    private fun createTables() {
        val connectionSource = connectionSource
        try {
            Timber.d("createTables is started...")
            for (persistentEntity in getPersistentEntities()) {
                TableUtils.createTable(connectionSource, persistentEntity)
            }
            Timber.d("createTables finished")
            // Reached only when every table was created; on failure the flag is left unchanged.
            isCreated = true
        } catch (e: SQLException) {
            Timber.e(e, "Unable to create databases")
            throw e
        }
    }

    private fun dropTables() {
        // Cleared first; if a drop throws, it stays false and each later getDaoWrapper call fails.
        isCreated = false
        val connectionSource = connectionSource
        try {
            Timber.d("dropTables is started...")
            for (persistentEntity in getPersistentEntities()) {
                // The third argument tells OrmLite to ignore drop errors, such as a missing table.
                TableUtils.dropTable<Any, Any>(connectionSource, persistentEntity, true)
            }
            Timber.d("dropTables finished")
        } catch (e: SQLException) {
            Timber.e(e, "Unable to upgrade database")
            throw e
        }
    }
}

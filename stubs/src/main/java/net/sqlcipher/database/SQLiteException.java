// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: thrown by the stand-in open helper
// (com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper) when Android's SQLite cannot open the database.
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}

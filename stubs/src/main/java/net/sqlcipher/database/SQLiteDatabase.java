// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (SQLCipher for Android): its native library is
// Android's and cannot load on the JVM. This one wraps Android's own SQLite database, which Robolectric runs;
// nothing is encrypted.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** SQLCipher loads its native code here; Android's SQLite needs nothing loaded. */
    public static void loadLibs(Context context) {
    }

    /**
     * SQLCipher's class has no such method; it exposes the wrapped Android database.
     */
    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return database;
    }
}

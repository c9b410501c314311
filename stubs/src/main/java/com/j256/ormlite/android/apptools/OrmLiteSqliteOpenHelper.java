// Stand-in for the SQLCipher flavour of ORMLite's open helper (same name as ormlite-android's, which it replaces on
// the class path: the stubs jar comes before ormlite-android 6.1). It takes the database password, but it hands
// on to ormlite-android's AndroidConnectionSource and Android's own SQLite (which Robolectric runs), so the tables
// are created, written and read for real; the password is kept but nothing is encrypted.
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {
    protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);
    /** The key SQLCipher would open the file with; Android's SQLite has no use for it. */
    private String password;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion,
            String password) {
        super(context, databaseName, factory, databaseVersion);
        this.password = password;
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    /** Opens (creating or upgrading) the database; an open failure comes out as SQLCipher's exception. */
    public SQLiteDatabase getWritableDatabase(String password) {
        this.password = password;
        try {
            // Android's SQLite opens the file with no key, so any password opens it here, where
            // SQLCipher fails on a wrong one.
            return new SQLiteDatabase(getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection conn = saveConnection(db);
        try {
            onCreate(new SQLiteDatabase(db), connectionSource);
        } finally {
            if (conn != null) connectionSource.clearSpecialConnection(conn);
        }
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseConnection conn = saveConnection(db);
        try {
            onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
        } finally {
            if (conn != null) connectionSource.clearSpecialConnection(conn);
        }
    }

    /**
     * While Android opens the database it may not be asked for it again, so the DAOs used in the callbacks go
     * through a connection on the database being opened. Returns it, or null when one was already saved.
     */
    private DatabaseConnection saveConnection(android.database.sqlite.SQLiteDatabase db) {
        if (connectionSource.getSpecialConnection(null) != null) return null;
        DatabaseConnection conn = new AndroidDatabaseConnection(db, true);
        try {
            connectionSource.saveSpecialConnection(conn);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not save special connection", e);
        }
        return conn;
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
    }
}

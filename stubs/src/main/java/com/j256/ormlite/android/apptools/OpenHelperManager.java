// Stand-in for the SQLCipher flavour of ORMLite's OpenHelperManager (same name as ormlite-android's, which it
// replaces on the class path): one shared helper, built with the database password and counted per getHelper,
// closed when the last user releases it. See OrmLiteSqliteOpenHelper here: the password cannot encrypt.
package com.j256.ormlite.android.apptools;

import android.content.Context;

public class OpenHelperManager {
    private static OrmLiteSqliteOpenHelper helper;
    private static int instanceCount;

    public static synchronized <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context, Class<T> helperClass,
            String password) {
        if (helper == null) {
            try {
                helper = helperClass.getConstructor(Context.class, String.class)
                        .newInstance(context.getApplicationContext(), password);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct " + helperClass.getName(), e);
            }
        }
        instanceCount++;
        @SuppressWarnings("unchecked")
        T result = (T) helper;
        return result;
    }

    public static synchronized void releaseHelper() {
        if (--instanceCount <= 0) {
            if (helper != null) helper.close();
            helper = null;
            instanceCount = 0;
        }
    }
}

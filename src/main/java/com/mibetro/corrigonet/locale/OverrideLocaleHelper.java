/*
 * Forces the UI language stored in preferences onto Android resources. The language locale id from
 * PrefManager is mapped to a Locale, copied into a fresh Configuration and pushed with
 * updateConfiguration. The application path also sets the JVM default locale. The activity
 * overloads apply the application first and then the activity's own resources, so both agree. Each
 * call rereads the preference, so calling again after it changes applies the new language.
 */
package com.mibetro.corrigonet.locale;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.mibetro.common.Tools;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.preferences.PrefManager;

import java.util.Locale;

import timber.log.Timber;

public class OverrideLocaleHelper {
    private static final String TAG = "OverrideLocaleHelper";

    private static Locale getCurrentLocale(PrefManager prefManager) {
        int localeId = prefManager.getLanguageLocaleId();
        return Tools.getLanguageLocale(localeId);
    }

    private static void overrideLocaleInContext(ContextWrapper contextWrapper, PrefManager prefManager) {
        final Locale currentLocale = getCurrentLocale(prefManager);
        final Configuration currConfig = new Configuration(contextWrapper.getResources().getConfiguration());
        Timber.d("Overriding locale in " + contextWrapper + ", current locale: " + currConfig.locale + ", new locale: " + currentLocale);
        currConfig.locale = currentLocale;
        // Display metrics come from the base context and are passed back unchanged, so only the
        // locale in the configuration changes.
        DisplayMetrics currDm = contextWrapper.getBaseContext().getResources().getDisplayMetrics();
        contextWrapper.getResources().updateConfiguration(currConfig, currDm);
    }

    private static void overrideApplicationLocale(Application application, PrefManager prefManager) {
        overrideLocaleInContext(application, prefManager);
        Locale.setDefault(getCurrentLocale(prefManager));
    }

    public static void overrideLocale(Application application) {
        // The application must implement MibetroContext; otherwise the cast throws
        // ClassCastException.
        final PrefManager prefManager = ((MibetroContext) application).getPrefManager();
        overrideApplicationLocale(application, prefManager);
    }

    public static void overrideLocale(Activity activity, PrefManager prefManager) {
        overrideApplicationLocale(activity.getApplication(), prefManager);
        overrideLocaleInContext(activity, prefManager);
    }

    public static void overrideLocale(BaseActivity activity) {
        PrefManager prefManager = activity.getMibetroContext().getPrefManager();
        overrideApplicationLocale(activity.getApplication(), prefManager);
        overrideLocaleInContext(activity, prefManager);
    }
}

/*
 * Hands out the app's named preference stores as static lookups on a Context. Settings, user
 * settings, logged-in state and crypt keys come back as plain SharedPreferences, while auto-login
 * data and HTTP cookies come back as KeyValueStorage. Each KeyValueStorage getter builds a
 * PreferencesStorage under the base name plus "_encrypted" and wraps the old file of the base name
 * in SecureSharedPreferencesWrapper. It then lets migrateSharedPrefsIfNeeded copy that file's
 * entries across and delete it before returning the new storage. clearUserSpecificPrefs empties
 * only the logged-in-state and user-settings files.
 */
package com.mibetro.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.mibetro.corrigonet.MibetroContext;

import mibetro.enterprise.library.storage.data.KeyValueStorage;
import mibetro.enterprise.library.storage.data.KeyValueStorageExt;
import mibetro.enterprise.library.storage.data.PreferencesStorage;

import timber.log.Timber;

public class SharedPreferencesHelper {

	private static final String USER_PREFS_STORAGE_NAME = "UserPrefs";
	private static final String HTTP_COOKIES_STORAGE_NAME = "HttpCookies";
	private static final String ERRORS_STORAGE_NAME = "ApplicationErrors";
	private static final String APP_STORAGE_NAME = "ApplicationState";
	private static final String CRYPT_KEYS_STORAGE_NAME = "cryptKeys";
	/**
	 * The autologin and HttpCookies names double as the old secure file names, while the new
	 * stores append "_encrypted", so both files can exist while migration is pending.
	 */
	private static final String AUTOLOGIN_STORAGE_NAME = "autologin";

	/**
	 * Private constructor: the class holds only static methods and is never instantiated.
	 */
	private SharedPreferencesHelper() {
	}

	public static SharedPreferences getCryptKeysPrefs(@NonNull Context context) {
		return context.getSharedPreferences(CRYPT_KEYS_STORAGE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSettingsPrefs(@NonNull Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences getUserSettingsPrefs(@NonNull Context context) {
		return context.getSharedPreferences(USER_PREFS_STORAGE_NAME, Context.MODE_PRIVATE);
	}

	@NonNull
	public static KeyValueStorage getAutoLoginPrefs(@NonNull Context context) {
		// @NonNull is not checked at runtime, so a null context is turned into
		// IllegalArgumentException here rather than a later NullPointerException.
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		// The application context must be a MibetroContext, or this cast throws
		// ClassCastException.
		MibetroContext mibetroContext = (MibetroContext) context.getApplicationContext();

		KeyValueStorage newStorage = new PreferencesStorage(context, AUTOLOGIN_STORAGE_NAME + "_encrypted", true);

		// Moves entries of the old secure preferences into the encrypted storage.
		migrateSharedPrefsIfNeeded(context, newStorage, new SecureSharedPreferencesWrapper(mibetroContext, context, AUTOLOGIN_STORAGE_NAME, Context.MODE_PRIVATE), AUTOLOGIN_STORAGE_NAME);

		// The new storage is returned whether or not anything was migrated.
		return newStorage;
	}

	/** Shared preferences which are dependent for current logged in application state*/
	public static SharedPreferences getLoggedInAppPrefs(@NonNull Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		return context.getSharedPreferences(APP_STORAGE_NAME, Context.MODE_PRIVATE);
	}

	@Deprecated
	public static void removeAppErrorsPrefs(@NonNull Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		context.deleteSharedPreferences(ERRORS_STORAGE_NAME);
	}

	@NonNull
	public static KeyValueStorage getHttpCookieStorage(@NonNull Context context) {
		// Without the null check used by getAutoLoginPrefs, a null context fails on this call with
		// NullPointerException.
		MibetroContext mibetroContext = (MibetroContext) context.getApplicationContext();

		KeyValueStorage newStorage = new PreferencesStorage(context, HTTP_COOKIES_STORAGE_NAME + "_encrypted", true);

		// Moves entries of the old secure preferences into the encrypted storage.
		migrateSharedPrefsIfNeeded(context, newStorage, new SecureSharedPreferencesWrapper(mibetroContext, context, HTTP_COOKIES_STORAGE_NAME, Context.MODE_PRIVATE), HTTP_COOKIES_STORAGE_NAME);

		return newStorage;
	}

	public static void clearUserSpecificPrefs(@NonNull Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		Timber.i("Clearing user-specific preferences states");
		// apply() writes asynchronously; cookies, auto-login data, crypt keys and default settings
		// are not touched.
		getLoggedInAppPrefs(context).edit().clear().apply();
		getUserSettingsPrefs(context).edit().clear().apply();
	}

	private static void migrateSharedPrefsIfNeeded(@NonNull Context context, @NonNull KeyValueStorage targetStorage, @NonNull SharedPreferences oldStorage, @NonNull String oldStorageName) {
		// An empty old file has nothing to migrate.
		if (!oldStorage.getAll().isEmpty()) {
			// Copies only when some old key is missing from the target. Example: old {a, b} with
			// target {a} migrates, but with target {a, b, c} it skips, and the old file is then
			// not deleted either.
			if (!oldStorage.getAll().keySet().stream().allMatch(targetStorage::contains)) {
				Timber.d("Need to migrate old shared preferences to new key value storage");
				KeyValueStorageExt.migrateFromSharedPrefs(targetStorage, oldStorage);
				// Deletion follows the copy, so if migrateFromSharedPrefs throws, the old file
				// stays for the next attempt.
				context.deleteSharedPreferences(oldStorageName);
				Timber.d("Migration finished");
			}
		}
	}
}

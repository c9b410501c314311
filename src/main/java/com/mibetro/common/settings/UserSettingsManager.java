/*
 * Keeps settings as byte arrays in Setting database rows, reached through the BaseContext's DB
 * helper and looked up by key. Typed methods convert on top of the two byte-level helpers: strings
 * as UTF-8, Serializable values (boxed int, long and boolean included) through SerializationUtils,
 * and bundleable objects through their bundleable state. A missing row reads as null bytes, which
 * the typed getters replace with the caller's default. Last-action times are Long settings under
 * "LAST_ACTION_TIME_" plus the action name, compared with the current local time to tell whether
 * an interval has passed.
 */
package com.mibetro.common.settings;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.MibetroBundleable;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.utils.tools.StringTools;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import timber.log.Timber;

public class UserSettingsManager {
    private final static String TAG = "UserSettingsManager";

    private static final String LAST_ACTION_TIME_PREFIX = "LAST_ACTION_TIME_";

    private final static String UTF8 = "UTF-8";

    /**
     * Not cached: every read and write goes to the database through this context's DB helper.
     */
    private final BaseContext _context;

    public UserSettingsManager(BaseContext context) {
        _context = context;
    }

    /**
     * Example: "sync" becomes "LAST_ACTION_TIME_sync"; these keys share one namespace with all
     * other settings.
     */
    private static String getLastActionTimeKey(String action) {
        return LAST_ACTION_TIME_PREFIX+action;
    }

    private byte[] getSettingValue(String key){
        if (key == null){
            throw new IllegalArgumentException("key is null");
        }
        byte[] value = null;
        // The key is the row id; queryForId gives null when no row exists, and the method then
        // returns null.
        Setting settings = _context.getDBHelper().getDaoWrapper(Setting.class).queryForId(key);
        if (settings!= null) {
            value = settings.getValue();
        }
        return value;
    }

    private void setSetting(String key, byte[] value){
        if (key == null){
            throw new IllegalArgumentException("key is null");
        }
        Timber.d("set %s", key);
        // createOrUpdate replaces any row with the same key, so each key holds one value.
        _context.getDBHelper().getDaoWrapper(Setting.class).createOrUpdate(new Setting(key, value));
    }

    public void remove(String key) {
        if (key == null){
            throw new IllegalArgumentException("key is null");
        }
        _context.getDBHelper().getDaoWrapper(Setting.class).deleteById(key);
    }
    public void setBytes(String key, byte[] value){
        setSetting(key, value);
    }

    public byte[] getBytes(String key){
        return getSettingValue(key);
    }

    public void set(String key, String value){
        if (key == null){
            throw new IllegalArgumentException("key is null");
        }
        Timber.d("set "+key+" value = '"+value+"'");
        try {
            // A null string is passed on as null bytes rather than as an empty array.
            setSetting(key, value == null? null : value.getBytes(UTF8));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this wrap only satisfies the
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    public String getString(String key, String defaultValue){
        if (key == null){
            throw new IllegalArgumentException("key is null");
        }
        byte[] bytes = getSettingValue(key);
        if (bytes == null) {
            return defaultValue;
        }
        try {
            return new String(bytes, UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String getString(String key){
        return getString(key, null);
    }

    public <T extends Serializable> void set(String key, T value){
        if (key == null){
            throw new IllegalArgumentException("key is null");
        }
        setSetting(key, SerializationUtils.getSerializableState(value));
    }

    public <T extends Serializable> T getSerializable(String key){
        return getSerializable(key, null);
    }

    public <T extends Serializable> T getSerializable(String key, T defaultValue) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        // The cast is unchecked, so a value of another type is not caught here but where the
        // caller assigns it; getInt on a key written by set(String, long) therefore throws
        // ClassCastException. A null result yields the default.
        final T res = (T)SerializationUtils.readSerializableStateSafe(getSettingValue(key));
        return res != null? res : defaultValue;
    }

    public void saveBundleableState(String key, MibetroBundleable bundleable) {
        if (key == null){
            throw new IllegalArgumentException("key is null");
        }
        setSetting(key, SerializationUtils.getBundleableState(bundleable));
    }

    public void readBundleableState(String key, MibetroBundleable bundleable) {
        if (key == null){
            throw new IllegalArgumentException("key is null");
        }
        SerializationUtils.readBundleableState(getSettingValue(key), bundleable);
    }

    public int getInt(String key, int defaultValue){
        final Integer value = this.getSerializable(key);
        return value != null ? value.intValue() : defaultValue;
    }

    public void set(String key, int value){
        // Boxing picks the Serializable overload; passing the int unboxed would resolve to this
        // method again and recurse.
        this.set(key, Integer.valueOf(value));
    }

    public Long getLong(String key, Long defaultValue){
        final Long value = getSerializable(key);
        return value != null? value : defaultValue;
    }

    public void set(String key, long value){
        this.set(key, Long.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defaultValue){
        final Boolean value = this.getSerializable(key);
        return value != null ? value.booleanValue() : defaultValue;
    }

    public void set(String key, boolean value){
        this.set(key, Boolean.valueOf(value));
    }

    public boolean isEnoughTimeSinceLastAction(String action, long time2PassMillis) {
        if (StringTools.isEmpty(action)) {
            throw new IllegalArgumentException("actionName should not be null or empty string: " + action);
        }
        final long lastActionTime = getLastActionTime(action);
        // Example: last time 1,000, now 6,000 and interval 5,000 give a diff of 5,000, which is
        // not greater, so the result is false. An action never recorded reads as 0, so any
        // interval below the current time passes.
        final long diff = CurrentTimeProvider.currentLocalTime() - lastActionTime;
        return diff > time2PassMillis;
    }

    public long getLastActionTime(String action) {
        if (StringTools.isEmpty(action)) {
            throw new IllegalArgumentException("actionName should not be null or empty string: " + action);
        }
        // Long.valueOf(0) is the default for an action with no stored time.
        return getLong(getLastActionTimeKey(action), Long.valueOf(0));
    }

    /**
     * Stores the time through set(String, long), so it is kept as a Long and getLong can read it
     * back.
     */
    public void updateLastActionTime(String action) {
        if (StringTools.isEmpty(action)) {
            throw new IllegalArgumentException("actionName should not be null or empty string: " + action);
        }
        set(getLastActionTimeKey(action), CurrentTimeProvider.currentLocalTime());
    }
}

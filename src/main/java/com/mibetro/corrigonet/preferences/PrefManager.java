/*
 * Wraps the app's settings SharedPreferences behind typed getters and setters, one key per
 * setting, with enums stored as their prefs ids and dates as formatted strings. A single instance
 * is created lazily by getInstance, and its constructor runs the scheme migration before
 * returning, so callers only ever read migrated keys. Language and format locale ids are delegated
 * to LocalizationRepository instead of being stored here. Server lists combine the fixed built-in
 * entries with semicolon-separated custom URLs from the same key that setServerData writes,
 * filtered by the stored server type.
 */
package com.mibetro.corrigonet.preferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.settings.SharedPreferencesHelper;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.data.NocServerRegion;
import com.mibetro.corrigonet.jcservice.NocServer;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.ui.login.LoginMode;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.settings.ServerType;
import com.mibetro.corrigonet.ui.settings.mode.OptionsMode;

import mibetro.enterprise.shared.localization.data.LocalizationRepository;
import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

@SuppressLint("ApplySharedPref")
public class PrefManager {
    private static final String TAG = "PrefManager";

    /**
     * Version stamped into the prefs by the migration; stored values above it are treated as
     * unmigratable and wipe all settings, so raising it needs a matching step in
     * migratePrefDataToCurrentScheme.
     */
    private static final int PREF_SCHEME_VERSION = 2;
    private static final String PREF_SCHEME_VERSION_KEY = "prefSchemeVersion";

    private static final String LOGIN_MODE_KEY                          = "loginMode";
    private static final String SERVER_TYPE_KEY                         = "serverType";
    private static final String SERVER_CUSTOM_URL_KEY                   = "serverCustomURL";
    private static final String SHOW_LOCALIZED_STRINGS_KEY              = "showLocalizedStrings";
    private static final String LAST_SUCCESSFUL_SERVER_VERSION_KEY      = "lastSuccessfulServerVersion";

    private static final String OPTIONS_MODE_KEY                        = "optionsMode";
    /**
     * The key string does not match the constant name; changing the string would make values
     * already stored under it unreadable.
     */
    private static final String IS_PREV_ACIVITY_SAFE_FOR_NOTIFICATIONS  = "lastResumedActivity";
    private static final String LAST_USER_INTERACTION_TIME              = "lastUserInteraction";
    private static final String IS_REMOTE_WIPED                         = "remoteWiped";
    private static final String LAST_POLL_INTERVAL_KEY                  = "lastPollInterval";
    private static final String PERMISSION_FOREVER_DENIED_KEY           = "permissionForeverDenied";
    private static final String LEGAL_DOCS_ACCEPTED_DATE_TIME_UTC_KEY   = "legalDocsAcceptedDateTimeUtc";
    private static final String IS_LEGAL_DOCS_ACCEPTED_CHECKBOX_HIDDEN_KEY   = "isLegalDocsAcceptedCheckboxHidden";
    private static final String MIBETRO_X_MODE_KEY                      = "mibetroXMode";

    /**
     * Built-in servers for each type; DEVELOPMENT has a single entry without label or region
     * arguments. getAllNocServers copies this list into a new one, so it is never modified.
     */
    private static final List<NocServer> NOC_SERVERS = Arrays.asList(
            new NocServer(ServerType.PRODUCTION, LS.fromResId(R.string.nocServer_region_am), "https://enterprise.prod-host.example", NocServerRegion.AM),
            new NocServer(ServerType.PRODUCTION, LS.fromResId(R.string.nocServer_region_apac), "https://enterpriseapac.prod-host.example", NocServerRegion.APAC),
            new NocServer(ServerType.PRODUCTION, LS.fromResId(R.string.nocServer_region_emea), "https://enterpriseemea.prod-host.example", NocServerRegion.EMEA),
            new NocServer(ServerType.QA, LS.fromResId(R.string.nocServer_region_am), "https://am-enterprise.qa-host.example", NocServerRegion.AM),
            new NocServer(ServerType.QA, LS.fromResId(R.string.nocServer_region_apac), "https://apac-enterprise.qa-host.example", NocServerRegion.APAC),
            new NocServer(ServerType.QA, LS.fromResId(R.string.nocServer_region_emea), "https://emea-enterprise.qa-host.example", NocServerRegion.EMEA),
            new NocServer(ServerType.DEVELOPMENT, "https://dev-enterprise.qa-host.example")
    );

    private final MibetroContext _mibetroContext;
    private final SharedPreferences _preferences;
    private final LocalizationRepository localizationRepository;

    /**
     * Double-checked locking: the volatile field is read once without the lock, and again inside
     * it so two threads racing on first use build only one instance. The argument matters only on
     * the call that creates the instance; later calls ignore it.
     */
    public static PrefManager getInstance(MibetroContext mibetroContext) {
        PrefManager localInstance = _instance;
        if (localInstance == null) {
            synchronized (_getInstanceLock) {
                localInstance = _instance;
                if (localInstance == null) {
                    _instance = new PrefManager(mibetroContext);
                    localInstance = _instance;
                }
            }
        }

        return localInstance;
    }
    /**
     * Volatile so a thread that skips the lock still sees a fully constructed instance.
     */
    private static volatile PrefManager _instance = null;
    private static final Object _getInstanceLock = new Object();


    private PrefManager(MibetroContext mibetroContext) {
        _mibetroContext = mibetroContext;
        // The migration must run after this assignment because it reads and edits this store.
        _preferences = SharedPreferencesHelper.getSettingsPrefs(_mibetroContext.getAndroidContext());
        localizationRepository = new LocalizationRepository(_mibetroContext.getAndroidContext());

        migratePrefDataToCurrentScheme();
    }

    public LoginMode getLoginMode() {
        return LoginMode.fromPrefsId(_preferences.getString(LOGIN_MODE_KEY, LoginMode.NORMAL.getPrefsId()));
    }
    public void setLoginMode(LoginMode loginMode) {
        _preferences.edit().putString(LOGIN_MODE_KEY, loginMode.getPrefsId()).apply();
    }

    public int getLanguageLocaleId(){
        return localizationRepository.getLanguageLocaleId();
    }
    public void setLanguageLocaleId(int localizationId){
        localizationRepository.setLanguageLocaleId(localizationId);
    }

    public int getFormatLocaleId(){
        return localizationRepository.getFormatLocaleId();
    }
    public void setFormatLocaleId(int localizationId){
        localizationRepository.setFormatLocaleId(localizationId);
    }

    public void setServerData(ServerType type) {
        // Clears any custom URL by storing an empty string, the same value getCustomUrl returns
        // when nothing is stored.
        setServerData(type, "");
    }
    /**
     * Both keys go through one editor and one apply, so server type and custom URL change
     * together.
     */
    public void setServerData(ServerType type, String customURL) {
        _preferences.edit()
                .putString(SERVER_TYPE_KEY, type.getPrefsId())
                .putString(SERVER_CUSTOM_URL_KEY, customURL)
                .apply();
    }

    public ServerType getServerType() {
        return ServerType.fromPrefsId(_preferences.getString(SERVER_TYPE_KEY, ServerType.PRODUCTION.getPrefsId()));
    }

    public String getCustomUrl() {
        return _preferences.getString(SERVER_CUSTOM_URL_KEY, "");
    }

    public boolean isShowLocalizedStrings(){
        return _preferences.getBoolean(SHOW_LOCALIZED_STRINGS_KEY, false);
    }
    public void setShowLocalizedStrings(boolean showLocalizedStrings){
        _preferences.edit().putBoolean(SHOW_LOCALIZED_STRINGS_KEY, showLocalizedStrings).apply();
    }

    /**
     * Returns null when no version was ever stored; the setter calls getSerializedString on its
     * argument, so a null argument throws a NullPointerException.
     */
    public ServerVersion getLastSuccessfulServerVersion(){
        String serializedString = _preferences.getString(LAST_SUCCESSFUL_SERVER_VERSION_KEY, null);
        return serializedString == null ? null : ServerVersion.fromSerializedString(serializedString);
    }
    public void setLastSuccessfulServerVersion(ServerVersion serverVersion){
        _preferences.edit().putString(LAST_SUCCESSFUL_SERVER_VERSION_KEY, serverVersion.getSerializedString()).apply();
    }

    /**
     * The whole stored string is trimmed, then split on semicolons without trimming the parts.
     * Example: "a;b" yields two CUSTOM entries with region UNKNOWN whose labels are the URLs
     * themselves, and "a;" yields one because split drops trailing empty strings. An empty stored
     * value splits into one empty string, so one CUSTOM entry with an empty URL is still added.
     */
    private List<NocServer> getAllNocServers() {
        List<NocServer> allServers = new ArrayList<>();
        allServers.addAll(NOC_SERVERS);
        String customUrls = _preferences.getString(SERVER_CUSTOM_URL_KEY, "").trim();
        String[] customUrlsParsed = customUrls.split(";");
        for (String customUrl : customUrlsParsed) {
            allServers.add(new NocServer(ServerType.CUSTOM, LS.fromString(customUrl), customUrl, NocServerRegion.UNKNOWN));
        }
        return allServers;
    }

    /**
     * Keeps only entries whose type equals the stored server type, so custom entries appear only
     * while that type is CUSTOM; getServerType is read from prefs again for each element.
     */
    public List<NocServer> getNocServers(){
        return getAllNocServers()
                .stream()
                .filter(nocServer -> nocServer.getType() == getServerType())
                .collect(Collectors.toList());
    }

    public OptionsMode getOptionsMode() {
        return OptionsMode.fromPrefsId(_preferences.getString(OPTIONS_MODE_KEY, OptionsMode.DISABLED.getPrefsId()));
    }
    public void setOptionsMode(OptionsMode optionsMode) {
        _preferences.edit().putString(OPTIONS_MODE_KEY, optionsMode.getPrefsId()).apply();
    }

    public boolean isPrevActivitySafeForNotifications() {
        return _preferences.getBoolean(IS_PREV_ACIVITY_SAFE_FOR_NOTIFICATIONS, false);
    }
    /**
     * Writes the same flag that isPrevActivitySafeForNotifications reads, despite the different
     * names.
     */
    public void setLastResumedAcivity(boolean lastResumedActivity) {
        _preferences.edit().putBoolean(IS_PREV_ACIVITY_SAFE_FOR_NOTIFICATIONS, lastResumedActivity).apply();
    }

    public void setLastUserInteractionTime(long time) {
        _preferences.edit().putLong(LAST_USER_INTERACTION_TIME, time).apply();
    }

    /**
     * Expiry is the last stored interaction time plus the timeout converted from minutes to
     * milliseconds. Example: a last time of 1,000,000 ms with a 5 minute timeout gives an end of
     * 1,300,000, and a current time of 1,300,000 or later counts as expired. A stored value of 0
     * means no interaction was recorded and never counts as expired.
     */
    public boolean isLastUserInteractionTimeExpired(WorkflowSettings settings) {
        final long lastUserInteractionTime = _preferences.getLong(LAST_USER_INTERACTION_TIME, 0);
        final long endInteractionTime = lastUserInteractionTime + (60 * 1000 * settings.getEnhancedSecuritySessionTimeoutMinutes());
        return lastUserInteractionTime > 0 && CurrentTimeProvider.currentLocalTime() >= endInteractionTime;
    }

    public boolean isRemoteWiped() {
        return _preferences.getBoolean(IS_REMOTE_WIPED, false);
    }
    public void setRemoteWiped(boolean val) {
        _preferences.edit().putBoolean(IS_REMOTE_WIPED, val).apply();
    }

    public int getLastPollInterval(final int defaultInterval) {
        return _preferences.getInt(LAST_POLL_INTERVAL_KEY, defaultInterval);
    }
    public void setLastPollInterval(final int pollInterval) {
        _preferences.edit().putInt(LAST_POLL_INTERVAL_KEY, pollInterval).apply();
    }

    public boolean isPermissionForeverDenied(Permission permission) {
        return _preferences.getBoolean(getPermissionForeverDeniedKey(permission), false);
    }
    public void setPermissionForeverDenied(Permission permission, boolean val) {
        _preferences.edit().putBoolean(getPermissionForeverDeniedKey(permission), val).apply();
    }
    /**
     * Each permission gets its own key: the base key, an underscore, then the permission's
     * preferences key.
     */
    private String getPermissionForeverDeniedKey(Permission permission) {
        return PERMISSION_FOREVER_DENIED_KEY + "_" + permission.getPreferencesKey();
    }

    /**
     * Returns 0 when the stored string fails to parse, after logging the raw value and the parse
     * message.
     */
    public long getLegalDocsAcceptedDateTimeUtc(){
        String legalDocsAcceptedDateTimeUtcInternal = _preferences.getString(LEGAL_DOCS_ACCEPTED_DATE_TIME_UTC_KEY, null);

        long legalDocsAcceptedDateTimeUtc = 0;

        try {
            legalDocsAcceptedDateTimeUtc = DateTools.parseInternalDateTimeUtc(
                    legalDocsAcceptedDateTimeUtcInternal);
        }
        catch (ParseException e) {
            Timber.e("getLegalDocsAcceptedDateTimeUtc: The setting contains an incorrect value." +
                            " Value: \"%1$s\". ParseException: [ %2$s ].",
                    legalDocsAcceptedDateTimeUtcInternal, e.getMessage());
        }

        return legalDocsAcceptedDateTimeUtc;
    }
    /**
     * Stored as a string formatted by DateTools, which the getter parses back into a long.
     */
    public void setLegalDocsAcceptedDateTimeUtc(long utcTime){
        String legalDocsAcceptedDateTimeUtcInternal = DateTools.formatInternalDateTimeUtc(utcTime);

        _preferences.edit().putString(
                LEGAL_DOCS_ACCEPTED_DATE_TIME_UTC_KEY,
                legalDocsAcceptedDateTimeUtcInternal)
                .apply();
    }

    public boolean isLegalDocsAcceptedCheckboxHidden() {
        return _preferences.getBoolean(IS_LEGAL_DOCS_ACCEPTED_CHECKBOX_HIDDEN_KEY, false);
    }
    public void setIsLegalDocsAcceptedCheckboxHidden(boolean val) {
        _preferences.edit().putBoolean(IS_LEGAL_DOCS_ACCEPTED_CHECKBOX_HIDDEN_KEY, val).apply();
    }

    public MibetroXMode getMibetroXMode() {
        return MibetroXMode.fromPrefsId(_preferences.getString(MIBETRO_X_MODE_KEY, MibetroXMode.DEFAULT.getPrefsId()));
    }
    public void setMibetroXMode(MibetroXMode mibetroXMode) {
        _preferences.edit().putString(MIBETRO_X_MODE_KEY, mibetroXMode.getPrefsId()).apply();
    }



    //region migration steps

    private void migratePrefDataToCurrentScheme() {
        // A missing version key reads as 0, which covers both a fresh install and data written
        // before versioning existed.
        final int prefSchemeVersion = _preferences.getInt(PREF_SCHEME_VERSION_KEY, 0);

        // Already current, so a normal start costs a single read.
        if (prefSchemeVersion == PREF_SCHEME_VERSION) {
            return;
        }

        // Every step shares this editor, so all changes land in the single apply at the end.
        final SharedPreferences.Editor inTranEditor = _preferences.edit();

        //Migration to the latest and/or nonexistent pref scheme version
        if (prefSchemeVersion == 0 && _preferences.getAll().size() == 0) {
            // Version 0 with no stored keys is a fresh install: the current version is stamped
            // without running any steps.
            inTranEditor.putInt(PREF_SCHEME_VERSION_KEY, PREF_SCHEME_VERSION).apply();
            return;
        }

        if (prefSchemeVersion > PREF_SCHEME_VERSION || prefSchemeVersion < 0) {
            // A negative version or one above the current scheme cannot be migrated, so every
            // setting is cleared and only the current version is written back.
            inTranEditor.clear().putInt(PREF_SCHEME_VERSION_KEY, PREF_SCHEME_VERSION).apply();
            return;
        }

        //Here is migration from existing scheme version

        final String lastLoginSendLogAllowedKey = "lastLoginSendLogAllowed";
        final String lastLoginEnhancedSecurityEnabledKey = "lastLoginEnhancedSecurityEnabled";

        // The step to version 1 drops two keys that are no longer used; it runs only for version 0
        // data.
        if (prefSchemeVersion < 1) {
            inTranEditor.remove(lastLoginSendLogAllowedKey).remove(lastLoginEnhancedSecurityEnabledKey);
        }

        final String allowInsecureURLKey = "allowInsecureURL";
        final String debugModeEnabledKey = "debugModeEnabled";

        // The step to version 2 turns the old debug boolean into OPTIONS_MODE_KEY: true becomes
        // ADVANCED, false or missing becomes DISABLED. Version 1 data runs only this step, while
        // version 0 data runs both steps in order.
        if (prefSchemeVersion < 2) {
            inTranEditor.remove(allowInsecureURLKey);

            // The old flag is read from _preferences, not from the editor, so it still sees the
            // stored value even though the key is removed below before apply.
            inTranEditor.putString(
                    OPTIONS_MODE_KEY,
                    _preferences.getBoolean(debugModeEnabledKey, false)
                            ? OptionsMode.ADVANCED.getPrefsId()
                            : OptionsMode.DISABLED.getPrefsId()
            );

            inTranEditor.remove(debugModeEnabledKey);
        }

        // Stamped after all steps, so the next start takes the early return.
        inTranEditor.putInt(PREF_SCHEME_VERSION_KEY, PREF_SCHEME_VERSION);

        inTranEditor.apply();
    }

    //endregion
}

/*
 * Holds one user's login data (username, password, company, device id, entry-point URLs, a server
 * region code and SSO root URL, tokens and secret value) as a value that no public method changes
 * in place. Each copySet/copyClear method starts from copy() and returns a new instance with some
 * fields replaced or nulled, so callers must keep the returned object. An instance moves between
 * three forms: a parcel (ParcelReader constructor and writeToParcel, same field order),
 * ApplicationState (its constructor and saveState), and key-value storage (fromKeyValueStorage and
 * writeToKeyStorage), which keeps only six of the fields. getLoginMode picks password or SSO login
 * from which fields are non-empty.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.data.NocServerRegion;
import com.mibetro.corrigonet.jcservice.ApplicationState;
import com.mibetro.corrigonet.ui.login.LoginMode;

import mibetro.enterprise.library.storage.data.KeyValueStorage;

import java.io.Serializable;

public class Credentials implements Serializable, MibetroParcelable {
    private static final long serialVersionUID = -1050059954031391125L;

    /**
     * Written under the version key on every save; the loader reads the URLs only when the stored
     * version is above 0, so stores without a version key load with empty URLs.
     */
    private static final int VERSION = 1;
    private static final String PREFERENCES_CREDENTIALS_VERSION = "credentialsVersion";
    private static final String PREFERENCES_USERNAME = "username";
    private static final String PREFERENCES_PASSWORD = "password";
    private static final String PREFERENCES_COMPANY = "company";
    private static final String PREFERENCES_DEVICE_ID = "deviceId";
    /**
     * The stored key is "serverUrl" although the field is the entry-point URL; changing the string
     * would stop existing saved values from loading.
     */
    private static final String PREFERENCES_ENTRY_POINT_URL = "serverUrl";
    private static final String PREFERENCES_LAST_SUCCESSFUL_ENTRY_POINT_URL = "lastSuccessfulServerUrl";

    private String _username;
    private String _password;
    private String _company;
    private String _deviceId;
    private String _entryPointUrl;
    private String _lastSuccessfulEntryPointUrl;
    /**
     * Holds a NocServerRegion code, mapped back by getServerRegion; key-value storage never
     * persists it, so instances built from storage or the no-arg constructor keep 0.
     */
    private int _serverRegion;
    private String _ssoRootUrl;
    private String _ssoLoginToken;
    private String _ssoLoginSecretValue;
    private String _ssoRefreshToken;
    private String _ssoLogoutToken;


    /**
     * Default constructor, can be used to create empty object
     */
    public Credentials() {
    }

    /**
     * Deserialization constructor
     */
    public Credentials(ParcelReader in) {
        // The read order must match writeToParcel exactly (eleven strings, then the region int);
        // reordering either side shifts every later field.
        _username = in.readString();
        _password = in.readString();
        _company = in.readString();
        _deviceId = in.readString();
        _entryPointUrl = in.readString();
        _lastSuccessfulEntryPointUrl = in.readString();
        _ssoRootUrl = in.readString();
        _ssoLoginToken = in.readString();
        _ssoLoginSecretValue = in.readString();
        _ssoRefreshToken = in.readString();
        _ssoLogoutToken = in.readString();
        _serverRegion = in.readInt();
    }

    /**
     * Convert ApplicationState into Credentials
     */
    public Credentials(ApplicationState state) {
        // Unlike key-value storage, ApplicationState carries all twelve values, SSO fields and
        // region included.
        _username = state.getCredentialsUsername();
        _password = state.getCredentialsPassword();
        _company = state.getCredentialsCompany();
        _deviceId = state.getCredentialsDeviceId();
        _entryPointUrl = state.getCredentialsServerUrl();
        _lastSuccessfulEntryPointUrl = state.getCredentialsLastSuccessfulEntryPointUrl();
        _ssoRootUrl = state.getSsoRootUrl();
        _ssoLoginToken = state.getSsoLoginToken();
        _ssoLoginSecretValue = state.getSsoLoginSecretValue();
        _ssoRefreshToken = state.getSsoRefreshToken();
        _ssoLogoutToken = state.getSsoLogoutToken();
        _serverRegion = state.getServerRegion();
    }

    /**
     * Deserialize data from a key-value storage.
     */
    private Credentials(KeyValueStorage keyValueStorage) {
        _username = keyValueStorage.load(new KeyValueStorage.Key.StringKey(PREFERENCES_USERNAME));
        _password = keyValueStorage.load(new KeyValueStorage.Key.StringKey(PREFERENCES_PASSWORD));
        _company = keyValueStorage.load(new KeyValueStorage.Key.StringKey(PREFERENCES_COMPANY));
        _deviceId = keyValueStorage.load(new KeyValueStorage.Key.StringKey(PREFERENCES_DEVICE_ID));

        // Default values for URL-s
        _entryPointUrl = "";
        // Empty rather than null, so a store without a version yields "" for both URLs; when the
        // version is above 0 they are replaced by whatever load returns.
        _lastSuccessfulEntryPointUrl = "";

        Integer version = keyValueStorage.load(new KeyValueStorage.Key.IntKey(PREFERENCES_CREDENTIALS_VERSION));
        // A missing version key counts as 0; for example a stored 1 reads both URLs, while no key
        // leaves both as "".
        int realVersion = (version != null) ? version : 0;
        if (realVersion > 0) {
            _entryPointUrl = keyValueStorage.load(new KeyValueStorage.Key.StringKey(PREFERENCES_ENTRY_POINT_URL));
            _lastSuccessfulEntryPointUrl = keyValueStorage.load(new KeyValueStorage.Key.StringKey(PREFERENCES_LAST_SUCCESSFUL_ENTRY_POINT_URL));
        }
    }

    /**
     * Deserialize data from a key-value storage.
     * Return null if keyValueStorage doesn't contain any credentials.
     */
    public static Credentials fromKeyValueStorage(KeyValueStorage keyValueStorage) {
        // Only the username key decides; other keys may still be absent, and the SSO fields and
        // region are never read from storage, so they stay null and 0.
        if (keyValueStorage.contains(PREFERENCES_USERNAME)) {
            return new Credentials(keyValueStorage);
        } else {
            return null;
        }
    }

    /**
     * Field-by-field copy that every copy* method builds on; the fields are immutable Strings and
     * an int, so the two instances share nothing that can change.
     */
    private Credentials copy() {
        Credentials credentials = new Credentials();
        credentials._username = this._username;
        credentials._password = this._password;
        credentials._company = this._company;
        credentials._deviceId = this._deviceId;
        credentials._entryPointUrl = this._entryPointUrl;
        credentials._lastSuccessfulEntryPointUrl = this._lastSuccessfulEntryPointUrl;
        credentials._ssoRootUrl = this._ssoRootUrl;
        credentials._ssoLoginToken = this._ssoLoginToken;
        credentials._ssoLoginSecretValue = this._ssoLoginSecretValue;
        credentials._ssoRefreshToken = this._ssoRefreshToken;
        credentials._ssoLogoutToken = this._ssoLogoutToken;
        credentials._serverRegion = this._serverRegion;
        return credentials;
    }

    /**
     * Switching to username/password data drops all SSO data, root URL included, but keeps device
     * id, both URLs and the region.
     */
    public Credentials copySetUsernamePasswordCompanyNormalize(String username, String password, String company) {
        Credentials credentials = copy();
        credentials._username = username;
        credentials._password = password;
        credentials._company = company;
        credentials._ssoRootUrl = null;
        credentials._ssoLoginToken = null;
        credentials._ssoLoginSecretValue = null;
        credentials._ssoRefreshToken = null;
        credentials._ssoLogoutToken = null;
        return credentials;
    }

    /**
     * Only the password changes; any SSO tokens are kept.
     */
    public Credentials copySetPassword(String password) {
        Credentials credentials = copy();
        credentials._password = password;
        return credentials;
    }

    /**
     * Keeps username, company, device id, URLs, SSO root URL and region, so the copy still
     * identifies the account and server without any password, token or secret value.
     */
    public Credentials copyClearPasswordsTokensSecretValues() {
        Credentials credentials = copy();
        credentials._password = null;
        credentials._ssoLoginToken = null;
        credentials._ssoLoginSecretValue = null;
        credentials._ssoRefreshToken = null;
        credentials._ssoLogoutToken = null;
        return credentials;
    }

    /**
     * A new company invalidates username, password and SSO tokens and secret value; the
     * entry-point URL and SSO root URL are kept.
     */
    public Credentials copySetCompanyNormalize(String company) {
        Credentials credentials = copy();
        credentials._username = null;
        credentials._password = null;
        credentials._company = company;
        credentials._ssoLoginToken = null;
        credentials._ssoLoginSecretValue = null;
        credentials._ssoRefreshToken = null;
        credentials._ssoLogoutToken = null;
        return credentials;
    }

    /**
     * Built on copyClearEntryPointUrlNormalize, so setting a new server also drops the SSO root
     * URL and all SSO tokens while username, password and company stay.
     */
    public Credentials copySetEntryPointUrlNormalize(String entryPointUrl) {
        Credentials credentials = copyClearEntryPointUrlNormalize();
        credentials._entryPointUrl = entryPointUrl;
        return credentials;
    }


    /**
     * Do not clear credentials._lastSuccessfulEntryPointUrl!
     * And do not clear _deviceId either.
     */
    public Credentials copyClearEntryPointUrlNormalize() {
        // The entry URL is cleared together with the SSO root URL and tokens, since they belong to
        // one server.
        Credentials credentials = copy();
        credentials._entryPointUrl = null;
        credentials._ssoRootUrl = null;
        credentials._ssoLoginToken = null;
        credentials._ssoLoginSecretValue = null;
        credentials._ssoRefreshToken = null;
        credentials._ssoLogoutToken = null;
        return credentials;
    }

    public Credentials copySetServerRegion(NocServerRegion serverRegion) {
        Credentials credentials = copy();
        // serverRegion must not be null, because getCode is called on it.
        credentials._serverRegion = serverRegion.getCode();
        return credentials;
    }

    public Credentials copySetEntryPointUrlSsoRootUrlNormalize(String entryPointUrl, String ssoRootUrl) {
        // The root URL must be set after this call, because copySetEntryPointUrlNormalize nulls
        // it.
        Credentials credentials = copySetEntryPointUrlNormalize(entryPointUrl);
        credentials._ssoRootUrl = ssoRootUrl;
        return credentials;
    }

    /**
     * Setting the secret value also nulls the login token, while the company and SSO root URL are
     * kept.
     */
    public Credentials copySetSsoLoginSecretValueNormalize(String ssoLoginSecretValue) {
        Credentials credentials = copy();
        credentials._username = null;
        credentials._password = null;
        credentials._ssoLoginToken = null;
        credentials._ssoLoginSecretValue = ssoLoginSecretValue;
        credentials._ssoRefreshToken = null;
        credentials._ssoLogoutToken = null;
        return credentials;
    }

    /**
     * This keeps the existing secret value; so calling copySetSsoLoginSecretValueNormalize and
     * then this method leaves both set, as hasSsoLoginTokenAndSecretValue needs, whereas the
     * reverse order loses the token.
     */
    public Credentials copySetSsoLoginTokenNormalize(String ssoLoginToken) {
        Credentials credentials = copy();
        credentials._username = null;
        credentials._password = null;
        credentials._ssoLoginToken = ssoLoginToken;
        credentials._ssoRefreshToken = null;
        credentials._ssoLogoutToken = null;
        return credentials;
    }

    public Credentials copySetLoginResult(String username, String deviceId, String refreshToken, String logoutToken) {
        Credentials credentials = copy();
        // A null or empty username from the login result keeps the username already held.
        if (!StringTools.isEmpty(username)) {
            credentials._username = username;
        }
        credentials._deviceId = deviceId;
        // The entry URL that just logged in successfully is recorded as the last successful one.
        credentials._lastSuccessfulEntryPointUrl = credentials._entryPointUrl;
        // The login token and secret value are cleared while the refresh and logout tokens are
        // stored; the password is left unchanged.
        credentials._ssoLoginToken = null;
        credentials._ssoLoginSecretValue = null;
        credentials._ssoRefreshToken = refreshToken;
        credentials._ssoLogoutToken = logoutToken;
        return credentials;
    }

    public Credentials copyClearSsoFields() {
        // Username, password, company, device id, URLs and region are kept; only the five SSO
        // values are nulled.
        Credentials credentials = copy();
        credentials._ssoRootUrl = null;
        credentials._ssoLoginToken = null;
        credentials._ssoLoginSecretValue = null;
        credentials._ssoRefreshToken = null;
        credentials._ssoLogoutToken = null;
        return credentials;
    }


    @Override
    public void writeToParcel(ParcelWriter out) {
        // This order is the one the ParcelReader constructor reads back.
        out.writeString(_username);
        out.writeString(_password);
        out.writeString(_company);
        out.writeString(_deviceId);
        out.writeString(_entryPointUrl);
        out.writeString(_lastSuccessfulEntryPointUrl);
        out.writeString(_ssoRootUrl);
        out.writeString(_ssoLoginToken);
        out.writeString(_ssoLoginSecretValue);
        out.writeString(_ssoRefreshToken);
        out.writeString(_ssoLogoutToken);
        out.writeInt(_serverRegion);
    }

    /**
     * Writes all twelve values, the reverse of the ApplicationState constructor.
     */
    public void saveState(ApplicationState state) {
        state.setCredentialsUsername(_username);
        state.setCredentialsPassword(_password);
        state.setCredentialsCompany(_company);
        state.setCredentialsDeviceId(_deviceId);
        state.setCredentialsServerUrl(_entryPointUrl);
        state.setCredentialsLastSuccessfulEntryPointUrl(_lastSuccessfulEntryPointUrl);
        state.setSsoRootUrl(_ssoRootUrl);
        state.setSsoLoginToken(_ssoLoginToken);
        state.setSsoLoginSecretValue(_ssoLoginSecretValue);
        state.setSsoRefreshToken(_ssoRefreshToken);
        state.setSsoLogoutToken(_ssoLogoutToken);
        state.setServerRegion(_serverRegion);
    }

    /**
     * Persists username, password, company, device id and both URLs plus the version; SSO values
     * and region are not saved, so a reload loses them.
     */
    public void writeToKeyStorage(KeyValueStorage keyValueStorage) {
        keyValueStorage.save(new KeyValueStorage.Key.StringKey(PREFERENCES_USERNAME), _username);
        keyValueStorage.save(new KeyValueStorage.Key.StringKey(PREFERENCES_PASSWORD), _password);
        keyValueStorage.save(new KeyValueStorage.Key.StringKey(PREFERENCES_COMPANY), _company);
        keyValueStorage.save(new KeyValueStorage.Key.StringKey(PREFERENCES_DEVICE_ID), _deviceId);
        keyValueStorage.save(new KeyValueStorage.Key.StringKey(PREFERENCES_ENTRY_POINT_URL), _entryPointUrl);
        keyValueStorage.save(new KeyValueStorage.Key.StringKey(PREFERENCES_LAST_SUCCESSFUL_ENTRY_POINT_URL), _lastSuccessfulEntryPointUrl);
        keyValueStorage.save(new KeyValueStorage.Key.IntKey(PREFERENCES_CREDENTIALS_VERSION), VERSION);
    }

    public String getUsername() {
        return _username;
    }

    public String getPassword() {
        return _password;
    }

    public String getCompany() {
        return _company;
    }

    public String getDeviceId() {
        return _deviceId;
    }

    public String getEntryPointUrl() {
        return _entryPointUrl;
    }

    public String getLastSuccessfulEntryPointUrl() {
        return _lastSuccessfulEntryPointUrl;
    }

    public String getSsoRootUrl() {
        return _ssoRootUrl;
    }

    public String getSsoLoginToken() {
        return _ssoLoginToken;
    }

    public String getSsoLoginSecretValue() {
        return _ssoLoginSecretValue;
    }

    public String getSsoRefreshToken() {
        return _ssoRefreshToken;
    }

    public String getSsoLogoutToken() {
        return _ssoLogoutToken;
    }


    public boolean isTheSameUser(Credentials c) {
        // c must be non-null, and this instance's company and entry URL must be non-null because
        // equals is called on them; two instances that both have an empty username give false even
        // though they match.
        return !StringTools.isEmpty(_username) &&
                _username.equals(c._username) &&
                _company.equals(c._company) &&
                _entryPointUrl.equals(c._entryPointUrl);
    }

    public boolean hasUsernameAndPassword() {
        return !StringTools.isEmpty(_username) && !StringTools.isEmpty(_password);
    }

    public boolean hasSsoLoginTokenAndSecretValue() {
        return !StringTools.isEmpty(_ssoLoginToken) && !StringTools.isEmpty(_ssoLoginSecretValue);
    }

    public boolean hasSsoRefreshToken() {
        return !StringTools.isEmpty(_ssoRefreshToken);
    }

    public boolean hasSsoLogoutToken() {
        return !StringTools.isEmpty(_ssoLogoutToken);
    }

    public NocServerRegion getServerRegion() {
        return NocServerRegion.valueOfCode(_serverRegion);
    }

    public LoginMode getLoginMode() {
        // Password login wins when both kinds are present; for example only a refresh token gives
        // SSO, while username, password and refresh token together give NORMAL.
        if (hasUsernameAndPassword()) {
            return LoginMode.NORMAL;
        } else if (hasSsoLoginTokenAndSecretValue() || hasSsoRefreshToken()) {
            return LoginMode.SSO;
        } else {
            return LoginMode.UNKNOWN;
        }
    }

    @Override
    public String toString() {
        // Leaves out the password, the SSO tokens, the secret value and the region, so the printed
        // text holds no password, token or secret value.
        return "Credentials{" +
                "_username='" + _username + '\'' +
                ", _company='" + _company + '\'' +
                ", _deviceId='" + _deviceId + '\'' +
                ", _entryPointUrl='" + _entryPointUrl + '\'' +
                ", _lastSuccessfulEntryPointUrl='" + _lastSuccessfulEntryPointUrl + '\'' +
                ", _ssoRootUrl='" + _ssoRootUrl + '\'' +
                '}';
    }
}

/*
 * Holds the app's session and server-supplied settings as one ORMLite table row: the login flag,
 * stored credentials and SSO tokens, user and database ids, server limits and versions, currency
 * formatting, password rules and language and format locale choices. Each persisted field is a
 * private column reached through a plain getter and setter pair, with no checks or derived values,
 * so what a caller sets is exactly what is written and read back. Columns take the Java field
 * names, leading underscore included, except the generated id, whose column name is exposed as
 * LOCAL_ID_FIELD. Unset numbers read as 0, flags as false and objects as null.
 */
package com.mibetro.corrigonet.jcservice;

import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * No tableName is given, so ORMLite names the table after the class in lower case. ORMLite builds
 * rows through the implicit no-argument constructor, so any added constructor must be joined by an
 * explicit no-argument one. With no serialVersionUID declared, Java derives one from the class
 * shape, so adding or removing fields makes instances serialized before the change fail to read
 * back.
 */
@DatabaseTable
public class ApplicationState implements Serializable
{
    /**
     * Matches the columnName given to _localId, so code can refer to the id column by this
     * constant; every other column is named by its Java field.
     */
    public static final String LOCAL_ID_FIELD = "localId";

    /**
     * With generatedId the database picks the value on insert and ORMLite writes it back into this
     * field; an instance never stored keeps 0. No accessor exposes it, so only persistence and
     * toString read it.
     */
    @DatabaseField(columnName = LOCAL_ID_FIELD, generatedId = true)
    private int _localId;

    /**
     * ORMLite reads and writes these fields directly rather than through the accessors, so
     * renaming a field changes the column it maps to, while renaming an accessor changes nothing
     * stored.
     */
    @DatabaseField private boolean _isLoggedIn;

    /**
     * _serverUrl is independent of _credentialsServerUrl below: each has its own accessors, and
     * setting one never updates the other. _modules and _permissions are kept as single strings
     * that this class neither splits nor checks.
     */
    @DatabaseField private String _serverUrl;
    @DatabaseField private String _modules;
    @DatabaseField private String _permissions;

    /**
     * Credential values are stored as given. The SSO ones (root URL, tokens, secret value) are
     * reached through getSso and setSso accessors whose names drop the credentials prefix that the
     * fields and columns keep.
     */
    @DatabaseField private String _credentialsUsername;
    @DatabaseField private String _credentialsCompany;
    @DatabaseField private String _credentialsDeviceId;
    @DatabaseField private String _credentialsServerUrl;
    @DatabaseField private String _credentialsLastSuccessfulEntryPointUrl;
    @DatabaseField private String _credentialsSsoRootUrl;
    @DatabaseField private String _credentialsSsoLoginToken;
    @DatabaseField private String _credentialsSsoLoginSecretValue;
    @DatabaseField private String _credentialsSsoRefreshToken;
    @DatabaseField private String _credentialsSsoLogoutToken;
    @DatabaseField private String _credentialsPassword;

    /**
     * Numeric fields default to 0, so a user id or poll interval of 0 cannot be told apart from a
     * value that was never set.
     */
    @DatabaseField private int _userId;
    @DatabaseField private int _databaseId;
    @DatabaseField private String _userDisplayName;

    @DatabaseField private int _pollInterval;
    /**
     * Null until set, and unrelated to _nteLimits below, so updating one leaves the other
     * unchanged. ORMLite's default BigDecimal type keeps the value as text, so its scale survives
     * a round trip.
     */
    @DatabaseField private BigDecimal _nteLimit;
    /**
     * DataType.SERIALIZABLE turns the whole map into one byte column through Java serialization.
     * ORMLite allows that only when the field's declared type is itself Serializable, which
     * HashMap is and Map is not, so the field cannot be widened to Map. Each CurrencyValue in the
     * map must serialize too, or writing the row fails.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) private HashMap<Integer, CurrencyValue> _nteLimits;
    @DatabaseField private int _woUpdateTimeout;
    @DatabaseField private int _woExpOnComplete;
    @DatabaseField private int _userDefaultLaborCodeId;
    /**
     * Both version fields are plain strings; nothing here compares them, and toString prints only
     * _serverVersion.
     */
    @DatabaseField private String _minServerVersion;    
    @DatabaseField private String _serverVersion;
    @DatabaseField private int _currencyWinLocaleId;
    @DatabaseField private String _currencySymbol;
    @DatabaseField private int _currencyDecimalDigits;
    @DatabaseField private String _companyName;
    @DatabaseField private boolean _ssoLoginOnly;

    /**
     * Password rules are only stored: this class checks no password against the minimum length or
     * the policy string.
     */
    @DatabaseField private int _pwdMinLength;
    @DatabaseField private String _pwdPolicy;

    @DatabaseField private boolean _enhancedSecurity;
    @DatabaseField private boolean _docSecureDownloadEnabled;

    @DatabaseField private boolean _isPasswordExpired;

    @DatabaseField private int _timeCardMode;

    /**
     * Locale ids and names are separate columns, so setting an id leaves its name untouched and
     * callers must keep each pair consistent. Language locales and format locales are likewise set
     * independently of each other.
     */
    @DatabaseField private String _appLanguageLocaleName;
    @DatabaseField private boolean _isAppLanguageLocaleInUse;
    @DatabaseField private int _userLanguageLocaleId;
    @DatabaseField private String _userLanguageLocaleName;
    @DatabaseField private int _instanceLanguageLocaleId;
    @DatabaseField private String _instanceLanguageLocaleName;
    @DatabaseField private String _enUsLanguageLocaleName;
    @DatabaseField private String _appFormatLocaleName;
    @DatabaseField private int _userFormatLocaleId;
    @DatabaseField private String _userFormatLocaleName;
    @DatabaseField private String _enUsFormatLocaleName;
    @DatabaseField private int _serverRegion;
    @DatabaseField private boolean _isLoginLocaleDataNotNull;

    public String getCredentialsCompany()
    {
        return _credentialsCompany;
    }

    public void setCredentialsCompany(String credentialsCompany)
    {
        _credentialsCompany = credentialsCompany;
    }

    public String getCredentialsDeviceId()
    {
        return _credentialsDeviceId;
    }

    public void setCredentialsDeviceId(String credentialsDeviceId)
    {
        _credentialsDeviceId = credentialsDeviceId;
    }

    public String getCredentialsPassword()
    {
        return _credentialsPassword;
    }

    public void setCredentialsPassword(String credentialsPassword)
    {
        _credentialsPassword = credentialsPassword;
    }

    public String getCredentialsUsername()
    {
        return _credentialsUsername;
    }

    public void setCredentialsUsername(String credentialsUsername)
    {
        _credentialsUsername = credentialsUsername;
    }

    public String getCredentialsServerUrl()
    {
        return _credentialsServerUrl;
    }

    public void setCredentialsServerUrl(String credentialsServerUrl)
    {
        _credentialsServerUrl = credentialsServerUrl;
    }

    public String getCredentialsLastSuccessfulEntryPointUrl()
    {
        return _credentialsLastSuccessfulEntryPointUrl;
    }

    public void setCredentialsLastSuccessfulEntryPointUrl(String url)
    {
        _credentialsLastSuccessfulEntryPointUrl = url;
    }

    public int getCurrencyDecimalDigits()
    {
        return _currencyDecimalDigits;
    }

    public void setCurrencyDecimalDigits(int currencyDecimalDigits)
    {
        _currencyDecimalDigits = currencyDecimalDigits;
    }

    public String getCompanyName()
    {
        return _companyName;
    }

    public void setCompanyName(String companyName)
    {
        _companyName = companyName;
    }

    public String getCurrencySymbol()
    {
        return _currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol)
    {
        _currencySymbol = currencySymbol;
    }

    public int getCurrencyWinLocaleId()
    {
        return _currencyWinLocaleId;
    }

    public void setCurrencyWinLocaleId(int currencyWinLocaleId)
    {
        _currencyWinLocaleId = currencyWinLocaleId;
    }

    public int getDatabaseId()
    {
        return _databaseId;
    }

    public void setDatabaseId(int databaseId)
    {
        _databaseId = databaseId;
    }

    public boolean isEnhancedSecurity()
    {
        return _enhancedSecurity;
    }

    public void setEnhancedSecurity(boolean enhancedSecurity)
    {
        _enhancedSecurity = enhancedSecurity;
    }

    public boolean isLoggedIn()
    {
        return _isLoggedIn;
    }

    public void setLoggedIn(boolean isLoggedIn)
    {
        _isLoggedIn = isLoggedIn;
    }

    public boolean isPasswordExpired()
    {
        return _isPasswordExpired;
    }

    public void setPasswordExpired(boolean isPasswordExpired)
    {
        _isPasswordExpired = isPasswordExpired;
    }

    public boolean isLoginLocaleDataNotNull()
    {
        return _isLoginLocaleDataNotNull;
    }

    /**
     * The parameter has the field's name, so this. is what makes the value reach the field;
     * without it the parameter would be assigned to itself and the field would stay false.
     */
    public void setLoginLocaleDataNotNull(boolean _isLoginLocaleDataNotNull)
    {
        this._isLoginLocaleDataNotNull = _isLoginLocaleDataNotNull;
    }

    public String getAppLanguageLocaleName()
    {
        return _appLanguageLocaleName;
    }

    public void setAppLanguageLocaleName(String appLanguageLocaleName)
    {
        _appLanguageLocaleName = appLanguageLocaleName;
    }

    public boolean isAppLanguageLocaleInUse()
    {
        return _isAppLanguageLocaleInUse;
    }

    public void setAppLanguageLocaleInUse(boolean appLanguageLocaleInUse)
    {
        _isAppLanguageLocaleInUse = appLanguageLocaleInUse;
    }

    public int getUserLanguageLocaleId()
    {
        return _userLanguageLocaleId;
    }

    public void setUserLanguageLocaleId(int userLanguageLocaleId)
    {
        _userLanguageLocaleId = userLanguageLocaleId;
    }

    public String getUserLanguageLocaleName()
    {
        return _userLanguageLocaleName;
    }

    public void setUserLanguageLocaleName(String userLanguageLocaleName)
    {
        _userLanguageLocaleName = userLanguageLocaleName;
    }

    public int getInstanceLanguageLocaleId()
    {
        return _instanceLanguageLocaleId;
    }

    public void setInstanceLanguageLocaleId(int instanceLanguageLocaleId)
    {
        _instanceLanguageLocaleId = instanceLanguageLocaleId;
    }

    public String getInstanceLanguageLocaleName()
    {
        return _instanceLanguageLocaleName;
    }

    public void setInstanceLanguageLocaleName(String instanceLanguageLocaleName)
    {
        _instanceLanguageLocaleName = instanceLanguageLocaleName;
    }

    /**
     * Backed by _credentialsSsoRootUrl rather than a field of its own.
     */
    public String getSsoRootUrl()
    {
        return _credentialsSsoRootUrl;
    }

    public void setSsoRootUrl(String rootUrl)
    {
        _credentialsSsoRootUrl = rootUrl;
    }

    public String getSsoLoginToken()
    {
        return _credentialsSsoLoginToken;
    }

    public void setSsoLoginToken(String ssoLoginToken)
    {
        this._credentialsSsoLoginToken = ssoLoginToken;
    }

    public String getSsoLoginSecretValue()
    {
        return _credentialsSsoLoginSecretValue;
    }

    public void setSsoLoginSecretValue(String secretValue)
    {
        this._credentialsSsoLoginSecretValue = secretValue;
    }

    public String getSsoRefreshToken()
    {
        return _credentialsSsoRefreshToken;
    }

    public void setSsoRefreshToken(String ssoRefreshToken)
    {
        this._credentialsSsoRefreshToken = ssoRefreshToken;
    }

    public String getSsoLogoutToken()
    {
        return _credentialsSsoLogoutToken;
    }

    public void setSsoLogoutToken(String ssoLogoutToken)
    {
        this._credentialsSsoLogoutToken = ssoLogoutToken;
    }

    public String getEnUsLanguageLocaleName()
    {
        return _enUsLanguageLocaleName;
    }

    public void setEnUsLanguageLocaleName(String enUsLanguageLocaleName)
    {
        _enUsLanguageLocaleName = enUsLanguageLocaleName;
    }

    public String getAppFormatLocaleName()
    {
        return _appFormatLocaleName;
    }

    public void setAppFormatLocaleName(String appFormatLocaleName)
    {
        _appFormatLocaleName = appFormatLocaleName;
    }

    public int getUserFormatLocaleId()
    {
        return _userFormatLocaleId;
    }

    public void setUserFormatLocaleId(int userFormatLocaleId)
    {
        _userFormatLocaleId = userFormatLocaleId;
    }

    public String getUserFormatLocaleName()
    {
        return _userFormatLocaleName;
    }

    public void setUserFormatLocaleName(String userFormatLocaleName)
    {
        _userFormatLocaleName = userFormatLocaleName;
    }

    public String getEnUsFormatLocaleName()
    {
        return _enUsFormatLocaleName;
    }

    public void setEnUsFormatLocaleName(String enUsFormatLocaleName)
    {
        _enUsFormatLocaleName = enUsFormatLocaleName;
    }

    public String getModules()
    {
        return _modules;
    }

    public void setModules(String modules)
    {
        _modules = modules;
    }

    /**
     * Returns null when no limit has been set.
     */
    public BigDecimal getNteLimit()
    {
        return _nteLimit;
    }

    public void setNteLimit(BigDecimal nteLimit)
    {
        _nteLimit = nteLimit;
    }

    public String getPermissions()
    {
        return _permissions;
    }

    public void setPermissions(String permissions)
    {
        _permissions = permissions;
    }

    public int getPollInterval()
    {
        return _pollInterval;
    }

    public void setPollInterval(int pollInterval)
    {
        _pollInterval = pollInterval;
    }

    public boolean isSsoLoginOnly()
    {
        return _ssoLoginOnly;
    }

    public void setSsoLoginOnly(boolean ssoLoginOnly)
    {
        _ssoLoginOnly = ssoLoginOnly;
    }

    public int getPwdMinLength()
    {
        return _pwdMinLength;
    }

    public void setPwdMinLength(int pwdMinLength)
    {
        _pwdMinLength = pwdMinLength;
    }

    public String getPwdPolicy()
    {
        return _pwdPolicy;
    }

    public void setPwdPolicy(String pwdPolicy)
    {
        _pwdPolicy = pwdPolicy;
    }

    public String getServerUrl()
    {
        return _serverUrl;
    }

    public void setServerUrl(String serverUrl)
    {
        _serverUrl = serverUrl;
    }

    public String getServerVersion()
    {
        return _serverVersion;
    }

    public void setServerVersion(String serverVersion)
    {
        _serverVersion = serverVersion;
    }

    public String getMinServerVersion()
    {
        return _minServerVersion;
    }

    public void setMinServerVersion(String minServerVersion)
    {
        _minServerVersion = minServerVersion;
    }

    public int getTimeCardMode()
    {
        return _timeCardMode;
    }

    public void setTimeCardMode(int timeCardMode)
    {
        _timeCardMode = timeCardMode;
    }

    public int getUserDefaultLaborCodeId()
    {
        return _userDefaultLaborCodeId;
    }

    public void setUserDefaultLaborCodeId(int userDefaultLaborCodeId)
    {
        _userDefaultLaborCodeId = userDefaultLaborCodeId;
    }

    public String getUserDisplayName()
    {
        return _userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName)
    {
        _userDisplayName = userDisplayName;
    }

    public int getUserId()
    {
        return _userId;
    }

    public void setUserId(int userId)
    {
        _userId = userId;
    }

    public int getWoExpOnComplete()
    {
        return _woExpOnComplete;
    }

    public void setWoExpOnComplete(int woExpOnComplete)
    {
        _woExpOnComplete = woExpOnComplete;
    }

    public int getWoUpdateTimeout()
    {
        return _woUpdateTimeout;
    }

    public void setWoUpdateTimeout(int woUpdateTimeout)
    {
        _woUpdateTimeout = woUpdateTimeout;
    }

    /**
     * Returns the stored map itself, so a caller's changes show up in this object at once but
     * reach the database only when the state is saved again; null until set.
     */
    public HashMap<Integer, CurrencyValue> getNteLimits()
    {
        return _nteLimits;
    }

    /**
     * Keeps the caller's map by reference. As in setLoginLocaleDataNotNull, the shadowed name
     * needs this. for the assignment to reach the field.
     */
    public void setNteLimits(HashMap<Integer, CurrencyValue> _nteLimits)
    {
        this._nteLimits = _nteLimits;
    }

    public boolean isDocSecureDownloadEnabled()
    {
        return _docSecureDownloadEnabled;
    }

    public void setDocSecureDownloadEnabled(boolean docSecureDownloadEnabled)
    {
        this._docSecureDownloadEnabled = docSecureDownloadEnabled;
    }

    @Override
    public String toString()
    {
        // Builds the text by concatenation, printing unset strings and objects as null and
        // _nteLimits through HashMap's own toString. It omits the password, the SSO login token,
        // secret value, refresh and logout tokens, _credentialsServerUrl, the last successful
        // entry point URL, _minServerVersion, _companyName, _serverRegion and
        // _isLoginLocaleDataNotNull. The SSO root URL and the three format locale names are
        // printed without the quotes the other strings get.
        return "ApplicationState{" +
                "_localId=" + _localId +
                ", _isLoggedIn=" + _isLoggedIn +
                ", _serverUrl='" + _serverUrl + '\'' +
                ", _modules='" + _modules + '\'' +
                ", _permissions='" + _permissions + '\'' +
                ", _credentialsUsername='" + _credentialsUsername + '\'' +
                ", _credentialsCompany='" + _credentialsCompany + '\'' +
                ", _credentialsDeviceId='" + _credentialsDeviceId + '\'' +
                ", _credentialsSsoRootUrl=" + _credentialsSsoRootUrl +
                ", _userId=" + _userId +
                ", _databaseId=" + _databaseId +
                ", _userDisplayName='" + _userDisplayName + '\'' +
                ", _pollInterval=" + _pollInterval +
                ", _nteLimit=" + _nteLimit +
                ", _nteLimits=" + _nteLimits +
                ", _woUpdateTimeout=" + _woUpdateTimeout +
                ", _woExpOnComplete=" + _woExpOnComplete +
                ", _userDefaultLaborCodeId=" + _userDefaultLaborCodeId +
                ", _serverVersion='" + _serverVersion + '\'' +
                ", _currencyWinLocaleId=" + _currencyWinLocaleId +
                ", _currencySymbol='" + _currencySymbol + '\'' +
                ", _currencyDecimalDigits=" + _currencyDecimalDigits +
                ", _ssoLoginOnly=" + _ssoLoginOnly +
                ", _pwdMinLength=" + _pwdMinLength +
                ", _pwdPolicy='" + _pwdPolicy + '\'' +
                ", _enhancedSecurity=" + _enhancedSecurity +
                ", _docSecureDownloadEnabled=" + _docSecureDownloadEnabled +
                ", _isPasswordExpired=" + _isPasswordExpired +
                ", _timeCardMode=" + _timeCardMode +
                ", _appLanguageLocaleName='" + _appLanguageLocaleName + '\'' +
                ", _isAppLanguageLocaleInUse=" + _isAppLanguageLocaleInUse +
                ", _userLanguageLocaleId=" + _userLanguageLocaleId +
                ", _userLanguageLocaleName='" + _userLanguageLocaleName + '\'' +
                ", _instanceLanguageLocaleId=" + _instanceLanguageLocaleId +
                ", _instanceLanguageLocaleName='" + _instanceLanguageLocaleName + '\'' +
                ", _enUsLanguageLocaleName='" + _enUsLanguageLocaleName + '\'' +
                ", _appFormatLocaleName=" + _appFormatLocaleName +
                ", _userFormatLocaleId=" + _userFormatLocaleId +
                ", _userFormatLocaleName=" + _userFormatLocaleName +
                ", _enUsFormatLocaleName=" + _enUsFormatLocaleName +
                '}';
    }

    /**
     * Persisted like the other fields but not included in toString.
     */
    public int getServerRegion()
    {
        return _serverRegion;
    }

    public void setServerRegion(int serverRegion)
    {
        _serverRegion = serverRegion;
    }
}

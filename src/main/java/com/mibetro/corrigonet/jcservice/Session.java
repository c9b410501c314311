/*
 * Holds the signed-in user's session: the module and permission bit strings, credentials,
 * identity, polling and timeout settings, NTE limits, server versions, password policy and locale
 * data. Feature checks read single positions from the module, permission or password-policy string
 * through JCServiceTools.isBitStringBitSet. Many access methods require both a module bit and a
 * permission bit, so a feature is offered only when both are set. onRestoreState and onSaveState
 * move every field to and from ApplicationState and must stay in step so each field round-trips.
 * The update methods return altered copies made by the copy constructor, while the plain setters
 * change this instance in place.
 */
package com.mibetro.corrigonet.jcservice;

import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.utils.tools.JCServiceTools;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.timecard.TimeCardMode;
import com.mibetro.corrigonet.ui.login.LoginMode;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class Session {
	/**
	 * Positions read from the _modules bit string by isModuleEnabled. Changing a value changes
	 * which bit the matching check reads, with no error if it points at the wrong module.
	 */
	private static final int MODULE_ABUKAI = 52;
	private static final int MODULE_CRITICAL_FACILITIES = 63;
	private static final int MODULE_WORK_PLAN = 24;
	private static final int MODULE_PROCEDURES_AND_WORK_TEMPLATES = 3;
	private static final int MODULE_PM_RM = 23;
	private static final int MODULE_APPROVALS = 50;
	private static final int MODULE_MATERIALS = 11;
	private static final int MODULE_REFRIGERANT = 9;
	private static final int MODULE_TIME_CARD = 41;
	private static final int MODULE_WARRANTIES = 25;
	private static final int MODULE_NTE_AUTO_OPTIMIZATION = 61;
	private static final int MODULE_IMPAIRMENT = 44;
	private static final int MODULE_CUSTOMER_INVOICE = 47;
	private static final int MODULE_PROVIDER_INVOICE = 40;

	/**
	 * Positions read from the _permissions string by hasPermission. Some numbers repeat module
	 * positions, such as 40 here and for MODULE_PROVIDER_INVOICE, but they index a different
	 * string, so the repeats do not clash.
	 */
	private static final int PERM_ON_HOLD = 1;
	private static final int PERM_CANCEL = 2;
	private static final int PERM_MANGER = 5;
	private static final int PERM_CREATE_EDIT_WO = 3;
	private static final int PERM_WORKPLANS = 4;
	private static final int PERM_EDIT_PRIORITY = 25;
	private static final int PERM_MASTER_EDIT_PRIORITY_SLA = 26;
	private static final int PERM_EDIT_SLA = 22;
	private static final int PERM_ALL_PENDING = 11;
	private static final int PERM_DELETE_WO_PROCEDURE = 52;
	private static final int PERM_FIND_WO = 7;
	private static final int PERM_VIEW_VENDOR_NTE = 27;
	private static final int PERM_EDIT_VENDOR_NTE = 9;
	private static final int PERM_VIEW_CUSTOMER_NTE = 28;
	private static final int PERM_EDIT_CUSTOMER_NTE = 29;
	private static final int PERM_REASSIGN = 6;
	private static final int PERM_MATERIAL_SEARCH = 13;
	private static final int PERM_MATERIALS_TRANSACTIONS = 44;
	private static final int PERM_IMPAIRMENTS = 14;
	private static final int PERM_FORCE_COMPLETE_SIGNATURE = 15;
	private static final int PERM_FIND_ASSET_CUSTOMER = 20;
	private static final int PERM_REOPEN = 8;
	private static final int PERM_SHOW_PM_IN_OTHER_LISTS = 19;
	private static final int PERM_SERVICE_FEES = 17;
	private static final int PERM_SERVICE_FEE_RATES = 18;
	private static final int PERM_SUBMIT_ESTIMATE = 24;
	private static final int PERM_FORCE_SCAN_ACTIONS = 16;
	private static final int PERM_CREATE_BASIC_WO = 23;
	private static final int PERM_VIEW_ACTION_LOG = 30;
	private static final int PERM_VIEW_MY_APPROVALS = 31;
	private static final int PERM_VIEW_ALL_APPROVALS = 32;
	private static final int PERM_PROXY_APPROVER = 33;
	private static final int PERM_ASSETS_READINGS = 34;
	private static final int PERM_ASSETS_EDIT_EQUIP = 35;
	private static final int PERM_ASSET_RESTRICTIONS = 53;
	private static final int PERM_ASSETS_EDIT_ALL = 36;
	private static final int PERM_ASSETS_DELETE = 37;
	private static final int PERM_ASSETS_BUILDER = 38;
	private static final int PERM_ACTUAL_COSTS_MANAGER_VIEW = 39;
	private static final int PERM_CHANGE_CUSTOMER_WO = 40;
	private static final int PERM_ABUKAI = 41;
	private static final int PERM_CUSTOMER_LIST = 46;
	private static final int PERM_REFRIGERANT_TRANSACTIONS = 47;
	private static final int PERM_WARRANTIES_EDIT = 45;
	private static final int PERM_USE_WORK_TEMPLATES = 48;
	private static final int PERM_VIEW_ASSET_HISTORY = 49;
	private static final int PERM_VIEW_CUSTOMER_HISTORY = 50;
	private static final int PERM_WO_CONTACT_FREE_ENTRY = 51;
	private static final int PERM_EDIT_REQUIRED_DOCUMENTS_REVIEW_STATUS = 55;

	/**
	 * Positions read from the _pwdPolicy bit string by hasPasswordStrengthRequirement. They are
	 * independent of the module and permission numbers above.
	 */
	private static final int PWD_POLICY_ALPHA = 1;
	private static final int PWD_POLICY_DIGIT = 2;
	private static final int PWD_POLICY_UPPER_CASE = 3;
	private static final int PWD_POLICY_SPECIAL_CHARACTER = 4;
	private int _woExpOnComplete;
	/**
	 * Every permission check re-reads this string, so a new value from setPermissions applies from
	 * the next call with nothing cached to rebuild; _modules works the same way for module checks.
	 */
	private String _permissions;
	private String _modules;
	private int _userId;
	private int _databaseId;
	private String _companyName;
	private String _userDisplayName;
	private Credentials _credentials;
	/**
	 * Raw value as received; getPollInterval treats it as seconds and applies a default and a
	 * floor, so callers should read it through that method rather than use it directly.
	 */
	private int _pollInterval;
	private int _userDefaultLaborCodeId;
    private BigDecimal _nteLimit;
    /**
     * Keyed currency amounts that getNteLimit resolves to one value through CurrencyContext; it is
     * saved and restored alongside the single _nteLimit.
     */
    private HashMap<Integer, CurrencyValue> _nteLimits;
	private int _woUpdateTimeout;

	/**
	 * Both versions start at DEFAULT_MIN_VERSION and their setters map null back to it, so the
	 * version checks that go through getServerVersion get a non-null value unless onRestoreState
	 * parsed one.
	 */
	private ServerVersion _serverVersion = ServerVersion.DEFAULT_MIN_VERSION;
	private ServerVersion _minServerVersion = ServerVersion.DEFAULT_MIN_VERSION;
    private CurrencyLocale _currencyLocale;
	private boolean _isSsoLoginOnly;
	private int _pwdMinLength;
	private String _pwdPolicy;
	private boolean _enhancedSecurity;
	private boolean _isPasswordExpired;
	private int _timeCardMode;
	private boolean _docSecureDownloadEnabled;
	/**
	 * Stays null until login or onRestoreState fills it; getLoginLocaleData throws rather than
	 * return null.
	 */
	private LoginLocaleData _loginLocaleData;

	/**
	 * Leaves every field at its Java default apart from the two versions; callers fill it through
	 * the setters or onRestoreState before use.
	 */
	public Session(){
	}

	/**
	 * Creates a copy of the given session
	 * @param source - source session to clone
	 */
	public Session(Session source){
		_modules = source._modules;
		_permissions = source._permissions;
		// Credentials are deep-copied through parcel serialization, so changing the copy's
		// credentials object leaves the source's untouched.
		_credentials = SerializationUtils.cloneViaParcel(source._credentials);

		_userId = source._userId;
		_databaseId = source._databaseId;
		_companyName = source._companyName;
		_userDisplayName = source._userDisplayName;

		_pollInterval = source._pollInterval;
		_nteLimit = source._nteLimit;
		// A new map is built so that adding or removing keys on one session does not affect the
		// other, though the CurrencyValue entries are shared. The source map must not be null,
		// because the HashMap copy constructor throws NullPointerException on null.
		_nteLimits = new HashMap<Integer, CurrencyValue>(source._nteLimits);
		_woUpdateTimeout = source._woUpdateTimeout;
		_woExpOnComplete = source._woExpOnComplete;
		_userDefaultLaborCodeId = source._userDefaultLaborCodeId;

		// All remaining reference fields, such as versions, currency locale and locale data, are
		// shared with the source rather than copied.
		_serverVersion = source._serverVersion;
		_minServerVersion = source._minServerVersion;
        _currencyLocale = source._currencyLocale;
		_isSsoLoginOnly = source._isSsoLoginOnly;
		_pwdMinLength = source._pwdMinLength;
		_pwdPolicy = source._pwdPolicy;
		_enhancedSecurity = source._enhancedSecurity;
		_isPasswordExpired = source._isPasswordExpired;
		_timeCardMode = source._timeCardMode;
		_docSecureDownloadEnabled = source._docSecureDownloadEnabled;
		_loginLocaleData = source._loginLocaleData;
	}

	/**
	 * Rebuilds every field from saved state as the mirror of onSaveState. Credentials and currency
	 * locale are built by their own constructors from the same state, and locale data comes
	 * through readLoginLocaleData.
	 */
	public void onRestoreState(ApplicationState applicationState){
		_modules = applicationState.getModules();
		_permissions = applicationState.getPermissions();
		_credentials = new Credentials(applicationState);

		_userId = applicationState.getUserId();
		_databaseId = applicationState.getDatabaseId();
		_companyName = applicationState.getCompanyName();
		_userDisplayName = applicationState.getUserDisplayName();
		_pollInterval = applicationState.getPollInterval();
		_nteLimit = applicationState.getNteLimit();
		_nteLimits = applicationState.getNteLimits();
		_woUpdateTimeout = applicationState.getWoUpdateTimeout();
		_woExpOnComplete = applicationState.getWoExpOnComplete();
		_userDefaultLaborCodeId = applicationState.getUserDefaultLaborCodeId();
		// Parses the strings that onSaveState wrote with getSerializedString, so the two formats
		// must match.
		_serverVersion = ServerVersion.fromSerializedString(applicationState.getServerVersion());
		_minServerVersion = ServerVersion.fromSerializedString(applicationState.getMinServerVersion());

		_currencyLocale = new CurrencyLocale(applicationState);

		_isSsoLoginOnly = applicationState.isSsoLoginOnly();
		_pwdMinLength = applicationState.getPwdMinLength();
		_pwdPolicy = applicationState.getPwdPolicy();
		_enhancedSecurity = applicationState.isEnhancedSecurity();
		_isPasswordExpired = applicationState.isPasswordExpired();
		_timeCardMode = applicationState.getTimeCardMode();
		_docSecureDownloadEnabled = applicationState.isDocSecureDownloadEnabled();
		_loginLocaleData = LoginLocaleDataKt.readLoginLocaleData(applicationState);
	}

    /**
     * Writes each field in the same set that onRestoreState reads back. _credentials and
     * _currencyLocale are dereferenced directly, so both must be set before saving.
     */
    public void onSaveState(ApplicationState applicationState){
        applicationState.setModules(_modules);
        applicationState.setPermissions(_permissions);
        _credentials.saveState(applicationState);
        applicationState.setUserId(_userId);
        applicationState.setDatabaseId(_databaseId);
        applicationState.setCompanyName(_companyName);
        applicationState.setUserDisplayName(_userDisplayName);
        applicationState.setPollInterval(_pollInterval);
        applicationState.setNteLimit(_nteLimit);
        applicationState.setNteLimits(_nteLimits);
        applicationState.setWoUpdateTimeout(_woUpdateTimeout);
        applicationState.setWoExpOnComplete(_woExpOnComplete);
        applicationState.setUserDefaultLaborCodeId(_userDefaultLaborCodeId);
        applicationState.setServerVersion(_serverVersion.getSerializedString());
        applicationState.setMinServerVersion(_minServerVersion.getSerializedString());
        _currencyLocale.saveState(applicationState);
	    applicationState.setSsoLoginOnly(_isSsoLoginOnly);
	    applicationState.setPwdMinLength(_pwdMinLength);
	    applicationState.setPwdPolicy(_pwdPolicy);
	    applicationState.setEnhancedSecurity(_enhancedSecurity);
	    applicationState.setPasswordExpired(_isPasswordExpired);
	    applicationState.setTimeCardMode(_timeCardMode);
	    applicationState.setDocSecureDownloadEnabled(_docSecureDownloadEnabled);
	    LoginLocaleDataKt.writeLoginLocaleData(applicationState, _loginLocaleData);
    }

	/**
	 * Returns a new session with only the expired flag changed and leaves this one untouched, so
	 * callers must keep the returned instance for the change to count.
	 */
	public Session updatePasswordExpired(boolean isExpired) {
		Session session = new Session(this);
		session._isPasswordExpired = isExpired;
		return session;
	}

	public Session updateCredentials(Credentials credentials) {
		// The copy constructor first clones the old credentials, then the next line replaces them
		// with the given reference itself, which is not cloned.
		Session session = new Session(this);
		session._credentials = credentials;
		return session;
	}

	public void setModules(String modules) {
		_modules = modules;
	}

	public void setPermissions(String permissions) {
		_permissions = permissions;
	}

	public void setNteLimits(HashMap<Integer, CurrencyValue> values) {
		_nteLimits = values;
	}

	public void setPwdPolicy(String pwdPolicy) {
		_pwdPolicy = pwdPolicy;
	}

    public void setTimeCardMode(int timeCardMode) {
        _timeCardMode = timeCardMode;
    }

	public String getUserDisplayName() {
		return _userDisplayName;
	}

    public void setUserDisplayName(String userDisplayName) {
        _userDisplayName = userDisplayName;
    }

    public Credentials getCredentials() {
		return _credentials;
	}

	public void setCredentials(Credentials credentials) {
		_credentials = credentials;
	}

	/**
	 * True when the module's position is set in _modules; it backs every module check below.
	 */
	private boolean isModuleEnabled(int module) {
		return JCServiceTools.isBitStringBitSet(_modules, module);
	}

	/**
	 * Zero means unset and yields 5 minutes, 300 seconds. Any other value is raised to at least 60
	 * seconds: 30 gives 60, 120 stays 120, and -10 gives 60.
	 */
	public int getPollInterval() {
		int defaultInterval = (int) TimeUnit.MINUTES.toSeconds(1);
		int interval = _pollInterval;
		if (interval == 0) {
			interval = defaultInterval * 5;
		} else {
			interval = Math.max(interval, defaultInterval);
		}
		return interval;
	}

    public void setPollInterval(int pollInterval){
        _pollInterval = pollInterval;
    }

	/**
	 * The default labor code id of logged in user
	 */
	public int getUserDefaultLaborCodeId(){
		return _userDefaultLaborCodeId;
	}

	public void setUserDefaultLaborCodeId(int laborCodeId){
		_userDefaultLaborCodeId = laborCodeId;
	}

    public CurrencyLocale getCurrencyLocale() {
        return _currencyLocale;
    }

    public void setCurrencyLocale(CurrencyLocale currencyLocale) {
        _currencyLocale = currencyLocale;
    }

	public boolean isSsoLoginOnly() {
		return _isSsoLoginOnly;
	}

	public void setSsoLoginOnly(boolean ssoLoginOnly) {
		_isSsoLoginOnly = ssoLoginOnly;
	}

	public int getPwdMinLength() {
		return _pwdMinLength;
	}

	public void setPwdMinLength(int pwdMinLength) {
		_pwdMinLength = pwdMinLength;
	}

	public void setNteLimit(BigDecimal nteLimit) {
		_nteLimit = nteLimit;
	}

	/**
	 * The result comes from the keyed _nteLimits map, not from the single _nteLimit field.
	 * CurrencyContext picks the entry using the workflow settings and static data.
	 */
	public CurrencyValue getNteLimit(WorkflowSettings workflowSettings,
			StaticDataManager staticDataManager,  CurrencyContext currencyContext) {
		return CurrencyContext.getMultiCurrencyValue(workflowSettings, staticDataManager,
				_nteLimits, currencyContext);
	}

    public int getUserId(){
        return _userId;
    }

    public void setUserId(int userId) {
        _userId = userId;
    }

    public int getDatabaseId() {
        return _databaseId;
    }

    public void setDatabaseId(int databaseId) {
        _databaseId = databaseId;
    }

    public String getCompanyName(){
        return _companyName;
    }

    public void setCompanyName(String companyName) {
        _companyName = companyName;
    }

	public boolean isTimeCardClockInOutMode() {
		// Converts the stored int to a TimeCardMode on each call and compares by identity, so any
		// int that fromInt maps elsewhere returns false.
		return TimeCardMode.CLOCK_IN_OUT == TimeCardMode.fromInt(_timeCardMode);
	}

	public boolean isTimeCardWoBasedMode() {
		return TimeCardMode.WO_BASED == TimeCardMode.fromInt(_timeCardMode);
	}

	public boolean isPasswordExpired(){
		return _isPasswordExpired;
	}

	/**
	 * Reads one position from _pwdPolicy; each isPwd...Required method below passes its own
	 * constant.
	 */
	private boolean hasPasswordStrengthRequirement(int requirement) {
		return JCServiceTools.isBitStringBitSet(_pwdPolicy, requirement);
	}

	public boolean isPwdAlphaRequired() {
		return hasPasswordStrengthRequirement(PWD_POLICY_ALPHA);
	}

	public boolean isPwdDigitRequired() {
		return hasPasswordStrengthRequirement(PWD_POLICY_DIGIT);
	}

	public boolean isPwdUpperCaseRequired() {
		return hasPasswordStrengthRequirement(PWD_POLICY_UPPER_CASE);
	}

	public boolean isPwdSpecCharRequired() {
		return hasPasswordStrengthRequirement(PWD_POLICY_SPECIAL_CHARACTER);
	}

	/**
	 * Uses the default reading of the bit string (newLogic false); most permission checks go
	 * through this form.
	 */
	private boolean hasPermission(int permission) {
		return hasPermission(permission, false);
	}

	/**
	 * Passes the flag straight to isBitStringBitSet, which decides how the bit is read. Only
	 * canCreateBasicWo, isWoContactFreeEntryAllowed and hasDeleteWoProcedurePermission pass true.
	 */
	private boolean hasPermission(int permission, boolean newLogic) {
		return JCServiceTools.isBitStringBitSet(_permissions, permission, newLogic);
	}

	public boolean hasEditPriorityPermission() {
		return hasPermission(PERM_EDIT_PRIORITY);
	}

	public boolean hasMasterEditPrioritySLAPermission() {
		return hasPermission(PERM_MASTER_EDIT_PRIORITY_SLA);
	}

	public boolean hasAllPendingPermission() {
		return hasPermission(PERM_ALL_PENDING);
	}

	public boolean hasManagerPermission() {
		return hasPermission(PERM_MANGER);
	}

	public boolean hasFindWoPermission() {
		return hasPermission(PERM_FIND_WO);
	}

	public boolean hasCreateAndEditWoPermission() {
		return hasPermission(PERM_CREATE_EDIT_WO);
	}

    public boolean hasReassignPermission(){
        return hasPermission(PERM_REASSIGN);
    }

	public boolean hasMaterialsSearchPermission() {
		return hasPermission(PERM_MATERIAL_SEARCH);
	}

	public boolean hasMaterialsTransactionsPermission() {
		return hasPermission(PERM_MATERIALS_TRANSACTIONS);
	}

	/**
	 * Private because it is read only through canAccessImpairments, which also requires the module
	 * bit; hasWorkPlansPermission below is used the same way by canAccessWorkPlan.
	 */
	private boolean hasImpairmentsPermission() {
		return hasPermission(PERM_IMPAIRMENTS);
	}

	private boolean hasWorkPlansPermission() {
		return hasPermission(PERM_WORKPLANS);
	}

	public boolean isRefrigerant() {
		return isModuleEnabled(MODULE_REFRIGERANT);
	}

	public boolean isMaterials() {
		return isModuleEnabled(MODULE_MATERIALS);
	}

	public boolean isPmRm() {
		return isModuleEnabled(MODULE_PM_RM);
	}

	public boolean isWorkPlans() {
		return isModuleEnabled(MODULE_WORK_PLAN);
	}

	public boolean hasEditSLAPermission(){
		return hasPermission(PERM_EDIT_SLA);
	}

	public boolean shouldShowPmRmInOtherLists() {
		return hasPermission(PERM_SHOW_PM_IN_OTHER_LISTS);
	}

    public boolean canOnHold() {
        return hasPermission(PERM_ON_HOLD);
    }

    public boolean canCancel() {
        return hasPermission(PERM_CANCEL);
    }

    public boolean canReopen(){
        return hasPermission(PERM_REOPEN);
    }

	public boolean isForceSignatureCaptureOnComplete() {
		return hasPermission(PERM_FORCE_COMPLETE_SIGNATURE);
	}

	public boolean isForceScanActions() {
		return hasPermission(PERM_FORCE_SCAN_ACTIONS);
	}

	public boolean hasFindAssetCustomerPermission() {
		return hasPermission(PERM_FIND_ASSET_CUSTOMER);
	}

	/**
	 * Read only through canSeeAndEditServiceFees, which also requires the customer invoice module.
	 */
	private boolean hasDisplayEditServiceFeesPermission() {
		return hasPermission(PERM_SERVICE_FEES);
	}

	public boolean canSeeServiceFeeRates() {
		return hasPermission(PERM_SERVICE_FEE_RATES);
	}

	public boolean canSubmitEstimate() {
		return hasPermission(PERM_SUBMIT_ESTIMATE);
	}

	public boolean canCreateBasicWo() {
		// One of the checks that reads its bit with newLogic true.
		return hasPermission(PERM_CREATE_BASIC_WO, true);
	}

	public boolean isTimecards() {
		return isModuleEnabled(MODULE_TIME_CARD);
	}

	public boolean isWarranties() {
		return isModuleEnabled(MODULE_WARRANTIES);
	}

	private boolean isImpairments() {
		return isModuleEnabled(MODULE_IMPAIRMENT);
	}

	public boolean isCustomerInvoice() {
		return isModuleEnabled(MODULE_CUSTOMER_INVOICE);
	}

	public boolean isApprovals() {
		return isModuleEnabled(MODULE_APPROVALS);
	}

	public boolean isAbukai() {
		return isModuleEnabled(MODULE_ABUKAI);
	}

	public boolean isNteAutoOptimization() {
		return isModuleEnabled(MODULE_NTE_AUTO_OPTIMIZATION);
	}

	public boolean isProceduresAndWorkTemplates() {
		return isModuleEnabled(MODULE_PROCEDURES_AND_WORK_TEMPLATES);
	}

	/**
	 * Private; vendor NTE checks combine it with their permission bits.
	 */
	private boolean isProviderInvoice() {
		return isModuleEnabled(MODULE_PROVIDER_INVOICE);
	}

	public boolean isCriticalFacilities() {
		// Requires server support as well as the module bit; && short-circuits, so on servers
		// without support the module bit is never read.
		return ServerVersionHelper.isCriticalFacilityWorkOrdersSupported(getServerVersion())
				&& isModuleEnabled(MODULE_CRITICAL_FACILITIES);
	}

	public boolean canEditVendorNTE(){
		// Editing builds on viewing, so it needs the provider invoice module plus both the view
		// and edit permission bits; canEditCustomerNTE does the same for the customer side.
		return canViewVendorNTE() && hasPermission(PERM_EDIT_VENDOR_NTE);
	}

	public boolean canViewVendorNTE(){
		return isProviderInvoice() && hasPermission(PERM_VIEW_VENDOR_NTE);
	}

	public boolean canViewCustomerNTE(){
		return isCustomerInvoice() && hasPermission(PERM_VIEW_CUSTOMER_NTE);
	}

	public boolean canEditCustomerNTE(){
		return canViewCustomerNTE() && hasPermission(PERM_EDIT_CUSTOMER_NTE);
	}

	public int getWoUpdateTimeout() {
		return _woUpdateTimeout;
	}

	public void setWoUpdateTimeout(int timeout){
		_woUpdateTimeout = timeout;
	}

	public int getWoExpOnComplete() {
		return _woExpOnComplete;
	}

	public void setWoExpOnComplete(int woExpOnComplete) {
		_woExpOnComplete = woExpOnComplete;
	}

	public ServerVersion getServerVersion() {
		return _serverVersion;
	}

	public void setServerVersion(ServerVersion serverVersion){
		// Null is replaced with the default minimum version so later version checks never receive
		// null; setMinServerVersion below does the same.
		_serverVersion = serverVersion == null ? ServerVersion.DEFAULT_MIN_VERSION : serverVersion;
	}

	public ServerVersion getMinServerVersion(){
		return _minServerVersion;
	}

	public void setMinServerVersion(ServerVersion minServerVersion){
		_minServerVersion = minServerVersion == null ? ServerVersion.DEFAULT_MIN_VERSION : minServerVersion;
	}

	public boolean canAccessImpairments(){
		return isImpairments() && hasImpairmentsPermission();
	}

	public boolean canSeeAndEditServiceFees() {
		return isCustomerInvoice() && hasDisplayEditServiceFeesPermission();
	}

	public boolean canAccessWorkPlan() {
		return isWorkPlans() && hasWorkPlansPermission();
	}

	public boolean canAccessMaterialsSearch() {
		return isMaterials() && hasMaterialsSearchPermission();
	}

	public boolean canAccessMaterialsTransactions() {
		return isMaterials() && hasMaterialsTransactionsPermission();
	}

	public boolean canAccessTimeCards() {
		// Needs the time card module and one of the two supported modes; any other mode value
		// denies access even when the module is on.
		return isTimecards() && (isTimeCardClockInOutMode() || isTimeCardWoBasedMode());
	}

	public boolean canAccessActionLog() {
		return hasPermission(PERM_VIEW_ACTION_LOG);
	}

	public boolean canAccessApprovals() {
		// Either the personal or the all-approvals permission is enough once the module is
		// enabled. canViewAllApprovals below checks only its permission, not the module.
		return isApprovals() && (
				hasPermission(PERM_VIEW_MY_APPROVALS)
				|| hasPermission(PERM_VIEW_ALL_APPROVALS)
		);
	}

	public boolean canViewAllApprovals() {
		return hasPermission(PERM_VIEW_ALL_APPROVALS);
	}

	public boolean isProxyApprover() {
		return hasPermission(PERM_PROXY_APPROVER);
	}

	public LoginLocaleData getLoginLocaleData() {
		// Fails fast with IllegalStateException when neither login nor onRestoreState has set the
		// data, instead of handing null to callers.
		if (_loginLocaleData == null) {
			throw new IllegalStateException(
					"Locale data is expected to be initialized on login or app restore"
			);
		}
		return _loginLocaleData;
	}

    public void setLoginLocaleData(LoginLocaleData data) {
        _loginLocaleData = data;
    }

	public boolean canAccessAssetBuilder() {
		return hasPermission(PERM_ASSETS_BUILDER);
	}

	public boolean canEditAssets(){
		return hasPermission(PERM_ASSETS_EDIT_ALL);
	}

	public boolean canEditEquipments(){
		return hasPermission(PERM_ASSETS_EDIT_EQUIP);
	}

	public boolean canDeleteAssets(){
		return hasPermission(PERM_ASSETS_DELETE);
	}

	public boolean canAccessAssetsReadings() {
		return hasPermission(PERM_ASSETS_READINGS);
	}

	public boolean hasInternalCostsManagerPermission() {
		return hasPermission(PERM_ACTUAL_COSTS_MANAGER_VIEW);
	}

	public boolean canChangeCustomer() {
		return hasPermission(PERM_CHANGE_CUSTOMER_WO);
	}

	public boolean canAccessAbukai() {
		return isAbukai() && hasPermission(PERM_ABUKAI);
	}

	public boolean isEnhancedSecurity() {
		return _enhancedSecurity;
	}

	public void setEnhancedSecurity(boolean enhancedSecurity) {
		this._enhancedSecurity = enhancedSecurity;
	}

	public boolean canEditWarranties() {
		return hasPermission(PERM_WARRANTIES_EDIT);
	}

	public boolean canEditCustomerNotes() {
		return hasPermission(PERM_CUSTOMER_LIST);
	}

	public boolean canEditRefrigerantTransactions(){
		return hasPermission(PERM_REFRIGERANT_TRANSACTIONS);
	}

	public boolean canUseWorkTemplates() {
		return isProceduresAndWorkTemplates() && hasPermission(PERM_USE_WORK_TEMPLATES);
	}

	public boolean canViewTotalExpense() {
		// Reads the same bit as hasInternalCostsManagerPermission, so the two always agree.
		return hasInternalCostsManagerPermission();
	}

	public boolean canViewAssetHistory() {
		// On servers without WO history permission support the answer is always true; otherwise
		// the permission bit decides. canViewCustomerHistory follows the same rule with its own
		// bit.
		return !ServerVersionHelper.isWoHistoryPermissionsSupported(getServerVersion())
				|| hasPermission(PERM_VIEW_ASSET_HISTORY);
	}

	public boolean canViewCustomerHistory() {
		return !ServerVersionHelper.isWoHistoryPermissionsSupported(getServerVersion())
				|| hasPermission(PERM_VIEW_CUSTOMER_HISTORY);
	}

	public LoginMode getLoginMode() {
		// Returns LoginMode.UNKNOWN when no credentials are set, so callers need not check for
		// null.
		return _credentials != null ? _credentials.getLoginMode() : LoginMode.UNKNOWN;
	}

	public boolean isTimeoutForcedLogoutEnabled() {
		// Forced logout on timeout applies when enhanced security is on or the session signed in
		// through SSO; UNKNOWN login mode alone does not enable it.
		return _enhancedSecurity || getLoginMode() == LoginMode.SSO;
	}

	public boolean isDocSecureDownloadEnabled() {
		return _docSecureDownloadEnabled;
	}

	public void setDocSecureDownloadEnabled(boolean docSecureDownloadEnabled) {
		_docSecureDownloadEnabled = docSecureDownloadEnabled;
	}

	public boolean isWoContactFreeEntryAllowed() {
		return hasPermission(PERM_WO_CONTACT_FREE_ENTRY, true);
	}

	public boolean hasDeleteWoProcedurePermission() {
		return hasPermission(PERM_DELETE_WO_PROCEDURE, true);
	}

	public boolean hasAssetRestrictionsPermission() {
		// Passes false explicitly, which gives the same result as the one-argument hasPermission;
		// the next method does the same.
		return hasPermission(PERM_ASSET_RESTRICTIONS, false);
	}

	public boolean hasEditRequiredDocumentsReviewStatusPermission() {
		return hasPermission(PERM_EDIT_REQUIRED_DOCUMENTS_REVIEW_STATUS, false);
	}
}

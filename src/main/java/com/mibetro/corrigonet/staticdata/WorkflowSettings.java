/*
 * Holds per-instance work order workflow settings as a static-data row persisted through ORMLite.
 * updateFromXml fills the fields from a server XML element, mostly from short attribute codes with
 * defaults, plus two child elements carrying per-currency amounts. The object is then read through
 * getters, several of which derive values instead of returning the raw field. How the
 * hide-default-task attribute is read depends on the session's server version, so the base context
 * must have a session before parsing. Multi-currency getters resolve a value through
 * CurrencyContext using settings and static data taken from the passed context.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import timber.log.Timber;

@DatabaseTable
public class WorkflowSettings extends StaticData {

    @DatabaseField
    private boolean _repairCodeRequired;

    @DatabaseField
    private boolean _contactAtRequired;

    @DatabaseField
    private boolean _allowStartMoreThanOneWo;

    @DatabaseField
    private boolean _isWonMember;

    @DatabaseField
    private boolean _useDefaultWarrantedNte;

    @DatabaseField
    private boolean _isRequireFailureCode;

    /*
    * This field is legacy version. Contains without multi-currency support
    * */
    @DatabaseField
    private BigDecimal _legacyDefaultWarrantedNte;

    @DatabaseField
    private BigDecimal _defaultNte;

    @DatabaseField
    private boolean _equipmentRequired;

    @DatabaseField
    private boolean _equipmentRefrigerantWasUsedRequired;

    @DatabaseField
    private int _listPageSize;

    @DatabaseField
    private int _listMinSearchSize;

    /**
     * Stored in seconds; getGpsFixIntervalInMillis converts on read, e.g. 30 becomes 30000 ms.
     */
    @DatabaseField
    private int _gpsFixIntervalSeconds;

    @DatabaseField
    private boolean _showWoItemDisposition;

    /**
     * Raw letter string such as "PAT"; getWoItemDescriptionCfg turns it into
     * WOItemDescriptionCfgItem constants on each call.
     */
    @DatabaseField
    private String _woItemDescriptionCfg;

    /**
     * Amounts keyed by integer, parsed from the dlr child element and stored by ORMLite as a
     * serialized blob; null until such a child has been parsed.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<Integer, CurrencyValue> _defaultLaborRates;

    /**
     * Multi-currency counterpart of the legacy NTE field, filled from the ntew child element
     * rather than the ntew attribute.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<Integer, CurrencyValue> _defaultWarrantedNte;

    @DatabaseField
    private boolean _onlyAssigneeCanEditProcedure;

    @DatabaseField
    private boolean _strictFinancialRestrictions;

    /**
     * Holds a java.util.Calendar day constant, not the server's 0-based value.
     */
    @DatabaseField
    private int _timeCardsFirstDayOfWeek;

    /**
     * Zero when tcrt is absent; the getter reports 0 as 1.
     */
    @DatabaseField
    private int _timeCardsRoundingStep;

    @DatabaseField
    private boolean _timeCardsAlwaysRoundUp;

    /**
     * Read raw from tcaco; its getter exposes it as hours.
     */
    @DatabaseField
    private int _timeCardsAutoClockOutInterval;

    @DatabaseField
    private boolean _reCalculateSLA;

    /**
     * Set in updateFromXml from either an integer or a boolean form, depending on server version.
     */
    @DatabaseField
    private HideDefaultTaskMode _hideDefaultTask;

    @DatabaseField
    private double _woActionDistanceThreshold;

    @DatabaseField
    private boolean _isInternationalAddresses;

    @DatabaseField
    private boolean _globalizationEnabled;

    @DatabaseField
    private int _instanceDefaultLanguage;

    @DatabaseField
    private int _instanceDefaultLocale;

    /**
     * Built from the same settings element by CurrencyContext.fromWfsResponse and stored
     * serialized.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CurrencyContext _instanceDefaultCurrencyContext;

    @DatabaseField
    private boolean _restrictLaborToOneDay;

    @DatabaseField
    private String _defaultCountryCode;

    @DatabaseField
    private boolean _showOnlyDirectContacts;

    @DatabaseField
    private boolean _roleRestrictedFinancialStatuses;

    @DatabaseField
    private boolean _woNoteDefaultPublic;

    @DatabaseField
    private int _enhancedSecuritySessionTimeoutMinutes;

    @DatabaseField
    private boolean _allowSendLogInEnhancedSecurityMode;

    @DatabaseField
    private int _companyTimeZone;

    @DatabaseField
    private String _companyTimeZoneName;

    @DatabaseField
    private PrintoutCfg _printoutCfg;

    @DatabaseField
    private boolean _isAccessToApprovalTemplatesRestricted;

    @DatabaseField
    private boolean _isTaxCalculationEnabled;

    @DatabaseField
    private boolean _isLaborCodeLimitedByOrg;

    @DatabaseField
    private boolean _isOfflineWoEnabled;

    /**
     * Overwrites the fields from the server element after the base class reads its own data;
     * attributes read with a default fall back to it when absent.
     */
    @Override
    public void updateFromXml(BaseContext baseContext, XmlResponseElement staticDataElem) {
        super.updateFromXml(baseContext, staticDataElem);

        _repairCodeRequired = staticDataElem.getBoolAttribute("rcr");
        _contactAtRequired = staticDataElem.getBoolAttribute("ccar");
        _isWonMember = staticDataElem.getBoolAttribute("won");
        _allowStartMoreThanOneWo = staticDataElem.getBoolAttribute("wom");
        _useDefaultWarrantedNte = staticDataElem.getBoolAttribute("ntewo");
        // No default here: the BigDecimal constructor throws if nted is missing or not a decimal
        // string, which stops parsing and leaves the later fields unset.
        _defaultNte = new BigDecimal(staticDataElem.getAttributeValue("nted"));
        // Null when the ntew attribute is absent.
        _legacyDefaultWarrantedNte = staticDataElem.getDecimalAttribute("ntew", null);
        _equipmentRequired = staticDataElem.getBoolAttribute("ewor");
        _equipmentRefrigerantWasUsedRequired = staticDataElem.getBoolAttribute("refr");
        _listPageSize = staticDataElem.getIntAttribute("lps");
        _listMinSearchSize = staticDataElem.getIntAttribute("lss");
        _gpsFixIntervalSeconds = staticDataElem.getIntAttribute("gpst");
        _showWoItemDisposition = staticDataElem.getBoolAttribute("woidisp");
        _woItemDescriptionCfg = staticDataElem.getAttributeValue("woidesc");
        _onlyAssigneeCanEditProcedure = staticDataElem.getBoolAttribute("puncha");
        _showOnlyDirectContacts = staticDataElem.getBoolAttribute("scgc");
        _strictFinancialRestrictions = staticDataElem.getBoolAttribute("wosic", false);
        // The server sends 0 for Sunday through 6 for Saturday; converting here lets the stored
        // field be compared with Calendar directly, e.g. 1 becomes Calendar.MONDAY (2).
        _timeCardsFirstDayOfWeek = convertToJavaDayOfWeek(staticDataElem.getIntAttribute("tcws", 0));
        _timeCardsRoundingStep = staticDataElem.getIntAttribute("tcrt", 0);
        _timeCardsAlwaysRoundUp = staticDataElem.getBoolAttribute("tcru", false);
        _timeCardsAutoClockOutInterval = staticDataElem.getIntAttribute("tcaco", 0);
        _reCalculateSLA = staticDataElem.getBoolAttribute("wrsla", false);
        _woActionDistanceThreshold = staticDataElem.getDoubleAttribute("wadt", 0.0);
        _globalizationEnabled = staticDataElem.getBoolAttribute("glob", false);
        _instanceDefaultLanguage = staticDataElem.getIntAttribute("idlang", 0);
        _instanceDefaultLocale = staticDataElem.getIntAttribute("idloc", 0);
        _instanceDefaultCurrencyContext = CurrencyContext.fromWfsResponse(staticDataElem);
        _restrictLaborToOneDay = staticDataElem.getBoolAttribute("rlod", false);
        _isInternationalAddresses = staticDataElem.getBoolAttribute("intladdr", false);
        _defaultCountryCode = staticDataElem.getAttributeValue("dcc");
        _roleRestrictedFinancialStatuses = staticDataElem.getBoolAttribute("rrfs", false);
        _woNoteDefaultPublic = staticDataElem.getBoolAttribute("wndp", false);
        // Session timeout defaults to 15 minutes when esst is absent.
        _enhancedSecuritySessionTimeoutMinutes = staticDataElem.getIntAttribute("esst", 15);
        _allowSendLogInEnhancedSecurityMode = staticDataElem.getBoolAttribute("esasl", false);
        _companyTimeZone = staticDataElem.getIntAttribute("companyTimeZone", 0);
        _companyTimeZoneName = staticDataElem.getAttributeValue("companyTimeZoneName");
        _printoutCfg = PrintoutCfg.fromInt(staticDataElem.getIntAttribute("printoutCfg", 0));
        _isAccessToApprovalTemplatesRestricted = staticDataElem.getBoolAttribute("restrictApprovalTempl", false);
        // Only whether the provider type is enabled is kept; the type itself is not stored.
        _isTaxCalculationEnabled = TaxProviderType.fromInt(staticDataElem.getIntAttribute("taxCalculation", 0)).isEnabled();
        _isLaborCodeLimitedByOrg = staticDataElem.getBoolAttribute("isLaborCodeLimitedByOrg", false);

        // Servers that support always hiding the default task send woihdt as an integer mode,
        // others send a boolean, so the same attribute is read two ways and mapped to one
        // HideDefaultTaskMode.
        ServerVersion serverVersion = baseContext.getSession().getServerVersion();
        if (ServerVersionHelper.isAlwaysHideDefaultTaskSupported(serverVersion)) {
            _hideDefaultTask = HideDefaultTaskMode.fromInt(staticDataElem.getIntAttribute("woihdt"));
        } else {
            _hideDefaultTask = HideDefaultTaskMode.fromBoolean(staticDataElem.getBoolAttribute("woihdt"));
        }
        _isRequireFailureCode = staticDataElem.getBoolAttribute("woRequireFailureCode", false);

        _isOfflineWoEnabled = staticDataElem.getBoolAttribute("offlineWoEnabled", false);

        // Scans child elements for per-currency amounts; a repeated child overwrites the earlier
        // one, and if a child is missing its field keeps the value it held before this call.
        for (XmlResponseElement innerEl : staticDataElem.getChildren()) {
            if ("dlr".equals(innerEl.getName())) {
                _defaultLaborRates = CurrencyContext.parseMultiCurrencyValue(innerEl);
            } else if ("ntew".equals(innerEl.getName())) {
                _defaultWarrantedNte = CurrencyContext.parseMultiCurrencyValue(innerEl);
            }

        }
    }

    /**
     * Maps the server's 0..6 Sunday-first index to Calendar's 1..7 constants; any other value
     * throws, and since it is called mid-parse, the fields assigned after it in updateFromXml then
     * keep their old values.
     */
    private int convertToJavaDayOfWeek(int dayOfWeek) {
        switch (dayOfWeek) {
            case 0:
                return Calendar.SUNDAY;
            case 1:
                return Calendar.MONDAY;
            case 2:
                return Calendar.TUESDAY;
            case 3:
                return Calendar.WEDNESDAY;
            case 4:
                return Calendar.THURSDAY;
            case 5:
                return Calendar.FRIDAY;
            case 6:
                return Calendar.SATURDAY;
            default:
                throw new RuntimeException("Unexpected day of week value from serve side: " + dayOfWeek);
        }
    }

    public boolean isRepairCodeRequired() {
        return _repairCodeRequired;
    }

    public boolean isWonMember() {
        return _isWonMember;
    }

    public boolean isAllowStartMoreThanOneWo() {
        return _allowStartMoreThanOneWo;
    }

    public boolean isContactAtRequired() {
        return _contactAtRequired;
    }

    public boolean isUseDefaultWarrantedNte() {
        return _useDefaultWarrantedNte;
    }

    public boolean isRequireFailureCode() {
        return _isRequireFailureCode;
    }

    public BigDecimal getDefaultNte() {
        return _defaultNte;
    }

    public BigDecimal getLegacyDefaultWarrantedNte() {
        return _legacyDefaultWarrantedNte;
    }

    public boolean isEquipmentRequired() {
        return _equipmentRequired;
    }

    public boolean isEquipmentRefrigerantWasUsedRequired() {
        return _equipmentRefrigerantWasUsedRequired;
    }

    public int getListPageSize() {
        return _listPageSize;
    }

    public int getListMinSearchSize() {
        return _listMinSearchSize;
    }

    /**
     * Converts the stored seconds to milliseconds on each call, e.g. 60 seconds gives 60000.
     */
    public long getGpsFixIntervalInMillis() {
        return _gpsFixIntervalSeconds * 1000;
    }

    public boolean isShowWoItemDisposition() {
        return _showWoItemDisposition;
    }

    /**
     * Builds the array fresh on each call by looking up each letter in order, so order and repeats
     * in the string are kept; e.g. "PXA" yields ASSET_PATH then ASSET_NAME, while X is logged as a
     * warning and skipped.
     */
    public WOItemDescriptionCfgItem[] getWoItemDescriptionCfg() {
        ArrayList<WOItemDescriptionCfgItem> descrList = new ArrayList<WOItemDescriptionCfgItem>();
        for (int i = 0; i < _woItemDescriptionCfg.length(); i++) {
            WOItemDescriptionCfgItem cfgItem = WOItemDescriptionCfgItem.getByChar(_woItemDescriptionCfg.charAt(i));
            if (cfgItem != null) {
                descrList.add(cfgItem);
            } else {
                Timber.w("Unknown WO Item Description cfg '" + _woItemDescriptionCfg.charAt(i) + "'");
            }
        }
        return descrList.toArray(new WOItemDescriptionCfgItem[descrList.size()]);
    }

    public boolean isOnlyAssigneeCanEditProcedure() {
        return _onlyAssigneeCanEditProcedure;
    }

    public boolean isShowOnlyDirectContacts() {
        return _showOnlyDirectContacts;
    }

    public boolean isStrictFinancialRestrictions() {
        return _strictFinancialRestrictions;
    }

    public int getTimeCardsFirstDayOfWeek() {
        return _timeCardsFirstDayOfWeek;
    }

    public int getTimeCardsRoundingStep() {
        // A stored step of 0, the parse default when tcrt is absent, is reported as 1, so the
        // returned step is never 0; e.g. 15 stays 15.
        return _timeCardsRoundingStep == 0 ? 1 : _timeCardsRoundingStep;
    }

    public boolean isTimeCardsAlwaysRoundUp() {
        return _timeCardsAlwaysRoundUp;
    }

    /**
     * Returns the raw tcaco value; the method name states the unit as hours.
     */
    public int getTimeCardsAutoClockOutIntervalHrs() {
        return _timeCardsAutoClockOutInterval;
    }

    public boolean isReCalculateSLA() {
        return _reCalculateSLA;
    }

    /**
     * Delegates to the mode set in updateFromXml, so that call must have run first.
     */
    public boolean isAlwaysHideDefaultTask() {
        return _hideDefaultTask.isAlwaysHideDefaultTask();
    }

    public double getWoActionDistanceThreshold() {
        return _woActionDistanceThreshold;
    }

    public boolean isGlobalizationEnabled() {
        return _globalizationEnabled;
    }

    public int getDefaultLanguageId() {
        return _instanceDefaultLanguage;
    }

    public int getDefaultLocaleId() {
        return _instanceDefaultLocale;
    }

    public boolean isInternationalAddresses() {
        return _isInternationalAddresses;
    }

    public String getDefaultCountryCode() {
        return _defaultCountryCode;
    }

    public CurrencyContext getDefaultCurrencyContext() {
        return _instanceDefaultCurrencyContext;
    }

    public boolean isRestrictLaborToOneDay() {
        return _restrictLaborToOneDay;
    }

    public boolean isRoleRestrictedFinancialStatuses() {
        return _roleRestrictedFinancialStatuses;
    }

    public boolean isWoNoteDefaultPublic() {
        return _woNoteDefaultPublic;
    }

    public int getEnhancedSecuritySessionTimeoutMinutes() {
        return _enhancedSecuritySessionTimeoutMinutes;
    }

    /**
     * Returns null when no dlr child has been parsed; otherwise
     * CurrencyContext.getMultiCurrencyValue picks the amount for the requested currency context
     * from the map, using the workflow settings and static data of the given context rather than
     * this object.
     */
    public CurrencyValue getDefaultLaborRate(
            BaseContext baseContext,
            CurrencyContext currencyContext) {
        return _defaultLaborRates == null
                ? null
                : CurrencyContext.getMultiCurrencyValue(baseContext.getWorkflowSettings(),
                baseContext.getStaticData(),
                _defaultLaborRates, currencyContext);
    }

    /**
     * Same lookup as getDefaultLaborRate over the map parsed from the ntew child; the legacy
     * single-currency value is not consulted here.
     */
    public CurrencyValue getDefaultWarrantedNte(
            BaseContext baseContext,
            CurrencyContext currencyContext) {
        return _defaultWarrantedNte == null
                ? null
                : CurrencyContext.getMultiCurrencyValue(baseContext.getWorkflowSettings(),
                baseContext.getStaticData(),
                _defaultWarrantedNte, currencyContext);
    }

    public boolean sendLogInEnhancedSecurityModeAllowed() {
        return _allowSendLogInEnhancedSecurityMode;

    }

    public String getCompanyTimeZoneName() {
        return _companyTimeZoneName;
    }

    public PrintoutCfg getPrintoutCfg() {
        return _printoutCfg;
    }

    public boolean isAccessToApprovalTemplatesRestricted() {
        return _isAccessToApprovalTemplatesRestricted;
    }

    public boolean isTaxCalculationEnabled() {
        return _isTaxCalculationEnabled;
    }

    public boolean isLaborCodeLimitedByOrg() {
        return _isLaborCodeLimitedByOrg;
    }

    public boolean isOfflineWoEnabled() {
        return _isOfflineWoEnabled;
    }
}

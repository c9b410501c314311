/*
 * Holds the details of one asset and moves them between three forms: attributes of an XML response
 * element (parseFromXml), a parcel (the ParcelReader constructor and writeToParcel), and getters
 * for the UI. The parcel constructor and writeToParcel handle the base class's data first and then
 * the same fields in the same order, so a new field must go at the same position in both.
 * parseFromXml reads each field from a short attribute name, and passes a fallback value for the
 * work-order counts, cost figures, life spans, service date and the later flags. Type checks
 * compare the model type id against AssetType, and the currency context is exposed through
 * CurrencyContextProvider.
 */
package com.mibetro.corrigonet.ui.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.asset.AddressWrapper;
import com.mibetro.corrigonet.asset.AssetType;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;

import java.math.BigDecimal;

public class AssetDetails extends BaseOnlineListDataObject implements CurrencyContextProvider {
    private int _systemId;
    private String _systemName;
    private int _modelTypeId;
    private int _parentId;
    private int _modelId;
    private int _communityId;
    private String _modelName;
    private String _path;
    private AddressWrapper _address;
    private String _barcode;
    private int _attachmentsCnt;
    private int _warrantiesCount;
    private String _warrantyName;
    private boolean _hasChildren;
    private boolean _hasActiveWarranties;
    private boolean _isOffline;
    private boolean _isLocked;
    private boolean _isRemoved;
    private int _activeWoCnt;
    private int _totalWoCnt;
    private BigDecimal _reactiveSpend;
    private BigDecimal _replacementCost;
    private BigDecimal _bookValue;
    /**
     * parseFromXml passes -1 as the fallback here, while the total life falls back to 0, so the
     * two fields do not share a fallback value.
     */
    private int _remainingLifeMonths;
    private int _totalLifeMonths;
    /**
     * Held as a long; parseFromXml falls back to 0L for it.
     */
    private long _dateInService;
    private CurrencyContext _currencyContext;
    private boolean _hasInsufficientDataWarning;
    private boolean _hasReplacementWarning;

    private boolean _isRestricted;

    public AssetDetails() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, starting with the base class through
     * super; a mismatch shifts every later read onto the wrong field.
     */
    public AssetDetails(ParcelReader parcel) {
        super(parcel);
        _systemId = parcel.readInt();
        _systemName = parcel.readString();
        _modelTypeId = parcel.readInt();
        _parentId = parcel.readInt();
        _modelId = parcel.readInt();
        _communityId = parcel.readInt();
        _modelName = parcel.readString();
        _path = parcel.readString();
        // readSerializable takes its result type from the assigned field, so the same call fills
        // the address, the decimals and the currency context.
        _address = parcel.readSerializable();
        _barcode = parcel.readString();
        _attachmentsCnt = parcel.readInt();
        _warrantiesCount = parcel.readInt();
        _warrantyName = parcel.readString();
        _hasChildren = parcel.readBool();
        _hasActiveWarranties = parcel.readBool();
        _isOffline = parcel.readBool();
        _isLocked = parcel.readBool();
        _isRemoved = parcel.readBool();
        _activeWoCnt = parcel.readInt();
        _totalWoCnt = parcel.readInt();
        _reactiveSpend = parcel.readSerializable();
        _replacementCost = parcel.readSerializable();
        _bookValue = parcel.readSerializable();
        _remainingLifeMonths = parcel.readInt();
        _totalLifeMonths = parcel.readInt();
        _dateInService = parcel.readLong();
        _currencyContext = parcel.readSerializable();
        _isRestricted = parcel.readBool();
        _hasInsufficientDataWarning = parcel.readBool();
        _hasReplacementWarning = parcel.readBool();
    }

    /**
     * The write order here defines the parcel layout that the ParcelReader constructor reads back.
     */
    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeInt(_systemId);
        parcel.writeString(_systemName);
        parcel.writeInt(_modelTypeId);
        parcel.writeInt(_parentId);
        parcel.writeInt(_modelId);
        parcel.writeInt(_communityId);
        parcel.writeString(_modelName);
        parcel.writeString(_path);
        parcel.writeSerializable(_address);
        parcel.writeString(_barcode);
        parcel.writeInt(_attachmentsCnt);
        parcel.writeInt(_warrantiesCount);
        parcel.writeString(_warrantyName);
        parcel.writeBool(_hasChildren);
        parcel.writeBool(_hasActiveWarranties);
        parcel.writeBool(_isOffline);
        parcel.writeBool(_isLocked);
        parcel.writeBool(_isRemoved);
        parcel.writeInt(_activeWoCnt);
        parcel.writeInt(_totalWoCnt);
        parcel.writeSerializable(_reactiveSpend);
        parcel.writeSerializable(_replacementCost);
        parcel.writeSerializable(_bookValue);
        parcel.writeInt(_remainingLifeMonths);
        parcel.writeInt(_totalLifeMonths);
        parcel.writeLong(_dateInService);
        parcel.writeSerializable(_currencyContext);
        // Written before the two warning flags even though the field is declared after them; what
        // must match is this order and the reading order, not the declaration order.
        parcel.writeBool(_isRestricted);
        parcel.writeBool(_hasInsufficientDataWarning);
        parcel.writeBool(_hasReplacementWarning);
    }

    /**
     * Calls the base class first, then reads every field of this class from attributes of root,
     * overwriting any earlier values.
     */
    @Override
    public void parseFromXml(Session session, XmlResponseElement root) {
        super.parseFromXml(session, root);
        _systemId = root.getIntAttribute("xsys");
        _systemName = root.getAttributeValue("sys");
        _modelTypeId = root.getIntAttribute("xmt");
        _parentId = root.getIntAttribute("xpa");
        _modelId = root.getIntAttribute("xm");
        _communityId = root.getIntAttribute("xcm");
        _modelName = root.getAttributeValue("m");
        _path = root.getAttributeValue("l");
        // The address is built from the same root element rather than from a single attribute.
        _address = new AddressWrapper(root);
        _barcode = root.getAttributeValue("b");
        _attachmentsCnt = root.getIntAttribute("attmcnt");
        _warrantiesCount = root.getIntAttribute("wc");
        _warrantyName = root.getAttributeValue("wn");
        _hasChildren = root.getBoolAttribute("haschd");
        _hasActiveWarranties = root.getBoolAttribute("w");
        _isOffline = root.getBoolAttribute("off");
        _isLocked = root.getBoolAttribute("lock");
        _isRemoved = root.getBoolAttribute("ir");
        // The currency context comes from the response root and is what getCurrencyContext later
        // returns.
        _currencyContext = CurrencyContext.fromResponse(root);

        // Boxed once and reused as the fallback for the two work-order counts and the total life.
        Integer zero = 0;
        _activeWoCnt = root.getIntAttribute("active_wo_cnt", zero);
        _totalWoCnt = root.getIntAttribute("total_wo_cnt", zero);

        // These three fall back to null, so their getters may return null and callers must check
        // before doing arithmetic.
        _reactiveSpend = root.getDecimalAttribute("reactive_spend", null);
        _replacementCost = root.getDecimalAttribute("replacement_cost", null);
        _bookValue = root.getDecimalAttribute("book_value", null);
        _remainingLifeMonths = root.getIntAttribute("remaining_life", -1);
        _totalLifeMonths = root.getIntAttribute("total_life", zero);
        // Reads the attribute as a date into a long, falling back to 0L.
        _dateInService = root.getDateAttribute("date_in_service", 0L);
        _hasInsufficientDataWarning = root.getBoolAttribute("warn_insufficient_data", false);
        _hasReplacementWarning = root.getBoolAttribute("warn_replace", false);

        _isRestricted = root.getBoolAttribute("isRestricted", false);
    }

    @Override
    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    public int getAttachmentsCnt() {
        return _attachmentsCnt;
    }

    public String getBarcode() {
        return _barcode;
    }

    public boolean hasActiveWarranties() {
        return _hasActiveWarranties;
    }

    public String getWarrantyName() {
        return _warrantyName;
    }

    public int getWarrantiesCount() {
        return _warrantiesCount;
    }

    public boolean isLocked() {
        return _isLocked;
    }

    /**
     * Only the locked flag and the address have setters; every other field is set only by a
     * constructor or parseFromXml.
     */
    public void setLocked(boolean locked) {
        this._isLocked = locked;
    }

    public boolean isOffline() {
        return _isOffline;
    }

    public int getModelTypeId() {
        return _modelTypeId;
    }

    public int getParentId() {
        return _parentId;
    }

    public String getPath() {
        return _path;
    }

    public AddressWrapper getAddress() {
        return _address;
    }

    public void setAddress(AddressWrapper addressWrapper) {
        this._address = addressWrapper;
    }

    public int getSystemId() {
        return _systemId;
    }

    public String getSystemName() {
        return _systemName;
    }

    public int getModelId() {
        return _modelId;
    }

    public String getModelName() {
        return _modelName;
    }

    public int getCommunityId() {
        return _communityId;
    }

    /**
     * Converts the model type id through AssetType.fromInt on each call; isUtility and isWorkZone
     * do the same against Utility and Community.
     */
    public boolean isEquipment() {
        return AssetType.Equipment == AssetType.fromInt(_modelTypeId);
    }

    public boolean isUtility() {
        return AssetType.Utility == AssetType.fromInt(_modelTypeId);
    }

    public boolean isWorkZone() {
        return AssetType.Community == AssetType.fromInt(_modelTypeId);
    }

    /**
     * The inverse of the children flag: an asset with no children counts as leaf level.
     */
    public boolean isLeafLevel() {
        return !_hasChildren;
    }

    public boolean isRemoved() {
        return _isRemoved;
    }

    public int getActiveWoCnt() {
        return _activeWoCnt;
    }

    public int getTotalWoCnt() {
        return _totalWoCnt;
    }

    public BigDecimal getReactiveSpend() {
        return _reactiveSpend;
    }

    public BigDecimal getReplacementCost() {
        return _replacementCost;
    }

    public BigDecimal getBookValue() {
        return _bookValue;
    }

    public int getRemainingLifeMonths() {
        return _remainingLifeMonths;
    }

    public int getTotalLifeMonths() {
        return _totalLifeMonths;
    }

    public long getDateInService() {
        return _dateInService;
    }

    public boolean hasInsufficientDataWarning() {
        return _hasInsufficientDataWarning;
    }

    public boolean hasReplacementWarning() {
        return _hasReplacementWarning;
    }

    public boolean isRestricted() {
        return _isRestricted;
    }
}

/*
 * Holds work-order values read from an XML response element or from a parcel, and writes them back
 * with writeToParcel in the same order the parcel constructor reads them. The XML constructor
 * first calls updateFromXml for the scalar values, then turns each "i" child into a
 * WoItemDataHolder carrying an asset, a task and a description. Calling updateFromXml again
 * refreshes the scalar values and leaves the item list as it is. Subclasses add their own fields
 * at the end of the parcel layout and can turn off reading the type and subtype through
 * shouldAcceptWoTypeAndSubType.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.newwo.steps.TaskStep;
import com.mibetro.corrigonet.newwo.steps.WoItemConfig;
import com.mibetro.corrigonet.ui.wo.assignment.AssigneeVacationInfo;
import com.mibetro.corrigonet.ui.wo.assignment.AssignmentCheckResult;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculatedWoValues implements MibetroParcelable, CurrencyContextProvider {
    /**
     * Filled only by the XML or parcel constructor; updateFromXml never touches it.
     */
    private List<WoItemDataHolder> _woItems;
    private WOType _type;
    private int _subTypeId;
    /**
     * The four dates are 0 when the response has no such attribute.
     */
    private long _acknowledgeByDate;
    private long _onSiteByDate;
    private long _dueDate;
    private long _startDate;
    private WorkOrder.PteType _pteType;
    private int _priorityId;
    private String _location;
    private int _locationId;
    private BigDecimal _vendorNte;
    private int _mainAssetId;
    private int _primaryAssigneeId;
    private String _primaryAssigneeDisplayableName;
    private boolean _coveredByWarranty;
    private String _streetAddress;
    private int _specialtyId;
    private String _glAccount;
    private boolean _isNotWarrantor;
    private boolean _isCoiCompliant;
    private boolean _isCoiCompliantExpiringSoon;
    private boolean _isTooManyPendingWos;
    private AssigneeVacationInfo _primaryAssigneeVacationInfo;
    private boolean _isVendorNteChanged;
    private CurrencyContext _currencyContext;
    private int _chargeCodeId;
    private String _additionalWoData;

    /**
     * updateFromXml and shouldAcceptWoTypeAndSubType can be overridden, and the overrides run here
     * inside the base constructor, before any subclass constructor body runs.
     */
    public CalculatedWoValues(XmlResponseElement dataElement, MibetroContext context) {
        updateFromXml(dataElement);

        _woItems = new ArrayList<WoItemDataHolder>();
        // Builds one item holder per "i" child, in document order; no children gives an empty list
        // rather than null.
        for (XmlResponseElement itemElement : dataElement.getChildren("i")) {
            // The item id is negated, so an element with id 12 yields a holder with id -12.
            WoItemDataHolder woItemData = new WoItemDataHolder(new WoItemConfig(false, false), -itemElement.getIntAttribute("id"));

            // The asset and task ids come from "xa" and "xt" on the item element itself, not from
            // the parent element.
            BaseAssetStep.Asset asset = new BaseAssetStep.Asset();
            asset.setServerId(itemElement.getIntAttribute("xa"));
            asset.setDisplayableName(itemElement.getAttributeValue("a"));
            asset.setAssetPath(itemElement.getAttributeValue("l"));
            asset.setModelId(itemElement.getIntAttribute("xm"));
            woItemData.setAsset(asset);

            TaskStep.Task task = new TaskStep.Task();
            task.setServerId(itemElement.getIntAttribute("xt"));
            task.setDisplayableName(itemElement.getAttributeValue("t"));
            woItemData.setTask(task);

            woItemData.setDescription(itemElement.getAttributeValue("c"));

            _woItems.add(woItemData);
        }
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a mismatch shifts every
     * later value.
     */
    public CalculatedWoValues(ParcelReader parcelReader) {
        _acknowledgeByDate = parcelReader.readLong();
        _onSiteByDate = parcelReader.readLong();
        _dueDate = parcelReader.readLong();
        _startDate = parcelReader.readLong();
        _pteType = (WorkOrder.PteType) parcelReader.readSerializable();
        _priorityId = parcelReader.readInt();
        _location = parcelReader.readString();
        _locationId = parcelReader.readInt();
        _vendorNte = (BigDecimal) parcelReader.readSerializable();
        _mainAssetId = parcelReader.readInt();
        _primaryAssigneeId = parcelReader.readInt();
        _primaryAssigneeDisplayableName = parcelReader.readString();
        _coveredByWarranty = parcelReader.readBool();
        _streetAddress = parcelReader.readString();
        _specialtyId = parcelReader.readInt();
        _glAccount = parcelReader.readString();
        _isNotWarrantor = parcelReader.readBool();
        _isCoiCompliant = parcelReader.readBool();
        _isCoiCompliantExpiringSoon = parcelReader.readBool();
        _isTooManyPendingWos = parcelReader.readBool();
        // The type and subtype follow the vacation info here, not in field declaration order, so
        // both methods must keep this sequence.
        _primaryAssigneeVacationInfo = (AssigneeVacationInfo) parcelReader.readMibetroParcelable();
        _type = (WOType) parcelReader.readSerializable();
        _subTypeId = parcelReader.readInt();
        _currencyContext = (CurrencyContext) parcelReader.readSerializable();
        // Restores the items written as a typed list, so the items survive a parcel round trip
        // even though updateFromXml never fills them.
        _woItems = parcelReader.readTypedList();
        // These last three values come after the item list; new fields have to be appended in the
        // same spot in both methods.
        _chargeCodeId = parcelReader.readInt();
        _isVendorNteChanged = parcelReader.readBool();
        _additionalWoData = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        // Subclasses call this first and then append their own fields, so this sequence is a
        // prefix of every subclass layout.
        parcelWriter.writeLong(_acknowledgeByDate);
        parcelWriter.writeLong(_onSiteByDate);
        parcelWriter.writeLong(_dueDate);
        parcelWriter.writeLong(_startDate);
        parcelWriter.writeSerializable(_pteType);
        parcelWriter.writeInt(_priorityId);
        parcelWriter.writeString(_location);
        parcelWriter.writeInt(_locationId);
        parcelWriter.writeSerializable(_vendorNte);
        parcelWriter.writeInt(_mainAssetId);
        parcelWriter.writeInt(_primaryAssigneeId);
        parcelWriter.writeString(_primaryAssigneeDisplayableName);
        parcelWriter.writeBool(_coveredByWarranty);
        parcelWriter.writeString(_streetAddress);
        parcelWriter.writeInt(_specialtyId);
        parcelWriter.writeString(_glAccount);
        parcelWriter.writeBool(_isNotWarrantor);
        parcelWriter.writeBool(_isCoiCompliant);
        parcelWriter.writeBool(_isCoiCompliantExpiringSoon);
        parcelWriter.writeBool(_isTooManyPendingWos);
        parcelWriter.writeMibetroParcelable(_primaryAssigneeVacationInfo);
        parcelWriter.writeSerializable(_type);
        parcelWriter.writeInt(_subTypeId);
        parcelWriter.writeSerializable(_currencyContext);
        parcelWriter.writeTypedList(_woItems);
        parcelWriter.writeInt(_chargeCodeId);
        parcelWriter.writeBool(_isVendorNteChanged);
        parcelWriter.writeString(_additionalWoData);
    }

    /**
     * Overwrites every scalar value from the element; local edits made through the setters are
     * lost.
     */
    public void updateFromXml(XmlResponseElement dataElement){
        _acknowledgeByDate = dataElement.getDateAttribute("ackbd", 0L);
        _onSiteByDate = dataElement.getDateAttribute("osbd", 0L);
        _dueDate = dataElement.getDateAttribute("dd", 0L);
        _startDate = dataElement.getDateAttribute("sd", 0L);
        // The PTE type is looked up from the integer code in the element's "xa" attribute.
        _pteType = WorkOrder.PteType.valueOf(dataElement.getIntAttribute("xa"));
        // These integer and text reads pass no default, unlike the attributes read with one
        // further down.
        _priorityId = dataElement.getIntAttribute("p");
        _location = dataElement.getAttributeValue("l");
        _locationId = dataElement.getIntAttribute("xl");
        _vendorNte = dataElement.getDecimalAttribute("nte");
        _mainAssetId = dataElement.getIntAttribute("xma");
        _primaryAssigneeId = dataElement.getIntAttribute("xe");
        _primaryAssigneeDisplayableName = dataElement.getAttributeValue("e");
        _coveredByWarranty = dataElement.getBoolAttribute("w");
        _streetAddress = dataElement.getAttributeValue("sa");
        _specialtyId = dataElement.getIntAttribute("xsp");
        _glAccount = dataElement.getAttributeValue("gla");
        // The four assignment-check flags default to false when the response omits them.
        _isNotWarrantor = dataElement.getBoolAttribute("ac_war", false);
        _isCoiCompliant = dataElement.getBoolAttribute("ac_coi", false);
        _isCoiCompliantExpiringSoon = dataElement.getBoolAttribute("ac_coinearexp", false);
        _isTooManyPendingWos = dataElement.getBoolAttribute("ac_tmpw", false);

        // When the hook returns false, _type and _subTypeId keep their current values, which are
        // null and 0 right after construction from XML.
        if (shouldAcceptWoTypeAndSubType()) {
            // A missing "t" attribute is read as code 0 before the enum lookup.
            _type = WOType.valueOf(dataElement.getIntAttribute("t", 0));
            _subTypeId = dataElement.getIntAttribute("xu", 0);
        }

        // Vacation info and currency context are both parsed from this same element.
        _primaryAssigneeVacationInfo = AssigneeVacationInfo.parseAssigneeVacationInfoFromXml(dataElement);
        _currencyContext = CurrencyContext.fromResponse(dataElement);
        _chargeCodeId = dataElement.getIntAttribute("chargeCodeId", 0);
        _isVendorNteChanged = dataElement.getBoolAttribute("vendorNteChanged", false);
        _additionalWoData = dataElement.getAttributeValue("additionalWoData");
    }

    public long getAcknowledgeByDate() {
        return _acknowledgeByDate;
    }

    public long getOnSiteByDate() {
        return _onSiteByDate;
    }

    public long getDueDate() {
        return _dueDate;
    }

    public long getStartDate() {
        return _startDate;
    }

    public WorkOrder.PteType getPteType() {
        return _pteType;
    }

    public int getPriorityId() {
        return _priorityId;
    }

    public String getLocationName() {
        return _location;
    }

    public int getLocationId() {
        return _locationId;
    }

    public BigDecimal getVendorNte() {
        return _vendorNte;
    }

    public int getMainAssetId() {
        return _mainAssetId;
    }

    /**
     * Changes the four location-related values together; a later updateFromXml replaces all of
     * them again.
     */
    public void setCustomerLocationRelatedAttrs(int mainAssetId, int locationId, String locationName, String streetAddress){
        _mainAssetId = mainAssetId;
        _locationId = locationId;
        _location = locationName;
        _streetAddress = streetAddress;
    }

    public int getPrimaryAssigneeId() {
        return _primaryAssigneeId;
    }

    public String getPrimaryAssigneeDisplayableName() {
        return _primaryAssigneeDisplayableName;
    }

    public boolean isCoveredByWarranty() {
        return _coveredByWarranty;
    }

    public String getStreetAddress() {
        return _streetAddress;
    }

    public int getSpecialtyId() {
        return _specialtyId;
    }

    public String getGlAccount() {
        return _glAccount;
    }

    /**
     * Builds a new result from six stored values on each call, so editing the returned object does
     * not change this one.
     */
    public AssignmentCheckResult getAssignmentCheckResult(){
        return new AssignmentCheckResult(_isNotWarrantor, _isCoiCompliant, _isCoiCompliantExpiringSoon,
                _isTooManyPendingWos, _primaryAssigneeVacationInfo,_isVendorNteChanged);
    }

    /**
     * Copies five values from the result back into this object.
     */
    public void setAssignmentCheckResult(AssignmentCheckResult assignmentCheckResult){
    	_isNotWarrantor = assignmentCheckResult.isNotWarrantor();
    	_isCoiCompliant = assignmentCheckResult.isCoiCompliant();
    	_isCoiCompliantExpiringSoon = assignmentCheckResult.isCoiCompliantExpiringSoon();
    	_isTooManyPendingWos = assignmentCheckResult.isTooManyPendingWos();
    	_primaryAssigneeVacationInfo = assignmentCheckResult.getAssigneeVacationInfo();
    }

    @Override
    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also show up in what
     * writeToParcel writes.
     */
    public List<WoItemDataHolder> getWoItems() {
        return _woItems;
    }

    public WOType getType() {
        return _type;
    }

    public int getSubTypeId() {
        return _subTypeId;
    }

    public int getChargeCodeId() {
        return _chargeCodeId;
    }

    public String getAdditionalWoData() {
        return _additionalWoData;
    }

    /**
     * Hook read by updateFromXml; this class always accepts the type and subtype.
     */
    public boolean shouldAcceptWoTypeAndSubType() {
        return true;
    }
}

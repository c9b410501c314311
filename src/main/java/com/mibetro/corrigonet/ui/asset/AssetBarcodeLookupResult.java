/*
 * Holds the reply to a barcode lookup, read once from XML response attributes in the constructor,
 * together with the barcode that was sent. The count flag drives two checks: 1 means exactly one
 * asset matched and 0 means none, so a value such as 2 makes both isSingleAsset and isEmpty false.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.jcservice.XmlResponseElement;

public class AssetBarcodeLookupResult {

    private final String _barcode;
    private final int _id;
    private final String _displayableName;
    private String _path;
    private final int _countFlag;
    private boolean _canAddAsEWO;
    private boolean _isValidEquipment;
    private boolean _alreadyExists;
    private boolean _isInWoLocation;

    public AssetBarcodeLookupResult(final String barcode, final XmlResponseElement element) {
        this._barcode = barcode;
        // A missing id reads as 0, a missing "pe" as false and a missing "inwoloc" as true; the
        // other attributes are read without a fallback value.
        this._id = element.getIntAttribute("id", 0);
        this._displayableName = element.getAttributeValue("d");
        this._path = element.getAttributeValue("l");
        this._countFlag = element.getIntAttribute("c");
        this._canAddAsEWO = element.getBoolAttribute("pe", false);
        this._isValidEquipment = element.getBoolAttribute("eiwot");
        this._alreadyExists = element.getBoolAttribute("aewo");
        this._isInWoLocation = element.getBoolAttribute("inwoloc", true);
    }

    public int getId() {
        return _id;
    }

    public String getDisplayableName() {
        return _displayableName;
    }

    public boolean isSingleAsset() {
        return 1 == _countFlag;
    }

    public boolean isEmpty() {
        return 0 == _countFlag;
    }

    public boolean isAlreadyExists() {
        return _alreadyExists;
    }

    public boolean isValidEquipment() {
        return _isValidEquipment;
    }

    public String getBarcode() {
        return _barcode;
    }

    public String getPath() {
        return _path;
    }

    public boolean isInWoLocation() {
        return _isInWoLocation;
    }
}

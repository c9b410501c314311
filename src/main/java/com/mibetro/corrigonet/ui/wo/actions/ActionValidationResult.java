/*
 * Carries the outcome of an asset barcode check, one of three kinds, through the parcel format,
 * and turns it into a dialog title and request attributes. The factory methods fix the asset id
 * per kind: null when offline, 0 when unknown, and the looked-up id on success. Only the success
 * path copies the title and flags from the lookup details. writeToParcel and the parcel
 * constructor must keep the same field order. The check-in/out helpers combine the kind with the
 * in-location flag.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.asset.AssetBarcodeLookupResult;

/**
 * Result of validating a scanned asset barcode on the WO screen.
 */
public class ActionValidationResult implements MibetroParcelable {
    /**
     * Null for offline results, so fillXmlRequest leaves out the asset attribute in that case.
     */
    private final Integer _assetId;
    private final String _assetTitle;
    private final String _barcode;
    private final ResultType _resultType;
    private final boolean _isValidEquipment;
    private final boolean _alreadyExists;
    private final boolean _isInWoLocation;

    public enum ResultType {
        SUCCESS,
        UNKNOWN,
        OFFLINE
    }

    private ActionValidationResult(String barcode, ResultType resultType, Integer assetId, AssetBarcodeLookupResult lookupDetails) {
        _barcode = barcode;
        _resultType = resultType;
        _assetId = assetId;
        // With no lookup details the title is null and every flag is false, so the boolean getters
        // report false for offline and unknown results.
        if (lookupDetails == null) {
            _assetTitle = null;
            _isValidEquipment = false;
            _alreadyExists = false;
            _isInWoLocation = false;
        } else {
            _assetTitle = lookupDetails.getDisplayableName();
            _isValidEquipment = lookupDetails.isValidEquipment();
            _alreadyExists = lookupDetails.isAlreadyExists();
            _isInWoLocation = lookupDetails.isInWoLocation();
        }
    }

    private ActionValidationResult(final ParcelReader in) {
        // Reads fields in exactly the order writeToParcel writes them, so adding a field means
        // changing both methods.
        _assetId = in.readSerializable();
        _assetTitle = in.readString();
        _barcode = in.readString();
        _resultType = in.readSerializable();
        _isValidEquipment = in.readBool();
        _alreadyExists = in.readBool();
        _isInWoLocation = in.readBool();
    }

    public static ActionValidationResult createOfflineResult(String barcode) {
        return new ActionValidationResult(barcode, ResultType.OFFLINE , null, null);
    }

    public static ActionValidationResult createUnknownResult(String barcode) {
        // Unknown results carry asset id 0 rather than null, so fillXmlRequest still sends the xa
        // attribute, with value 0.
        return new ActionValidationResult(barcode, ResultType.UNKNOWN, 0, null);
    }

    public static ActionValidationResult createSuccessResult(AssetBarcodeLookupResult lookupDetails) {
        // Both the barcode and the id come from the lookup details, so they must not be null here.
        return new ActionValidationResult(lookupDetails.getBarcode(), ResultType.SUCCESS, lookupDetails.getId(), lookupDetails);
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeSerializable(_assetId);
        out.writeString(_assetTitle);
        out.writeString(_barcode);
        out.writeSerializable(_resultType);
        out.writeBool(_isValidEquipment);
        out.writeBool(_alreadyExists);
        out.writeBool(_isInWoLocation);
    }

    public LS getDialogTitle(LS actionLS){
        // Each result type picks its own title resource, and only success passes the asset title
        // as an extra argument.
        switch (_resultType) {
            case OFFLINE : return LS.fromResId(2131822378, actionLS);
            case UNKNOWN: return LS.fromResId(2131822380, actionLS);
            case SUCCESS: return LS.fromResId(2131822379, actionLS, _assetTitle);
            // Reached only for a ResultType value that has no case above.
            default: throw new RuntimeException("Unexpected scan action validation result");
        }
    }

    public void fillXmlRequest(XmlRequest rq) {
        // Example: an offline result sends only b, an unknown result sends xa=0 and b, and a
        // success sends the asset id and b.
        if (_assetId!=null) {
            rq.attribute("xa", _assetId.intValue());
        }
        rq.attribute("b", _barcode);
    }

    public Integer getAssetId() {
        return _assetId;
    }

    public String getAssetTitle() {
        return _assetTitle;
    }

    public boolean isSuccess() {
        return _resultType == ResultType.SUCCESS;
    }

    public boolean isBadForCheckInOut() {
        // A successful scan of an asset outside the work order location counts as bad, while
        // unknown and offline results never do.
        return _resultType == ResultType.SUCCESS && !_isInWoLocation;
    }

    public boolean isUncertainForCheckInOut() {
        return _resultType == ResultType.UNKNOWN;
    }

    public boolean isValidEquipment() {
        return _isValidEquipment;
    }

    public boolean isAlreadyExists() {
        return _alreadyExists;
    }
}

/*
 * Message filter that restricts results to a radius around a zip code, sending the zip as "z" and
 * the radius as "l". The radius number is looked up once in the constructor through
 * ProvidersSearchHelper, then parcelled with the zip and the radius kind, so a rebuilt filter
 * sends the same value without another lookup.
 */
package com.mibetro.corrigonet.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.filters.zipcode.FilterByZipCodeDataHolder;
import com.mibetro.corrigonet.ui.filters.zipcode.FilterByZipCodeDataHolder.RadiusKind;
import com.mibetro.corrigonet.ui.wo.assignment.ProvidersSearchHelper;

public class FilterByZipCode implements MessageFilter {
    public static final String ZIP_CODE_XML_ATTRIBUTE = "z";
    public static final String DISTANCE_XML_ATTRIBUTE = "l";

    private final String _zipCode;
    private final int _distance;
    private final RadiusKind _radiusKind;

    public FilterByZipCode(BaseContext context, FilterByZipCodeDataHolder zipCodeDataHolder) {
        _radiusKind = zipCodeDataHolder.getRadiusKind();
        // COUNTRY means no area limit: the zip stays null, the distance stays 0, and toXml writes
        // nothing.
        if (_radiusKind == RadiusKind.COUNTRY) {
            _zipCode = null;
            _distance = 0;
        } else {
            _zipCode = zipCodeDataHolder.getZipCode();
            _distance = ProvidersSearchHelper.getRadiusByDistance(context, zipCodeDataHolder.getRadiusKind());
        }
    }

    /**
     * Reads in writeToParcel's order: zip, distance, kind; the zip is null for COUNTRY.
     */
    private FilterByZipCode(ParcelReader reader) {
        _zipCode = reader.readString();
        _distance = reader.readInt();
        _radiusKind = (RadiusKind) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeString(_zipCode);
        parcelWriter.writeInt(_distance);
        parcelWriter.writeSerializable(_radiusKind);
    }

    @Override
    public void toXml(BaseContext context, XmlRequest out) {
        if (_radiusKind == RadiusKind.COUNTRY) {
            return;
        }
        // Zip and distance always go out together.
        out.attribute(ZIP_CODE_XML_ATTRIBUTE, _zipCode);
        out.attribute(DISTANCE_XML_ATTRIBUTE, _distance);
    }
}

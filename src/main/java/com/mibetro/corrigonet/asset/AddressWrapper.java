/*
 * Carries a postal address with coordinates and a protected flag. It is either parsed from
 * sa-prefixed attributes of a server response or created empty and filled through setters.
 * UpdateAssetAddressMessage writes the same attribute names back, except the full address sa,
 * which is only read.
 */
package com.mibetro.corrigonet.asset;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

import java.io.Serializable;

public class AddressWrapper implements Serializable {
    private String _full;
    private String _street;
    private String _street2;
    private String _city;
    private String _zip;
    private String _state;
    private String _countryCode;
    private double _lat;
    private double _lng;
    private boolean _isProtected;

    public AddressWrapper() {
    }

    /**
     * Missing latitude or longitude attributes become 0, and canShowAddressOnMap treats an address
     * as having no coordinates only when both are 0.
     */
    public AddressWrapper(XmlResponseElement responseElement) {
        _full = responseElement.getAttributeValue("sa");
        _street = responseElement.getAttributeValue("sa_str");
        _street2 = responseElement.getAttributeValue("sa_str2");
        _city = responseElement.getAttributeValue("sa_ci");
        _zip = responseElement.getAttributeValue("sa_z");
        _state = responseElement.getAttributeValue("sa_sta");
        _countryCode = responseElement.getAttributeValue("sa_co");
        _lat = responseElement.getDoubleAttribute("sa_lt", 0);
        _lng = responseElement.getDoubleAttribute("sa_ln", 0);
        _isProtected = responseElement.getBoolAttribute("sa_p");
    }

    public static AddressWrapper createEmpty() {
        return new AddressWrapper();
    }

    /**
     * Copies only latitude, longitude and the protected flag; every text part of the result stays
     * null.
     */
    public static AddressWrapper copyCoords(AddressWrapper adrFrom) {
        AddressWrapper result = new AddressWrapper();
        result.setLat(adrFrom.getLat());
        result.setLng(adrFrom.getLng());
        result.setProtected(adrFrom.isProtected());
        return result;
    }

    public String getFull() {
        return _full;
    }

    public String getCity() {
        return _city;
    }

    public void setCity(String city) {
        _city = city;
    }

    public String getCountryCode() {
        return _countryCode;
    }

    public void setCountryCode(String countryCode) {
        _countryCode = countryCode;
    }

    public double getLat() {
        return _lat;
    }

    public void setLat(double lat) {
        _lat = lat;
    }

    public double getLng() {
        return _lng;
    }

    public void setLng(double lng) {
        _lng = lng;
    }

    public String getState() {
        return _state;
    }

    public void setState(String state) {
        _state = state;
    }

    public String getStreet() {
        return _street;
    }

    public void setStreet(String street) {
        _street = street;
    }

    public String getStreet2() {
        return _street2;
    }

    public void setStreet2(String street2) {
        _street2 = street2;
    }

    public String getZip() {
        return _zip;
    }

    public void setZip(String zip) {
        _zip = zip;
    }

    public boolean isProtected() {
        return _isProtected;
    }

    public void setProtected(boolean aProtected) {
        _isProtected = aProtected;
    }

    /**
     * Only an empty country code is replaced by the workflow's default; a code already set is
     * kept.
     */
    public void ensureCountryNotEmpty(MibetroContext context) {
        if (StringTools.isEmpty(_countryCode)) {
            _countryCode = context.getWorkflowSettings().getDefaultCountryCode();
        }
    }

    public boolean canShowAddressOnMap() {

        // Only street, second street, city, state and zip count as parts; the country code and the
        // full address do not.
        boolean hasAnyPart = !StringTools.isEmpty(_street)
                || !StringTools.isEmpty(_street2)
                || !StringTools.isEmpty(_city)
                || !StringTools.isEmpty(_state)
                || !StringTools.isEmpty(_zip);
        // One nonzero coordinate is enough: lat 0 with lng 18.06 counts as having coordinates.
        boolean hasCoords = getLat() != 0. || getLng() != 0.;

        // An unprotected address is mappable only by its coordinates and a protected one only by
        // its text parts. So a protected address with coordinates but no street, city, state or
        // zip returns false.
        return !isProtected() ? hasCoords : hasAnyPart;
    }
}

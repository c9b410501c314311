/*
 * Describes one price list type choice: a fixed merge flag plus a mutable display label. Outside
 * parceling, instances come only from the two factory methods, one per flag value, each with a
 * resource-based label. setSpecialtyName later rewrites the label in a way that depends on the
 * flag, while equality and hashing rest on the flag alone.
 */
package com.mibetro.corrigonet.ui.filters.pricelisttype;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class PriceListTypeInfo implements Displayable, MibetroParcelable {
    private final boolean _mergePriceLists;
    private LS _uiValue;

    public static PriceListTypeInfo createMergeTemplate() {
        return new PriceListTypeInfo(true, LS.fromResId(2131820889));
    }

    public static PriceListTypeInfo createSpecialtyOnlyTemplate() {
        return new PriceListTypeInfo(false, LS.fromResId(2131821412));
    }

    private PriceListTypeInfo(boolean mergePriceLists, LS uiValue) {
        _mergePriceLists = mergePriceLists;
        _uiValue = uiValue;
    }

    /**
     * Fields are read in the order writeToParcel writes them: the flag first, then the label.
     */
    private PriceListTypeInfo(ParcelReader parcelReader) {
        _mergePriceLists = parcelReader.readBool();
        _uiValue = parcelReader.readSerializable();
    }

    public LS getDisplayableName() {
        return _uiValue;
    }

    /**
     * A merge info gets a resource string formatted with the name, while the specialty-only info
     * shows the name itself. For example, passing X to the specialty-only info makes its label
     * exactly X.
     */
    public void setSpecialtyName(String specialtyName) {
        if (_mergePriceLists) {
            _uiValue = LS.fromResId(2131821411, specialtyName);
        } else {
            _uiValue = LS.fromString(specialtyName);
        }
    }

    public boolean isMergePriceLists() {
        return _mergePriceLists;
    }

    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeBool(_mergePriceLists);
        parcelWriter.writeSerializable(_uiValue);
    }

    /**
     * Labels are ignored, so a renamed info still equals the template with the same flag. A
     * hashCode of 1 for merge and 0 otherwise keeps the equals contract.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PriceListTypeInfo that = (PriceListTypeInfo) o;
        return _mergePriceLists == that._mergePriceLists;
    }

    @Override
    public int hashCode() {
        return (_mergePriceLists ? 1 : 0);
    }
}

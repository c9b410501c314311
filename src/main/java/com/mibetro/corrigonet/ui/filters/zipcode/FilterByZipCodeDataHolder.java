/*
 * Holds a zip code and a radius kind that widens the match from the exact code to local, region or
 * country. The UI changes only the radius kind; the zip code is fixed at construction. State
 * travels only through parcels, and both JSON methods throw. The ZIP_CODE label is stored on the
 * shared enum constant, so it shows the zip code from the most recent constructor call.
 */
package com.mibetro.corrigonet.ui.filters.zipcode;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;

public class FilterByZipCodeDataHolder extends FilterDataHolder {
  private String _zipCode;
  private RadiusKind _radiusKind;

  /**
   * Displayable, so each constant carries its own label. ZIP_CODE starts with an empty label until
   * setZipCode fills it.
   */
  public enum RadiusKind implements Displayable {
    ZIP_CODE(LS.EMPTY_STRING),
    LOCAL(LS.fromResId(2131821327)),
    REGION(LS.fromResId(2131821328)),
    COUNTRY(LS.fromResId(2131821324));

    private LS _displayableName;

    RadiusKind(LS displayableName) {
      _displayableName = displayableName;
    }

    /**
     * Changes a field of the enum constant itself, which every holder in the process shares.
     */
    public static void setZipCode(String zipCode) {
      ZIP_CODE._displayableName = LS.fromString(zipCode);
    }

    @Override
    public LS getDisplayableName() {
      return _displayableName;
    }
  }

  public FilterByZipCodeDataHolder(String zipCode) {
    _zipCode = zipCode;
    RadiusKind.setZipCode(zipCode);
    _radiusKind = RadiusKind.ZIP_CODE;
  }

  /**
   * Reads the radius kind and then the zip code, matching writeToParcel's order after the
   * superclass data.
   */
  public FilterByZipCodeDataHolder(ParcelReader in) {
    super(in);
    _radiusKind = (RadiusKind) in.readSerializable();
    _zipCode = in.readString();
  }

  @Override
  public void writeToParcel(ParcelWriter out) {
    super.writeToParcel(out);
    out.writeSerializable(_radiusKind);
    out.writeString(_zipCode);
  }

  @Override
  public void fillJson(JsonNodeWriter out) {
    // Throws on every call, so this holder cannot be used where UI state is saved as JSON.
    throw new RuntimeException("Json serialization not supported");
  }

  @Override
  public void updateFromJson(JsonNodeParser in) throws UiStateParseException {
    throw new RuntimeException("Json serialization not supported");
  }

  public String getZipCode() {
    return _zipCode;
  }

  public RadiusKind getRadiusKind() {
    return _radiusKind;
  }

  public void setRadiusKind(RadiusKind radiusKind) {
    _radiusKind = radiusKind;
  }

  /**
   * Resets only the radius; the zip code is kept.
   */
  @Override
  public void clear() {
    _radiusKind = RadiusKind.ZIP_CODE;
  }

  @Override
  public boolean isEmpty() {
    // Always false, so the filter counts as active even after clear.
    return false;
  }

}

/*
 * Holds an asset attribute that carries its own localized label and reports itself as fake. It
 * goes through a parcel by writing the base fields first and the label after them.
 */
package com.mibetro.corrigonet.ui;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class FakeAssetTagAttributeDataHolder extends AssetAttributeDataHolder {

  private final LS _label;

  public FakeAssetTagAttributeDataHolder(LS label, String name) {
    super(name);
    _label = label;
  }

  public FakeAssetTagAttributeDataHolder(ParcelReader parcelReader) {
    super(parcelReader);
    // Read after the base fields, matching the write order in writeToParcel.
    _label = (LS) parcelReader.readSerializable();
  }

  public static FakeAssetTagAttributeDataHolder createFakeAssetTagItem(LS label, String assetCustomTagName) {
    return new FakeAssetTagAttributeDataHolder(label, assetCustomTagName);
  }

  @Override
  public void writeToParcel(ParcelWriter cw) {
    super.writeToParcel(cw);
    cw.writeSerializable(_label);
  }

  @Override
  public LS getLabel() {
    return _label;
  }

  @Override
  public boolean isFakeAttribute() {
    return true;
  }
}

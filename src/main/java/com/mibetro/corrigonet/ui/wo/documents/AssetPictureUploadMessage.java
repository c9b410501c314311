/*
 * A picture upload message for assets. It differs from its base only in the tag name "adu" that it
 * reports, and otherwise keeps the base's fields and request attributes.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.serialization.ParcelReader;

public class AssetPictureUploadMessage extends BasePictureUploadMessage {

    public AssetPictureUploadMessage(int pid, String documentName, String documentFileName) {
        super(pid,documentName,documentFileName);
    }

    public AssetPictureUploadMessage(ParcelReader parcelReader) {
        super(parcelReader);
    }


    @Override
    public String getTagName() {
        return "adu";
    }
}

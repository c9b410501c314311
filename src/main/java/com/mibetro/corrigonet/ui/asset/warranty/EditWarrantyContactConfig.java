/*
 * Parcelable settings for the contact-edit wizard, fixed at construction: the request code the
 * result is returned under and the edit mode.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;

public class EditWarrantyContactConfig implements EditWarrantyContactWizard.Config {
    private final int _requestCode;
    private final BaseEditContactActivity.Mode _mode;

    public EditWarrantyContactConfig(int requestCode, BaseEditContactActivity.Mode mode) {
        _requestCode = requestCode;
        _mode = mode;
    }

    private EditWarrantyContactConfig(ParcelReader parcelReader) {
        _requestCode = parcelReader.readInt();
        // Mode is stored through Java serialization. The read order, int then serializable, must
        // match writeToParcel, or the fields would be read from the wrong place in the parcel.
        _mode = (BaseEditContactActivity.Mode)parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter destParcel) {
        destParcel.writeInt(_requestCode);
        destParcel.writeSerializable(_mode);
    }

    @Override
    public int getRequestCode() {
        return _requestCode;
    }

    @Override
    public BaseEditContactActivity.Mode getMode() {
        return _mode;
    }
}

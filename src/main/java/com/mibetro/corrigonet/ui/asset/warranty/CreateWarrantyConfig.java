/*
 * Wizard config holding only the class given as the source activity or model. It stores that class
 * in a parcel as a Serializable.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class CreateWarrantyConfig implements CreateWarrantyWizard.Config {

    private final Class<?> _sourceActivityClass;

    public CreateWarrantyConfig(Class<?> sourceActivityClass) {
        _sourceActivityClass = sourceActivityClass;
    }

    /**
     * Counterpart of writeToParcel; reads back the single class value.
     */
    private CreateWarrantyConfig(ParcelReader source) {
        _sourceActivityClass = (Class<?>) source.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter destination) {
        destination.writeSerializable(_sourceActivityClass);
    }

    @Override
    public Class<?> getSourceActivityOrModelClass() {
        return _sourceActivityClass;
    }
}

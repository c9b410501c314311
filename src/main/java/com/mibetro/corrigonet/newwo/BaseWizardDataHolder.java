/*
 * Holds one wizard configuration object for subclasses, writes it to a parcel and reads it back,
 * and lets setConfig replace it.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

/**
 * Base wizard data holding the wizard configuration
 */
public abstract class BaseWizardDataHolder<WizardConfigT extends MibetroParcelable> implements MibetroParcelable {
    private WizardConfigT _config;

    /**
     * Copies only the reference, so both holders share one config object; a later setConfig on
     * either one leaves the other unchanged.
     */
    public BaseWizardDataHolder(BaseWizardDataHolder<WizardConfigT> copyFrom) {
        _config = copyFrom._config;
    }

    public BaseWizardDataHolder(WizardConfigT config) {
        _config = config;
    }

    @SuppressWarnings("unchecked")
    public BaseWizardDataHolder(ParcelReader in) {
        _config = in.<WizardConfigT>readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeMibetroParcelable(_config);
    }

    public WizardConfigT getConfig() {
        return _config;
    }

    public void setConfig(WizardConfigT config) {
        this._config = config;
    }
}

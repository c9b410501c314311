/*
 * Gives the five address field labels for countries in group 0, each as a localized string from a
 * fixed resource id; EditAssetAddressActivity picks it at index 0 of _labelsProviders.
 */
package com.mibetro.corrigonet.ui.address;

import com.mibetro.common.localization.LS;

public class Group0LabelsProvider implements AddressLabelsProvider {
    @Override
    public LS getStrLabel() {
        return LS.fromResId(2131820563);
    }

    @Override
    public LS getStr2Label() {
        return LS.fromResId(2131820564);
    }

    @Override
    public LS getCityLabel() {
        return LS.fromResId(2131820561);
    }

    @Override
    public LS getStateLabel() {
        return LS.fromResId(2131820562);
    }

    @Override
    public LS getZipLabel() {
        return LS.fromResId(2131820565);
    }
}

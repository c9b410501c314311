/*
 * Gives the street, second street, city, state and zip labels for countries in group 1, each as a
 * localized string from a fixed resource id, used through _labelsProviders index 1.
 */
package com.mibetro.corrigonet.ui.address;

import com.mibetro.common.localization.LS;

public class Group1LabelsProvider implements AddressLabelsProvider {
    @Override
    public LS getStrLabel() {
        return LS.fromResId(2131820568);
    }

    @Override
    public LS getStr2Label() {
        return LS.fromResId(2131820569);
    }

    @Override
    public LS getCityLabel() {
        return LS.fromResId(2131820566);
    }

    @Override
    public LS getStateLabel() {
        return LS.fromResId(2131820567);
    }

    @Override
    public LS getZipLabel() {
        return LS.fromResId(2131820570);
    }
}

/*
 * Gives the five address field labels for countries in group 2 as localized strings from fixed
 * resource ids; EditAssetAddressActivity selects it when Country.getGroupId() returns 2.
 */
package com.mibetro.corrigonet.ui.address;

import com.mibetro.common.localization.LS;

public class Group2LabelsProvider implements AddressLabelsProvider {
    @Override
    public LS getStrLabel() {
        return LS.fromResId(2131820573);
    }

    @Override
    public LS getStr2Label() {
        return LS.fromResId(2131820574);
    }

    @Override
    public LS getCityLabel() {
        return LS.fromResId(2131820571);
    }

    @Override
    public LS getStateLabel() {
        return LS.fromResId(2131820572);
    }

    @Override
    public LS getZipLabel() {
        return LS.fromResId(2131820575);
    }
}

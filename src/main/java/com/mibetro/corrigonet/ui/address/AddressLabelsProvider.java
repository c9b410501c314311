/*
 * Supplies the LS labels for an address's Str, Str2, city, state and zip fields.
 */
package com.mibetro.corrigonet.ui.address;

import com.mibetro.common.localization.LS;

public interface AddressLabelsProvider
{
    LS getStrLabel();

    LS getStr2Label();

    LS getCityLabel();

    LS getStateLabel();

    LS getZipLabel();
}

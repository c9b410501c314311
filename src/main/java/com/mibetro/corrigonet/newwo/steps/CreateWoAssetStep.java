/*
 * Sets up the asset step for work order items: it keeps the shared BaseAssetStep behaviour, with
 * its own screen title, no info hint text, and work zone switching turned off.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;

public class CreateWoAssetStep extends BaseAssetStep<WoItemDataHolder> {
    public CreateWoAssetStep() {
    }

    public CreateWoAssetStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public LS getScreenTitle() {
        return LS.fromResId(2131820935);
    }

    @Override
    public LS getInfoHintText() {
        return null;
    }

    @Override
    public boolean isSwitchWorkZoneAllowed() {
        return false;
    }
}

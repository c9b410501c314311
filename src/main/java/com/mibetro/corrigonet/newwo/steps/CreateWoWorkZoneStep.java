/*
 * Binds the work zone list step to work order data; all its behaviour comes from BaseWorkZoneStep.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.newwo.WoDataHolder;

public class CreateWoWorkZoneStep extends BaseWorkZoneStep<WoDataHolder> {
    public CreateWoWorkZoneStep() {
    }

    private CreateWoWorkZoneStep(ParcelReader reader) {
        super(reader);
    }
}

/*
 * Opens the details screen for a stored work order as a delegated UI action. It holds only the
 * order's storage id, which it writes to a parcel so the action can be recreated before showUI
 * runs.
 */
package com.mibetro.corrigonet.ui.wo;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;

public final class ShowWoDetailsAction extends SimpleDelegatedUIAction<MibetroUiContext> {

    private final StorageId _woId;

    public ShowWoDetailsAction(StorageId woId) {
        _woId = woId;
    }

    public ShowWoDetailsAction(ParcelReader in) {
        super(in);
        // Must mirror writeToParcel: base state first, then the id as a Serializable.
        _woId = (StorageId) in.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeSerializable(_woId);
    }

    @Override
    public void showUI(final MibetroUiContext context) {
        WoDetailsActivity.show(context, _woId);
    }
    
}

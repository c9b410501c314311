/*
 * Background LOAD task that sends an AssetBarcodeLookupMessage online and returns its parsed
 * result; subclasses supply the handling of that result. The one-argument constructor passes a
 * null work order id, so no work order attribute goes into the request.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class AssetBarcodeLookupTask<ActivityT extends MibetroUiContext> extends MibetroAsyncTask<ActivityT, AssetBarcodeLookupResult> {

    private final String TAG = AssetBarcodeLookupTask.class.getSimpleName();
    protected final String _barcode;
    protected final StorageId _woId;

    public AssetBarcodeLookupTask(final String barcode, final StorageId woId) {
        super(AsyncTaskKind.LOAD);
        this._barcode = barcode;
        this._woId = woId;
    }

    public AssetBarcodeLookupTask(final String barcode) {
        this(barcode, null);
    }

    @Override
    public AssetBarcodeLookupResult makeBackgroundJob() throws Exception {
        final AssetBarcodeLookupMessage lookupMessage = new AssetBarcodeLookupMessage(_barcode, _woId);
        getContext().getMessageManager().sendMessageOnline(lookupMessage);
        return lookupMessage.getLookupResult();
    }
}

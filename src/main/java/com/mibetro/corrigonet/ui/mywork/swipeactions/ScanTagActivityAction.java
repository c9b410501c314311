/*
 * Starts a bar-code scan through the ScanAssetTagHandler supplied at construction. The handler is
 * carried through parcels so the action still has it after being rebuilt.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.ui.asset.ScanAssetTagHandler;

public class ScanTagActivityAction extends SimpleActivityAction<MibetroUiContext> {

    private final ScanAssetTagHandler _scanTagHandler;

    public ScanTagActivityAction(ScanAssetTagHandler scanTagHandler) {
        super();
        _scanTagHandler = scanTagHandler;
    }

    /**
     * Reads the handler after the base state, mirroring writeToParcel, which writes it after
     * super; both orders must change together.
     */
    public ScanTagActivityAction(ParcelReader reader) {
        super(reader);
        _scanTagHandler = (ScanAssetTagHandler) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter w) {
        super.writeToParcel(w);
        w.writeMibetroParcelable(_scanTagHandler);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        _scanTagHandler.scanBarCode(context);
    }
}

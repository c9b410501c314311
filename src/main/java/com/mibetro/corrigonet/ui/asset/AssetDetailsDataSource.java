/*
 * Data source that loads one asset by id: loadDataImpl derives a holder from the old one, sends an
 * AssetDetailsMessage online and stores the parsed AssetDetails in it. The asset id is parceled
 * after the base state and read back in the same order by the private constructor.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.corrigonet.ui.wo.AssetDetails;

public class AssetDetailsDataSource extends AbstractDataSource<AssetDetailsDataHolder> {

    private final int _assetId;

    public AssetDetailsDataSource(final int assetId) {
        // The base class is configured with ReLoadAfterRestore for how its loaded state is
        // persisted.
        super(PersistIsLoadedState.ReLoadAfterRestore);
        this._assetId = assetId;
    }

    private  AssetDetailsDataSource(final ParcelReader in) {
        super(in);
        _assetId = in.readInt();
    }

    @Override
    public void writeToParcel(final ParcelWriter out) {
        super.writeToParcel(out);
        out.writeInt(_assetId);
    }


    @Override
    public AssetDetailsDataHolder loadDataImpl(final AssetDetailsDataHolder oldDataHolder, final boolean affectByNoCache, final DataSourceLoadingContext context) throws Exception {
        final AssetDetailsDataHolder result = createDataHolder(oldDataHolder);
        final AssetDetailsMessage detailsMessage = new AssetDetailsMessage(_assetId);
        context.sendMessageOnline(detailsMessage);
        // Reads the details right after the online send returns; they are null if no response was
        // handled.
        result.setAsset(detailsMessage.getAssetDetails());
        return result;
    }

    @Override
    public AssetDetailsDataHolder createEmptyDataHolder() {
        return new AssetDetailsDataHolder();
    }

    /**
     * Request tagged "asset" that sends the asset id and, after base response handling, parses the
     * reply into a new AssetDetails using the current session.
     */
    public static class AssetDetailsMessage extends BaseSingleMessage {

        private final int _assetId;
        private AssetDetails _assetDetails;

        public AssetDetailsMessage(final int assetId) {
            _assetId = assetId;
        }

        @Override
        public void fillRequest(final XmlRequest ioXmlRequest) throws MissingLocalObjectException {
            ioXmlRequest.attribute("id", _assetId);
        }

        @Override
        public void handleResponse(final XmlResponseElement element) throws MissingLocalObjectException {
            super.handleResponse(element);

            this._assetDetails = new AssetDetails();
            this._assetDetails.parseFromXml(getContext().getSession(), element);
        }

        public AssetDetails getAssetDetails() {
            return _assetDetails;
        }

        @Override
        public String getTagName() {
            return "asset";
        }
    }
}

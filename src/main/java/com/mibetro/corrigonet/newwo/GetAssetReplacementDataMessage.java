/*
 * Builds a "get_replace_state" request with one asset tag per given id and collects, from the
 * response, the ids of assets flagged with warn_replace. getAssetReplacementData pairs the
 * requested ids with those flagged ids. For example, requesting 5 and 7 when only 7 comes back
 * flagged yields [5, 7] and [7].
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

import java.util.ArrayList;
import java.util.List;

public class GetAssetReplacementDataMessage extends BaseSingleMessage {
    /**
     * Stays null until handleResponse runs, so getAssetReplacementData called earlier passes null.
     */
    private List<Integer> _replacementAssetIds;

    private final List<Integer> _assetIds;

    public GetAssetReplacementDataMessage(List<Integer> assetIds) {
        _assetIds = assetIds;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // Sends the ids in list order; an empty list sends a request with no asset tags.
        for(Integer assetId : _assetIds){
            request.startTag("asset");
            request.attribute("id", assetId.intValue());
            request.endTag("asset");
        }
    }

    @Override
    public void handleResponse(XmlResponseElement data) throws MissingLocalObjectException {
        super.handleResponse(data);
        _replacementAssetIds = new ArrayList<Integer>();
        // Children not named "asset" are skipped, and flagged ids are taken from the response
        // rather than checked against the requested list.
        for (XmlResponseElement assetElement : data.getChildren()){
            if("asset".equals(assetElement.getName())){
                if((assetElement.getBoolAttribute("warn_replace"))){
                    _replacementAssetIds.add(assetElement.getIntAttribute("id"));
                }
            }
        }
    }

    public AssetReplacementData getAssetReplacementData(){
        return new AssetReplacementData(_assetIds, _replacementAssetIds);
    }

    @Override
    public String getTagName() {
        return "get_replace_state";
    }
}

/*
 * Sends the draft work order in a WoDataHolder as a request for calculated values and parses the
 * response into a CalculatedWoValues. getCalculatedWoValues returns null before handleResponse
 * runs.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

public class CalculateNewWoValuesMessage extends BaseSingleMessage {
    private CalculatedWoValues _calculatedWoValues;
    private final WoDataHolder _woData;
    private final boolean _preserveUserInput;

    public CalculateNewWoValuesMessage(WoDataHolder woData) {
        this(woData, false);
    }

    public CalculateNewWoValuesMessage(WoDataHolder woData, boolean preserveUserInput) {
        _woData = woData;
        _preserveUserInput = preserveUserInput;
    }

    @Override
    public void fillRequest(XmlRequest xw) throws MissingLocalObjectException {
        xw.attribute("xu", _woData.getType().getServerId());
        xw.attribute("xcm", _woData.getCommunityId());
        // Assignment and priority are sent only when the caller asked to preserve user input, and
        // each only when set: a null assignment or a priority id of 0 or less is left out.
        if (_preserveUserInput) {
            if (_woData.getAssignment() != null) {
                xw.attribute("xe", _woData.getAssignment().getServerId());
            }
            if (_woData.getPriorityId() > 0) {
                xw.attribute("p", _woData.getPriorityId());
            }
        }
        xw.attribute("ac", 1);
        if (_woData.hasCustomer()) {
            xw.attribute("lid", _woData.getCustomerLocation().getServerId());
            xw.attribute("xcspu", _woData.getCustomerLocation().getLocationAssetId());
        }
        // A template id above 0 is sent with its root asset only while no items have been added;
        // with template id 7 and two items, the two items go out as i tags and the template is not
        // sent.
        if ((_woData.getWorkTemplateId() > 0) && (_woData.getWoItems().size() == 0)) {
            xw.attribute("asset_id", _woData.getWorkTemplateRootAsset().getServerId());
            xw.attribute("template_id", _woData.getWorkTemplateId());
        } else {
            for (WoItemDataHolder item : _woData.getWoItems()) {
                xw.startTag("i");
                xw.attribute("xa", item.getAssetId());
                xw.attribute("xm", item.getAsset().getModelId());
                xw.attribute("xt", item.getTask().getServerId());
                xw.endTag("i");
            }
        }
        // Sent in every request, whichever branch above ran.
        xw.attribute("additionalWoData", _woData.getAdditionalWoData());
    }

    @Override
    public void handleResponse(XmlResponseElement xResponse) throws MissingLocalObjectException {
        super.handleResponse(xResponse);
        _calculatedWoValues = new CalculatedWoValues(xResponse, getContext());
    }

    public CalculatedWoValues getCalculatedWoValues() {
        return _calculatedWoValues;
    }

    @Override
    public String getTagName() {
        return "wcdv";
    }
}

/*
 * Fetches one community's settings from the server as a queued offline message tagged "cms" and
 * saves the reply through the WorkOrderManager. Only the community id is kept and parcelled, so
 * the message can be stored and sent later.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class CommunitySettingsMessage extends BaseOfflineMessage {

    private final int _communityId;

    public CommunitySettingsMessage(int communityId) {
        _communityId = communityId;
    }

    /**
     * Reads the community id after the base class's data, matching writeToParcel.
     */
    private CommunitySettingsMessage(ParcelReader parcelReader) {
        super(parcelReader);
        _communityId = parcelReader.readInt();
    }

    @Override
    public void fillRequest(com.mibetro.common.jcservice.XmlRequest request) throws MissingLocalObjectException {
        request.attribute("id", _communityId);
    }

    @Override
    public void handleResponse(com.mibetro.common.jcservice.XmlResponseElement xmlResponseElement) throws MissingLocalObjectException {
        super.handleResponse(xmlResponseElement);
        // A fresh settings object is built for each reply, so any attribute the reply leaves out
        // gets its default value rather than a previously saved one.
        CommunityLevelSettings communityLevelSettings = new CommunityLevelSettings();
        communityLevelSettings.updateFromXml(xmlResponseElement);
        getContext().getWorkOrderManager().saveCommunitySettings(communityLevelSettings);
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeInt(_communityId);
    }

    @Override
    public String getTagName() {
        return "cms";
    }
}

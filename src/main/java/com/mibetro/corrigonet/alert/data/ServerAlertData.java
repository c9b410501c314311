/*
 * Holds one alert's fields, decoded either from a push message's data map or from an XML response
 * element. Both constructors fill the same final fields, and the getters return them unchanged.
 * The two sources use different keys, and they find the work order id in different ways.
 */
package com.mibetro.corrigonet.alert.data;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.alert.FcmDataReader;
import com.mibetro.corrigonet.jcservice.Session;

import mibetro.enterprise.database.orm.table.state.ActorType;

public class ServerAlertData {
    private final String _alertText;
    private final int _alertId;
    private final String _displayableName;
    private final int _serverId;
    private final int _alertReasonId;
    private final boolean _isAssignedToCurrentUser;
    private final ActorType _actorType;
    private final int _woServerId;

    /**
     * Reads each field by its push-data key; here the work order id comes straight from the wo_id
     * entry instead of being derived.
     */
    public ServerAlertData(FcmDataReader fcmDataReader, Session session) {
        _alertText = fcmDataReader.getStringValue("alert");
        _alertId = fcmDataReader.getIntValue("id");
        _alertReasonId = fcmDataReader.getIntValue("type");
        _serverId = fcmDataReader.getIntValue("parent_id");
        _displayableName = fcmDataReader.getStringValue("disp_name");
        _actorType = ActorType.fromInt(fcmDataReader.getIntValue("actor_type"));
        _isAssignedToCurrentUser = fcmDataReader.getBooleanValue("assigned");
        _woServerId = fcmDataReader.getIntValue("wo_id");
    }

    public ServerAlertData(XmlResponseElement responseElement, Session session) {
        _alertId = responseElement.getIntAttribute("id");
        _alertReasonId = responseElement.getIntAttribute("xat");
        _isAssignedToCurrentUser = responseElement.getBoolAttribute("a");
        // A missing pid attribute yields 0, while the other integer attributes here use the
        // overload without a default.
        _serverId = responseElement.getIntAttribute("pid", 0);
        _displayableName = responseElement.getAttributeValue("d");
        _actorType = ActorType.fromInt(responseElement.getIntAttribute("xpat"));
        // A proposal alert reads the work order id from xw, or 0 if absent; any other actor type
        // reuses the parent id, so a work order alert with pid 512 gets 512. This line must follow
        // the pid and xpat reads because it uses both.
        _woServerId = _actorType == ActorType.PROPOSAL ? responseElement.getIntAttribute("xw", 0) : _serverId;

        // The alert text comes from the element's text content, not from an attribute.
        _alertText = responseElement.nextText();
    }

    public ActorType getActorType() {
        return _actorType;
    }

    public int getAlertId() {
        return _alertId;
    }

    public int getAlertReasonId() {
        return _alertReasonId;
    }

    public String getAlertText() {
        return _alertText;
    }

    public String getDisplayableName() {
        return _displayableName;
    }

    public boolean isAssignedToCurrentUser() {
        return _isAssignedToCurrentUser;
    }

    public int getServerId() {
        return _serverId;
    }

    public int getWoServerId() {
        return _woServerId;
    }
}

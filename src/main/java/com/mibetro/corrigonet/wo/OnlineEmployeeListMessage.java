/*
 * Specializes the generic online list message for Tech items by passing "el", Tech.class and "e"
 * to the superclass. It also stores the team id, team name and specialty id read from the list
 * element.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.SimpleOnlineListMessage;

public class OnlineEmployeeListMessage extends SimpleOnlineListMessage<Tech> {
    private String _teamDisplayableName;
    private int _teamId;
    private int _specialtyId;

    public OnlineEmployeeListMessage() {
        super("el", Tech.class, "e");
    }

    /**
     * Reads the "xt", "td" and "xsp" attributes; until this runs, the getters return the field
     * defaults of 0 for the ids and null for the name.
     */
    public void handleCustomResponseAttributes(XmlResponseElement e) {
        _teamId = e.getIntAttribute("xt");
        _teamDisplayableName = e.getAttributeValue("td");
        _specialtyId = e.getIntAttribute("xsp");
    }

    public int getTeamId() {
        return _teamId;
    }

    public String getTeamDisplayableName() {
        return _teamDisplayableName;
    }

    public int getSpecialtyId() {
        return _specialtyId;
    }
}

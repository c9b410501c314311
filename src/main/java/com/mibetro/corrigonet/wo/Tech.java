/*
 * An Assignee that adds a count, read from the "c" attribute and appended to the parcel after the
 * superclass fields. Its provider type is always EMPLOYEE.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class Tech extends Assignee {
    private int _count;

    public Tech() {
    }

    /**
     * Reads the count after super(reader), the same position writeToParcel writes it.
     */
    public Tech(ParcelReader reader) {
        super(reader);
        _count = reader.readInt();
    }

    /**
     * createEmptyTech below builds an identical object: server id 0, the given name and a count of
     * 0.
     */
    public static Tech createUnassignedTech(String displayableName) {
        Tech tech = new Tech();
        tech.setServerId(0);
        tech.setDisplayableName(displayableName);
        return tech;
    }

    public static Tech createEmptyTech(String displayableName) {
        Tech tech = new Tech();
        tech.setServerId(0);
        tech.setDisplayableName(displayableName);
        return tech;
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement e) {
        super.parseFromXml(session, e);
        _count = e.getIntAttribute("c");
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_count);
    }

    public int getCount() {
        return _count;
    }

    @Override
    public ProviderType getProviderType() {
        return ProviderType.EMPLOYEE;
    }
}

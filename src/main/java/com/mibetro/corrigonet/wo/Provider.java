/*
 * Extends Assignee with a count, connected and warranty flags, and an email, each read from XML or
 * a parcel after the superclass fields. writeToParcel mirrors the parcel layout: superclass fields
 * first, then count, connected, warranty and email. getProviderType derives the provider kind from
 * the assignment state and the connected flag.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class Provider extends Assignee {
    private boolean _isConnected;
    private boolean _isWarranty;
    private int _count;
    private String _email;


    public Provider() {
    }

    public Provider(ParcelReader reader) {
        super(reader);
        _count = reader.readInt();
        _isConnected = reader.readBool();
        _isWarranty = reader.readBool();
        _email = reader.readString();
    }

    /**
     * Builds a provider with server id 0 and the given name. All other fields keep their defaults:
     * count 0, both flags false and email null.
     */
    public static Provider createUnassignedProvider(String displayableName) {
        Provider warrantyProvider = new Provider();
        warrantyProvider.setServerId(0);
        warrantyProvider.setDisplayableName(displayableName);
        return warrantyProvider;
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement e) {
        super.parseFromXml(session, e);
        _count = e.getIntAttribute("wc");
        _isConnected = e.getBoolAttribute("c");
        _isWarranty = e.getBoolAttribute("w");
        _email = e.getAttributeValue("e");
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_count);
        writer.writeBool(_isConnected);
        writer.writeBool(_isWarranty);
        writer.writeString(_email);
    }

    @Override
    public ProviderType getProviderType() {
        // When isAssigned is false the type is EMPLOYEE whatever _isConnected holds. Otherwise a
        // connected provider gives CONNECTED_PROVIDER and an unconnected one gives
        // DISCONNECTED_PROVIDER.
        if (!isAssigned()) {
            return ProviderType.EMPLOYEE;
        }
        return _isConnected ? ProviderType.CONNECTED_PROVIDER : ProviderType.DISCONNECTED_PROVIDER;
    }

    public int getCount() {
        return _count;
    }
}

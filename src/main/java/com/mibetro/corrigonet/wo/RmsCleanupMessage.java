/*
 * An offline message with tag "dc" that carries a cleanup type string and a server id, sent as the
 * request attributes "t" and "id". The TYPE_ constants are the type values defined here. When
 * parceled, the base message fields come first, followed by the type and then the id.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class RmsCleanupMessage extends BaseOfflineMessage {

    public static final String TYPE_ASSET = "asset";
    public static final String TYPE_ASSET_MODEL = "assetModel";
    public static final String TYPE_WORK_PLAN = "p";
    public static final String TYPE_WO_DETAILS = "w";
    public static final String TYPE_COMMUNITY = "c";

    private final int _serverId;
    private final String _type;

    /**
     * Reads the type string before the server id, the same order writeToParcel writes them after
     * the base fields.
     */
    public RmsCleanupMessage(ParcelReader reader) {
        super(reader);
        _type = reader.readString();
        _serverId = reader.readInt();
    }

    public RmsCleanupMessage(String type, int ownerId) {
        _serverId = ownerId;
        _type = type;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("id", _serverId);
        request.attribute("t", _type);
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeString(_type);
        writer.writeInt(_serverId);
    }

    @Override
    public String getTagName() {
        return "dc";
    }
}

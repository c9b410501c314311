/*
 * Queues one piece of a chunked binary upload and turns it into an XML request element tagged
 * "uc". The parcel constructor and writeToParcel read and write the same fields in the same order,
 * after the base class's dependency attribute. fillRequest marks the piece with the sequence id,
 * its 1-based position and the raw bytes as binary payload.
 */
package com.mibetro.common.messages.chunks;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class ChunkMessage extends BaseOfflineMessage {

    /**
     * Shared by every piece of one upload, so the server can group them.
     */
    private final String _sequenceId;
    /**
     * Zero-based position of this piece within the sequence.
     */
    private final int _index;
    private final byte[] _chunk;

    public ChunkMessage(ParcelReader reader) {
        super(reader);
        _sequenceId = reader.readString();
        _index = reader.readInt();
        // Read order must match writeToParcel: sequence id, index, then chunk bytes.
        _chunk = (byte[]) reader.readSerializable();
    }

    public ChunkMessage(DependencyAttribute dependencyAttribute, String sequenceId, int index, byte[] chunk) {
        super(dependencyAttribute);
        _sequenceId = sequenceId;
        _index = index;
        _chunk = chunk;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("sid", _sequenceId);
        // The index is sent 1-based. For example, index 0 is sent as n=1 and index 2 as n=3.
        request.attribute("n", _index + 1);
        // Only the first piece (index 0) also carries r=1.
        if (_index == 0) {
            request.attribute("r", "1");
        }
        request.setBinary(_chunk);
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeString(_sequenceId);
        out.writeInt(_index);
        out.writeSerializable(_chunk);
    }

    @Override
    public String getTagName() {
        return "uc";
    }
}

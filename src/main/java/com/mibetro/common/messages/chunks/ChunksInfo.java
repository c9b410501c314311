/*
 * Holds the piece count and sequence id of a chunked upload and writes them as "sid" and "ssz"
 * attributes onto a request.
 */
package com.mibetro.common.messages.chunks;

import com.mibetro.common.jcservice.XmlRequest;

import java.io.Serializable;

public class ChunksInfo implements Serializable {
    private final int _chunksCount;
    private final String _sequenceId;

    public ChunksInfo(int chunksCount, String sequenceId) {
        _chunksCount = chunksCount;
        _sequenceId = sequenceId;
    }

    public void fillRequest7x(XmlRequest request) {
        request.attribute("sid", _sequenceId);
        request.attribute("ssz", _chunksCount);
    }

}

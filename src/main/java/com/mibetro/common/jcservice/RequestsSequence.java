/*
 * Pairs each sequence with its id from XmlRequest and with the point at which its counter
 * advances.
 */
package com.mibetro.common.jcservice;

/**
 * Request number sequences. A sequenced request carries "z" + sequence id on its root tag.
 * The offline queue and the poll keep their number until a response arrives, so a request resent
 * after an offline error repeats its number and the server can answer it from its stored reply.
 */
public enum RequestsSequence {
    NoSequence(XmlRequest.NO_SEQUENCE_ID, false),
    /**
     * true means the counter advances only when a response arrives, which is what makes a resent
     * request repeat its number.
     */
    OfflineQueue(XmlRequest.OFFLINE_MESSAGES_SEQUENCE_ID, true),
    PollService(XmlRequest.ALERT_MESSAGES_SEQUENCE_ID, true),
    /**
     * NoSequence and OnlineMessages advance without waiting for a response.
     */
    OnlineMessages(XmlRequest.ONLINE_MESSAGES_SEQUENCE_ID, false);

    private final int _sequenceId;
    private final boolean _incrementOnlyAfterResponse;

    RequestsSequence(int sequenceId, boolean incrementOnlyAfterResponse) {
        _sequenceId = sequenceId;
        _incrementOnlyAfterResponse = incrementOnlyAfterResponse;
    }

    public int getSequenceId() {
        return _sequenceId;
    }

    public boolean isIncrementOnlyAfterResponse() {
        return _incrementOnlyAfterResponse;
    }
}

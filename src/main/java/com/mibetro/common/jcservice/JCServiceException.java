/*
 * Unchecked service failure that can carry a queue Message, attached after construction through
 * the setter and null until then.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.queue.Message;

@SuppressWarnings({"UnusedDeclaration", "Serial"})
public class JCServiceException extends RuntimeException {

    public JCServiceException(String detailMessage) {
        super(detailMessage);
    }

    public JCServiceException(Exception cause) {
        super(cause);
    }

    private Message _message;

    public Message getMibetroMessage() {
        return _message;
    }

    public void setMibetroMessage(Message mes) {
        _message = mes;
    }
}

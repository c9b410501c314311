/*
 * Contract for sending one message immediately rather than queuing it, reporting server, login,
 * offline and missing-object failures as checked exceptions.
 */
package com.mibetro.common.queue;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;

public interface MessageSender {

    void sendMessageOnline(final Message httpMessage) throws ServerFailureException, LoginFailureException, OfflineException, MissingLocalObjectException;

}

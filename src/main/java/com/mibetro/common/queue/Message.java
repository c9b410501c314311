package com.mibetro.common.queue;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.queue.ServerFailureException;

/**
 * Generic Message interface
 */
public interface Message {

    /**
     * @param context MibetroContext object
     */
    void setContext(MibetroContext context);

    /**
     * @return XML request of this message
     */
    XmlRequest getRequest() throws MissingLocalObjectException;

    /**
     * Implemented just for logging purposes
     *
     * @return XML presentation of this object
     */
    String getXmlForLogging();


    /**
     * Handles the response of the message.
     *
     * @param xmlResponse XML response from server
     * @throws com.mibetro.corrigonet.queue.ServerFailureException Occured of specified error during message processing on server
     */
    void handleResponse(XmlResponseElement xmlResponse) throws ServerFailureException, MissingLocalObjectException;

    /**
     * The method will be called if the request for the message has failed.
     *
     * @param serverFailureException Server failure exception
     * @param response response element of the failed message
     */
    void handleError(ServerFailureException serverFailureException, XmlResponseElement response);

    /**
     * The method will be called if the request for the message has successfully finished
     * and there is a binary response from the server.
     *
     * @param binaries Binary response
     */
    void setBinaryResponse(byte [] binaries);

    /**
     * Returns the DependencyAttribute or null if there is no dependency.
     *
     * @return {@link com.mibetro.common.queue.dependency.DependencyAttribute}
     */
    DependencyAttribute getDependencyAttribute();

    /**
     * Returns description of exception if the request for message has failed
     *
     * @param serverFailureException serverFailureException if there was one or null
     * @return user-readable error message or EMPTY_STRING
     * @see #handleError
     */
    LS getErrorDescription(ServerFailureException serverFailureException);

    /**
     * @return true if sequence numbers must not be used for this message
     */
    boolean prohibitSequenceNumbers();
}

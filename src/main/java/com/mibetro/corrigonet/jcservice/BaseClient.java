package com.mibetro.corrigonet.jcservice;

import android.content.Context;

import com.mibetro.common.jcservice.Http;
import com.mibetro.common.jcservice.JCServiceException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.RequestsSequence;
import com.mibetro.common.jcservice.ServerResponseWrapper;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.jcservice.XsCode;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.queue.ServerFailureException;

/**
 * Holds one Http transport per client, set to the service URL given at construction. Subclasses
 * decide how a request is sequenced and whether it may go out offline.
 */
public abstract class BaseClient {
    protected final MibetroContext _context;
    protected final Http _transport;
    protected final Context _appContext;

    public BaseClient(MibetroContext context, String serviceUrl) {
        _context = context;
        _transport = new Http(_context.getAndroidContext());
        _appContext = context.getAndroidContext();
        _transport.setServiceUrl(serviceUrl);
    }

    /**
     * Returns null for success, out-of-sync content and redirect, so callers must check for null.
     * Every other code comes back as an exception object that is returned, not thrown.
     */
    public static ServerFailureException parseMessageXsCode(XmlResponseElement response) throws JCServiceException {
        final XsCode xsCode = response.getXsResult();
        //Not error codes:
        // Success, content out of sync, redirect
        if (xsCode == XsCode.SUCCESS || xsCode == XsCode.SUCCESS_CONTENT_OUT_OF_SYNC || xsCode == XsCode.REDIRECT)
            return null;

        //Error codes
        return new ServerFailureException(xsCode, response);
    }

    public static OfflineException createDefaultOfflineException() {
        return new OfflineException();
    }

    /**
     * This overload goes straight to the transport. It skips both the offline check and the
     * redirect handling of sendRedirectAwareRequest.
     */
    public ServerResponseWrapper sendRequest(XmlRequest xmlRequest) throws OfflineException {
        return _transport.sendRequest(xmlRequest);
    }

    /*
     * Sends the request and returns the LoginManagementResult.
     * The method will (transparently for the caller) handle one redirect response.
     * A second consecutive REDIRECT means the redirect did not succeed, so the request is stopped
     * with a LoginFailureException.
    */
    public LoginManagementResult sendRedirectAwareRequest(XmlRequest request)
            throws OfflineException, ServerFailureException, LoginFailureException
    {
        throwIfKnownOffline();

        // first, send with no sequence
        RequestsSequence requestsSequence = RequestsSequence.NoSequence;
        // Both attempts use NoSequence and pass false for cannotSendOffline.
        ServerResponseWrapper response = sendRequest(request, requestsSequence, false /*cannotSendOffline*/);
        LoginManagementResult result = new LoginManagementResult(response);

        // If it was a redirect, let's try once more
        if (result.getXmlResponse().getXsResult() == XsCode.REDIRECT)
        {
            // The redirect target is read from the "u" attribute of the response and given to the
            // shared transport.
            String redirectUrl = result.getXmlResponse().getAttributeValue("u");
            // set the new URL for transport
            _transport.setRedirectUrl(redirectUrl);

            // The same request object is sent a second time, so it must be safe to send twice.
            response = sendRequest(request, requestsSequence, false /*cannotSendOffline*/);
            result = new LoginManagementResult(response);

            // 2-nd consecutive redirect - there is some problem, don't go any further
            if (result.getXmlResponse().getXsResult() == XsCode.REDIRECT)
                throw new LoginFailureException(LoginErrorType.INFINITE_REDIRECT);
        }

        // Any code other than a second redirect, including error codes, is returned unchanged for
        // the caller to inspect.
        return result;
    }

    public void throwIfKnownOffline() throws OfflineException
    {
        if (isKnownOffline())
        {
            throw createDefaultOfflineException();
        }
    }

    public abstract ServerResponseWrapper sendRequest(XmlRequest xmlRequest, RequestsSequence requestsSequence, boolean cannotSendOffline) throws OfflineException, LoginFailureException, ServerFailureException;

    public String resolveRelativeUrl(final String relativeUrl)
    {
        return _transport.resolveRelativeUrl(relativeUrl);
    }

    private boolean isKnownOffline()
    {
        // Offline state is never known in advance
        return false;
    }
}

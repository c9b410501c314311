/*
 * Sends account-level requests straight to the server: a company lookup on each of a list of noc
 * servers, a password reset request and a query for the last remote wipe date. Each method builds
 * one XmlRequest tag with company and user or version attributes and sends it through the
 * inherited sendRedirectAwareRequest. The response's xlr attribute then decides between a result
 * and a failure. The company lookup sets the transport's service url before each request, and that
 * url stays set on the shared transport after the method returns.
 */
package com.mibetro.corrigonet.jcservice;

import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.RequestsSequence;
import com.mibetro.common.jcservice.ServerResponseWrapper;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.queue.ServerFailureException;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StandaloneClient extends BaseClient {
    private static final String TAG = "StandaloneClient";

    public StandaloneClient(MibetroContext appContext, String authTokenData) {
        super(appContext, authTokenData);
    }

    /**
     * Sends the request directly; the sequence and the flag are ignored.
     *
     * @param xmlRequest request that should be sent
     * @throws OfflineException rethrow of the exception thrown by {@link #sendRequest(XmlRequest)}
     */
    @Override
    public ServerResponseWrapper sendRequest(XmlRequest xmlRequest, RequestsSequence ignored, boolean ignoredBool)
            throws OfflineException {

        return sendRequest(xmlRequest);
    }

    /**
     * Asks each noc server for the company details.
     *
     * @return one Server per noc server, in the same order
     */
    public List<Server> getServersByCompany(String company, List<NocServer> nocServers) {
        // Lookups run one after another, and an empty list gives an empty result. A server that
        // fails with OfflineException, ServerFailureException or LoginFailureException yields an
        // offline entry instead of ending the loop, because getServerByCompany catches those
        // exceptions itself.
        List<Server> result = new ArrayList<>();
        for (NocServer nocServer : nocServers) {
            result.add(getServerByCompany(nocServer, company));
        }

        return result;
    }

    private Server getServerByCompany(NocServer nocServer, String company) {
        // Switch the url to lookup on the appropriate noc server url
        _transport.setServiceUrl(nocServer.getUrl());
        Server result;

        // The request carries the company code and this app's version name as reported to the
        // server; pl is always sent as the constant 6.
        XmlRequest xmlRequest = new XmlRequest();
        xmlRequest.startTag("dsc");
        xmlRequest.attribute("c", company);
        xmlRequest.attribute("b", Tools.getVersionNameForServer(_appContext));
        xmlRequest.attribute("pl", 6);
        xmlRequest.endTag("dsc");

        try {
            XmlResponseElement xmlResponse = sendRedirectAwareRequest(xmlRequest).getXmlResponse();
            // A response without an xlr attribute reads as -1 before it is mapped to a code.
            LoginFailureException.XlrCode xlrCode =
                    LoginFailureException.XlrCode.fromServerValue(xmlResponse.getIntAttribute("xlr", -1));

            // Only Success and CompanyUnknown get their own results. Every other code, including
            // whatever -1 maps to, is treated as offline, just like the exceptions below.
            if (xlrCode == LoginFailureException.XlrCode.Success) {
                result = Server.createLoginSuccess(nocServer, xmlResponse.getAttributeValue("u"),
                        xmlResponse.getAttributeValue("b"), xmlResponse.getAttributeValue("ssoRootUrl"));
            } else if (xlrCode == LoginFailureException.XlrCode.CompanyUnknown) {
                result = Server.createCompanyUnknown(nocServer);
            } else {
                result = Server.createOffline(nocServer);
            }
        } catch (OfflineException e) {
            Timber.e(e, "NOC Server offline: %s", nocServer.getUrl());
            result = Server.createOffline(nocServer);
        } catch (ServerFailureException | LoginFailureException e) {
            // Same as above for error and offline
            Timber.e(e, "Error when processing server request: %s", nocServer.getUrl());
            result = Server.createOffline(nocServer);
        }
        return result;
    }

    public void requestResetPassword(String company, String userName)
            throws ServerFailureException, OfflineException, LoginFailureException {
        final XmlRequest xmlRequest = new XmlRequest();
        xmlRequest.startTag("rpsw");
        xmlRequest.attribute("u", userName);
        xmlRequest.attribute("c", company);
        xmlRequest.endTag("rpsw");

        // The returned result is discarded; success means returning without an exception.
        sendRequestWithXlrCheck(xmlRequest);
    }

    private LoginManagementResult sendRequestWithXlrCheck(XmlRequest xmlRequest)
            throws ServerFailureException, OfflineException, LoginFailureException {
        // Any positive xlr is thrown as a LoginFailureException carrying the mapped code, for
        // example xlr 3 throws while xlr 0 returns normally. Zero, negative values and a missing
        // attribute (read as -1) pass, and the result is returned unchanged.
        LoginManagementResult result = sendRedirectAwareRequest(xmlRequest);
        final XmlResponseElement response = result.getXmlResponse();
        int xlrValue = response.getIntAttribute("xlr", -1);
        if (xlrValue > 0) {
            throw new LoginFailureException(LoginFailureException.XlrCode.fromServerValue(xlrValue));
        }
        return result;
    }

    public long getLastRemoteWipeDate(String company, String userName) throws ServerFailureException, OfflineException,
            LoginFailureException {
        final XmlRequest request = new XmlRequest();
        request.startTag("wipe");
        request.attribute("u", userName);
        request.attribute("c", company);
        request.endTag("wipe");

        // Unlike requestResetPassword, no xlr check is done here, so an error code in the response
        // does not throw.
        final LoginManagementResult result = sendRedirectAwareRequest(request);
        // A response without lwdu gives 0.
        long lastWipeDateUtc = result.getXmlResponse().getUtcDateAttribute("lwdu", 0L);

        return lastWipeDateUtc;
    }
}

/*
 * Sends XML requests to the service through the inherited transport, holding one lock per request,
 * stamping them with per-sequence numbers, and handling a LOGIN_FAILED result by logging in once
 * more with the stored credentials and repeating the request. Login builds an "l" request from
 * whichever credential form is present. It rejects a server whose "b" version fails the 9x check
 * or, on re-login, whose "bm" version is above the last successful one, and otherwise parses the
 * response into a Session. The Session and the logged-in flag are shared state: reLogin reads
 * them, and onSaveState and onRestoreState copy them to and from ApplicationState. Queued Messages
 * go through sendMessage, which attaches the message to any service error before rethrowing it.
 */
package com.mibetro.corrigonet.jcservice;

import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.jcservice.Http;
import com.mibetro.common.jcservice.JCServiceException;
import com.mibetro.common.jcservice.LoginParams;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.RequestNumberManager;
import com.mibetro.common.jcservice.RequestsSequence;
import com.mibetro.common.jcservice.ServerResponseWrapper;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.queue.Message;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.push.FcmInstanceIdManager;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.ui.login.LoginMode;
import com.mibetro.corrigonet.ui.login.UserAgreement;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion;

import java.util.List;

import timber.log.Timber;

public class Client extends BaseClient {

    /**
     * Held around every send and login so that sequence numbering, cookie clearing and session
     * replacement for one request do not interleave with another; Java monitors are reentrant, so
     * the nested sendRequest, reLogin and loginImpl calls made while it is held do not block.
     */
    private final Object _requestLock = new Object();

    /**
     * Replaced on each successful login and on restore; reLogin reads its credentials, so it must
     * be set before a LOGIN_FAILED response can be retried.
     */
    private Session _session;
    /**
     * Set true only after a successful loginImpl or restored from saved state; markNotLoggedIn
     * clears it.
     */
    private boolean _isLoggedIn = false;

    private static final String TAG = "Client";

    public Client(final MibetroContext context, final String serviceUrl) {
        super(context, serviceUrl);
    }

    /**
     * True only for non-null info that reports the network as available and connected or
     * connecting.
     */
    private static boolean isGoodConnection(final NetworkInfo netInfo) {
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnectedOrConnecting();
    }

    /**
     * Uses a fresh Http that is not tied to this client's transport or cookies and sends a minimal
     * "ts" request; any exception gives false, and a send that returns normally gives true without
     * the response being examined.
     */
    public static boolean checkServerConnectivity(final MibetroContext context, final String serviceUrl) {
        final Http http = new Http(context.getAndroidContext());
        http.setServiceUrl(serviceUrl.trim());
        try {
            final XmlRequest request = new XmlRequest();
            request.startTag("ts");
            request.attribute("test", "test");
            request.endTag("ts");
            http.sendRequest(request);
        } catch (final Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Allows one re-login attempt when the server answers LOGIN_FAILED.
     */
    public ServerResponseWrapper sendRequest(final XmlRequest request, final RequestsSequence requestsSequence) throws OfflineException, LoginFailureException, ServerFailureException {
        return sendRequest(request, requestsSequence, true);
    }

    @Override
    public ServerResponseWrapper sendRequest(final XmlRequest request, final RequestsSequence requestsSequence, final boolean reLoginAllowed) throws OfflineException, LoginFailureException, ServerFailureException {
        // Fails before taking the lock when the base client already knows it is offline.
        throwIfKnownOffline();

        synchronized (_requestLock) {
            // Stays null for NoSequence, so neither increment below runs for unsequenced requests.
            RequestNumberManager currentRsnManager = null;
            if (requestsSequence != RequestsSequence.NoSequence) {
                currentRsnManager = new RequestNumberManager(requestsSequence, _context);
                request.setSequenceNumber(requestsSequence, currentRsnManager.getSequenceNumber().getValue());
                // In this mode the number is used up before sending, so it advances even if the
                // send then throws.
                if (!requestsSequence.isIncrementOnlyAfterResponse()) {
                    currentRsnManager.incrementSequenceNumber();
                }
            }
            final ServerResponseWrapper serverResponseWrapper = sendRequest(request);
            // The null check keeps NoSequence from being incremented, whatever its flag says.
            if (requestsSequence.isIncrementOnlyAfterResponse() && currentRsnManager != null) {
                currentRsnManager.incrementSequenceNumber();
            }

            final XmlResponseElement response = serverResponseWrapper.xmlResponse;

            if (response.getXsResult() == XsCode.LOGIN_FAILED) {
                if (reLoginAllowed) {
                    reLogin();
                    // Retries the same request object with reLoginAllowed false, so a second
                    // LOGIN_FAILED falls through to the error path instead of recursing again;
                    // with a sequence, the request is stamped again with the now-current number.
                    return sendRequest(request, requestsSequence, false);
                }

                // xlr is optional, hence we don't use required attribute here
                final int xlrFromServer = response.getIntAttribute("xlr", LoginFailureException.XlrCode.UnknownCode.getXlr());
                // A missing attribute gives -1, and an unlisted value such as 3 has no matching
                // constant; both become UnknownCode.
                final LoginFailureException.XlrCode xlr = LoginFailureException.XlrCode.fromServerValue(xlrFromServer);
                // Cleared before throwing, so the flag and the cookies no longer reflect the
                // failed session.
                markNotLoggedIn();
                if (xlr == LoginFailureException.XlrCode.LegalAgreementRequired) {
                    // The "uadoc" children are parsed into UserAgreement objects that the
                    // exception carries and exposes through getUserAgreements.
                    throw new LoginFailureException(response.parseList(_context.getSession(), "uadoc", UserAgreement.class));
                }
                throw new LoginFailureException(xlr);
            }

            // Returns null when the response carries no other failure code, otherwise the
            // exception to throw.
            final ServerFailureException e = parseMessageXsCode(response);

            if (e != null)
                throw e;

            return serverResponseWrapper;
        }
    }

    /**
     * Messages that forbid sequence numbers are sent with NoSequence, and all others with the
     * caller's default sequence. The binary response is stored before handleResponse is given the
     * XML. A ServerFailureException gets the message's dependency attribute and its own error
     * description, goes to handleError and is rethrown; any other JCServiceException gets the
     * message attached and is rethrown.
     */
    public void sendMessage(final Message message, final RequestsSequence defaultRequestsSequence) throws ServerFailureException, LoginFailureException, OfflineException, MissingLocalObjectException {
        try {
            message.setContext(_context);
            final RequestsSequence requestsSequence = message.prohibitSequenceNumbers() ?
                    RequestsSequence.NoSequence
                    : defaultRequestsSequence;
            final ServerResponseWrapper serverResponseWrapper = sendRequest(message.getRequest(), requestsSequence);
            message.setBinaryResponse(serverResponseWrapper.binaryResponse);
            message.handleResponse(serverResponseWrapper.xmlResponse);
        } catch (final ServerFailureException e) {
            // pass dependency attribute of the message
            e.setMessageDependencyAttribute(message.getDependencyAttribute());
            // pass client-formed error description
            e.setClientDefinedErrorDescription(message.getErrorDescription(e));
            message.handleError(e, e.getResponse());
            throw e;
        } catch (final JCServiceException e) {
            e.setMibetroMessage(message);
            throw e;
        }
    }

    /**
     * Logs in with the account set as current user and sends any extra params; unlike reLogin, it
     * does not send a push token update.
     */
    public LoginManagementResult login(final Credentials credentials, @Nullable final List<LoginParams> params) throws OfflineException, LoginFailureException {
        return loginImpl(credentials, params, true);
    }

    /**
     * Logs in again with the credentials saved in the current session, with no extra params and
     * with setAsCurrentUser false so the "bm" upgrade check applies, then sends a push token
     * update message. A LoginFailureException also marks the client as not logged in before it is
     * rethrown.
     */
    private void reLogin() throws LoginFailureException, OfflineException, ServerFailureException {
        try {
            loginImpl(_session.getCredentials(), null, false);
            FcmInstanceIdManager.sendUpdatePushTokenMessage(_context);
        } catch (final LoginFailureException e) {
            markNotLoggedIn();
            throw e;
        }
    }

    /**
     * Null credentials raise IllegalArgumentException. Cookies are cleared first, so the login
     * request starts without the previous session's cookies.
     */
    private LoginManagementResult loginImpl(final Credentials credentials, @Nullable List<LoginParams> params, boolean setAsCurrentUser) throws OfflineException, LoginFailureException {
        if (credentials == null)
            throw new IllegalArgumentException("Credentials are empty");

        LoginManagementResult loginResult;

        synchronized (_requestLock) {
            try {
                _transport.clearCookies();
                XmlRequest xmlRequest = buildLoginRequest(credentials, credentials.getDeviceId(), params, setAsCurrentUser);
                loginResult = sendRedirectAwareRequest(xmlRequest);
                final ServerVersion bVersion = loginResult.getXmlResponse().getServerVersionAttribute("b");
                final ServerVersion bmVersion = loginResult.getXmlResponse().getServerVersionAttribute("bm");
                // An outdated "b" version aborts before any session state changes.
                if (!ServerVersionHelper.isServer9x(bVersion)) {
                    throw new LoginFailureException(LoginErrorType.SERVER_VERSION_IS_OUTDATED);
                }

                // Only on re-login: a "bm" that compares greater than this stored version yields
                // SERVER_VERSION_UPDATED, which isResetDatabaseNeeded reports as true.
                final ServerVersion previousSuccessfulVersion = _context.getPrefManager().getLastSuccessfulServerVersion();
                // Detect server version upgrade on re-login
                if (!setAsCurrentUser && bmVersion != null && bmVersion.compareTo(previousSuccessfulVersion) > 0) {
                    Timber.d("Server version upgrade detected: min = " + bmVersion + " previous = " + previousSuccessfulVersion);
                    throw new LoginFailureException(LoginErrorType.SERVER_VERSION_UPDATED);
                }

                // Session, login mode and flag change only after both version checks pass, so a
                // rejected login leaves the previous session in place.
                this._session = parseSessionFromLoginResponse(loginResult.getXmlResponse(), credentials);
                updateLoginModeInPrefs(credentials);
                this._isLoggedIn = true;

            } catch (final ServerFailureException e) {
                // Any ServerFailureException during login becomes UNKNOWN after the cause is
                // logged; other runtime exceptions, such as NumberFormatException from session
                // parsing, propagate unchanged.
                Timber.e(e, "Login Request problem");
                throw new LoginFailureException(LoginErrorType.UNKNOWN); }
        }
        return loginResult;
    }

    private void updateLoginModeInPrefs(final Credentials credentials) {
        final LoginMode loginMode = credentials.getLoginMode();
        // A login mode of UNKNOWN is treated as impossible at this point and raises
        // AssertionError.
        if (loginMode == LoginMode.UNKNOWN)
            throw new AssertionError();
        _context.getPrefManager().setLoginMode(loginMode);
    }

    /**
     * "id" and "db" go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException. The stored credentials come from copySetLoginResult using the
     * server's "u", "d" and SSO token attributes, and reLogin reuses them later. Only "cs" and
     * "locale" children are read; if either repeats, the later one overwrites the earlier values.
     */
    private Session parseSessionFromLoginResponse(final XmlResponseElement response, final Credentials credentials) {
        final Session session = new Session();
        session.setUserId(Integer.parseInt(response.getAttributeValue("id")));
        session.setDatabaseId(Integer.parseInt(response.getAttributeValue("db")));
        session.setCompanyName(response.getAttributeValue("companyName"));
        session.setUserDisplayName(response.getAttributeValue("n"));
        session.setCredentials(credentials.copySetLoginResult(
                response.getAttributeValue("u"),
                response.getAttributeValue("d"),
                response.getAttributeValue("ssoRefreshToken"),
                response.getAttributeValue("ssoLogoutToken")));
        session.setServerVersion(response.getServerVersionAttribute("b"));
        session.setMinServerVersion(response.getServerVersionAttribute("bm"));
        session.setDocSecureDownloadEnabled(response.getBoolAttribute("isSecureDownloadEnabled", false));

        for (final XmlResponseElement child : response.getChildren()) {
            if ("cs".equals(child.getName()))
                parseSettings(child, session);
            else if ("locale".equals(child.getName()))
                parseLocale(child, session);
        }

        return session;
    }

    /**
     * Attributes read with a fallback ("nte", "ssoLoginOnly", "pwdml", "pwdreq", "es", "tcm") are
     * optional, while "puttl", "cwottl", "pi" and "edlc" are read without one. An "nte" child sets
     * the multi-currency limits in addition to the single "nte" value, and the last such child
     * wins.
     */
    public void parseSettings(final XmlResponseElement settingsElement, final Session session) {
        session.setModules(settingsElement.getAttributeValue("ma"));
        session.setPermissions(settingsElement.getAttributeValue("up"));
        session.setNteLimit(settingsElement.getDecimalAttribute("nte", null));
        session.setWoUpdateTimeout(settingsElement.getIntAttribute("puttl"));
        session.setWoExpOnComplete(settingsElement.getIntAttribute("cwottl"));
        session.setPollInterval(settingsElement.getIntAttribute("pi"));
        session.setUserDefaultLaborCodeId(settingsElement.getIntAttribute("edlc"));
        session.setSsoLoginOnly(settingsElement.getBoolAttribute("ssoLoginOnly", false));
        session.setPwdMinLength(settingsElement.getIntAttribute("pwdml", 0));
        session.setPwdPolicy(settingsElement.getIntBinaryMaskAttribute("pwdreq", 0));
        session.setEnhancedSecurity(settingsElement.getBoolAttribute("es", false));
        session.setTimeCardMode(settingsElement.getIntAttribute("tcm", 0));

        for (final XmlResponseElement child : settingsElement.getChildren()) {
            if ("nte".equals(child.getName())) {
                session.setNteLimits(CurrencyContext.parseMultiCurrencyValue(child));
            }
        }
    }

    /**
     * The locale data is built from the whole element; each "cur" child replaces the currency
     * locale, so the last one wins, and with no "cur" child setCurrencyLocale is never called.
     */
    private void parseLocale(final XmlResponseElement localeElement, final Session session) {
        final LoginLocaleData loginLocaleData = new LoginLocaleData(localeElement);
        session.setLoginLocaleData(loginLocaleData);
        for (final XmlResponseElement child : localeElement.getChildren()) {
            if ("cur".equals(child.getName())) {
                final CurrencyLocale currencyLocale = new CurrencyLocale(child);
                session.setCurrencyLocale(currencyLocale);
            }
        }
    }

    /**
     * Credential forms are checked in order: username and password, then SSO login token with
     * secret value, then SSO refresh token. The first one present is used, and the SSO forms send
     * empty "u" and "p"; when none is present, a RuntimeException is thrown. Locale ids are sent
     * only when positive, so 0 leaves out "all" or "afl". "h" carries setAsCurrentUser, and each
     * LoginParams adds its attributes before the tag closes.
     */
    private XmlRequest buildLoginRequest(final Credentials creds, final String deviceId, final List<LoginParams> params, boolean setAsCurrentUser) {
        final XmlRequest request = new XmlRequest();
        request.startTag("l");
        request.attribute("c", creds.getCompany());
        if (creds.hasUsernameAndPassword()) {
            request.attribute("u", creds.getUsername());
            request.attribute("p", creds.getPassword());
        } else if (creds.hasSsoLoginTokenAndSecretValue()) {
            request.attribute("ssoLoginToken", creds.getSsoLoginToken());
            request.attribute("ssoLoginSecretValue", creds.getSsoLoginSecretValue());
            request.attribute("u", "");
            request.attribute("p", "");
        } else if (creds.hasSsoRefreshToken()) {
            request.attribute("ssoRefreshToken", creds.getSsoRefreshToken());
            request.attribute("u", "");
            request.attribute("p", "");
        } else {
            throw new RuntimeException("No valid credentials to log in");
        }

        request.attribute("d", StringTools.stringOrEmpty(deviceId));
        int languageLocaleId = _context.getPrefManager().getLanguageLocaleId();
        if (languageLocaleId > 0)
            request.attribute("all", languageLocaleId);
        int formatLocaleId = _context.getPrefManager().getFormatLocaleId();
        if (formatLocaleId > 0)
            request.attribute("afl", formatLocaleId);
        request.attribute("b", Tools.getVersionNameForServer(_appContext));
        request.attribute("pl", 6);
        request.attribute("h", setAsCurrentUser);
        request.attribute("di", Tools.getDeviceInfoForServerLog(_appContext));

        // Null for re-login, which sends no extra params.
        if (params != null) {
            for (LoginParams param : params)
                param.fillRequest(request);
        }

        request.endTag("l");
        request.endDocument();
        // Names every attribute that may carry a password or SSO secret.
        request.setSecuredAttributes("p", "ssoLoginToken", "ssoLoginSecretValue", "ssoRefreshToken");
        return request;
    }

    /**
     * Sends "lo" with s="0". The flag and cookies are cleared after a normal send or a
     * LoginFailureException; any other exception leaves them as they were.
     */
    public void logout() throws ServerFailureException, OfflineException, LoginFailureException {
        final XmlRequest request = new XmlRequest();
        request.startTag("lo");
        request.attribute("s", "0");
        request.endTag("lo");
        request.endDocument();

        try {
            sendRedirectAwareRequest(request);
            markNotLoggedIn();
        } catch (final LoginFailureException e) {
            markNotLoggedIn();
            throw e;
        }
    }

    /**
     * Keeps _session, so its credentials stay available to a later reLogin.
     */
    public void markNotLoggedIn() {
        _isLoggedIn = false;
        _transport.clearCookies();
    }

    public boolean isLoggedIn() {
        return _isLoggedIn;
    }

    public Session getSession() {
        return _session;
    }

    public void setSession(final Session session) {
        _session = session;
    }

    /**
     * _session is dereferenced directly, so it must be set before saving.
     */
    public void onSaveState(final ApplicationState state) {
        _session.onSaveState(state);
        _transport.onSaveState(state);
        state.setLoggedIn(_isLoggedIn);
    }

    /**
     * Always builds a fresh Session filled from the state, then restores the transport and the
     * flag in the same order onSaveState writes them.
     */
    public void onRestoreState(final ApplicationState state) {
        _session = new Session();
        _session.onRestoreState(state);
        _transport.onRestoreState(state);
        _isLoggedIn = state.isLoggedIn();
    }

    public void sendPushToken(final String pushToken) throws ServerFailureException, LoginFailureException, OfflineException {
        synchronized (_requestLock) {
            final XmlRequest request = new XmlRequest();
            request.startTag("rpna");
            request.attribute("pa", "android://" + pushToken);
            request.endTag("rpna");
            sendRequest(request);
        }
    }

}

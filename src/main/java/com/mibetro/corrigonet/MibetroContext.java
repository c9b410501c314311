/*
 * Declares the application-wide services a caller can reach through one object: managers for
 * alerts, work orders, time cards, static data, failure codes, settings and messages, the database
 * helper, the session and client, and the login, logout and reset operations. It extends
 * BackgroundContext, so any implementation must satisfy that contract as well. Login and
 * post-login steps report failure through checked exceptions that callers must handle.
 */
package com.mibetro.corrigonet;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BackgroundContext;
import com.mibetro.common.failurecode.FailureCodesManager;
import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.jcservice.LoginParams;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.queue.IMessageManager;
import com.mibetro.common.services.BaseScheduledBackgroundService;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.common.ui.asynctask.TaskProgressDisplay;
import com.mibetro.common.ui.lifecycle.LifeCycleActivitiesHelper;
import com.mibetro.corrigonet.alert.AlertManager;
import com.mibetro.corrigonet.jcservice.Client;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.jcservice.LoginManagementResult;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.jcservice.StandaloneClient;
import com.mibetro.corrigonet.push.FcmInstanceIdManager;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.timecard.TimeCardManager;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;

import java.util.List;
import java.util.Locale;

public interface MibetroContext extends BackgroundContext {

    AlertManager getAlertManager();

    long getDbDateCreateStamp();

    /**
     * The session is read here and replaced through setSession; the interface stores nothing
     * itself.
     */
    Session getSession();

    void setSession(Session session);

    Locale getFormatLocale();

    long convertToServerTime(long serverTime);

    FailureCodesManager getFailureCodesManager();

    BaseScheduledBackgroundService getAlertPollService();

    CommonPersistenceHelper getDBHelper();

    IMessageManager getMessageManager();

    StaticDataManager getStaticData();

    TimeCardManager getTimeCardManager();

    void setServerUtcTimeOffsetMilliseconds(long serverUtcTimeOffsetMilliseconds);

    /**
     * Returns a LoginManagementResult on success and reports failure by one of three checked
     * exceptions: ServerFailureException, LoginFailureException or OfflineException.
     */
    LoginManagementResult login(Credentials credentials, List<LoginParams> loginParams, TaskProgressDisplay progressDisplay) throws ServerFailureException, LoginFailureException, OfflineException;

    /**
     * Unlike postLoginInit, declares no checked exceptions.
     */
    void initUserData(Session session, TaskProgressDisplay progressDisplay);

    /**
     * Besides the three login exceptions it may throw MissingLocalObjectException; the boolean
     * flag marks a call made from the test login after SSO.
     */
    void postLoginInit(Session session, TaskProgressDisplay progressDisplay, boolean isCalledFromTestLoginAfterSSO) throws ServerFailureException,
            LoginFailureException, OfflineException, MissingLocalObjectException;

    boolean isLoggingEnabled();

    void clearPasswordsTokensSecretValues();

    void clearApplicationState();

    Client getClient();

    WorkOrderManager getWorkOrderManager();

    /**
     * logoutFromUI declares checked exceptions, while logout below declares none, so only logout
     * can be called where those exceptions cannot be handled.
     */
    void logoutFromUI() throws ServerFailureException, OfflineException, MissingLocalObjectException;

    void logout();

    void clearSelectedEntryPointUrl();

    UserSettingsManager getUserSettingsManager();

    void resetDatabase();

    FcmInstanceIdManager getInstanceIdManager();

    StandaloneClient getStandaloneClientInstance(String baseUrl);

    LifeCycleActivitiesHelper getLifeCycleActivitiesHelper();

    void saveLastCredentialsToPrefs(Credentials credentials);

    Credentials tryRestoreLastCredentialsFromPrefs();

}

package com.mibetro.common.core;

import android.content.Context;

import com.mibetro.common.crypt.KeyManager;
import com.mibetro.common.failurecode.FailureCodesManager;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.IMessageManager;
import com.mibetro.common.security.SecurityRepository;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.common.ui.state.UiStateManager;
import com.mibetro.corrigonet.alert.AlertManager;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.Formatter;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.timecard.TimeCardManager;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;

import java.io.Serializable;

/**
 * App-wide context giving Android access and the shared managers to both UI and background code.
 */
public interface BaseContext {

    Context getAndroidContext();

    FailureCodesManager getFailureCodesManager();

    /**
     * User (technician) asked to send the log
     *
     * @return if the log even should be wrapped
     */
    boolean isSendLogAllowed();

    /** Read static data from server and store it in DB or cache. */
    void refreshStaticDataCache();

    /**
     * Return string from localized strings.xml resource (LS.java)
     *
     * @param ls string enum (from LS.java)
     * @return string from strings.xml
     */
    String getString(LS ls);

    /**
     * Return string from localized strings.xml resource
     *
     * @param resourceId string enum (from R.string.*)
     * @param args       parameters to format the resource
     * @return string from strings.xml
     */
    String getStringFromResId(int resourceId, Serializable... args);

    String substituteTerms(String text);

    /** Adds HTML to text for highlighting localized workflow terms */
    String highlightMatchingTerms(String text);

    /**
     * Current time on the server's clock, in UTC.
     */
    long currentServerUtcTime();

    /**
     * Get current alert manager.
     * @return current alert manager
     */
    AlertManager getAlertManager();

    /**
     * Get session manager.
     *
     * @return current session
     */
    Session getSession();

    StaticDataManager getStaticData();

    WorkflowSettings getWorkflowSettings();

    WorkOrderManager getWorkOrderManager();

    UiStateManager getUiStateManager();

    /**
     * Helper for the app's ORM-backed database.
     */
    CommonPersistenceHelper getDBHelper();

    Formatter getFormatter();

    IMessageManager getMessageManager();

    TimeCardManager getTimeCardManager();

    PrefManager getPrefManager();

    SecurityRepository getSecurityRepository();

    UserSettingsManager getUserSettingsManager();

    /**
     * Source of the ciphers that EncryptedFileTools uses to read and write files under its key
     * alias.
     */
    KeyManager getKeyManager();

    /**
     * Check if session exists and user is logged in.
     * @return true if session exists and is in logged in state
     */
    boolean isLoggedIn();

    /**
     * Returns whether MibetroX (rather than Classic) type of work orders are expected.
     */
    boolean isMibetroX();
}

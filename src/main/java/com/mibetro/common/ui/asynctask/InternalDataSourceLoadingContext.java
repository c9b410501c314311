/*
 * Records which data sources this async task has already loaded, and in which mode, so that
 * repeated requests are skipped. Every other context call is forwarded to the owning task's
 * MibetroContext. Because getMessageManager returns this object, online sends from data sources
 * come through sendMessageOnline here, which shows the task's progress UI before delegating to the
 * real message manager.
 */
package com.mibetro.common.ui.asynctask;

import android.content.Context;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.crypt.KeyManager;
import com.mibetro.common.failurecode.FailureCodesManager;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.IMessageManager;
import com.mibetro.common.queue.Message;
import com.mibetro.common.queue.OfflineMessage;
import com.mibetro.common.security.SecurityRepository;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.state.UiStateManager;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.alert.AlertManager;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.Formatter;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.timecard.TimeCardManager;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Loading context given to data sources while one async task runs. Almost everything is delegated
 * to the task's MibetroContext. It also acts as its own message manager, so online sends can show
 * progress UI first.
 */
final class InternalDataSourceLoadingContext implements DataSourceLoadingContext, IMessageManager {

    private final String TAG = InternalDataSourceLoadingContext.class.getSimpleName();

    private final MibetroAsyncTask<?, ?> _asyncTask;
    /**
     * Holds the strongest mode each data source was loaded in, true for online and false for
     * offline. Lookups rely on the data source's equals and hashCode, and the map has no locking
     * of its own.
     */
    private final Map<DataSource, Boolean> _loadedDataSources = new HashMap<DataSource, Boolean>();

    /**
     * The task is required because every delegating call below reaches the context and the Android
     * context through it.
     */
    public InternalDataSourceLoadingContext(MibetroAsyncTask<?, ?> asyncTask) {
        if (asyncTask == null) {
            throw new IllegalArgumentException("asyncTask is null");
        }
        _asyncTask = asyncTask;
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public void loadDataSource(DataSource dataSource, boolean online) throws Exception {
        // An online load satisfies any later request, while an offline load satisfies only a later
        // offline one. Example: offline then offline skips the second call; offline then online
        // loads again and records true; online then offline skips.
        Boolean onlineMode = _loadedDataSources.get(dataSource);
        if (onlineMode != null && (onlineMode || !online)) {
            Timber.tag(TAG).i("Skip loading " + dataSource + " mode = " + online
                    + " because it was already loaded in this async task.");
        } else {
            Timber.i("Loading DS: " + dataSource + " mode = " + online + ".");
            dataSource.loadData(online, this);
            // The mode is recorded only after loadData returns, so a load that throws stays
            // unmarked and is attempted again on the next request.
            _loadedDataSources.put(dataSource, online);
        }
    }

    @Override
    public Context getAndroidContext() {
        return _asyncTask.getAndroidContext();
    }

    /**
     * The context is looked up on the task on every call rather than cached here.
     */
    private MibetroContext getContext() {
        return _asyncTask.getContext();
    }

    @Override
    public boolean isLoggedIn() {
        return getContext().isLoggedIn();
    }

    @Override
    public Session getSession() {
        return getContext().getSession();
    }

    @Override
    public CommonPersistenceHelper getDBHelper() {
        return getContext().getDBHelper();
    }

    @Override
    public FailureCodesManager getFailureCodesManager() {
        return getContext().getFailureCodesManager();
    }

    @Override
    public StaticDataManager getStaticData() {
        return getContext().getStaticData();
    }

    @Override
    public WorkOrderManager getWorkOrderManager() {
        return getContext().getWorkOrderManager();
    }

    @Override
    public TimeCardManager getTimeCardManager() {
        return getContext().getTimeCardManager();
    }

    @Override
    public AlertManager getAlertManager() {
        return getContext().getAlertManager();
    }

    @Override
    public UserSettingsManager getUserSettingsManager() {
        return getContext().getUserSettingsManager();
    }

    @Override
    public void sendMessageOnline(Message message) throws ServerFailureException,
            LoginFailureException, OfflineException, MissingLocalObjectException {
        // Progress UI is requested before the send, so it is already showing if the send then
        // throws one of the declared exceptions.
        _asyncTask.showProgressUI();
        getContext().getMessageManager().sendMessageOnline(message);
    }

    @Override
    public void sendMessage(OfflineMessage message) {
        getContext().getMessageManager().sendMessage(message);
    }

    @Override
    public void wakeUp() {
        getContext().getMessageManager().wakeUp();
    }

    @Override
    public boolean isEmpty() {
        return getContext().getMessageManager().isEmpty();
    }

    @Override
    public String getString(LS localizationKey) {
        return getContext().getString(localizationKey);
    }

    /**
     * Builds an LS key from the resource id and parameters and resolves it through getString, so
     * both lookups use the context's localization.
     */
    @Override
    public String getStringFromResId(int resId, Serializable... params) {
        return getString(LS.fromResId(resId, params));
    }

    @Override
    public void refreshStaticDataCache() {
        getContext().refreshStaticDataCache();
    }

    @Override
    public String substituteTerms(String str) {
        return getContext().substituteTerms(str);
    }

    @Override
    public String highlightMatchingTerms(String str) {
        return getContext().highlightMatchingTerms(str);
    }

    @Override
    public WorkflowSettings getWorkflowSettings() {
        return getContext().getWorkflowSettings();
    }

    @Override
    public long currentServerUtcTime() {
        return getContext().currentServerUtcTime();
    }

    @Override
    public Formatter getFormatter() {
        return getContext().getFormatter();
    }

    @Override
    public KeyManager getKeyManager() {
        return getContext().getKeyManager();
    }

    @Override
    public boolean isMibetroX() {
        return getContext().isMibetroX();
    }

    @Override
    public PrefManager getPrefManager() {
        return getContext().getPrefManager();
    }

    @Override
    public SecurityRepository getSecurityRepository() {
        return getContext().getSecurityRepository();
    }

    @Override
    public boolean isSendLogAllowed() {
        return getContext().isSendLogAllowed();
    }

    @Override
    public UiStateManager getUiStateManager() {
        return getContext().getUiStateManager();
    }

    /**
     * Returning this instead of the context's own manager sends online messages through the
     * progress-showing wrapper above; the other message calls pass straight through.
     */
    @Override
    public IMessageManager getMessageManager() {
        return this;
    }
}

/*
 * Stores alerts in per-class database tables and keeps two in-memory errors, for logout and for
 * UI-state parsing. As a looping background service it checks on every pass for an unshown alert
 * or a pending error and broadcasts an intent so the UI can react. It also builds the single
 * status-bar notification for server alerts. Alerts are written through add, which wakes the loop.
 * They become unshown-free only through markAsShown or markAllServerAlertsShown, and they leave
 * the table through the remove methods.
 */
package com.mibetro.corrigonet.alert;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Tools;
import com.mibetro.common.core.BackgroundContext;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.services.BaseBackgroundLoopingService;
import com.mibetro.common.ui.activities.RootDispatchActivity;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.database.orm.QueryBuilder;
import mibetro.enterprise.database.orm.UpdateBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class AlertManager extends BaseBackgroundLoopingService<BackgroundContext> {
    /**
     * All server-alert notifications share this id, so each new one replaces the previous one and
     * hideSystemNotification removes it.
     */
    public static final int SERVER_ALERT_NOTIFICATION_ID = 1;
    public static final String BROADCAST = "com.mibetro.corrigonet.alert.broadcast";
    public static final String PERMISSION = "com.mibetro.enterprise.permission.ALERT";
    private static final String MAIN_NOTIfiCATION_CHANNEL_ID = "com.mibetro.enterprise.notifications.main";
    /**
     * The server-alert classes, a subset of _alertClasses. Each class is queried as a separate
     * table, so a new alert type has to be added here to be counted, listed or marked shown.
     */
    private static List<Class<? extends BaseServerAlert<? extends BaseServerAlert<?>>>> _serverAlertClasses = Arrays.asList(
            WoAlert.class, ProposalAlert.class, AssetAlert.class, GenericServerAlert.class
    );
    /**
     * Every alert class that next() and allNotShownCount scan, including the local SimpleAlert and
     * ServerErrorAlert kinds.
     */
    private static List<Class<? extends BaseAlert<? extends BaseAlert<?>>>> _alertClasses = Arrays.asList(
            WoAlert.class,
            ProposalAlert.class, AssetAlert.class, GenericServerAlert.class, 
            SimpleAlert.class, ServerErrorAlert.class
    ); 
    private final CommonPersistenceHelper _dbHelper;
    /**
     * The two error fields live only in memory, so a restart loses them. Once set, each stays
     * until it is cleared explicitly.
     */
    private LoginFailureException _logoutError;
    private UiStateParseException _uiStateParseError;

    public AlertManager(MibetroContext appException, Context appContext) {
        super(appException, appContext);
        _dbHelper = appException.getDBHelper();
        // A fresh manager starts with no logout error.
        removeLogoutMessage();
    }

    /**
     * Callable only on API 26 and above; showSystemNotification checks the SDK level before
     * calling it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createMainNotificationChannel(BaseContext context, Context androidContext) {
        String channelName = context.getStringFromResId(R.string.notifications_main_channel_name);
        NotificationChannel mChannel = new NotificationChannel(MAIN_NOTIfiCATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MAX);
        androidContext.getSystemService(NotificationManager.class).createNotificationChannel(mChannel);
    }

    public void removeLogoutMessage() {
        Timber.i("removeLogoutMessage");
        _logoutError = null;
    }

    @Override
    public long getSleepInterval() {
        // The loop polls every second while the UI is active and every ten minutes (600000 ms)
        // otherwise.
        return getContext().isUIStateActive() ? 1000L : 10 * 60L * 1000L;
    }

    @Override
    public void sendSingleMessage() {
        try {
            BaseAlert a = next();
            // A broadcast is sent when there is an unshown alert or when either error is pending.
            // The id extra is added only for an alert. Nothing here marks the alert shown, so the
            // same alert keeps being broadcast on each pass until markAsShown is called.
            if (a != null || _logoutError != null || _uiStateParseError != null) {
                Intent i = new Intent(BROADCAST);
                if (a != null) {
                    i.putExtra("id", a.getId());
                }
                getAppContext().sendBroadcast(i, PERMISSION);
                Timber.d("Sent broadcast: " + BROADCAST + Tools.getBundleInfoForLog(i.getExtras()));
            }
        }
        catch (Exception e) {
            Timber.e(e, "Send Alert Problem");
            // Any failure is rethrown unchecked, so it surfaces in the looping service instead of
            // being swallowed here.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isEmpty() {
        // Runs the full next() query, one query per alert class.
        return next() == null;
    }

    /**
     * Takes the lowest-id unshown alert of each class and returns the one with the smallest id
     * among them. For example, WoAlert 7 and SimpleAlert 3 yield SimpleAlert 3. Ids from separate
     * tables are compared directly. Returns null when no class has an unshown alert.
     */
    public BaseAlert next() {
        List<BaseAlert> allAlerts = new ArrayList<>();
        for (Class alertClass : _alertClasses) {
            BaseAlert alert = getNextNotShown(alertClass);
            if (alert != null) {
                allAlerts.add(alert);
            }
        }
        if (allAlerts.isEmpty()) {
            return null;
        }
        Collections.sort(allAlerts, new Comparator<BaseAlert>() {
            @Override
            public int compare(BaseAlert o1, BaseAlert o2) {
                return Integer.compare(o1.getId().getId(), o2.getId().getId());
            }
        });
        return allAlerts.get(0);
    }

    public <AlertT extends BaseAlert<AlertT>> AlertT get(AlertId<AlertT> id) {
        QueryBuilder<AlertT, ?> queryBuilder = _dbHelper.queryBuilder(id.getClazz());
        queryBuilder.where().eq("id", id.getId());
        // queryForFirst yields null when no row has this id.
        return queryBuilder.queryForFirst();
    }

    /**
     * Sums the per-class counts across every class in _alertClasses, including local alerts as
     * well as server ones.
     */
    public long allNotShownCount() {
        long result = 0L;
        for (Class alertClass : _alertClasses) {
            long count = notShownCount(alertClass);
            result+= count;
        }
        return result;
    }

    private <AlertT extends BaseAlert<? extends AlertT>> AlertT getNextNotShown(Class<AlertT> clazz) {
        QueryBuilder<AlertT, ?> queryBuilder = _dbHelper.queryBuilder(clazz);
        queryBuilder.where().eq("shown", false);
        queryBuilder.orderBy("id", true);
        AlertT alert = queryBuilder.queryForFirst();
        return alert;
    }

    private <AlertT extends BaseAlert<AlertT>> long notShownCount(Class<AlertT> clazz) {
        QueryBuilder<AlertT, ?> queryBuilder = _dbHelper.queryBuilder(clazz);
        queryBuilder.where().eq("shown", false);
        long count = queryBuilder.queryForCountAll();
        return count;
    }

    /**
     * Gathers every server alert, shown or not, from all server tables and sorts them newest first
     * by creation time.
     */
    public List<BaseServerAlert<?>> getAllServerAlerts() {
        List<BaseAlert<?>> allAlerts = new ArrayList<>();
        for (Class<? extends BaseServerAlert<? extends BaseServerAlert<?>>> alertClass : _serverAlertClasses) {
            allAlerts.addAll(getAllServerAlerts(alertClass));
        }
        Collections.sort(allAlerts, new Comparator<BaseAlert<?>>() {
            @Override
            public int compare(BaseAlert<?> o1, BaseAlert<?> o2) {
                return Long.compare(o2.getCreatedTime(), o1.getCreatedTime());
            }
        });
        return (List) allAlerts;
    }

    private <AlertT extends BaseServerAlert<? extends AlertT>> List<? extends AlertT> getAllServerAlerts(
            Class<? extends AlertT> clazz) {
        QueryBuilder<? extends AlertT, ?> queryBuilder = _dbHelper.queryBuilder(clazz);
        return queryBuilder.query();
    }

    /**
     * Unlike getAllServerAlerts, keeps only unshown alerts and sorts them oldest first.
     */
    public List<BaseServerAlert> getAllNotShownServerAlerts() {
        List<BaseServerAlert> alerts = new ArrayList<>();
        for (Class alertClass : _serverAlertClasses) {

            alerts.addAll(getAllNotShownAlerts(alertClass));
        }
        Collections.sort(alerts, new Comparator<BaseAlert>() {
            @Override
            public int compare(BaseAlert o1, BaseAlert o2) {
                return Long.compare(o1.getCreatedTime(), o2.getCreatedTime());
            }
        });
        return (List) alerts;
    }

    private <AlertT extends BaseAlert<AlertT>> List<AlertT> getAllNotShownAlerts(Class<AlertT> clazz) {
        QueryBuilder<AlertT, ?> queryBuilder = _dbHelper.queryBuilder(clazz);
        queryBuilder.where().eq("shown", false);
        return queryBuilder.query();
    }

    private <AlertT extends BaseAlert<AlertT>> void add(AlertT a) {
        // The insert has to report exactly one row; any other count is an error. A successful
        // insert wakes the loop so the new alert is broadcast promptly.
        int addRows = _dbHelper.getDaoWrapper(a.getId().getClazz()).create(a);
        if (addRows != 1) {
            throw new RuntimeException("Failure adding object " + a);
        }
        Timber.d("add: %s", a);
        wakeUp();
    }

    /**
     * The alert must exist, because the result of get is used without a null check.
     */
    public <AlertT extends BaseAlert<AlertT>> void markAsShown(AlertId<AlertT> id) {
        AlertT alert = get(id);
        alert.setWasShown(true);
        _dbHelper.getDaoWrapper(id.getClazz()).update(alert);
    }

    /**
     * Uses one bulk UPDATE per server table. Local alert kinds keep their shown flag.
     */
    public void markAllServerAlertsShown() {
        for (Class<? extends BaseServerAlert<? extends BaseServerAlert<?>>> aClass : _serverAlertClasses) {
            markAllServerAlertsShown(aClass);
        }
    }

    private <AlertT extends BaseServerAlert<? extends AlertT>> void markAllServerAlertsShown(
            Class<? extends AlertT> clazz) {
        UpdateBuilder<? extends AlertT, ?> updateBuilder = _dbHelper.updateBuilder(clazz);
        updateBuilder.updateColumnValue("shown", true);
        updateBuilder.where().eq("shown", false);
        updateBuilder.update();
    }

    public void removeAllServerAlerts(List<BaseServerAlert<?>> alerts) {
        Timber.d("remove all alerts");
        for (BaseAlert<?> alert : alerts) {
            // Looks up the DAO by the alert's runtime class, so a mixed list deletes each entry
            // from its own table.
            _dbHelper.getDaoWrapper(alert.getClass()).deleteById(alert.getId().getId());
        }
    }

    public void removeSelected(List<AlertId<?>> alertIds) {
        Timber.d("remove selected alerts");
        for (AlertId<?> id : alertIds) {
            _dbHelper.getDaoWrapper(id.getClazz()).deleteById(id.getId());
        }
    }

    public void addServerAlert(BaseServerAlert serverAlert) {
        add(serverAlert);
    }

    public void addServerError(Context context, ServerFailureException e, String serviceName) {
        add(BaseAlert.createServerError(context, e, serviceName));
    }

    public void addError(LS message, String serviceName) {
        add(BaseAlert.createError(message, serviceName));
    }

    public void addWarning(LS alert, String serviceName) {
        add(BaseAlert.createWarning(alert, serviceName));
    }

    public void addTimeCardAutoClockOutWarning(String serviceName) {
        add(BaseAlert.createTimeCardAutoClockOutAlert(serviceName));
    }

    public void addLogoutError(LoginFailureException loginException) {
        if (loginException == null) {
            throw new IllegalArgumentException("LoginFailureException is null");
        }
        // The first logout error wins, and later ones are only logged. The loop is woken either
        // way so a broadcast goes out.
        if (_logoutError == null) {
            Timber.i("Add logout error'" + loginException + "'");
            _logoutError = loginException;
        }
        else {
            Timber.i("Don't replace existing _logoutError '" + _logoutError + "' with LoginFailureException '" + loginException + "'");
        }
        wakeUp();
    }

    public LoginFailureException getLogoutError() {
        return _logoutError;
    }

    public void addUiStateParseError(UiStateParseException parseException) {
        if (parseException == null) {
            throw new IllegalArgumentException("UiStateParseException is null");
        }
        // Same first-wins rule as the logout error.
        if (_uiStateParseError == null) {
            Timber.i("Add UI state parse error '" + parseException + "'");
            _uiStateParseError = parseException;
        }
        else {
            Timber.i("Don't replace existing _uiStateParseError '" + _uiStateParseError + "' with UiStateParseException '" + parseException + "'");
        }
        wakeUp();
    }

    public UiStateParseException getUiStateParseError() {
        return _uiStateParseError;
    }

    public void removeUiStateParseError() {
        _uiStateParseError = null;
    }

    /**
     * Cancels the shared server-alert notification id.
     */
    public void hideSystemNotification() {
        Timber.d("Hide notification");
        NotificationManager notificationManager = (NotificationManager) getContext().getAndroidContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(SERVER_ALERT_NOTIFICATION_ID);
    }

    /**
     * Nothing is posted while the UI is active, since the UI already receives the broadcast.
     */
    public void showSystemNotificationForPush(int notShownCount, BaseServerAlert alert) {
        if (getContext().isUIStateActive()) {
            Timber.d("Skip system notification: UI is active");
            return;
        }
        Timber.i("Showing push alert '" + alert.getText() + "'");
        String title = alert.getAlertReason().getDisplayableName().toString(getContext().getAndroidContext());
        showSystemNotification(new SystemNotificationData(
            notShownCount, title, alert.getText(), alert.getPendingIntent(getContext().getAndroidContext())));
    }

    public void showSystemNotificationForPoll() {
        if (getContext().isUIStateActive()) {
            Timber.d("Skip system notification: UI is active");
            return ;
        }
        List<BaseServerAlert> alerts = getAllNotShownServerAlerts();
        if (alerts.isEmpty()) {
            Timber.d("No not shown alerts.");
            return ;
        }
        Timber.d("Add notification for " + alerts.size() + " not shown alerts.");
        Context androidContext = getContext().getAndroidContext();
        SystemNotificationData data;
        // A single alert gets its own title, text and intent. With several alerts, the title lists
        // work-order names, the text names the most important alert, and tapping the notification
        // only opens the app.
        if (alerts.size() == 1) {
            BaseServerAlert alert =  alerts.get(0);
            Timber.d("Show notification for single alert: %s", alert.toString());
            String title = alert.getSystemNotificationTitle(androidContext).toString(androidContext);
            data = new SystemNotificationData(1, title, alert.getText(), alert.getPendingIntent(getContext().getAndroidContext()));
        } else {
            String title = getMultipleAlertsDialogTitle(alerts);
            BaseAlert mostImportantAlert = BaseAlert.findMostImportantServerAlert(alerts);
            LS text = LS.fromResId(R.string.some_alerts_hided_template, mostImportantAlert.getSystemNotificationTitle(androidContext));
            String textAsString = getContext().getString(text);
            data = new SystemNotificationData(alerts.size(), title, textAsString, createActivateApplicationIntent(androidContext));
        }
        showSystemNotification(data);
    }

    /**
     * Launches the root activity the same way the launcher does, with ACTION_MAIN and
     * CATEGORY_LAUNCHER.
     */
    private static PendingIntent createActivateApplicationIntent(Context context) {
        Intent intent = new Intent(context, RootDispatchActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void showSystemNotification(final SystemNotificationData data) {
        Context androidContext = getContext().getAndroidContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(androidContext)
            .setWhen(CurrentTimeProvider.currentLocalTime())
            .setSmallIcon(R.drawable.ic_ce_notification)
            .setDefaults(Notification.DEFAULT_ALL)
            .setLights(0xFFF58027, 500, 100)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true) // показать сразу, но больше при переходе в status bar не показывать
            .setNumber(data.alertsCount)
            .setTicker(data.title)
            .setContentTitle(data.title)
            .setContentText(data.text)
            .setContentIntent(data._pendingIntent);
        // From API 26 a notification needs a channel, so the channel is created before each post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createMainNotificationChannel(getContext(), androidContext);
            builder.setChannelId(MAIN_NOTIfiCATION_CHANNEL_ID);
        }
        Notification notification = builder.build();
        Timber.d("Showing notification %s", notification);
        NotificationManagerCompat compat = NotificationManagerCompat.from(androidContext);
        // The old notification is cancelled before the new one is posted under the same id, so at
        // most one server-alert notification is visible.
        compat.cancel(SERVER_ALERT_NOTIFICATION_ID);
        compat.notify(SERVER_ALERT_NOTIFICATION_ID, notification);
    }

    /**
     * Only WoAlert entries add a name to the title, while the leading count covers every alert.
     * For example, with 5 alerts of which 4 are WoAlerts, 3 names are joined, the count is 5 and 1
     * more is reported. With no WoAlerts, the name part is empty.
     */
    public String getMultipleAlertsDialogTitle(List<BaseServerAlert> alerts) {
        List<String> titles = new ArrayList<>();
        for (BaseServerAlert alert : alerts) {
            if (alert instanceof WoAlert) {
                WoAlert woAlert = (WoAlert) alert;
                titles.add(getContext().getString(woAlert.getDisplayableName()));
            }
        }
        int maxCountForCommaJoinedTitles = 3;
        int shownTitlesCount = titles.size() > maxCountForCommaJoinedTitles ? maxCountForCommaJoinedTitles : titles.size();
        String shortTitles = StringTools.joinList(titles.subList(0, shownTitlesCount), ", "); // перечислить некоторые id ordero через запятую      
        if (titles.size() > shownTitlesCount) { // показать что есть еще ордеры?
            return getContext().getStringFromResId(R.string.multiple_alert_with_count, LS.formatInteger(alerts.size()),
                shortTitles,
                LS.formatInteger(titles.size() - shownTitlesCount));
        }
        else {
            return getContext().getStringFromResId(R.string.multiple_alert, LS.formatInteger(alerts.size()), shortTitles);
        }

    }

    /**
     * An immutable holder for what showSystemNotification puts into one notification.
     */
    public static class SystemNotificationData {
        public final String title;
        public final PendingIntent _pendingIntent;
        public final String text;
        public final int alertsCount;

        public SystemNotificationData(int alertsCount, String title, String text, PendingIntent pendingIntent) {
            this.alertsCount = alertsCount;
            _pendingIntent = pendingIntent;
            this.title = title;
            this.text = text;
        }
    }
}

package com.mibetro.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.mibetro.common.ui.activities.RootDispatchActivity;
import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.ServerType;
import com.mibetro.common.ui.asynctask.AsyncTasksQueue;
import com.mibetro.common.ui.asynctask.BackgroundTasksQueue;
import com.mibetro.common.ui.asynctask.TaskQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import timber.log.Timber;

/** Drives the app the way a user and the host do: launches activities, follows the ones they start, reads screens. */
public final class AppDriver {
    static {
        new File("target").mkdirs();
        keepLog();
    }

    /**
     * The app's log of every test goes to target/app.log: Robolectric resets the log stream between tests, and the
     * app's logger replaces the log trees when it starts.
     */
    public static void keepLog() {
        try {
            if (ShadowLog.stream == null) ShadowLog.stream = new PrintStream(new FileOutputStream("target/app.log", true), true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (Timber.forest().stream().noneMatch(t -> t instanceof Timber.DebugTree)) Timber.plant(new Timber.DebugTree());
    }

    private AppDriver() {
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * What the device gives every app (a battery status as the sticky broadcast the system keeps, the binder of a
     * service the app binds to), and the app's own custom-server setting pointed at a stand-in server started
     * afresh, with its seeded state.
     */
    @SuppressWarnings("unchecked")
    public static void startHost() throws Exception {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        newProcess();
        app().registerActivityLifecycleCallbacks(SCREENS);
        ComponentName sessions = new ComponentName(app(), "com.google.firebase.sessions.SessionLifecycleService");
        Service service = Robolectric.buildService((Class<Service>) Class.forName(sessions.getClassName())).create().get();
        IBinder binder = service.onBind(new Intent().setComponent(sessions));
        shadowOf(app()).setComponentNameAndServiceForBindService(sessions, binder);
        // The Firebase sessions client binds while the app starts, before the host has this service up, and got no
        // binder then: the host hands the service's binder to the connections bound to it, as a device does once the
        // service runs.
        ShadowLooper.idleMainLooper();
        for (ServiceConnection c : shadowOf(app()).getBoundServiceConnections()) {
            if (c.getClass().getName().startsWith("com.google.firebase.sessions.")) c.onServiceConnected(sessions, binder);
        }
        StandinServer.fresh();
        PrefManager.getInstance((MibetroContext) app()).setServerData(ServerType.CUSTOM, StandinServer.url());
    }

    /**
     * Robolectric gives each test a new Application, data directory and preferences, but keeps the static fields of
     * the app's classes and the screens of the previous test. Those screens are destroyed (see endScreens), and the
     * statics that hold the previous test's process resources are cleared, as a new process would have them: the
     * open database helper, the preferences singleton, the HTTP client with its cookie jar and the launcher's
     * dispatch flag, the last GPS fix, the file provider's roots (in the previous data directory), WorkManager and the
     * place the device's GPS reports (EeUi), the map the host last handed the app (HostPlayServices), and the clock
     * a test moved on (CurrentTimeProvider).
     */
    private static void newProcess() throws Exception {
        endScreens();
        clear("com.mibetro.corrigonet.persistence.PersistenceHelper", "_instance");
        clear("com.j256.ormlite.android.apptools.OpenHelperManager", "helper", "instanceCount");
        clear("com.mibetro.corrigonet.preferences.PrefManager", "_instance");
        clear("com.mibetro.common.jcservice.OkHttpClientHelper", "_httpClient", "_cookieJar");
        clear("com.mibetro.common.ui.activities.RootDispatchActivity", "_dispatching");
        clear("com.mibetro.corrigonet.gps.GpsLocation", "cachedLocation");
        clear("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", "sDefaultInstance");
        clear("com.mibetro.enterprise.jobs.EeUi", "here");
        clear("com.mibetro.enterprise.HostPlayServices$MapFragment", "shown");
        com.mibetro.common.CurrentTimeProvider.resetCurrentProvider();
        clear("com.mibetro.common.ui.controls.AbstractSafeClickListener", "_lastClickTime"); // on the clock a test moved
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** The screens of the app's process, as the host knows them: created and not yet destroyed. */
    private static final Set<Activity> SCREENS_ALIVE = new LinkedHashSet<>();
    private static final Application.ActivityLifecycleCallbacks SCREENS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            SCREENS_ALIVE.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            SCREENS_ALIVE.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /**
     * The screens the last process left are destroyed, so what they started ends as it does when a process dies:
     * their view models are cleared and the coroutines of their scopes are cancelled (a collector left behind holds
     * up each later change signal of the app until the main looper runs it, and a change made while the test waits
     * on the main thread then waits for ever). The main looper then runs what the cancellation posted. Only
     * destroy: a killed process runs none of its screens' code, and their pause and stop would undo registrations
     * the host has already forgotten.
     */
    /** A controller that drives the lifecycle of a screen that is already running. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> controllerOf(Activity screen) {
        return ReflectionHelpers.callConstructor(ActivityController.class,
                ClassParameter.from(Activity.class, screen), ClassParameter.from(Intent.class, screen.getIntent()));
    }

    private static void endScreens() {
        for (Activity screen : new ArrayList<>(SCREENS_ALIVE)) {
            try {
                controllerOf(screen).destroy();
            } catch (RuntimeException e) {
                ShadowLog.stream.println("destroying " + screen + " of the last process: " + e);
            }
        }
        SCREENS_ALIVE.clear();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A process restart as the device does it: what a process leaves behind stays (the app's files, databases and
     * preferences, the server with its state); a new Application is set up the way Robolectric sets up the first,
     * the process statics are cleared, then the launcher runs. Returns the screen the app opens (login, or home).
     */
    public static Activity restartApp() throws Exception {
        newProcess();
        Application old = app();
        Object thread = RuntimeEnvironment.getActivityThread();
        Object apk = ReflectionHelpers.getField(old.getBaseContext(), "mPackageInfo");
        Context base = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ContextImpl"), "createAppContext",
                ClassParameter.from(Class.forName("android.app.ActivityThread"), thread),
                ClassParameter.from(Class.forName("android.app.LoadedApk"), apk));
        Application app = old.getClass().getDeclaredConstructor().newInstance();
        RuntimeEnvironment.application = app;
        ReflectionHelpers.setField(thread, "mInitialApplication", app);
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ClassParameter.from(Context.class, base));
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, app));
        ReflectionHelpers.setField(apk, "mApplication", app);
        app.registerActivityLifecycleCallbacks(SCREENS);
        InstrumentationRegistry.getInstrumentation().callApplicationOnCreate(app);
        launch(RootDispatchActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity opened = followNext();
        settle();
        return opened;
    }

    private static void clear(String className, String... fields) throws Exception {
        for (String name : fields) {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            Class<?> type = field.getType();
            field.set(null, type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == boolean.class ? (Object) false : null);
        }
    }

    /** Starts the host and the app from its launcher; returns the screen the app opens (login, or home). */
    public static Activity launchApp() throws Exception {
        startHost();
        launch(RootDispatchActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity opened = followNext();
        settle();
        return opened;
    }

    /** Logs in on the login screen as a user does; returns the screen the app opens next. */
    public static Activity logIn(Activity login, String company, String user, String password) throws Exception {
        submitLogIn(login, company, user, password);
        return followNext();
    }

    /** Fills the login form, accepts the legal documents when asked, and taps log in (in the user's own time). */
    public static void submitLogIn(Activity login, String company, String user, String password) {
        type(login, R.id.login_normal_company_field_layout, company);
        type(login, R.id.login_normal_username_field_layout, user);
        type(login, R.id.login_normal_password_field_layout, password);
        CheckBox accepted = login.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox);
        if (accepted.getVisibility() == View.VISIBLE && !accepted.isChecked()) tap(accepted);
        pause();
        login.findViewById(R.id.login_normal_login_button).performClick();
    }

    /** The seeded technician, logged in from the launcher; returns home with its data loaded. */
    public static Activity startLoggedIn() throws Exception {
        Activity home = logIn(launchApp(), "ACME", "jo", "Acme-Tech-1");
        settle();
        return home;
    }

    public static void type(Activity activity, int layoutId, String text) {
        ((TextInputLayout) activity.findViewById(layoutId)).getEditText().setText(text);
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main looper and waits for the app's background threads until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Thread.getAllStackTraces().forEach((t, stack) -> {
                    ShadowLog.stream.println("thread " + t.getName() + " " + t.getState());
                    for (StackTraceElement e : stack) ShadowLog.stream.println("    at " + e);
                });
                Dialog dialog = ShadowDialog.getLatestDialog();
                String shown = dialog == null || !dialog.isShowing() ? "" : " (dialog shown: " + texts(dialog.getWindow().getDecorView()) + ")";
                throw new AssertionError("timed out waiting for " + what + shown);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the app's task queues have been empty for half a second (screens have loaded their data). */
    public static void settle() {
        long[] quietSince = {System.currentTimeMillis()};
        waitUntil("the app's tasks to finish", () -> {
            if (busy(AsyncTasksQueue.getGlobalQueue()) || busy(BackgroundTasksQueue.getGlobalQueue())) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 500;
        });
    }

    private static boolean busy(TaskQueue queue) {
        try {
            Field tasks = TaskQueue.class.getDeclaredField("_tasks");
            tasks.setAccessible(true);
            Collection<?> queued = (Collection<?>) tasks.get(queue);
            synchronized (queued) {
                return !queued.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity the app starts and launches it as the host would. */
    @SuppressWarnings("unchecked")
    public static Activity followNext() throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return launch(cls, next[0]);
    }

    /** Follows the screen the app opened and waits for its data. */
    public static Activity next() throws Exception {
        Activity next = followNext();
        settle();
        return next;
    }

    /** Waits until the app's queue of messages for the server is empty (all sent). */
    public static void sent() {
        waitUntil("the queued messages to be sent", () -> ((MibetroContext) app()).getMessageManager().isEmpty());
        settle();
    }

    /** The host's part when a screen finishes: its result goes to the screen that started it, which comes back to the front. */
    public static void back(Activity finished, Activity caller) {
        if (!finished.isFinishing()) throw new AssertionError(finished + " has not finished: " + texts(finished));
        ActivityController<Activity> below = controllerOf(caller); // the host's, already attached
        below.pause().stop().saveInstanceState(new Bundle()); // as Android does for a covered screen (API 28 and up)
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without asking for a result: the caller only comes back to the front
        }
        below.restart().resume();
        settle();
    }

    /** A user's tap: on the view, or on the button that a wrapper view holds (the project's CheckBox wraps one). */
    public static void tap(View view) {
        if (view instanceof ViewGroup && !view.hasOnClickListeners()) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof CompoundButton) {
                    group.getChildAt(i).performClick();
                    return;
                }
            }
        }
        view.performClick();
    }

    /** A user's pause between taps: the app drops a tap that follows the last handled one too closely. */
    public static void pause() {
        try {
            Field last = com.mibetro.common.ui.controls.AbstractSafeClickListener.class.getDeclaredField("_lastClickTime");
            Field guard = com.mibetro.common.ui.controls.AbstractSafeClickListener.class.getDeclaredField("_safeDuration");
            last.setAccessible(true);
            guard.setAccessible(true);
            long wait = last.getLong(null) + guard.getLong(null) + 50 - com.mibetro.common.CurrentTimeProvider.currentLocalTime(); // the app's clock
            if (wait > 0) Thread.sleep(wait);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen's title and the texts of its visible views, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The first visible text view under root that shows exactly this text, or null. */
    public static TextView findText(View root, String text) {
        return findText(root, shown -> shown.equals(text));
    }

    /** The first visible text view under root whose text holds this part, or null. */
    public static TextView findTextContaining(View root, String part) {
        return findText(root, shown -> shown.contains(part));
    }

    private static TextView findText(View root, Predicate<String> wanted) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && wanted.test(String.valueOf(((TextView) root).getText()))) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of the type under the view (itself included), in layout order, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs what a tap posted to the main thread, including the short delays the app posts with. */
    public static void afterTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A user's tap on the view in the user's own time (see pause); then the app runs what it posted, and its tasks. */
    public static void userTap(View view) {
        pause();
        tap(view);
        afterTap();
        settle();
    }

    /**
     * A user's tap on what a shown view (a text) belongs to: the item of the list that holds it, the toggle button
     * or tab it is, or the nearest enabled view around it that takes taps. False when nothing there takes taps.
     */
    public static boolean tapHolder(View shown) {
        for (View v = shown; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                pause();
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                afterTap();
                return true;
            }
            boolean ownTap = v == shown && v instanceof Button && v.isClickable() || v instanceof TabLayout.TabView;
            if ((v.hasOnClickListeners() || ownTap) && v.isEnabled()) {
                pause();
                v.performClick();
                afterTap();
                return true;
            }
        }
        return false;
    }

    /** The dialog on screen: the last one shown that is still showing (a progress dialog may have come and gone since), or null. */
    public static Dialog dialog() {
        Dialog showing = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing = d;
        return showing;
    }

    /** The texts of the dialog on screen, or none. */
    public static List<String> dialogTexts() {
        Dialog dialog = dialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    // ---- list rows: each list (RecyclerView) scrolled through, as a user's swipes bring its rows into view ----

    /** The first row, in any list under root, that the test wants; null when none is. */
    public static View findRow(View root, Predicate<View> wanted) {
        for (RecyclerView list : lists(root)) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                View row = row(list, p);
                if (row != null && wanted.test(row)) return row;
            }
        }
        return null;
    }

    /** The texts of every row of the lists under root, row by row. */
    public static List<List<String>> rows(View root) {
        List<List<String>> out = new ArrayList<>();
        findRow(root, row -> {
            out.add(texts(row));
            return false; // on to the next row
        });
        return out;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 470), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The visible lists under the view, in layout order (a list in a row of another too). */
    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) out.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    // ---- menus ----

    /** The screen's options menu as the system builds it (its fragments' items too). */
    public static MenuBuilder optionsMenu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** The titles of the menu's visible items, with its submenus' items. */
    public static List<String> menuTitles(Menu menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            out.add(String.valueOf(item.getTitle()));
            if (item.hasSubMenu()) out.addAll(menuTitles(item.getSubMenu()));
        }
        return out;
    }

    /** A user's tap on the visible, enabled item with the title, in the menu or one of its submenus; false when none is there. */
    public static boolean tapMenuItem(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible() || !item.isEnabled()) continue;
            if (title.contentEquals(item.getTitle())) {
                pause();
                ((MenuBuilder) menu).performItemAction(item, 0); // by the item: the app's items may share one id
                afterTap();
                return true;
            }
            if (item.hasSubMenu() && tapMenuItem(item.getSubMenu(), title)) return true;
        }
        return false;
    }

    // ---- the task's stack of screens, as the host keeps it: a screen the app starts goes on top, a finished one is
    // closed and hands its result to the one below, which comes back to the front ----

    private static final class Entry {
        final Activity activity;
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Entry(Activity activity, ActivityController<? extends Activity> controller, Intent intent) {
            this.activity = activity;
            this.controller = controller;
            this.intent = intent;
        }
    }

    private static final Deque<Entry> STACK = new ArrayDeque<>();
    private static long stackStarted;
    /** The requests the app sent to other apps (a browser, a document picker, the camera), in order: recorded, not opened. */
    public static final List<Intent> OUTSIDE = new ArrayList<>();

    /** Starts the stack afresh with the screen (login, or home) at its bottom; returns it. */
    public static Activity stackFrom(Activity bottom) {
        STACK.clear();
        OUTSIDE.clear();
        stackStarted = System.currentTimeMillis();
        STACK.push(new Entry(bottom, null, bottom.getIntent()));
        return bottom;
    }

    /** The screen on top of the stack. */
    public static Activity top() {
        return STACK.peek().activity;
    }

    /** How many screens the stack holds. */
    public static int stackSize() {
        return STACK.size();
    }

    /**
     * Lets the app run until the screen on top is settled: opens the screens it starts (for an implicit request, the
     * app's screen whose filter takes it), closes those it finishes, allows the permissions it asks the user for and
     * records in OUTSIDE its requests to other apps. Returns the screen on top.
     */
    @SuppressWarnings("unchecked")
    public static Activity advance() throws Exception {
        for (int guard = 0; guard < 50; guard++) {
            settle();
            Entry finished = null;
            for (Entry e : STACK) if (e.activity.isFinishing() && STACK.size() > 1) finished = e;
            if (finished != null) {
                boolean wasTop = finished == STACK.peek();
                STACK.remove(finished);
                if (finished.controller != null) finished.controller.pause().stop().destroy();
                if (wasTop) {
                    Entry below = STACK.peek();
                    ShadowActivity done = shadowOf(finished.activity);
                    try {
                        shadowOf(below.activity).receiveResult(finished.intent, done.getResultCode(), done.getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                    if (below.controller != null) below.controller.restart().resume();
                }
                continue;
            }
            Entry top = STACK.peek();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next == null) return show(top.activity);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allowPermissions(top.activity);
                continue;
            }
            if (next.getComponent() == null) {
                ResolveInfo own = app().getPackageManager().resolveActivity(next, 0);
                if (own == null || !app().getPackageName().equals(own.activityInfo.packageName)) {
                    OUTSIDE.add(next);
                    continue;
                }
                next.setClassName(own.activityInfo.packageName, own.activityInfo.name);
            }
            if (top.controller != null) top.controller.pause();
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            if (top.controller != null) top.controller.stop().saveInstanceState(new Bundle()); // the covered screen's state
            STACK.push(new Entry(c.get(), c, next));
        }
        throw new AssertionError("the app keeps starting and finishing screens");
    }

    /** The system asks the user for the permissions the screen requested last; the user allows them. */
    public static void allowPermissions(Activity asking) {
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        afterTap();
    }

    /** The user's Back on the screen on top; returns the screen then on top. */
    public static Activity pressBack() throws Exception {
        top().onBackPressed();
        return advance();
    }

    /** The user leaves the app (Home button): the screen on top is paused and stopped, and its state saved. */
    public static void leaveApp() {
        STACK.peek().controller.pause().stop().saveInstanceState(new Bundle());
    }

    /** The other app answers the request: its result goes to the topmost screen of the stack that asked for it. */
    public static Activity answerOutside(Intent asked, int resultCode, Intent data) throws Exception {
        for (Entry e : STACK) {
            try {
                shadowOf(e.activity).receiveResult(asked, resultCode, data);
                return advance();
            } catch (RuntimeException notAskedHere) {
                // another screen of the stack asked for it
            }
        }
        throw new AssertionError("no screen asked for " + asked);
    }

    /** Prints the screen (class, texts, the dialog over it) to the app log, to follow a test's way through the app. */
    public static Activity show(Activity activity) {
        settle();
        Dialog dialog = dialog();
        ShadowLog.stream.println("== SCREEN " + (System.currentTimeMillis() - stackStarted) + "ms " + activity.getClass().getSimpleName()
                + " " + texts(activity) + (dialog == null ? "" : " DIALOG " + texts(dialog.getWindow().getDecorView())));
        return activity;
    }

    /** Draws the screen into target/screens/NAME.png (native graphics mode draws real text). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

package com.mibetro.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import timber.log.Timber;

/** Drives the app the way a user and the host do: launches activities, follows the ones they start, reads screens. */
public final class AppDriver {
    static {
        try {
            new File("target").mkdirs();
            ShadowLog.stream = new PrintStream(new FileOutputStream("target/app.log", true), true);
            Timber.plant(new Timber.DebugTree());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
        newProcess();
        ComponentName sessions = new ComponentName(app(), "com.google.firebase.sessions.SessionLifecycleService");
        Service service = Robolectric.buildService((Class<Service>) Class.forName(sessions.getClassName())).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(sessions, service.onBind(new Intent().setComponent(sessions)));
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        StandinServer.fresh();
        PrefManager.getInstance((MibetroContext) app()).setServerData(ServerType.CUSTOM, StandinServer.url());
    }

    /**
     * Robolectric gives each test a new Application, data directory and preferences, but keeps the static fields of
     * the app's classes. The ones that hold the previous test's process resources are cleared, as a new process
     * would have them: the open database helper, the preferences singleton, the HTTP client with its cookie jar and
     * the launcher's dispatch flag, the last GPS fix, the file provider's roots (in the previous data directory).
     */
    private static void newProcess() throws Exception {
        clear("com.mibetro.corrigonet.persistence.PersistenceHelper", "_instance");
        clear("com.j256.ormlite.android.apptools.OpenHelperManager", "helper", "instanceCount");
        clear("com.mibetro.corrigonet.preferences.PrefManager", "_instance");
        clear("com.mibetro.common.jcservice.OkHttpClientHelper", "_httpClient", "_cookieJar");
        clear("com.mibetro.common.ui.activities.RootDispatchActivity", "_dispatching");
        clear("com.mibetro.corrigonet.gps.GpsLocation", "cachedLocation");
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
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
            field.set(null, type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null);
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
        type(login, R.id.login_normal_company_field_layout, company);
        type(login, R.id.login_normal_username_field_layout, user);
        type(login, R.id.login_normal_password_field_layout, password);
        CheckBox accepted = login.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox);
        if (accepted.getVisibility() == View.VISIBLE && !accepted.isChecked()) tap(accepted);
        login.findViewById(R.id.login_normal_login_button).performClick();
        return followNext();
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

    /** The host's part when a screen finishes: its result goes to the screen that started it, which comes back to the front. */
    public static void back(Activity finished, Activity caller) {
        if (!finished.isFinishing()) throw new AssertionError(finished + " has not finished: " + texts(finished));
        org.robolectric.android.controller.ActivityController<Activity> below = org.robolectric.util.ReflectionHelpers.callConstructor(
                org.robolectric.android.controller.ActivityController.class, // the host's, already attached
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Activity.class, caller),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, caller.getIntent()));
        below.pause().stop();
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
            long wait = last.getLong(null) + guard.getLong(null) + 50 - System.currentTimeMillis();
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
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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

package com.mibetro.enterprise.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.recyclerview.widget.RecyclerView;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.AbstractSafeClickListener;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user on the work-order screens, with the host's task stack: screens the app starts are opened on top, screens it
 * finishes are closed and hand their result to the one below (as the system does). Rows are tapped by the text they
 * show, menu items by title.
 */
final class HhUi {
    private HhUi() {
    }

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
    /** The intents the app sent to other apps, in order. */
    static final List<Intent> OUTSIDE = new ArrayList<>();

    /** The next stand-in server reports the version (null: the seed's) and starts from the seed with texts replaced (text, replacement, ...). */
    static void nextServer(String version, String... replacements) throws IOException {
        Path seed = Paths.get("stubs/server/src/main/resources/seed.xml");
        String xml = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            if (!xml.contains(replacements[i])) throw new AssertionError("the seed has no " + replacements[i]);
            xml = xml.replace(replacements[i], replacements[i + 1]);
        }
        Path copy = Paths.get("target/hh-seed.xml").toAbsolutePath();
        Files.write(copy, xml.getBytes(StandardCharsets.UTF_8));
        StandinServer.nextSeed = copy.toString();
        StandinServer.nextVersion = version;
    }

    static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    /** The seeded technician, logged in, at home. */
    static Activity home() throws Exception {
        STACK.clear();
        OUTSIDE.clear();
        Activity home = AppDriver.startLoggedIn();
        STACK.push(new Entry(home, null, home.getIntent()));
        return home;
    }

    /**
     * The work order's details in the app's MibetroX mode (dashboard home, the newer details screen), opened from the
     * dashboard's pending work; the server reports the version and starts from the seed with the texts replaced.
     */
    static Activity openWoX(String version, String number, String... seedReplacements) throws Exception {
        STACK.clear();
        OUTSIDE.clear();
        AppDriver.startHost(); // this test's own preferences, where the option is stored as the app stores it
        PrefManager.getInstance(app()).setMibetroXMode(MibetroXMode.ENABLED);
        nextServer(version, seedReplacements);
        Activity home = AppDriver.logIn(AppDriver.launchApp(), "ACME", "jo", "Acme-Tech-1");
        AppDriver.settle();
        STACK.push(new Entry(home, null, home.getIntent()));
        tapText(SummaryCategory.AllPending.getCaption().toString(home));
        return tapRow(number);
    }

    static WorkOrder wo(int serverId) {
        return app().getWorkOrderManager().getAnyWoByStorageId(StorageId.fromServerId(serverId));
    }

    static Activity top() {
        return STACK.peek().activity;
    }

    /** From home: the work order's details, opened from its row in the category's list (or at once when alone there). */
    static Activity openWo(SummaryCategory category, String number) throws Exception {
        home();
        tapRow(app().getString(category.getCaption()));
        if (!(top() instanceof LegacyWoDetailsActivity)) tapRow(number);
        return top();
    }

    /** Lets the app run until the screen on top is settled: opens what it starts, closes what it finishes. */
    @SuppressWarnings("unchecked")
    static Activity advance() throws Exception {
        for (int guard = 0; guard < 50; guard++) {
            AppDriver.settle();
            Entry top = STACK.peek();
            if (top.activity.isFinishing() && STACK.size() > 1) {
                STACK.pop();
                if (top.controller != null) top.controller.pause().stop().destroy();
                Entry below = STACK.peek();
                ShadowActivity done = shadowOf(top.activity);
                try {
                    shadowOf(below.activity).receiveResult(top.intent, done.getResultCode(), done.getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                if (below.controller != null) below.controller.restart().resume();
                continue;
            }
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the system asks the user; the user allows
                ShadowActivity.PermissionsRequest request = shadowOf(top.activity).getLastRequestedPermission();
                shadowOf(AppDriver.app()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                top.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                continue;
            }
            if (next != null && next.getComponent() == null) {
                OUTSIDE.add(next); // for another app (a browser, a picker): recorded, not opened
                continue;
            }
            if (next != null) {
                if (top.controller != null) top.controller.pause();
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
                if (top.controller != null) top.controller.stop();
                STACK.push(new Entry(c.get(), c, next));
                continue;
            }
            return top.activity;
        }
        throw new AssertionError("the app keeps starting and finishing screens");
    }

    /** The user's Back on the screen on top. */
    static Activity back() throws Exception {
        top().onBackPressed();
        return advance();
    }

    /** Taps the first row, in any list of the screen on top, showing a text that starts with the given one. */
    static Activity tapRow(String text) throws Exception {
        View root = top().getWindow().getDecorView();
        try {
            AppDriver.waitUntil("a row showing " + text, () -> findRow(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + top() + ": " + rows(top()) + " " + AppDriver.texts(top()));
        }
        pause();
        findRow(root, text).performClick();
        return advance();
    }

    /** Taps the (clickable parent of the) view showing exactly the text. */
    static Activity tapText(String text) throws Exception {
        View v = find(top().getWindow().getDecorView(), text);
        if (v == null) fail("no " + text + " on " + top() + ": " + AppDriver.texts(top()));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        pause();
        v.performClick();
        return advance();
    }

    /** Waits as a user does between taps: the app's safe click listeners ignore a tap too close to the last one. */
    static void pause() throws Exception {
        Field last = AbstractSafeClickListener.class.getDeclaredField("_lastClickTime");
        Field guard = AbstractSafeClickListener.class.getDeclaredField("_safeDuration");
        last.setAccessible(true);
        guard.setAccessible(true);
        long wait = last.getLong(null) + guard.getLong(null) + 50 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
    }

    /** The user picks the file in the other app the last outside intent opened (a document picker): its result goes back. */
    static Activity pickFile(Uri file) throws Exception {
        if (OUTSIDE.isEmpty()) fail("no other app was asked on " + top() + ": " + AppDriver.texts(top()));
        Intent asked = OUTSIDE.get(OUTSIDE.size() - 1);
        for (Entry e : STACK) {
            try {
                shadowOf(e.activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(file));
                return advance();
            } catch (RuntimeException notAskedHere) {
                // another screen of the stack asked for it
            }
        }
        throw new AssertionError("no screen asked for " + asked);
    }

    /** Taps the row or button showing exactly the text in the dialog on screen. */
    static Activity dialogTap(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) fail("no dialog shown; wanted " + text);
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) fail("no " + text + " in the dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        pause();
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return advance();
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return advance();
            }
        }
        throw new AssertionError(text + " is not tappable in the dialog");
    }

    private static View findRow(View root, String text) {
        for (RecyclerView list : lists(root)) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                View row = row(list, p);
                if (row != null && AppDriver.texts(row).stream().anyMatch(t -> t.startsWith(text))) return row;
            }
        }
        return null;
    }

    /** The texts of every row of the screen's lists, row by row. */
    static List<List<String>> rows(Activity screen) {
        List<List<String>> out = new ArrayList<>();
        for (RecyclerView list : lists(screen.getWindow().getDecorView())) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                View row = row(list, p);
                if (row != null) out.add(AppDriver.texts(row));
            }
        }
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

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) out.add((RecyclerView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The text fields under the view, in layout order. */
    static List<EditText> edits(View view) {
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText) out.add((EditText) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(edits(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first view of the type under the view, in layout order. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Opens the screen's "more actions" list (its floating button) and taps the action with the title. */
    static Activity moreAction(String title) throws Exception {
        tapText(top().getString(R.string.menu_actions_more));
        return tapRow(title);
    }

    /** The titles of the visible items of the screen's options menu (with its fragments' items and submenus). */
    static List<String> menu(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(optionsMenu(activity), out);
        return out;
    }

    private static void collect(Menu menu, List<String> out) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            out.add(String.valueOf(item.getTitle()));
            if (item.hasSubMenu()) collect(item.getSubMenu(), out);
        }
    }

    private static MenuBuilder optionsMenu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Opens the options menu of the screen on top as the system does and taps the item with the title. */
    static Activity tapMenu(String title) throws Exception {
        if (!tapIn(optionsMenu(top()), title)) fail("no menu item " + title + " on " + top() + ": " + menu(top()));
        return advance();
    }

    private static boolean tapIn(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible() || !item.isEnabled()) continue;
            if (title.contentEquals(item.getTitle())) {
                ((MenuBuilder) menu).performItemAction(item, 0);
                return true;
            }
            if (item.hasSubMenu() && tapIn(item.getSubMenu(), title)) return true;
        }
        return false;
    }

    // ---- Compose screens and dialogs: read and tapped through their semantics, as accessibility services do ----

    /** The roots to look in: the screen on top and the dialog shown over it, if any. */
    private static List<View> windows() {
        List<View> out = new ArrayList<>();
        out.add(top().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) out.add(dialog.getWindow().getDecorView());
        return out;
    }

    private static void composeRoots(View view, List<ViewRootForTest> out) {
        if (view instanceof ViewRootForTest) out.add((ViewRootForTest) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) composeRoots(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<SemanticsNode> nodes() {
        List<ViewRootForTest> roots = new ArrayList<>();
        for (View w : windows()) composeRoots(w, roots);
        List<SemanticsNode> out = new ArrayList<>();
        for (ViewRootForTest root : roots) collect(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        return out;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode kid : node.getChildren()) collect(kid, out);
    }

    private static String text(SemanticsNode node) {
        SemanticsConfiguration config = node.getConfig();
        if (!config.contains(SemanticsProperties.INSTANCE.getText())) return null;
        StringBuilder b = new StringBuilder();
        for (AnnotatedString s : config.get(SemanticsProperties.INSTANCE.getText())) b.append(s.getText());
        return b.toString();
    }

    /** The texts that Compose shows on the screen on top and its dialog. */
    static List<String> composeTexts() {
        AppDriver.settle();
        List<String> out = new ArrayList<>();
        for (SemanticsNode n : nodes()) {
            String t = text(n);
            if (t != null) out.add(t);
        }
        return out;
    }

    /** Taps the Compose element showing the text (its nearest clickable holder). */
    static Activity composeTap(String text) throws Exception {
        AppDriver.waitUntil("a Compose element showing " + text, () -> nodes().stream().anyMatch(n -> text.equals(text(n))));
        for (SemanticsNode n : nodes()) {
            if (!text.equals(text(n))) continue;
            for (SemanticsNode c = n; c != null; c = c.getParent()) {
                if (c.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                    pause();
                    c.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                    return advance();
                }
            }
        }
        throw new AssertionError("nothing clickable shows " + text + ": " + composeTexts());
    }
}

/*
 * Drives the app as a user would. Each step finds a view by the text it shows, taps it through
 * AppDriver, lets the app settle and returns whatever activity is then on top, so steps chain.
 * Every lookup starts from top(), so each step acts on what the previous one left showing. openWoX
 * writes the server seed and the app's mode before it logs in. Compose content is read through the
 * semantics trees of the top screen and of any dialog over it.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.mibetro.common.storage.StorageId;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A user on the work-order screens, with the host's task stack: screens the app starts are opened on top, screens it
 * finishes are closed and hand their result to the one below (as the system does). Rows are tapped by the text they
 * show, menu items by title.
 */
final class HhUi {
    /**
     * Holds only static steps and is never instantiated.
     */
    private HhUi() {
    }

    /** The intents the app sent to other apps, in order. */
    static final List<Intent> OUTSIDE = AppDriver.OUTSIDE;

    /** The next stand-in server reports the version (null: the seed's) and starts from the seed with texts replaced (text, replacement, ...). */
    static void nextServer(String version, String... replacements) throws IOException {
        // The seed path is relative to the process's working directory, so tests must run where
        // stubs/ is found.
        Path seed = Paths.get("stubs/server/src/main/resources/seed.xml");
        String xml = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        // Replacements are read in pairs, and each pair replaces every occurrence in order, so a
        // later pair sees the text the earlier pairs produced; an odd count fails on the last text
        // with an index error.
        for (int i = 0; i < replacements.length; i += 2) {
            // A missing text fails at once, so a seed edit can never silently do nothing.
            if (!xml.contains(replacements[i])) throw new AssertionError("the seed has no " + replacements[i]);
            xml = xml.replace(replacements[i], replacements[i + 1]);
        }
        // Every call overwrites the same file, so only the latest call's seed survives; the path
        // is made absolute before it is handed over.
        Path copy = Paths.get("target/hh-seed.xml").toAbsolutePath();
        Files.write(copy, xml.getBytes(StandardCharsets.UTF_8));
        // Nothing is started here; the seed and version only sit in StandinServer's static fields
        // until its code reads them.
        StandinServer.nextSeed = copy.toString();
        StandinServer.nextVersion = version;
    }

    /**
     * Casts the application AppDriver runs, so it throws ClassCastException if the application is
     * of another type.
     */
    static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    /** The seeded technician, logged in, at home. */
    static Activity home() throws Exception {
        return AppDriver.stackFrom(AppDriver.startLoggedIn());
    }

    /**
     * The work order's details in the app's MibetroX mode (dashboard home, the newer details screen), opened from the
     * dashboard's pending work; the server reports the version and starts from the seed with the texts replaced.
     */
    static Activity openWoX(String version, String number, String... seedReplacements) throws Exception {
        AppDriver.startHost(); // this test's own preferences, where the option is stored as the app stores it
        // The mode is stored after the host starts but before the app is launched and logged in.
        PrefManager.getInstance(app()).setMibetroXMode(MibetroXMode.ENABLED);
        // The server's seed and version are set before logIn reaches the server.
        nextServer(version, seedReplacements);
        Activity home = AppDriver.logIn(AppDriver.launchApp(), "ACME", "jo", "Acme-Tech-1");
        AppDriver.settle();
        AppDriver.stackFrom(home);
        // The caption is resolved against the home activity, so the match follows the app's
        // current language.
        tapText(SummaryCategory.AllPending.getCaption().toString(home));
        // The number is matched as a prefix, so a shorter number can hit a longer one listed
        // first: "WO-10" would match "WO-1001".
        return tapRow(number);
    }

    static WorkOrder wo(int serverId) {
        return app().getWorkOrderManager().getAnyWoByStorageId(StorageId.fromServerId(serverId));
    }

    static Activity top() {
        return AppDriver.top();
    }

    /** From home: the work order's details, opened from its row in the category's list (or at once when alone there). */
    static Activity openWo(SummaryCategory category, String number) throws Exception {
        // Always starts again from a freshly logged-in home, whatever screen was on top before.
        home();
        // The category's row is matched by the prefix of its localized caption.
        tapRow(app().getString(category.getCaption()));
        // A category holding a single work order can open the legacy details screen at once; only
        // if it did not is the number's row tapped.
        if (!(top() instanceof LegacyWoDetailsActivity)) tapRow(number);
        return top();
    }

    /** Lets the app run until the screen on top is settled (AppDriver.advance); returns it. */
    static Activity advance() throws Exception {
        return AppDriver.advance();
    }

    /** The user's Back on the screen on top. */
    static Activity back() throws Exception {
        return AppDriver.pressBack();
    }

    /** Taps the first row, in any list of the screen on top, showing a text that starts with the given one. */
    static Activity tapRow(String text) throws Exception {
        // The root belongs to the screen on top now, and the wait below polls only this screen's
        // views.
        View root = top().getWindow().getDecorView();
        // Any text of the row counts, but only as a prefix: "WO-100" matches a row showing
        // "WO-1001".
        Predicate<View> showing = row -> AppDriver.texts(row).stream().anyMatch(t -> t.startsWith(text));
        try {
            // The wait lets rows that load later appear before the step fails.
            AppDriver.waitUntil("a row showing " + text, () -> AppDriver.findRow(root, showing) != null);
        } catch (AssertionError e) {
            // The rethrown error lists the rows and all the texts of the screen now on top, to
            // show what was there instead.
            throw new AssertionError(e.getMessage() + " on " + top() + ": " + rows(top()) + " " + AppDriver.texts(top()));
        }
        // The row is looked up again, so the tap hits the row that exists at the moment of the
        // tap.
        AppDriver.userTap(AppDriver.findRow(root, showing));
        // The returned activity may be a different screen, opened by the tap.
        return advance();
    }

    /** Taps the (clickable parent of the) view showing exactly the text. */
    static Activity tapText(String text) throws Exception {
        // Unlike tapRow, this looks only once, without waiting, and needs an exact match.
        View v = AppDriver.findText(top().getWindow().getDecorView(), text);
        if (v == null) fail("no " + text + " on " + top() + ": " + AppDriver.texts(top()));
        // A false result from tapHolder means neither the view nor any ancestor could be tapped.
        if (!AppDriver.tapHolder(v)) fail(text + " is not tappable on " + top());
        return advance();
    }

    /** Waits as a user does between taps (AppDriver.pause). */
    static void pause() {
        AppDriver.pause();
    }

    /** The user picks the file in the other app the last outside intent opened (a document picker): its result goes back. */
    static Activity pickFile(Uri file) throws Exception {
        // Only the most recent outside intent is answered; earlier ones stay in OUTSIDE untouched.
        if (OUTSIDE.isEmpty()) fail("no other app was asked on " + top() + ": " + AppDriver.texts(top()));
        // The answer carries RESULT_OK with the file as its data Uri.
        return AppDriver.answerOutside(OUTSIDE.get(OUTSIDE.size() - 1), Activity.RESULT_OK, new Intent().setData(file));
    }

    /** Taps the row or button showing exactly the text in the dialog on screen. */
    static Activity dialogTap(String text) throws Exception {
        // Only the dialog AppDriver reports is searched, not the screen behind it.
        Dialog dialog = AppDriver.dialog();
        if (dialog == null) fail("no dialog shown; wanted " + text);
        View v = AppDriver.findText(dialog.getWindow().getDecorView(), text);
        if (v == null) fail("no " + text + " in the dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        if (!AppDriver.tapHolder(v)) fail(text + " is not tappable in the dialog");
        return advance();
    }

    /** The texts of every row of the screen's lists, row by row. */
    static List<List<String>> rows(Activity screen) {
        return AppDriver.rows(screen.getWindow().getDecorView());
    }

    /** The text fields under the view, in layout order. */
    static List<EditText> edits(View view) {
        // The walk is depth-first with children in index order, so fields come out in layout
        // order. An EditText's own children are not searched, and a view of any other type gives
        // an empty list.
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText) out.add((EditText) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(edits(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first view of the type under the view, in layout order. */
    static <T extends View> T find(View view, Class<T> type) {
        return AppDriver.find(view, type);
    }

    /** Opens the screen's "more actions" list (its floating button) and taps the action with the title. */
    static Activity moreAction(String title) throws Exception {
        // The button is found by its localized label, then the list it opens is searched by title
        // prefix through tapRow.
        tapText(top().getString(R.string.menu_actions_more));
        return tapRow(title);
    }

    /** The titles of the visible items of the screen's options menu (with its fragments' items and submenus). */
    static List<String> menu(Activity activity) {
        return AppDriver.menuTitles(AppDriver.optionsMenu(activity));
    }

    /** Opens the options menu of the screen on top as the system does and taps the item with the title. */
    static Activity tapMenu(String title) throws Exception {
        if (!AppDriver.tapMenuItem(AppDriver.optionsMenu(top()), title)) fail("no menu item " + title + " on " + top() + ": " + menu(top()));
        return advance();
    }

    // ---- Compose screens and dialogs: read and tapped through their semantics, as accessibility services do ----

    /** The roots to look in: the screen on top and the dialog shown over it, if any. */
    private static List<View> windows() {
        // The screen comes first, so when both show the same text, composeTap clicks the screen's
        // element before the dialog's.
        List<View> out = new ArrayList<>();
        out.add(top().getWindow().getDecorView());
        Dialog dialog = AppDriver.dialog();
        if (dialog != null) out.add(dialog.getWindow().getDecorView());
        return out;
    }

    /**
     * Descent stops at each Compose root, because its content is read through semantics rather
     * than child views.
     */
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
        // Unmerged nodes keep each text on its own node, so a label inside a button is found by
        // itself and its click is reached by walking up.
        for (ViewRootForTest root : roots) collect(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        return out;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> out) {
        // Pre-order: a parent is listed before its children.
        out.add(node);
        for (SemanticsNode kid : node.getChildren()) collect(kid, out);
    }

    private static String text(SemanticsNode node) {
        SemanticsConfiguration config = node.getConfig();
        // Nodes without a text property give null so callers can skip them; a node whose text list
        // is empty gives "".
        if (!config.contains(SemanticsProperties.INSTANCE.getText())) return null;
        StringBuilder b = new StringBuilder();
        // A node's text parts are joined with no separator: ["Due", "Today"] reads "DueToday".
        for (AnnotatedString s : config.get(SemanticsProperties.INSTANCE.getText())) b.append(s.getText());
        return b.toString();
    }

    /** The texts that Compose shows on the screen on top and its dialog. */
    static List<String> composeTexts() {
        // Settling first lets any recomposition pending from the last step show up in the tree.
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
        // The wait needs an exact match on a node's joined text.
        AppDriver.waitUntil("a Compose element showing " + text, () -> nodes().stream().anyMatch(n -> text.equals(text(n))));
        // The nodes are collected again after the wait because the tree may have changed; the
        // first matching node in window order wins.
        for (SemanticsNode n : nodes()) {
            if (!text.equals(text(n))) continue;
            // The walk starts at the text node itself, so the node or its nearest clickable
            // ancestor is the one clicked.
            for (SemanticsNode c = n; c != null; c = c.getParent()) {
                if (c.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                    AppDriver.pause();
                    // The click action is invoked directly, as an accessibility service would do
                    // it, not through a touch event; its Boolean result is ignored.
                    c.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                    return advance();
                }
            }
        }
        // Reached when no node shows the text, or when none that does has a clickable ancestor.
        throw new AssertionError("nothing clickable shows " + text + ": " + composeTexts());
    }
}

/*
 * Drives the app's screens in Robolectric tests the way a user would. Classic View screens are
 * searched depth-first from the window's decor view, either for a visible TextView or for a
 * RecyclerView row, and then clicked. Compose content is reached through each ViewRootForTest's
 * unmerged semantics tree, and a tap invokes the OnClick action of the matching node or of its
 * nearest ancestor that has one. Every tap is followed by AppDriver.settle, so the next lookup
 * sees the screen after the click has been handled. openWo writes StandinServer.nextVersion and
 * nextSeed writes StandinServer.nextSeed, both before the app is started. Failed lookups throw
 * AssertionError with the texts that were on screen.
 */
package com.mibetro.enterprise.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.recyclerview.widget.RecyclerView;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.StandinServer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/** A user on the attachment screens: list rows tapped by their text, Compose elements read and tapped through their semantics. */
final class OoAttachUi {
    private OoAttachUi() {
    }

    /** The seeded technician against a server of the version, on the details of the work order (from the dashboard's pending work). */
    static Activity openWo(String serverVersion, String number) throws Exception {
        // This is static state on StandinServer, and it is written before AppDriver.startLoggedIn
        // so it is already in place when the app starts.
        StandinServer.nextVersion = serverVersion;
        Activity home = AppDriver.startLoggedIn();
        // The category caption is resolved against the home activity's resources, so the match
        // follows the app's own string rather than a fixed literal.
        tapText(home, SummaryCategory.AllPending.getCaption().toString(home));
        tapRow(home, number); // the pending list opens in home's own tab
        Activity details = AppDriver.followNext();
        AppDriver.settle();
        return details;
    }

    /** Taps the (nearest clickable holder of the) first view showing a text that starts with the given one. */
    static void tapText(Activity screen, String text) {
        // The search starts at the decor view, so text outside the content layout (such as the
        // action bar) is found too.
        View v = findStart(screen.getWindow().getDecorView(), text);
        // The message lists every text AppDriver finds on the screen, to show what was visible
        // instead.
        if (v == null) throw new AssertionError("no " + text + " on " + screen + ": " + AppDriver.texts(screen));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        AppDriver.pause();
        v.performClick();
        AppDriver.settle();
    }

    /**
     * Pre-order, depth-first search. An INVISIBLE or GONE view prunes its whole subtree, and the
     * first match in child order wins. Matching is a prefix test, so "Pending" finds a view
     * showing "Pending (3)".
     */
    private static View findStart(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = findStart(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the first row, in any list of the screen, showing a text that holds the given one. */
    static void tapRow(Activity screen, String text) {
        // Collects every row text visited across all lists, for the failure message.
        List<String> seen = new ArrayList<>();
        for (RecyclerView list : lists(screen.getWindow().getDecorView())) {
            // Each position is scrolled to in turn, because a RecyclerView only has holders for
            // rows that are laid out, and off-screen positions give null from
            // findViewHolderForAdapterPosition.
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                // The list is measured and laid out explicitly so the scroll takes effect at once
                // and the row's holder exists. Math.max gives a list still reporting 0x0 a 320 by
                // 470 box: a width of 0 becomes 320, while 1080 stays 1080.
                list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 470), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
                // A position that still has no holder after layout is skipped rather than failing.
                if (row == null) continue;
                List<String> texts = AppDriver.texts(row.itemView);
                seen.addAll(texts);
                // Unlike tapText's prefix test, this is a substring test on any text in the row,
                // so "WO-1001" matches a row showing "WO-1001 Boiler".
                if (texts.stream().anyMatch(t -> t.contains(text))) {
                    AppDriver.pause();
                    AppDriver.tap(row.itemView);
                    AppDriver.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no row shows " + text + ": " + seen);
    }

    /**
     * Returns the adapter-backed RecyclerViews in pre-order and skips hidden subtrees. A matched
     * list is not descended into, so lists nested in its rows are not collected separately. A
     * RecyclerView without an adapter is not collected, but its children are still searched.
     */
    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) out.add((RecyclerView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The next stand-in server starts from the seed with a text replaced. */
    static void nextSeed(String text, String replacement) throws IOException {
        // The path is relative to the working directory, so these tests depend on running from the
        // directory that holds stubs/ and target/.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/src/main/resources/seed.xml")), StandardCharsets.UTF_8);
        // Fails early, since String.replace on an absent text would silently write an unchanged
        // copy.
        if (!seed.contains(text)) throw new AssertionError("the seed has no " + text);
        // Every call overwrites the same file, so only the latest replacement is in effect. Note
        // that replace substitutes every occurrence of the text, not just the first.
        Path copy = Paths.get("target/oa-seed.xml").toAbsolutePath();
        Files.write(copy, seed.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        StandinServer.nextSeed = copy.toString();
    }

    // ---- Compose: read and tapped through the semantics tree, as accessibility services do ----

    private static List<SemanticsNode> nodes(Activity screen) {
        // Covers only Compose content in the activity's own window. A dialog has a window of its
        // own and is read through dialog().
        return nodes(screen.getWindow().getDecorView());
    }

    /** The Compose dialog shown over the screen, or null. */
    private static View dialog() {
        // ShadowDialog.getLatestDialog can still return a dialog that has been dismissed, hence
        // the isShowing check. A null result makes nodes return an empty list, so waitUntil keeps
        // polling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private static List<SemanticsNode> nodes(View window) {
        List<SemanticsNode> out = new ArrayList<>();
        if (window == null) return out;
        for (ViewRootForTest root : composeRoots(window, new ArrayList<>())) {
            // In the unmerged tree each Text node stays separate, so a text is matched on the node
            // that shows it and tap then walks up to the clickable parent.
            collect(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        }
        return out;
    }

    private static List<ViewRootForTest> composeRoots(View view, List<ViewRootForTest> out) {
        // A Compose host is not descended into, because its content is read through semantics
        // instead.
        if (view instanceof ViewRootForTest) out.add((ViewRootForTest) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) composeRoots(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> out) {
        // Pre-order, so the list follows tree order with parents before their children.
        out.add(node);
        for (SemanticsNode kid : node.getChildren()) collect(kid, out);
    }

    private static String text(SemanticsNode node) {
        // Returns null for nodes without a Text property, which callers skip. The Text value is a
        // list of AnnotatedStrings joined with no separator: parts "Dirty" and " filter" give
        // "Dirty filter".
        if (!node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) return null;
        StringBuilder b = new StringBuilder();
        for (AnnotatedString s : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) b.append(s.getText());
        return b.toString();
    }

    /** The texts Compose shows on the screen, in tree order. */
    static List<String> texts(Activity screen) {
        // Settles first, so the texts are read after pending work has run.
        AppDriver.settle();
        List<String> out = new ArrayList<>();
        for (SemanticsNode n : nodes(screen)) {
            String t = text(n);
            if (t != null) out.add(t);
        }
        return out;
    }

    /** Waits until the screen shows the text. */
    static void waitFor(Activity screen, String text) {
        try {
            // Unlike the View helpers, the Compose lookups need the whole text to match exactly.
            AppDriver.waitUntil(text + " on the screen", () -> nodes(screen).stream().anyMatch(n -> text.equals(text(n))));
        } catch (AssertionError e) {
            // Rethrown with the screen's current Compose texts appended.
            throw new AssertionError(e.getMessage() + ": " + texts(screen));
        }
    }

    /** Taps the Compose element of the screen showing the text (its nearest clickable holder). */
    static void tap(Activity screen, String text) {
        // The wait retries while the text is still loading. The nodes are then read afresh,
        // because the tree may have changed since the wait's last poll.
        waitFor(screen, text);
        tap(nodes(screen), text);
    }

    /** Taps the element showing the text in the Compose dialog shown over the screen. */
    static void dialogTap(String text) {
        // The dialog is looked up on every poll, because it may not exist yet when the wait
        // begins.
        AppDriver.waitUntil("a dialog showing " + text, () -> nodes(dialog()).stream().anyMatch(n -> text.equals(text(n))));
        tap(nodes(dialog()), text);
    }

    private static void tap(List<SemanticsNode> nodes, String text) {
        for (SemanticsNode n : nodes) {
            if (!text.equals(text(n))) continue;
            // Walks from the matching node through its parents until one carries OnClick. A match
            // with no clickable ancestor is passed over, and later nodes are tried.
            for (SemanticsNode c = n; c != null; c = c.getParent()) {
                if (c.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                    // The action's Boolean result is ignored, and settle lets the click's effects
                    // run before the caller reads the screen.
                    c.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                    AppDriver.settle();
                    return;
                }
            }
        }
        throw new AssertionError("nothing clickable shows " + text);
    }
}

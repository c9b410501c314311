/*
 * Drives the work-order signature wizard under Robolectric and checks what the server keeps
 * afterwards. Each test logs the technician in through dashboard, then walks the screens with tap
 * and tapView, which act on the top activity and return whatever PpUi.advance brings up next. sign
 * feeds touch strokes into the SignatureView and records the pad's size in padWidth and padHeight,
 * which assertSignedPrintout reads to find the signature band in the downloaded PNG, so sign must
 * run before that check. The stored work order is then fetched as another user, and attr pulls its
 * attributes out of the XML reply.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.mibetro.common.ui.activities.signature.CaptureSignatureActivity;
import com.mibetro.common.ui.activities.signature.SignatureView;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.signature.ConfirmContactActivity;
import com.mibetro.corrigonet.ui.wo.signature.SignWoContactsListActivity;
import com.mibetro.corrigonet.ui.wo.signature.SignatureCaptureFinishActivity;
import com.mibetro.corrigonet.ui.wo.signature.SignatureCaptureStartActivity;
import com.mibetro.corrigonet.ui.wo.signature.WOPrintActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs O6 and B9: the customer signs off work orders in the signature wizard; the server gets the signed printout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OoSignatureTest {
    @Before
    public void keepLog() {
        PpUi.keepLog();
    }

    /**
     * The seeded technician on a server of the version, the app in MibetroX mode, WO-1006 completed a minute ago (the
     * Completed folder holds today's); returns the dashboard, on the stack.
     */
    private static Activity dashboard(String version, String... seedReplacements) throws Exception {
        AppDriver.startHost(); // this test's own preferences, where the option is stored as the app stores it
        // Set before logging in, so the log-in already runs with MibetroX mode enabled.
        PrefManager.getInstance((MibetroContext) AppDriver.app()).setMibetroXMode(MibetroXMode.ENABLED);
        // Fixed seed replacements, placed ahead of any the caller adds; the second makes the
        // completion a minute old, so WO-1006 lands in today's Completed folder.
        String[] today = {"lcadu=\"@U-2d\" xrc=\"52\"", "lcadu=\"@U-1m\" xrc=\"52\""};
        // Joins the fixed replacements with the caller's varargs; with none given only these two
        // are passed, as in the O6 tests.
        HhUi.nextServer(version, java.util.stream.Stream.concat(java.util.Arrays.stream(today), java.util.Arrays.stream(seedReplacements)).toArray(String[]::new));
        // The activity on top after log-in is returned, and callers treat it as the dashboard.
        return PpUi.logIn("jo", "Acme-Tech-1");
    }

    /**
     * Returns the activity that advance brings to the top; this is the same screen when the tap
     * opens nothing new, which the refusal test relies on.
     */
    private static Activity tap(String text) throws Exception {
        PpUi.tap(PpUi.top(), text);
        return PpUi.advance();
    }

    /**
     * The id is looked up on the top activity only, so it must belong to the screen currently
     * shown.
     */
    private static Activity tapView(int id) throws Exception {
        PpUi.tapView(PpUi.top().findViewById(id));
        return PpUi.advance();
    }

    /** The signature area's size when last signed on. */
    private static int padWidth, padHeight;

    /** The user's finger draws strokes over the signature area (from, to in view pixels, zig-zagging). */
    private static void sign(float left, float top, float right, float bottom) {
        // Searches the top window's whole view tree because the pad is matched by class; if no pad
        // is shown, find returns null and getWidth throws.
        SignatureView pad = find(PpUi.top().getWindow().getDecorView(), SignatureView.class);
        // Kept for assertSignedPrintout, which scales the band by this aspect ratio; the fields
        // are static, so the last call to sign sets them.
        padWidth = pad.getWidth();
        padHeight = pad.getHeight();
        // Every event shares this down time; moves come every 20 ms and the up at +300 ms.
        long down = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, left, top, 0));
        // Ten moves step x evenly and alternate y between bottom (odd i) and top (even i): for
        // (60, 80, 260, 200) the points run (80, 200), (100, 80) and on to (260, 80), then the up
        // lands at (260, 200).
        for (int i = 1; i <= 10; i++) {
            float x = left + (right - left) * i / 10;
            float y = i % 2 == 0 ? top : bottom;
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, right, bottom, 0));
    }

    /** The value of the attribute in the XML. */
    private static String attr(String xml, String name) {
        // The leading \s means a name only matches a whole attribute name, so "e" will not match
        // the tail of "sign_e"; the value stops at the next double quote and entities are not
        // decoded.
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        // Only the first occurrence is returned; null when absent, which makes the caller's
        // assertEquals fail with the whole XML as its message.
        return m.find() ? m.group(1) : null;
    }

    /**
     * The signed printout the server keeps as the work order's signature (sign_xwd in its reply), as a browser
     * downloads it; checks that the signature was drawn at its foot: dark strokes above the pad's guide line.
     */
    private static void assertSignedPrintout(String wo) throws Exception {
        // The download address is the server base plus the document id that the reply names in
        // sign_xwd.
        HttpsURLConnection c = StandinServer.open(StandinServer.url() + "JCService/doc/" + attr(wo, "sign_xwd"));
        assertEquals("image/png", c.getContentType());
        // Reads the whole body, then decodes the PNG into pixels.
        BufferedImage printout = ImageIO.read(new ByteArrayInputStream(c.getInputStream().readAllBytes()));
        assertEquals(800, printout.getWidth()); // the printout's width
        // The band's height is the pad scaled to 800 wide: a 320x240 pad gives 800 * 240 / 320 =
        // 600 rows. This needs a non-zero padWidth, so sign must have run in this test.
        int foot = 800 * padHeight / padWidth; // the signature pad, scaled to the width, at the foot
        int dark = 0;
        // Scans only the upper half of that band, from height - foot up to height - foot / 2; with
        // a foot of 600 in a 1000-row image, that is rows 400 to 699.
        for (int y = printout.getHeight() - foot; y < printout.getHeight() - foot / 2; y++) {
            // The low byte of getRGB is the blue channel, so a pixel counts as dark when its blue
            // is below 128.
            for (int x = 0; x < 800; x++) if ((printout.getRGB(x, y) & 0xff) < 128) dark++;
        }
        // The count goes into the message to show how near a failing run came to the threshold of
        // 100.
        assertTrue("no strokes in the signature: " + dark, dark > 100);
    }

    /**
     * Depth-first and pre-order: a view is checked before its children, and the first match wins.
     * For a view that is not a ViewGroup the instanceof guard ends the loop at once, and null
     * comes back when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** O6: a completed work order signed off from its details; the server keeps the signed printout as its signature. */
    @Test
    public void customerSignsOffCompletedWorkOrder() throws Exception {
        Activity home = dashboard("9.8.100");
        Activity details = tap(SummaryCategory.Completed.getCaption().toString(home)); // alone there: opened at once
        assertTrue(details.toString(), details instanceof WoDetailsActivity);

        // The sign-off entry on the details screen starts the wizard; every later step asserts the
        // screen's type, so a failure names the activity that came up instead.
        Activity start = tap(details.getString(R.string.WoCategory_CellTitle_SignOff));
        assertTrue(start.toString(), start instanceof SignatureCaptureStartActivity);
        // For a single work order the start screen leads to its printout first; the sign-all test
        // goes straight to capture.
        Activity printout = tapView(R.id.capture_start);
        assertTrue(printout.toString(), printout instanceof WOPrintActivity);
        Activity capture = tapView(R.id.wo_printout_btn);
        assertTrue(capture.toString(), capture instanceof CaptureSignatureActivity);
        // A 200x120 zig-zag, large enough to pass the size check that the refusal test shows
        // rejecting a 20x20 dot.
        sign(60, 80, 260, 200);
        Activity contacts = tapView(R.id.accept_button);
        assertTrue(contacts.toString(), contacts instanceof SignWoContactsListActivity);
        // The listed contact is picked by its text; this is the name the server later reports in
        // sign_ccn.
        Activity confirm = tap("Pat Doe");
        assertTrue(confirm.toString(), confirm instanceof ConfirmContactActivity);
        Activity finish = tapView(R.id.signature_contact_save_btn);
        assertTrue(finish.toString(), finish instanceof SignatureCaptureFinishActivity);
        Activity back = tapView(R.id.capture_finish);
        assertTrue(back.toString(), back instanceof WoDetailsActivity);

        java.util.List<String> shown = AppDriver.texts(back); // the details show who signed off (D20)
        // The label is found among the screen's texts and the next text is taken as its value, so
        // this relies on the value being laid out right after the label.
        assertEquals(shown.toString(), "Pat Doe", shown.get(shown.indexOf(back.getString(R.string.WoPrint_CellTitle_SignedOffBy)) + 1));
        // Fetched through another user's session, so the checks read the server's copy rather than
        // the app's.
        String wo = PpOtherUser.logIn("sam", "Acme-Lead-2").send("<w id=\"1006\"/>");
        assertEquals(wo, "Pat Doe", attr(wo, "sign_ccn"));
        assertEquals(wo, "pat@globex.example", attr(wo, "sign_e"));
        assertSignedPrintout(wo);
    }

    /** B9: "Sign off all" in the my-work list of today's completed work: one signature for both work orders. */
    @Test
    public void customerSignsOffAllCompletedWorkAtOnce() throws Exception {
        // With the two extra replacements the Completed folder holds two work orders, so the
        // folder tap's result is not checked, and the menu is used on whatever is on top.
        Activity home = dashboard("9.11.100", "d=\"Rooftop unit not cooling\" l=\"Roof\" s=\"6\"",
                "d=\"Rooftop unit not cooling\" l=\"Roof\" s=\"9\" lcadu=\"@U-2m\""); // WO-1001 completed too
        tap(SummaryCategory.Completed.getCaption().toString(home));
        // The menu is opened on the top screen, and advance then picks up the wizard's first
        // screen.
        BbUi.tapMenu(PpUi.top(), R.string.menu_signOffAll);
        Activity start = PpUi.advance();
        assertTrue(start.toString(), start instanceof SignatureCaptureStartActivity);
        Activity capture = tapView(R.id.capture_start); // no printout for many work orders
        assertTrue(capture.toString(), capture instanceof CaptureSignatureActivity);
        sign(60, 80, 260, 200);
        // Unlike in O6, the screens after accept and after finish are not checked here.
        tapView(R.id.accept_button);
        Activity confirm = tap("Pat Doe");
        assertTrue(confirm.toString(), confirm instanceof ConfirmContactActivity);
        Activity finish = tapView(R.id.signature_contact_save_btn);
        assertTrue(finish.toString(), finish instanceof SignatureCaptureFinishActivity);
        tapView(R.id.capture_finish);

        PpOtherUser sam = PpOtherUser.logIn("sam", "Acme-Lead-2");
        // Both work orders must carry the same signer and a signed printout; padWidth and
        // padHeight still hold the size from the single sign call above.
        for (String id : new String[] {"1001", "1006"}) {
            String wo = sam.send("<w id=\"" + id + "\"/>");
            assertEquals(wo, "Pat Doe", attr(wo, "sign_ccn"));
            assertSignedPrintout(wo);
        }
    }

    /** O6 rules: no signature, or one too small, is refused; the signer needs a name. */
    @Test
    public void wizardRefusesMissingOrSmallSignatureAndNamelessSigner() throws Exception {
        // Follows the same path as O6 up to the capture screen, without the type checks.
        Activity details = tap(SummaryCategory.Completed.getCaption().toString(dashboard("9.8.100")));
        tap(details.getString(R.string.WoCategory_CellTitle_SignOff));
        tapView(R.id.capture_start);
        Activity capture = tapView(R.id.wo_printout_btn);

        // Accepting with an empty pad raises the required-signature dialog, which must be
        // dismissed before drawing.
        tapView(R.id.accept_button);
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains(capture.getString(R.string.signature__is_required)));
        PpUi.tapInDialog("OK");
        sign(100, 100, 120, 120); // a dot
        // A stroke spanning 20x20 pixels is refused as too small.
        tapView(R.id.accept_button);
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains(
                capture.getString(R.string.please_sign_on_bigger_turning_your_device__to_fully_see_the_form_)));
        PpUi.tapInDialog("OK");
        // An identity comparison: the same capture activity is still on top, not a new one.
        assertTrue(PpUi.top().toString(), PpUi.top() == capture);

        sign(60, 80, 260, 200);
        tapView(R.id.accept_button);
        Activity confirm = tap(capture.getString(2131820906)); // the signer is not listed
        assertTrue(confirm.toString(), confirm instanceof ConfirmContactActivity);
        // Saving without a name keeps the confirmation screen on top and shows a dialog.
        tapView(R.id.signature_contact_save_btn);
        assertTrue(PpUi.top().toString(), PpUi.top() == confirm);
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains(confirm.getString(2131820876))); // the name is empty
    }
}

package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.requiredoc.RequiredDocumentActivity;
import com.mibetro.corrigonet.wo.RequiredDocument;
import com.mibetro.corrigonet.wo.RequiredDocumentStatus;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Area O5: the required documents of a work order (WO-1002 needs a boiler inspection certificate with a start and an end date). */
@RunWith(RobolectricTestRunner.class)
public class OoRequiredDocsTest {
    static final String DOC = "Boiler inspection certificate";
    static final int DOC_ID = 2701;
    /** The seeded document, and the same with a file Sam uploaded, waiting for review. */
    static final String SEEDED = "statusId=\"0\"\n        isReviewRequired=\"1\" hasStartDateField=\"1\" hasEndDateField=\"1\" hasDocumentDateField=\"0\" hasUrgentRecommendedActions=\"0\"/>";
    static final String FILLED = "statusId=\"2\" startDate=\"@D-30d\" endDate=\"@D+300d\"\n        isReviewRequired=\"1\" hasStartDateField=\"1\" hasEndDateField=\"1\" hasDocumentDateField=\"0\" hasUrgentRecommendedActions=\"0\">"
            + "<document fileName=\"inspection.pdf\" docRef=\"doc-2701\" docTempUrl=\"\" uploader=\"Sam Lead\"/></requiredDocument>";
    static final String JO_PERMISSIONS = "30,34,35,36,37,38,39,40,41,45,46,49,50,51,52,53\"";
    /** A 1x1 JPEG, as the device's documents hold it. */
    static final String JPEG = "/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAP//////////////////////////////////////////////////////////////////"
            + "////////////////////wgALCAABAAEBAREA/8QAFBABAAAAAAAAAAAAAAAAAAAAAP/aAAgBAQABPxA=";

    /**
     * O5: the user picks a file for the incomplete document, must give its dates, saves; the server keeps the file, the
     * field shows the document waiting for review, and the user opens it: the browser gets the server's address of the file.
     */
    @Test
    public void attachFillSaveAndView() throws Exception {
        Activity details = openWo1002();
        assertEquals(s(R.string.list_item_document_status_incomplete), DdUi.value(details, DOC));

        Activity form = attach();
        assertTrue(CcUi.texts(), form instanceof RequiredDocumentActivity);
        assertTrue(CcUi.texts(), CcUi.texts().contains("cert.jpg"));
        // the dates the document requires are missing: the save is refused and nothing is stored
        CcUi.menu("Save");
        assertFalse(form.isFinishing());
        assertTrue(CcUi.texts(), AppDriver.texts(form.findViewById(R.id.required_doc_notifications)).contains(s(2131822175)));
        // an end before the start is refused too
        pickDate(form, R.id.required_doc_start_date, 20);
        pickDate(form, R.id.required_doc_end_date, 1);
        CcUi.menu("Save");
        assertFalse(form.isFinishing());
        assertTrue(CcUi.texts(), AppDriver.texts(form.findViewById(R.id.required_doc_notifications)).contains(s(2131821295)));
        assertEquals(RequiredDocumentStatus.INCOMPLETE, doc().getStatus());

        fillDatesAndSave(form);
        assertTrue(CcUi.top() instanceof WoDetailsActivity);
        assertEquals(s(R.string.list_item_document_status_needsReview), DdUi.value(CcUi.top(), DOC));
        details = refreshed();
        assertEquals(s(R.string.list_item_document_status_needsReview), DdUi.value(details, DOC));
        RequiredDocument stored = doc();
        assertEquals("cert.jpg", stored.getFileName());
        assertEquals("Jo Tech", stored.getUploader());
        assertFalse(stored.getDocRef().isEmpty());
        assertTrue(stored.getStartDate() != 0 && stored.getEndDate() != 0);

        DdUi.tapRow(details, DOC);
        CcUi.advance();
        CcUi.tapInDialog(s(R.string.document_view_action));
        assertTrue(String.valueOf(CcUi.external), CcUi.external != null && Intent.ACTION_VIEW.equals(CcUi.external.getAction()));
        assertTrue(CcUi.external.getDataString(), CcUi.external.getDataString().contains("/JCService/doc/"));
    }

    /** O5: an uploaded document is reset after a confirmation: the server drops its file and the field is incomplete again. */
    @Test
    public void resetClearsTheDocument() throws Exception {
        Activity details = openWo1002(SEEDED, FILLED);
        assertEquals(s(R.string.list_item_document_status_needsReview), DdUi.value(details, DOC));

        DdUi.tapRow(details, DOC);
        CcUi.advance();
        CcUi.tapInDialog(s(R.string.reset_action));
        CcUi.tapInDialog(s(R.string.Yes));
        assertEquals(s(R.string.list_item_document_status_incomplete), DdUi.value(CcUi.top(), DOC));
        details = refreshed();
        assertEquals(s(R.string.list_item_document_status_incomplete), DdUi.value(details, DOC));
        assertEquals("", doc().getFileName());
        assertEquals("", doc().getDocRef());
        assertEquals(0, doc().getStartDate());
    }

    /** O5: a user allowed to review required documents edits an uploaded one and marks it reviewed (a pick list). */
    @Test
    public void reviewStatusIsEdited() throws Exception {
        Activity details = openWo1002(SEEDED, FILLED, JO_PERMISSIONS, JO_PERMISSIONS.replace("53\"", "53,55\""));

        DdUi.tapRow(details, DOC);
        CcUi.advance();
        Activity form = CcUi.tapInDialog(s(R.string.edit_action));
        assertTrue(CcUi.texts(), form instanceof RequiredDocumentActivity);
        assertTrue(CcUi.texts(), CcUi.texts().contains("inspection.pdf"));
        CcUi.tapView(form.findViewById(R.id.required_doc_review_status));
        CcUi.tap(s(R.string.list_item_document_status_reviewed));
        assertTrue(CcUi.texts(), CcUi.texts().contains(s(R.string.list_item_document_status_reviewed)));
        CcUi.menu("Save");
        assertTrue(CcUi.top() instanceof WoDetailsActivity);
        details = refreshed();
        assertEquals(s(R.string.list_item_document_status_reviewed), DdUi.value(details, DOC));
        assertEquals(RequiredDocumentStatus.REVIEWED, doc().getStatus());
        assertEquals("inspection.pdf", doc().getFileName());
    }

    /**
     * O5: the review status pick list is left in the background and the process dies; Android makes the screen again from
     * its intent and saved state, both marshalled as the device keeps them, and it lists the statuses again.
     */
    @Test
    public void reviewStatusPickListComesBackAfterTheProcessDied() throws Exception {
        Activity details = openWo1002(SEEDED, FILLED, JO_PERMISSIONS, JO_PERMISSIONS.replace("53\"", "53,55\""));
        DdUi.tapRow(details, DOC);
        CcUi.advance();
        Activity form = CcUi.tapInDialog(s(R.string.edit_action));
        Activity pick = CcUi.tapView(form.findViewById(R.id.required_doc_review_status));
        ActivityController<Activity> background = AppDriver.controllerOf(pick);
        Bundle state = new Bundle();
        background.pause().stop().saveInstanceState(state);
        Parcel kept = Parcel.obtain();
        kept.writeParcelable(pick.getIntent(), 0);
        kept.writeBundle(state);
        kept.setDataPosition(0);
        Intent intent = kept.readParcelable(pick.getClassLoader(), Intent.class);
        intent.setExtrasClassLoader(pick.getClassLoader());
        Activity again = Robolectric.buildActivity(pick.getClass(), intent).setup(kept.readBundle(pick.getClassLoader())).get();
        AppDriver.settle();
        assertTrue(AppDriver.texts(again).toString(), AppDriver.texts(again).containsAll(
                List.of(s(R.string.list_item_document_status_needsReview), s(R.string.list_item_document_status_reviewed))));
    }

    /** Jo on a 9.8 server with the app's MibetroX mode (its details screen lists required documents) opens WO-1002. */
    static Activity openWo1002(String... seedChanges) throws Exception {
        AppDriver.startHost();
        PrefManager.getInstance(DdUi.app()).setMibetroXMode(MibetroXMode.ENABLED);
        HhUi.nextServer("9.8.100", seedChanges);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity home = CcUi.home();
        DdUi.tapText(home.getWindow().getDecorView(), SummaryCategory.AllPending.getCaption().toString(home));
        DdUi.tapRow(home, "WO-1002");
        Activity details = CcUi.advance();
        assertTrue(CcUi.texts(), details instanceof WoDetailsActivity);
        return details;
    }

    /** Taps the incomplete document, picks "browse" in the list of picture sources and a file in the device's documents. */
    static Activity attach() throws Exception {
        File picture = new File(AppDriver.app().getCacheDir(), "cert.jpg");
        Files.write(picture.toPath(), Base64.getDecoder().decode(JPEG));
        DdUi.tapRow(CcUi.top(), DOC);
        CcUi.advance();
        CcUi.tap(s(R.string.label_browse_old_docs));
        assertTrue(String.valueOf(CcUi.external), CcUi.external != null && Intent.ACTION_OPEN_DOCUMENT.equals(CcUi.external.getAction()));
        return answerPicker(new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * The device's document picker covers the details screen (paused, stopped), hands it the picked file and closes:
     * the screen comes back to the front.
     */
    static Activity answerPicker(Intent picked) throws Exception {
        Intent asked = CcUi.external;
        CcUi.external = null;
        Activity screen = CcUi.top();
        ActivityController<Activity> covered = AppDriver.controllerOf(screen);
        covered.pause().stop();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, picked);
        covered.restart().resume();
        return CcUi.advance();
    }

    /** Picks the first of this month as the start date and the 20th as the end date, then saves. */
    static void fillDatesAndSave(Activity form) throws Exception {
        pickDate(form, R.id.required_doc_start_date, 1);
        pickDate(form, R.id.required_doc_end_date, 20);
        CcUi.menu("Save");
    }

    static void pickDate(Activity form, int fieldId, int day) throws Exception {
        CcUi.tapView(form.findViewById(fieldId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        MaterialCalendarView calendar = dialog.findViewById(R.id.calendar_view);
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, day);
        calendar.setSelectedDate(CalendarDay.from(date)); // the user taps the day
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // OK
        AppDriver.settle();
    }

    /** Once the queue has reached the server, the user pulls the details down: the work order comes back from it. */
    static Activity refreshed() throws Exception {
        AppDriver.sent();
        SwipeRefreshLayout pulled = DdUi.find(CcUi.top().getWindow().getDecorView(), SwipeRefreshLayout.class);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(pulled, "mListener");
        listener.onRefresh(); // what the layout calls when the user's pull passes its threshold
        return CcUi.advance();
    }

    static RequiredDocument doc() {
        return DdUi.app().getWorkOrderManager().getRequiredDocumentById(DOC_ID);
    }

    static String s(int resId) {
        return AppDriver.app().getString(resId);
    }
}

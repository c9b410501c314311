/*
 * Records a voice memo on a work order and checks its upload under Robolectric, with the
 * microphone and storage replaced through shadows. microphone installs an AudioRecord source that
 * hands out a fixed sound and counts what it delivers in the static heard; waitForTheTone polls
 * that count under the same class lock the source holds. Each test calls storage and microphone
 * before recorder opens the recorder screen from a work order's actions, and quiet restores the
 * shadow's default source after every test.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import com.mibetro.common.ui.activities.voice.RecorderActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.woactions.WoActionsActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.HttpsURLConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Job O4: a voice memo recorded on a work order and uploaded as its document. */
@RunWith(RobolectricTestRunner.class)
public class OoVoiceMemoTest {
    /** One second of a 440 Hz tone, 16-bit mono PCM at 8 kHz, as the microphone delivers it. */
    static final byte[] TONE = tone();

    /** The recorder's refusal while the phone is in a call. */
    static final int IN_A_CALL = 2131821792;

    /**
     * 16,000 bytes hold 8,000 two-byte samples, one second at 8 kHz. Sample i is 8000 * sin(2π *
     * 440 * i / 8000), an amplitude of 8000 inside the 16-bit range, so nothing clips; sample 0 is
     * 0.
     */
    static byte[] tone() {
        // Little-endian, the byte order of WAV data, so the uploaded data chunk can be compared
        // byte for byte.
        ByteBuffer pcm = ByteBuffer.allocate(16_000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 8_000; i++) pcm.putShort((short) (8_000 * Math.sin(2 * Math.PI * 440 * i / 8_000)));
        return pcm.array();
    }

    /** The device's microphone: the tone, then silence until the recording stops (reads return nothing more). */
    static void microphone(byte[] sound) {
        // Reset before the source is installed so every test counts from zero; the in-call test
        // relies on it staying zero.
        heard = 0;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Holds the class monitor, the same one waitForTheTone polls under, so each update
                // to heard is seen by the waiting thread.
                synchronized (OoVoiceMemoTest.class) {
                    // Hands out at most what is left: asked for 3,200 bytes with 1,000 left, it
                    // copies 1,000. Once all of it is heard, n is 0 and every later read returns
                    // nothing.
                    int n = Math.min(size, sound.length - heard);
                    System.arraycopy(sound, heard, data, offset, n);
                    heard += n;
                    return n;
                }
            }
        });
    }

    /** How many bytes the microphone has delivered. */
    static int heard;

    /** The device's external storage: mounted, with free space. */
    static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the external storage directory as 1000 blocks in all, with 500 free and 500
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
    }

    /** The microphone's source is the shadow's, kept across tests: back to its default. */
    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    /** From WO-1001's details: its actions, "Add voice note" (the system asks for the microphone; the user allows). */
    static Activity recorder() throws Exception {
        Activity details = HhUi.openWoX("9.8.100", "WO-1001");
        // The actions screen is kept because its last permission request is checked below.
        Activity actions = HhUi.tapText(details.getString(R.string.wo_actions_void));
        Activity screen = HhUi.tapRow(details.getString(R.string.WoNote_Btn_AddVoiceNote));
        // The request must be exactly one permission, RECORD_AUDIO, compared as lists.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), List.of(shadowOf(actions).getLastRequestedPermission().requestedPermissions));
        assertTrue(String.valueOf(screen), screen instanceof RecorderActivity);
        return screen;
    }

    /**
     * Takes the screen explicitly, so the id is looked up on that activity even when it is not on
     * top.
     */
    static Activity tap(Activity screen, int id) throws Exception {
        AppDriver.userTap(screen.findViewById(id));
        return AppDriver.advance();
    }

    /** What a browser gets at the address (it trusts the stand-in server's certificate, as the device does). */
    static byte[] browse(String address) throws Exception {
        // The whole response body is read, and the stream is closed once it has been read.
        HttpsURLConnection c = StandinServer.open(address);
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Waits until the recorder has read the whole tone from the microphone. */
    private static void waitForTheTone() {
        // Done when heard reaches TONE.length, 16,000 bytes.
        AppDriver.waitUntil("the tone to be recorded", () -> {
            synchronized (OoVoiceMemoTest.class) {
                return heard == TONE.length;
            }
        });
    }

    /** O4: the technician records a memo, stops, saves; the server keeps the WAV as a document of the work order. */
    @Test
    public void memoIsRecordedAndUploaded() throws Exception {
        storage();
        microphone(TONE);
        Activity recorder = recorder();
        // Tapping record starts the microphone reads.
        tap(recorder, R.id.recorder_rec_record_button);
        assertTrue(recorder.findViewById(R.id.recorder_rec_pause_button).isShown()); // recording: the timer and Pause
        waitForTheTone();
        // Pausing only after the whole tone is read makes the recording exactly those 16,000
        // bytes, which the WAV check at the end compares.
        tap(recorder, R.id.recorder_rec_pause_button);
        // stopped: the one second is offered for playback and saving
        assertTrue(AppDriver.texts(recorder).toString(), AppDriver.texts(recorder).contains("-00:01"));
        assertTrue(recorder.findViewById(R.id.recorder_confirm_save_button).isEnabled());
        // Saving returns to the work order's details and queues the upload.
        Activity details = tap(recorder, R.id.recorder_confirm_save_button);
        assertTrue(String.valueOf(details), details instanceof WoDetailsActivity);
        // An empty message queue means the upload was sent; the server's list is read only after
        // that.
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());

        // listed by the server among the work order's documents: a voice memo posted by the technician
        String header = details.getString(2131821867);
        Activity list = HhUi.tapRow(header.substring(0, header.indexOf("{0}")));
        List<List<String>> memo = new ArrayList<>();
        // The rows may fill in later, so they are read again on every poll, and memo is cleared
        // first so earlier polls leave no duplicates.
        AppDriver.waitUntil("the memo among the documents", () -> {
            memo.clear();
            // The trailing space in the prefix keeps rows such as WO-10010 out.
            HhUi.rows(list).stream().filter(r -> r.get(0).startsWith("WO-1001 ")).forEach(memo::add);
            return !memo.isEmpty();
        });
        String kind = memo.get(0).get(1); // its type, then who posted it
        assertTrue(kind, kind.startsWith("Voice, ") && kind.endsWith("Jo Tech"));

        // opened, the document is the WAV of the tone
        HhUi.tapRow(memo.get(0).get(0));
        HhUi.dialogTap(list.getString(R.string.menu_view_attachment));
        // The viewer opens through an intent that leaves the app; the last one in OUTSIDE is the
        // one this tap sent, and its data is the document's address.
        Intent view = AppDriver.OUTSIDE.get(AppDriver.OUTSIDE.size() - 1);
        byte[] wav = browse(view.getDataString());
        // A 44-byte header: RIFF at offset 0, WAVE at 8, and little-endian fields, with the data
        // chunk's byte count at offset 40.
        ByteBuffer header44 = ByteBuffer.wrap(wav, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFFWAVE", new String(wav, 0, 4, "US-ASCII") + new String(wav, 8, 4, "US-ASCII"));
        assertEquals(TONE.length, header44.getInt(40)); // the data chunk's size
        // Everything after the header must be the tone itself, so there are no extra chunks and
        // the audio is stored unchanged.
        assertArrayEquals(TONE, Arrays.copyOfRange(wav, 44, wav.length));
    }

    /** O4: while recording, the time left counts down from the five-minute limit as the timer counts up. */
    @Test
    public void recordingShowsTheTimeLeft() throws Exception {
        storage();
        microphone(TONE);
        Activity recorder = recorder();
        tap(recorder, R.id.recorder_rec_record_button);
        waitForTheTone();
        // Moves the main looper on 200 ms so the timer redraws after the full second.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the timer's next tick
        List<String> texts = AppDriver.texts(recorder);
        assertTrue(texts.toString(), texts.contains("00:01") && texts.contains("04:59"));
        // Stops the recording before the test ends.
        tap(recorder, R.id.recorder_rec_pause_button);
    }

    /** O4, its error: during a phone call the recorder cannot start; the recorder closes and the user sees why. */
    @Test
    public void recorderCannotStartDuringACall() throws Exception {
        storage();
        microphone(TONE);
        Activity recorder = recorder();
        ((AudioManager) AppDriver.app().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        // The audio mode is set to in-call before the tap, and the activity returned is the one
        // left on top once the recorder closes.
        Activity shown = tap(recorder, R.id.recorder_rec_record_button);
        // the recorder closes; the actions list below shows the error with the reason
        assertTrue(recorder.isFinishing());
        assertTrue(String.valueOf(shown), shown instanceof WoActionsActivity);
        List<String> error = AppDriver.dialogTexts();
        assertEquals(shown.getString(R.string.CAPTION_ERROR), error.get(0));
        // Only the end of the message is checked: a space, then the in-call reason.
        assertTrue(error.toString(), error.get(1).endsWith(" " + shown.getString(IN_A_CALL)));
        assertEquals(0, heard); // the microphone was never read
        assertTrue(HhUi.app().getMessageManager().isEmpty()); // nothing to upload
    }
}

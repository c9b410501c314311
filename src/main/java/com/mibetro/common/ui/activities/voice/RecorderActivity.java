/*
 * Records a voice note of at most 300 seconds, lets the user play it back and seek through it,
 * then passes the recorded data to the AudioRecordHandler that arrived in the intent. init reads
 * that handler and creates the AudioRecordPlayManager that every control drives. Button and seek
 * actions run through performMediaOperationOrShowError, and an AudioException there closes the
 * screen through the FinishAndShowError navigation. onFillUI sets all controls from the manager's
 * state and registers a listener that calls rebuildUI on each state change. Pausing or saving
 * state stops the manager first and detaches that listener.
 */
package com.mibetro.common.ui.activities.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.SeekBar;
import com.mibetro.common.ui.core.ActivityWithEmptyDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.enterprise.R;

import java.io.BufferedInputStream;

import timber.log.Timber;

/**
 * Holds no data source of its own; all screen state lives in the manager and the record handler.
 */
public class RecorderActivity extends ActivityWithEmptyDataSource {
    /**
     * Passed to the manager as its limit and used for the remaining-time label; for example,
     * 65,000 ms recorded gives 65 seconds elapsed and 235 remaining.
     */
    private static final int MAX_RECORD_DURATION_SECONDS = 300;
    /**
     * Extra key that show() writes the handler under and init reads it back from.
     */
    public static final String INTENT_RECORD_HANDLER = "recordHandler";
    /**
     * Created with the activity and used to repost updateTimerView every 200 ms while recording or
     * playback is in progress.
     */
    private final Handler _uiThreadHandler = new Handler();

    /**
     * Handler that receives the recorded audio
     */
    private AudioRecordHandler _recordHandler;
    /**
     * Container with UI for record in progress
     */
    private ViewGroup _recordingTimerContainer;
    /**
     * Text view with elapsed recording time
     */
    private TextView _recordingTimerView;
    /**
     * Text view with remaining time
     */
    private TextView _recordingRemainingView;
    /**
     * Button used to start recording
     */
    private Button _recordingRecordButton;
    /**
     * Button used to pause recording
     */
    private Button _recordingPauseButton;
    /**
     * Container with UI related to recording playback
     */
    private ViewGroup _playbackContainer;
    /**
     * Button used to start playback
     */
    private Button _playbackPlayButton;
    /**
     * Button used to pause playback
     */
    private Button _playbackPauseButton;
    /**
     * Seek bar control used to provide useful information for end user
     */
    private SeekBar _seekBar;
    /**
     * Container with buttons Save and Cancel
     */
    private ViewGroup _confirmationContainer;
    /**
     * Button save
     */
    private Button _saveButton;
    /**
     * Button cancel
     */
    private Button _cancelButton;
    /**
     * Class used to record and playback record
     */
    private AudioRecordPlayManager _audioManager;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // The handler may later be replaced by the copy saved in saveDataState.
        _recordHandler = (AudioRecordHandler) IntentHelper.getParcelableExtra(intent, INTENT_RECORD_HANDLER);
        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // A new, empty manager; restoreDataState fills this same instance when there is saved
        // state.
        _audioManager = new AudioRecordPlayManager(this, MAX_RECORD_DURATION_SECONDS);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        // The title comes from a fixed string resource id.
        return StaticTitleProvider.fromResId(2131822031);
    }

    @Override
    public void saveDataState(final BundleWriter writer) {
        super.saveDataState(writer);
        // The handler is saved next to the recorder so both survive recreation together.
        writer.putMibetroParcelable("handler", _recordHandler);
        // Stops and detaches the listener so the manager's state is settled before it is written;
        // onFillUI attaches the listener again.
        ensureStopped();
        // Recorder state is written only when something has been recorded.
        if (!_audioManager.isEmptyRecord()) {
            writer.writeMibetroBundleableState("recorderState", _audioManager);
        }
    }

    @Override
    public void restoreDataState(final BundleReader reader) {
        super.restoreDataState(reader);
        _recordHandler = (AudioRecordHandler) reader.getMibetroParcelable("handler");
        // Reads into the existing manager object rather than building a new one.
        reader.readMibetroBundleableState("recorderState", _audioManager);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.recorder);
        _recordingRecordButton = (Button) findViewById(R.id.recorder_rec_record_button);
        _recordingRecordButton.setOnClickListener(new RecorderButtonClickListener(2131822022) {
            @Override
            public void handleClick() throws AudioException {
                // One button both starts and resumes: it passes false only when recording is
                // paused and true in every other state, matching the label chosen in
                // updateRecorderUI.
                final boolean start = _audioManager.getState() != AudioRecordPlayManager.State.RECORDING_PAUSED;
                _audioManager.startRecording(start);
            }
        });
        _recordingPauseButton = (Button) findViewById(R.id.recorder_rec_pause_button);
        _recordingPauseButton.setOnClickListener(new RecorderButtonClickListener(2131822018) {
            @Override
            public void handleClick() throws AudioException {
                _audioManager.pauseRecording();
            }
        });
        _recordingTimerContainer = (ViewGroup) findViewById(R.id.recorder_rec_timer_container);
        _recordingTimerView = (TextView) findViewById(R.id.recorder_rec_timer_view);
        _recordingRemainingView = (TextView) findViewById(R.id.recorder_rec_remaining_view);

        _playbackContainer = (ViewGroup) findViewById(R.id.recorder_play_container);
        _playbackPlayButton = (Button) findViewById(R.id.recorder_play_play_button);
        _playbackPlayButton.setOnClickListener(new RecorderButtonClickListener(2131822021) {
            @Override
            public void handleClick() throws AudioException {
                _audioManager.startPlayback();
            }
        });
        _playbackPauseButton = (Button) findViewById(R.id.recorder_play_pause_button);
        _playbackPauseButton.setOnClickListener(new RecorderButtonClickListener(2131822023) {
            @Override
            public void handleClick() {
                _audioManager.pausePlayback();
            }
        });
        _seekBar = (SeekBar) findViewById(R.id.recorder_play_seek_bar);
        // Top-left shows the elapsed time, top-right shows the remaining time with a minus sign,
        // and the bottom text is hidden.
        _seekBar.setConfiguration(new SeekBar.Configuration() {

            @Override
            public void configureControls(final Context context, final TextView topLeftTextView, final TextView topRightTextView, final TextView bottomCenterTextView) {
                topLeftTextView.setTextAppearance(context, android.R.style.TextAppearance_Small);
                topLeftTextView.setTextColor(Color.WHITE);
                topRightTextView.setTextAppearance(context, android.R.style.TextAppearance_Small);
                topRightTextView.setTextColor(Color.WHITE);
                bottomCenterTextView.setVisibility(View.GONE);
            }

            @Override
            public void updateControlsValues(final SeekBar seekBar, final TextView topLeftTextView, final TextView topRightTextView, final TextView bottomCenterTextView) {
                final int currentValue = DateTools.roundMillisToSeconds(seekBar.getCurrentValue());
                topLeftTextView.setText(DateTools.formatTimePeriodSeconds(getMibetroContext(), currentValue));
                final int maxValue = DateTools.roundMillisToSeconds(seekBar.getMaxValue());
                // Both values are rounded to seconds before subtracting; for example, 12,400 ms of
                // 60,000 ms shows 12 elapsed and -48 remaining.
                topRightTextView.setText("-" + DateTools.formatTimePeriodSeconds(getMibetroContext(), maxValue - currentValue));
            }
        });
        _seekBar.setTrackingListener(new SeekBar.TrackingListener() {
            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                Timber.i("Start seeking");
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The player is moved only when the drag ends, not on every value change while
                // tracking.
                Timber.i("End seeking");
                performMediaOperationOrShowError(new MediaOperation(2131822020) {
                    @Override
                    public void doMediaOperation() throws AudioException {
                        _audioManager.seekPlayerTo(seekBar.getCurrentValue());
                    }
                });
            }
        });
        _confirmationContainer = (ViewGroup) findViewById(R.id.recorder_confirm_container);
        _saveButton = (Button) findViewById(R.id.recorder_confirm_save_button);
        // Save and Cancel use a plain SafeClickListener because their own methods handle failures.
        _saveButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onSaveNote();
            }
        });
        _cancelButton = (Button) findViewById(R.id.recorder_confirm_cancel_button);
        _cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onCancel();
            }
        });
    }

    @Override
    public void onFillUI(final IDataHolder data) {
        super.onFillUI(data);
        // The state is read once, so the recorder and player sections are set from the same value.
        final AudioRecordPlayManager.State state = _audioManager.getState();
        updateRecorderUI(state);
        updatePlayerUI(state);
        updateTimerView();
        // The listener is installed on every fill; ensureStopped clears it, so after a pause
        // nothing reacts to state changes until the next fill.
        _audioManager.setOnStateChangedListener(new AudioRecordPlayManager.OnStateChangedListener() {
            @Override
            public void onStateChanged(final AudioRecordPlayManager manager, final AudioRecordPlayManager.State newState) {
                rebuildUI();
            }

            @Override
            public void onAsynchronousError(final AudioRecordPlayManager manager, final AudioException inProgressException) {
                // The state is captured when the error arrives, and the UI work is then posted to
                // the UI thread.
                final AudioRecordPlayManager.State state = manager.getState();
                performOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops playback or recording and drops the listener before the screen
                        // closes with the error.
                        ensureStopped();
                        finishAndShowError(LS.concat(
                                LS.fromResId(2131821796, state.toString()),
                                LS.SPACE,
                                LS.fromString(inProgressException.getMessage())
                        ));
                    }
                });
            }
        });
    }

    /* save note and return result */
    private void onSaveNote() {
        // Stops the manager, streams the recorded data to the handler in the background, then
        // finishes with OK.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                BufferedInputStream inputStream = null;
                try {
                    // Recording must be stopped before the data stream is taken.
                    _audioManager.ensureStopped();
                    inputStream = _audioManager.getRecordedDataStream();
                    _recordHandler.handleRecord(getContext(), inputStream);
                } finally {
                    // Runs even if the handler throws: the stream is closed and the manager
                    // released in both cases.
                    Tools.closeSafe(inputStream);
                    _audioManager.release();
                }
            }

            @Override
            public void handleResult(final MibetroUiContext context) {
                context.finishWithOk();
            }
        });
    }

    /* release all resources and cancel */
    private void onCancel() {
        // The activity finishes only after release succeeds; if release fails it closes through
        // the error navigation instead.
        try {
            _audioManager.release();
            finishWithOk();
        } catch (final AudioException e) {
            Timber.e(e, "Failed to release resources.");
            finishAndShowError(LS.concat(LS.fromResId(2131821794), LS.SPACE, LS.fromString(e.getMessage())));
        }
    }

    /* update record controls using current state */
    private void updateRecorderUI(final AudioRecordPlayManager.State state) {
        // While RECORDING the timer and pause button are shown and the record button is gone;
        // otherwise the roles swap and the timer becomes INVISIBLE, so it keeps its layout space.
        final boolean recordingTimeVisible = AudioRecordPlayManager.State.RECORDING == state;
        _recordingTimerContainer.setVisibility(recordingTimeVisible ? View.VISIBLE : View.INVISIBLE);
        _recordingPauseButton.setVisibility(recordingTimeVisible ? View.VISIBLE : View.GONE);
        // Both recording buttons are disabled during playback.
        _recordingPauseButton.setEnabled(!(AudioRecordPlayManager.State.PLAYING == state));
        _recordingRecordButton.setVisibility(recordingTimeVisible ? View.GONE : View.VISIBLE);
        _recordingRecordButton.setEnabled(!(AudioRecordPlayManager.State.PLAYING == state));
        _recordingRecordButton.setText(_audioManager.getState() != AudioRecordPlayManager.State.RECORDING_PAUSED ? 2131822019 : 2131822017);
    }

    private void updatePlayerUI(final AudioRecordPlayManager.State state) {
        // Save and Cancel are enabled only when the state reports data that can be saved.
        _confirmationContainer.setVisibility(state.showPlayUI() ? View.VISIBLE : View.GONE);
        _saveButton.setEnabled(state.canSaveData());
        _cancelButton.setEnabled(state.canSaveData());
        _playbackContainer.setVisibility(state.showPlayUI() ? View.VISIBLE : View.GONE);
        // In RECORDING_PAUSED every UI fill sets the seek bar range to the current record length
        // and moves it back to 0.
        if (AudioRecordPlayManager.State.RECORDING_PAUSED == state) {
            _seekBar.setRange(0, _audioManager.getRecordLengthInMillis());
            _seekBar.setValue(0);
        }
        _playbackPlayButton.setVisibility(AudioRecordPlayManager.State.PLAYING == state ? View.GONE : View.VISIBLE);
        _playbackPauseButton.setVisibility(AudioRecordPlayManager.State.PLAYING == state ? View.VISIBLE : View.GONE);
    }

    /* update timer views and reschedule the update while recording or playback is in progress */
    private void updateTimerView() {
        // Polls the manager: during playback or paused playback the seek bar follows the player
        // position; during recording the elapsed and remaining labels are updated.
        final AudioRecordPlayManager.State state = _audioManager.getState();
        if (state == AudioRecordPlayManager.State.PLAYING || state == AudioRecordPlayManager.State.PLAYBACK_PAUSED) {
            _seekBar.setValue(_audioManager.getPlayerPositionMillis());
        } else if (state == AudioRecordPlayManager.State.RECORDING) {
            final long recordLengthInMillis = _audioManager.getRecordLengthInMillis();
            _recordingTimerView.setText(DateTools.formatTimePeriodSeconds(getMibetroContext(), DateTools.roundMillisToSeconds(recordLengthInMillis)));
            _recordingRemainingView.setText(DateTools.formatTimePeriodSeconds(getMibetroContext(), MAX_RECORD_DURATION_SECONDS - DateTools.roundMillisToSeconds(recordLengthInMillis)));
        }
        // The loop reposts itself only while the state reports progress and ends on the first tick
        // after that stops.
        if (state.isInProgress()) {
            _uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTimerView();
                }
            }, 200);
        }
    }

    @Override
    public void onPauseUnsafe() {
        // Stops recording or playback before the base pause handling runs.
        ensureStopped();
        super.onPauseUnsafe();
    }

    private void ensureStopped() {
        // The manager is null until init runs, so calls before then do nothing.
        if (_audioManager != null) {
            // Detached first so that stopping does not fire rebuildUI through the listener.
            _audioManager.setOnStateChangedListener(null);
            try {
                _audioManager.ensureStopped();
            } catch (AudioException e) {
                Timber.e(e, "Failed to stop on activity pause.");
                // A stop failure is only logged; saveDataState, onPauseUnsafe and the
                // asynchronous error path all call this and carry on.
            }
        }
    }

    /**
     * Runs the operation on the calling thread; an AudioException is logged with the operation's
     * name and ends the screen, and other exceptions pass through unchanged.
     */
    private void performMediaOperationOrShowError(final MediaOperation operation) {
        try {
            operation.doMediaOperation();
        } catch (final AudioException e) {
            Timber.e(e, "Failed to " + getString(operation.getOperationName()) + ".");
            finishAndShowError(LS.concat(LS.fromResId(2131821793, operation.getOperationName()), LS.SPACE, LS.fromString(e.getMessage())));
        }
    }

    private void finishAndShowError(LS errorMessage) {
        // The message is wrapped in a navigation object and shown when that navigation runs.
        applyCompoundNavigation(new FinishAndShowError(errorMessage));
    }

    /**
     * Entry point: puts the handler into the intent under INTENT_RECORD_HANDLER and starts this
     * activity.
     */
    public static void show(final BaseActivity activity, final AudioRecordHandler handler) {
        final Intent intent = new Intent(activity, RecorderActivity.class);
        IntentHelper.putExtra(intent, INTENT_RECORD_HANDLER, handler);
        activity.startActivity(intent);
    }

    /**
     * Pairs an audio action with its localized name, which is used in both the log text and the
     * error message.
     */
    public static abstract class MediaOperation {
        private final LS _operationName;

        public MediaOperation(final int operationNameResId) {
            _operationName = LS.fromResId(operationNameResId);
        }

        public LS getOperationName() {
            return _operationName;
        }

        public abstract void doMediaOperation() throws AudioException;
    }

    /**
     * Navigation step that carries an error message and can be written to and read from a parcel.
     */
    public static class FinishAndShowError extends BaseGoOneBackNavigation {
        private final LS _errorMessage;

        public FinishAndShowError(LS errorMessage) {
            _errorMessage = errorMessage;
        }

        /**
         * Used for unmarshalling
         */
        @SuppressWarnings("UnusedDeclaration")
        private FinishAndShowError(ParcelReader pr) {
            // Must read in the same order writeToParcel writes: the base state first, then the
            // message.
            super(pr);
            _errorMessage = (LS) pr.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter pr) {
            super.writeToParcel(pr);
            // The message is written as a Serializable, matching the cast in the parcel
            // constructor.
            pr.writeSerializable(_errorMessage);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            // Shows the error and returns NoNavigation, so this method performs no further
            // navigation itself.
            context.error(_errorMessage);
            return CompoundNavigation.NavigationKind.NoNavigation;
        }
    }

    /**
     * Inner class so that each click can use the activity's error handling and rebuildUI.
     */
    public abstract class RecorderButtonClickListener extends SafeClickListener {
        private final int _operationNameResId;

        public RecorderButtonClickListener(final int operationNameResId) {
            _operationNameResId = operationNameResId;
        }

        @Override
        public void handle() {
            // handleClick and rebuildUI run as a single operation, so when handleClick throws,
            // rebuildUI is skipped and the screen closes with the error.
            performMediaOperationOrShowError(new MediaOperation(_operationNameResId) {
                @Override
                public void doMediaOperation() throws AudioException {
                    handleClick();
                    rebuildUI();
                }
            });
        }

        public abstract void handleClick() throws AudioException;
    }
}

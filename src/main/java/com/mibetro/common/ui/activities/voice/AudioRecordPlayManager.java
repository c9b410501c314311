/*
 * Runs one voice recording through recording, pausing, playback and seeking, using a single
 * temporary WAV file that a WavRecorder writes and a MediaPlayer later reads. Each public call
 * checks and moves a State machine; every transition stamps a time, which is used to ignore a
 * repeated tap within 500 ms, and notifies an optional listener. Recording and playback never run
 * together: starting playback from a paused recording releases the recorder, and starting a
 * recording releases the player. A screen-dim wake lock is held while recording or playing, and a
 * PlayerPositionAccumulator estimates the playback position from elapsed time. Only the empty and
 * paused states can be written to a bundle.
 */
package com.mibetro.common.ui.activities.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Log;
import com.mibetro.common.files.DirectoryWrapper;
import com.mibetro.common.files.FileHelper;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.MibetroBundleable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import timber.log.Timber;

public class AudioRecordPlayManager implements MibetroBundleable {
  private static final String STATE_KEY = "state";
  private static final String FILE_PATH_KEY = "filePath";
  private static final String RECORD_DURATION_KEY = "recordDuration";
  private static final String MEDIA_PLAYER_PROGRESS_KEY = "mediaPlayerProgress";
  private static final String PLAYER_POSITION_KEY = "playerPositionAccumulator";

  private static final String FILE_PREFIX = "recording_";
  private static final String FILE_SUFFIX = ".wav";
  private static final String TAG = "AudioRecordPlayManager";


  /**
   * Paused states keep the temporary file, so a paused recording can be resumed or played, and
   * finished playback can be replayed or sought.
   */
  public enum State {
    EMPTY, RECORDING, RECORDING_PAUSED, PLAYING, PLAYBACK_PAUSED;

    /**
     * True once recorded data exists and recording is not running: RECORDING_PAUSED, PLAYING and
     * PLAYBACK_PAUSED.
     */
    public boolean showPlayUI() {
      switch (this) {
        case RECORDING_PAUSED:
        case PLAYING:
        case PLAYBACK_PAUSED:
          return true;
      }

      return false;
    }

    /**
     * Only the two paused states qualify, because then neither the recorder nor the player is
     * still writing or reading.
     */
    public boolean canSaveData() {
      switch (this) {
        case PLAYBACK_PAUSED:
        case RECORDING_PAUSED:
          return true;
      }

      return false;
    }

    /**
     * RECORDING and PLAYING block saving to a bundle and starting a new recording.
     */
    public boolean isInProgress() {
      switch (this) {
        case RECORDING:
        case PLAYING: {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * onAsynchronousError receives failures raised from recorder or player callbacks; when no
   * listener is set, signalInProgressError rethrows them as a RuntimeException.
   */
  public static interface OnStateChangedListener {
    public void onStateChanged(final AudioRecordPlayManager source, final State newState);
    public void onAsynchronousError(final AudioRecordPlayManager source, final AudioException e);
  }

  private final PlayerPositionAccumulator _playerPositionAccumulator = new PlayerPositionAccumulator();

  private final Context _context;
  private final int _maxDurationSeconds;
  private State _state = State.EMPTY;
  /**
   * Set by every setState call, even when the state does not change; isPossibleMultiClick compares
   * the current time against it.
   */
  private long _lastStateChange = 0;
  private OnStateChangedListener _onStateChangedListener = null;
  /**
   * Shared by the recorder and the player; null until the first recording, and deleted by release
   * or by startRecording(true).
   */
  private File _recordTempFile = null;
  private WavRecorder _recorder = null;
  private MediaPlayer _player = null;
  /**
   * Position kept while no player exists; a new player seeks here and writeStateToBundle saves it.
   */
  private int _playerPositionMillis = 0;
  /**
   * Length captured at each pause; getRecordLengthInMillis falls back to it once the recorder is
   * released.
   */
  private int _recordDurationMillis = 0;
  private final PowerManager.WakeLock _wakeLock;

  /**
   * Only requires more than one free block on external storage, i.e. at least two, regardless of
   * their size.
   */
  private static boolean hasEnoughStorageSpace() {
    final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
    return statFs.getAvailableBlocks() > 1;
  }

  @Override
  public void writeStateToBundle(BundleWriter writer) {
    // The live recorder and player are not written, so running states are rejected rather than
    // saved half-way.
    if (_state.isInProgress()) {
      throw new IllegalStateException("Can't save in progress state " + _state);
    }
    writer.putSerializable(FILE_PATH_KEY, _recordTempFile);
    writer.putSerializable(STATE_KEY, _state);
    writer.putInt(RECORD_DURATION_KEY, _recordDurationMillis);
    writer.putInt(MEDIA_PLAYER_PROGRESS_KEY, getPlayerPositionMillis());
    writer.writeMibetroBundleableState(PLAYER_POSITION_KEY, _playerPositionAccumulator);
  }

  @Override
  public void readStateFromBundle(BundleReader reader) {
    _state = (State) reader.getSerializable(STATE_KEY);
    _recordTempFile = (File) reader.getSerializable(FILE_PATH_KEY);
    _recordDurationMillis = reader.getInt(RECORD_DURATION_KEY);
    _playerPositionMillis = reader.getInt(MEDIA_PLAYER_PROGRESS_KEY);
    reader.readMibetroBundleableState(PLAYER_POSITION_KEY, _playerPositionAccumulator);
  }

  public void setOnStateChangedListener(final OnStateChangedListener onStateChangedListener) {
    _onStateChangedListener = onStateChangedListener;
  }

  public State getState() {
    return _state;
  }

  private void setState(final State newState) {
    setState(newState, false);
  }

  public boolean isEmptyRecord() {
    return getRecordLengthInMillis() == 0;
  }

  public int getRecordLengthInMillis() {
    // While a recorder exists its own length is used, so the value stays current during recording.
    return (_recorder != null) ? _recorder.getRecordLengthInMillis() : _recordDurationMillis;
  }

  /**
   * Requires a recording file; each call opens a new stream that the caller must close.
   */
  public BufferedInputStream getRecordedDataStream() throws IOException {
    return new BufferedInputStream(new FileInputStream(_recordTempFile));
  }

  private void releaseRecorder() {
    if (_recorder != null) {
      Log.logMemory("Releasing recorder");
      _recorder.release();
      _recorder = null;
    }
  }

  private void releasePlayer() {
    if (_player != null) {
      Log.logMemory("Releasing player");
      _player.release();
      _player = null;
    }
  }

  private void deleteRecordFile() {
    if (_recordTempFile != null) {
      Timber.i("Before deleting file %s", _recordTempFile);
      final boolean result = _recordTempFile.delete();
      Timber.i("After deleting file %s result = %s", _recordTempFile, result);
      _recordTempFile = null;
    }
  }

  /**
   * The wake lock is created once here but only acquired around recording or playback.
   */
  public AudioRecordPlayManager(Context context, int maxDurationSeconds) {
    super();
    _context = context;
    _maxDurationSeconds = maxDurationSeconds;
    final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    _wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MibetroVoiceRecorder");
  }


  /**
   * The finally block frees the recorder, player, file and wake lock even if stopping throws; the
   * listener is told about EMPTY only when stopping succeeds. The state is assigned directly, so
   * the multi-click timestamp is left unchanged.
   */
  public void release() throws AudioException {
    try {
      ensureStopped();
    } finally {
      releaseRecorder();
      releasePlayer();
      deleteRecordFile();
      _state = State.EMPTY;

      // Guarded because releasing a wake lock that is not held throws.
      if (_wakeLock.isHeld()) {
        _wakeLock.release();
      }
    }
    signalStateChanged(State.EMPTY);
  }

  private boolean isInCall() {
    final AudioManager audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);

    // Both phone calls and VoIP communication mode count as being in a call.
    final boolean result = audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    return result;
  }

  /**
   * Creates a uniquely named file in the audio directory; an IOException is wrapped in an
   * AudioException with a localized message.
   */
  private File createRecordTmpFileCreated() throws AudioException {
    Timber.i("Creating new recording file.");
    final DirectoryWrapper audioDirectory = FileHelper.getAudioDirectory();
    try {
      final File result = audioDirectory.createTempFile(FILE_PREFIX, FILE_SUFFIX);
      Timber.i("Creating temporary file %s", result);
      return result;
    } catch (IOException e) {
      throw new AudioException(LS.fromResId(2131820853).toString(_context), e);
    }
  }


  /**
   * With startNew true the old recording, player and position are discarded; with false a paused
   * recorder is resumed, or a new recorder is built on the existing file. The state, call, mount
   * and space checks run first, so a failed check throws before anything is released.
   */
  public void startRecording(final boolean startNew) throws AudioException {
    if (_state.isInProgress()) {
      throw new IllegalStateException("Can't start recording from state " + _state);
    }

    Log.logMemory("Starting recording new=" + startNew + " state " + _state);

    if (isInCall()) {
      throw new AudioException(LS.fromResId(2131821792).toString(_context));
    }

    final String storageState = Environment.getExternalStorageState();
    if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
      throw new AudioException(LS.fromResId(2131820854).toString(_context));
    }
    if (!hasEnoughStorageSpace()) {
      throw new AudioException(LS.fromResId(2131821798).toString(_context));
    }

    if (startNew) {
      releaseRecorder();
      releasePlayer();
      deleteRecordFile();
      _playerPositionMillis = 0;
    }
    // Released even when continuing, so a later startPlayback builds a fresh player over the
    // updated file.
    releasePlayer();

    if (_recorder == null) {
      if (_recordTempFile == null) {
        _recordTempFile = createRecordTmpFileCreated();
      }
      Timber.i("Creating new recorder");

      // On reaching the maximum length, recording is stopped and the state is set to
      // PLAYBACK_PAUSED; failures go to the listener because there is no caller to throw to.
      final WavRecorder.StateListener stateListener = new WavRecorder.StateListener() {
        @Override
        public void onRecodingMaxLengthReached(final WavRecorder source) {
          try {
            stopRecording();
            setState(State.PLAYBACK_PAUSED);
          } catch (final AudioException e) {
            Timber.e(e, "Failed to stopRecording at max length");
            signalInProgressError(e);
          }
        }

        @Override
        public void onAsynchronousRecordingError(WavRecorder source, AudioException e) {
          signalInProgressError(e);
        }
      };
      _recorder = WavRecorder.getDefaultInstance(_recordTempFile, _maxDurationSeconds, stateListener);
    }

    // The wake lock is acquired before starting; each failure path below releases it again so
    // acquire and release stay paired.
    onBeforeStartRecordingOrPlay();

    try {
      _recorder.start();
    } catch (final AudioException e) {
      Timber.e(e, "Failed to start recording");
      releaseRecorder();
      onBeforeStopRecordingOrPlay();
      throw e;
    } catch (RuntimeException e) {
      releaseRecorder();
      onBeforeStopRecordingOrPlay();
      throw new AudioException(LS.fromResId(2131821797).toString(_context), e);
    }
    setState(State.RECORDING);
  }

  public void pauseRecording() throws AudioException {
    Log.logMemory("Pausing recording");
    // A pause request arriving within 500 ms of the last change, when recording is already paused,
    // is taken as a double tap and ignored; any other wrong state throws.
    if (_state != State.RECORDING) {
      if (isPossibleMultiClick() && _state == State.RECORDING_PAUSED) {
        Timber.i("Skip duplicated action");
        return;
      }

      throw new IllegalStateException("Can't pause recording from state " + _state);
    }

    onBeforeStopRecordingOrPlay();

    if (_recorder == null) {
      return;
    }
    try {
      _recorder.stop();
      _recordDurationMillis = _recorder.getRecordLengthInMillis();
    } finally {
      setState(State.RECORDING_PAUSED);
    }
  }

  public void startPlayback() throws AudioException {
    if (_state != State.RECORDING_PAUSED && _state != State.PLAYBACK_PAUSED) {
      if (isPossibleMultiClick() && _state == State.PLAYING) {
        Timber.i("Skip duplicated action");
        return;
      }

      throw new IllegalStateException("Can't start playback from state " + _state);
    }

    Log.logMemory("Starting playback");

    // The recorder is released before the player opens the file; the length saved at pause keeps
    // getRecordLengthInMillis valid.
    if (_state == State.RECORDING_PAUSED) {
      releaseRecorder();
    }

    if (_player == null) {
      _player = initMediaPlayer();
      _playerPositionAccumulator.onSeekTo(0);
    }

    onBeforeStartRecordingOrPlay();
    // A player left at the end is rewound so Play starts from the beginning; with a duration of
    // 5000 ms, position 4999 counts as the end.
    if (isPlayerAtTheEnd()) {
      Timber.i("Seek to start from the end.");
      _player.seekTo(0);
      _playerPositionAccumulator.onSeekTo(0);
    }
    // The accumulator starts timing just before the player starts.
    _playerPositionAccumulator.onStart();
    _player.start();

    setState(State.PLAYING);
  }

  public void pausePlayback() {
    Log.logMemory("Pausing playback " + _state);

    if (_state != State.PLAYING) {
      if (isPossibleMultiClick() && _state == State.PLAYBACK_PAUSED) {
        Timber.i("Skip duplicated action");
        return;
      }
      throw new IllegalStateException("Can't pause playback from " + _state);
    }

    onBeforeStopRecordingOrPlay();

    _player.pause();
    _playerPositionAccumulator.onPause();
    // Cached so the position survives a later release of the player.
    _playerPositionMillis = getPlayerPositionMillis();

    setState(State.PLAYBACK_PAUSED);
  }

  /**
   * Pauses and then always releases the recorder, so a later recording builds a new one;
   * ensureStopped and the max-length callback use it.
   */
  private void stopRecording() throws AudioException {
    Log.logMemory("Stopping recording");

    if (_state != State.RECORDING) {
      if (isPossibleMultiClick() && _state == State.RECORDING_PAUSED) {
        Timber.i("Skip duplicated action");
        return;
      }
      throw new IllegalStateException("Can't stop recording from " + _state);
    }

    try {
      pauseRecording();
    } finally {
      releaseRecorder();
    }
  }

  /**
   * Pauses and then always releases the player, so a later startPlayback builds a new one at the
   * cached position.
   */
  private void stopPlayback() {
    Log.logMemory("Stopping playback");

    if (_state != State.PLAYING) {
      if (isPossibleMultiClick() && _state == State.PLAYBACK_PAUSED) {
        Timber.i("Skip duplicated action");
        return;
      }

      throw new IllegalStateException("Can't stop playback from " + _state);
    }

    try {
      pausePlayback();
    }finally {
      releasePlayer();
    }
  }

  /**
   * Only a running state is affected; the paused states keep their recorder or player.
   */
  public void ensureStopped() throws AudioException {
    Timber.i("ensureStopped %s", _state);
    if (State.RECORDING == _state) {
      stopRecording();
    }

    if (State.PLAYING == _state) {
      stopPlayback();
    }
  }

  /**
   * Allowed in RECORDING_PAUSED, PLAYING and PLAYBACK_PAUSED; in the other states a call within
   * 500 ms of any state change is ignored rather than thrown.
   */
  public void seekPlayerTo(final int milliseconds) throws AudioException {
    if (State.RECORDING == _state || State.EMPTY == _state) {

      if (isPossibleMultiClick()) {
        Timber.i("Skip seek in wrong state after fast clicking.");
        return;
      }
      throw new IllegalStateException("Can't seek player in " + _state);

    }


    // Stored even when no player exists, so initMediaPlayer starts the next player here.
    _playerPositionMillis = milliseconds;

    final boolean isPlaying = _state == State.PLAYING;
    if (_player != null) {
      // While playing, the player is paused around the seek and restarted after it.
      if(isPlaying) {
        _player.pause();
      }
      _player.seekTo(milliseconds);
      _playerPositionAccumulator.onSeekTo(milliseconds);
      if (isPlaying) {
        _player.start();
      }
    }

    // Seeking while recording is paused ends the recording: the recorder is released and the state
    // is forced to PLAYBACK_PAUSED, so the listener hears about each seek even without a state
    // change.
    if (!isPlaying) {
      if (_state == State.RECORDING_PAUSED) {
        releaseRecorder();
      }
      setState(State.PLAYBACK_PAUSED, true);
    }
  }

  public int getPlayerPositionMillis() {
    return (_player != null) ? _player.getCurrentPosition() : _playerPositionMillis;
  }

  private void onBeforeStartRecordingOrPlay() {
    Timber.i("onBeforeStartRecordingOrPlay %s", _state);
    stopOtherAudioPlayback();
    _wakeLock.acquire();
  }

  /**
   * Counterpart of onBeforeStartRecordingOrPlay.
   */
  private void onBeforeStopRecordingOrPlay() {
    Timber.i("onBeforeStopRecordingOrPlay %s", _state);
    _wakeLock.release();
  }

  private void stopOtherAudioPlayback() {
    // Sends the music-service command intent with a pause command; apps listening for it may
    // pause, and no reply is awaited.
    Intent intent = new Intent("com.android.music.musicservicecommand");
    intent.putExtra("command", "pause");
    _context.sendBroadcast(intent);
  }

  private boolean isPlayerAtTheEnd() {
    // Allows 1 ms of slack, because onPlaybackCompletion parks the player at duration minus one.
    return _player.getCurrentPosition() >= (_player.getDuration() - 1);
  }

  /**
   * The listeners are attached before the synchronous prepare. Argument and I/O failures map to
   * different localized messages, and the new player seeks to the stored position.
   */
  private MediaPlayer initMediaPlayer() throws AudioException {
    final MediaPlayer player = new MediaPlayer();
    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        onPlaybackCompletion();
      }
    });

    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Timber.e("Player error what = " + what + " extra = " + extra);
        if (_state == State.PLAYING) {
          stopPlayback();
        }
        signalInProgressError(new AudioException(LS.fromResId(2131821795).toString(_context)));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
      }
    });
    try {
      player.setDataSource(_recordTempFile.getAbsolutePath());
      player.prepare();
    } catch (IllegalArgumentException e){
      throw new AudioException(LS.fromResId(2131821795).toString(_context), e);
    } catch (IOException e){
      throw new AudioException(LS.fromResId(2131820853).toString(_context), e);
    }

    player.seekTo(_playerPositionMillis);
    return player;
  }

  /**
   * Pauses playback, moves the accumulator to the full length and parks the player 1 ms before the
   * end, e.g. at 4999 for a 5000 ms duration, so the next startPlayback rewinds.
   */
  private void onPlaybackCompletion() {
    if (_player == null) {
      Timber.e("onCompletion is called when _player is null");
      return;
    }

    Timber.i("player onComplete  " + _player.getCurrentPosition() + " / " + _player.getDuration());

    pausePlayback();

    _playerPositionAccumulator.onSeekTo(getRecordLengthInMillis());
    if (!isPlayerAtTheEnd()) {
      _player.seekTo(_player.getDuration() - 1);
    }

    // Forced because pausePlayback already set PLAYBACK_PAUSED; without it the listener would not
    // hear about the completion.
    setState(State.PLAYBACK_PAUSED, true);
  }

  private boolean isPossibleMultiClick() {
    // With the last change at 10000 and a call at 10300, the difference is 300, which is under
    // 500, so the call counts as a double tap.
    final boolean result = Math.abs(CurrentTimeProvider.currentLocalTime() - _lastStateChange) < 500;

    return result;
  }

  private void setState(final State newState, final boolean force) {
    // Stamped before the equality check, so calls that change nothing and forced calls also
    // restart the double-tap window.
    _lastStateChange = CurrentTimeProvider.currentLocalTime();

    if (newState == _state && !force) {
      return;
    }

    _state = newState;
    signalStateChanged(_state);
  }

  private void signalStateChanged(State state) {
    if (_onStateChangedListener != null) {
      _onStateChangedListener.onStateChanged(AudioRecordPlayManager.this, state);
    }
  }

  private void signalInProgressError(AudioException e) {
    Timber.e(e, "In progress exception");
    if (_onStateChangedListener == null) {
        throw new RuntimeException(e); //There is no handler for exception. Throw it.
    }
    _onStateChangedListener.onAsynchronousError(AudioRecordPlayManager.this, e);
  }

  /**
   * Estimates the position as the last known position plus the time since the last start while
   * PLAYING, capped at the record length. For example, 2000 plus 1500 ms of elapsed time gives
   * 3500, which a 3000 ms record caps at 3000.
   */
  public class PlayerPositionAccumulator implements MibetroBundleable {
    private int _lastKnownPositionMillis = 0;
    private long _lastStartTime = CurrentTimeProvider.currentLocalTime();

    private PlayerPositionAccumulator() {
    }

    private int getCurrentPositionMillis() {
      final int current = (State.PLAYING != AudioRecordPlayManager.this.getState()) ? 0 : calcCurrentDuration();
      return Math.min(AudioRecordPlayManager.this.getRecordLengthInMillis(), _lastKnownPositionMillis + current);
    }

    public void onStart() {
      _lastStartTime = CurrentTimeProvider.currentLocalTime();
    }
    /**
     * Adds the time since the last onStart or onSeekTo: 1000 known plus 2500 elapsed gives 3500.
     */
    public void onPause() {
      final int duration = calcCurrentDuration();
      _lastKnownPositionMillis += duration;
      Timber.i("new pos = " + _lastKnownPositionMillis + " dur = " + duration);
    }

    private int calcCurrentDuration() {
      return (int) (CurrentTimeProvider.currentLocalTime() - _lastStartTime);
    }

    /**
     * Also restarts the timer, so time before the seek is not counted.
     */
    public void onSeekTo(int milliseconds) {
      _lastKnownPositionMillis = milliseconds;
      _lastStartTime = CurrentTimeProvider.currentLocalTime();
      Timber.i("seek to pos = %s", _lastKnownPositionMillis);
    }

    /**
     * Only the position is saved; after a restore the start time keeps its value from construction
     * or from the last start.
     */
    @Override
    public void writeStateToBundle(BundleWriter writer) {
      writer.putInt("_lastKnownPositionMillis", _lastKnownPositionMillis);
    }

    @Override
    public void readStateFromBundle(BundleReader reader) {
      _lastKnownPositionMillis =  reader.getInt("_lastKnownPositionMillis");
    }
  }


}

/*
 * Records microphone audio as PCM into a WAV file. It writes a 44-byte header first and patches
 * the header's two size fields when recording stops. The constructor sizes and configures an
 * AudioRecord. start() opens the file (or appends to an existing one), starts capture and spawns a
 * writer thread that keeps copying read buffers to disk. stop() flips the state, stops capture,
 * waits for the writer to drain, then fixes the header and closes the file; release() does the
 * same if needed and frees the recorder. A frame marker and a half-second periodic check stop
 * recording at the maximum length and notify the StateListener.
 */
package com.mibetro.common.ui.activities.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import timber.log.Timber;

public class WavRecorder {

    private static final String TAG = "WavRecorder";
    /**
     * Sample rate in Hz; _sampleRate is always this value, and every header and size calculation
     * uses it.
     */
    private static final int DEFAULT_SAMPLE_RATE = 8_000;

    /**
     * Target capture buffer length. With the default format it is 2000 ms × 16000 bytes/s / 1000 =
     * 32000 bytes.
     */
    private static final int DEFAULT_AUDIO_BUFFER_DURATION_MS = 2_000;
    /**
     * Sum of the fields written by writeWavHeader: 12 bytes of RIFF chunk, 24 bytes of fmt chunk
     * and 8 bytes of data chunk header, so audio starts at byte 44.
     */
    private static final int TOTAL_HEADERS_SIZE = 44;
    /**
     * Offset of the RIFF ChunkSize field, right after the 4-byte RIFF tag.
     */
    private static final int FULL_SIZE_POSITION = 4;
    /**
     * Offset of the data Subchunk2Size field, the last 4 bytes of the header.
     */
    private static final int DATA_SIZE_POSITION = 40;

    public enum State {
        STOPPED,
        RECORDING,
        ERROR
    }

    /**
     * Both callbacks run outside any direct call by the owner: max length comes from the
     * AudioRecord position callbacks, and errors come from the writer thread.
     */
    public interface StateListener {
        void onRecodingMaxLengthReached(WavRecorder wavRecorder);
        void onAsynchronousRecordingError(WavRecorder wavRecorder, AudioException exception);
    }

    private final int _sampleRate = DEFAULT_SAMPLE_RATE;
    /**
     * Cap on the writer's read chunk, used unless a quarter of the capture buffer is larger.
     */
    private static final int DEFAULT_TEMPORARY_BUFFER_SIZE = 4096;

    private final short _bitsPerSample;
    private final short _channelsCount;

    private final int _maxDurationSeconds;
    private final byte[] _tmpBuffer;
    private final StateListener _stateListener;
    private final File _outputFilePath;
    private final AudioRecord _audioRecorder;

    /**
     * The writer thread reads this field to decide when to leave its loop, so changes made by
     * stop() must be visible across threads.
     */
    private volatile State _state;
    /**
     * Open only between prepare() and closeFile(), and null otherwise.
     */
    private RandomAccessFile _randomAccessWriter;
    private Thread _writerThread;
    /**
     * Number of audio bytes after the header. It is set by prepare() before the writer starts and
     * then grown only by the writer thread.
     */
    private volatile int _dataSize;
    /**
     * Time of the last write, or of the latest read attempt. getRecordLengthInMillis() uses it to
     * extrapolate the length between buffers.
     */
    private volatile long _lastBufferWriteTime;

    public WavRecorder(@NonNull File outputFilePath,
                       int maxDurationSeconds,
                       @NonNull StateListener stateListener,
                       int channelConfig,
                       int audioFormat) {
        if (outputFilePath == null) {
            throw new IllegalArgumentException("outputFilePath is null");
        }
        if (stateListener == null) {
            throw new IllegalArgumentException("stateListener is null");
        }
        _maxDurationSeconds = maxDurationSeconds;
        _stateListener = stateListener;
        // Any format other than 16-bit PCM is treated as 8-bit, and any channel config other than
        // mono is treated as two channels.
        _bitsPerSample  = (short) ((AudioFormat.ENCODING_PCM_16BIT == audioFormat) ? 16 : 8);
        _channelsCount = (short) ((AudioFormat.CHANNEL_CONFIGURATION_MONO == channelConfig) ? 1 : 2);
        _outputFilePath = outputFilePath;

        // Default example: 2000 × 16000 / 1000 = 32000 bytes. The next steps raise this to the
        // platform minimum if that minimum is larger.
        int audioBufferSize = DEFAULT_AUDIO_BUFFER_DURATION_MS * getSecondSizeInBytes() / 1000;
        int minBufferSize = AudioRecord.getMinBufferSize(_sampleRate, channelConfig, audioFormat);

        audioBufferSize = Math.max(audioBufferSize, minBufferSize);
        // Read chunk is a quarter of the buffer, but at least the smaller of half the buffer and
        // 4096. For 32000 bytes that is max(8000, min(16000, 4096)) = 8000.
        final int tmpBufferSize = Math.max(audioBufferSize / 4, Math.min(audioBufferSize / 2, DEFAULT_TEMPORARY_BUFFER_SIZE));

        Timber.i("minBufferSize= " + minBufferSize
                + " audioBufferSize= "
                + audioBufferSize
                + " tmpBufferSize= "
                + tmpBufferSize);

        _audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                _sampleRate,
                channelConfig,
                audioFormat,
                audioBufferSize);

        // Fails construction instead of returning an instance whose AudioRecord cannot record.
        if (_audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new RuntimeException("AudioRecord initialization failed");
        }
        // The marker is counted in frames. For a 60 s limit at 8000 Hz it fires at frame 480000.
        _audioRecorder.setNotificationMarkerPosition(maxDurationSeconds * _sampleRate);
        // The periodic check fires every 4000 frames (half a second) and compares the total
        // length, including audio already in an appended file, which the frame marker does not
        // count.
        _audioRecorder.setPositionNotificationPeriod(_sampleRate / 2);

        _audioRecorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioRecord audioRecord) {
                onMaxLengthReached();
            }

            @Override
            public void onPeriodicNotification(AudioRecord audioRecord) {
                final int milliseconds = getRecordLengthInMillis();
                // Compared in milliseconds; for example, a 60 s limit triggers once the length
                // reaches 60000.
                if (milliseconds >= _maxDurationSeconds * 1_000) {
                    onMaxLengthReached();
                }
            }
        });
        _tmpBuffer = new byte[tmpBufferSize];
        _state = State.STOPPED;
    }

    /**
     * Mono 16-bit PCM at 8000 Hz: 2 bytes per frame and 16000 bytes per second.
     */
    public static WavRecorder getDefaultInstance(@NonNull File outputFilePath,
                                                 int maxDurationSeconds,
                                                 @NonNull StateListener stateListener) {
        return new WavRecorder(outputFilePath,
                maxDurationSeconds,
                stateListener,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    public void start() throws AudioException {

        if (_state != State.STOPPED){
            throw new IllegalStateException(
                    "start() called on illegal state" + _state);
        }

        // Guards against two writer threads appending to the same file.
        if (_writerThread != null) {
            throw new IllegalStateException("_writerThread is not null");
        }

        try {
            // Opens the file and sets _dataSize before the writer thread exists. A file shorter
            // than the header throws IllegalStateException, which is not wrapped in
            // AudioException.
            prepare();
        } catch (IOException e) {
            throw new AudioException("I/O exception occurred while preparing recording.", e);
        }
        Timber.i( "Starting recording");
        _audioRecorder.startRecording();
        // Baseline for the extrapolated length until the first buffer is written.
        _lastBufferWriteTime = CurrentTimeProvider.currentLocalTime();
        // Set before the thread starts, so the writer loop does not exit on its first check.
        _state = State.RECORDING;

        _writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writerThreadLoop();
            }
        });
        _writerThread.start();
    }

    /**
     * Returns quietly when already stopped; any state other than RECORDING throws.
     */
    public void stop() throws AudioException {
        if (_state == State.STOPPED){
            return;
        }
        if (_state != State.RECORDING) {
            throw new IllegalStateException(
                    "stop() called on illegal state " + _state);
        }
        // Set before capture stops for two reasons. The writer loop then ends on an empty read
        // instead of sleeping. The ERROR_INVALID_OPERATION read that follows stopping is also
        // tolerated instead of reported.
        _state = State.STOPPED;
        _audioRecorder.stop();
        // The header must be patched after the writer finishes, because until then _dataSize can
        // still grow.
        waitForWriterThread();
        try {
            updateSizeInWavHeaders();
            closeFile();
        } catch (IOException e) {
            throw new AudioException("I/O exception occurred while closing output file", e);
        }
    }

    /**
     * Blocks the caller for up to 2 seconds while the writer drains. An interrupt is only logged,
     * and the reference is cleared either way.
     */
    private void waitForWriterThread() {
        if (_writerThread == null){
            return;
        }
        Timber.i( "Waiting for _writerThread");
        try {
            _writerThread.join(2_000);
        } catch (InterruptedException e) {
            Timber.e( e,  "join on _writerThread was interrupted");
        }
        _writerThread = null;
    }

    /**
     * Stops a running recording first so the header gets patched, then closes the file and
     * releases the AudioRecord. Failures surface as RuntimeException.
     */
    public void release() {
        if (_state == State.RECORDING){
            try {
                stop();
            } catch (AudioException e) {
                Timber.e(e, "Failed to stop before release");
                throw new RuntimeException(e);
            }
        }
        waitForWriterThread();
        try {
            closeFile();
        } catch (IOException e) {
            Timber.e(e, "Failed to stop close file");
            throw new RuntimeException(e);
        }
        if (_audioRecorder != null){
            _audioRecorder.release();
        }
    }

    /**
     * Converts bytes to milliseconds, computed in long so _dataSize × 1000 cannot overflow. While
     * recording it adds the time since the last write. For example, 32000 bytes at 16000 bytes/s
     * gives 2000 ms, and 300 ms later it reports 2300.
     */
    public int getRecordLengthInMillis(){
        final int result = (int)((_dataSize * 1_000L) / getSecondSizeInBytes());
        if (_state == State.RECORDING) {
            return (int)(result + (CurrentTimeProvider.currentLocalTime() - _lastBufferWriteTime));
        }
        return result;
    }

    private void fireAsynchronousError(AudioException e) {
        if (_stateListener == null) {
            Timber.e( e, "Nobody wants to handle asynchronous error");
            throw new RuntimeException(e);
        }
        _stateListener.onAsynchronousRecordingError(this, e);
    }

    /**
     * Runs from the AudioRecord position callbacks. The state check skips the stop when recording
     * has already ended, for example when both the marker and the periodic check fire. The
     * listener is told only after a successful stop.
     */
    private void onMaxLengthReached() {
        Timber.i( "Max length reached " + _state + " len = " + getRecordLengthInMillis());
        if (_state == State.RECORDING){
            try {
                stop();
                if (_stateListener != null){
                    _stateListener.onRecodingMaxLengthReached(this);
                }
            } catch (AudioException e) {
                Timber.e(e, "Failed to stop recording at max length");
                fireAsynchronousError(e);
            }
        }
    }

    /**
     * Opens the output read-write. An empty file gets a fresh header; a non-empty file is
     * continued from its end, with its existing audio counted in _dataSize.
     */
    private void prepare() throws IOException {
        if (_audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException(
                    "prepare() method called on uninitialized _audioRecorder" + _audioRecorder.getState());
        }
        Timber.i( "Preparing recorder");
        _randomAccessWriter = new RandomAccessFile(_outputFilePath, "rw");
        final long currentSize = _randomAccessWriter.length();
        if (currentSize == 0){
            writeWavHeader();
            _dataSize = 0;
        } else {
            // A non-empty file shorter than the header lacks the size fields that stop() patches.
            if (TOTAL_HEADERS_SIZE > currentSize) {
                throw new IllegalStateException("Can't continue recording. File is not initialized yet and has size of only " +
                    currentSize);
            }
            // New audio follows the old, and stop() later patches the header sizes to cover both.
            _randomAccessWriter.seek(currentSize);
            // For example, a 32044-byte file resumes with _dataSize 32000, which is 2000 ms at the
            // default format.
            _dataSize = (int)(currentSize - TOTAL_HEADERS_SIZE);
        }
        _state = State.STOPPED;
    }

    /**
     * RandomAccessFile writes numbers big-endian, so each numeric field is byte-reversed into the
     * little-endian order WAV uses. Both size fields stay 0 until updateSizeInWavHeaders().
     */
    private void writeWavHeader() throws IOException {
        _randomAccessWriter.writeBytes("RIFF"); // ChunkID
        _randomAccessWriter.writeInt(0); // ChunkSize
        _randomAccessWriter.writeBytes("WAVE"); // Format

        _randomAccessWriter.writeBytes("fmt "); // Subchunk1ID
        _randomAccessWriter.writeInt(Integer.reverseBytes(16)); // Subchunk1Size
        _randomAccessWriter.writeShort(Short.reverseBytes((short)1)); // AudioFormat
        _randomAccessWriter.writeShort(Short.reverseBytes(_channelsCount)); // Channels
        _randomAccessWriter.writeInt(Integer.reverseBytes(_sampleRate)); // SampleRate
        _randomAccessWriter.writeInt(Integer.reverseBytes(getSecondSizeInBytes())); // ByteRate
        _randomAccessWriter.writeShort(Short.reverseBytes((short)getSampleSizeInBytes())); // BlockAlign
        _randomAccessWriter.writeShort(Short.reverseBytes(_bitsPerSample)); // BitsPerSample

        _randomAccessWriter.writeBytes("data"); // Subchunk2ID
        _randomAccessWriter.writeInt(0); // Subchunk2Size
    }

    /**
     * ChunkSize is the file length minus the 8-byte RIFF tag and size field, which is _dataSize +
     * 36. Subchunk2Size is the audio byte count. For example, 32000 data bytes give 32036 and
     * 32000.
     */
    private void updateSizeInWavHeaders() throws IOException {
        Timber.i("updateSizeInWavHeaders " + _dataSize + " sec = " + ((float)_dataSize / getSecondSizeInBytes()));
        _randomAccessWriter.seek(FULL_SIZE_POSITION);
        _randomAccessWriter.writeInt(Integer.reverseBytes(_dataSize + TOTAL_HEADERS_SIZE - 8));
        _randomAccessWriter.seek(DATA_SIZE_POSITION);
        _randomAccessWriter.writeInt(Integer.reverseBytes(_dataSize));
    }


    /**
     * Does nothing when the file is already closed, which lets release() call it after stop().
     */
    private void closeFile() throws IOException {
        if (_randomAccessWriter != null){
            Timber.i( "Closing file %s", _randomAccessWriter);
            _randomAccessWriter.close();
            _randomAccessWriter = null;
        }
    }

    // Keeps draining the recorder after stop until no more data is returned.
    private void writerThreadLoop(){
        boolean dataCopied = true;
        // dataCopied starts as true, which guarantees at least one read even if stop() already
        // ran.
        while ((_state == State.RECORDING) || dataCopied){
            _lastBufferWriteTime = CurrentTimeProvider.currentLocalTime();
            dataCopied = copyBufferToFile();
            // Sleeps only while recording; once stopped, an empty read ends the loop instead.
            if (!dataCopied && (_state == State.RECORDING)){
                Timber.i( "Sleep waiting for new data");
                Tools.sleep(50);
            }
        }
        Timber.i( "Leaving writerThreadLoop");
    }

    /**
     * Returns true only when bytes were read and appended. A zero read returns false silently. A
     * negative read or a write failure returns false after reporting to the listener, except
     * ERROR_INVALID_OPERATION after stop, which is tolerated.
     */
    private boolean copyBufferToFile(){
        final int bytesRead = _audioRecorder.read(_tmpBuffer, 0, _tmpBuffer.length);
        Timber.d("Bytes read: %s", bytesRead);
        if (bytesRead <= 0) {
            if (bytesRead < 0) {
                Timber.w( "Bad data read: " + bytesRead + " _state = " + _state + " _audioRecorder.getState = " + _audioRecorder.getState());
                final boolean allowedError = (AudioRecord.ERROR_INVALID_OPERATION == bytesRead) && (State.STOPPED == _state);
                if (!allowedError){
                    fireAsynchronousError(new AudioException("Recording failed. Unexpected amount of bytes read: " + bytesRead));
                }
            }
            return false;
        }
        try {
            _randomAccessWriter.write(_tmpBuffer, 0, bytesRead);
            // Only this thread changes _dataSize while recording; prepare() sets it before the
            // thread starts.
            _dataSize += bytesRead;
            _lastBufferWriteTime = CurrentTimeProvider.currentLocalTime();
            return true;
        } catch (IOException e) {
            Timber.e(e, "Error occurred in writeBufferToFile");
            fireAsynchronousError(new AudioException("Error occurred in writeBufferToFile, recording is aborted", e));
            return false;
        }
    }

    /**
     * Bytes per frame; for the default format, 16 bits × 1 channel / 8 = 2.
     */
    private int getSampleSizeInBytes(){
        return _bitsPerSample * _channelsCount / 8;
    }

    /**
     * Bytes per second; for the default format, 2 × 8000 = 16000.
     */
    private int getSecondSizeInBytes(){
        return getSampleSizeInBytes() * _sampleRate;
    }
}

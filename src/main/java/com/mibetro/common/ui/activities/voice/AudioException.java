package com.mibetro.common.ui.activities.voice;

/**
 * A recording or playback step failed; the message is shown to the user.
 */
public class AudioException extends Exception {
    public AudioException(String message) {
        super(message);
    }

    public AudioException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Snapshot of one task's state: a status plus at most one payload, chosen by the factory used. The
 * payload is a progress message for LOADING, data for SUCCESS, an exception for EXCEPTION, and
 * nothing for CANCELED. Two mutable fields ride along: a sequence number assigned by
 * AsyncTaskStatusLiveData when the status is recorded, and a handled flag set once the status has
 * been handed to a callback.
 */
package com.mibetro.common.ui.asynctask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.localization.LS;

public class AsyncTaskStatus<T> {

    public enum Status {
        SUCCESS,
        EXCEPTION,
        LOADING,
        CANCELED;

        /**
         * Every status except LOADING ends a task. AsyncTaskStatusLiveData drops final statuses
         * from its map during a drain.
         */
        public boolean isFinal() {
            return LOADING != this;
        }
    }

    public static <T> AsyncTaskStatus<T> loading(@Nullable LS progressMessage) {
        return new AsyncTaskStatus<>(Status.LOADING, progressMessage, null, null);
    }

    /**
     * Data may be null, so a null getData() alone does not mean failure; check getStatus().
     */
    public static <T> AsyncTaskStatus<T> success(@Nullable T data) {
        return new AsyncTaskStatus<>(Status.SUCCESS,
                null,
                data,
                null);
    }

    public static <T> AsyncTaskStatus<T> exception(@NonNull Exception exception) {
        return new AsyncTaskStatus<>(Status.EXCEPTION,
                null,
                null,
                exception);
    }

    public static <T> AsyncTaskStatus<T> canceled() {
        return new AsyncTaskStatus<>(Status.CANCELED,
                null,
                null,
                null);
    }

    /**
     * MIN_VALUE marks a status not yet numbered, and any assigned number compares higher in
     * getLatestProgressMessage().
     */
    private int _number = Integer.MIN_VALUE;

    /**
     * Set under AsyncTaskStatusLiveData's lock when the status is picked for delivery, so it
     * reaches a callback only once.
     */
    private boolean _isHandled;
    private final Status _status;
    @Nullable
    private final LS _progressMessage;
    @Nullable
    private final T _data;
    @Nullable
    private final Exception _exception;


    private AsyncTaskStatus(Status status,
                            @Nullable LS progressMessage,
                            @Nullable T data,
                            @Nullable Exception exception) {
        _status = status;
        _progressMessage = progressMessage;
        _data = data;
        _exception = exception;
    }

    public int getNumber() {
        return _number;
    }

    public void setNumber(int number) {
        _number = number;
    }

    public boolean isHandled() {
        return _isHandled;
    }

    public void setHandled(boolean handled) {
        _isHandled = handled;
    }

    @NonNull
    public Status getStatus() {
        return _status;
    }

    @Nullable
    public LS getProgressMessage() {
        return _progressMessage;
    }

    @Nullable
    public T getData() {
        return _data;
    }

    @Nullable
    public Exception getException() {
        return _exception;
    }

    @NonNull
    @Override
    public String toString() {
        return "Resource{" +
                "_status=" + _status +
                ", _progressMessage='" + _progressMessage + '\'' +
                ", _data=" + _data +
                ", _exception=" + _exception +
                '}';
    }
}

/*
 * Delegated UI action that holds an intent, an optional target activity class and a request code,
 * and starts the activity for result when showUI is called with a UI context. If a class is set,
 * showUI first points the intent at it. wrapperWithMergedData builds a new wrapper from a copy of
 * the intent plus the extras, data and flags of a result intent. The three fields are written to
 * and read from a parcel in the order intent, class, request code.
 */
package com.mibetro.common.ui.delegatedactions;

import android.app.Activity;
import android.content.Intent;

import com.mibetro.common.Tools;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;

import timber.log.Timber;

public class ActivityIntentWrapper implements ParcelableDelegatedUIAction<MibetroUiContext> {
    private Intent _intent;
    private int _requestCode;
    /**
     * Null when built from the intent-only constructors, in which case showUI leaves the intent's
     * component as it is.
     */
    private Class<? extends Activity> _clazz;

    public ActivityIntentWrapper(ParcelReader reader) {
        _intent = (Intent) reader.readParcelable();
        //noinspection unchecked
        _clazz = (Class<? extends Activity>) reader.readSerializable();
        _requestCode = reader.readInt();
    }

    public ActivityIntentWrapper(Intent intent) {
        this(intent, BaseActivity.START_ACTIVITY_FAKE_REQUEST_CODE);
    }

    public ActivityIntentWrapper(Intent intent, int requestCode) {
        _intent = intent;
        _requestCode = requestCode;
    }

    public ActivityIntentWrapper(Intent intent, Class<? extends Activity> clazz) {
        this(intent, clazz, BaseActivity.START_ACTIVITY_FAKE_REQUEST_CODE);
    }

    public ActivityIntentWrapper(Intent intent, Class<? extends Activity> clazz, int requestCode) {
        _intent = intent;
        _clazz = clazz;
        _requestCode = requestCode;
    }

    @Override
    public void showUI(MibetroUiContext context) {
        if (_clazz != null) {
            _intent.setClass(context.getWrappedContext(), _clazz);
        }
        context.startActivityForResult(_intent, _requestCode);
    }


    public boolean isEmptyRequestCode() {
        return _requestCode == -1;
    }

    /**
     * Merges the current intent with an intent received as a result from another activity.
     *
     * @param resultIntent result intent received from owner activity
     * @return new instance of {@link ActivityIntentWrapper} with merged data from current & result intents (if
     * is possible), or copy of current wrapper without any modifications if resultIntent is null
     */
    public ActivityIntentWrapper wrapperWithMergedData(Intent resultIntent) {
        // Works on a copy so this wrapper's own intent is untouched; with a null result intent the
        // new wrapper carries an unmodified copy.
        Intent info = new Intent(_intent);
        if (resultIntent != null) {
            Timber.i("Result extras %s", Tools.getExtrasInfoForLog(resultIntent));

            // Merge received extras if they exist.
            if (resultIntent.getExtras() != null) {
                // Extras from the result replace any existing extras with the same key.
                info.putExtras(resultIntent.getExtras());
                Timber.d("Merged extras: %s", Tools.getExtrasInfoForLog(info));
            } else {
                Timber.d("Merged extras: resultIntent extras is empty");
            }

            // Merge data of send/receive intents.
            // Set merged data if can be merged
            if (resultIntent.getData() != null) {
                // Data is merged only when at most one side has it; data on both sides aborts the
                // merge with an exception.
                if (_intent.getData() != null) {
                    throw new IllegalStateException("Failed to merge intents: both resultIntent and _intent" +
                            " has non-empty data");
                }
                info.setData(resultIntent.getData());
            }

            // Flags follow the same rule as data: non-zero flags on both sides throw, otherwise
            // non-zero result flags replace the copy's zero flags.
            if (resultIntent.getFlags() != 0) {
                if (_intent.getFlags() != 0) {
                    throw new IllegalStateException("Failed to merge intents: both resultIntent and _intent" +
                            " has non-empty flags");
                }
                info.setFlags(resultIntent.getFlags());
            }
        }

        // Picks the constructor that matches whether a class is set, and keeps the request code
        // either way.
        if (_clazz == null) {
            return new ActivityIntentWrapper(info, _requestCode);
        } else {
            return new ActivityIntentWrapper(info, _clazz, _requestCode);
        }
    }

    public int getRequestCode() {
        return _requestCode;
    }

    public Intent getIntent() {
        return _intent;
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        dest.writeParcelable(_intent, 0);
        dest.writeSerializable(_clazz);
        dest.writeInt(_requestCode);
    }

    @Override
    public String toString() {
        return "ActivityIntentWrapper{" +
                "_intent=" + _intent +
                "_clazz=" + (_clazz != null ? _clazz.getSimpleName() : null) +
                ", _requestCode=" + _requestCode +
                '}';
    }
}

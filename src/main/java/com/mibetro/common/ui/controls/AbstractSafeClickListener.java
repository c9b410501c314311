/*
 * Runs a subclass's click handler only when the previous handled click is older than a guard
 * interval, and otherwise logs and drops the click. The last click time and the interval are
 * static, so every instance of every subclass shares one guard. After each handled click the
 * interval resets to 500 ms and then grows by 1.5 times the handler's run time when that run took
 * over half the interval. The result is capped at 5000 ms.
 */
package com.mibetro.common.ui.controls;

import com.mibetro.common.CurrentTimeProvider;

import timber.log.Timber;

/**
 * Ignores clicks that arrive too soon after the previous handled click. The guard interval grows
 * when a handler runs long and is capped at {@link #MAX_DEFAULT_SAFE_DURATION}.
 */
public abstract class AbstractSafeClickListener<ParamT> {
    private static final String TAG = AbstractSafeClickListener.class.getSimpleName();
    private static final int DEFAULT_SAFE_DURATION = 500;
    private static final int MAX_DEFAULT_SAFE_DURATION = 5000;
    private static long _lastClickTime;
    private static long _safeDuration = DEFAULT_SAFE_DURATION;

    public abstract void handle(ParamT param);

    public void onAbstractClick(ParamT param) {
        long now = CurrentTimeProvider.currentLocalTime();
        long diffDuration = now - _lastClickTime;
        // Math.abs also lets a click through when the clock reads far before the stored time.
        if (Math.abs(diffDuration) > _safeDuration) {
            handle(param);
            // Read again after the handler so the next guard window starts when the handler
            // finished, not when the click arrived.
            _lastClickTime = CurrentTimeProvider.currentLocalTime();
            long finishDuration = _lastClickTime - now;
            _safeDuration = DEFAULT_SAFE_DURATION;
            if (finishDuration > _safeDuration / 2) {
                Timber.w("Long click handler took %d", finishDuration);
                // Example: a 400 ms handler is over 250, so the interval becomes 500 + 600 = 1100
                // ms.
                _safeDuration += 1.5 * finishDuration;
            }

            if (_safeDuration > MAX_DEFAULT_SAFE_DURATION) {
                _safeDuration = MAX_DEFAULT_SAFE_DURATION;
            }

        } else {
            Timber.i("Skipping click. Now = %d, lastClick = %d, dur = %d, minDur = %d", now, _lastClickTime, diffDuration, _safeDuration);
        }
    }
}

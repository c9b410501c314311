/*
 * Drives a shared refresh button that shows how long ago data was loaded. An activity and a
 * fragment each report their last refresh time, and the older of the two is shown;
 * REFRESH_NOT_SUPPORTED from either side means that side takes no part. Attaching a fragment or
 * pausing resets a side to that value. Attaching and each fill call re-render the button: its
 * visibility, an icon tint that ages from blue to gold to red, relative-time text, and a click
 * that forces a reload.
 */
package com.mibetro.common.ui.helpers;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.ui.activities.SingleFragmentHostActivity;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.fragments.BaseFragment;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.enterprise.R;
import com.google.android.material.button.MaterialButton;

public class RefreshViewHelper {
    public static int REFRESH_NOT_SUPPORTED = -1;

    private long _activityLastRefreshTime;
    private long _fragmentLastRefreshTime;

    public RefreshViewHelper() {
        _activityLastRefreshTime = REFRESH_NOT_SUPPORTED;
        _fragmentLastRefreshTime = REFRESH_NOT_SUPPORTED;
    }

    @ColorRes
    private static int getRefreshButtonColorResId(long lastRefreshTime) {
        final long currentLocalTime = CurrentTimeProvider.currentLocalTime();

        // Thresholds are checked oldest first: 480 minutes or more gives red, 240 or more gives
        // gold, anything newer gives blue. A refresh 5 hours ago gives gold. Swapping the two
        // checks would mean red is never returned.
        if (DateTools.addMinutesToDate(lastRefreshTime, 480) <= currentLocalTime) {
            return R.color.attentionRed;
        }

        if (DateTools.addMinutesToDate(lastRefreshTime, 240) <= currentLocalTime) {
            return R.color.mibetroGold;
        }
        return R.color.activeBlue;
    }

    public void onFragmentAttached(BaseFragment baseFragment) {
        _fragmentLastRefreshTime = REFRESH_NOT_SUPPORTED;
        onFillUi(baseFragment);
    }

    public void onActivityFillUi(BaseActivity baseActivity) {
        _activityLastRefreshTime = baseActivity.getLastRefreshTime();
        onFillUi(baseActivity);
    }

    public void onFragmentFillUi(BaseFragment baseFragment) {
        _fragmentLastRefreshTime = baseFragment.getLastRefreshTime();
        onFillUi(baseFragment);
    }

    /**
     * Returns the older time when both are set, the only set one otherwise, and the sentinel when
     * neither is set. For example, activity 10:00 and fragment 09:30 gives 09:30.
     */
    private long getMergedLastUpdateTime() {
        if (_activityLastRefreshTime == REFRESH_NOT_SUPPORTED) {
            return _fragmentLastRefreshTime;
        }
        if (_fragmentLastRefreshTime == REFRESH_NOT_SUPPORTED) {
            return _activityLastRefreshTime;
        }
        return Math.min(_activityLastRefreshTime, _fragmentLastRefreshTime);
    }

    private void onFillUi(final MibetroUiContext uiContext) {
        // A SingleFragmentHostActivity context renders nothing, though the caller has already
        // stored its time.
        if (uiContext instanceof SingleFragmentHostActivity) {
            return;
        }

        long mergedLastUpdateTime = getMergedLastUpdateTime();
        final View refreshContainer = uiContext.getMibetroActivity().findViewById(R.id.component_refresh);
        // Screens whose layout lacks the refresh component are left alone.
        if (refreshContainer == null) {
            return;
        }

        // Hidden only when both sides are unsupported; the tint and text below are still set in
        // that case.
        refreshContainer.setVisibility(mergedLastUpdateTime != REFRESH_NOT_SUPPORTED ? View.VISIBLE : View.GONE);
        MaterialButton btnRefresh = refreshContainer.findViewById(R.id.component_refresh_button);
        btnRefresh.setIconTint(ColorStateList.valueOf(ContextCompat.getColor(uiContext.getWrappedContext(), getRefreshButtonColorResId(mergedLastUpdateTime))));
        btnRefresh.setText(uiContext.getStringFromResId(R.string.refresh_view_text, DateTools.formatDateTimeRelative(mergedLastUpdateTime)));
        btnRefresh.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                uiContext.loadDataAndUpdateUI(LoadMode.FORCED);
            }
        });
    }

    public void onPauseActivity() {
        _activityLastRefreshTime = REFRESH_NOT_SUPPORTED;
    }

    public void onPauseFragment() {
        _fragmentLastRefreshTime = REFRESH_NOT_SUPPORTED;
    }
}

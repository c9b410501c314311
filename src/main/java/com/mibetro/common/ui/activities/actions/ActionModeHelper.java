/*
 * Keeps at most one support action mode per activity, started for a UI context that must belong to
 * that activity. updateActionModeState is the entry point. It starts or finishes the mode to match
 * the requested flag, then refreshes the title and menu while the mode is active. Starting
 * notifies the context, and also the activity when the two differ. The callback builds the menu
 * through the context. Destroying the mode sends the same notifications back and clears the field,
 * so a non-null field always means an active mode.
 */
package com.mibetro.common.ui.activities.actions;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;

import timber.log.Timber;

public class ActionModeHelper {
    private final BaseActivity _activity;
    /**
     * Null when no mode is active; it is cleared only in onCancelActionMode, which the callback's
     * destroy step calls.
     */
    private ActionMode _actionMode;

    public ActionModeHelper(BaseActivity activity) {
        _activity = activity;
    }

    public boolean isInActionMode() {
        return _actionMode != null;
    }

    private ActionMode startActionMode(final MibetroUiContext uiContext) {
        // The helper is owned by one activity, so a context from another activity is rejected
        // before any notification is sent.
        if (uiContext.getMibetroActivity() != _activity)
            throw new IllegalStateException("Unexpected UI context: expected " + _activity + " instead of " + uiContext.getMibetroActivity());

        uiContext.onStartActionMode();
        // When the context is the activity itself, this skips a second notification of the same
        // object.
        if (uiContext != _activity) {
            _activity.onStartActionMode();
        }
        return _activity.startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuBuilder menuBuilder = new MenuBuilder(uiContext, menu);
                // Returning false aborts the mode, and startSupportActionMode then returns null,
                // which updateActionModeState logs.
                return uiContext.onCreateActionModeMenu(menuBuilder);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                uiContext.onPrepareActionModeMenu();
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // This also runs when the user closes the mode from the bar, so state is reset
                // however the mode ends.
                onCancelActionMode(uiContext);
            }
        });
    }

    /**
     * Example: called with true while idle, it starts the mode and then sets its title; a later
     * call with true only refreshes the title and menu; a call with false finishes the mode.
     */
    public void updateActionModeState(MibetroUiContext uictx, boolean isActionMode) {
        if (isActionMode && !isInActionMode()) {
            _actionMode = startActionMode(uictx);
            if (_actionMode == null) Timber.d("Failed to start action mode. Check onCreateActionModeMenu() return value.");
        }
        else if (!isActionMode && isInActionMode()) {
            cancelActionMode();
        }

        // This runs after a fresh start as well, so the title is set from the context on every
        // call while active.
        if (isInActionMode()) {
            _actionMode.setTitle(uictx.getString(uictx.getActionModeTitle()));
            _actionMode.invalidate();
        }
    }

    public void cancelActionMode() {
        if (!isInActionMode()) {
            Timber.e("Attempted to canceling action mode while not in action mode.");
            return;
        }
        // finish triggers onDestroyActionMode, which clears _actionMode; the field is not reset
        // here.
        _actionMode.finish();
    }

    private void onCancelActionMode(MibetroUiContext uictx) {
        uictx.onCancelActionMode();
        if (uictx != _activity) {
            _activity.onCancelActionMode();
        }
        _actionMode = null;
    }
}

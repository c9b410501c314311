/*
 * Implements the action bar contract on an AppCompat toolbar from the activity's layout, leaving
 * only the logo and up-button choice to subclasses. Construction attaches at once. It installs the
 * toolbar as the support action bar and caches the container that later receives tabs and search
 * views. It then works out whether the activity is a task root or the home activity and passes
 * both flags to updateActionBarSettingsImpl. Every method that touches the action bar checks it
 * for null first, except updateLogoAndBackButtonVisibility, whose only shown caller runs after
 * that check.
 */
package com.mibetro.common.ui.actionbar;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.filters.BaseUiFilterBySearchTerm;
import com.mibetro.enterprise.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public abstract class ActionBarWrapperSupport<ActivityT extends AppCompatActivity & MibetroActivity> implements ActionBarWrapper {
    protected final ActivityT _activity;
    /**
     * Null when the activity has no support action bar; it is re-read on every
     * attachToContentView.
     */
    protected ActionBar _actionBarOrNull;
    private MaterialToolbar _toolbar;
    private ViewGroup _toolbarContainer;
    private TabLayout _tabLayout;

    public ActionBarWrapperSupport(ActivityT activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        _activity = activity;
        // This runs during construction, so a subclass's updateActionBarSettingsImpl executes
        // before that subclass's own field initializers. The activity must already have set a
        // layout containing main_toolbar and main_toolbar_content.
        attachToContentView();
    }

    @Override
    public void attachToContentView() {
        _toolbar = _activity.findViewById(R.id.main_toolbar);
        // The toolbar has to be installed before getSupportActionBar is read, so that the cached
        // action bar wraps this toolbar.
        _activity.setSupportActionBar(_toolbar);
        _toolbarContainer = _activity.findViewById(R.id.main_toolbar_content);
        _actionBarOrNull = _activity.getSupportActionBar();
        updateActionBarSettings();
    }

    public abstract void updateActionBarSettingsImpl(boolean isRootTask, boolean isHomeActivity);

    @Override
    public final void syncSettigns() {
        updateActionBarSettings();
    }

    private void updateActionBarSettings() {
        if (_actionBarOrNull == null) return;

        // A login activity counts as a root even when it is not first in its task, so both
        // subclasses give it the logo instead of a back button.
        boolean isRootTask = _activity.isTaskRoot() ||
                ((MibetroActivity) _activity).getMibetroContext()
                        .getLifeCycleActivitiesHelper().isLoginActivity(_activity);

        boolean isHomeActivity = ((MibetroActivity) _activity).getMibetroContext()
                .getLifeCycleActivitiesHelper().isHomeActivity(_activity);


        updateActionBarSettingsImpl(isRootTask, isHomeActivity);
    }

    /**
     * Shows the logo and/or the up button; the home area is always enabled.
     */
    public final void updateLogoAndBackButtonVisibility(boolean useLogo, boolean showBackButton) {
        // Requires a non-null action bar. setDisplayOptions replaces the whole flag set, so it
        // runs first and the later calls adjust single flags. For example, showBackButton false
        // yields SHOW_TITLE|SHOW_HOME, and useLogo true then adds the logo flag on top.
        _actionBarOrNull.setDisplayOptions(getDisplayOptions(showBackButton));
        _actionBarOrNull.setDisplayUseLogoEnabled(useLogo);
        _actionBarOrNull.setDisplayHomeAsUpEnabled(showBackButton);
        _actionBarOrNull.setDisplayShowHomeEnabled(true);
    }

    /**
     * Title and home area are always included; the up affordance is added only when a back button
     * is shown.
     */
    public final int getDisplayOptions(boolean showBackButton) {
        if (showBackButton) {
            return ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;
        } else {
            return ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME;
        }
    }

    @Override
    public final void invalidateOptionsMenu() {
        // Does nothing when the activity has no support action bar.
        if (_actionBarOrNull != null) {
            _activity.supportInvalidateOptionsMenu();
            _activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    public final void setShowMenuItemInActionBar(MenuItem item, MenuBuilder.ShowInActionBar showInActionBar) {
        int action;
        // A null value throws NullPointerException from this switch. The default branch is reached
        // only by an enum constant that has no case here.
        switch (showInActionBar) {
            case NEVER:
                action = MenuItem.SHOW_AS_ACTION_NEVER;
                break;
            case IF_ROOM:
                action = MenuItem.SHOW_AS_ACTION_IF_ROOM;
                break;
            case ALWAYS:
                action = MenuItem.SHOW_AS_ACTION_ALWAYS;
                break;
            default:
                throw new RuntimeException("Unexpected MenuBuilder.ShowInActionBar value");
        }
        MenuItemCompat.setShowAsAction(item, action);
    }

    @Override
    public final void setTitle(MibetroActivity mibetroActivity, CharSequence titleLS, CharSequence subtitleLS) {
        // The activity title is set even without an action bar, while the subtitle only reaches
        // the action bar.
        mibetroActivity.setTitle(titleLS);
        if (_actionBarOrNull != null) {
            _actionBarOrNull.setTitle(titleLS);
            _actionBarOrNull.setSubtitle(subtitleLS);
        }
    }

    @Override
    public final void hideActionBar() {
        if (_actionBarOrNull == null) return;
        _actionBarOrNull.hide();
    }

    @Override
    public void initTabs() {
        // Inflating with attachToRoot false returns the TabLayout itself for the cast, and it is
        // then added by hand. Calling initTabs twice adds a second strip, and getTabLayout returns
        // only the newest.
        _tabLayout = (TabLayout) _activity.getLayoutInflater().inflate(R.layout.component_tab_layout,
                _toolbarContainer, false);
        _toolbarContainer.addView(_tabLayout);
    }

    @Override
    public TabLayout getTabLayout() {
        // Null until initTabs has run.
        return _tabLayout;
    }

    @Override
    public void addSearchView(MibetroUiContext context, BaseUiFilterBySearchTerm uiFilterBySearchTerm) {
        // The filter builds its search UI inside the toolbar container, the same parent that
        // removeSearchView later detaches it from.
        uiFilterBySearchTerm.createUI(context, LayoutInflaterWrapper.getInstance(_toolbarContainer), _toolbarContainer, true);
    }

    @Override
    public void removeSearchView(MibetroUiContext renderContext, BaseUiFilterBySearchTerm uiFilterBySearchTerm) {
        uiFilterBySearchTerm.removeView(_toolbarContainer);
    }

    @Override
    public View getToolbarView() {
        return _toolbar;
    }
}

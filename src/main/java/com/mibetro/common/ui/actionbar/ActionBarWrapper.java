/*
 * Describes how a screen's top bar is driven. It covers setting up the toolbar and an optional tab
 * strip, hosting a search filter's view, setting titles and subtitles, choosing where menu items
 * appear, hiding the bar, and re-syncing the logo and up-button settings after the screen changes.
 */
package com.mibetro.common.ui.actionbar;

import android.view.MenuItem;
import android.view.View;

import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.filters.BaseUiFilterBySearchTerm;
import com.google.android.material.tabs.TabLayout;

public interface ActionBarWrapper {
    void initTabs();

    void attachToContentView();

    TabLayout getTabLayout();

    void addSearchView(MibetroUiContext context, BaseUiFilterBySearchTerm uiFilter);

    void removeSearchView(MibetroUiContext renderContext, BaseUiFilterBySearchTerm uiFilter);

    void syncSettigns();

    View getToolbarView();

    void invalidateOptionsMenu();

    void setShowMenuItemInActionBar(MenuItem item, MenuBuilder.ShowInActionBar showInActionBar);

    void setTitle(MibetroActivity mibetroActivity, CharSequence title, CharSequence subtitle);

    void hideActionBar();
}

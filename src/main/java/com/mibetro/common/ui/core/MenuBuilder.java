/*
 * Builds option, sub-menu and bottom-navigation items for one MibetroUiContext and its Menu, with
 * shortcuts for common actions such as settings, refresh, filter, save, scan and time-card clock
 * in/out. Most shortcuts funnel into the private add, which resolves the LS title through the
 * activity, tints the icon, installs the click handler, sets action-bar placement and returns the
 * item wrapped in a MenuItemWrapper. Two-state items wrap that result again in a TwoStateMenuItem,
 * and prepareTimeCardClockInOutMenuItem later sets their visibility and highlight from the
 * session. Handlers receive this builder's own activity, so the activity type a shortcut's handler
 * expects is a precondition on the builder's activity, not on the click.
 */
package com.mibetro.common.ui.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.FilteredListUiContext;
import com.mibetro.common.ui.controls.SafeMenuItemClickListener;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.settings.OptionsActivity;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction;
import com.mibetro.corrigonet.ui.timecard.TimeCardUIHelper;
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentOnlineListActivity;
import com.mibetro.corrigonet.wo.equipment.ScanWoEquipmentTagHelper;
import com.mibetro.enterprise.R;

import java.util.List;

/**
 * Adds items to an Android Menu on behalf of a MibetroUiContext. Every click handler goes through
 * SafeMenuItemClickListener. The builder records whether it has added anything, and a sub-menu
 * gets its own builder.
 */
@SuppressWarnings("WeakerAccess")
public class MenuBuilder {

    /**
     * Tints with the activeBlue color resource; a zero icon id skips tinting, as setIconWithTint
     * shows.
     */
    public static void setIconWithMibetroXTint(Context context, MenuItem menuItem, int menuIconId) {
        setIconWithTint(context, menuItem, menuIconId, R.color.activeBlue);
    }

    /**
     * A non-zero id is loaded as a Drawable, tinted with the color resource and set on the item;
     * zero skips the drawable lookup and tint, since there is no resource to load, and is passed
     * straight to setIcon(int).
     */
    private static void setIconWithTint(Context context, MenuItem menuItem, @DrawableRes int menuIconId, @ColorRes int menuIconTintId) {
        if (menuIconId != 0) {
            Drawable icon = ContextCompat.getDrawable(context, menuIconId);
            DrawableCompat.setTint(icon, ContextCompat.getColor(context, menuIconTintId));
            menuItem.setIcon(icon);
        } else {
            menuItem.setIcon(menuIconId);
        }
    }

    /**
     * Placement handed to the action bar wrapper; the boolean overloads of add map true to IF_ROOM
     * and false to NEVER, so ALWAYS is reachable only through the overload that takes a
     * ShowInActionBar.
     */
    public enum ShowInActionBar {
        NEVER,
        IF_ROOM,
        ALWAYS
    }

    /**
     * Call once the items exist. clockInOutMenuItem is shown only when the session has time cards
     * and clock-in/out mode, and it must not be null; every non-null entry of menuItems is
     * highlighted or reset by the same TimeCardUIHelper.isHighlightTitle result, and null entries
     * are ignored.
     */
    public static void prepareTimeCardClockInOutMenuItem(BaseContext context, TwoStateMenuItem clockInOutMenuItem, List<TwoStateMenuItem> menuItems) {
        Session session = context.getSession();
        clockInOutMenuItem.setVisible(session.isTimecards() && session.isTimeCardClockInOutMode());

        boolean highlightInOut = TimeCardUIHelper.isHighlightTitle(context);
        for (TwoStateMenuItem item : menuItems) {
            if (item != null)
                item.setHighlighted(highlightInOut);
        }
    }

    /**
     * Owner of the menu; every click handler built here receives this object cast to the handler's
     * activity type.
     */
    private final MibetroUiContext _activity;
    private final Menu _menu;
    /**
     * Header item of the sub-menu when this builder came from addSubMenu, otherwise null.
     */
    private final MenuItem _menuItem;
    /**
     * Set by add and addToBottomNav but not by addSubMenu on the parent builder; clear() empties
     * the menu and leaves the flag as it is.
     */
    private boolean _containsItems = false;

    public MenuBuilder(MibetroUiContext activity, Menu menu, MenuItem menuItem) {
        _activity = activity;
        _menu = menu;
        _menuItem = menuItem;
    }

    public MenuBuilder(MibetroUiContext activity, Menu menu) {
        this(activity, menu, null);
    }

    public boolean isContainsItems() {
        return _containsItems;
    }

    public MenuItem getMenuItem() {
        return _menuItem;
    }

    /**
     * true maps to IF_ROOM and false to NEVER; titleId is wrapped in an LS so the private add
     * resolves it through the activity.
     */
    public <ActivityT extends MibetroUiContext> MenuItem add(int titleId, int menuIconId, boolean showIconInActionBar, final ActivityAction<? super ActivityT> clickHandler) {
        return add(LS.fromResId(titleId), menuIconId, showIconInActionBar ? ShowInActionBar.IF_ROOM : ShowInActionBar.NEVER, clickHandler);
    }

    public <ActivityT extends MibetroUiContext> MenuItem add(int titleId, int menuIconId, ShowInActionBar showInActionBar, final ActivityAction<? super ActivityT> clickHandler) {
        return add(LS.fromResId(titleId), menuIconId, showInActionBar, clickHandler);
    }

    public <ActivityT extends MibetroUiContext> MenuItem add(LS title, int menuIconId, boolean showInActionBar, final ActivityAction<? super ActivityT> clickHandler) {
        return add(title, menuIconId, showInActionBar ? ShowInActionBar.IF_ROOM : ShowInActionBar.NEVER, clickHandler);
    }

    /**
     * The item shortcuts other than addToBottomNav and addSubMenu end here. The builder is marked
     * non-empty first, then the item is added with its resolved title, a non-zero icon is tinted,
     * the handler is installed and placement is applied to the raw item. The returned
     * MenuItemWrapper forwards to that same item, so later setters on it change the menu entry.
     */
    private <ActivityT extends MibetroUiContext> MenuItem add(LS title, int menuIconId, final ShowInActionBar showInActionBar, final ActivityAction<? super ActivityT> clickHandler) {
        _containsItems = true;
        MenuItem menuItem = _menu.add(_activity.getString(title));
        setIconWithMibetroXTint(_activity.getWrappedContext(), menuItem, menuIconId);
        menuItem.setOnMenuItemClickListener(new SafeMenuItemClickListener() {
            @Override
            public void handle() {
                // The cast is unchecked because of erasure; if _activity is not an ActivityT, the
                // mismatch surfaces as a ClassCastException inside the handler only when the item
                // is clicked.
                clickHandler.onAction((ActivityT) _activity);
            }
        });
        // Placement is set on the raw item through the activity's action bar wrapper; calling
        // setShowAsActionFlags on the returned wrapper would throw.
        _activity.getActionBarWrapper().setShowMenuItemInActionBar(menuItem, showInActionBar);

        return MenuItemWrapper.wrap(_activity.getMibetroContext(), menuItem);
    }

    /**
     * Always IF_ROOM. The TwoStateMenuItem captures the item's current title and tinted icon as
     * its normal state, so the item must be fully built before it is wrapped; the highlighted icon
     * is loaded by resource id and is not tinted here.
     */
    public <ActivityT extends MibetroUiContext> TwoStateMenuItem addTwoState(LS title, LS highlightTitle, int menuIconId, int menuIconHighlightedId, final ActivityAction<? super ActivityT> clickHandler) {
        MenuItem menuItem = add(title, menuIconId, ShowInActionBar.IF_ROOM, clickHandler);
        return TwoStateMenuItem.wrap(_activity.getWrappedContext(), menuItem, highlightTitle, menuIconHighlightedId);
    }

    /**
     * Same title for both states, so highlighting changes only the icon.
     */
    public <ActivityT extends MibetroUiContext> TwoStateMenuItem addTwoState(LS title, int menuIconId, int menuIconHighlightedId, final ActivityAction<? super ActivityT> clickHandler) {
        return addTwoState(title, title, menuIconId, menuIconHighlightedId, clickHandler);
    }

    /**
     * No icon (id 0) and ShowInActionBar.NEVER.
     */
    public <ActivityT extends MibetroUiContext> MenuItem add(int titleId, final ActivityAction<? super ActivityT> clickHandler) {
        return add(titleId, 0, false, clickHandler);
    }

    public <ActivityT extends MibetroUiContext> MenuItem add(LS title, final ActivityAction<? super ActivityT> clickHandler) {
        return add(title, 0, false, clickHandler);
    }

    /**
     * Placed with IF_ROOM.
     */
    public <ActivityT extends MibetroUiContext> MenuItem addToActionBar(int titleId, int menuIconId, final ActivityAction<? super ActivityT> clickHandler) {
        return add(titleId, menuIconId, true, clickHandler);
    }

    /**
     * Unlike add, the caller chooses the item id, group and order are both 0, the icon is set
     * untinted, and no click listener or action-bar placement is set, so clicks must be handled
     * outside this builder, for example by matching getItemId against menuId.
     */
    public MenuItem addToBottomNav(int menuId, LS title, int menuIconId) {
        _containsItems = true;
        MenuItem menuItem = _menu.add(0 /*groupId*/, menuId, 0 /*order*/, _activity.getString(title));
        menuItem.setIcon(menuIconId);
        return MenuItemWrapper.wrap(_activity.getMibetroContext(), menuItem);
    }

    public void clear() {
        _menu.clear();
    }

    /**
     * Action-bar settings entry that opens OptionsActivity from whichever activity the handler
     * receives.
     */
    public void addSettingsMenuItem() {
        addToActionBar(R.string.PageTitle_Settings, R.drawable.ic_settings, new ActivityAction<MibetroUiContext>() {
            public void onAction(MibetroUiContext activity) {
                OptionsActivity.show(activity);
            }
        });
    }

    /**
     * No icon and never in the action bar; navigation goes through the context's life-cycle
     * activities helper.
     */
    public void addReturnToHome() {
        add(R.string.PageTitle_HomeProfile, new ActivityAction<MibetroUiContext>() {
            public void onAction(MibetroUiContext activity) {
                activity.getMibetroContext().getLifeCycleActivitiesHelper().navigateToHome(activity);
            }
        });
    }

    /**
     * Refresh with no pre-refresh action; the same MibetroUiWithDataSource requirement applies.
     */
    public MenuItem addRefreshMenuItem() {
        return addRefreshMenuItem(null);
    }

    /**
     * This works only for a MibetroUiWithDataSource and throws IllegalStateException otherwise.
     * Building the item also turns on swipe refresh. On click, beforeRefresh runs first when it is
     * not null, then a forced reload.
     */
    public <ActivityT extends MibetroUiContext> MenuItem addRefreshMenuItem(final ActivityAction<ActivityT> beforeRefresh) {
        // The type check runs while the menu is built, and the cast inside the handler holds
        // because the handler receives this same _activity.
        if (_activity instanceof MibetroUiWithDataSource<?, ?>) {
            ((MibetroUiWithDataSource<?, ?>) _activity).setSwipeRefreshEnabled(true);
            return addToActionBar(R.string.MenuItem_Refresh, R.drawable.ic_menu_refresh, new ActivityAction<ActivityT>() {
                public void onAction(ActivityT activity) {
                    if (beforeRefresh != null)
                        beforeRefresh.onAction(activity);
                    ((MibetroUiWithDataSource<?, ?>) activity).loadDataAndUpdateUI(LoadMode.FORCED);
                }
            });
        } else {
            throw new IllegalStateException("addRefreshMenuItem supported only for MibetroUiWithDataSource " + _activity);
        }
    }

    public <ActivityT extends MibetroUiContext> MenuItem addSaveMenuItem(final ActivityAction<? super ActivityT> clickHandler) {
        return addToActionBar(R.string.Save, R.drawable.svg_ic_action_save, clickHandler);
    }

    /**
     * Requires an ActivityWithDataSource, a different type from the one addRefreshMenuItem checks;
     * a click opens search through onSearchRequested on the underlying Mibetro activity.
     */
    private MenuItem addFilterMenuItem(int titleId) {
        if (_activity instanceof ActivityWithDataSource<?, ?>) {
            return addToActionBar(titleId, R.drawable.ic_menu_magnifying_glass, new ActivityAction<MibetroUiContext>() {
                public void onAction(MibetroUiContext activity) {
                    activity.getMibetroActivity().onSearchRequested();
                }
            });
        } else {
            throw new IllegalStateException("addFilterMenuItem supported only for ActivityWithDataSource " + _activity);
        }
    }

    public MenuItem addFilterMenuItem(boolean isSearch) {
        return addFilterMenuItem(getSearchTitleId(isSearch));
    }

    /**
     * true gives the Search title id, false the Filter title id.
     */
    public static int getSearchTitleId(boolean isSearch) {
        return isSearch ? R.string.Search : R.string.Filter;
    }

    /**
     * No check while building: the builder's activity must be a FilteredListUiContext, otherwise
     * the handler's cast fails when the item is clicked.
     */
    public <ActivityT extends FilteredListUiContext<?, ?>> MenuItem addToggleFilterMenuItem() {
        return addToActionBar(R.string.FilterList, R.drawable.ic_menu_filter, new ActivityAction<ActivityT>() {
            public void onAction(ActivityT activity) {
                activity.toggleMainFiltersVisibility();
            }
        });
    }

    /**
     * Same toggle as addToggleFilterMenuItem, but as a TwoStateMenuItem whose highlighted state
     * swaps in the active filter icon under the same title; the activity must be a
     * BaseFilteredListActivity.
     */
    public <ActivityT extends BaseFilteredListActivity<?, ?, ?>> TwoStateMenuItem addTwoStateToggleFilterMenuItem() {
        return addTwoState(LS.fromResId(R.string.FilterList), R.drawable.ic_menu_filter, R.drawable.ic_menu_filter_active, new ActivityAction<ActivityT>() {
            public void onAction(ActivityT activity) {
                activity.toggleMainFiltersVisibility();
            }
        });
    }

    /**
     * Unlike add, the title goes as a resource id straight to Menu.addSubMenu and _containsItems
     * is not set on this builder. The sub-menu header gets the tinted icon and the placement, and
     * the returned builder adds items to the sub-menu and exposes the header through getMenuItem.
     */
    public MenuBuilder addSubMenu(int titleId, int menuIconId, boolean showIconInActionBar) {
        SubMenu submenu = _menu.addSubMenu(0, 0, 0, titleId);
        MenuItem menuItem = submenu.getItem();
        setIconWithMibetroXTint(_activity.getWrappedContext(), menuItem, menuIconId);
        _activity.getActionBarWrapper().setShowMenuItemInActionBar(menuItem, showIconInActionBar ? ShowInActionBar.IF_ROOM : ShowInActionBar.NEVER);
        return new MenuBuilder(_activity, submenu, menuItem);
    }

    /**
     * The helper is captured when the menu is built and reused on every click.
     */
    public MenuItem addScanEquipmentMenuItem(final ScanWoEquipmentTagHelper scanBarcodeHelper) {
        return addToActionBar(R.string.MenuItem_ScanEquipmentTag, R.drawable.svg_ic_action_scantag,
                new ActivityAction<MibetroUiContext>() {
                    public void onAction(MibetroUiContext activity) {
                        scanBarcodeHelper.scanBarCode(activity);
                    }
                });
    }

    /**
     * The ClockInCheckAction itself serves as the click handler.
     */
    public <ActivityT extends MibetroUiContext> MenuItem addCreateWOMenuItem(final ClockInCheckAction<? super ActivityT> clockInCheckAction) {
        return addToActionBar(R.string.MenuItem_CreateWOAddLaborOrExpense, R.drawable.ic_menu_create_wo, clockInCheckAction);
    }

    /**
     * All three values are captured at build time. The two flags travel as extras under the
     * literal keys isDisplayWarning and isDisplayFailureCode, which EquipmentOnlineListActivity
     * must read with the same keys; the intent also marks the view as not historical and not
     * read-only.
     */
    public MenuItem addNewWoEquipment(final StorageId woId,
                                      final boolean isDisplayWarning,
                                      final boolean isDisplayFailureCode) {
        return addToActionBar(R.string.MenuItem_NewWOEquipment, R.drawable.svg_ic_action_add_plus, new ActivityAction<MibetroUiContext>() {
            public void onAction(MibetroUiContext activity) {
                Intent intent = activity.createIntent(EquipmentOnlineListActivity.class);
                IntentHelper.putHistoricalView(intent, false);
                IntentHelper.putReadOnly(intent, false);
                IntentHelper.putWoId(intent, woId);
                intent.putExtra("isDisplayWarning", isDisplayWarning);
                intent.putExtra("isDisplayFailureCode", isDisplayFailureCode);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Both states use the ClockInOut title, and the highlighted state uses the red icon. A click
     * passes true to showClockInOutMenu when isClockedIn() is false and false when it is true.
     * Visibility and highlight are set afterwards by prepareTimeCardClockInOutMenuItem.
     */
    public <ActivityT extends MibetroUiContext> TwoStateMenuItem addTimeCardClockInOutMenuItem() {
        return addTwoState(
                LS.fromResId(R.string.ClockInOut),
                LS.fromResId(R.string.ClockInOut),
                R.drawable.ic_menu_clock_in_out,
                R.drawable.ic_menu_clock_in_out_red, new ActivityAction<ActivityT>() {
                    public void onAction(ActivityT activity) {
                        TimeCardUIHelper.showClockInOutMenu(activity, !activity.getMibetroContext().getTimeCardManager().isClockedIn());
                    }
                });
    }
}

/*
 * Switches a menu item between a normal and a highlighted title and icon. The normal pair is
 * whatever the item shows when wrapped, and the highlighted icon is loaded once in the
 * constructor, so setHighlighted only swaps stored values and can be called repeatedly in either
 * direction.
 */
package com.mibetro.common.ui.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;

import com.mibetro.common.localization.LS;

public class TwoStateMenuItem {

    private final MenuItem _menuItem;
    private final CharSequence _normalTitle;
    private final CharSequence _highlightedTitle;
    private final Drawable _normalIcon;
    private final Drawable _highlightedIcon;

    /**
     * The item must already carry its final normal title and icon, because any later change to
     * them is overwritten by the next setHighlighted call.
     */
    private TwoStateMenuItem(MenuItem menuItem, CharSequence highlightedTitle, @DrawableRes int iconHightlightedId) {
        _menuItem = menuItem;
        _normalTitle = menuItem.getTitle();
        _highlightedTitle = highlightedTitle;
        _normalIcon = menuItem.getIcon();
        // Load the highlighted icon through the item, then restore the normal one
        menuItem.setIcon(iconHightlightedId);
        _highlightedIcon = menuItem.getIcon();
        menuItem.setIcon(_normalIcon);
    }

    /**
     * A null item yields null, which prepareTimeCardClockInOutMenuItem skips in its list; the
     * highlighted title is turned into text once, here, with the given context.
     */
    public static TwoStateMenuItem wrap(Context context, MenuItem item, LS titleWhenHighlighted, int iconHighlightedId) {
        if (item == null)
            return null;
        else
            return new TwoStateMenuItem(item, titleWhenHighlighted.toString(context), iconHighlightedId);
    }

    /**
     * Uses the item's current title for both states, so only the icon changes.
     */
    public static TwoStateMenuItem wrap(Context context, MenuItem item, int iconHighlightedId) {
        if (item == null)
            return null;
        else
            return new TwoStateMenuItem(item, item.getTitle(), iconHighlightedId);
    }

    /**
     * Example: setHighlighted(true) puts the highlighted title and icon on the item, and
     * setHighlighted(false) restores the values captured at construction.
     */
    public void setHighlighted(boolean highlighted) {
        _menuItem.setTitle(highlighted ? _highlightedTitle : _normalTitle);
        _menuItem.setIcon(highlighted ? _highlightedIcon : _normalIcon);
    }

    public MenuItem setVisible(boolean b) {
        return _menuItem.setVisible(b);
    }
}

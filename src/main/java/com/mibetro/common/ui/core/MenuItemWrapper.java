/*
 * Implements MenuItem by forwarding to a wrapped item, and it is the object that MenuBuilder's add
 * methods return. A title given as a resource id is resolved through the BaseContext's LS lookup
 * rather than the platform's, and the action-view, action-provider and setShowAsActionFlags calls
 * throw UnsupportedOperationException naming the MenuItemCompat call to use. Only setTitle(int),
 * setVisible and setIcon(int) return the wrapper itself; the other setters return whatever the
 * wrapped item returns, so a chain that continues from them may act on the wrapped item directly.
 */
package com.mibetro.common.ui.core;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;

public class MenuItemWrapper implements MenuItem {
    /**
     * Used only by setTitle(int) to resolve titles.
     */
    private final BaseContext _context;
    /**
     * Target of every forwarding call.
     */
    private final MenuItem _menuItem;

    public MenuItemWrapper(BaseContext context, MenuItem menuItem) {
        _context = context;
        _menuItem = menuItem;
    }

    /**
     * Creates a new wrapper on each call, even when menuItem is already a MenuItemWrapper.
     */
    public static MenuItem wrap(BaseContext context, MenuItem menuItem) {
        return new MenuItemWrapper(context, menuItem);
    }

    @Override
    public MenuItem setTitle(int title) {
        // Example: setTitle(R.string.Save) becomes LS.fromResId(R.string.Save), _context.getString
        // turns it into text, and that text is set on the wrapped item, the same kind of LS lookup
        // MenuBuilder uses for new titles.
        _menuItem.setTitle(_context.getString(LS.fromResId(title)));
        return this;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // Returns the wrapper rather than the wrapped item's result, so chained calls stay on the
        // wrapper.
        _menuItem.setVisible(visible);
        return this;
    }

    public MenuItem setTitleCondensed(CharSequence title) {
        return _menuItem.setTitleCondensed(title);
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // TwoStateMenuItem calls this with its highlighted id and then reads getIcon, which also
        // forwards, so the drawable it stores is the one the wrapped item loaded.
        _menuItem.setIcon(iconRes);
        return this;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        return _menuItem.setIntent(intent);
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return _menuItem.setNumericShortcut(numericChar);
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener onActionExpandListener) {
        // Like the other action-view and action-provider methods below, this always throws, and
        // its message names the MenuItemCompat method to call.
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.setOnActionExpandListener()");
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        return _menuItem.setOnMenuItemClickListener(menuItemClickListener);
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return _menuItem.setShortcut(numericChar, alphaChar);
    }

    /**
     * Forwards the platform show-as-action value unchanged and, unlike setShowAsActionFlags,
     * works, but returns nothing to chain.
     */
    public void setShowAsAction(int actionEnum) {
        _menuItem.setShowAsAction(actionEnum);
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        // Always throws, while setShowAsAction forwards the same value.
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.setShowAsAction()");
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        // Sets the text as given, without the LS lookup that setTitle(int) performs.
        return _menuItem.setTitle(title);
    }

    public boolean collapseActionView() {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.collapseActionView()");
    }

    @Override
    public boolean expandActionView() {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.expandActionView()");
    }

    @Override
    public ActionProvider getActionProvider() {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.getActionProvider()");
    }

    @Override
    public View getActionView() {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.getActionView()");
    }

    @Override
    public char getAlphabeticShortcut() {
        return _menuItem.getAlphabeticShortcut();
    }

    @Override
    public int getGroupId() {
        return _menuItem.getGroupId();
    }

    @Override
    public Drawable getIcon() {
        // Returns whatever drawable the wrapped item holds, including one MenuBuilder tinted.
        return _menuItem.getIcon();
    }

    @Override
    public Intent getIntent() {
        return _menuItem.getIntent();
    }

    @Override
    public int getItemId() {
        return _menuItem.getItemId();
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return _menuItem.getMenuInfo();
    }

    @Override
    public char getNumericShortcut() {
        return _menuItem.getNumericShortcut();
    }

    @Override
    public int getOrder() {
        return _menuItem.getOrder();
    }

    @Override
    public SubMenu getSubMenu() {
        return _menuItem.getSubMenu();
    }

    @Override
    public CharSequence getTitle() {
        return _menuItem.getTitle();
    }

    @Override
    public CharSequence getTitleCondensed() {
        return _menuItem.getTitleCondensed();
    }

    @Override
    public boolean hasSubMenu() {
        return _menuItem.hasSubMenu();
    }

    @Override
    public boolean isActionViewExpanded() {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.isActionViewExpanded()");
    }

    @Override
    public boolean isCheckable() {
        return _menuItem.isCheckable();
    }

    @Override
    public boolean isChecked() {
        return _menuItem.isChecked();
    }

    @Override
    public boolean isEnabled() {
        return _menuItem.isEnabled();
    }

    @Override
    public boolean isVisible() {
        return _menuItem.isVisible();
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.setActionProvider()");
    }

    @Override
    public MenuItem setActionView(int resId) {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.setActionView()");
    }

    @Override
    public MenuItem setActionView(View view) {
        throw new UnsupportedOperationException("This is not supported, use MenuItemCompat.setActionView()");
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return _menuItem.setAlphabeticShortcut(alphaChar);
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        return _menuItem.setCheckable(checkable);
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        return _menuItem.setChecked(checked);
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        return _menuItem.setEnabled(enabled);
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        // Drawables are forwarded untouched; no tint is applied here.
        return _menuItem.setIcon(icon);
    }
}

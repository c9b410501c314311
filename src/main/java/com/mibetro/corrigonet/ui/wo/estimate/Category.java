/*
 * Immutable description of one displayed category section: its id, title, subtotal and the adapter
 * that renders its items, plus display flags. EstimateCategoriesHelper creates these with every
 * flag false.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import androidx.recyclerview.widget.ListAdapter;

import com.mibetro.corrigonet.locale.currency.CurrencyValue;

public class Category<T> {

    private final int _id;
    private final String _title;
    private final boolean _collapsible;
    private final boolean _alone;
    private final boolean _collapsedByDefault;
    private final CurrencyValue _subtotal;
    /**
     * The wildcard view-holder type lets an adapter over T with any holder type be stored.
     */
    private final ListAdapter<T, ?> _adapter;

    public Category(int id, String title, CurrencyValue subtotal, ListAdapter<T, ?> adapter,
                    boolean collapsible, boolean alone, boolean collapsedByDefault) {
        _id = id;
        _title = title;
        _subtotal = subtotal;
        _adapter = adapter;
        _collapsible = collapsible;
        _alone = alone;
        _collapsedByDefault = collapsedByDefault;
    }

    public int getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public ListAdapter<T, ?> getAdapter() {
        return _adapter;
    }

    public boolean isCollapsible() {
        return _collapsible;
    }

    public boolean isAlone() {
        return _alone;
    }

    /**
     * Collapsed by default only when also collapsible, so a non-collapsible section is never
     * reported as collapsed even if that flag was passed as true.
     */
    public boolean isCollapsedByDefault() {
        return _collapsible && _collapsedByDefault;
    }

    public CurrencyValue getSubtotal() {
        return _subtotal;
    }
}

/*
 * Provides a base for online selection lists in which each row shows only its item's displayable
 * name with a chevron, using the plain OnlineListDataHolder as the holder type. The constructors
 * pass their arguments straight to OnlineSelectionListModel, one of them rebuilding state from a
 * ParcelReader. Row views come from createItemView and are then filled by fillItemView, so the two
 * must agree on the kind of view.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;

/**
 * T must be Displayable because fillItemView reads getDisplayableName from each row's item.
 */
public abstract class SimpleOnlineSelectionListModel<T extends Displayable>
    extends OnlineSelectionListModel<T, OnlineListDataHolder<T>>
{
    public SimpleOnlineSelectionListModel(final ParcelReader reader)
    {
        super(reader);
    }

    public SimpleOnlineSelectionListModel(final UIFiltersPosition uiFiltersPosition, final LS displayableName)
    {
        super(uiFiltersPosition, displayableName);
    }

    public SimpleOnlineSelectionListModel(final UIFiltersPosition uiFiltersPosition, final LS displayableName,
                                          final LS noDataText)
    {
        super(uiFiltersPosition, displayableName, noDataText);
    }

    public SimpleOnlineSelectionListModel(final UIFiltersPosition uiFiltersPosition, final LS displayableName,
                                          final LS noDataText,
                                          final SearchOnlineListDataSource<T, ? extends OnlineListDataHolder<T>> dataSource)
    {
        super(uiFiltersPosition, displayableName, noDataText, dataSource);
    }

    /**
     * Every view type gets the same label-with-arrow layout; context, layoutInflater and viewType
     * are not consulted.
     */
    @Override
    public View createItemView(final Context context, final LayoutInflaterWrapper layoutInflater,
                               final ViewGroup parent,
                               final int viewType)
    {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(final View view, final T item, final MibetroActivity activity)
    {
        // The cast assumes the view came from createItemView through
        // FieldFactory.getLabelArrowLayout; a view built any other way would fail here with
        // ClassCastException.
        LabelIconLayout iconLayout = (LabelIconLayout) view;
        iconLayout.setLabel(item.getDisplayableName());
        // Passing true turns the chevron icon on for every row.
        iconLayout.setChevronIconDrawable(true);
    }
}

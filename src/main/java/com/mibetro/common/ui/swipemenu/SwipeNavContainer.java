/*
 * Builds a menu group whose children are added up front and kept in a list. A click hands that
 * list to showDialogOrSelectOne. The children are parceled as a typed list after the base fields,
 * so the whole tree can be rebuilt from a parcel. Only the root, made by createRootInstance, may
 * have a null title and uses id 0; every public constructor requires a title.
 */
package com.mibetro.common.ui.swipemenu;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;

import java.util.ArrayList;
import java.util.List;

public class SwipeNavContainer<ActivityT extends MibetroUiContext> extends BaseSwipeNavContainer<ActivityT> {
    private final List<BaseSwipeNavItem<ActivityT>> _items;

    /**
     * Rejects a null title unless the caller explicitly allows it, which only createRootInstance
     * does.
     */
    private SwipeNavContainer(int id, LS title, boolean allowNullTitle) {
        super(id, title, null);
        if (title == null && !allowNullTitle){
            throw new IllegalArgumentException("title is null");
        }
        _items = new ArrayList<BaseSwipeNavItem<ActivityT>>();
    }

    public SwipeNavContainer(int id, int titleResId){
        this(id, LS.fromResId(titleResId), false);
    }

    public SwipeNavContainer(ParcelReader reader) {
        super(reader);
        _items = reader.readTypedList();
    }

    public static <ActivityT extends MibetroUiContext> SwipeNavContainer<ActivityT> createRootInstance(){
        // Id 0 means the adapter leaves the row's view id unset.
        return new SwipeNavContainer<ActivityT>(0, null, true);
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeTypedList(_items);
    }

    @Override
    public void onClick(final ActivityT activity){
        showDialogOrSelectOne(activity, getVisibleItems());
    }

    /**
     * Returns the live backing list, so changes made through it or through addItem show up on the
     * next click.
     */
    public final List<BaseSwipeNavItem<ActivityT>> getVisibleItems(){
        return _items;
    }

    public void addItem(BaseSwipeNavItem<ActivityT> navItem){
        _items.add(navItem);
    }

    /**
     * Wraps the action in a SwipeNavItem, which throws when the title or action is null.
     */
    public void addSubMenuItem(int id, LS title, LS subMenuTitle,
                               ParcelableActivityAction<ActivityT> action) {
        addItem(new SwipeNavItem<ActivityT>(id, title, subMenuTitle, action));
    }

    public void addSubMenuItem(int id, int titleResId, int subMenuTitleResId,
                               ParcelableActivityAction<ActivityT> action) {
        addSubMenuItem(id, LS.fromResId(titleResId), LS.fromResId(subMenuTitleResId), action);
    }

    /**
     * Passes a null sub-menu title, so the item's display name is its main title.
     */
    public void addItem(int id, LS title, ParcelableActivityAction<ActivityT> action) {
        addSubMenuItem(id, title, null, action);
    }

    public void addItem(int id, int titleResId, ParcelableActivityAction<ActivityT> action) {
        addItem(id, LS.fromResId(titleResId), action);
    }

}

/*
 * Turns a parcelable activity action into a menu leaf; clicking it just runs the action. The
 * constructor requires both a title and an action. The action is parceled with
 * writeMibetroParcelable after the base fields and read back in the same order.
 */
package com.mibetro.common.ui.swipemenu;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;

public class SwipeNavItem<ActivityT extends MibetroUiContext> extends BaseSwipeNavItem<ActivityT> {
    private final ParcelableActivityAction<ActivityT> _action;

    public SwipeNavItem(int id, LS title, LS subMenuTitle,
                        ParcelableActivityAction<ActivityT> action) {
        super(id, title, subMenuTitle);
        // Checked after the super call because the base constructor accepts a null title.
        if (title == null) {
            throw new IllegalArgumentException("title is null");
        }
        if (action == null){
            throw new IllegalArgumentException("action is null");
        }
        _action = action;
    }

    private SwipeNavItem(ParcelReader reader){
        super(reader);
        // Reads the action after the base fields, as writeToParcel writes it.
        _action = (ParcelableActivityAction<ActivityT>) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_action);
    }

    @Override
    public void onClick(final ActivityT activity){
        _action.onAction(activity);
    }
}

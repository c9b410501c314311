/*
 * Lets a nav entry open a group of child entries rather than run one action itself. Subclasses
 * build the child list and pass it to showDialogOrSelectOne. That method skips the pick-list when
 * there is nothing to choose or only one choice. Otherwise a dialog relays the user's pick back to
 * that child's onClick.
 */
package com.mibetro.common.ui.swipemenu;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;

import java.util.List;

public abstract class BaseSwipeNavContainer<ActivityT extends MibetroUiContext> extends BaseSwipeNavItem<ActivityT>{

    public BaseSwipeNavContainer(int id, LS title, LS subMenuTitle) {
        super(id, title, subMenuTitle);
    }

    public BaseSwipeNavContainer(ParcelReader reader) {
        super(reader);
    }

    /**
     * An empty list does nothing. A single item runs its onClick at once with no dialog. Two or
     * more open a pick-list dialog titled with this container's getTitle().
     */
    public void showDialogOrSelectOne(final ActivityT activity, final List<BaseSwipeNavItem<ActivityT>> navItems) {
        if (navItems.isEmpty()) {
            return;
        }

        if (navItems.size() == 1) {
            navItems.get(0).onClick(activity);
        } else {
            activity.showDialog(PersistentPickListDialog.createDialog(getTitle(),
                    navItems, true, new SubNavClickListener()));
        }
    }

    /**
     * Passes the entry picked in the dialog straight to its own onClick with the dialog's
     * activity.
     */
    public static class SubNavClickListener<ActivityT extends MibetroUiContext> implements PersistentPickListDialog.OnItemClickListener<ActivityT, BaseSwipeNavItem<ActivityT>>{
        @Override
        public void onClick(ActivityT activity, BaseSwipeNavItem<ActivityT> selected) {
            selected.onClick(activity);
        }
    }



}

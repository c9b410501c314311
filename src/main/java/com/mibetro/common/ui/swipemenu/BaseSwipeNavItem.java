/*
 * Holds the shared state of every swipe-menu entry: an id, a title and an optional sub-menu title.
 * It writes and reads that state to and from a parcel. Subclasses decide what a click does through
 * onClick. The reader constructor and writeToParcel must keep the same field order, id then title
 * then sub-menu title, and subclasses add their fields after these.
 */
package com.mibetro.common.ui.swipemenu;

import android.os.Handler;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class BaseSwipeNavItem<ActivityT extends MibetroUiContext> implements MibetroParcelable, Displayable {
    private int _id;
    private final LS _title;
    /**
     * Title in Dialog SwipeNav. If null title will be used
     */
    private final LS _subMenuTitle;

    public BaseSwipeNavItem(int id, LS title, LS subMenuTitle) {
        _id = id;
        _title = title;
        _subMenuTitle = subMenuTitle;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other.
     */
    public BaseSwipeNavItem(ParcelReader reader){
        _id = reader.readInt();
        _title = (LS) reader.readSerializable();
        _subMenuTitle = (LS) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeInt(_id);
        writer.writeSerializable(_title);
        writer.writeSerializable(_subMenuTitle);
    }

    public int getId() {
        return _id;
    }

    public LS getTitle() {
        return _title;
    }

    public LS getSubMenuTitle() {
        return _subMenuTitle;
    }

    @Override
    public LS getDisplayableName(){
        // Used as the label in lists that show Displayable items. An item built with a null
        // sub-menu title shows its main title.
        return _subMenuTitle == null ? _title : _subMenuTitle;
    }

    /**
     * Runs onClick 100 ms later instead of right away. The no-argument Handler binds to the
     * calling thread's Looper, so this must be called from a thread that has one, such as the UI
     * thread.
     */
    public final void handleClick(final ActivityT activity){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run(){
                onClick(activity);
            }
        }, 100);
    }

    public abstract void onClick(ActivityT activity);

}

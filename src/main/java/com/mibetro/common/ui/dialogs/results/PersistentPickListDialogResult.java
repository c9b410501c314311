/*
 * Holds the item chosen in a pick-list dialog together with its click listener, and handleResult
 * delivers the handler and that item to the listener. The generic bound makes the item both
 * displayable and parcelable at compile time.
 */
package com.mibetro.common.ui.dialogs.results;

import com.mibetro.common.Displayable;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.dialogs.PersistentDialogResult;
import com.mibetro.common.ui.dialogs.PersistentDialogResultHandler;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;

public class PersistentPickListDialogResult<
        DialogHandlerT extends PersistentDialogResultHandler,
        T extends Displayable & MibetroParcelable>
        extends PersistentDialogResult<DialogHandlerT> {

    private final PersistentPickListDialog.ParcelableOnItemClickListener<DialogHandlerT, T> _clickListener;
    private final T _item;

    public PersistentPickListDialogResult(PersistentPickListDialog.ParcelableOnItemClickListener<DialogHandlerT, T> clickListener, T selectedItem) {
        _clickListener = clickListener;
        // The selected item is stored as given, including null.
        _item = selectedItem;
    }

    @Override
    public void handleResult(DialogHandlerT dialogResultHandler) {
        _clickListener.onClick(dialogResultHandler, _item);
    }
}

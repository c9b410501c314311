/*
 * Builds a persistent list dialog with one row per item, each row labelled with the item's
 * displayable name. Tapping a row does not call the listener directly; instead it posts a result
 * to the dialog's live data that carries both the listener and the picked item. The static
 * factories choose the heading (a string resource id or an LS), decide whether a dismiss row is
 * appended, and turn enum arrays or lists into Item rows with a listener that hands back the enum
 * constant. The private constructors only store what the factories give them, and the reader
 * constructor restores the same three fields in the order writeToParcel writes them.
 */
package com.mibetro.common.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.dialogs.results.PersistentPickListDialogResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List dialog of Displayable items, with an optional trailing dismiss row. Items and click
 * listener are parcelled so the dialog can be rebuilt. The listener field must be
 * MibetroParcelable, and the factories wrap plain Serializable listeners to meet this.
 */
public class PersistentPickListDialog<DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
        extends AbstractPersistentDialog<DialogHandlerT> {

    /**
     * The row index equals the list index; a tapped row's id is looked up here.
     */
    private final List<T> _items;
    /**
     * When true, one extra row is appended after all items; tapping it closes the dialog without
     * posting a result.
     */
    private final boolean _addDismissChoice;

    /**
     * Typed as the parcelable listener so the reader constructor can restore it with
     * readMibetroParcelable.
     */
    private final ParcelableOnItemClickListener<DialogHandlerT, T> _clickListener;

    public static <DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
    PersistentPickListDialog<DialogHandlerT, T> createDialog(
            int title, List<T> items, OnItemClickListener<DialogHandlerT, T> clickListener) {
        // Resource-id heading with no dismiss row.
        return createDialog(title, items, false, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
    PersistentPickListDialog<DialogHandlerT, T> createDialog(
            List<T> items, OnItemClickListener<DialogHandlerT, T> clickListener) {
        // An int cannot be null, so null selects the LS overload: the dialog has no heading but
        // does get a dismiss row.
        return createDialog(null, items, true, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
    PersistentPickListDialog<DialogHandlerT, T> createDialog(
            LS message, List<T> items, OnItemClickListener<DialogHandlerT, T> clickListener) {
        // LS heading with no dismiss row.
        return createDialog(message, items, false, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler>
    PersistentPickListDialog<DialogHandlerT, ?> createYesNoDialog(int title, OnItemClickListener<DialogHandlerT, YesNo> clickListener) {
        // Offers the YesNo constants in declaration order, with no dismiss row.
        return createEnumDialog(title, YesNo.values(), false, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
    PersistentPickListDialog<DialogHandlerT, T> createDialog(
            int title, List<T> items, boolean addDismissChoice, OnItemClickListener<DialogHandlerT, T> clickListener) {
        // A plain Serializable listener is wrapped here; the overloads taking a
        // ParcelableOnItemClickListener use their listener as is.
        return new PersistentPickListDialog<>(title, items, addDismissChoice, new OnItemClickListenerParcelableWrapper<>(clickListener));
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
    PersistentPickListDialog<DialogHandlerT, T> createDialog(
            LS message, List<T> items, boolean addDismissChoice, OnItemClickListener<DialogHandlerT, T> clickListener) {
        return new PersistentPickListDialog<>(message, items, addDismissChoice, new OnItemClickListenerParcelableWrapper<>(clickListener));
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
    PersistentPickListDialog<DialogHandlerT, T> createDialog(
            List<T> items, ParcelableOnItemClickListener<DialogHandlerT, T> clickListener) {
        // Same choice as the other list-only overload: null picks the LS overload, giving no
        // heading and a dismiss row.
        return createDialog(null, items, true, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
    PersistentPickListDialog<DialogHandlerT, T> createDialog(
            int title, List<T> items, boolean addDismissChoice, ParcelableOnItemClickListener<DialogHandlerT, T> clickListener) {
        // An already-parcelable listener is stored without wrapping.
        return new PersistentPickListDialog<>(title, items, addDismissChoice, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, T extends Displayable & MibetroParcelable>
    PersistentPickListDialog<DialogHandlerT, T> createDialog(
            LS message, List<T> items, boolean addDismissChoice, ParcelableOnItemClickListener<DialogHandlerT, T> clickListener) {
        return new PersistentPickListDialog<>(message, items, addDismissChoice, clickListener);
    }

    /**
     * The return type uses a wildcard because the rows are Item<EnumT>, not EnumT itself.
     */
    public static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    PersistentPickListDialog<DialogHandlerT, ?> createEnumDialog(
            int title, EnumT[] items, OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        // Each of the enum overloads without the flag leaves out the dismiss row.
        return createEnumDialog(title, items, false, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    PersistentPickListDialog<DialogHandlerT, ?> createEnumDialog(LS message, EnumT[] items, OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        return createEnumDialog(message, items, false, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    PersistentPickListDialog<DialogHandlerT, ?> createEnumDialog(
            int title, List<EnumT> items, OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        return createEnumDialog(title, items, false, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    PersistentPickListDialog<DialogHandlerT, ?> createEnumDialog(LS message, List<EnumT> items, OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        return createEnumDialog(message, items, false, clickListener);
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    PersistentPickListDialog<DialogHandlerT, ?> createEnumDialog(
            int title, EnumT[] items, boolean addDismissChoice, OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        // Enum constants are wrapped in Item to make them MibetroParcelable. The listener is
        // wrapped twice: once to unwrap Item back to its enum, then to make it parcelable.
        return new PersistentPickListDialog<>(title, convertItems(items), addDismissChoice, new OnItemClickListenerParcelableWrapper<>(convertListener(clickListener)));
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    PersistentPickListDialog<DialogHandlerT, ?> createEnumDialog(
            LS message, EnumT[] items, boolean addDismissChoice, OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        return new PersistentPickListDialog<>(message, convertItems(items), addDismissChoice, new OnItemClickListenerParcelableWrapper<>(convertListener(clickListener)));
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    PersistentPickListDialog<DialogHandlerT, ?> createEnumDialog(
            int title, List<EnumT> items, boolean addDismissChoice, OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        return new PersistentPickListDialog<>(title, convertItems(items), addDismissChoice, new OnItemClickListenerParcelableWrapper<>(convertListener(clickListener)));
    }

    public static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    PersistentPickListDialog<DialogHandlerT, ?> createEnumDialog(
            LS message, List<EnumT> items, boolean addDismissChoice, OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        return new PersistentPickListDialog<>(message, convertItems(items), addDismissChoice, new OnItemClickListenerParcelableWrapper<>(convertListener(clickListener)));
    }

    private static <EnumT extends Enum<EnumT> & Displayable>
    List<Item<EnumT>> convertItems(EnumT[] items) {
        // Arrays.asList gives a fixed-size view of the array; the list overload only reads it.
        return convertItems(Arrays.asList(items));
    }

    private static <EnumT extends Enum<EnumT> & Displayable>
    List<Item<EnumT>> convertItems(List<EnumT> items) {
        // Builds a new list with one Item per constant, in the same order. Duplicates are kept,
        // and an empty input gives an empty list, leaving at most the dismiss row.
        List<Item<EnumT>> result = new ArrayList<Item<EnumT>>();
        for (EnumT item : items) {
            result.add(new Item<EnumT>(item));
        }
        return result;
    }

    private static <DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
    OnItemClickListener<DialogHandlerT, Item<EnumT>> convertListener(OnItemClickListener<DialogHandlerT, EnumT> clickListener) {
        // The wrapper turns each clicked Item back into its enum constant before calling the
        // caller's listener.
        return new OnItemClickListenerEnumWrapper<>(clickListener);
    }


    private PersistentPickListDialog(int title, List<T> items, boolean addDismissChoice, ParcelableOnItemClickListener<DialogHandlerT, T> clickListener) {
        super(title);
        _items = items;
        _addDismissChoice = addDismissChoice;
        _clickListener = clickListener;
    }

    private PersistentPickListDialog(LS title, List<T> items, boolean addDismissChoice, ParcelableOnItemClickListener<DialogHandlerT, T> clickListener) {
        super(title);
        _items = items;
        _addDismissChoice = addDismissChoice;
        _clickListener = clickListener;
    }

    private PersistentPickListDialog(ParcelReader reader) {
        super(reader);
        // The fields are read in the same order writeToParcel writes them: superclass data, items,
        // dismiss flag, listener.
        _items = reader.readTypedList();
        _addDismissChoice = reader.readBool();
        // Generic type arguments are not checked at runtime, so this cast only checks the raw
        // interface type.
        _clickListener = (ParcelableOnItemClickListener<DialogHandlerT, T>) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeTypedList(_items);
        writer.writeBool(_addDismissChoice);
        writer.writeMibetroParcelable(_clickListener);
    }

    /**
     * Runs the stored listener on an item right away; final, so subclasses cannot change this
     * dispatch.
     */
    public final void onItemClick(@NonNull DialogHandlerT uiContext, @NonNull T item) {
        _clickListener.onClick(uiContext, item);
    }

    @Override
    public Dialog createDialogInstance(@NonNull DialogHandlerT uiContext, @NonNull PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(uiContext.getWrappedContext());
        setItems(uiContext, dialog, dialogResults);
        // Cancelable, so the back key can close the dialog without any row being picked and
        // without a result.
        dialog.setCancelable(true);
        return dialog.create();
    }

    private void setItems(@NonNull DialogHandlerT uiContext, @NonNull AlertDialog.Builder dialog, @NonNull PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        // The array has one slot per item, plus one for the dismiss row. For example, 3 items with
        // the dismiss row give 4 rows: indexes 0 to 2 are item names and index 3 is the dismiss
        // label.
        int length = _items.size();
        if (_addDismissChoice) {
            length++;
        }
        String[] items = new String[length];
        for (int i = 0; i < _items.size(); ++i) {
            items[i] = uiContext.getString(_items.get(i).getDisplayableName());
        }
        if (_addDismissChoice) {
            // The dismiss label comes from a numeric resource id and always takes the last slot.
            items[items.length - 1] = uiContext.getStringFromResId(2131820791);
        }
        dialog.setItems(items, getDialogButtonClickListener(uiContext, dialogResults));
    }

    private DialogInterface.OnClickListener getDialogButtonClickListener(@NonNull final DialogHandlerT uiContext, @NonNull final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                // Every tap closes the dialog through the persistent mechanism, including a tap on
                // the dismiss row.
                dismissPersistentDialog(dialog);
                // If there is no selected item, then dismiss is chosen
                if (id < _items.size()) {
                    // The result carries the listener together with the item, so the handler can
                    // run the listener later. With 3 items, id 3 is the dismiss row and fails the
                    // check.
                    dialogResults.setResult(new PersistentPickListDialogResult<DialogHandlerT, T>(_clickListener, _items.get(id)));
                }
            }
        };
    }

    /**
     * The shared callback shape behind both the parcelable and the serializable listener kinds.
     */
    public interface BaseOnItemClickListener<DialogHandlerT extends PersistentDialogResultHandler, T> {
        void onClick(@NonNull DialogHandlerT uiContext, @NonNull T item);
    }

    /**
     * Written with writeMibetroParcelable, so it can be stored in _clickListener directly.
     */
    public interface ParcelableOnItemClickListener<DialogHandlerT extends PersistentDialogResultHandler, T>
            extends BaseOnItemClickListener<DialogHandlerT, T>, MibetroParcelable {
    }

    /**
     * Only Serializable, so the factories wrap it in OnItemClickListenerParcelableWrapper before
     * storing it.
     */
    public interface OnItemClickListener<DialogHandlerT extends PersistentDialogResultHandler, T>
            extends BaseOnItemClickListener<DialogHandlerT, T>, Serializable {
    }

    /**
     * Serializable through OnItemClickListener, so it can sit inside the parcelable wrapper; the
     * listener it holds must be serializable as well.
     */
    public static class OnItemClickListenerEnumWrapper<DialogHandlerT extends PersistentDialogResultHandler, EnumT extends Enum<EnumT> & Displayable>
            implements OnItemClickListener<DialogHandlerT, Item<EnumT>> {

        private final OnItemClickListener<DialogHandlerT, EnumT> _clickListener;

        public OnItemClickListenerEnumWrapper(OnItemClickListener<DialogHandlerT, EnumT> listener) {
            _clickListener = listener;
        }

        @Override
        public void onClick(@NonNull DialogHandlerT uiContext, @NonNull Item<EnumT> item) {
            // Passes the unwrapped enum constant, so the caller's listener never sees Item.
            _clickListener.onClick(uiContext, item.enumValue);
        }
    }

    /**
     * Makes a Serializable listener MibetroParcelable by writing it as a single serialized value.
     * Everything it captures must be serializable.
     */
    public static class OnItemClickListenerParcelableWrapper<DialogHandlerT extends PersistentDialogResultHandler, T>
            implements ParcelableOnItemClickListener<DialogHandlerT, T> {

        private final OnItemClickListener<DialogHandlerT, T> _clickListener;

        public OnItemClickListenerParcelableWrapper(OnItemClickListener<DialogHandlerT, T> clickListener) {
            _clickListener = clickListener;
        }

        /**
         * Reads back the single serialized value that writeToParcel writes.
         */
        private OnItemClickListenerParcelableWrapper(ParcelReader reader) {
            //noinspection unchecked
            _clickListener = (OnItemClickListener<DialogHandlerT, T>) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeSerializable(_clickListener);
        }

        @Override
        public void onClick(@NonNull DialogHandlerT uiContext, @NonNull T item) {
            _clickListener.onClick(uiContext, item);
        }
    }

    /**
     * Wraps an enum constant so it is MibetroParcelable. Java serializes enums by name, so reading
     * returns the same constant instance.
     */
    public static class Item<T extends Enum<T> & Displayable> implements Displayable, MibetroParcelable {

        /**
         * Public so OnItemClickListenerEnumWrapper can pass the constant on to the caller's
         * listener.
         */
        public final T enumValue;

        public Item(T enumValue) {
            this.enumValue = enumValue;
        }

        public Item(ParcelReader reader) {
            //noinspection unchecked
            enumValue = (T) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeSerializable(enumValue);
        }

        @Override
        @NonNull
        public LS getDisplayableName() {
            // The row label is the enum constant's own displayable name.
            return enumValue.getDisplayableName();
        }

    }


}

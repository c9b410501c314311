/*
 * Represents a section header row in a list: a title, the text for when the section has no data, a
 * mutable empty flag, and an optional data item inherited from AbstractListItem. Its type is
 * always TYPE_HEADER, so isHeader is true for every instance. writeToParcel and the ParcelReader
 * constructor handle the fields in the same order (data item, name, no-data text, empty flag) and
 * must stay in step.
 */
package com.mibetro.common.ui.activities.lists.items;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class HeaderItem<T extends MibetroParcelable> extends AbstractListItem<T> {

    private final LS _displayableName;

    private final LS _noDataText;

    /**
     * Left non-final because setEmpty can change it after construction; the current value is what
     * gets parcelled.
     */
    private boolean _empty;

    public HeaderItem(final LS displayableName, final LS noDataText, final boolean empty) {
        this(null, displayableName, noDataText, empty);
    }

    /**
     * Title-only headers get LS.EMPTY_STRING as no-data text and start as not empty.
     */
    public HeaderItem(final LS displayableName) {
        this(null, displayableName, LS.EMPTY_STRING, false);
    }

    public HeaderItem(final T dataItem, final LS displayableName, final LS noDataText, final boolean empty) {
        super(dataItem);
        _displayableName = displayableName;
        _noDataText = noDataText;
        _empty = empty;
    }

    public HeaderItem(final ParcelReader reader) {
        super(reader);
        _displayableName = (LS) reader.readSerializable();
        _noDataText = (LS) reader.readSerializable();
        _empty = reader.readBool();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_displayableName);
        writer.writeSerializable(_noDataText);
        writer.writeBool(_empty);
    }

    public LS getDisplayableName() {
        return _displayableName;
    }

    public LS getNoDataText() {
        return _noDataText;
    }

    public boolean isEmpty() {
        return _empty;
    }

    public void setEmpty(final boolean empty) {
        _empty = empty;
    }

    /**
     * Returns the same constant as getType, so every header has the same id.
     */
    public int getId() {
        return TYPE_HEADER;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}

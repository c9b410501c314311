/*
 * Wraps an enum constant so it can be written to a parcel as a serializable and shown as a
 * Displayable. Helpers wrap and unwrap single values or whole lists.
 */
package com.mibetro.common.ui.filters;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.List;
import java.util.stream.Collectors;

public class EnumWrapper<EnumT extends Enum<EnumT> & Displayable> implements MibetroParcelable, Displayable {
    private final EnumT _value;

    private EnumWrapper(EnumT value) {
        _value = value;
    }

    private EnumWrapper(ParcelReader reader) {
        _value = (EnumT) reader.readSerializable();
    }

    public static <EnumT extends Enum<EnumT> & Displayable> List<EnumWrapper<EnumT>> wrapList(List<EnumT> list) {
        return list.stream().map(EnumWrapper::wrap).collect(Collectors.toList());
    }

    public static <EnumT extends Enum<EnumT> & Displayable> EnumWrapper<EnumT> wrap(EnumT e) {
        return new EnumWrapper<>(e);
    }

    public static <EnumT extends Enum<EnumT> & Displayable> List<EnumT> unwrapList(List<EnumWrapper<EnumT>> list) {
        // unwrap throws NullPointerException on a null list element, whereas wrap accepts a null
        // constant.
        return list.stream().map(EnumWrapper::unwrap).collect(Collectors.toList());
    }

    public static <EnumT extends Enum<EnumT> & Displayable> EnumT unwrap(EnumWrapper<EnumT> value) {
        return value.getWrappedValue();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeSerializable(_value);
    }

    public EnumT getWrappedValue() {
        return _value;
    }

    @Override
    public LS getDisplayableName() {
        // A null wrapped value is still displayable, using a fixed fallback label resource.
        return _value != null ? _value.getDisplayableName() : LS.fromResId(2131820889);
    }

    public int getStableId() {
        // Shifts ordinals up by one so that null maps to 0. For example, the first constant gives
        // 1 and the third gives 3.
        return _value != null ? _value.ordinal() + 1 : 0;
    }
}

/*
 * Holds one immutable label and value pair for display, with an optional enum type and an optional
 * style handler. A field counts as clickable exactly when a type is given. getStyledValue returns
 * the value passed through the handler when one is set, and the raw value otherwise.
 */
package com.mibetro.corrigonet.ui;

import android.content.Context;

public class UIField<TypeT extends Enum<?>>
{

    private final CharSequence _label;
    private final CharSequence _value;
    private final TypeT _type;
    private final UIFieldStyleHandler _valueStyleHandler;

    public UIField(CharSequence label, CharSequence value, TypeT type, UIFieldStyleHandler valueStyleHandler)
    {
        _label = label;
        _value = value;
        _type = type;
        _valueStyleHandler = valueStyleHandler;
    }

    public UIField(CharSequence label, CharSequence value, TypeT type)
    {
        this(label, value, type, null);
    }

    /**
     * Gives a field with no type and no handler, so it is not clickable and its value is shown
     * unstyled.
     */
    public UIField(CharSequence label, CharSequence value)
    {
        this(label, value, null);
    }

    public CharSequence getLabel()
    {
        return _label;
    }

    public CharSequence getValue()
    {
        return _value;
    }

    public CharSequence getStyledValue(Context context)
    {
        return _valueStyleHandler != null ? _valueStyleHandler.applyValueStyle(context, _value) : _value;
    }

    public boolean isClickable()
    {
        return _type != null;
    }

    public TypeT getType()
    {
        return _type;
    }
}

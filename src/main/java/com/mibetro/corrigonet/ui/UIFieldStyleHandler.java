/*
 * Turns a field's raw value into its displayed form, given a Context.
 */
package com.mibetro.corrigonet.ui;

import android.content.Context;

public interface UIFieldStyleHandler
{
    CharSequence applyValueStyle(Context context, CharSequence value);
}

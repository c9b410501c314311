/*
 * Anything with a user-visible label implements this, and getDisplayableName returns that label as
 * an LS.
 */
package com.mibetro.common;

import com.mibetro.common.localization.LS;

/**
 * An object that can be shown to the user by a localized name (list rows, pickers, segmented
 * controls, sorting by name).
 */
public interface Displayable {
    LS getDisplayableName();
}

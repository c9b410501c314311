/*
 * Sorts Displayable objects case-insensitively by their displayable name, which the given
 * BaseContext turns into a string before comparison.
 */
package com.mibetro.common.utils;

import com.mibetro.common.Displayable;
import com.mibetro.common.core.BaseContext;

public class DisplayableComparator<T extends Displayable> extends CaseInsensitiveComparator<T> {
    public DisplayableComparator(BaseContext context) {
        super(object -> context.getString(object.getDisplayableName()));
    }
}

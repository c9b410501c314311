/*
 * Orders UiStateIdentifiable objects by their UI state id string. Null objects come first, then
 * objects whose id is null, then the rest in String.compareTo order.
 */
package com.mibetro.common.jcservice;

import java.util.Comparator;

/**
 * Compares {@link UiStateIdentifiable} elements
 * according to {@link UiStateIdentifiable#getUiStateId()} value.
 */
public class UiStateIdentifiableComparator implements Comparator<UiStateIdentifiable> {
    @Override
    public int compare(UiStateIdentifiable o1, UiStateIdentifiable o2) {
        if (null == o1 && null == o2) {
            return 0;
        }
        if (null == o1) {
            return -1;
        }
        if (null == o2) {
            return +1;
        }
        // Both objects are non-null here, and the same nulls-first rule is applied to their ids;
        // for example, ids null and "a" compare as -1.
        final String uiStateId1 = o1.getUiStateId();
        final String uiStateId2 = o2.getUiStateId();
        if (null == uiStateId1 && null == uiStateId2) {
            return 0;
        }
        if (null == uiStateId1) {
            return -1;
        }
        if (null == uiStateId2) {
            return +1;
        }
        return uiStateId1.compareTo(uiStateId2);
    }
}

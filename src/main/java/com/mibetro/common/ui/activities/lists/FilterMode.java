/*
 * Names three filtering modes: text search, instant text search, usual filtering.
 */
package com.mibetro.common.ui.activities.lists;

public enum FilterMode {
    TEXT_SEARCH,
    INSTANT_TEXT_SEARCH,
    USUAL_FILTER,
}

/*
 * Placement of a field in an item row: whole row or a half.
 */
package com.mibetro.corrigonet.ui.mywork;

public enum WoListFieldLayoutType {
    FULL_ROW,
    HALF_ROW_ANY_PART,
    HALF_ROW_LEFT_PART,
    HALF_ROW_RIGHT_PART,
    ;
}

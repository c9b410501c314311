/*
 * Marks sort-key types, which must be displayable and serializable for SortOrder.
 */
package com.mibetro.common.sorting;

import com.mibetro.common.Displayable;

import java.io.Serializable;

public interface SortBy extends Displayable, Serializable{
}

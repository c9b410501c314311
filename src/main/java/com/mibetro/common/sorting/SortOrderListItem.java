/*
 * Represents one choice in a list of sort choices, remembering whether it is the key of the
 * current SortOrder and in which direction. Its display name shows the key's name, followed by a
 * space and an up arrow for ASC or a down arrow for DESC. getNewSortOrder builds the order to
 * apply when the item is picked.
 */
package com.mibetro.common.sorting;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;

public class SortOrderListItem<SortByT extends SortBy> implements Displayable, MibetroParcelable{
	private final static String ARROW_DOWN = "\u2193";
	private final static String ARROW_UP = "\u2191";
	private final SortByT _sortBy;
	private final SortDirection _currentSortDirection;

	public SortOrderListItem(SortByT sortBy, SortOrder<SortByT> order) {
		_sortBy = sortBy;
		// Compares keys by identity, which matches enum constants; two equal but distinct
		// instances count as different and give NO_SORT.
		_currentSortDirection = order.getSortBy() == sortBy ? order.getSortDirection() : SortDirection.NO_SORT;
	}

	/**
	 * Special constructor for parcelable support
	 */
	public SortOrderListItem(ParcelReader parcel) {
		_sortBy = (SortByT) parcel.readSerializable();
		_currentSortDirection = (SortDirection) parcel.readSerializable();
	}

	/**
	 * Special method for parcelable support
	 */
	@Override
	public void writeToParcel(ParcelWriter parcel) {
		parcel.writeSerializable(_sortBy);
		parcel.writeSerializable(_currentSortDirection);
	}

	@Override
	public LS getDisplayableName() {
		LS displName = _sortBy.getDisplayableName();
		String sortDirIndicator = getSortDirectionIndicator();
		if (!StringTools.isEmpty(sortDirIndicator))
			return LS.concat(displName, LS.SPACE, LS.fromString(sortDirIndicator));
		else
			return displName;
	}

	private String getSortDirectionIndicator() {
		switch (_currentSortDirection) {
			case NO_SORT: return null;
			case ASC: return ARROW_UP;
			case DESC: return ARROW_DOWN;
			// Unreachable for the three constants; a new constant without a case here ends in
			// AssertionError.
			default: throw new AssertionError();
		}
	}

	public SortOrder<SortByT> getNewSortOrder() {
		return new SortOrder<SortByT>(_sortBy, getNewSortDirection());
	}

	private SortDirection getNewSortDirection() {
		switch (_currentSortDirection) {
			case NO_SORT:
			// Example: picking an unsorted item gives ASC, picking it again gives DESC, then ASC
			// again.
			case DESC: return SortDirection.ASC;
			case ASC: return SortDirection.DESC;
			default: throw new AssertionError();
		}
	}
}

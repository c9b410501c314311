/*
 * Holds a list of integer ids as a filter value and carries it through parcels and JSON. In JSON
 * an empty list is written as null under "value", and a null is read back as an empty list, so
 * both forms survive a round trip.
 */
package com.mibetro.common.ui.filters;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;
import com.mibetro.common.ui.state.UiStateParseException;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.List;

public class FilterByStaticDataListDataHolder extends FilterDataHolder {
	private List<Integer> _ids;

	public FilterByStaticDataListDataHolder() {
		_ids = new ArrayList<>();
	}

	private FilterByStaticDataListDataHolder(ParcelReader reader) {
		super(reader);
		// Order matches writeToParcel: base state first, then the ids.
		_ids = reader.readIntegerList();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeIntegerList(_ids);
	}

	@Override
	public void fillJson(JsonNodeWriter writer) {
		super.fillJson(writer);
		if (_ids.isEmpty()) {
			writer.put("value", NullNode.getInstance());
		} else {
			writer.putIntegers("value", _ids);
		}
	}

	@Override
	public void updateFromJson(JsonNodeParser parser) throws UiStateParseException {
		super.updateFromJson(parser);
		if (parser.getChildNodeParser("value").isNullNode()) {
			_ids = new ArrayList<>();
		} else {
			_ids = parser.parseIntegerList("value");
		}
	}

	@Override
	public boolean isEmpty() {
		return _ids.isEmpty();
	}

	@Override
	public void clear() {
		_ids.clear();
	}

	/**
	 * Returns the live list, so changes the caller makes to it change this filter.
	 */
	public List<Integer> getIds() {
		return _ids;
	}

	public void setIds(List<Integer> ids) {
		// Copies the input, so later changes to the caller's list do not reach this holder.
		_ids = new ArrayList<>(ids);
	}
}

/*
 * A search-term filter with no search button and no minimum-length check. Each time the user
 * finishes changing the text, it runs a search, which validates the filters and loads data in
 * INSTANT_TEXT_SEARCH mode. One listener is kept in a field and tied to the input field's
 * lifecycle. fillUI takes the listener off, lets the base class fill the field, and then adds it
 * back. detachUI takes it off and drops it.
 */
package com.mibetro.common.ui.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.controls.EditTextHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;

public class UiFilterBySearchTermForInstantSearch extends BaseUiFilterBySearchTerm {
	private EditTextHelper.TextChangingFinishedListener _changeListener = null; 

	public UiFilterBySearchTermForInstantSearch(DataFilterBySearchTerm filter, LS displayName) {
		super(filter, displayName);
	}

	@Override
	public void fillUI(MibetroUiContext uiContext, 
			FilterBySearchPatternDataHolder dataHolder) {
		// The listener is taken off before the base fill, so it is not attached while the field is
		// filled, and it is added exactly once afterwards. This keeps repeated fillUI calls from
		// registering it twice.
		if (_changeListener != null) {
			_inputField.removeTextChangingFinishedListener(_changeListener);
		}
		super.fillUI(uiContext, dataHolder);
		// The same listener instance is reused across fills until detachUI drops it.
		if (_changeListener == null) {
			 _changeListener = new EditTextHelper.TextChangingFinishedListener() {
				
				@Override
				public void onTextChangingFinished(String text) {
					doSearch();
				}
			 };
		}
		_inputField.addTextChangingFinishedListener(_changeListener);
	}	
	
	@Override
	public void detachUI() {
		if (_changeListener != null) {
			_inputField.removeTextChangingFinishedListener(_changeListener);
			// Setting the field to null makes the next fillUI create a new listener.
			_changeListener = null;
		}
		super.detachUI();
	}

	@Override
	public void doSearchImpl() {
		_searchActivity.validateFiltersAndLoadData(FilterMode.INSTANT_TEXT_SEARCH);
	}
	
	@Override
	public boolean isSearchButtonNeeded() {
		return false;
	}

	@Override
	public boolean isValidateMinLength() {
		return false;
	}

}

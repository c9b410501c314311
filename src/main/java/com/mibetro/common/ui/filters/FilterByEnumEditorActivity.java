/*
 * Shows a single-choice list of enum values, highlights the current one, and returns the tapped
 * row to the caller. The caller builds the launch intent with createIntent. init reads the title,
 * the current value and the add-scenario flag from that intent, and DataSource reads the candidate
 * list from the same intent and hands it to the list unchanged. A header row wrapping null is
 * always shown before the candidates. A tap on a row ends the activity with the tapped wrapper
 * stored under the same key that carried the current value, and getData reads it from there.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleParcelableListDataSource;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

public class FilterByEnumEditorActivity<EnumT extends Enum<EnumT> & Displayable>
		extends
		BaseListActivity<EnumWrapper<EnumT>, FilterByEnumEditorActivity.DataSource<EnumT, EnumWrapper<EnumT>>, ParcelableListDataHolder<EnumWrapper<EnumT>>> {
	private static final String INTENT_ENUM_VALUES = "values";
	/**
	 * Key used both for the incoming current value and for the returned choice.
	 */
	private static final String INTENT_ENUM_VALUE = "value";
	private static final String INTENT_NAME = "name";
	private static final String INTENT_IS_ADD_SCENARIO = "isAddScenario";

	private LS _title;
	private EnumWrapper<EnumT> _currentValue;
	private boolean _isAddScenario;

	public static <EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable> Intent createIntent(
			MibetroUiContext context, List<EnumWrapper<EnumT>> values, EnumWrapper<EnumT> value, LS name,
			boolean isAddScenario) {
		Intent intent = context.createIntent(FilterByEnumEditorActivity.class);
		IntentHelper.putExtra(intent, INTENT_ENUM_VALUES, values);
		IntentHelper.putExtra(intent, INTENT_ENUM_VALUE, value);
		intent.putExtra(INTENT_NAME, name);
		intent.putExtra(INTENT_IS_ADD_SCENARIO, isAddScenario);
		return intent;
	}

	public static <EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable> EnumWrapper<EnumT> getData(
			Intent intent) {
		return IntentHelper.getParcelableExtra(intent, INTENT_ENUM_VALUE);
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
		_title = (LS) intent.getSerializableExtra(INTENT_NAME);
		_currentValue = IntentHelper.getParcelableExtra(intent, INTENT_ENUM_VALUE);
		// A missing flag reads as false, which lets the current value be highlighted.
		_isAddScenario = intent.getBooleanExtra(INTENT_IS_ADD_SCENARIO, false);
	}

	@Override
	public StaticTitleProvider getTitleProvider() {
		return StaticTitleProvider.fromLS(_title);
	}

	@Override
	public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int viewType) {
		// Every row uses the label-and-icon field that fillItemView casts back to LabelIconLayout.
		return FieldFactory.getLabelIconLayout(parent);
	}

	@Override
	public void fillItemView(View v, EnumWrapper<EnumT> item, int position) {
		// A row is active only outside the add scenario and only when a current value exists. Enum
		// constants are singletons, so == on the wrapped values compares them exactly.
		boolean active =
				!_isAddScenario && _currentValue != null && _currentValue.getWrappedValue() == item.getWrappedValue();
		LabelIconLayout field = (LabelIconLayout) v;
		field.setLabel(item.getDisplayableName());
		field.setLabelTextAppearance(active ? R.style.TextAppearance_Default_ActiveBlue : R.style.TextAppearance_Default);
		field.setCheckIconDrawable(active);
	}

	@Override
	public void onClick(EnumWrapper<EnumT> value, int position) {
		finishWithOk(IntentHelper.createWithExtra(INTENT_ENUM_VALUE, value));
	}

	@Override
	public DataSource<EnumT, EnumWrapper<EnumT>> createDataSource(Intent intent) {
		return new DataSource<>(intent);
	}

	@Override
	public List<EnumWrapper<EnumT>> getAlwaysHeaderItems() {
		// The header is a wrapper around null, listed ahead of the records the data source loads.
		return Collections.singletonList(EnumWrapper.wrap(null));
	}

	public static class DataSource<EnumT extends Enum<EnumT> & Displayable, T extends EnumWrapper<EnumT>>
			extends SimpleParcelableListDataSource<T> {
		/**
		 * Candidate wrappers taken from the launch intent. loadDataListImpl returns this list as
		 * it is, whatever forceLoad is.
		 */
		private List<T> _values;

		public DataSource() {
		}

		public DataSource(Intent intent) {
			_values = IntentHelper.getParcelableListExtra(intent, INTENT_ENUM_VALUES);
		}

		/**
		 * Restores state in the same order writeToParcel wrote it: base fields first, then the
		 * value list. Changing one order without the other breaks the restore.
		 */
		private DataSource(ParcelReader reader) {
			super(reader);
			_values = reader.readTypedList();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeTypedList(_values);
		}

		@Override
		public ParcelableListDataHolder<T> createEmptyDataHolder() {
			return new ParcelableListDataHolder<>();
		}

		@Override
		public List<T> loadDataListImpl(boolean forceLoad, DataSourceLoadingContext loadCtx) throws Exception {
			return _values;
		}
	}
}

/*
 * Lets the user tick any number of enum values, with an 'All' header row at position 0 and each
 * record shifted to position index + 1. The caller passes the title, the available values, the
 * initially selected values and the add-scenario flag through createEditIntent. DataSource turns
 * the available values into records, and init keeps the rest. The base activity keeps the
 * selection, and both the checkbox listener and onSelect route changes through
 * onItemSelectionChanged to keep 'All' in step with the records. save turns the selected positions
 * back into wrappers, with an empty list standing for 'All', and getData reads that list from the
 * result.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivityWithDataHolder;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelCheckboxLayout;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class FilterByEnumListEditorActivity<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable>
		extends
		BaseListActivityWithDataHolder<FilterByEnumListEditorActivity.UIDataHolder, EnumWrapper<EnumT>, FilterByEnumListEditorActivity.DataSource<EnumT>, FilterByEnumListEditorActivity.DataHolder<EnumT>> {
	/**
	 * Position of the 'All' header row; record i sits at position i + 1.
	 */
	private final static int ALL_ITEM_POSITION = 0;

	public static final String INTENT_TITLE = "title";
	public static final String INTENT_AVAILABLE_VALUES = "availableValues";
	public static final String INTENT_SELECTED_VALUES = "selectedValues";
	private static final String INTENT_IS_ADD_SCENARIO = "isAddScenario";
	/**
	 * One listener is shared by every row and finds its row through the checkbox tag set in
	 * fillItemView.
	 */
	private final OnCheckListener _checkListener = new OnCheckListener();
	private LS _title;
	private List<EnumWrapper<EnumT>> _selectedValueWrappers;
	private boolean _isAddScenario;

	public static <EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable> Intent createEditIntent(
			MibetroUiContext context, LS title, List<EnumWrapper<EnumT>> availableValueWrappers,
			List<EnumWrapper<EnumT>> selectedValueWrappers, boolean isAddScenario) {
		Intent intent = context.createIntent(FilterByEnumListEditorActivity.class);
		intent.putExtra(INTENT_TITLE, title);
		IntentHelper.putExtra(intent, INTENT_AVAILABLE_VALUES, availableValueWrappers);
		IntentHelper.putExtra(intent, INTENT_SELECTED_VALUES, selectedValueWrappers);
		intent.putExtra(INTENT_IS_ADD_SCENARIO, isAddScenario);
		return intent;
	}

	public static <EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable> List<EnumWrapper<EnumT>> getData(
			Intent intent) {
		return IntentHelper.getParcelableListExtra(intent, INTENT_SELECTED_VALUES);
	}

	@Override
	public DataSource<EnumT> createDataSource(Intent intent) {
		return new DataSource<>(intent);
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
		_title = (LS) intent.getSerializableExtra(INTENT_TITLE);
		_selectedValueWrappers = IntentHelper.getParcelableListExtra(intent, INTENT_SELECTED_VALUES);
		_isAddScenario = intent.getBooleanExtra(INTENT_IS_ADD_SCENARIO, false);
	}

	@Override
	public StaticTitleProvider getTitleProvider() {
		return StaticTitleProvider.fromLS(_title);
	}

	/**
	 * The UI data holder has no fields to fill; save reads the selection from getSelected instead.
	 */
	@Override
	public void fillDataHolderImpl(UIDataHolder holder) {
	}

	@Override
	public void onFillUI(DataHolder<EnumT> dataHolder, UIDataHolder uiDataHolder) {
		super.onFillUI(dataHolder, uiDataHolder);
		// The initial positions are applied only when isFirstFillUIPersistent is true; other fills
		// leave the current selection alone.
		if (isFirstFillUIPersistent()) {
			setSelected(getInitialSelectedPositions());
		}
	}

	private List<Integer> getInitialSelectedPositions() {
		// Outside the add scenario, an empty incoming list means 'All', which matches what save
		// produces when 'All' is ticked.
		if (_selectedValueWrappers.isEmpty() && !_isAddScenario) {
			// select All option (and all items)
			return getAllPositions();
		}

		// select passed items; record positions are shifted by one because of the 'All' header item
		List<EnumT> allValues = EnumWrapper.unwrapList(getDataHolder().getRecords());
		List<EnumT> initialValues = EnumWrapper.unwrapList(_selectedValueWrappers);
		List<Integer> res = new ArrayList<>();
		// Example with records [A, B, C]: incoming [B] gives [2]. Incoming [A, B, C] gives [1, 2,
		// 3], and then 0 is appended because every record matched.
		for (int i = 0; i < allValues.size(); i++) {
			EnumT item = allValues.get(i);
			if (initialValues.contains(item)) {
				res.add(i + 1);
			}
		}
		// With no records at all the check is 0 == 0, so 'All' is ticked even in the add scenario
		// when nothing is passed in.
		if (res.size() == allValues.size()) {
			res.add(0);
		}

		return res;
	}

	/**
	 * Both callers update the position's selection before calling this, because the method reads
	 * isSelected to decide what to do.
	 */
	private void onItemSelectionChanged(int position) {
		boolean selected = isSelected(position);
		if (position == ALL_ITEM_POSITION) {
			// Ticking 'All' selects every position; unticking it clears every position, records
			// included.
			setAllItemsSelected(selected);
		} else {
			// After a record changes, 'All' is worked out again: it becomes ticked once every
			// record is ticked, and unticked as soon as one is not.
			setAllItemSelected(isAllRecordsSelected());
		}
	}

	private void setAllItemsSelected(boolean selected) {
		if (selected) {
			setSelected(getAllPositions());
		} else {
			clearSelected();
		}
	}

	private void setAllItemSelected(boolean allSelected) {
		setSelected(ALL_ITEM_POSITION, allSelected);
	}

	private List<Integer> getAllPositions() {
		List<Integer> res = new ArrayList<>();
		res.add(ALL_ITEM_POSITION);
		// For three records this yields [0, 1, 2, 3].
		for (int i = 0; i < getDataHolder().getRecords().size(); i++) {
			res.add(i + 1);
		}
		return res;
	}

	// Determine allItems selected state, but without ALL item
	private boolean isAllRecordsSelected() {
		int count = 0;
		for (Integer selected : getSelected()) {
			if (selected != 0) {
				count++;
			}
		}
		return getDataHolder().getRecords().size() == count;
	}

	@Override
	public boolean isSafeOnListItemClickListener() {
		return false;
	}

	@Override
	public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int viewType) {
		return FieldFactory.getLabelCheckboxLayout(parent);
	}

	@Override
	public void fillItemView(View v, EnumWrapper<EnumT> item, int position) {
		LabelCheckboxLayout field = (LabelCheckboxLayout) v;
		field.setLabel(item.getDisplayableName());
		// The listener is detached while the checkbox is set to the stored state, so binding a
		// reused view does not toggle the selection. It is attached again right afterwards.
		field.removeOnCheckedChangeListener(_checkListener);
		// OnCheckListener reads this tag to know which position changed.
		field.setCheckboxTag(position);
		field.setChecked(getSelected().contains(position));
		field.addOnCheckedChangeListener(_checkListener);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the row only flips the checkbox; the checked listener then updates the
				// selection.
				field.setChecked(!field.isChecked());
			}
		});
	}

	/**
	 * Row taps are handled by the click listener set in fillItemView, so this does nothing.
	 */
	@Override
	public void onClick(EnumWrapper<EnumT> value, int position) {
	}

	@Override
	public void onSelect(EnumWrapper<EnumT> item, int position) {
		// The base class records the selection first, and onItemSelectionChanged then reads it.
		super.onSelect(item, position);
		onItemSelectionChanged(position);
	}

	public final class OnCheckListener implements CompoundButton.OnCheckedChangeListener {
		private OnCheckListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Integer position = (Integer) buttonView.getTag();
			// A missing tag means the checkbox was not bound by fillItemView.
			if (position == null) {
				throw new IllegalStateException("Tag must be assigned to this view in fillUi().");
			}
			// The position is toggled in the base selection first, then 'All' is brought back in
			// step.
			toggleSelected(position);
			onItemSelectionChanged(position);
		}
	}

	@Override
	public void fillValidationMessageBuilder(UIDataHolder uiDH, ValidationMessageBuilder validationCtx) {
		super.fillValidationMessageBuilder(uiDH, validationCtx);
		// With nothing ticked, save would return an empty list, which is the same form used for
		// 'All', so this case gets a warning.
		if (getSelected().isEmpty()) {
			validationCtx.addWarning(R.string.warning_filterByEnum_mustSelectAtLeastOneItem);
		}
	}

	@Override
	public void save(UIDataHolder uiDataHolder) {
		// Get selected items
		List<Integer> selectedIds = getSelected();
		List<EnumWrapper<EnumT>> selected;
		if (selectedIds.contains(ALL_ITEM_POSITION)) {
			// 'All' was selected, so produce empty values array, which stands for 'All'
			selected = new ArrayList<>();
		} else {
			// Each position maps back to record position - 1, in the order getSelected returns
			// them. For example, [3, 1] gives the third record and then the first.
			selected = selectedIds.stream()
					.map(integer -> getDataHolder().getRecords().get(integer - 1)).collect(Collectors.toList());
		}

		// Produce intent
		Intent intent = new Intent();
		IntentHelper.putExtra(intent, INTENT_SELECTED_VALUES, selected);
		finishWithOk(intent);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public List<EnumWrapper<EnumT>> getAlwaysHeaderItems() {
		return Collections.singletonList(EnumWrapper.wrap(null));
	}

	/**
	 * Keeps the available wrappers as records and creates an empty UIDataHolder for editing.
	 */
	public static class DataHolder<EnumT extends Enum<EnumT> & Displayable>
			extends NonParcelableListDataHolder<EnumWrapper<EnumT>>
			implements IEditDataHolder<UIDataHolder> {
		public DataHolder() {
		}

		public DataHolder(DataHolder<EnumT> src) {
			super(src);
		}

		public DataHolder(ParcelReader reader) {
			super(reader);
		}

		@Override
		public UIDataHolder createDataHolder(MibetroContext mibetroContext, Intent intent) {
			return new UIDataHolder();
		}
	}

	public static class DataSource<EnumT extends Enum<EnumT> & Displayable & UiStateIdentifiable>
			extends NonParcelableListDataSource<EnumWrapper<EnumT>, DataHolder<EnumT>> {
		private List<EnumWrapper<EnumT>> _availableValueWrappers;

		public DataSource() {
		}

		public DataSource(Intent intent) {
			_availableValueWrappers = IntentHelper.getParcelableListExtra(intent, INTENT_AVAILABLE_VALUES);
		}

		/**
		 * Reads back in the order writeToParcel writes: base state first, then the available
		 * values.
		 */
		private DataSource(ParcelReader reader) {
			super(reader);
			_availableValueWrappers = reader.readTypedList();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeTypedList(_availableValueWrappers);
		}

		@Override
		public DataHolder<EnumT> createEmptyDataHolder() {
			return new DataHolder<>();
		}

		@Override
		public DataHolder<EnumT> loadDataList(DataHolder<EnumT> prevDataHolder, boolean forceLoad,
												 DataSourceLoadingContext loadCtx)
				throws Exception {
			// The holder is built from the previous one, and its records are replaced with the
			// available values, whatever forceLoad is.
			DataHolder<EnumT> dataHolder = createDataHolder(prevDataHolder);
			dataHolder.setRecords(_availableValueWrappers);
			return dataHolder;
		}
	}

	public static class UIDataHolder extends BaseDataHolder {
		public UIDataHolder() {
		}

		public UIDataHolder(ParcelReader reader) {
			super(reader);
		}
	}
}

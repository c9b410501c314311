/*
 * Lists static data items loaded through a filter model and returns the tapped one to the caller.
 * The model comes from the launch intent under the filter-model key. The activity keeps it for the
 * header row and the result, and DataSource reads its own copy for loading. Loading passes the
 * data source's active filters to the model's loadStaticDataList. A tap ends the activity with the
 * model's id-and-name form of the item under the static-data key.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.corrigonet.staticdata.StaticData;

import java.util.Collections;
import java.util.List;

public class FilterByStaticDataEditorActivity<T extends StaticData>
		extends BaseFilteredListActivity<T, FilterByStaticDataEditorActivity.DataSource<T>, NonParcelableListDataHolder<T>> {
	public static final String INTENT_STATIC_DATA = "staticData";
	public static final String INTENT_STATIC_DATA_MODEL = "filterModel";
	public static final String INTENT_NAME = "name";
	private LS _title;
	private StaticDataFilterModel<T> _filterModel;

	@Override
	public void init(Intent intent) {
		super.init(intent);
		_title = (LS) intent.getSerializableExtra(INTENT_NAME);
		_filterModel = IntentHelper.getParcelableExtra(intent, INTENT_STATIC_DATA_MODEL);
	}

	@Override
	public StaticTitleProvider getTitleProvider() {
		return StaticTitleProvider.fromLS(_title);
	}

	@Override
	public void onClick(T value, int position) {
		// The result holds the model's id-and-name conversion of the item, not the item itself.
		finishWithOk(IntentHelper.createWithExtra(INTENT_STATIC_DATA, _filterModel.idAndNameFromStaticData(value)));
	}

	@Override
	public DataSource<T> createDataSource(Intent intent) {
		return new DataSource<>(intent);
	}

	@Override
	public List<T> getAlwaysHeaderItems() {
		// The header row is the model's empty item, built with the current context and shown ahead
		// of the loaded records.
		return Collections.singletonList(_filterModel.getEmptyItem(getMibetroContext()));
	}

	public static class DataSource<T extends StaticData> extends BaseDbListDataSource<T, NonParcelableListDataHolder<T>> {
		private StaticDataFilterModel<T> _model;

		public DataSource() {
		}

		/**
		 * Reads the model after the base state, in the same order writeToParcelBeforeFilter writes
		 * it.
		 */
		public DataSource(ParcelReader reader) {
			super(reader);
			_model = reader.readMibetroParcelable();
		}

		public DataSource(Intent intent) {
			_model = IntentHelper.getParcelableExtra(intent, INTENT_STATIC_DATA_MODEL);
		}

		@Override
		public void writeToParcelBeforeFilter(ParcelWriter writer) {
			super.writeToParcelBeforeFilter(writer);
			writer.writeMibetroParcelable(_model);
		}

		@Override
		public NonParcelableListDataHolder<T> createEmptyDataHolder() {
			return new NonParcelableListDataHolder<>();
		}

		@Override
		public List<T> loadDataList(DataSourceLoadingContext loadCtx, boolean forceLoad) throws Exception {
			// Each load asks the model again with every active filter, and forceLoad plays no part
			// here.
			return _model.loadStaticDataList(loadCtx, getDataFilters().getAllActiveFilters());
		}

		@Override
		public DataFiltersContainer createDataFilters() {
			return DataFiltersContainer.createStaticDataSearch();
		}
	}
}

/*
 * A generic wizard step for picking one static data item of type T from a filtered list. The step
 * keeps the item class and writes it to its parcel, so it can rebuild its data source after being
 * restored. start opens SimpleFilteredListStepActivity for this step, and that screen's data comes
 * from createDataSource. Each subclass supplies only the search hint.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.BaseStaticDataListDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.ui.newwo.SimpleFilteredListStepActivity;

public abstract class BaseStaticDataStep<T extends StaticData & MibetroParcelable, DataHolderT extends MibetroParcelable>
		extends AbstractStepWithListDataSource<BaseStaticDataStep.DataSource<T>, NonParcelableListDataHolder<T>, DataHolderT, T> {

	/**
	 * The item class is what lets the data source know which static data to load. It is stored in
	 * the parcel so the step can still create its data source after it is restored.
	 */
	private final Class<T> _clazz;

	public BaseStaticDataStep(Class<T> clazz) {
		super();
		_clazz = clazz;
	}

	public BaseStaticDataStep(ParcelReader parcelReader) {
		super(parcelReader);
		// Reads the class after the base step's fields, in the same order that writeToParcel
		// writes it.
		_clazz = (Class<T>) parcelReader.readSerializable();
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		super.writeToParcel(parcelWriter);
		parcelWriter.writeSerializable(_clazz);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext ctx) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext ctxt) {
				SimpleFilteredListStepActivity.show(ctxt, BaseStaticDataStep.this);
			}
		};
	}

	public DataSource<T> createDataSource(DataHolderT dataHolder) {
		// The wizard data is not used, so the list depends only on the item class and the search
		// hint from the subclass.
		return new DataSource<T>(_clazz, getSearchFilterHint());
	}

	public abstract LS getSearchFilterHint();

	public static class DataSource<T extends StaticData> extends BaseStaticDataListDataSource<T,
			NonParcelableListDataHolder<T>> {

		public DataSource(Class<T> clazz, LS searchFilterHint) {
			super(clazz, searchFilterHint);
		}

		@SuppressWarnings("UnusedDeclaration") // Used by reflection
		private DataSource(ParcelReader in) {
			super(in);
		}

		@Override
		public NonParcelableListDataHolder<T> createEmptyDataHolder() {
			// The data holder cannot be parcelled, so the loaded items are not stored with the
			// step's saved state.
			return new NonParcelableListDataHolder<T>();
		}
	}
}

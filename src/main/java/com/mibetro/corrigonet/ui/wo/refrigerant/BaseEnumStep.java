/*
 * Wizard step whose choices are the constants of an enum type, shown in
 * SimpleListActivityWithDataSource. Subclasses name the enum through getEnumClass, and
 * createDataSource hands that class to the nested DataSource. The DataSource wraps each constant
 * in an EnumWrapper and carries the class across parceling. The chosen wrapper reaches
 * BaseResultHandler, which unwraps it and passes the plain enum value to the subclass's
 * handleResultImpl.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.Displayable;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.ui.newwo.SimpleListActivityWithDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseEnumStep<WizardDataT extends MibetroParcelable, EnumT extends Enum<EnumT> & Displayable> extends AbstractStepWithListDataSource<BaseEnumStep.DataSource<EnumT>, NonParcelableListDataHolder<EnumWrapper<EnumT>>, WizardDataT, EnumWrapper<EnumT>> {
	public BaseEnumStep() {
	}

	public BaseEnumStep(ParcelReader reader) {
		super(reader);
	}

	public static class DataSource<EnumT extends Enum<EnumT> & Displayable> extends SimpleNonParcelableListDataSource<EnumWrapper<EnumT>> {

		/**
		 * Enum class whose constants form the list; it is the only state this source adds to the
		 * parcel.
		 */
		private final Class<EnumT> _clazz;

		public DataSource(Class<EnumT> clazz) {
			_clazz = clazz;
		}

		public DataSource(ParcelReader reader) {
			super(reader);
			// Read after the superclass fields, matching the order writeToParcel uses; changing
			// one side alone breaks restoring.
			_clazz = reader.readSerializedClassObject();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeSerializedClassObject(_clazz);
		}

		@Override
		public List<EnumWrapper<EnumT>> loadDataListImpl(boolean isRefresh, DataSourceLoadingContext context) throws Exception {
			// Constants come in declaration order, so the list order follows the enum declaration,
			// and an enum with no constants gives an empty list. For example, an enum declaring A
			// then B yields wrappers of A then B. isRefresh and the context play no part.
			List<EnumT> list = Arrays.asList(_clazz.getEnumConstants());
			List<EnumWrapper<EnumT>> result = new ArrayList<>(list.size());
			for (EnumT e: list) {
				result.add(EnumWrapper.wrap(e));
			}
			return result;
		}
	}


	@Override
	public final DataSource<EnumT> createDataSource(WizardDataT wizardData) {
		return new DataSource<>(getEnumClass());
	}

	@Override
	public final DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext context) {
				SimpleListActivityWithDataSource.show(context, BaseEnumStep.this);
			}
		};
	}

	public abstract Class<EnumT> getEnumClass();


	public static abstract class BaseResultHandler<WizardDataT extends MibetroParcelable, EnumT extends Enum<EnumT> & Displayable> extends AbstractStepResultHandler<WizardDataT, EnumWrapper<EnumT>> {
		public BaseResultHandler() {
		}

		public BaseResultHandler(ParcelReader reader) {
			super(reader);
		}

		@Override
		public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, EnumWrapper<EnumT> result, boolean firstTime) throws Exception {
			// Unwraps the chosen EnumWrapper before delegating, so subclasses see only the enum
			// constant.
			return handleResultImpl(context, result.getWrappedValue(), firstTime);
		}

		public abstract DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, EnumT result, boolean firstTime) throws Exception;
	}
}

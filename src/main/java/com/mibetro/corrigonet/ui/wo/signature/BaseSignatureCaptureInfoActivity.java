/*
 * Base screen for signature-capture steps. It reads the wizard data from the launching intent and,
 * when not in multi mode, loads the data of one work order. init must run before getTitleProvider
 * and createDataSource, because both read _wizardData. The DataSource creates a WODataSource from
 * the wizard's id only when isMultiWoMode is false. loadDataImpl then loads that source and stores
 * its holder in the DataHolder, which the title shown with data reads.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;

public abstract class BaseSignatureCaptureInfoActivity extends
		ActivityWithDataSource<BaseSignatureCaptureInfoActivity.DataSource, BaseSignatureCaptureInfoActivity.DataHolder> {
	/**
	 * Intent extra key under which the SignatureDataHolder is passed to this screen.
	 */
	protected static final String INTENT_WIZARD_DATA = "wizardData";

	private SignatureDataHolder _wizardData;

	@Override
	public void init(final Intent intent) {
		super.init(intent);
		_wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
	}

	public SignatureDataHolder getWizardData() {
		return _wizardData;
	}

	@Override
	public TitleProvider<DataHolder> getTitleProvider() {
		return new TitleProvider<DataHolder>() {
			@Override
			public CompositeTitle getScreenTitle(MibetroContext ctx) {
				// In multi mode both title variants use the same resource string; otherwise the
				// title shown with data uses the work order number.
				if (_wizardData.isMultiWoMode()) {
					return new CompositeTitle(LS.fromResId(2131822192));
				}
				else {
					return new CompositeTitle(LS.fromResId(2131820917));
				}
			}

			@Override
			public CompositeTitle getScreenTitle(final MibetroContext ctx, final DataHolder dataHolder) {
				if (_wizardData.isMultiWoMode()) {
					return new CompositeTitle(LS.fromResId(2131822192));
				}
				else {
					// Reads the loaded WODataHolder. It is set only when _woDataSource exists,
					// which happens exactly when multi mode is off, as in this branch.
					return new CompositeTitle(LS.fromString(dataHolder.getWoDataHolder().getWorkOrder().getNumber()));
				}
			}
		};
	}

	@Override
	public DataSource createDataSource(final Intent intent) {
		return new DataSource(_wizardData);
	}

	public static class DataHolder extends AbstractDataHolder {
		private WODataHolder _woDataHolder;

		public DataHolder() {
		}

		public DataHolder(final DataHolder dataHolder) {
			super(dataHolder);
		}

		public DataHolder(final ParcelReader parcel) {
			super(parcel);
		}

		public WODataHolder getWoDataHolder() {
			return _woDataHolder;
		}

		public void setWoDataHolder(final WODataHolder woDataHolder) {
			_woDataHolder = woDataHolder;
		}
	}

	public static class DataSource extends AbstractDataSource<DataHolder> {
		/**
		 * Stays null in multi mode. It is written to the parcel and read back, so restoring the
		 * state recreates it.
		 */
		private WODataSource _woDataSource = null;

		public DataSource(final ParcelReader parcel) {
			super(parcel);
			_woDataSource = parcel.readMibetroParcelable();
		}

		public DataSource(final SignatureDataHolder wizardData) {
			super(PersistIsLoadedState.ReLoadAfterRestore);
			if (!wizardData.isMultiWoMode())
				_woDataSource = new WODataSource(wizardData.getWoId(), false);
		}

		@Override
		public void writeToParcel(final ParcelWriter parcel) {
			super.writeToParcel(parcel);
			parcel.writeMibetroParcelable(_woDataSource);
		}

		@Override
		public DataHolder createEmptyDataHolder() {
			return new DataHolder();
		}

		@Override
		public DataHolder loadDataImpl(final DataHolder dataHolder, final boolean doSync,
				final DataSourceLoadingContext loadingContext) throws Exception {
			// Builds the result from the passed holder through the base class. The work order
			// holder is attached only when a source exists, so it stays null in multi mode.
			DataHolder result = createDataHolder(dataHolder);
			if (_woDataSource != null) {
				// The source is loaded through the loading context before its holder is read, so
				// getDataHolder returns the data that was just loaded.
				loadingContext.loadDataSource(_woDataSource, doSync);
				result.setWoDataHolder(_woDataSource.getDataHolder());
			}

			return result;
		}
	}
}

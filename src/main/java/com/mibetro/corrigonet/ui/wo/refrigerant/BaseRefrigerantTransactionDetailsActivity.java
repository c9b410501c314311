/*
 * List screen that reviews a refrigerant transaction as label/value rows, one per field. show
 * packs the work-order id and the wizard state into the intent. BaseDataSource reads the state
 * back and builds the rows in loadDataListImpl according to the transaction type's flags, while
 * subclasses choose read-only mode. Each row's disabled flag decides whether its item view shows a
 * chevron icon.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.ui.wo.WODataHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRefrigerantTransactionDetailsActivity<DataSourceT extends BaseRefrigerantTransactionDetailsActivity.BaseDataSource> extends BaseListActivity<BaseRefrigerantTransactionDetailsActivity.ReviewField, DataSourceT, NonParcelableListWithWODataHolder<BaseRefrigerantTransactionDetailsActivity.ReviewField>> {
	private static final String INTENT_WIZARD_DATA = "wizardData";
	/**
	 * Maximum length passed to truncateStringSmart for the comments row.
	 */
	private static final int COMMENTS_PREVIEW_LENGTH = 100;


	public static void show(MibetroUiContext context, Class<? extends BaseRefrigerantTransactionDetailsActivity> activityClass, RefrigerantTransactionDataHolder wizardState) {
		Intent intent = context.createIntent(activityClass);
		IntentHelper.putWoId(intent, wizardState.getWoStorageId());
		IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizardState);
		// With CLEAR_TOP, if an instance of the activity is already in the task, the activities
		// above it are closed instead of a new copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}


	/**
	 * One review row: the field it shows, the display text, and whether it is disabled, which
	 * fillItemView renders as no chevron.
	 */
	public static class ReviewField {
		private RefrigerantTransactionField _field;
		private CharSequence _value;
		private boolean _disabled;

		public ReviewField(RefrigerantTransactionField field, CharSequence value, boolean disabled) {
			_field = field;
			_value = value;
			_disabled = disabled;
		}

		public ReviewField(RefrigerantTransactionField field, CharSequence value) {
			this(field, value, false);
		}

		public RefrigerantTransactionField getField() {
			return _field;
		}

		public CharSequence getValue() {
			return _value;
		}

		public boolean isDisabled() {
			return _disabled;
		}
	}

	public abstract static class BaseDataSource extends NonParcelableListWithWODataSource<ReviewField> {
		/**
		 * The intent must carry wizard state under the key that show uses; without it,
		 * construction fails at once rather than later during loading.
		 */
		public BaseDataSource(Intent intent) {
			super(intent);
			_wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
			if (_wizardData == null) {
				throw new IllegalArgumentException("wizState is null");
			}
		}

		public BaseDataSource(ParcelReader reader) {
			super(reader);
			// Read after the superclass fields, in the order writeToParcel writes them.
			_wizardData = reader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeMibetroParcelable(_wizardData);
		}

		private final RefrigerantTransactionDataHolder _wizardData;

		@Override
		public List<ReviewField> loadDataListImpl(boolean isRefresh, DataSourceLoadingContext context, WODataHolder woDataHolder) throws Exception {
			// Rows come out in a fixed order: DATE, TYPE and CIRCUIT, then the type-dependent
			// CYLINDER, AMOUNT, EXCLUDE and leak rows, then PERFORMED_BY, CERTIFICATION and
			// COMMENTS. Most rows are disabled exactly when isReadOnlyMode is true. TYPE and
			// CYLINDER are always disabled, and COMMENTS follows its own rule. For example, a leak
			// type that is not a leak test and has no other flags yields DATE, TYPE, CIRCUIT,
			// TEST_METHOD, NOTIFIED, PERFORMED_BY, CERTIFICATION and COMMENTS.
			List<ReviewField> list = new ArrayList<>();
			list.add(new ReviewField(RefrigerantTransactionField.DATE, context.getString(DateTools.formatDateWithoutTime(_wizardData.getDateWithoutTime())), isReadOnlyMode()));
			// The row shows the displayable name of the static-data entry found by this id, not of
			// the wizard data's own type object.
			StaticData transactionType = context.getStaticData().getRefrigerantTransactionTypeOrUnknown(_wizardData.getTransactionType().getId());
			list.add(new ReviewField(RefrigerantTransactionField.TYPE, context.getString(transactionType.getDisplayableName()), true));
			list.add(new ReviewField(RefrigerantTransactionField.CIRCUIT, _wizardData.getCircuit().getNumber(), isReadOnlyMode()));
			if (_wizardData.getTransactionType().isCylinder()) {
				// Read-only mode shows the cylinder's stored number as is; edit mode resolves
				// getNumberForUi through the context.
				String cylinderNumberForUi = isReadOnlyMode() ? _wizardData.getCylinder().getNumber() : context.getString(_wizardData.getCylinder().getNumberForUi());
				list.add(new ReviewField(RefrigerantTransactionField.CYLINDER, cylinderNumberForUi, true));
			}
			if (_wizardData.getTransactionType().isAmount()) {
				String amountStr;
				// Metric circuits show one value rounded half up to three decimals, so 2.34567
				// becomes 2.346. Otherwise RefrigerantTransactionHelper splits the amount into a
				// pounds part and an ounces part, and each part is formatted separately.
				if (_wizardData.getCircuit().isCapacityMetric()) {
					amountStr = context.getStringFromResId(2131822131, LS.formatDecimalQuantity(_wizardData.getAmount().setScale(3, BigDecimal.ROUND_HALF_UP)));
				} else {
					Pair<BigDecimal, BigDecimal> poundsAndOunces = RefrigerantTransactionHelper.toPoundsAndOunces(_wizardData.getAmount());
					amountStr = context.getStringFromResId(2131822132, LS.formatDecimalQuantity(poundsAndOunces.first), LS.formatDecimalQuantity(poundsAndOunces.second));
				}
				list.add(new ReviewField(RefrigerantTransactionField.AMOUNT, amountStr, isReadOnlyMode()));
			}
			if (_wizardData.getTransactionType().isAddToCircuit()) {
				list.add(new ReviewField(RefrigerantTransactionField.EXCLUDE, context.getString(_wizardData.getExclude().getDisplayableName()), isReadOnlyMode()));
			}
			if (_wizardData.getTransactionType().isLeak()) {
				StaticData testingMethod = context.getStaticData().getTestingMethodOrUnknown(_wizardData.getTestingMethodId());
				list.add(new ReviewField(RefrigerantTransactionField.TEST_METHOD, context.getString(testingMethod.getDisplayableName()), isReadOnlyMode()));
				// Nested inside the leak check, so TEST_SUCCESSFUL only appears for leak types
				// that are also leak tests.
				if (_wizardData.getTransactionType().isLeakTest()) {
					list.add(new ReviewField(RefrigerantTransactionField.TEST_SUCCESSFUL, context.getString(_wizardData.getTestSuccessful().getDisplayableName()), isReadOnlyMode()));
				}
				list.add(new ReviewField(RefrigerantTransactionField.NOTIFIED, context.getString(_wizardData.getNotified().getDisplayableName()), isReadOnlyMode()));
			}
			list.add(new ReviewField(RefrigerantTransactionField.PERFORMED_BY, context.getString(_wizardData.getPerformer().getDisplayableName()), isReadOnlyMode()));
			list.add(new ReviewField(RefrigerantTransactionField.CERTIFICATION, _wizardData.getCertification(), isReadOnlyMode()));

			// Empty comments pass through unchanged, while non-empty ones are shortened by
			// truncateStringSmart to the preview length.
			String comments = StringTools.isEmpty(_wizardData.getComments()) ? _wizardData.getComments() : StringTools.truncateStringSmart(_wizardData.getComments(), COMMENTS_PREVIEW_LENGTH);
			// In read-only mode the comments row is disabled only when there are no comments, so
			// non-empty comments keep the chevron; in edit mode the row is never disabled.
			list.add(new ReviewField(RefrigerantTransactionField.COMMENTS, comments, isReadOnlyMode() ? StringTools.isEmpty(_wizardData.getComments()) : false));

			return list;
		}

		/**
		 * Decides the disabled flag of most rows and which form of the cylinder number is shown.
		 */
		public abstract boolean isReadOnlyMode();

		public RefrigerantTransactionDataHolder getWizardData() {
			return _wizardData;
		}
	}

	@Override
	public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup viewGroup, int itemViewType) {
		// Every row uses the same layout, whatever the itemViewType.
		return FieldFactory.getHorizontalLabelValueArrowLayout(viewGroup);
	}

	@Override
	public void fillItemView(View view, ReviewField item, int itemPosition) {
		HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) view;
		layout.setLabel(item.getField().getLabel());
		layout.setValue(item.getValue());
		layout.setChevronIconDrawable(!item.isDisabled());
	}
}

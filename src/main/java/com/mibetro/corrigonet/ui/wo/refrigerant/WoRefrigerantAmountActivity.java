/*
 * Screen of the refrigerant transaction wizard where the user enters the refrigerant amount for
 * the step passed in the intent. show stores the AmountStep in the intent, and init reads it back
 * and keeps both the step and its wizard data. onFillUI uses that data to show either one
 * kilograms field or a pounds field plus an ounces field, depending on whether the circuit
 * capacity is metric. fillDataHolderImpl folds the entered values into one BigDecimal in the UI
 * holder, validation warns when that value is not above zero, and save copies it into the wizard
 * data before handing the data back to the step on a background task. DataHolder seeds the UI
 * holder from the same intent extra, so the fields start from the wizard data's current amount.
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
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public class WoRefrigerantAmountActivity extends
		ActivityWithDataHolder<WoRefrigerantAmountActivity.UIDataHolder,
		WoRefrigerantAmountActivity.DataHolder, WoRefrigerantAmountActivity.DataSource>{

	private HorizontalLabelValueLayout _cylinderNumber;
	private HorizontalLabelValueLayout _refrigerantType;
	private ViewGroup _poundsContainer;
	private ViewGroup _ouncesContainer;
	private ViewGroup _kilogramsContainer;
	private EditText _pounds;
	private EditText _ounces;
	private EditText _kilograms;
	private View _saveBtn;
	/**
	 * Both fields are set in init from the intent extra and read by onFillUI, fillDataHolderImpl
	 * and save; they stay null until init has run.
	 */
	private RefrigerantTransactionDataHolder _wizardData;
	private AmountStep _wizardStep;

	/**
	 * Supplies the initial UI state from the intent rather than from loaded data.
	 */
	public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {

		public DataHolder(){
		}

		public DataHolder(AbstractDataHolder source) {
			super(source);
		}

		@Override
		public UIDataHolder createDataHolder(MibetroContext context,
				Intent intent) {
			AmountStep wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
			// Seeds the UI holder with the amount already in the wizard data; the cast requires
			// the step's wizard data to be a RefrigerantTransactionDataHolder.
			return new UIDataHolder(((RefrigerantTransactionDataHolder)wizardStep.getWizardData()).getAmount());
		}
	}

	/**
	 * Holds the single amount value that moves between the input fields, validation and save; it
	 * is parcelled so an entered value can be restored.
	 */
	public static class UIDataHolder extends BaseDataHolder {

		private BigDecimal _amount;

		public UIDataHolder(BigDecimal amount) {
			_amount = amount;
		}

		/**
		 * Reads in the same order writeToParcel writes: base fields first, then the amount.
		 */
		private UIDataHolder(ParcelReader parcelReader) {
			super(parcelReader);
			_amount = parcelReader.readSerializable();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter) {
			super.writeToParcel(parcelWriter);
			parcelWriter.writeSerializable(_amount);
		}

		public BigDecimal getAmount() {
			return _amount;
		}

		public void setAmount(BigDecimal amount) {
			_amount = amount;
		}
	}

	/**
	 * Loads nothing of its own and only hands out an empty DataHolder, since everything this
	 * screen shows comes from the intent.
	 */
	public static class DataSource extends EmptyDataSource<DataHolder>{

		public DataSource(){
		}

		public DataSource(ParcelReader parcelReader) {
			super(parcelReader);
		}

		@Override
		public DataHolder createEmptyDataHolder() {
			return new DataHolder();
		}

	}

	/**
	 * Extra key shared by show, init and DataHolder.createDataHolder; all three must use the same
	 * key.
	 */
	private static String INTENT_WIZARD_STEP = "wizardStep";

	public static void show(MibetroUiContext context, AmountStep wizardStep){
		Intent intent = context.createIntent(WoRefrigerantAmountActivity.class);
		IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
		context.startActivity(intent);
	}

	@Override
	public TitleProvider<? super DataHolder> getTitleProvider() {
		return StaticTitleProvider.fromResId(R.string.refrigerant_transaction);
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
		_wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
		_wizardData = (RefrigerantTransactionDataHolder)_wizardStep.getWizardData();
	}

	@Override
	public void createUI() {
		setContentView(R.layout.refrigerant_quantity);
		_cylinderNumber = (HorizontalLabelValueLayout)findViewById(R.id.refrigerant_quantity_cylinder_number);
		_refrigerantType = (HorizontalLabelValueLayout)findViewById(R.id.refrigerant_quantity_type);
		_poundsContainer = (ViewGroup) findViewById(R.id.refrigerant_quantity_pounds_container);
		_ouncesContainer = (ViewGroup) findViewById(R.id.refrigerant_quantity_ounces_container);
		_kilogramsContainer = (ViewGroup) findViewById(R.id.refrigerant_quantity_kilograms_container);
		_pounds = (EditText)findViewById(R.id.refrigerant_quantity_pounds);
		_ounces = (EditText)findViewById(R.id.refrigerant_quantity_ounces);
		_kilograms = (EditText)findViewById(R.id.refrigerant_quantity_kilograms);
		_saveBtn = findViewById(R.id.refrigerant_quantity_continue_btn);
	}

	@Override
	public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
		super.onFillUI(dataHolder, uiDataHolder);
		// Hidden first and shown only when a cylinder is set, so the row is reset on every fill
		// and never keeps a stale value.
		_cylinderNumber.setVisibility(View.GONE);
		if (_wizardData.getCylinder() != null){
			_cylinderNumber.setVisibility(View.VISIBLE);
			_cylinderNumber.setLabel(R.string.cylinder);
			_cylinderNumber.setValue(_wizardData.getCylinder().getNumberForUi());
		}
		_refrigerantType.setLabel(R.string.refrigerant_type);
		// For add-to-circuit transactions the type name is taken from the cylinder, for every
		// other type from the circuit.
		_refrigerantType.setValue(_wizardData.getTransactionType().isAddToCircuit() ?
								_wizardData.getCylinder().getRefrigerantTypeName()
								: _wizardData.getCircuit().getRefrigerantTypeName());
		// Purchased and Adjusted transactions get different pounds and kilograms input filters
		// from the other types; the ounces filter does not depend on this flag.
		boolean isPurchasedOrAdjusted = RefrigerantTransactionTypeEnum.Purchased == _wizardData.getTransactionType() ||
										RefrigerantTransactionTypeEnum.Adjusted == _wizardData.getTransactionType();

		// fillDataHolderImpl repeats this same metric test, so the fields read back are always the
		// ones shown here.
		if (_wizardData.getCircuit().isCapacityMetric()){
			_kilogramsContainer.setVisibility(View.VISIBLE);
			_poundsContainer.setVisibility(View.GONE);
			_ouncesContainer.setVisibility(View.GONE);
			_kilograms.setSelectAllOnFocus(true);
			_kilograms.setDecimalInputFilter(
					DecimalInputFilter.createRefrigerantAmountKilogramsFilter(getMibetroContext(), isPurchasedOrAdjusted));
			_kilograms.setText(getString(LS.formatDecimalQuantity(uiDataHolder.getAmount())));
		}
		else {
			_kilogramsContainer.setVisibility(View.GONE);
			_poundsContainer.setVisibility(View.VISIBLE);
			_ouncesContainer.setVisibility(View.VISIBLE);
			_pounds.setSelectAllOnFocus(true);
			_ounces.setSelectAllOnFocus(true);
			_pounds.setDecimalInputFilter(
					DecimalInputFilter.createRefrigerantAmountPoundsFilter(getMibetroContext(), isPurchasedOrAdjusted));
			_ounces.setDecimalInputFilter(DecimalInputFilter.createRefrigerantAmountOuncesFilter(getMibetroContext()));
			// The one stored amount is split into a pounds part and an ounces part for the two
			// fields; fillDataHolderImpl joins them back with toPoundsDecimal.
			final Pair<BigDecimal, BigDecimal> poundsAndOunces = RefrigerantTransactionHelper.toPoundsAndOunces(uiDataHolder.getAmount());
			_pounds.setText(getString(LS.formatDecimalQuantity(poundsAndOunces.first)));
			_ounces.setText(getString(LS.formatDecimalQuantity(poundsAndOunces.second)));
		}
		_saveBtn.setOnClickListener(getSubmitClickListener());
	}

	@Override
	public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
		// Only the visible fields are read: kilograms directly for metric circuits, otherwise
		// pounds and ounces combined into one decimal.
		uiDataHolder.setAmount(_wizardData.getCircuit().isCapacityMetric()?
				_kilograms.getBigDecimalValue() :
					RefrigerantTransactionHelper.toPoundsDecimal(_pounds.getBigDecimalValue(), _ounces.getBigDecimalValue()));
	}

	@Override
	public void fillValidationMessageBuilder(UIDataHolder uiDataHolder, ValidationMessageBuilder builder) {
		super.fillValidationMessageBuilder(uiDataHolder, builder);
		// An amount of 0 or below, for example 0 or -1.5, adds a warning to the builder; positive
		// values add nothing.
		if (uiDataHolder.getAmount().compareTo(BigDecimal.ZERO) <= 0)
			builder.addWarning(R.string.refrigerant_amount_should_be_more_0_msg);
	}

	@Override
	public void save(final UIDataHolder uiDataHolder) {
		// The amount is written into the shared wizard data before the task starts, so the step's
		// handleResult in the background sees the new value.
		_wizardData.setAmount(uiDataHolder.getAmount());
		executeTask(new DelegatedUIActionAsyncTask() {
			@Override
			public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(
					DataSourceLoadingContext context) throws Exception {
				return _wizardStep.handleResult(context, _wizardData, false);
			}
		});
	}

	@Override
	public DataSource createDataSource(Intent intent) {
		return new DataSource();
	}

}

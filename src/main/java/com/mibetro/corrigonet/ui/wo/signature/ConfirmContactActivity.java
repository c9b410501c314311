/*
 * Wizard step screen where the user confirms the signing contact's name and email, and chooses
 * whether to send a copy. show puts the step and the wizard data into the intent, and init reads
 * them back. createDataSource seeds the data source with the wizard's contact person, and its
 * DataHolder creates a UIDataHolder prefilled from that person. fillDataHolderImpl copies the
 * field values into the UIDataHolder and validation checks them. save then writes them into the
 * wizard data inside a background job and asks the step for the next UI action.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Intent;
import android.text.InputFilter;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.NewLineAwareLengthInputFilter;
import com.mibetro.common.ui.controls.layout.LabelCheckboxLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.Validation;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.newwo.contact.ContactPersonShortInfo;
import com.mibetro.corrigonet.ui.wo.signature.steps.ConfirmContactStep;
import com.mibetro.enterprise.R;

public class ConfirmContactActivity
		extends
		ActivityWithDataHolder<ConfirmContactActivity.UIDataHolder, ConfirmContactActivity.DataHolder, ConfirmContactActivity.DataSource> {
	/**
	 * show and init must use this same pair of keys for the step and the wizard data.
	 */
	private static final String INTENT_WIZARD_STEP = "wizardStep";
	private static final String INTENT_WIZARD_DATA = "wizardData";

	private DefaultEditFieldLayout _nameField;
	private DefaultEditFieldLayout _emailField;
	private LabelCheckboxLayout _sendCopyField;

	private SignatureDataHolder _wizardData;
	private ConfirmContactStep _wizardStep;

	public static void show(final MibetroUiContext context, final SignatureDataHolder wizardData,
			final ConfirmContactStep wizardStep) {
		final Intent intent = context.createIntent(ConfirmContactActivity.class);
		IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
		IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizardData);
		context.startActivity(intent);
	}

	@Override
	public void init(final Intent intent) {
		super.init(intent);
		_wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
		_wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
	}

	@Override
	public StaticTitleProvider getTitleProvider() {
		return StaticTitleProvider.fromResId(2131822191);
	}

	@Override
	public void createUI() {
		setContentView(R.layout.capture_signature_contact);
		// Stops the soft keyboard from opening by itself when this window appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		_nameField = (DefaultEditFieldLayout) findViewById(R.id.signature_contact_name);
		// Caps input length at 128 for the name and 256 for the email, using
		// NewLineAwareLengthInputFilter.
		_nameField.setFilters(new InputFilter[] { new NewLineAwareLengthInputFilter(128) });
		_emailField = (DefaultEditFieldLayout) findViewById(R.id.signature_contact_email);
		_emailField.setFilters(new InputFilter[] { new NewLineAwareLengthInputFilter(256) });
		_sendCopyField = (LabelCheckboxLayout) findViewById(R.id.signature_contact_copy);
		final Button button = (Button) findViewById(R.id.signature_contact_save_btn);
		button.setOnClickListener(getSubmitClickListener());
	}

	@Override
	public void save(final UIDataHolder dataHolder) {
		executeTask(new DelegatedUIActionAsyncTask() {
			@Override
			public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext)
					throws Exception {
				// Runs inside the background job. The wizard data is updated before the step's
				// handleResult receives it, and false is passed as the last argument.
				dataHolder.fillContactDataHolder(_wizardData);
				return _wizardStep.handleResult(loadingContext, _wizardData, false);
			}
		});
	}

	@Override
	public void onFillUI(final DataHolder dataHolder, final UIDataHolder uiDataHolder) {
		super.onFillUI(dataHolder, uiDataHolder);
		_nameField.setValue(uiDataHolder.getName());
		_emailField.setValue(uiDataHolder.getEmail());
		_sendCopyField.setLabel(2131822178);
		// The listener is detached while the checkbox is set from the data, so setChecked does not
		// call fillDataHolder in the middle of filling. It is then attached again, so the user's
		// later toggles are handled.
		_sendCopyField.removeOnCheckedChangeListener(_sendCopyChangeListener);
		_sendCopyField.setChecked(uiDataHolder.isSendCopy());
		_sendCopyField.addOnCheckedChangeListener(_sendCopyChangeListener);
	}

	public class SendCopyChangeListener implements CompoundButton.OnCheckedChangeListener {

		private SendCopyChangeListener() {
		}

		@Override
		public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
			// Calls fillDataHolder every time the copy checkbox changes.
			fillDataHolder();
		}
		
	}

	/**
	 * One shared instance, so the remove call in onFillUI removes the same object that was added.
	 */
	private final SendCopyChangeListener _sendCopyChangeListener = new SendCopyChangeListener();

	@Override
	public void fillDataHolderImpl(final UIDataHolder dataHolder) {
		dataHolder.setName(_nameField.getValue());
		dataHolder.setEmail(_emailField.getValue());
		dataHolder.setSendCopy(_sendCopyField.isChecked());
	}

	@Override
	public void fillValidationMessageBuilder(final UIDataHolder dataHolder,
			final ValidationMessageBuilder validationMessageBuilder) {
		super.fillValidationMessageBuilder(dataHolder, validationMessageBuilder);
		// An empty name always gives a warning. The email is checked only when a copy is
		// requested. An empty email gives one warning, and a value that fails isValidEmailsList
		// gives an invalid-value warning instead.
		if (StringTools.isEmpty(dataHolder.getName())) {
			validationMessageBuilder.addEmptyWarning(2131820876);
		}
		if (dataHolder.isSendCopy()) {
			if (StringTools.isEmpty(dataHolder.getEmail()))
				validationMessageBuilder.addWarning(2131822179);
			else if (!Validation.isValidEmailsList(dataHolder.getEmail()))
				validationMessageBuilder.addGenericInvalidWarning(2131820779);
		}
	}

	@Override
	public DataSource createDataSource(final Intent intent) {
		return new DataSource(_wizardData.getContactPerson());
	}

	public static class UIDataHolder extends BaseDataHolder {
		private String _name;
		private String _email;
		private boolean _sendCopy;

		public UIDataHolder(final ContactPersonShortInfo contactPerson) {
			_name = contactPerson == null ? null : contactPerson.getStringValue();
			_email = contactPerson == null ? null : contactPerson.getPreferredEmail();
			// Sending a copy starts switched on for every new holder. With a null contact person,
			// the name and email start as null.
			_sendCopy = true;
		}

		public UIDataHolder(final ParcelReader parcel) {
			super(parcel);
			// Reads in the same order writeToParcel writes: name, email, then the copy flag.
			_name = parcel.readString();
			_email = parcel.readString();
			_sendCopy = parcel.readBool();
		}

		@Override
		public void writeToParcel(final ParcelWriter parcel) {
			super.writeToParcel(parcel);
			parcel.writeString(_name);
			parcel.writeString(_email);
			parcel.writeBool(_sendCopy);
		}

		public void fillContactDataHolder(final SignatureDataHolder wizardData) {
			// The name is written to the wizard data only when it differs from the current value.
			// The email and the copy flag are always written.
			if (!_name.equals(wizardData.getName()))
				wizardData.setName(_name);
			wizardData.setEmail(_email);
			wizardData.setSendCopy(_sendCopy);
		}

		public String getName() {
			return _name;
		}

		public void setName(final String name) {
			_name = name;
		}

		public String getEmail() {
			return _email;
		}

		public void setEmail(final String email) {
			_email = email;
		}

		public boolean isSendCopy() {
			return _sendCopy;
		}

		public void setSendCopy(final boolean sendCopy) {
			_sendCopy = sendCopy;
		}
	}

	public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
		/**
		 * The contact person from the data source. Every call to createDataHolder builds a new
		 * UIDataHolder from it.
		 */
		private ContactPersonShortInfo _initialData;

		public DataHolder(final ContactPersonShortInfo initialData) {
			_initialData = initialData;
		}

		public DataHolder(final DataHolder dataHolder) {
			super(dataHolder);
		}

		@Override
		public UIDataHolder createDataHolder(final MibetroContext context, final Intent intent) {
			return new UIDataHolder(_initialData);
		}
	}

	public static class DataSource extends EmptyDataSource<DataHolder> {
		private ContactPersonShortInfo _initialData;

		public DataSource(final ContactPersonShortInfo initialData) {
			_initialData = initialData;
		}

		public DataSource(final ParcelReader parcel) {
			super(parcel);
		}

		@Override
		public DataHolder createEmptyDataHolder() {
			// Every empty holder is built around the contact person given to this data source's
			// constructor.
			return new DataHolder(_initialData);
		}
	}
}

/*
 * Shared edit screen for a contact's name and address inside the new work-order wizard, typed by
 * the wizard's contact holder. createShowIntent packs the result handler, wizard step, initial
 * contact, mode and caller class into an Intent, and init unpacks them. The mode then decides
 * which form fields start filled. The UI holder carries the two text values between the form and
 * the save path. save checks the address, then a background task copies the edits into the initial
 * contact object and hands it to the result handler, while DataSource and DataHolder only relay
 * the initial contact and mode flags down to the UI holder.
 */
package com.mibetro.corrigonet.ui.newwo.contact;

import android.content.Intent;
import android.text.InputFilter;
import android.widget.Button;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.NewLineAwareLengthInputFilter;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.utils.tools.Validation;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.StepResultHandler;
import com.mibetro.enterprise.R;

import java.util.List;

public abstract class BaseEditContactActivity<ContactDataHolderT extends BaseEditContactActivity.ContactDataHolder>
	extends ActivityWithDataHolder<
	BaseEditContactActivity.UIDataHolder<ContactDataHolderT>,
	BaseEditContactActivity.DataHolder<ContactDataHolderT>,
	BaseEditContactActivity.DataSource<ContactDataHolderT>> {

	/**
	 * Extra keys shared by createShowIntent, which writes them, and init, which reads them; each
	 * value must use the same constant on both sides.
	 */
	private static final String INTENT_WIZARD_RESULT_HANDLER = "resultHandler";
	private static final String INTENT_WIZARD_STEP = "wizardStep";
	private static final String INTENT_MODE = "mode";
	private static final String INTENT_CONTACT = "contact";


	private DefaultEditFieldLayout _nameField;
	private DefaultEditFieldLayout _addressField;
	/**
	 * Current wizard step; getWizardData reads through it, so it must be non-null once init has
	 * run.
	 */
	private AbstractStep<ContactDataHolderT, ?> _wizardStep;
	private StepResultHandler<ContactDataHolderT> _resultHandler;
	/**
	 * One of the four Mode values; it drives the prefill, the title and the add and address-only
	 * flags.
	 */
	private Mode mode;
	/**
	 * Contact given by the caller; it is also the object saveStateAndProceed overwrites with the
	 * edited values before passing it to the result handler.
	 */
	private ContactDataHolderT _initialData;

	@Override
	public void init(Intent intent) {
		super.init(intent);

		// Each value is read back under the key createShowIntent stored it with; mode is read as
		// Serializable because it was stored with plain putExtra.
		_wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
		_resultHandler = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_RESULT_HANDLER);
		mode = (Mode) intent.getSerializableExtra(INTENT_MODE);
		_initialData = IntentHelper.getParcelableExtra(intent, INTENT_CONTACT);
	}

	/**
	 * True for ADD_ADDRESS and EDIT_ADDRESS; with isAddMode this splits the four modes into a 2x2
	 * grid, for example ADD_ADDRESS is both add and address-only.
	 */
	public final boolean isAddressOnlyMode() {
		return mode == Mode.ADD_ADDRESS || mode == Mode.EDIT_ADDRESS;
	}

	public final boolean isAddMode() {
		return mode == Mode.ADD_CONTACT || mode == Mode.ADD_ADDRESS;
	}

	public final ContactDataHolderT getWizardData() {
		return _wizardStep.getWizardData();
	}

	public final StepResultHandler<ContactDataHolderT> getResultHandler() {
		return _resultHandler;
	}

	public final ContactDataHolderT getInitialData() {
		return _initialData;
	}

	/**
	 * Builds the Intent that init expects; the concrete subclass to start is passed in, so each
	 * subclass can offer its own show method on top of this. Mode and caller class go in as plain
	 * Serializable extras, the other values through IntentHelper.
	 */
	public static <ContactDataHolderT extends ContactDataHolder> Intent createShowIntent(
		final MibetroUiContext mibetroUiContext,
		Class<? extends BaseEditContactActivity> baseEditContactActivityClass,
		StepResultHandler<ContactDataHolderT> resultHandler,
		AbstractStep<ContactDataHolderT, ?> wizardStep,
		final ContactDataHolderT initialData,
		final Mode mode,
		Class<? extends BaseActivity> callerActivityClass) {

		Intent intent = mibetroUiContext.createIntent(baseEditContactActivityClass);
		IntentHelper.putExtra(intent, INTENT_WIZARD_RESULT_HANDLER, resultHandler);
		IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
		IntentHelper.putExtra(intent, INTENT_CONTACT, initialData);

		intent.putExtra(INTENT_MODE, mode);
		// Read back by subclasses, which hand it on to the list screens they open.
		intent.putExtra(CreateWoContactNavigation.CALLER_ACTIVITY_KEY, callerActivityClass);
		return intent;
	}

	/**
	 * Subclasses pick the title from the mode and the contact given at start; getTitleProvider
	 * forwards the stored values here.
	 */
	public abstract TitleProvider<? super DataHolder<ContactDataHolderT>> getTitleProviderImpl(Mode mode,
	                                                                                            ContactDataHolderT initialData);

	@Override
	public final TitleProvider<? super DataHolder<ContactDataHolderT>> getTitleProvider() {
		return getTitleProviderImpl(mode, _initialData);
	}

	@Override
	public void createUI() {
		setContentView(R.layout.createwo_contact);

		_nameField = (DefaultEditFieldLayout) findViewById(R.id.createwo_contact_name);
		// The filter caps name input at 128 characters; the address gets 256 below.
		_nameField.setFilters(new InputFilter[] {new NewLineAwareLengthInputFilter(128)});

		_addressField = (DefaultEditFieldLayout) findViewById(R.id.createwo_contact_address);
		_addressField.setFilters(new InputFilter[] {new NewLineAwareLengthInputFilter(256)});
		final Button saveBtn = (Button) findViewById(R.id.createwo_contact_save_btn);
		saveBtn.setOnClickListener(getSubmitClickListener());
	}

	@Override
	public void onFillUI(DataHolder<ContactDataHolderT> loadResult, UIDataHolder<ContactDataHolderT> uiDataHolder) {
		super.onFillUI(loadResult, uiDataHolder);
		_nameField.setValue(uiDataHolder.getName());
		_addressField.setValue(uiDataHolder.getAddress());
	}

	@Override
	public void fillDataHolderImpl(UIDataHolder<ContactDataHolderT> dataHolder) {
		dataHolder.setName(_nameField.getValue());
		dataHolder.setAddress(_addressField.getValue());
	}

	@Override
	public void save(final UIDataHolder<ContactDataHolderT> dataHolder) {
		final String address = dataHolder.getAddress();
		if (!Validation.isValidPhone(address) && !Validation.isValidEmailsList(address)) {
			showDialog(new SuspiciousContactDialog<ContactDataHolderT>());
			return;
		}

		dataHolder.setAddress(UIContactAtHelper.getFormattedValue(getMibetroContext(), address));
		saveStateAndProceed(dataHolder);
	}

	/**
	 * Runs off the UI thread: writes name and address into _initialData, then returns the UI
	 * action the result handler gives for it. Private, but SuspiciousContactDialog reaches it
	 * because it is a nested class.
	 */
	private void saveStateAndProceed(final UIDataHolder<ContactDataHolderT> dataHolder) {
		executeTask(new DelegatedUIActionAsyncTask() {
			@Override
			public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
				dataHolder.fillContactDataHolder(_initialData);

				return _resultHandler.handleResult(context, _initialData, false);
			}
		});
	}

	@Override
	public DataSource<ContactDataHolderT> createDataSource(Intent intent) {
		return new DataSource<ContactDataHolderT>(_initialData, isAddressOnlyMode(), isAddMode());
	}

	@Override
	public UIDataHolder<ContactDataHolderT> createUiDataHolder(DataHolder<ContactDataHolderT> dataHolder) {
		UIDataHolder<ContactDataHolderT> uiDataHolder =  super.createUiDataHolder(dataHolder);
		uiDataHolder._address = UIContactAtHelper.getFormattedValueForEditing(getMibetroContext(), uiDataHolder._address);
		return uiDataHolder;
	}


	/**
	 * Load result passed from DataSource toward the UI; it holds no edited values, only what
	 * createDataHolder needs to build a UIDataHolder.
	 */
	public static class DataHolder<ContactDataHolderT extends ContactDataHolder>
		extends AbstractDataHolder
		implements IEditDataHolder<UIDataHolder<ContactDataHolderT>> {
		private boolean _isAddressOnlyMode;
		private boolean _isAddMode;
		private ContactDataHolderT _initialData;

		/**
		 * Copy constructor; the initial contact is shared by reference, not copied.
		 */
		public DataHolder(DataHolder<ContactDataHolderT> source) {
			super(source);
			_initialData = source._initialData;
			_isAddressOnlyMode = source._isAddressOnlyMode;
			_isAddMode = source._isAddMode;
		}

		public DataHolder(ContactDataHolderT initialData, boolean isAddressOnlyMode, boolean isAddMode) {
			_initialData = initialData;
			_isAddressOnlyMode = isAddressOnlyMode;
			_isAddMode = isAddMode;
		}

		@Override
		public UIDataHolder<ContactDataHolderT> createDataHolder(MibetroContext context, Intent intent) {
			return new UIDataHolder<ContactDataHolderT>(_initialData, _isAddressOnlyMode, _isAddMode);
		}
	}

	/**
	 * Loads nothing; it carries the initial contact and mode flags through parcelling and seeds
	 * createEmptyDataHolder.
	 */
	public static class DataSource<ContactDataHolderT extends ContactDataHolder>
		extends EmptyDataSource<DataHolder<ContactDataHolderT>> {

		private ContactDataHolderT _initialData;
		private boolean _isAddressOnlyMode;
		private boolean _isAddMode;

		/**
		 * Reads in the exact order writeToParcel writes: contact, address-only flag, add flag.
		 */
		public DataSource(ParcelReader reader) {
			super(reader);

			_initialData = reader.readMibetroParcelable();
			_isAddressOnlyMode = reader.readBool();
			_isAddMode = reader.readBool();
		}

		public DataSource(ContactDataHolderT initialData, boolean isAddressOnlyMode, boolean isAddMode) {
			_initialData = initialData;
			_isAddressOnlyMode = isAddressOnlyMode;
			_isAddMode = isAddMode;
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);

			writer.writeMibetroParcelable(_initialData);
			writer.writeBool(_isAddressOnlyMode);
			writer.writeBool(_isAddMode);
		}

		@Override
		public DataHolder<ContactDataHolderT> createEmptyDataHolder() {
			return new DataHolder<ContactDataHolderT>(_initialData, _isAddressOnlyMode, _isAddMode);
		}
	}

	/**
	 * Editable name and address as shown in the form; fillContactDataHolder copies them into a
	 * contact.
	 */
	public static class UIDataHolder<ContactDataHolderT extends ContactDataHolder> extends BaseDataHolder {
		private String _name;
		private String _address;

		/**
		 * Prefill by mode: ADD_CONTACT (add, not address-only) starts with both fields null,
		 * ADD_ADDRESS keeps the existing name but clears the address, and both EDIT modes copy
		 * name and address from the contact.
		 */
		public UIDataHolder(ContactDataHolderT contactDataHolder, boolean isAddressOnlyMode, boolean isAddMode) {
			this._name = isAddMode && !isAddressOnlyMode ? null : contactDataHolder.getName();
			this._address = isAddMode ? null : contactDataHolder.getAddress();
		}

		/**
		 * Field order matches writeToParcel: name, then address.
		 */
		public UIDataHolder(ParcelReader reader) {
			super(reader);

			this._name = reader.readString();
			this._address = reader.readString();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);

			writer.writeString(_name);
			writer.writeString(_address);
		}

		/**
		 * Name is set only when it differs, address always; _name must be non-null here because
		 * equals is called on it.
		 */
		public void fillContactDataHolder(ContactDataHolderT contactDataHolder) {
			if (!_name.equals(contactDataHolder.getName())) {
				contactDataHolder.setName(_name);
			}
			contactDataHolder.setAddress(_address);
		}

		public String getName() {
			return _name;
		}

		public void setName(String name) {
			this._name = name;
		}

		public String getAddress() {
			return _address;
		}

		public void setAddress(String address) {
			this._address = address;
		}
	}

	public enum Mode {
		ADD_CONTACT,
		ADD_ADDRESS,
		EDIT_CONTACT,
		EDIT_ADDRESS
	}

	/**
	 * Warning that save shows for an address failing both checks. OK takes a clone of the current
	 * UI holder and proceeds with it; the second button is the shared dismiss button.
	 */
	public static class SuspiciousContactDialog<ContactDataHolderT extends ContactDataHolder> extends PersistentAlertDialog<BaseEditContactActivity<ContactDataHolderT>> {
		public SuspiciousContactDialog() {
			super(R.string.createwo_suspicious_contact_warning);
		}

		public SuspiciousContactDialog(ParcelReader reader) {
			super(reader);
		}

		@Override
		public void createDialogButtons(List<DialogButton<? super BaseEditContactActivity<ContactDataHolderT>>> dialogButtons) {
			dialogButtons.add(new DialogButton<BaseEditContactActivity<ContactDataHolderT>>(R.string.common_dialog_ok, new DialogButton.OnDialogButtonClickListener<BaseEditContactActivity<ContactDataHolderT>>() {
				@Override
				public void onClick(final BaseEditContactActivity<ContactDataHolderT> activity) {
					final UIDataHolder<ContactDataHolderT> dataHolder = activity.getUiDataHolderClone();
					activity.saveStateAndProceed(dataHolder);
				}
			}));

			dialogButtons.add(DialogButton.DISMISS_NO);
		}
	}

	/**
	 * What the wizard's contact object must provide: it is parcelable so it can travel in Intents
	 * and parcels, with the name and address accessors used for prefill and save.
	 */
	public interface ContactDataHolder extends MibetroParcelable {
		String getName();

		void setName(String name);

		String getAddress();

		void setAddress(String address);
	}
}

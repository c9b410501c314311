/*
 * Lets the user add a customer note or change the text of an existing one, depending on which
 * extra the intent carries. showAdd passes a customer id; showEdit passes a
 * CustomerNoteEditDetails, and isAddMode treats a null one as add mode. The form state lives in
 * UIDataHolder as a note type id and text. Edit mode seeds that state from the passed details,
 * while add mode gets the type id from CustomerNoteTypeListActivity through onOkResult. Validation
 * demands a type and non-empty text of at most MAX_NOTE_LENGTH. save sends an add or edit message
 * online in a background task and finishes with OK; the DataSource and DataHolder carry no note
 * data.
 */
package com.mibetro.corrigonet.ui.customer;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.queue.Message;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.enterprise.R;

public class CustomerNoteEditActivity extends ActivityWithDataHolder<CustomerNoteEditActivity.UIDataHolder, 
		CustomerNoteEditActivity.DataHolder, CustomerNoteEditActivity.DataSource> {
	
	private VerticalLabelValueIconLayout _noteTypeField;
	private TextInputLayout _textField;
	
	/**
	 * The card around the note type row, shown only in add mode.
	 */
	private View _noteTypeContainer;

	public static final String INTENT_CUSTOMER_ID = "customerId";
	public static final String INTENT_CUSTOMER_NOTE_EDIT_DETAILS = "customerNoteEditDetails";

	/**
	 * Used both as the input filter in createUI and as the limit in validation, so the two stay in
	 * step.
	 */
	public static final int MAX_NOTE_LENGTH = 1024;

	/**
	 * Only used by the add message; it is 0 when the intent came from showEdit.
	 */
	private int _customerId;
	/**
	 * Null selects add mode; non-null supplies the note id and the starting values for editing.
	 */
	private CustomerNoteEditDetails _customerNoteEditDetails;	
	
	public static void showAdd(BaseActivity ownerActivity, int customerId) {
		Intent intent = new Intent(ownerActivity, CustomerNoteEditActivity.class);
		intent.putExtra(INTENT_CUSTOMER_ID, customerId);
		ownerActivity.startActivity(intent);		
	}	

	public static void showEdit(BaseActivity ownerActivity, CustomerNoteEditDetails customerNoteEditDetails) {
		Intent intent = new Intent(ownerActivity, CustomerNoteEditActivity.class);
		IntentHelper.putExtra(intent, INTENT_CUSTOMER_NOTE_EDIT_DETAILS, customerNoteEditDetails);
		ownerActivity.startActivity(intent);		
	}	
	
	@Override
	public void init(Intent bundle) {
		super.init(bundle);
		
		// Both extras are read whichever show method was used; isAddMode relies on the absent
		// details extra coming back as null.
		_customerId = bundle.getIntExtra(INTENT_CUSTOMER_ID, 0);
		_customerNoteEditDetails = IntentHelper.getParcelableExtra(bundle, INTENT_CUSTOMER_NOTE_EDIT_DETAILS);
	}

	@Override
	public DataSource createDataSource(Intent intent) {
		return new DataSource();
	}

	@Override
	public StaticTitleProvider getTitleProvider() {
		return StaticTitleProvider.fromResId(isAddMode() ? 2131820968 : 2131820969);
	}

	private boolean isAddMode() {
		return _customerNoteEditDetails == null;
	}

	@Override
	public void createUI() {
		setContentView(R.layout.customer_note_edit);
		
		_noteTypeContainer = findViewById(R.id.customer_note_type_card);
		_noteTypeField = (VerticalLabelValueIconLayout)findViewById(R.id.customer_note_type);
		_textField = (TextInputLayout)findViewById(R.id.customer_note_comment_layout);
		_textField.setMaxLengthFilter(MAX_NOTE_LENGTH);
		_textField.setHint(getStringFromResId(2131820965));
		_textField.setRequiredBehaviorEnabled(true);
		
		// SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);		
	}
	
	@Override
	public UIDataHolder createUiDataHolder(DataHolder dataHolder) {
		UIDataHolder uiDataHolder = super.createUiDataHolder(dataHolder);
		
		// In edit mode the form starts with the existing type and text; in add mode it keeps the
		// fresh holder's type 0 and null text.
		if (!isAddMode()) {
			// Edit Mode
			uiDataHolder.setCustomerNoteTypeId(_customerNoteEditDetails.getCustomerNoteTypeId());
			uiDataHolder.setText(_customerNoteEditDetails.getText());
		}
		
		return uiDataHolder;
	}

	@Override
	public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
		super.onFillUI(dataHolder, uiDataHolder);
		
		boolean addMode = isAddMode();
		
		// Edit mode hides the type card and blanks its value, because EditCustomerNoteMessage
		// sends no type id and the type cannot change.
		_noteTypeContainer.setVisibility(addMode ? View.VISIBLE : View.GONE);
		_noteTypeField.setLabel(2131820966);
		_noteTypeField.setRequired(true);
		_noteTypeField.setValue(!addMode ? "" :
			getCustomerNoteTypeName(uiDataHolder.getCustomerNoteTypeId()));
		
		_noteTypeField.setOnClickListenerAndArrow(!addMode ? null : 
			new SafeClickListener() {
				@Override
				public void handle() {
					// Stores the text typed so far in the UI holder first, because onOkResult
					// clones that holder when the type list returns.
					fillDataHolder();
					CustomerNoteTypeListActivity.show(CustomerNoteEditActivity.this, RequestCodes.SELECT_CUSTOMER_NOTE_TYPE);
				}});
		
		_textField.setText(uiDataHolder.getText());
	}

	private String getCustomerNoteTypeName(int customerNoteTypeId) {
		// 0 means no type has been picked yet, so for example a new note shows an empty type value
		// rather than a lookup result.
		return customerNoteTypeId == 0 ? "" :
			getMibetroContext().getStaticData().getCustomerNoteTypeOrUnknown(customerNoteTypeId)
				.getDisplayableName().toString(getMibetroContext().getAndroidContext());
	}	
	
	@Override
	public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
		// Only the text comes from a view; the type id is written in createUiDataHolder or
		// onOkResult.
		uiDataHolder.setText(_textField.getStringValue());
	}

	@Override
	public void fillValidationMessageBuilder(UIDataHolder uiDataHolder,
			ValidationMessageBuilder builder) {
		super.fillValidationMessageBuilder(uiDataHolder, builder);
		
		// A type id of 0 is the "not chosen" value, so it is reported as an empty required field.
		if (uiDataHolder.getCustomerNoteTypeId() == 0) {
			builder.addEmptyWarning(2131820966);
		}
		
		builder.checkEmptyWarning(uiDataHolder.getText(), 2131820965);
		// Checks the same limit as the input filter and uses the same label resource as the hint.
		builder.checkTooLongWarning(uiDataHolder.getText(), MAX_NOTE_LENGTH, 2131820965);
	}	

	@Override
	public void save(UIDataHolder uiDataHolder) {
		// Add sends the customer id, the type and the text; edit sends only the note id and the
		// new text.
		final Message customerNoteMessage = isAddMode() ? 
				new AddCustomerNoteMessage(_customerId, uiDataHolder.getCustomerNoteTypeId(), uiDataHolder.getText()) :
				new EditCustomerNoteMessage(_customerNoteEditDetails.getCustomerNoteId(), uiDataHolder.getText());
		
		// The message is sent in the background job, and handleResult closes the screen with OK
		// only after that job completes.
		executeTask(new SimpleAsyncTask(AsyncTaskKind.LOAD) {
			
			@Override
			public void makeBackgroundJobImpl() throws Exception {
				getContext().getMessageManager().sendMessageOnline(customerNoteMessage);
			}
			
			@Override
			public void handleResult(MibetroUiContext context) {
				context.finishWithOk();
			}
		});
	}
	
	@Override
	public void onOkResult(int requestCode, Intent data) {
		super.onOkResult(requestCode, data);
		
		// Other request codes are left to the base class; the picked type id goes into a clone,
		// which is then passed to setDataHolder instead of changing the current holder in place.
		if (requestCode ==  RequestCodes.SELECT_CUSTOMER_NOTE_TYPE) {
			UIDataHolder uiDataHolder = getUiDataHolderClone();
			uiDataHolder.setCustomerNoteTypeId(CustomerNoteTypeListActivity.getResult(data));
			setDataHolder(uiDataHolder);
		}
	}	

	@Override
	public LS getGoBackWarningMessage() {
		return LS.fromResId(2131820956);
	}	
	
	/**
	 * Loads nothing from the server; it exists to supply an empty DataHolder.
	 */
	public static class DataSource extends EmptyDataSource<DataHolder> {

		public DataSource() {
		}

		public DataSource(ParcelReader in) {
			super(in);
		}

		@Override
		public DataHolder createEmptyDataHolder() {
			return new DataHolder();
		}
	}
	
	/**
	 * Has no fields of its own; createDataHolder returns a blank UIDataHolder with type 0 and null
	 * text.
	 */
	public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {

		public DataHolder() {
		}

		public DataHolder(DataHolder dataHolder) {
			super(dataHolder);
		}

		@Override
		public UIDataHolder createDataHolder(MibetroContext context,
				Intent intent) {
			return new UIDataHolder();
		}
		
	}
	
	public static class UIDataHolder extends BaseDataHolder {
		
		private int _customerNoteTypeId;
		private String _text;
		
		public UIDataHolder() {
		}
		
		/**
		 * Reads the base state, then type id, then text, matching writeToParcel.
		 */
		public UIDataHolder(ParcelReader in) {
			super(in);
			_customerNoteTypeId = in.readInt();
			_text = in.readString();
		}
		
		@Override
		public void writeToParcel(ParcelWriter out) {
			super.writeToParcel(out);
			out.writeInt(_customerNoteTypeId);
			out.writeString(_text);
		}

		public int getCustomerNoteTypeId() {
			return _customerNoteTypeId;
		}
		
		public void setCustomerNoteTypeId(int customerNoteTypeId) {
			_customerNoteTypeId = customerNoteTypeId;
		}

		public String getText() {
			return _text;
		}

		public void setText(String text) {
			_text = text;
		}		
	}
	
	/**
	 * Carries the note id, type and text from the details screen to this one through the intent,
	 * parcelled as int, int, string.
	 */
	public static class CustomerNoteEditDetails implements MibetroParcelable {
		
		private int _customerNoteId;
		private int _customerNoteTypeId;
		private String _text;
		
		public CustomerNoteEditDetails(int customerNoteId, int customerNoteTypeId, String text) {
			_customerNoteId = customerNoteId;
			_customerNoteTypeId = customerNoteTypeId;
			_text = text;
		}
		
		private CustomerNoteEditDetails(ParcelReader in) {
			_customerNoteId = in.readInt();
			_customerNoteTypeId = in.readInt();
			_text = in.readString();
		}

		@Override
		public void writeToParcel(ParcelWriter out) {
			out.writeInt(_customerNoteId);
			out.writeInt(_customerNoteTypeId);
			out.writeString(_text);
		}

		public int getCustomerNoteId() {
			return _customerNoteId;
		}

		public int getCustomerNoteTypeId() {
			return _customerNoteTypeId;
		}

		public String getText() {
			return _text;
		}
	}	
	
	/**
	 * Shares the tag with AddCustomerNoteMessage; the requests differ in their rs value and in
	 * identifying the note by id rather than by lid and xcnt.
	 */
	public static class EditCustomerNoteMessage extends BaseSingleMessage {

		private final int _customerNoteId;
		private final String _text;

		public EditCustomerNoteMessage(int customerNoteId, String text) {
			_customerNoteId = customerNoteId;
			_text = text;
		}
		
		@Override
		public void fillRequest(XmlRequest request)
				throws MissingLocalObjectException {
			request.attribute("id", _customerNoteId);
			request.attribute("rs", "m");
			request.attribute("n", _text);
		}

		@Override
		public String getTagName() {
			return "cnedit";
		}
	}	
	
	public static class AddCustomerNoteMessage extends BaseSingleMessage {
		
		private final int _customerId;
		private final int _customerNoteTypeId;
		private final String _text;

		public AddCustomerNoteMessage(int customerId, int customerNoteTypeId, String text) {
			_customerId = customerId;
			_customerNoteTypeId = customerNoteTypeId;
			_text = text;
		}
		
		@Override
		public void fillRequest(XmlRequest request)
				throws MissingLocalObjectException {
			// Identifies the owning customer with lid and the chosen type with xcnt, alongside the
			// text in n.
			request.attribute("rs", "i");
			request.attribute("lid", _customerId);
			request.attribute("xcnt", _customerNoteTypeId);
			request.attribute("n", _text);
		}

		@Override
		public String getTagName() {
			return "cnedit";
		}
	}

}

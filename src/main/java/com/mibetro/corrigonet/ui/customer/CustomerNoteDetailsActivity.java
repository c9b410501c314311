/*
 * Displays one customer note that is fetched from the server by its id. show() puts the id into an
 * intent, init reads it back, and createDataSource hands it to DataSource. DataSource's
 * loadDataImpl sends a CustomerNoteDetailsMessage online and stores the parsed CustomerNoteDetails
 * in a DataHolder. createUI hides every row, and onFillUI later fills in and reveals them from
 * that holder. When the session may edit customer notes, tapping the note text opens
 * CustomerNoteEditActivity with the loaded note's id, type and text.
 */
package com.mibetro.corrigonet.ui.customer;

import android.content.Intent;
import android.view.View;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.CustomerNoteType;
import com.mibetro.enterprise.R;

public class CustomerNoteDetailsActivity extends ActivityWithDataSource<CustomerNoteDetailsActivity.DataSource, 
		CustomerNoteDetailsActivity.DataHolder> {
	
	/**
	 * Every row below is looked up and set to GONE in createUI; onFillUI gives each row its label
	 * and value and makes it visible, except the edit rows, which stay hidden when there is
	 * nothing to show.
	 */
	private HorizontalLabelValueIconLayout _customerNoteField;
	private HorizontalLabelValueIconLayout _noteTypeField;
	private HorizontalLabelValueIconLayout _visibleToContactsField;
	private HorizontalLabelValueIconLayout _lastEditedOnField;
	private HorizontalLabelValueIconLayout _editedByField;
	private HorizontalLabelValueIconLayout _createdOnField;
	private HorizontalLabelValueIconLayout _createdByField;

	/**
	 * Extra key shared by show and init; its value is the int note id.
	 */
	public static final String INTENT_CUSTOMER_NOTE_ID = "customerNoteId";
	
	/**
	 * createDataSource passes this to DataSource, so it holds whatever init read; an intent
	 * without the extra yields 0, the getIntExtra default given here.
	 */
	private int _customerNoteId;
	
	public static void show(BaseActivity ownerActivity, int customerNoteId) {
		Intent intent = new Intent(ownerActivity, CustomerNoteDetailsActivity.class);
		intent.putExtra(INTENT_CUSTOMER_NOTE_ID, customerNoteId);
		ownerActivity.startActivity(intent);		
	}
	
	@Override
	public void init(Intent bundle) {
		super.init(bundle);
		
		// createDataSource reads _customerNoteId, so it relies on this assignment having happened
		// first.
		_customerNoteId = bundle.getIntExtra(INTENT_CUSTOMER_NOTE_ID, 0);
	}

	@Override
	public DataSource createDataSource(Intent intent) {
		return new DataSource(_customerNoteId);
	}

	@Override
	public StaticTitleProvider getTitleProvider() {
		return StaticTitleProvider.fromResId(2131820981);
	}

	@Override
	public void createUI() {
		setContentView(R.layout.customer_note_details);
		
		_noteTypeField = (HorizontalLabelValueIconLayout)findViewById(R.id.customer_note_details_note_type);
		_noteTypeField.setVisibility(View.GONE);
		_visibleToContactsField = (HorizontalLabelValueIconLayout)findViewById(R.id.customer_note_details_visible_to_contacts);
		_visibleToContactsField.setVisibility(View.GONE);
		_lastEditedOnField = (HorizontalLabelValueIconLayout)findViewById(R.id.customer_note_details_last_edited_on);
		_lastEditedOnField.setVisibility(View.GONE);
		_editedByField = (HorizontalLabelValueIconLayout)findViewById(R.id.customer_note_details_edited_by);
		_editedByField.setVisibility(View.GONE);
		_createdOnField = (HorizontalLabelValueIconLayout)findViewById(R.id.customer_note_details_created_on);
		_createdOnField.setVisibility(View.GONE);
		_createdByField = (HorizontalLabelValueIconLayout)findViewById(R.id.customer_note_details_created_by);
		_createdByField.setVisibility(View.GONE);
		
		_customerNoteField = (HorizontalLabelValueIconLayout)findViewById(R.id.customer_note_details_text);
		// Hidden like the rows above until onFillUI has data.
		_customerNoteField.setVisibility(View.GONE);
	}

	@Override
	public void onFillUI(CustomerNoteDetailsActivity.DataHolder dataHolder) {
		super.onFillUI(dataHolder);
		
		// The details come from the last load and are used without a null check.
		CustomerNoteDetails noteDetails = dataHolder.getCustomerNoteDetails();

		// getCustomerNoteTypeOrUnknown returns an object even for an id the static data lacks, so
		// the calls below never branch on a missing type.
		CustomerNoteType customerNoteType = getMibetroContext().getStaticData().
				getCustomerNoteTypeOrUnknown(noteDetails.getCustomerNoteTypeId());
		_noteTypeField.setLabel(2131820978);
		_noteTypeField.setValue(customerNoteType.getDisplayableName());
		_noteTypeField.setVisibility(View.VISIBLE);
		
		_visibleToContactsField.setLabel(2131820979);
		// Visibility to contacts is a property of the note type, not of the note itself.
		_visibleToContactsField.setValue(YesNo.fromBoolean(customerNoteType.isVisibleToContacts()).getDisplayableName());
		_visibleToContactsField.setVisibility(View.VISIBLE);
		
		long lastEditDateTime = noteDetails.getLastEditDateTime();
		// CustomerNoteDetails stores 0 when the response has no duEdited attribute, so 0 means
		// "never edited" and this row stays GONE from createUI.
		if (lastEditDateTime != 0) {
			_lastEditedOnField.setLabel(2131820976);
			_lastEditedOnField.setValue(DateTools.formatDateTime(lastEditDateTime));
			_lastEditedOnField.setVisibility(View.VISIBLE);
		}
		
		String editorName = noteDetails.getLastEditorName();
		// The editor row appears only for a non-empty name; otherwise it keeps the GONE state from
		// createUI.
		if (!StringTools.isEmpty(editorName)) {
			_editedByField.setValue(editorName);
			_editedByField.setLabel(2131820975);
			_editedByField.setVisibility(View.VISIBLE);
		}
		
		// Creation date and creator are shown unconditionally, since the response is always parsed
		// for them.
		_createdOnField.setLabel(2131820974);
		_createdOnField.setValue(DateTools.formatDateTime(noteDetails.getCreationDateTime()));
		_createdOnField.setVisibility(View.VISIBLE);
		
		_createdByField.setLabel(2131820973);
		_createdByField.setValue(noteDetails.getCreatorName());
		_createdByField.setVisibility(View.VISIBLE);
		
		_customerNoteField.setLabel(2131820977);
		_customerNoteField.setValue(noteDetails.getText());
		_customerNoteField.setVisibility(View.VISIBLE);
		// Passes null instead of a listener when the session cannot edit customer notes.
		_customerNoteField.setOnClickListenerAndArrow(!getMibetroContext().getSession().canEditCustomerNotes() ? null :
			new SafeClickListener() {
				@Override
				public void handle() {
					// Reads the holder at click time, so a later reload is reflected in what gets
					// edited.
					CustomerNoteEditActivity.showEdit(CustomerNoteDetailsActivity.this, 
							getDataHolder().getCustomerNoteDetails().toCustomerNoteEditDetails());
				}});
	}

	@Override
	public boolean isSafeForNotifications() {
		return true;
	}
	
	/**
	 * Holds only the note id; it is written to and read from parcels in that single-int layout
	 * after the base state.
	 */
	public static class DataSource extends AbstractDataSource<CustomerNoteDetailsActivity.DataHolder> {
		
		private final int _customerNoteId;

		public DataSource(int customerNoteId) {
			super(PersistIsLoadedState.PersistState);
			_customerNoteId = customerNoteId;
		}
		
		/**
		 * Must read in the same order that writeToParcel writes: base state first, then the id.
		 */
		public DataSource(ParcelReader in) {
			super(in);
			_customerNoteId = in.readInt();
		}
		
		@Override
		public void writeToParcel(ParcelWriter out) {
			super.writeToParcel(out);
			
			out.writeInt(_customerNoteId);
		}

		@Override
		public CustomerNoteDetailsActivity.DataHolder loadDataImpl(CustomerNoteDetailsActivity.DataHolder previousDataHolder, 
				boolean forced, DataSourceLoadingContext context) throws Exception {
			// A fresh holder is built from the previous one on every load, and its details are
			// overwritten below.
			CustomerNoteDetailsActivity.DataHolder dataHolder = createDataHolder(previousDataHolder);
			
			CustomerNoteDetailsMessage customerNoteMessage = new CustomerNoteDetailsMessage(_customerNoteId);
			
			// The result is read right after the send; if no response was handled,
			// getCustomerNoteDetails returns its initial null and that null is stored.
			context.sendMessageOnline(customerNoteMessage);
			
			dataHolder._customerNoteDetails = customerNoteMessage.getCustomerNoteDetails();
			return dataHolder;
		}

		@Override
		public CustomerNoteDetailsActivity.DataHolder createEmptyDataHolder() {
			return new DataHolder();
		}
	}
	
	/**
	 * Request carries only the note id; handleResponse parses the whole response element into a
	 * CustomerNoteDetails kept for getCustomerNoteDetails.
	 */
	public static class CustomerNoteDetailsMessage extends BaseSingleMessage {
		
		private final int _customerNoteId;
		private CustomerNoteDetails _customerNoteDetails;
		
		public CustomerNoteDetailsMessage(int customerNoteId) {
			_customerNoteId = customerNoteId;
		}

		@Override
		public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
			request.attribute("id", _customerNoteId);
		}

		@Override
		public final void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
			// The base handling runs before the response is parsed into details.
			super.handleResponse(response);
			
			_customerNoteDetails = new CustomerNoteDetails(response);
		}
		
		public final CustomerNoteDetails getCustomerNoteDetails() {
			return _customerNoteDetails;
		}

		@Override
		public String getTagName() {
			return "cndt";
		}
	}
	
	/**
	 * Carries the loaded details between loads and across parcel round trips.
	 */
	public static class DataHolder extends AbstractDataHolder {
		
		private CustomerNoteDetails _customerNoteDetails;

		public DataHolder() {
		}
		
		public DataHolder(CustomerNoteDetailsActivity.DataHolder dataHolder) {
			super(dataHolder);
			// Runs the details through SerializationUtils.cloneViaParcel instead of sharing the
			// same reference with the source holder.
			_customerNoteDetails = SerializationUtils.cloneViaParcel(dataHolder._customerNoteDetails);
		}
		
		public DataHolder(ParcelReader in) {
			super(in);
			// Order mirrors writeToParcel: base state, then the details.
			_customerNoteDetails = in.readMibetroParcelable();
		}
		
		@Override
		public void writeToParcel(ParcelWriter out) {
			super.writeToParcel(out);
			out.writeMibetroParcelable(_customerNoteDetails);
		}
		
		public CustomerNoteDetails getCustomerNoteDetails() {
			return _customerNoteDetails;
		}		
	}
	
	/**
	 * Immutable after construction; built either from a server response or from a parcel whose
	 * field order is int, int, long, string, long, string, string.
	 */
	public static class CustomerNoteDetails implements MibetroParcelable {
		
		private int _serverId;
		private int _customerNoteTypeId;
		private long _lastEditDateTime;
		private String _lastEditorName;
		private long _creationDateTime;
		private String _creatorName;
		private String _text;

		public CustomerNoteDetails(XmlResponseElement response) {
			_serverId = response.getIntAttribute("id");
			_customerNoteTypeId = response.getIntAttribute("xcnt");
			// Missing duEdited gives 0, which onFillUI uses to hide the edit date; duCreated is
			// read with no default.
			_lastEditDateTime = response.getUtcDateAttribute("duEdited", 0);
			_lastEditorName = response.getAttributeValue("editedBy");
			_creationDateTime = response.getUtcDateAttribute("duCreated");
			_creatorName = response.getAttributeValue("createdBy");
			_text = response.getAttributeValue("n");			
		}
		
		/**
		 * Field order must match writeToParcel exactly or every value after the mismatch is
		 * misread.
		 */
		private CustomerNoteDetails(ParcelReader in) {
			_serverId = in.readInt();
			_customerNoteTypeId = in.readInt();
			_lastEditDateTime = in.readLong();
			_lastEditorName = in.readString();
			_creationDateTime = in.readLong();
			_creatorName = in.readString();
			_text = in.readString();
		}

		@Override
		public void writeToParcel(ParcelWriter out) {
			out.writeInt(_serverId);
			out.writeInt(_customerNoteTypeId);
			out.writeLong(_lastEditDateTime);
			out.writeString(_lastEditorName);
			out.writeLong(_creationDateTime);
			out.writeString(_creatorName);
			out.writeString(_text);
		}

		public int getServerId() {
			return _serverId;
		}

		public int getCustomerNoteTypeId() {
			return _customerNoteTypeId;
		}

		public long getLastEditDateTime() {
			return _lastEditDateTime;
		}

		public String getLastEditorName() {
			return _lastEditorName;
		}

		public long getCreationDateTime() {
			return _creationDateTime;
		}

		public String getCreatorName() {
			return _creatorName;
		}

		public String getText() {
			return _text;
		}	
		
		/**
		 * Keeps only id, type and text; the dates and the editor and creator names are not passed
		 * to the edit screen.
		 */
		public CustomerNoteEditActivity.CustomerNoteEditDetails toCustomerNoteEditDetails() {
			return new CustomerNoteEditActivity.CustomerNoteEditDetails(_serverId, _customerNoteTypeId, _text);
		}
		
	}	
}

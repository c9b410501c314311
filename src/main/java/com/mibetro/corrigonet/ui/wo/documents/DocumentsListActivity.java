/*
 * Lists the documents attached to one parent record, identified by an actor type and a server id,
 * and fetches them online as a single list sorted newest first. Callers start the activity with an
 * intent from createBaseIntent or show. init reads those extras into fields, and createDataSource
 * reads the same extras again to build DataSource, whose createMessage picks the request. Tapping
 * a row opens an action list with view in browser and, when allowed, a confirm dialog whose OK
 * runs DeleteAttachmentAction in a background task and then reloads the list. The optional
 * AttachPictureUiHelper decides whether delete and add are offered, supplies the add menu item and
 * header notification, and receives activity results.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.VerticalCheckboxLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.messages.upload.WODocumentType;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** List of documents attached */
public class DocumentsListActivity extends
		BaseListActivity<Document,DocumentsListActivity.DataSource,SimpleOnlineListDataHolder<Document>>
		implements AttachPictureAwareUiContext {
	/**
	 * Intent extra key for the helper. saveDataState and restoreDataState use their own literal
	 * key for the bundle, not this one.
	 */
	public static final String INTENT_ATTACH_HELPER = "attachPictureUIHelper";
	protected static final String INTENT_SERVER_ID = "serverId";
	protected static final String INTENT_ACTOR_TYPE = "actorType";
	
	
	/**
	 * Set only in onCreateOptionsMenu when the helper is non-null. onPrepareOptionsMenu
	 * dereferences it under the same condition.
	 */
	private MenuItem	_attachPictureMenuItem;
	private AttachPictureUiHelper _attachPictureUiHelper;
	private ActorType _actorType;
	/**
	 * Defaults to 0 when the intent has no server id extra.
	 */
	private int _serverId;  

	public DocumentsListActivity() {
	}

	public DocumentsListActivity(int layoutId) {
		super(layoutId);
	}
	
	/**
	 * Fills only the extras and sets no component class. show adds the target class, so a caller
	 * that uses this intent directly must set one itself.
	 */
	public static Intent createBaseIntent(ActorType actorType, int serverId, AttachPictureUiHelper attachPictureUiHelper) {
		Intent intent = new Intent();
		intent.putExtra(INTENT_SERVER_ID, serverId);
		intent.putExtra(INTENT_ACTOR_TYPE, actorType); 
		IntentHelper.putExtra(intent,INTENT_ATTACH_HELPER, attachPictureUiHelper);
		return intent;
    }
	
	public static void show(final MibetroUiContext uiContext, ActorType actorType, int serverId, AttachPictureUiHelper attachPictureUiHelper) {
		Intent intent = createBaseIntent(actorType, serverId, attachPictureUiHelper);
		intent.setClass(uiContext.getWrappedContext(), DocumentsListActivity.class);
		uiContext.startActivity(intent);
	}
	
	@Override
	public void init(Intent intent) {
		super.init(intent);
		// May be null when no helper was passed. Every use in this class checks for null, or is
		// reachable only after such a check.
		_attachPictureUiHelper = IntentHelper.getParcelableExtra(intent, INTENT_ATTACH_HELPER);
		_serverId = intent.getIntExtra(INTENT_SERVER_ID, 0);
		_actorType	= ((ActorType) intent.getSerializableExtra(INTENT_ACTOR_TYPE));
	}
	
	@Override
	public void saveDataState(BundleWriter out) {
		super.saveDataState(out);
		// Only the helper goes into the saved state. _serverId and _actorType are read from the
		// intent extras in init.
		out.putMibetroParcelable("attachPictureUiHelper",_attachPictureUiHelper);
	}

	@Override
	public void restoreDataState(BundleReader in) {
		super.restoreDataState(in);
		_attachPictureUiHelper = in.getMibetroParcelable("attachPictureUiHelper");
	}

	/**
	 * Sends the delete request online inside a SAVE background task, lets the helper update local
	 * data, and then reloads the list. The helper is used without a null check. In this file the
	 * action is created only by ConfirmDeleteAttachmentAction, which onClick offers only when the
	 * helper is non-null.
	 */
	public static class DeleteAttachmentAction extends SimpleActivityAction<DocumentsListActivity> {
		private final int _serverId;
		private final ActorType _actorType;
		private final Document _document;
		public DeleteAttachmentAction(int serverId, ActorType ActorType, Document document) {
			_serverId = serverId;
			_actorType	= ActorType;
			_document = document;
		}
		/**
		 * Reads the fields in exactly the order writeToParcel writes them (server id, actor type,
		 * document), so both must change together.
		 */
		public DeleteAttachmentAction(ParcelReader reader) {
			super(reader);
			_serverId = reader.readInt();
			_actorType = (ActorType) reader.readSerializable();
			_document = reader.readMibetroParcelable();
		}
		
		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeInt(_serverId);
			writer.writeSerializable(_actorType);
			writer.writeMibetroParcelable(_document);
		}
		
		@Override
		public void onAction(final DocumentsListActivity activity) {
			activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
				@Override
				public void makeBackgroundJobImpl() throws Exception {
					LegacyDeleteAttachmentMessage deleteAttachmentMessage =
						new LegacyDeleteAttachmentMessage(_serverId, _actorType, _document.getServerId()); 
					// Runs sequentially in the background job. If sending throws, the helper is
					// never told about the deletion.
					getContext().getMessageManager().sendMessageOnline(deleteAttachmentMessage);
					activity._attachPictureUiHelper.onDeleteAttachment(getContext(), _serverId, deleteAttachmentMessage);
				}

				@Override
				public void handleResult(MibetroUiContext uiContext) {
					// Reloading drops the deleted document from the list. It also recounts the
					// records that onFillUI and onClick base their decisions on.
					uiContext.loadDataAndUpdateUI();
				}
			});
		}
	}
	
	/**
	 * Deletes nothing itself. It shows an OK/Cancel dialog, and only OK runs a
	 * DeleteAttachmentAction built from the same server id, actor type and document.
	 */
	public static class ConfirmDeleteAttachmentAction extends SimpleActivityAction<DocumentsListActivity> {
		private final int _serverId;
		private final ActorType _actorType;
		private final Document _document;
		public ConfirmDeleteAttachmentAction(int serverId, ActorType actorType, Document document) {
			_serverId = serverId;
			_actorType	= actorType;
			_document = document;
		}
		/**
		 * Field order must match writeToParcel below.
		 */
		public ConfirmDeleteAttachmentAction(ParcelReader reader){
			super(reader);
			_serverId = reader.readInt();
			_actorType = (ActorType) reader.readSerializable();
			_document = reader.readMibetroParcelable();
		}
		
		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeInt(_serverId);
			writer.writeSerializable(_actorType);
			writer.writeMibetroParcelable(_document);
		}
		
		@Override
		public void onAction(DocumentsListActivity activity) {
			OkDialog dlg = new OkCancelDialog<DocumentsListActivity>(
					R.string.delete_confirmation, R.string.attachment_confirm_string,
					new DeleteAttachmentAction(_serverId, _actorType,  _document));
			dlg.setOkName(R.string.menu_delete);
			activity.showDialog(dlg);

		}
	}

	/**
	 * Opens the document's remote URL in a browser through StartExternalActivityHelper. Nothing is
	 * downloaded by this class.
	 */
	public static class ViewAttachmentAction extends SimpleActivityAction<DocumentsListActivity> {
		private final Document _document;

		public ViewAttachmentAction(Document document) {
			_document = document;
		}

		public ViewAttachmentAction(ParcelReader reader){
			super(reader);
			_document = reader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeMibetroParcelable(_document);
		}
		
		@Override
		public void onAction(DocumentsListActivity activity) {
			StartExternalActivityHelper.showRemoteAttachmentInBrowser(activity, _document.getDocumentUrl());
		}
	}
	
	/**
	 * isCommonDocumentListSupported is passed as true, so DataSource.createMessage always picks
	 * DocumentsListMessage for data sources built here, including work orders.
	 */
	@Override
	public DataSource createDataSource(Intent intent) {
		int serverId = intent.getIntExtra(INTENT_SERVER_ID, 0);
		ActorType actorType	= ((ActorType) intent.getSerializableExtra(INTENT_ACTOR_TYPE));
		return new DataSource(serverId, actorType, true, isShowLinkTypeDocuments());
	}

	@Override
	public StaticTitleProvider getTitleProvider() {
		return StaticTitleProvider.fromResId(R.string.documents_act_name);
	}

	/**
	 * The header list is rebuilt on every fill and set even when empty, which removes a header
	 * left from an earlier fill. The notification header appears only when the helper exists, it
	 * has a required-attachment notification, and exactly one record is loaded. For example, with
	 * two documents or none, no header is shown.
	 */
	@Override
	public void onFillUI(SimpleOnlineListDataHolder<Document> dataHolder) {
		super.onFillUI(dataHolder);
		ArrayList<ListItemViewHelper> headers = new ArrayList<ListItemViewHelper>();
		if(_attachPictureUiHelper!=null) {
			if (_attachPictureUiHelper.getAtLeastOneAttachmentRequiredNotification() != null) {
				int count = dataHolder.getRecords().size();
				if (count == 1) { 
					headers.add(new NotificationsHeaderHelper());
				}
			}
		}
		setHeaderViews(headers);
	}
	
	@Override
	public void onClick(final Document document, int position) {
		ActionListDialogBuilder<DocumentsListActivity> dialogBuilder = new ActionListDialogBuilder<DocumentsListActivity>();
		dialogBuilder.add(R.string.menu_view_attachment, new ViewAttachmentAction(document));
		if (_attachPictureUiHelper != null) {
			int count = getDataHolder().getRecords().size();
			if (_attachPictureUiHelper.canDeleteAttachments(count)) {
				dialogBuilder.add(R.string.menu_delete, new ConfirmDeleteAttachmentAction(_serverId, _actorType, document));
			}
		}
		dialogBuilder.setAddDismissChoice(true);
		dialogBuilder.setTitle(R.string.choice_title);
		dialogBuilder.showDialogOrAction(this);
	}

	@Override
	public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
		return FieldFactory.getVerticalCheckboxLabelValueArrowLayout(parent);
	}
	
	@Override
	public void fillItemView(View itemView, Document item, int position) {
		VerticalCheckboxLabelValueIconLayout view = (VerticalCheckboxLabelValueIconLayout) itemView;
		view.setLabel(item.getDisplayableName());
		view.setLabelTextAppearance(R.style.TextAppearance_Default);
		view.setValue(getDocDescription(item));
		view.setValueTextAppearance(R.style.TextAppearance_Subhead_SecondaryLabel);
		view.setChevronIconDrawable(true);
	}
	
	/**
	 * Builds "type name, description", where the description is the formatted update date. When
	 * the author is non-empty, the date and author are first merged through the
	 * wo_doc_postedByAndDate string resource.
	 */
	private LS getDocDescription(Document doc) {
		LS desc = DateTools.formatDate(doc.getDateUpdated());
		if (!StringTools.isEmpty(doc.getAuthor())) {
			desc = LS.fromResId(R.string.wo_doc_postedByAndDate, desc, doc.getAuthor());
		}
		return LS.fromFormatString("{0}, {1}", doc.getDocumentTypeName(), desc);					
	}
	
	@Override
	public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
		super.onCreateOptionsMenu(menuBuilder);
		if (_attachPictureUiHelper != null) {
			_attachPictureMenuItem = _attachPictureUiHelper.addSubMenu(menuBuilder, R.drawable.ic_menu_add, true);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(SimpleOnlineListDataHolder<Document> dataHolder) {
		super.onPrepareOptionsMenu(dataHolder);
		if (_attachPictureUiHelper != null) {
			// The add item is shown only when the helper allows adding and the device reports a
			// camera.
			_attachPictureMenuItem.setVisible(_attachPictureUiHelper.canAddAttachments() && AttachPictureUiHelper.hasCamera(this));
		}
	}

	@Override
	public void onActivityResultImpl(int requestCode, int resultCode, Intent data) {
		super.onActivityResultImpl(requestCode, resultCode, data);
		if (_attachPictureUiHelper != null) {
			// Every result is forwarded to the helper after the base class has handled it.
			_attachPictureUiHelper.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Loads the whole document list with one message, because pagination is off. After the
	 * response it can drop LINK documents and then sorts by update date, newest first.
	 */
	public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<Document, SimpleOnlineListMessage<Document>> { 
		private final int _serverId;
		private final ActorType _actorType;
		private final boolean _isCommonDocumentListSupported;
		private final boolean _showLinkTypeDocuments;
		
		/**
		 * Keeps LINK-type documents by default.
		 */
		public DataSource(int serverId, ActorType actorType, boolean isCommonDocumentListSupported) {
		    this(serverId, actorType, isCommonDocumentListSupported, true);
		}
		
		public DataSource(int serverId, ActorType actorType, boolean isCommonDocumentListSupported, boolean showLinkTypeDocuments) {
			_serverId = serverId;
			_actorType	= actorType;
			_isCommonDocumentListSupported = isCommonDocumentListSupported;
			_showLinkTypeDocuments = showLinkTypeDocuments;
        }
        
		/**
		 * Reads the fields in the same order writeToParcelBeforeFilter writes them (bool, int,
		 * actor type, bool). Any change to one must be mirrored in the other.
		 */
		private DataSource(ParcelReader reader) {
			super(reader);
			_isCommonDocumentListSupported = reader.readBool();
			_serverId = reader.readInt();
			_actorType	= (ActorType) reader.readSerializable(); 
			_showLinkTypeDocuments = reader.readBool();
		}

		@Override
		public void writeToParcelBeforeFilter(ParcelWriter writer) {
			super.writeToParcelBeforeFilter(writer);
			writer.writeBool(_isCommonDocumentListSupported);
			writer.writeInt(_serverId);
			writer.writeSerializable(_actorType);
			writer.writeBool(_showLinkTypeDocuments);
		}

		@Override
		public boolean isPaginationSupported() {
			return false;
		}

		@Override
		public SimpleOnlineListMessage<Document> createMessage() {
			// The work-order-specific message is used only for work orders when the common list is
			// unsupported. Every other case sends DocumentsListMessage with the actor type.
			if (ActorType.WORK_ORDER == _actorType && !_isCommonDocumentListSupported) {
				return new WoDocumentsListMessage(_serverId);
			} else {
			return new DocumentsListMessage(_serverId, _actorType);
			}
		}

		@Override
		public void onHandleResponse(
				SimpleOnlineListDataHolder<Document> dataHolder,
				SimpleOnlineListDataHolder<Document> nonFilteredDataHolder,
				BaseContext baseContext,
				SimpleOnlineListMessage<Document> message) {
			super.onHandleResponse(dataHolder, nonFilteredDataHolder, baseContext, message);

			// Filtering runs after super has stored the response, so it removes LINK documents
			// from dataHolder's records. nonFilteredDataHolder is left untouched.
			if (!_showLinkTypeDocuments) {
				List<Document> filteredDocuments = dataHolder.getRecords().stream()
						.filter(doc -> doc.getDocumentType() != WODocumentType.LINK)
						.collect(Collectors.toList());
				dataHolder.setRecords(filteredDocuments);
			}

			// Newest first. Long.signum turns the long difference into -1, 0 or 1 for the int
			// result. For example, lhs 100 and rhs 200 gives 1, so lhs sorts after rhs.
			Collections.sort(dataHolder.getRecords(), new Comparator<Document>() {
				public int compare(Document lhs, Document rhs) {
					// in reversed order
					return Long.signum(rhs.getDateUpdated() - lhs.getDateUpdated());
				}
			});
		}
	}
	
	/**
	 * A non-static inner class, so it can read the activity's helper. onFillUI adds it only when
	 * the helper and its notification are non-null.
	 */
	public class NotificationsHeaderHelper extends ListItemViewHelper {

		@Override
		public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
			return inflater.inflate(R.layout.wo_procedure_steps_notifications, parent, false);
		}

		@Override
		public void fillItemView(View itemView) {
			NotificationListView notificationsView = (NotificationListView)itemView;
			notificationsView.setInstructionNotifications(_attachPictureUiHelper.getAtLeastOneAttachmentRequiredNotification());
		}
	}

	public AttachPictureUiHelper getAttachPictureUiHelper(){  return _attachPictureUiHelper;	}

	/**
	 * Returns true here, so LINK documents are kept unless a subclass overrides this.
	 */
	public boolean isShowLinkTypeDocuments() {
		return true;
	}
	
}

/*
 * Shows the notes of one customer as a list fetched from the server and lets the user view, add,
 * edit or delete them. show puts the customer id in the intent, init reads it back, and
 * createDataSource hands it to DataSource, which builds a CustomerNoteListMessage carrying it as
 * the "lid" attribute. The reply is parsed into CustomerNoteListItem objects. Tapping a note
 * offers action objects that each hold the tapped item and can be written to and rebuilt from a
 * parcel. Edit, delete and add appear only when the session allows editing customer notes. Delete
 * first asks for confirmation, then sends a DeleteCustomerNoteMessage and reloads the list.
 */
package com.mibetro.corrigonet.ui.customer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.enterprise.R;

public class CustomerNoteListActivity extends BaseListActivity<CustomerNoteListActivity.CustomerNoteListItem, CustomerNoteListActivity.DataSource, SimpleOnlineListDataHolder<CustomerNoteListActivity.CustomerNoteListItem>> {
    private static final String INTENT_CUSTOMER_ID = "customerId";

    /**
     * Read from the intent in init. Both createDataSource and the add action in the options menu
     * use it, so it has to be set before either of them runs.
     */
    private int _customerId;

    public static void show(final BaseActivity activity, final int customerId) {
        Intent intent = new Intent(activity, CustomerNoteListActivity.class);
        intent.putExtra(INTENT_CUSTOMER_ID, customerId);
        activity.startActivity(intent);
    }

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        // A missing extra yields 0, and that 0 is then sent as the customer id of the list
        // request.
        _customerId = intent.getIntExtra(INTENT_CUSTOMER_ID, 0);
    }

    @Override
    public DataSource createDataSource(final Intent intent) {
        // The id is copied into the data source, so the data source keeps its own value when it is
        // parceled, apart from the activity field.
        return new DataSource(_customerId);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.customer_notes);
    }

    /**
     * View is added for every note; Edit and Delete are added only when the session permits
     * editing notes, and a dismiss choice is added after them. Delete goes through
     * ConfirmDeleteCustomerNoteAction, so nothing is sent before the user confirms in a dialog.
     */
    @Override
    public void onClick(final CustomerNoteListItem item, final int position) {
        final ActionListDialogBuilder actionListDialogBuilder = new ActionListDialogBuilder();
        actionListDialogBuilder.add(R.string.view, new ViewCustomerNoteAction(item));

        if (getMibetroContext().getSession().canEditCustomerNotes()) {
            actionListDialogBuilder.add(R.string.edit, new EditCustomerNoteAction(item));
            actionListDialogBuilder.add(R.string.delete, new ConfirmDeleteCustomerNoteAction(item));
        }

        actionListDialogBuilder.setAddDismissChoice(true);
        actionListDialogBuilder.setTitle(R.string.choose_action);
        actionListDialogBuilder.showDialogOrAction(this);
    }

    public View createItemView(final LayoutInflaterWrapper layoutInflater, final ViewGroup parent, final int viewType) {
        return layoutInflater.inflate(R.layout.customer_note_list_item, parent, false);
    }

    public void fillItemView(final View view, final CustomerNoteListItem item, final int position) {
        final TextView customerNoteTextView = (TextView) view.findViewById(R.id.customer_note_list_item_text);
        // Only the note text is shown; the server id stays in the item for the view, edit and
        // delete actions.
        customerNoteTextView.setText(item.getText());
    }

    /**
     * One note row: the server id that the view, edit and delete actions use, and the text that
     * the row displays.
     */
    public static class CustomerNoteListItem implements OnlineListDataObject {
        private int _serverId;
        private String _text;

        public CustomerNoteListItem() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them, the int id first and then the
         * text; changing one side alone breaks restoring the item.
         */
        private CustomerNoteListItem(final ParcelReader in) {
            _serverId = in.readInt();
            _text = in.readString();
        }

        public void writeToParcel(final ParcelWriter out) {
            out.writeInt(_serverId);
            out.writeString(_text);
        }

        /**
         * Fills the item from one reply element: the "id" attribute becomes the server id and "n"
         * becomes the text.
         */
        public void parseFromXml(final Session session, final XmlResponseElement node) {
            _serverId = node.getIntAttribute("id");
            _text = node.getAttributeValue("n");
        }

        public int getServerId() {
            return _serverId;
        }

        public String getText() {
            return _text;
        }
    }

    /**
     * Loads the note list for one customer; the customer id is the only state this class adds to
     * its base class.
     */
    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<CustomerNoteListItem, CustomerNoteListMessage> {
        private final int _customerId;

        public DataSource(final int customerId) {
            _customerId = customerId;
        }

        /**
         * Reads the base state first and then the customer id, which matches the order used in
         * writeToParcelBeforeFilter.
         */
        public DataSource(final ParcelReader in) {
            super(in);
            _customerId = in.readInt();
        }

        public void writeToParcelBeforeFilter(ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeInt(_customerId);
        }

        @Override
        public CustomerNoteListMessage createMessage() {
            // A new message is built on each call, always with the stored customer id.
            return new CustomerNoteListMessage(_customerId);
        }
    }

    public static class CustomerNoteListMessage extends SimpleOnlineListMessage<CustomerNoteListItem> {
        private final int _customerId;

        public CustomerNoteListMessage(final int customerId) {
            // Passes the tag "cnlst", the item class and "cn" to the base list message.
            super("cnlst", CustomerNoteListItem.class, "cn");
            _customerId = customerId;
        }

        public void fillRequest(final XmlRequest xmlRequest) throws MissingLocalObjectException {
            // Base attributes are written first, then the customer id is added as "lid".
            super.fillRequest(xmlRequest);
            xmlRequest.attribute("lid", _customerId);
        }
    }

    /**
     * Request under the "cnedit" tag that deletes one note, named by its server id.
     */
    public static class DeleteCustomerNoteMessage extends BaseSingleMessage {
        private final CustomerNoteListItem _customerNoteListItem;

        public DeleteCustomerNoteMessage(final CustomerNoteListItem customerNoteListItem) {
            _customerNoteListItem = customerNoteListItem;
        }

        public String getTagName() {
            return "cnedit";
        }

        /**
         * Only the server id is taken from the item, as "id"; "rs" is set to "d". The note text is
         * not sent.
         */
        public void fillRequest(final XmlRequest request) throws MissingLocalObjectException {
            request.attribute("id", _customerNoteListItem.getServerId());
            request.attribute("rs", "d");
        }
    }

    /**
     * Like the other actions here, it writes base state and then the item, and reads them back in
     * the same order in the ParcelReader constructor.
     */
    public static class DeleteCustomerNoteAction extends SimpleActivityAction<CustomerNoteListActivity> {
        private final CustomerNoteListItem _customerNoteListItem;

        public DeleteCustomerNoteAction(final CustomerNoteListItem customerNoteListItem) {
            _customerNoteListItem = customerNoteListItem;
        }

        public DeleteCustomerNoteAction(final ParcelReader in) {
            super(in);
            _customerNoteListItem = in.readMibetroParcelable();
        }

        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_customerNoteListItem);
        }

        @Override
        public void onAction(final CustomerNoteListActivity activity) {
            // The delete message is sent online in the task's background job. handleResult then
            // reloads the data and refreshes the UI, so the removed note leaves the list.
            activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                public void makeBackgroundJobImpl() throws Exception {
                    final DeleteCustomerNoteMessage deleteCustomerNoteMessage = new DeleteCustomerNoteMessage(_customerNoteListItem);
                    getContext().getMessageManager().sendMessageOnline(deleteCustomerNoteMessage);
                }

                public void handleResult(final MibetroUiContext context) {
                    context.loadDataAndUpdateUI();
                }
            });
        }
    }

    public static class ConfirmDeleteCustomerNoteAction extends SimpleActivityAction<CustomerNoteListActivity> {
        private final CustomerNoteListItem _customerNoteListItem;

        public ConfirmDeleteCustomerNoteAction(final CustomerNoteListItem customerNoteListItem) {
            _customerNoteListItem = customerNoteListItem;
        }

        public ConfirmDeleteCustomerNoteAction(final ParcelReader in) {
            super(in);
            _customerNoteListItem = in.readMibetroParcelable();
        }

        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_customerNoteListItem);
        }

        @Override
        public void onAction(final CustomerNoteListActivity activity) {
            // The OK action of the dialog is a new DeleteCustomerNoteAction for the same item, so
            // deletion runs only on OK. The OK button is relabelled Delete.
            final OkDialog dialog = new OkCancelDialog<>(2131820848, R.string.confirm_delete_customer_note, new DeleteCustomerNoteAction(_customerNoteListItem));
            dialog.setOkName(R.string.delete);
            activity.showDialog(dialog);
        }
    }

    public static class EditCustomerNoteAction extends SimpleActivityAction<CustomerNoteListActivity> {
        private final CustomerNoteListItem _customerNoteListItem;

        public EditCustomerNoteAction(final CustomerNoteListItem customerNoteListItem) {
            _customerNoteListItem = customerNoteListItem;
        }

        public EditCustomerNoteAction(final ParcelReader in) {
            super(in);
            _customerNoteListItem = in.readMibetroParcelable();
        }

        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_customerNoteListItem);
        }

        @Override
        public void onAction(final CustomerNoteListActivity activity) {
            // The list item holds only the id and the text, so a LOAD task first fetches the full
            // details with a CustomerNoteDetailsMessage for the server id. The result is converted
            // to edit details and opened in CustomerNoteEditActivity.
            activity.executeTask(new MibetroAsyncTask<CustomerNoteListActivity, CustomerNoteDetailsActivity.CustomerNoteDetails>(AsyncTaskKind.LOAD) {
                public CustomerNoteDetailsActivity.CustomerNoteDetails makeBackgroundJob() throws Exception {
                    CustomerNoteDetailsActivity.CustomerNoteDetailsMessage message = new CustomerNoteDetailsActivity.CustomerNoteDetailsMessage(_customerNoteListItem.getServerId());
                    getContext().getMessageManager().sendMessageOnline(message);
                    // The details are read from the message after sendMessageOnline returns, so
                    // the send has to fill them in first.
                    return message.getCustomerNoteDetails();
                }

                public void handleResult(final CustomerNoteDetailsActivity.CustomerNoteDetails customerNoteDetails, final CustomerNoteListActivity customerNoteListActivity) {
                    CustomerNoteEditActivity.showEdit(customerNoteListActivity, customerNoteDetails.toCustomerNoteEditDetails());
                }
            });
        }
    }

    public static class ViewCustomerNoteAction extends SimpleActivityAction<CustomerNoteListActivity> {
        private final CustomerNoteListItem _customerNoteListItem;

        public ViewCustomerNoteAction(final CustomerNoteListItem customerNoteListItem) {
            _customerNoteListItem = customerNoteListItem;
        }

        public ViewCustomerNoteAction(final ParcelReader in) {
            super(in);
            _customerNoteListItem = in.readMibetroParcelable();
        }

        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_customerNoteListItem);
        }

        @Override
        public void onAction(final CustomerNoteListActivity customerNoteListActivity) {
            // Only the server id is passed on, not the text the item already holds.
            CustomerNoteDetailsActivity.show(customerNoteListActivity, _customerNoteListItem.getServerId());
        }
    }

    /**
     * The add button appears only when the session permits editing notes, which is the same check
     * onClick makes.
     */
    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        if (getMibetroContext().getSession().canEditCustomerNotes()) {
            menuBuilder.addToActionBar(R.string.add, R.drawable.ic_menu_add, new ActivityAction<BaseActivity>() {
                @Override
                public void onAction(BaseActivity baseActivity) {
                    // Uses the enclosing activity and its _customerId rather than the baseActivity
                    // argument, so the add screen gets the id of the customer being listed.
                    CustomerNoteEditActivity.showAdd(CustomerNoteListActivity.this, _customerId);
                }
            });
        }
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }
}

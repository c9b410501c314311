/*
 * Shows one customer's details, with the name line, number, notes entry, contacts and filled
 * custom fields, and offers menu actions to view the customer's work-order history or start
 * creating a work order for the customer. The static show helpers put the customer id and context
 * flags into an intent, and init reads them back before the nested DataSource is built. The
 * DataSource loads the customer by sending a CustomerDetailsMessage online and stores the result
 * in a DataHolder. onFillUI then rebuilds every section from that holder, and onPrepareOptionsMenu
 * switches menu items on from the flags and the session's permissions.
 */
package com.mibetro.corrigonet.ui.customer;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.CreateWoWizard;
import com.mibetro.corrigonet.newwo.NewWoConfig;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.contact.ContactPersonShortInfo;
import com.mibetro.corrigonet.newwo.steps.BaseTypeStep;
import com.mibetro.corrigonet.newwo.steps.CreateWoCustomerLocationStep;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.customfields.CfTools;
import com.mibetro.corrigonet.ui.customfields.UrlConfirmationDialog;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckHelper;
import com.mibetro.corrigonet.ui.wo.WOListBySearchContextActivity;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;
import com.mibetro.corrigonet.wo.Customer;
import com.mibetro.corrigonet.wo.CustomerCustomField;
import com.mibetro.corrigonet.wo.HistoricalWOListMessage;
import com.mibetro.corrigonet.wo.WOContact;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomerDetailsActivity extends ActivityWithDataSource<CustomerDetailsActivity.DataSource, CustomerDetailsActivity.DataHolder> {
    /**
     * Entry point for screens outside a work order, so the create-work-order menu item can still
     * appear when permissions allow.
     */
    public static void showOutsideWoContext(final MibetroUiContext context, final int customerId, final boolean isHistoryView) {
        show(context, customerId, isHistoryView, false);
    }

    /**
     * Entry point used from a work order's details: the context flag is stored as true, which
     * hides the create-work-order action in onPrepareOptionsMenu.
     */
    public static void showInWoContext(final MibetroUiContext context, final int customerId, final boolean isHistoricalView) {
        show(context, customerId, isHistoricalView, true);
    }

    /**
     * Both public entry points funnel here; the extras written here must use the same keys that
     * init reads back.
     */
    private static void show(final MibetroUiContext context, final int customerId, final boolean isHistoryView, final boolean isWoContext) {
        final Intent intent = context.createIntent(CustomerDetailsActivity.class);
        intent.putExtra(INTENT_CUSTOMER_ID, customerId);
        intent.putExtra(INTENT_IS_WO_CONTEXT, isWoContext);

        // The historical flag goes through IntentHelper so init can read it with the matching
        // getter.
        IntentHelper.putHistoricalView(intent, isHistoryView);

        context.startActivity(intent);
    }

    /**
     * Intent extra keys shared by show and init; renaming one side alone would make init fall back
     * to its defaults.
     */
    private static final String INTENT_CUSTOMER_ID = "customerId";
    //If it's true activity doesn't provide any actions with wo because it is treated as being in wo context. Required for customer details activity from the WO Details context.
    private static final String INTENT_IS_WO_CONTEXT = "isWoContext";

    /**
     * Read once in init; it is passed to the history menu item when the menu is built and it hides
     * the create-work-order item.
     */
    private boolean _isWoContext;
    /**
     * When true, both menu items are hidden regardless of session permissions.
     */
    private boolean _isHistoricalView;
    private LinearListView _customFieldsContainerLayout;

    private MenuItem _viewHistoryMenuItem;
    private MenuItem _createWoMenuItem;
    /**
     * Defaults to 0 when the intent lacks the extra; every click handler and the DataSource use
     * this id.
     */
    private int _customerId;

    private Button _allContactsBtn;
    private LinearListView _contactsContainerLayout;

    private HorizontalLabelValueIconLayout _dbaField;
    private HorizontalLabelValueIconLayout _customerNumber;
    private HorizontalLabelValueIconLayout _customerNotes;

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        // Missing extras give false for both flags and 0 for the id, the same as an ordinary,
        // non-historical view outside a work order.
        _isWoContext = intent.getBooleanExtra(INTENT_IS_WO_CONTEXT, false);
        _isHistoricalView = IntentHelper.getHistoricalView(intent);
        _customerId = intent.getIntExtra(INTENT_CUSTOMER_ID, 0);
    }

    /**
     * Runs after init, so _customerId is already read from the intent when it is passed to the
     * DataSource.
     */
    @Override
    public DataSource createDataSource(final Intent intent) {
        return new DataSource(_customerId);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822396);
    }

    @Override
    public void createUI() {
        // Views start hidden here and are shown by onFillUI only once data has loaded, so an empty
        // screen doesn't show blank labels.
        setContentView(R.layout.wo_customer);
        _contactsContainerLayout = (LinearListView) findViewById(R.id.wo_customer_contacts_container_view);
        _customFieldsContainerLayout = (LinearListView) findViewById(R.id.wo_customer_custom_fields_container_view);
        _dbaField = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_customer_dba);
        _dbaField.setLabel(2131821919);
        _dbaField.setLabelAndBigValueWeights();
        _dbaField.setVisibility(View.GONE);
        _customerNumber = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_customer_number);
        _customerNumber.setLabel(2131821922);
        _customerNumber.setLabelAndBigValueWeights();
        _customerNumber.setVisibility(View.GONE);
        _customerNotes = (HorizontalLabelValueIconLayout) findViewById(R.id.wo_customer_notes);
        _customerNotes.setLabel(2131821921);
        _customerNotes.setLabelAndBigValueWeights();
        _customerNotes.setVisibility(View.GONE);

        _allContactsBtn = (Button) findViewById(R.id.all_contacts_btn);
    }

    @Override
    public void onFillUI(final DataHolder dataHolder) {
        super.onFillUI(dataHolder);
        // The customer is assumed present here, since the holder is filled from the server
        // response before this is called.
        final Customer customer = dataHolder.getCustomer();
        _dbaField.setValue(customer.getDba());
        _dbaField.setVisibility(View.VISIBLE);
        _customerNumber.setValue(customer.getNumber());
        // The number row is shown only for a non-empty number; the name row above is always shown
        // once data exists.
        _customerNumber.setVisibility(StringTools.isEmpty(customer.getNumber()) ? View.GONE : View.VISIBLE);

        final Session session = getMibetroContext().getSession();
        final int notesCount = customer.getNotesCount();
        // The notes row appears if there are notes to read or the user may add one; with 0 notes
        // and no edit permission it keeps the hidden state set in createUI.
        if (notesCount > 0 || session.canEditCustomerNotes()) {
            final String formattedNotesCount;
            // For example, 3 notes give the formatted string resource filled with the localized
            // "3"; with 0 notes the value is left empty.
            if (notesCount > 0) {
                formattedNotesCount = getMibetroContext().getStringFromResId(2131821924,
                        LS.formatInteger(notesCount));
            } else {
                formattedNotesCount = "";
            }
            _customerNotes.setValue(formattedNotesCount);
            // With existing notes the row opens the note list, even for users who cannot edit
            // notes.
            if (notesCount > 0) {
                _customerNotes.setOnClickListenerAndArrow(new SafeClickListener() {
                    @Override
                    public void handle() {
                        CustomerNoteListActivity.show(CustomerDetailsActivity.this, _customerId);
                    }
                });
            } else {
                // Reached with 0 notes, so the row leads straight to adding the first note.
                if (session.canEditCustomerNotes()) {
                    _customerNotes.setOnClickListenerAndArrow(new SafeClickListener() {
                        @Override
                        public void handle() {
                            CustomerNoteEditActivity.showAdd(CustomerDetailsActivity.this, _customerId);
                        }
                    });
                } else {
                    _customerNotes.setOnClickListenerAndArrow(null);
                }

            }
            _customerNotes.setVisibility(View.VISIBLE);
        }

        // The all-contacts button is hidden when the workflow settings limit the screen to direct
        // contacts.
        _allContactsBtn.setVisibility(getMibetroContext().getWorkflowSettings().isShowOnlyDirectContacts() ? View
                .GONE : View.VISIBLE);
        _allContactsBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                CustomerContactsActivity.show(CustomerDetailsActivity.this, _customerId);
            }
        });

        // Contacts and custom fields are rebuilt from scratch on each fill, so refreshing the data
        // does not duplicate rows.
        fillContactViews(dataHolder);
        fillCustomFieldViews(dataHolder);
    }

    private void fillContactViews(final DataHolder dataHolder) {
        // Clearing first keeps a reload from appending to the rows of the previous fill.
        _contactsContainerLayout.removeAllViews();
        boolean isEmpty = true;
        for (final WOContact woContact : dataHolder.getCustomer().getContacts()) {
            isEmpty = false;
            final LinearListView woCustomerItemView = (LinearListView) LayoutInflaterWrapper.getInstance(_contactsContainerLayout).inflate(
                    R.layout.wo_customer_item, _contactsContainerLayout, false);
            fillCustomerContactItemView(this, woCustomerItemView, woContact);
            _contactsContainerLayout.addView(woCustomerItemView);
        }
        // The container is hidden when the customer has no contacts at all.
        _contactsContainerLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void fillCustomFieldViews(final DataHolder dataHolder) {
        _customFieldsContainerLayout.removeAllViews();

        final List<CustomerCustomField> customFields = dataHolder.getCustomer().getCustomFields();
        // Ascending by sort order; for example, orders 5, 1 and 3 are shown as 1, 3, 5, and equal
        // orders compare as 0.
        Collections.sort(customFields, new Comparator<CustomerCustomField>() {
            @Override
            public int compare(final CustomerCustomField field1, final CustomerCustomField field2) {
                return field1.getSortOrder() < field2.getSortOrder() ? -1 :
                        field1.getSortOrder() == field2.getSortOrder() ? 0 : 1;
            }
        });

        boolean isEmpty = true;
        for (final CustomerCustomField customField : customFields) {
            // Fields without a value are skipped and don't count toward making the section
            // visible.
            if (StringTools.isEmpty(customField.getValue())) {
                continue;
            }
            isEmpty = false;
            final HorizontalLabelValueIconLayout woCustomFieldItemView = FieldFactory.getHorizontalLabelValueArrowLayout(_customFieldsContainerLayout);

            // The metadata holder supplies the label, the styled value and the data type, using
            // the customer's currency context for formatting.
            final CustomFieldMetaDataHolder customFieldMetaData = new CustomFieldMetaDataHolder(customField,
                    dataHolder.getCustomer().getCurrencyContext());
            woCustomFieldItemView.setLabel(customFieldMetaData.getDisplayableName());
            woCustomFieldItemView.setValue(customFieldMetaData.getStyledDisplayableValue(CustomerDetailsActivity.this, customField.getValue(), true));
            // The listener and arrow are cleared first, so only URL fields get a click action.
            woCustomFieldItemView.setOnClickListenerAndArrow(null);
            // A URL field opens a confirmation dialog with the value turned into a URL by CfTools
            // rather than opening it directly.
            if (CustomFieldType.URL == customFieldMetaData.getDataType() && !StringTools.isEmpty(customField.getValue())) {
                woCustomFieldItemView.setOnClickListenerAndArrow(new SafeClickListener() {
                    @Override
                    public void handle() {
                        CustomerDetailsActivity.this.showDialog(new UrlConfirmationDialog(CfTools.getUrlFieldValue(customField.getValue())));
                    }
                });
            }

            _customFieldsContainerLayout.addView(woCustomFieldItemView);
        }
        // If every field was empty or there were none, the whole custom field section is hidden.
        _customFieldsContainerLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Public and static so other screens can fill the same item layout; the view must contain the
     * name, phone and email ids looked up here.
     */
    public static void fillCustomerContactItemView(final BaseActivity activity, final View woCustomerItemView,
                                                   final ContactPersonShortInfo contact) {
        ((HeaderView) woCustomerItemView.findViewById(R.id.wo_customer_item_name)).setText(contact.getDisplayableName());

        final HorizontalLabelValueIconLayout phoneView = (HorizontalLabelValueIconLayout) woCustomerItemView.findViewById(R.id.wo_customer_item_phone);
        phoneView.setLabel(2131821923);
        fillContactAddressField(activity, phoneView, contact.getPreferredPhone());

        final HorizontalLabelValueIconLayout emailView = (HorizontalLabelValueIconLayout) woCustomerItemView.findViewById(R.id.wo_customer_item_email);
        emailView.setLabel(2131821920);
        fillContactAddressField(activity, emailView, contact.getPreferredEmail());
    }

    /**
     * A null value hides the row, an empty string shows the not-available text without a click
     * action, and any other value becomes clickable through UIContactAtHelper. For example, null
     * hides the row and "" shows not-available text.
     */
    private static void fillContactAddressField(final BaseActivity activity, final HorizontalLabelValueIconLayout field, final String value) {
        field.setLabelAndBigValueWeights();
        // Hiding is never reversed here; fillContactViews inflates a fresh item view for each
        // contact, so a hidden row doesn't carry over.
        if (value == null) {
            field.setVisibility(View.GONE);
        } else if (StringTools.isEmpty(value)) {
            field.setValue(LS.N_A);
            field.setOnClickListenerAndArrow(null);
        } else {
            field.setValue(value);
            field.setOnClickListenerAndArrow(UIContactAtHelper.getContactAtClickListener(activity, value));
        }
    }

    /**
     * Items are created here and only made visible or hidden in onPrepareOptionsMenu, so the
     * stored references must be set before that runs.
     */
    @Override
    public void onCreateOptionsMenu(final MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The history action lists work orders searched by this customer id in the customer search
        // context.
        _viewHistoryMenuItem = menuBuilder.add(2131822207, R.drawable.ic_menu_wo_history, _isWoContext,
                new ActivityAction<BaseActivity>() {
                    @Override
                    public void onAction(final BaseActivity activity) {
                        WOListBySearchContextActivity.show(activity, _customerId, HistoricalWOListMessage.SearchContext.Customer, false);
                    }
                });

        // The action is typed to this activity so it can call the private startCreateWoWizard.
        _createWoMenuItem = menuBuilder.add(2131820922, R.drawable.ic_menu_create_wo, false, new ActivityAction<CustomerDetailsActivity>() {
            @Override
            public void onAction(final CustomerDetailsActivity activity) {
                activity.startCreateWoWizard();
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(final DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);

        // For example, a non-historical view with history permission shows the item; any
        // historical view hides it.
        _viewHistoryMenuItem.setVisible(!_isHistoricalView && getMibetroContext().getSession().canViewCustomerHistory());
        // Creating a work order also needs the screen to be outside a work-order context and the
        // create-and-edit permission.
        _createWoMenuItem.setVisible(!_isHistoricalView && !_isWoContext &&
                getMibetroContext().getSession().hasCreateAndEditWoPermission());
    }

    /**
     * The clock-in check runs before the action, starting with an unknown permission state.
     */
    private void startCreateWoWizard() {
        ClockInCheckHelper.doActionWithClockInCheck(this, new CreateWoFromCustomerAction(), PermissionState.UNKNOWN);
    }

    /**
     * Parcelable action run after the clock-in check passes; it has no state of its own beyond
     * what the base class writes.
     */
    public static class CreateWoFromCustomerAction extends ClockInCheckAction<CustomerDetailsActivity> {
        public CreateWoFromCustomerAction() {

        }

        /**
         * Restores the action from a parcel so it can survive while the clock-in check is in
         * progress.
         */
        public CreateWoFromCustomerAction(final ParcelReader reader) {
            super(reader);
        }

        /**
         * Builds new work-order data for the current user, seeded with the default request subtype
         * and the customer's name as a search pattern.
         */
        @Override
        public void onActionImpl(final CustomerDetailsActivity activity) {
            final StaticDataManager staticDataManager = activity.getMibetroContext().getStaticData();
            final WoDataHolder woDataHolder = new WoDataHolder(new NewWoConfig(activity.getClass()),
                    activity.getMibetroContext().getSession().getUserId());
            woDataHolder.setType(new BaseTypeStep.Type(staticDataManager.getDefaultRequestSubType()));
            // The customer is read from the loaded holder, so this action assumes the details
            // finished loading first.
            woDataHolder.setPredefinedCustomerSearchPattern(activity.getDataHolder().getCustomer().getDisplayableName());
            final CreateWoWizard.WizardResultHandler resultHandler = new CreateWoWizard.WizardResultHandler();
            // The result handler is set up with the new work-order data and no second argument
            // before the wizard step starts.
            resultHandler.init(woDataHolder, null);
            // Starting the customer-location step runs as a background job through the loading
            // context instead of on the UI thread.
            activity.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
                    return AbstractStep.startStep(loadingContext, CreateWoCustomerLocationStep.class,
                            CreateWoCustomerLocationStep.CreateWoResultHandler.class, woDataHolder, resultHandler);
                }
            });
        }

        /**
         * Always true, so starting this action always goes through the clock-in check.
         */
        @Override
        public boolean isClockInCheckRequired() {
            return true;
        }
    }

    /**
     * Holds the single loaded customer; it is copied, parcelled and filled by the DataSource.
     */
    public static class DataHolder extends AbstractDataHolder {
        public DataHolder() {
        }

        /**
         * The customer reference is taken from the clone that the base class helper returns for
         * the other holder.
         */
        public DataHolder(final DataHolder other) {
            super(other);
            _customer = AbstractDataHolder.getDataHolderClone(other)._customer;
        }

        /**
         * Reads in the same order writeToParcel writes: base state first, then the customer.
         */
        public DataHolder(final ParcelReader reader) {
            super(reader);
            _customer = (Customer) reader.readMibetroParcelable();
        }

        /**
         * Writing order must match the parcel constructor, or the customer would be read from the
         * wrong position.
         */
        @Override
        public void writeToParcel(final ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_customer);
        }

        public Customer getCustomer() {
            return _customer;
        }

        private Customer _customer;
    }

    /**
     * Loads customer details for one id; the id is kept in parcels so the source can be rebuilt
     * with its state.
     */
    public static class DataSource extends AbstractDataSource<DataHolder> {
        public DataSource(final int customerId) {
            // Asks the base class to persist its loaded state.
            super(PersistIsLoadedState.PersistState);
            _customerId = customerId;
        }

        /**
         * Reads the id after the base state, matching writeToParcel.
         */
        public DataSource(final ParcelReader reader) {
            super(reader);
            _customerId = reader.readInt();
        }

        /**
         * Each load sends a fresh request, whether or not forceRefresh is set, and replaces the
         * customer in a holder derived from the existing one.
         */
        @Override
        public DataHolder loadDataImpl(final DataHolder existingDataHolder, final boolean forceRefresh,
                                          final DataSourceLoadingContext loadingContext) throws Exception {
            final DataHolder result = createDataHolder(existingDataHolder);
            // The message is sent online, and the customer is read from it only after the response
            // has been handled.
            final CustomerDetailsMessage message = new CustomerDetailsMessage(_customerId);
            loadingContext.sendMessageOnline(message);
            result._customer = message.getCustomer();
            return result;
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public void writeToParcel(final ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_customerId);
        }

        /**
         * Final because a source always loads the same customer for its whole life.
         */
        private final int _customerId;
    }

    /**
     * Request and response for one customer's details, sent under its own tag with the customer id
     * as an attribute.
     */
    public static class CustomerDetailsMessage extends BaseSingleMessage {
        private final int _customerId;
        private Customer _customer;
        private boolean _downloadInstructions;

        public CustomerDetailsMessage(final int customerId) {
            _customerId = customerId;
        }

        /**
         * The id is always sent and custom fields are always requested; the extra attribute is
         * added only when the instructions flag is set.
         */
        @Override
        public void fillRequest(final XmlRequest request) throws MissingLocalObjectException {
            request.attribute("id", _customerId);
            if (_downloadInstructions) {
                request.attribute("csi", true);
            }
            // Requesting custom fields here is what gives fillCustomFieldViews its data.
            request.attribute("cf", true);
        }

        public Customer getCustomer() {
            return _customer;
        }

        /**
         * Runs the base handling first, then builds the customer from the response using the
         * current session.
         */
        @Override
        public void handleResponse(final XmlResponseElement response) throws MissingLocalObjectException {
            super.handleResponse(response);

            // Until a response has been handled, getCustomer returns null.
            _customer = new Customer(getContext().getSession(), response);
        }

        /**
         * Tag name under which this request is sent and its response is matched.
         */
        @Override
        public String getTagName() {
            return "cd";
        }
    }
}

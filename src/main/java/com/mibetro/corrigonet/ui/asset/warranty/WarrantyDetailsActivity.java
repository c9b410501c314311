/*
 * Shows one warranty's details and lets a user with edit rights change its contact and notes or
 * make it inactive. init reads the intent extras, and createDataSource then keys a DataSource on
 * the list item's server id. DataSource.loadDataImpl sends a WarrantyDetailsMessage online and
 * stores the parsed WarrantyDetails in a DataHolder, and onFillUI binds that holder to the rows
 * found in createUI. Edits come back through onOkResult, matched by request code: a background
 * task sends an update message and then reloads the data and refreshes the UI. MakeInactiveAction
 * sends a status update, plus a WODetailsMessage when a _woId was given, and then either navigates
 * back to the source activity or finishes.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.EditLongTextActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleBackTargetNavigation;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.mibetro.enterprise.R;

/**
 * The generic arguments tie this screen to the nested DataSource, which loads the warranty, and
 * DataHolder, which carries it into onFillUI and onPrepareOptionsMenu.
 */
public class WarrantyDetailsActivity extends ActivityWithDataSource<WarrantyDetailsActivity.DataSource,WarrantyDetailsActivity.DataHolder>{

    /**
     * Intent extra keys read in init. A caller must always supply the list item, because
     * getTitleProvider and createDataSource dereference it without a null check.
     */
    public static final String INTENT_CAN_EDIT_WARRANTIES = "canEditWarranties";
    public static final String INTENT_WARRANTY_LIST_ITEM = "warrantyListItem";
    public static final String INTENT_WARRANTIES_COUNT = "warrantiesCount";
    public static final String INTENT_SRC_ACTIVITY_CLASS = "srcActivityClass";

    /**
     * May be null, because it comes from getNullableWoId. MakeInactiveAction refreshes the
     * work-order details only when it is non-null.
     */
    private StorageId _woId;
    private WarrantyListItem _warrantyListItem;
    private boolean _canEditWarranties;
    /**
     * Defaults to 0 when the extra is absent. Only the value 1 makes MakeInactiveAction navigate
     * back to _srcActivityClass instead of finishing.
     */
    private int _warrantiesCount;
    /**
     * Target of the back navigation after the last warranty is made inactive. It is null if the
     * caller omitted the extra.
     */
    private Class<? extends BaseActivity> _srcActivityClass;

    private HorizontalLabelValueIconLayout _status;
    private HorizontalLabelValueIconLayout _contact;
    private HorizontalLabelValueIconLayout _warrantor;
    private HorizontalLabelValueIconLayout _contactAt;
    private HorizontalLabelValueIconLayout _dateStarts;
    private HorizontalLabelValueIconLayout _dateEnds;
    private HorizontalLabelValueIconLayout _laborDuration;
    private HorizontalLabelValueIconLayout _materialsDuration;
    private HorizontalLabelValueIconLayout _otherDuration;
    private HorizontalLabelValueIconLayout _additionalInfo;
    private HorizontalLabelValueIconLayout _notes;

    /**
     * Created in onCreateOptionsMenu and shown or hidden in onPrepareOptionsMenu, so the menu must
     * be created before it is prepared.
     */
    private MenuItem _makeInactiveMenuItem;

    public void init(Intent intent){
        super.init(intent);
        _woId = IntentHelper.getNullableWoId(intent);
        _warrantyListItem = IntentHelper.getParcelableExtra(intent, INTENT_WARRANTY_LIST_ITEM);
        // Edit rights default to false, so the edit handlers, the notes row for empty notes and
        // the menu item stay off unless the caller grants them.
        _canEditWarranties = intent.getBooleanExtra(INTENT_CAN_EDIT_WARRANTIES, false);
        _warrantiesCount = intent.getIntExtra(INTENT_WARRANTIES_COUNT,0);
        //noinspection unchecked
        _srcActivityClass = (Class<BaseActivity>) intent.getSerializableExtra(INTENT_SRC_ACTIVITY_CLASS);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        // The title comes from the passed list item, not from the loaded details, so it is
        // available before any loading finishes.
        return StaticTitleProvider.fromLS(_warrantyListItem.getDisplayableName());
    }

    @Override
    public void createUI() {
        // Only inflates the layout and looks up the rows; every value and visibility is set later
        // in onFillUI.
        setContentView(R.layout.warranty_details);
        _status = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_status);
        _dateStarts = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_date_starts);
        _dateEnds = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_date_ends);
        _warrantor = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_warrantor_organization);
        _contact = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_warrantor_contact);
        _contactAt = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_warrantor_contact_at);
        _laborDuration = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_labor_duration);
        _materialsDuration = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_materials_duration);
        _otherDuration = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_other_duration);
        _additionalInfo = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_additional_info);
        _notes = (HorizontalLabelValueIconLayout) findViewById(R.id.warranty_details_notes);
    }

    @Override
    public void onFillUI(DataHolder dataHolder) {
        super.onFillUI(dataHolder);

        // Assumes loading has succeeded; the holder from createEmptyDataHolder has a null
        // warranty.
        final WarrantyDetails warranty = dataHolder.getWarranty();

        // The status row is hidden on every fill, whatever the status value.
        _status.setVisibility(View.GONE);
        _status.setLabel(R.string.warranty_status);
        _status.setValue(warranty.getStatusName());

        _dateStarts.setLabel(R.string.warranty_date_starts);
        _dateStarts.setValue(getString(DateTools.formatDate(warranty.getDateStarts())));

        _dateEnds.setLabel(R.string.warranty_expiration);
        // The expiration text depends on the warranty status; see getFormattedEndDateValue.
        _dateEnds.setValue(getFormattedEndDateValue(dataHolder.getWarranty()));

        // The organization row appears only when the warrantor text is not empty.
        _warrantor.setVisibility(!StringTools.isEmpty(warranty.getWarrantor()) ? View.VISIBLE : View.GONE);
        _warrantor.setLabel(R.string.warranty_organization);
        _warrantor.setValue(warranty.getWarrantor());

        final WarrantyContactDataHolder contactDataHolder = warranty.getContactDataHolder();
        _contact.setVisibility(View.VISIBLE);
        _contact.setLabel(R.string.contact_name);
        _contact.setValue(contactDataHolder.getName());
        // Each fill clears the click handler and arrow before deciding whether to add them, so a
        // refill after a reload keeps no stale listener that captured an earlier
        // contactDataHolder.
        _contact.setOnClickListenerAndArrow(null);
        if(_canEditWarranties) {
            _contact.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    // Starts the contact wizard from a background job. Its OK result returns to
                    // onOkResult under EDIT_WARRANTY_CONTACT.
                    executeTask(new DelegatedUIActionAsyncTask() {
                        @Override
                        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                            return EditWarrantyContactWizard.startWizard(context,
                                    contactDataHolder, BaseEditContactActivity.Mode.EDIT_CONTACT, RequestCodes.EDIT_WARRANTY_CONTACT);
                        }
                    });
                }
            });
        }

        _contactAt.setVisibility(View.VISIBLE);
        _contactAt.setLabel(R.string.func_loc_contact_at);
        _contactAt.setValue(contactDataHolder.getAddress());

        _contactAt.setOnClickListenerAndArrow(null);
        // The address row is clickable for editors, or for anyone when the address is non-empty
        // and UIContactAtHelper can handle it. For example, a read-only user with an empty address
        // gets no arrow.
        if (_canEditWarranties
                || (!StringTools.isEmpty(contactDataHolder.getAddress())
                && UIContactAtHelper.canHandleContactAt(contactDataHolder.getAddress()))) {
            _contactAt.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    // Builds a choice dialog from the helper's contact-at actions. Editors also
                    // get an edit entry.
                    ActionListDialogBuilder dlgBuilder = new ActionListDialogBuilder<>();
                    UIContactAtHelper.addContactAtAction(dlgBuilder, contactDataHolder.getAddress(),
                            _canEditWarranties);
                    if (_canEditWarranties) {
                        // The edit entry carries its own copy of the contact holder, because the
                        // action is written to and rebuilt from a parcel rather than reaching into
                        // this activity's fields.
                        dlgBuilder.add(R.string.edit_details,
                                new EditContactInfoAction(contactDataHolder));
                    }
                    dlgBuilder.setTitle(R.string.contact_at);
                    dlgBuilder.setAddDismissChoice(true);
                    dlgBuilder.showDialogOrAction(WarrantyDetailsActivity.this);
                }
            });
        }

        // Each duration row is shown only for a positive amount. For example, a labor amount of 0
        // hides the labor row, although its value text is still set.
        _laborDuration.setVisibility(warranty.getLaborTermAmount() > 0 ? View.VISIBLE : View.GONE);
        _laborDuration.setLabel(R.string.warranty_labor_duration);
        _laborDuration.setValue(getFormattedWarrantyDuration(warranty.getLaborTermType(), warranty.getLaborTermAmount()));

        _materialsDuration.setVisibility(warranty.getMaterialsTermAmount() > 0 ? View.VISIBLE : View.GONE);
        _materialsDuration.setLabel(R.string.warranty_materials_duration);
        _materialsDuration.setValue(getFormattedWarrantyDuration(warranty.getMaterialsTermType(), warranty.getMaterialsTermAmount()));

        _otherDuration.setVisibility(warranty.getOtherTermAmount() > 0 ? View.VISIBLE : View.GONE);
        _otherDuration.setLabel(R.string.warranty_other_duration);
        _otherDuration.setValue(getFormattedWarrantyDuration(warranty.getOtherTermType(), warranty.getOtherTermAmount()));

        _additionalInfo.setVisibility(!StringTools.isEmpty(warranty.getAdditionalInfo()) ? View.VISIBLE : View.GONE);
        _additionalInfo.setLabel(R.string.warranty_additional_info);
        _additionalInfo.setValue(warranty.getAdditionalInfo());

        // The notes row also shows when the notes are empty if the user can edit, so there is a
        // place to add the first note.
        _notes.setVisibility(!StringTools.isEmpty(warranty.getNotes()) || _canEditWarranties ? View.VISIBLE : View.GONE);
        _notes.setLabel(R.string.notes);
        _notes.setValue(warranty.getNotes());
        _notes.setOnClickListenerAndArrow(null);
        if(_canEditWarranties) {
            _notes.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    // The editor opens with the current notes and a 1000-character limit. The
                    // edited text returns to onOkResult under EDIT_WARRANTY_DETAILS_REQUEST_CODE.
                    BaseEditLongTextActivity.TextConfig textConfig = new BaseEditLongTextActivity.TextConfig.Builder()
                            .setTitle(LS.fromResId(R.string.warranty_notes_title))
                            .setDefaultHandler()
                            .setStartValue(warranty.getNotes())
                            .setMaxLength(1000)
                            .build();
                    EditLongTextActivity.show(WarrantyDetailsActivity.this, textConfig,
                            RequestCodes.EDIT_WARRANTY_DETAILS_REQUEST_CODE);
                }
            });
        }
    }

    /**
     * Joins the formatted amount, a space and the unit's display name. For example, 2 with Year
     * yields "2" + " " + the years string. intervalType must not be null.
     */
    public static LS getFormattedWarrantyDuration(WarrantyIntervalType intervalType, int duration){
        return LS.concat(LS.formatInteger(duration), LS.fromString(" "), intervalType.getDisplayableName());
    }

    /**
     * Picks the expiration text by status. ACTIVE always uses the formatter's expires form.
     * EXPIRED uses that form only when dateEnds is positive and earlier than the current local
     * time, so a dateEnds of 0 gives an empty string. NONE gives a plain formatted date, and any
     * other status gives an empty string.
     */
    private LS getFormattedEndDateValue(final WarrantyDetails warranty){
        switch (warranty.getWarrantyStatus()){
            case ACTIVE:
                return getMibetroContext().getFormatter()
                        .formatWarrantyExpiresFieldValue(warranty.getDateEnds());
            case EXPIRED:
                return 0 < warranty.getDateEnds()
                        && warranty.getDateEnds() < CurrentTimeProvider.currentLocalTime() ?
                        getMibetroContext().getFormatter()
                                .formatWarrantyExpiresFieldValue(warranty.getDateEnds()) : LS.EMPTY_STRING;
            case NONE:
                return DateTools.formatDate(warranty.getDateEnds());
            default:
                return LS.EMPTY_STRING;
        }
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The action reads the warranty's server id from the data holder at tap time, so it uses
        // the currently loaded warranty. It hands a MakeInactiveAction, built from this screen's
        // extras, to the confirmation dialog.
        _makeInactiveMenuItem = menuBuilder.add(R.string.make_inactive, new ActivityAction<WarrantyDetailsActivity>() {
            public void onAction(WarrantyDetailsActivity activity) {
                OkDialog inactiveDlg = new OkCancelDialog<>(R.string.make_inactive,
                        R.string.make_inactive_warranty_dlg_message,
                        new MakeInactiveAction(_woId, activity.getDataHolder().getWarranty().getServerId(),
                                _warrantiesCount, _srcActivityClass));
                inactiveDlg.setOkName(R.string.make_inactive);
                activity.showDialog(inactiveDlg);
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // The make-inactive item is visible only to users with edit rights.
        _makeInactiveMenuItem.setVisible(_canEditWarranties);
    }

    @Override
    public void onOkResult(int requestCode, Intent resultIntent) {
        super.onOkResult(requestCode, resultIntent);
        // Each branch reads the editor's result from the intent on the calling thread, so the
        // background task captures plain values. The server id is read from the data holder only
        // when the task runs.
        if(RequestCodes.EDIT_WARRANTY_CONTACT == requestCode){
            final WarrantyContactDataHolder contactData = EditWarrantyContactWizard.getResult(resultIntent);
            scheduleDelayedTaskFromOnOkResult(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                public void makeBackgroundJobImpl() throws Exception {
                    UpdateWarrantyContactMessage message = new UpdateWarrantyContactMessage(
                            WarrantyDetailsActivity.this.getDataHolder().getWarranty().getServerId(),
                            contactData.getName(), contactData.getAddress());
                    // The update is sent online. handleResult then reloads the data, so the rows
                    // show the warranty as loaded again after the change.
                    getContext().getMessageManager().sendMessageOnline(message);
                }

                public void handleResult(MibetroUiContext context) {
                    context.loadDataAndUpdateUI();
                }
            });
        } else if(RequestCodes.EDIT_WARRANTY_DETAILS_REQUEST_CODE == requestCode){
            // The edited notes text is taken from the result intent and sent unchanged as the new
            // note.
            final String notes = EditLongTextActivity.getEditTextResult(resultIntent);
            scheduleDelayedTaskFromOnOkResult(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                public void makeBackgroundJobImpl() throws Exception {
                    UpdateWarrantyNoteMessage message =
                            new UpdateWarrantyNoteMessage(WarrantyDetailsActivity.this.getDataHolder().getWarranty().getServerId(), notes);
                    getContext().getMessageManager().sendMessageOnline(message);
                }

                public void handleResult(MibetroUiContext context) {
                    context.loadDataAndUpdateUI();
                }
            });
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // The data source depends only on the list item's server id, so init must have run before
        // this is called.
        return new DataSource(_warrantyListItem.getServerId());
    }

    /**
     * Dialog action that opens the contact wizard for the given contact data. The parcel
     * constructor must read the holder after super, in the same order writeToParcel writes it.
     */
    public static class EditContactInfoAction extends SimpleActivityAction<WarrantyDetailsActivity> {
        private final WarrantyContactDataHolder _contactDataHolder;

        public EditContactInfoAction(WarrantyContactDataHolder contactDataHolder){
            _contactDataHolder = contactDataHolder;
        }

        public EditContactInfoAction(ParcelReader reader) {
            super(reader);
            _contactDataHolder = reader.readMibetroParcelable();
        }

        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_contactDataHolder);
        }

        public void onAction(WarrantyDetailsActivity activity) {
            activity.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                    return EditWarrantyContactWizard.startWizard(context,
                            _contactDataHolder, BaseEditContactActivity.Mode.EDIT_CONTACT, RequestCodes.EDIT_WARRANTY_CONTACT);
                }
            });
        }
    }

    /**
     * Self-contained make-inactive step. It holds every value it needs as fields, so it runs
     * against any MibetroUiContext without reaching back into the activity.
     */
    public static class MakeInactiveAction extends SimpleActivityAction<MibetroUiContext> {

        private final StorageId _woId;
        private final int _warrantyId;
        private final int _warrantiesCount;
        private final Class<? extends BaseActivity> _srcActivityClass;

        public MakeInactiveAction(StorageId woId, int warrantyId, int warrantiesCount,
                                  Class<? extends BaseActivity> srcActivityClass) {
            _woId = woId;
            _warrantyId = warrantyId;
            _warrantiesCount = warrantiesCount;
            _srcActivityClass = srcActivityClass;
        }

        /**
         * Fields must be read in writeToParcel's order: woId, warrantyId, warrantiesCount, then
         * the class.
         */
        private MakeInactiveAction(ParcelReader reader) {
            super(reader);
            _woId = (StorageId) reader.readSerializable();
            _warrantyId = reader.readInt();
            _warrantiesCount = reader.readInt();
            //noinspection unchecked
            _srcActivityClass = reader.readSerializedClassObject();
        }

        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_woId);
            writer.writeInt(_warrantyId);
            writer.writeInt(_warrantiesCount);
            writer.writeSerializedClassObject(_srcActivityClass);
        }

        public void onAction(MibetroUiContext context) {
            context.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    // Making a warranty inactive is sent as a status change to EXPIRED. If this
                    // send throws, the exception leaves makeBackgroundJobImpl before the
                    // work-order refresh is sent.
                    UpdateWarrantyStatusMessage message = new UpdateWarrantyStatusMessage(_warrantyId,
                            BaseWarrantyInfo.WarrantyStatus.EXPIRED);
                    getContext().getMessageManager().sendMessageOnline(message);
                    // The work-order details are re-fetched only when the screen was opened with a
                    // work-order id.
                    if (null != _woId) {
                        WODetailsMessage woDetailsMessage = new WODetailsMessage(_woId);
                        getContext().getMessageManager().sendMessageOnline(woDetailsMessage);
                    }
                }
                public void handleResult(MibetroUiContext context) {
                    // When this was the only warranty (count 1), navigation goes back to
                    // _srcActivityClass; with, say, 3 warranties, only this screen finishes.
                    if (_warrantiesCount == 1) {
                        context.applyCompoundNavigation(new SimpleBackTargetNavigation(_srcActivityClass));
                    }
                    else {
                        context.finish();
                    }
                }
            });
        }

    }

    /**
     * Loads one warranty's details by server id. The id is its only state, and it survives
     * parceling through writeToParcel and the reader constructor.
     */
    public static class DataSource extends AbstractDataSource<DataHolder>{

        private final int _warrantyId;

        public DataSource(int warrantyId) {
            super(PersistIsLoadedState.PersistState);
            _warrantyId = warrantyId;
        }

        public DataSource(ParcelReader reader) {
            super(reader);
            _warrantyId = reader.readInt();
        }

        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_warrantyId);
        }

        /**
         * Starts from createDataHolder(currentDataHolder), sends the details request online and
         * stores the parsed warranty in the new holder. If the send throws, the exception
         * propagates and no new holder is returned.
         */
        public DataHolder loadDataImpl(DataHolder currentDataHolder, boolean isAfterScreenRotationLoad, DataSourceLoadingContext context)
                throws Exception {
            DataHolder newDataHolder = createDataHolder(currentDataHolder);
            WarrantyDetailsMessage message = new WarrantyDetailsMessage(_warrantyId);
            context.sendMessageOnline(message);
            newDataHolder.setWarranty(message.getWarranty());
            return newDataHolder;
        }

        /**
         * The empty holder's warranty is null until a load stores one.
         */
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class DataHolder extends AbstractDataHolder{

        private WarrantyDetails _warranty;

        public DataHolder() {
        }

        /**
         * Takes the warranty from the holder returned by getDataHolderClone, not directly from the
         * argument.
         */
        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
            _warranty = AbstractDataHolder.getDataHolderClone(dataHolder)._warranty;
        }

        /**
         * Reads the warranty after the base state, matching the order in writeToParcel.
         */
        public DataHolder(ParcelReader reader) {
            super(reader);
            _warranty = reader.readMibetroParcelable();
        }

        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_warranty);
        }

        public WarrantyDetails getWarranty() {
            return _warranty;
        }

        public void setWarranty(WarrantyDetails warranty) {
            _warranty = warranty;
        }
    }

    /**
     * Request for a single warranty. fillRequest puts the id in an "id" attribute, and
     * handleResponse parses the reply into a new WarrantyDetails. getWarranty returns null until a
     * response has been handled.
     */
    public static class WarrantyDetailsMessage extends BaseSingleMessage{

        private final int _warrantyId;
        private WarrantyDetails _warranty;

        public WarrantyDetailsMessage(int warrantyId) {
            _warrantyId = warrantyId;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            request.attribute("id", _warrantyId);
        }

        @Override
        public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException{
            // The base handling runs before the warranty is parsed from the same element with the
            // session.
            super.handleResponse(responseElement);
            _warranty = new WarrantyDetails();
            _warranty.parseFromXml(getContext().getSession(), responseElement);
        }

        public WarrantyDetails getWarranty() {
            return _warranty;
        }

        @Override
        public String getTagName() {
            return "ww";
        }
    }
}

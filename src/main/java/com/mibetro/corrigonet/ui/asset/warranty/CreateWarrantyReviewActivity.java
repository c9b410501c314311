/*
 * Reviews and submits the values gathered by a warranty-creation wizard, letting the user change
 * each one first. show() puts the wizard data in the intent, and DataHolder.createDataHolder reads
 * it back to build a UIDataHolder, seeding its fields from the wizard's template when there is
 * one. onFillUI binds each row to a value and to an editor: a long-text activity, a term activity,
 * the contact wizard or a date dialog. Edited values return through onOkResult or
 * OnDateSetListener, which copy the UI holder, change one field and store the copy back. save
 * sends a CreateWarrantyMessage online, also sends a WODetailsMessage when the wizard carries a
 * work order id, and then finishes the screen.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.EditLongTextActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.OptionalDialogHelper;
import com.mibetro.common.ui.dialogs.OptionalPersistentAlertDialog;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;
import com.mibetro.corrigonet.wo.WODetailsMessage;

import java.util.List;

/**
 * Its DataSource and DataHolder hold no data of their own; all editable state lives in
 * UIDataHolder, which the base class fills into the controls.
 */
public class CreateWarrantyReviewActivity extends ActivityWithDataHolder<CreateWarrantyReviewActivity.UIDataHolder, CreateWarrantyReviewActivity.DataHolder, CreateWarrantyReviewActivity.DataSource> {
    /**
     * Length limit passed to the long-text editor for the additional-info field; the description
     * editor uses the smaller DESCRIPTION_MAX_LENGTH of 256.
     */
    public static final int DETAILS_MAX_LENGTH = 1000;
    private static final int DESCRIPTION_MAX_LENGTH = 256;
    /**
     * Shared by show(), which writes the wizard data under this key, and
     * DataHolder.createDataHolder, which reads it back, so both must use the same key.
     */
    private static final String WIZARD_DATA_INTENT_KEY = "wizardData";
    private HorizontalLabelValueIconLayout _descriptionField;
    private HorizontalLabelValueIconLayout _warrantorField;
    private HorizontalLabelValueIconLayout _contactField;
    private HorizontalLabelValueIconLayout _contactAtField;
    private HorizontalLabelValueIconLayout _startDateField;
    private HorizontalLabelValueIconLayout _laborField;
    private HorizontalLabelValueIconLayout _materialsField;
    private HorizontalLabelValueIconLayout _otherField;
    private HorizontalLabelValueIconLayout _detailsField;
    private Button _submitBtn;

    /**
     * The wizard data travels in the intent as a parcelable extra rather than being held by
     * reference, so the new screen gets it only through DataHolder.createDataHolder.
     */
    public static void show(MibetroUiContext context, CreateWarrantyDataHolder wizardData) {
        final Intent intent = context.createIntent(CreateWarrantyReviewActivity.class);
        IntentHelper.putExtra(intent, WIZARD_DATA_INTENT_KEY, wizardData);
        context.startActivity(intent);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.create_warranty_wizard_review_title);
    }

    @Override
    public void createUI() {
        ScrollView scrollView = new ScrollView(this);
        ViewGroup layoutControl = FieldFactory.getLinearListView(scrollView);
        _descriptionField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);
        _descriptionField.setLabel(R.string.description);
        // No label is set here because the warrantor label depends on the data and is chosen in
        // onFillUI.
        _warrantorField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);

        _contactField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);
        _contactField.setLabel(R.string.contact);
        _contactAtField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);
        _contactAtField.setLabel(R.string.warranty_contact_at);
        _startDateField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);
        _startDateField.setLabel(R.string.warranty_start_date);
        _laborField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);
        _laborField.setLabel(R.string.warranty_labor_term);
        _materialsField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);
        _materialsField.setLabel(R.string.warranty_materials_term);
        _otherField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);
        _otherField.setLabel(R.string.warranty_other_term);
        _detailsField = FieldFactory.getHorizontalLabelValueArrowLayout(layoutControl);
        _detailsField.setLabel(R.string.additional_info);

        _submitBtn = new Button(this);
        _submitBtn.setText(R.string.button_submit);
        _submitBtn.setOnClickListener(getSubmitClickListener());

        // The order of these addView calls sets the order of rows on screen, with the submit
        // button last.
        layoutControl.addView(_descriptionField);
        layoutControl.addView(_warrantorField);
        layoutControl.addView(_contactField);
        layoutControl.addView(_contactAtField);
        layoutControl.addView(_startDateField);
        layoutControl.addView(_laborField);
        layoutControl.addView(_materialsField);
        layoutControl.addView(_otherField);
        layoutControl.addView(_detailsField);
        layoutControl.addView(_submitBtn);

        scrollView.addView(layoutControl);

        setContentView(scrollView);
    }

    @Override
    public void onFillUI(DataHolder dataHolder, final UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // The reminder is shown only on the first persistent fill, so that later refills after
        // edits or restores do not show it again, and only while its optional-dialog key still
        // reports it as enabled.
        OptionalPersistentAlertDialog<MibetroUiContext> notificationDlg = new WarrantyNotificationDialog();
        if (isFirstFillUIPersistent() && notificationDlg.isEnabled(getMibetroContext())) {
            showDialog(notificationDlg);
        }

        CreateWarrantyDataHolder wizardData = uiDataHolder.getWizardData();
        CreateWarrantyWizard.WizardResultHandler resultHandler = new CreateWarrantyWizard.WizardResultHandler();
        resultHandler.init(wizardData, null);

        _descriptionField.setValue(uiDataHolder.getDescription());
        // Opens the long-text editor seeded with the current description, marked not required and
        // capped at 256 characters; the edited text comes back in onOkResult under
        // EDIT_WARRANTY_DESCRIPTION_REQUEST_CODE.
        _descriptionField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                BaseEditLongTextActivity.TextConfig textConfig =
                        new BaseEditLongTextActivity.TextConfig.Builder().setTitle(LS.fromResId(R.string.description)).
                        setDefaultHandler().setRequired(false).setStartValue(uiDataHolder.getDescription()).
                        setMaxLength(DESCRIPTION_MAX_LENGTH).build();
                EditLongTextActivity.show(CreateWarrantyReviewActivity.this, textConfig,
                        RequestCodes.EDIT_WARRANTY_DESCRIPTION_REQUEST_CODE);
            }
        });
        // When the warrantor is the current company, the label reads as "me" and the value is the
        // company name from the session; otherwise it is the warrantor's displayable name. This
        // row gets no click listener, so it cannot be edited here.
        _warrantorField.setLabel(uiDataHolder.getWizardData().getWarrantor().isCurrentCompany() ?
                R.string.warranty_warrantor_me : R.string.warranty_warrantor_provider);
        _warrantorField.setValue(uiDataHolder.getWizardData().getWarrantor().isCurrentCompany() ?
                LS.fromString(getMibetroContext().getSession().getCompanyName()) :
                uiDataHolder.getWizardData().getWarrantor().getDisplayableName());
        _contactField.setValue(uiDataHolder.getContact().getName());
        _contactField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // The contact wizard is started inside a background task because startWizard needs
                // a DataSourceLoadingContext; the resulting UI action is then run by the task.
                executeTask(new DelegatedUIActionAsyncTask() {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(
                            DataSourceLoadingContext dsContext) throws Exception {
                        return EditWarrantyContactWizard.startWizard(dsContext, uiDataHolder.getContact(),
                                BaseEditContactActivity.Mode.EDIT_CONTACT, RequestCodes.EDIT_WARRANTY_CONTACT);
                    }
                });
            }
        });
        _contactAtField.setValue(uiDataHolder.getContact().getAddress());
        _contactAtField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // Uses the same request code as the contact row and differs only in mode, so
                // onOkResult replaces the whole contact whichever row was edited.
                executeTask(new DelegatedUIActionAsyncTask() {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(
                            DataSourceLoadingContext dsContext) throws Exception {
                        return EditWarrantyContactWizard.startWizard(dsContext, uiDataHolder.getContact(),
                                BaseEditContactActivity.Mode.EDIT_ADDRESS, RequestCodes.EDIT_WARRANTY_CONTACT);
                    }
                });
            }
        });
        _startDateField.setValue(DateTools.formatDate(uiDataHolder.getStartDate()));
        _startDateField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // OnDateSetListener is a static class that receives the activity as a parameter,
                // so the dialog keeps no reference to this particular activity instance.
                showDialog(PersistentDateTimeDialog.createDateDialog(
                        uiDataHolder.getStartDate(), true, new OnDateSetListener()));
            }
        });
        // Each term row shows its amount and interval type as one formatted duration and opens
        // EditWarrantyTermActivity with its own request code, so onOkResult can tell which of the
        // three terms to replace.
        _laborField.setValue(WarrantyDetailsActivity.getFormattedWarrantyDuration(uiDataHolder.getLaborTerm().getType(),
                uiDataHolder.getLaborTerm().getAmount()));
        _laborField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                EditWarrantyTermActivity.showLabor(CreateWarrantyReviewActivity.this, uiDataHolder.getLaborTerm(),
                        RequestCodes.EDIT_LABOR_WARRANTY_TERM_REQUEST_CODE);
            }
        });
        _materialsField.setValue(WarrantyDetailsActivity.getFormattedWarrantyDuration(uiDataHolder.getMaterialsTerm().getType(),
                uiDataHolder.getMaterialsTerm().getAmount()));
        _materialsField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                EditWarrantyTermActivity.showMaterials(CreateWarrantyReviewActivity.this, uiDataHolder.getMaterialsTerm(),
                        RequestCodes.EDIT_MATERIALS_WARRANTY_TERM_REQUEST_CODE);
            }
        });
        _otherField.setValue(WarrantyDetailsActivity.getFormattedWarrantyDuration(uiDataHolder.getOtherTerm().getType(),
                uiDataHolder.getOtherTerm().getAmount()));
        _otherField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                EditWarrantyTermActivity.showOther(CreateWarrantyReviewActivity.this, uiDataHolder.getOtherTerm(),
                        RequestCodes.EDIT_OTHER_WARRANTY_TERM_REQUEST_CODE);
            }
        });
        _detailsField.setValue(uiDataHolder.getDetails());
        _detailsField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // Unlike the description editor, this one does not call setRequired(false), and it
                // is capped at DETAILS_MAX_LENGTH (1000) characters.
                BaseEditLongTextActivity.TextConfig textConfig =
                        new BaseEditLongTextActivity.TextConfig.Builder().setTitle(LS.fromResId(R.string.warranty_details)).
                                setDefaultHandler().setStartValue(uiDataHolder.getDetails()).
                                setMaxLength(DETAILS_MAX_LENGTH).build();
                EditLongTextActivity.show(CreateWarrantyReviewActivity.this, textConfig,
                        RequestCodes.EDIT_WARRANTY_DETAILS_REQUEST_CODE);
            }
        });
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder builder) {
        super.fillValidationMessageBuilder(dataHolder, builder);
        // An empty description adds an empty-field warning, which covers both a description the
        // user cleared and the null left when there is no template.
        if (StringTools.isEmpty(dataHolder.getDescription())) {
            builder.addEmptyWarning(R.string.description);
        }
        // The warning fires only when all three amounts are zero. For example, labor 0, materials
        // 0 and other 0 warns, which is the default state without a template, while labor 1 year
        // with the other two at 0 does not.
        if (dataHolder.getLaborTerm().getAmount() == 0 &&
                dataHolder.getMaterialsTerm().getAmount() == 0 && dataHolder.getOtherTerm().getAmount() == 0) {
            builder.addWarning(R.string.warranty_warn_amount);
        }
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        // The message combines the wizard's asset id and the warrantor's server id with the edited
        // fields, giving each term as an amount and type pair.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                CreateWarrantyMessage message = new CreateWarrantyMessage(
                        dataHolder.getWizardData().getAssetId(),
                        dataHolder.getWizardData().getWarrantor().getServerId(),
                        dataHolder.getDescription(),
                        dataHolder.getContact().getName(),
                        dataHolder.getContact().getAddress(),
                        dataHolder.getStartDate(),
                        dataHolder.getLaborTerm().getAmount(),
                        dataHolder.getLaborTerm().getType(),
                        dataHolder.getMaterialsTerm().getAmount(),
                        dataHolder.getMaterialsTerm().getType(),
                        dataHolder.getOtherTerm().getAmount(),
                        dataHolder.getOtherTerm().getType(),
                        dataHolder.getDetails());
                getContext().getMessageManager().sendMessageOnline(message);
                // The work order details request is sent after the warranty message, and only when
                // the wizard was opened with a work order id.
                if (dataHolder.getWizardData().getWoId() != null) {
                    WODetailsMessage woDetailsMessage = new WODetailsMessage(dataHolder.getWizardData().getWoId());
                    getContext().getMessageManager().sendMessageOnline(woDetailsMessage);
                }
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.finish();
            }
        });
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);

        // Works on a copy so the current holder stays unchanged until setDataHolder. A request
        // code not listed below still stores the unchanged copy.
        UIDataHolder uiHolder = getUiDataHolderClone();
        if (RequestCodes.EDIT_LABOR_WARRANTY_TERM_REQUEST_CODE == requestCode) {
            uiHolder.setLaborTerm(EditWarrantyTermActivity.getResult(data));
        } else if (RequestCodes.EDIT_MATERIALS_WARRANTY_TERM_REQUEST_CODE == requestCode) {
            uiHolder.setMaterialsTerm(EditWarrantyTermActivity.getResult(data));
        } else if (RequestCodes.EDIT_OTHER_WARRANTY_TERM_REQUEST_CODE == requestCode) {
            uiHolder.setOtherTerm(EditWarrantyTermActivity.getResult(data));
        } else if (RequestCodes.EDIT_WARRANTY_DESCRIPTION_REQUEST_CODE == requestCode) {
            uiHolder.setDescription(EditLongTextActivity.getEditTextResult(data));
        } else if (RequestCodes.EDIT_WARRANTY_DETAILS_REQUEST_CODE == requestCode) {
            uiHolder.setDetails(EditLongTextActivity.getEditTextResult(data));
        } else if (RequestCodes.EDIT_WARRANTY_CONTACT == requestCode) {
            // Both the contact row and the address row return under this code, and the returned
            // holder replaces the stored contact entirely.
            uiHolder.setContact(EditWarrantyContactWizard.getResult(data));
        }
        setDataHolder(uiHolder);
    }

    @Override
    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.dlg_show_warning_if_back);
    }

    /**
     * Always asks before going back, whether or not any field was changed.
     */
    @Override
    public boolean shouldWarnBeforeBack() {
        return true;
    }

    /**
     * The data source loads nothing; the screen's state comes only from the intent's wizard data.
     */
    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    public static class DataSource extends EmptyDataSource<DataHolder> {

        public DataSource() {
        }

        /**
         * Restores the data source from a parcel, passing the reader to the base class.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class DataHolder extends AbstractDataHolder implements
            IEditDataHolder<UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(AbstractDataHolder src) {
            super(src);
        }

        /**
         * Builds the editable state from the wizard data that show() put into the intent under
         * WIZARD_DATA_INTENT_KEY.
         */
        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intentParams) {
            CreateWarrantyDataHolder wizardData = IntentHelper.getParcelableExtra(
                    intentParams, WIZARD_DATA_INTENT_KEY);
            return new UIDataHolder(context, wizardData);
        }
    }

    public static class UIDataHolder extends BaseDataHolder {

        private final CreateWarrantyDataHolder _wizardData;
        private String _description;
        private WarrantyContactDataHolder _contact;
        private long _startDate;
        private WarrantyTerm _laborTerm;
        private WarrantyTerm _materialsTerm;
        private WarrantyTerm _otherTerm;
        private String _details;

        /**
         * Fields must be read in exactly the order writeToParcel writes them: wizard data,
         * description, contact, start date, labor, materials, other, then details. Reordering
         * either method shifts every later field.
         */
        public UIDataHolder(ParcelReader reader) {
            super(reader);
            _wizardData = reader.readMibetroParcelable();
            _description = reader.readString();
            _contact = reader.readMibetroParcelable();
            _startDate = reader.readLong();
            _laborTerm = reader.readMibetroParcelable();
            _materialsTerm = reader.readMibetroParcelable();
            _otherTerm = reader.readMibetroParcelable();
            _details = reader.readString();
        }

        /**
         * Without a template, the description and details are null, the contact is a new empty
         * holder and each term is 0 years. With one, each value is copied from the template.
         * Either way, the start date is the current local time.
         */
        public UIDataHolder(MibetroContext context, CreateWarrantyDataHolder wizardData) {
            final WarrantyDetails template = wizardData.getWarrantyTemplateDetails();
            _wizardData = wizardData;
            // The template's displayable name is resolved through the context's getString before
            // it is stored as the description.
            _description = template == null ? null : context.getString(template.getDisplayableName());
            _contact = template == null ? new WarrantyContactDataHolder() : template.getContactDataHolder();
            _startDate = CurrentTimeProvider.currentLocalTime();
            _laborTerm = template == null ? new WarrantyTerm(0, WarrantyIntervalType.Year) :
                    new WarrantyTerm(template.getLaborTermAmount(), template.getLaborTermType());
            _materialsTerm = template == null ? new WarrantyTerm(0, WarrantyIntervalType.Year) :
                    new WarrantyTerm(template.getMaterialsTermAmount(), template.getMaterialsTermType());
            _otherTerm = template == null ? new WarrantyTerm(0, WarrantyIntervalType.Year) :
                    new WarrantyTerm(template.getOtherTermAmount(), template.getOtherTermType());
            _details = template == null ? null : template.getAdditionalInfo();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);

            writer.writeMibetroParcelable(_wizardData);
            writer.writeString(_description);
            writer.writeMibetroParcelable(_contact);
            writer.writeLong(_startDate);
            writer.writeMibetroParcelable(_laborTerm);
            writer.writeMibetroParcelable(_materialsTerm);
            writer.writeMibetroParcelable(_otherTerm);
            writer.writeString(_details);
        }

        public CreateWarrantyDataHolder getWizardData() {
            return _wizardData;
        }

        public String getDescription() {
            return _description;
        }

        public void setDescription(String _description) {
            this._description = _description;
        }

        public WarrantyContactDataHolder getContact() {
            return _contact;
        }

        public void setContact(WarrantyContactDataHolder contact) {
            this._contact = contact;
        }

        public long getStartDate() {
            return _startDate;
        }

        public void setStartDate(long startDate) {
            this._startDate = startDate;
        }

        public WarrantyTerm getLaborTerm() {
            return _laborTerm;
        }

        public void setLaborTerm(WarrantyTerm laborTerm) {
            this._laborTerm = laborTerm;
        }

        public WarrantyTerm getMaterialsTerm() {
            return _materialsTerm;
        }

        public void setMaterialsTerm(WarrantyTerm materialsTerm) {
            this._materialsTerm = materialsTerm;
        }

        public WarrantyTerm getOtherTerm() {
            return _otherTerm;
        }

        public void setOtherTerm(WarrantyTerm otherTerm) {
            this._otherTerm = otherTerm;
        }

        public String getDetails() {
            return _details;
        }

        public void setDetails(String details) {
            this._details = details;
        }
    }

    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<CreateWarrantyReviewActivity> {
        @Override
        public void onDateSet(CreateWarrantyReviewActivity activity, long time) {
            // Copies the holder, changes only the start date and stores the copy, following the
            // same pattern as onOkResult.
            final UIDataHolder uiDataHolder = activity.getUiDataHolderClone();
            // Keeps only the date part of the chosen time. The initial start date from the
            // constructor is the full current time and is not stripped this way.
            uiDataHolder.setStartDate(DateTools.getDatePart(time));
            activity.setDataHolderAndRebuildUI(uiDataHolder);
        }
    }

    /**
     * A one-time-style reminder whose enabled state is kept under CREATE_WARRANTY_DLG_ENABLED_KEY
     * through OptionalDialogHelper, which onFillUI checks before showing it.
     */
    public static class WarrantyNotificationDialog extends OptionalPersistentAlertDialog<MibetroUiContext> {

        private static final String CREATE_WARRANTY_DLG_ENABLED_KEY = "remindOnCreateWarranty";

        public WarrantyNotificationDialog() {
            super(R.string.create_warranty_notify_text, new OptionalDialogHelper(CREATE_WARRANTY_DLG_ENABLED_KEY, null));
        }

        /**
         * Rebuilds the dialog from a parcel so the persistent dialog can be restored.
         */
        public WarrantyNotificationDialog(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons,
                                        OptionalDialogHelper optionalDialogHelper) {
            // The single accept button is tied to the optional-dialog helper and returns no
            // follow-up action, so it carries out no further activity action when pressed.
            buttons.add(new DialogButton<MibetroUiContext>(LS.fromResId(R.string.button_accept),
                    new DialogButton.OnOptionalDialogButtonClickListener<MibetroUiContext>(optionalDialogHelper) {
                        @Override
                        public ParcelableActivityAction<MibetroUiContext> getAction() {
                            return null;
                        }
                    }));
        }
    }
}

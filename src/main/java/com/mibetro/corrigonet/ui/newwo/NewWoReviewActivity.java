/*
 * Lets the user review a new work order's wizard data (a WoDataHolder passed in the intent) as a
 * list of label/value rows, reopen the matching wizard step for any enabled row, and save the work
 * order. DataSource holds the wizard data shared by every path: it fetches asset replacement data
 * once, then builds the ReviewField rows in display order. onFillUI adds optional warning headers
 * and a Save footer. Save runs validation warnings, then the assignment warning dialogs, and only
 * then SaveNewWoAction calls saveImpl, which sends CreateWOOnlineMessage in the background and
 * opens the new work order's details.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AssetReplacementData;
import com.mibetro.corrigonet.newwo.CreateWoWizard;
import com.mibetro.corrigonet.newwo.GetAssetReplacementDataMessage;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.contact.NewWoContactAddressStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactContainerStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactPersonStep;
import com.mibetro.corrigonet.newwo.steps.AcknowledgeByDateStep;
import com.mibetro.corrigonet.newwo.steps.ApptStep;
import com.mibetro.corrigonet.newwo.steps.AssignmentStep;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep;
import com.mibetro.corrigonet.newwo.steps.CreateWoCustomerLocationStep;
import com.mibetro.corrigonet.newwo.steps.CreateWoWorkZoneStep;
import com.mibetro.corrigonet.newwo.steps.DueDateStep;
import com.mibetro.corrigonet.newwo.steps.OnSiteByDateStep;
import com.mibetro.corrigonet.newwo.steps.PriorityStep;
import com.mibetro.corrigonet.newwo.steps.SpecialtyStep;
import com.mibetro.corrigonet.newwo.steps.TypeStep;
import com.mibetro.corrigonet.newwo.steps.VendorNteStep;
import com.mibetro.corrigonet.newwo.steps.WarrantyStep;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.wo.WoDescriptionHelper;
import com.mibetro.corrigonet.ui.wo.assignment.AssignmentChecksHelper;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.CreateWOOnlineMessage;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.util.ArrayList;
import java.util.List;

/// COMPLEX create wo activity
public class NewWoReviewActivity
        extends BaseListActivity<NewWoReviewActivity.ReviewField, NewWoReviewActivity.DataSource, NonParcelableListDataHolder<NewWoReviewActivity.ReviewField>> {

    /**
     * Extra key for the wizard data. It is written by show and getWoItemsListIntentWrapper and
     * read by DataSource(Intent), so this activity and NewWoItemsListActivity receive the data
     * under the same key.
     */
    private static final String INTENT_WIZARD_DATA = "wizardData";

    /**
     * Starts this activity with wizState serialized into the intent extra. DataSource(Intent)
     * later reads it back and throws if it is missing.
     */
    public static void show(MibetroUiContext uiContext, WoDataHolder wizState) {
        Intent intent = uiContext.createIntent(NewWoReviewActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizState);
        //clear the back stack so that the wizard steps are gone as well
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        uiContext.startActivity(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.create_wo);
    }

    /**
     * Headers and footers are cleared before they are added again, so each refill of the list
     * rebuilds them from the current wizard data instead of stacking duplicate warnings or Save
     * buttons. The template warning is added before the asset replacement warning, so it appears
     * above it.
     */
    @Override
    public void onFillUI(NonParcelableListDataHolder<ReviewField> dataHolder) {
        super.onFillUI(dataHolder);
        clearListHeaderViewHelpers();
        fillWorkTemplateWarningUi();
        fillAssetReplacementWarningUi();
        clearListFooterViewHelpers();
        // A single footer row holds the native Save button. Its click goes through onSave, so
        // validation and the assignment dialogs always come before any save.
        addListFooterViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup viewGroup) {
                return FieldFactory.getNativeButton(viewGroup);
            }

            @Override
            public void fillItemView(View itemView) {
                Button btnSave = (Button) itemView;
                btnSave.setText(getStringFromResId(R.string.save));
                btnSave.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void handle() {
                        onSave();
                    }
                });
            }
        });
    }

    /**
     * The warning header is added only for a positive work template id. Zero or a negative id adds
     * nothing.
     */
    private void fillWorkTemplateWarningUi() {
        if (getDataSource().getWizardData().getWorkTemplateId() > 0) {
            addListHeaderViewHelper(new ListItemViewHelper() {
                @Override
                public View createItemView(LayoutInflaterWrapper inflater, ViewGroup viewGroup) {
                    return FieldFactory.getWarningTextView(viewGroup);
                }

                @Override
                public void fillItemView(View itemView) {
                    TextView helpText = (TextView) itemView;
                    helpText.setText(getStringFromResId(R.string.new_wo_from_template_warning));
                }
            });
        }
    }

    /**
     * The header is added only when at least one replacement asset name exists. All item strings
     * are concatenated into the one outer format string, so two assets give one warning line that
     * lists both.
     */
    private void fillAssetReplacementWarningUi() {
        final List<LS> assetReplacementWarningItems = getAssetReplacementWarningItems();
        if (assetReplacementWarningItems.size() > 0) {
            addListHeaderViewHelper(new ListItemViewHelper() {
                @Override
                public View createItemView(LayoutInflaterWrapper inflater, ViewGroup viewGroup) {
                    return FieldFactory.getWarningTextView(viewGroup);
                }

                @Override
                public void fillItemView(View itemView) {
                    TextView helpText = (TextView) itemView;
                    LS warningMessage = LS.fromResId(R.string.new_wo_asset_replacement_warning_format,
                            LS.concat(assetReplacementWarningItems));
                    helpText.setText(getString(warningMessage));
                }

            });
        }
    }

    /**
     * Wraps each replacement asset name in the per-item format string, keeping the order of
     * getReplacementAssetNames. With no names it returns an empty list and
     * fillAssetReplacementWarningUi adds no header.
     */
    private List<LS> getAssetReplacementWarningItems() {
        final List<LS> assetReplacementWarningItems = new ArrayList<LS>();
        for (String assetName : getDataSource().getWizardData().getReplacementAssetNames()) {
            assetReplacementWarningItems.add(LS.fromResId(R.string.new_wo_asset_replacement_warning_item_format, assetName));
        }
        return assetReplacementWarningItems;
    }

    /**
     * Runs five independent checks against the current wizard data and static data. Each check
     * only adds a warning to the builder, and one failing check does not stop the others.
     */
    private void fillValidationMessageBuilder(ValidationMessageBuilder result) {
        WoDataHolder wizardData = getDataSource().getWizardData();
        Priority priority = getMibetroContext().getStaticData().getPriorityOrUnknown(wizardData.getPriorityId());
        // Unknown priority ids resolve through getPriorityOrUnknown rather than null. The warning
        // fires only for an emergency priority combined with an unassigned work order.
        if (priority.isEmergency() && wizardData.getAssignment().isUnassigned()) {
            result.addWarning(LS.fromResId(R.string.new_wo_emergency_unassigned_warning_format, priority.getDisplayableName()));
        }

        // A null limit from getNteLimit skips the check. Otherwise the warning fires when the
        // limit is below the vendor NTE. For example, a limit of 500 and a vendor NTE of 750 gives
        // compareTo = -1 and a warning. A vendor NTE of 500 gives 0 and no warning.
        CurrencyValue minNte = getMibetroContext().getSession().getNteLimit(getMibetroContext().getWorkflowSettings(), 
                getMibetroContext().getStaticData(), wizardData.getCurrencyContext());
        if (minNte != null && minNte.getValue().compareTo(wizardData.getVendorNte()) < 0) {
            result.addWarning(LS.fromResId(R.string.minimum_nte_warning_format, LS.formatMoney(minNte)));
        }

        // An appointment date of 0 counts as not set. The warning applies only when the chosen
        // appointment type requires a time.
        if (wizardData.getAppt().getPteType().isTimeRequired() && wizardData.getAppt().getDate() == 0) {
            result.addWarning(LS.fromResId(R.string.new_wo_appt_time_not_set_warning));
        }

        // The contact address is checked only when the workflow setting requires it and the wizard
        // data is a request. An empty address then adds the warning.
        if (getMibetroContext().getWorkflowSettings().isContactAtRequired() && wizardData.isRequest()) {
            if (StringTools.isEmpty(wizardData.getContact().getAddress())) {
                result.addWarning(LS.fromResId(R.string.new_wo_contact_at_not_set_warning));
            }
        }
        if (wizardData.isRequest() && !wizardData.hasCustomer()) {
            result.addWarning(R.string.new_wo_asset_no_customer_warning);
        }
    }

    /**
     * Nothing is saved unless checkAndShowError returns true. On true, the assignment check result
     * is turned into a chain of warning dialogs that starts on this activity, and SaveNewWoAction
     * is handed over as the completion handler. saveImpl therefore runs only once that chain
     * reaches the handler.
     */
    private void onSave() {
        ValidationMessageBuilder validationMessages = new ValidationMessageBuilder();
        fillValidationMessageBuilder(validationMessages);
        if (validationMessages.checkAndShowError(this)) {
            final WoDataHolder wizardData = getDataSource().getWizardData();
            SaveNewWoAction completionHandler = new SaveNewWoAction(wizardData);
            AssignmentChecksHelper.getWarningDialogsContainer(getMibetroContext(), 0, null, wizardData.getAssignmentCheckResult(), false, completionHandler).next(this);
        }
    }

    //perform save!
    private void saveImpl(final WoDataHolder wizardData) {
        // The background job stamps the message with the current server UTC time and sends it
        // online, so a failure to send surfaces through the task. The job returns the message's
        // flag and storage id, and handleResult uses these on the UI side to open the created work
        // order.
        executeTask(new MibetroAsyncTask<MibetroUiContext, CreateWoResult>(AsyncTaskKind.SAVE) {
            @Override
            public CreateWoResult makeBackgroundJob() throws Exception {
                CreateWOOnlineMessage createWoMessage = new CreateWOOnlineMessage(wizardData, getContext().currentServerUtcTime());
                getContext().getMessageManager().sendMessageOnline(createWoMessage);
                return new CreateWoResult(createWoMessage.getNotRelatedToEquipment(), createWoMessage.getStorageId());
            }

            // The Boolean flag is unboxed here, so it must be non-null. When it is true, an OK
            // dialog is shown first and opening the details is deferred to the dialog's action.
            // When it is false, the details open immediately. Both paths finish this activity with
            // OK after opening the details.
            @Override
            public void handleResult(final CreateWoResult result, final MibetroUiContext uiContext) {
                if (result.isNotRelatedToEquipment) {
                    // dialog should be displayed
                    uiContext.showDialog(new OkDialog(LS.fromResId(R.string.saved_request_title),
                            LS.fromResId(R.string.dialog_wo_saved_new_wo),
                            new ParcelableActivityAction(){
                                // The dialog action writes nothing to the parcel, so only the
                                // captured result and uiContext carry the work order id into the
                                // action.
                                @Override
                                public void onAction(MibetroUiContext ctx) {
                                    WoDetailsActivity.show(uiContext, result.woId);
                                    uiContext.finishWithOk();
                                }

                                @Override
                                public void writeToParcel(ParcelWriter writer) {
                                    // empty
                                }
                            }));

                } else {
                    // open new WO
                    WoDetailsActivity.show(uiContext, result.woId);
                    uiContext.finishWithOk();
                }
            }
        });
    }

    /**
     * Carries the outcome of the background save to handleResult: the flag that chooses the dialog
     * path, and the storage id of the created work order.
     */
    public class CreateWoResult {
        final Boolean isNotRelatedToEquipment;
        final StorageId woId;

        public CreateWoResult(Boolean isNotRelatedToEquipment, StorageId woId) {
            this.isNotRelatedToEquipment = isNotRelatedToEquipment;
            this.woId = woId;
        }
    }

    /**
     * The action is static and receives the activity only in onAction, so it holds the wizard data
     * without a reference to an activity instance. It can be written to a parcel: writeToParcel
     * writes the superclass state and then the wizard data, and the private reader constructor
     * must read them back in that same order.
     */
    public static class SaveNewWoAction extends SimpleActivityAction<NewWoReviewActivity> {
        private final WoDataHolder _wizardData;

        public SaveNewWoAction(WoDataHolder wizardData) {
            _wizardData = wizardData;
        }

        /**
         * Reads the superclass state first, then the wizard data, mirroring writeToParcel.
         */
        private SaveNewWoAction(ParcelReader reader) {
            super(reader);
            _wizardData = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_wizardData);
        }

        /**
         * Delegates to the private saveImpl of whichever activity instance the action is run
         * against.
         */
        @Override
        public void onAction(NewWoReviewActivity activity) {
            activity.saveImpl(_wizardData);
        }
    }

    /**
     * Every row uses the same label/value/arrow layout, whatever the viewType.
     */
    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup viewGroup, int viewType) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(viewGroup);
    }

    /**
     * The chevron is shown only for enabled rows. This matches onClick, which ignores disabled
     * rows.
     */
    @Override
    public void fillItemView(View itemView, ReviewField item, int position) {
        HorizontalLabelValueIconLayout view = (HorizontalLabelValueIconLayout) itemView;
        view.setLabel(item.getField().getLabel());
        view.setValue(item.getValue());
        view.setChevronIconDrawable(!item.isDisabled());
    }

    /**
     * Disabled rows return at once. For enabled rows a background task prepares the shared wizard
     * data and returns the UI action to run. It turns off value calculation on the config, which
     * must be a CreateWoWizard.Config or the cast fails. It then builds a top-level wizard result
     * handler (no parent) and a contact edit handler chained under it, and hands each field to its
     * step.
     */
    @Override
    public void onClick(final ReviewField record,int pos) {
        if(record.isDisabled()){
            return;
        }

        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext cxt) throws Exception {
                final WoDataHolder wizardData = getDataSource().getWizardData();

                ((CreateWoWizard.Config)wizardData.getConfig()).setCalculateWoValues(false);

                // createWoHandler is initialised with a null parent, so it is the outermost
                // handler. The contact and appointment handlers below are initialised against it.
                AbstractStepResultHandler createWoHandler = new CreateWoWizard.WizardResultHandler();
                createWoHandler.init(wizardData, null);

                AbstractStepResultHandler contactEditHandler = new NewWoContactContainerStep.EditResultHandler();
                contactEditHandler.init(wizardData, createWoHandler);

                new ApptStep.ResultHandler().init(wizardData, createWoHandler);
                // Each field opens one step with its matching result handler. CUSTOMER, LOCATION
                // and LOCATION_ADDRESS all open the customer location step. APPT_TYPE and
                // APPT_TIME share the appointment step. WORK_DESCRIPTION opens the items list
                // activity instead of a step. Any field without a case throws.
                switch (record.getField()) {
                    case TYPE:
                        return AbstractStep.startStep(cxt, TypeStep.class, TypeStep.EditResultHandler.class, wizardData, createWoHandler);
                    case PRIORITY:
                        return AbstractStep.startStep(cxt, PriorityStep.class, PriorityStep.ResultHandler.class, wizardData, createWoHandler);
                    case ON_SITE_BY_DATE:
                        return  AbstractStep.startStep(cxt, OnSiteByDateStep.class, OnSiteByDateStep.ResultHandler.class, wizardData, createWoHandler);
                    case ACKNOWLEDGE_BY_DATE:
                        return AbstractStep.startStep(cxt, AcknowledgeByDateStep.class, AcknowledgeByDateStep.ResultHandler.class, wizardData, createWoHandler);
                    case DUE_DATE:
                        return AbstractStep.startStep(cxt, DueDateStep.class, DueDateStep.ResultHandler.class, wizardData, createWoHandler);
                    case COMMUNITY:
                        return AbstractStep.startStep(cxt, CreateWoWorkZoneStep.class, BaseWorkZoneStep.CreateWoResultHandler.class, wizardData, createWoHandler);
                    case CUSTOMER:
                        return AbstractStep.startStep(cxt, CreateWoCustomerLocationStep.class, CreateWoCustomerLocationStep.CreateWoEditResultHandler.class, wizardData, createWoHandler);
                    // The contact steps edit the contact sub-holder rather than the whole wizard
                    // data, and report through contactEditHandler. Contact autocomplete is
                    // switched off before either contact step opens.
                    case CONTACT_NAME:
                        wizardData.getContact().getConfig().setAutoCompleteContacts(false);
                        return AbstractStep.startStep(cxt, NewWoContactPersonStep.class, NewWoContactPersonStep.ResultHandler.class, wizardData.getContact(), contactEditHandler);
                    case CONTACT_ADDRESS:
                        wizardData.getContact().getConfig().setAutoCompleteContacts(false);
                        return AbstractStep.startStep(cxt, NewWoContactAddressStep.class, NewWoContactAddressStep.ResultHandler.class, wizardData.getContact(), contactEditHandler);
                    case LOCATION:
                    case LOCATION_ADDRESS:
                        return AbstractStep.startStep(cxt, CreateWoCustomerLocationStep.class, CreateWoCustomerLocationStep.CreateWoEditResultHandler.class, wizardData, createWoHandler);
                    case WORK_DESCRIPTION:
                        return getWoItemsListIntentWrapper(wizardData);
                    case APPT_TYPE:
                    case APPT_TIME:
                        return AbstractStep.startStep(cxt, ApptStep.class, ApptStep.ResultHandler.class, wizardData, createWoHandler);
                    case ASSIGNMENT:
                        return AbstractStep.startStep(cxt, AssignmentStep.class, AssignmentStep.ResultHandler.class, wizardData, createWoHandler);
                    case WARRANTY:
                        return AbstractStep.startStep(cxt, WarrantyStep.class, WarrantyStep.ResultHandler.class, wizardData, createWoHandler);
                    case VENDOR_NTE:
                        return AbstractStep.startStep(cxt, VendorNteStep.class, VendorNteStep.ResultHandler.class, wizardData, createWoHandler);
                    case SPECIALTY:
                        return AbstractStep.startStep(cxt, SpecialtyStep.class, SpecialtyStep.ResultHandler.class, wizardData, createWoHandler);
                    default:
                        throw new RuntimeException("Unexpected review field clicked");
                }
            }
        });
    }

    /**
     * Leaving this screen always asks for confirmation first, using the message from
     * getGoBackWarningMessage.
     */
    @Override
    public boolean shouldWarnBeforeBack(){
        return true;
    }

    @Override
    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.new_wo_go_back_warning);
    }

    /**
     * Swaps the data source's wizard data for the given holder, then opens the items list with
     * that same holder. The rows themselves are rebuilt only on the next list load.
     */
    public void updateWizardDataAndShowWoItemsList(WoDataHolder wizardData) {
        getDataSource().setWizardData(wizardData);
        getWoItemsListIntentWrapper(wizardData).showUI(this);
    }

    /**
     * Wraps an explicit intent for NewWoItemsListActivity that carries the wizard data under the
     * shared key. Returning it as a DelegatedUIAction lets the same value be returned from
     * onClick's background job or shown directly through showUI.
     */
    private DelegatedUIAction<MibetroUiContext> getWoItemsListIntentWrapper(WoDataHolder wizardData) {
        Intent editWoItemsIntent = new Intent(this, NewWoItemsListActivity.class);
        IntentHelper.putExtra(editWoItemsIntent, INTENT_WIZARD_DATA, wizardData);
        return new ActivityIntentWrapper(editWoItemsIntent);
    }

    /**
     * The activity always builds its data source from the launch intent, so the wizard data extra
     * must be present.
     */
    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    //---------------
    // DATA SOURCE
    //---------------

    public static class DataSource extends SimpleNonParcelableListDataSource<ReviewField> {
        /**
         * The one wizard data holder that the rows, validation, step editing and saving all read.
         * It is replaced by setWizardData and changed in place by loadAssetReplacementData and by
         * onClick's config and contact settings.
         */
        private WoDataHolder _wizardData;


        /**
         * Restores from a parcel by reading the superclass state and then the wizard data, the
         * same order writeToParcel uses.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
            this._wizardData = reader.readMibetroParcelable();
        }

        /**
         * Throws IllegalArgumentException when the intent has no wizard data extra, so a data
         * source never exists without wizard data.
         */
        public DataSource(Intent intent) {
            this._wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
            if (_wizardData == null) {
                throw new IllegalArgumentException("wizState is null");
            }
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(this._wizardData);
        }

        /**
         * Fetches asset replacement data first, which may go to the server and throw, and then
         * builds the rows. Adding order is display order. Priority is disabled unless either
         * priority permission is held. The acknowledge-by, on-site-by and due dates are disabled
         * without SLA edit permission. The location and address rows are always disabled. The
         * vendor NTE row is added only if it can be viewed, and is disabled if it cannot be
         * edited.
         */
        @Override
        public List<ReviewField> loadDataListImpl(boolean reload, DataSourceLoadingContext cxt) throws Exception {
            Session session = cxt.getSession();
            loadAssetReplacementData(cxt);

            List<ReviewField> ret = new ArrayList<ReviewField>();

            final StaticDataManager staticData = cxt.getStaticData();

            ret.add(new ReviewField(CreateWOField.TYPE, cxt.getString(this._wizardData.getType().getDisplayableName())));
            boolean enablePriority = session.hasMasterEditPrioritySLAPermission() || session.hasEditPriorityPermission();
            Priority priority = staticData.getPriorityOrUnknown(this._wizardData.getPriorityId());
            ret.add(new ReviewField(CreateWOField.PRIORITY, priority.getStyledDisplayableName(cxt), !enablePriority));
            ret.add(new ReviewField(CreateWOField.ASSIGNMENT, cxt.getString(this._wizardData.getAssignment().getDisplayableName())));
            boolean enabledSla = session.hasEditSLAPermission();
            ret.add(new ReviewField(CreateWOField.ACKNOWLEDGE_BY_DATE, cxt.getString(DateTools.formatDateTimeRelative(this._wizardData.getAcknowledgeByDate())), !enabledSla));
            ret.add(new ReviewField(CreateWOField.APPT_TYPE, cxt.getString(this._wizardData.getAppt().getPteType().getDisplayableName())));
            ret.add(new ReviewField(CreateWOField.APPT_TIME, cxt.getString(DateTools.formatDateTimeRelative(this._wizardData.getAppt().getDate()))));
            ret.add(new ReviewField(CreateWOField.ON_SITE_BY_DATE, cxt.getString(DateTools.formatDateTimeRelative(this._wizardData.getOnSiteByDate())), !enabledSla));
            ret.add(new ReviewField(CreateWOField.DUE_DATE, cxt.getString(DateTools.formatDateTimeRelative(this._wizardData.getDueDate())), !enabledSla));

            // The customer row appears when a customer exists or changing one is allowed, and it
            // is disabled when changing is not allowed. For example, no customer with changing
            // allowed gives an enabled, empty CUSTOMER row plus a disabled COMMUNITY row. A
            // customer with changing not allowed gives only a disabled CUSTOMER row.
            boolean enableLocation = ((CreateWoWizard.Config)this._wizardData.getConfig()).isChangeTypeAndCustomerAllowed();

            if ( this._wizardData.hasCustomer() || enableLocation ) {
                LS displName = this._wizardData.hasCustomer() ? this._wizardData.getCustomerLocation().getDisplayableName() : LS.EMPTY_STRING;
                ret.add(new ReviewField(CreateWOField.CUSTOMER, cxt.getString(displName), !enableLocation));
            }
            if ( ! this._wizardData.hasCustomer() ) {
                // if we have a customer, we already know the workzone belongs to the customer, no need to display
                ret.add(new ReviewField(CreateWOField.COMMUNITY, cxt.getString(this._wizardData.getWorkZone().getDisplayableName()), true));
            }

            ret.add(new ReviewField(CreateWOField.CONTACT_NAME, _wizardData.getContact().getName()));
            ret.add(new ReviewField(CreateWOField.CONTACT_ADDRESS, _wizardData.getContact().getAddress()));
            ret.add(new ReviewField(CreateWOField.LOCATION, _wizardData.getLocationName(), true));
            ret.add(new ReviewField(CreateWOField.LOCATION_ADDRESS, _wizardData.getStreetAddress(), true));

            // Exactly one work item shows its own description. Zero items and two or more items
            // both show the multiple-trades string.
            String description;
            List<? extends WoDescriptionHelper.WoItemDescriptionData> woItems = this._wizardData.getWoItems();
            if (woItems.size() == 1) {
                description = WoDescriptionHelper.getWoItemDescription(cxt, woItems.get(0));
            } else {
                description = cxt.getStringFromResId(R.string.new_wo_location_work_description_multiple_trades);
            }
            ret.add(new ReviewField(CreateWOField.WORK_DESCRIPTION, description));

            LS displayableName = staticData.getSpecialtyDisplayableName(_wizardData.getSpecialtyId());
            ret.add(new ReviewField(CreateWOField.SPECIALTY, cxt.getString(displayableName)));
            ret.add(new ReviewField(CreateWOField.WARRANTY, cxt.getString(this._wizardData.getWarrantyPossible().getDisplayableName())));
            if ( session.canViewVendorNTE() ) {
                ret.add(new ReviewField(CreateWOField.VENDOR_NTE, cxt.getString(LS.formatMoney(_wizardData.getVendorNte(), _wizardData.getCurrencyContext())), !session.canEditVendorNTE()));
            }

            return ret;
        }

        /**
         * Returns at once if the data is already set, so reloading the list does not fetch it
         * again. When the server version does not support the request, it stores the wizard's
         * asset ids with an empty list and makes no network call. Otherwise it sends
         * GetAssetReplacementDataMessage online and stores the reply. Offline, login, server and
         * missing-object exceptions propagate to loadDataListImpl.
         */
        private void loadAssetReplacementData(DataSourceLoadingContext cxt) throws OfflineException, MissingLocalObjectException, ServerFailureException, LoginFailureException {
            if (_wizardData.getAssetReplacementData() != null) {
                return;
            }
            final Session session = cxt.getSession();
            final boolean isAssetReplacementDataSupported = ServerVersionHelper.isAssetReplacementDataSupported(session.getServerVersion());
            if (!isAssetReplacementDataSupported) {
                _wizardData.setAssetReplacementData(new AssetReplacementData(_wizardData.getAssetIds(), new ArrayList<>()));
                return;
            }
            GetAssetReplacementDataMessage message = new GetAssetReplacementDataMessage(_wizardData.getAssetIds());
            cxt.getMessageManager().sendMessageOnline(message);
            _wizardData.setAssetReplacementData(message.getAssetReplacementData());
        }

        public WoDataHolder getWizardData() {
            return _wizardData;
        }

        /**
         * Replaces the reference only. The rows stay as they were until the list is loaded again.
         */
        public void setWizardData(WoDataHolder wizardData) {
            this._wizardData = wizardData;
        }
    }

    /**
     * One review row: the field that decides which step onClick opens, the text shown, and whether
     * the row is disabled. There are no setters, so a row keeps its values once built.
     */
    public static class ReviewField {
        private CreateWOField _field;
        private CharSequence _value;
        private boolean _disabled;


        public ReviewField(CreateWOField field, CharSequence value, boolean disabled) {
            this._field = field;
            this._value = value;
            this._disabled = disabled;
        }

        /**
         * Shorthand for an enabled row.
         */
        public ReviewField(CreateWOField field, CharSequence value){
            this(field,value,false);
        }

        public CreateWOField getField() {
            return _field;
        }

        public CharSequence getValue() {
            return _value;
        }

        public boolean isDisabled() {
            return _disabled;
        }
    }
}

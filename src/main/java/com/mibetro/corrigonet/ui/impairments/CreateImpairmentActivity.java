/*
 * Form for creating an impairment: community, type, description, reason, start time and duration
 * are each picked on a separate screen or dialog, and the result is stored in a parcelable
 * UIDataHolder. onOkResult copies each returned value into a clone of the holder and sets it
 * again, which refills the fields through onFillUI. Before saving, fillValidationMessageBuilder
 * checks every required value and the start time. save then asks the server for impairment details
 * for the chosen community and type, fills them with the form values, and passes them to
 * CreateImpairmentAction. DataSource and DataHolder have no server data and only create an empty
 * UIDataHolder.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.EditDateTimeActivity;
import com.mibetro.common.ui.activities.edit.EditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.PersistentDurationDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.RequestCodes;

public class CreateImpairmentActivity extends
        ActivityWithDataHolder<CreateImpairmentActivity.UIDataHolder, CreateImpairmentActivity.DataHolder, CreateImpairmentActivity.DataSource> {

    /**
     * Upper text lengths passed to the long-text editor for description and reason.
     */
    private static final int DESCRIPTION_MAX_LENGTH = 512;
    private static final int REASON_MAX_LENGTH = 512;
    /**
     * Request codes that onOkResult uses to tell which editor returned; they come from the shared
     * RequestCodes so they do not clash with other screens.
     */
    private static final int SELECT_TYPE_REQUEST_CODE = RequestCodes.SELECT_IMPAIRMENT_TYPE;
    private static final int EDIT_DESCRIPTION_REQUEST_CODE = RequestCodes.EDIT_DESCRIPTION_REQUEST_CODE;
    private static final int EDIT_REASON_REQUEST_CODE = RequestCodes.EDIT_REASON_REQUEST_CODE;
    private static final int EDIT_START_DATE_REQUEST_CODE = RequestCodes.EDIT_START_DATE_REQUEST_CODE;
    private Button _saveBtn;
    private HorizontalLabelValueIconLayout _communityField;
    private HorizontalLabelValueIconLayout _typeField;
    private HorizontalLabelValueIconLayout _descriptionField;
    private HorizontalLabelValueIconLayout _reasonField;
    private HorizontalLabelValueIconLayout _startDateTimeField;
    private HorizontalLabelValueIconLayout _durationField;

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.ImpairmentsModule_Create);
    }

    /**
     * Builds the fixed layout once: fields are created first, then added in display order, so the
     * order of the addView calls is the order on screen.
     */
    @Override
    public void createUI() {
        final ScrollView scrollView = new ScrollView(this);
        final ViewGroup linearLayout = FieldFactory.getLinearListView(scrollView);

        // Community and type get click handlers here; description, reason, start date and duration
        // get theirs in onFillUI, because those need the current holder values.
        _communityField = createCommunityField(linearLayout);
        _typeField = createTypeField(linearLayout);
        _descriptionField = createField(linearLayout, R.string.Impairment_Description);
        _reasonField = createField(linearLayout, R.string.Impairment_Reason);
        _startDateTimeField = createField(linearLayout, R.string.ImpairmentsModule_StartDate);
        _durationField = createField(linearLayout, R.string.Duration);
        _saveBtn = FieldFactory.getNativeButton(linearLayout);
        _saveBtn.setText(R.string.String_Save);
        _saveBtn.setOnClickListener(getSubmitClickListener());

        linearLayout.addView(_communityField);
        linearLayout.addView(_typeField);
        linearLayout.addView(_descriptionField);
        linearLayout.addView(_reasonField);
        linearLayout.addView(_startDateTimeField);
        linearLayout.addView(_durationField);
        linearLayout.addView(_saveBtn);

        scrollView.addView(linearLayout);
        setContentView(scrollView);
    }

    /**
     * The list opens for the logged-in user's id, so only that user's communities are offered; the
     * pick comes back under OnlineSelectionListModel.REQUEST_CODE_LIST.
     */
    private HorizontalLabelValueIconLayout createCommunityField(ViewGroup layout) {
        return createField(layout, R.string.Community, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommunityListModel model = new CommunityListModel(
                        LS.fromResId(R.string.Community),
                        getMibetroContext().getSession().getUserId());
                model.showFirstActivity(CreateImpairmentActivity.this);
            }
        });
    }

    private HorizontalLabelValueIconLayout createTypeField(ViewGroup layout) {
        return createField(layout, R.string.ImpairmentSortingWorkOrderDialogImpairmentTypeHint, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type list screen must return the chosen type under the "impairmentType"
                // extra, which onOkResult reads.
                final Intent intent = new Intent(CreateImpairmentActivity.this, ImpairmentTypesListActivity.class);
                startActivityForResult(intent, SELECT_TYPE_REQUEST_CODE);
            }
        });
    }

    private HorizontalLabelValueIconLayout createField(ViewGroup layout, int labelId) {
        return createField(layout, labelId, null);
    }

    /**
     * Passing a null listener is allowed here; onFillUI later replaces it for fields that need an
     * editor.
     */
    private HorizontalLabelValueIconLayout createField(ViewGroup layout, int labelId, View.OnClickListener onClickListener) {
        final HorizontalLabelValueIconLayout horizontalLabelValueIconLayout = FieldFactory.getHorizontalLabelValueArrowLayout(layout);
        horizontalLabelValueIconLayout.setLabel(LS.fromResId(labelId));
        horizontalLabelValueIconLayout.setOnClickListenerAndArrow(onClickListener);
        return horizontalLabelValueIconLayout;
    }

    /**
     * Left empty because each value is written straight into the holder in onOkResult or the
     * duration listener, not read back from the views.
     */
    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
    }

    /**
     * Runs on every refill, so the editor listeners are made again each time and always capture
     * the current uiDataHolder values as their start values.
     */
    @Override
    public void onFillUI(DataHolder dataHolder, final UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        // Fields still null show the "not available" text from LS.valueOrNA instead of an empty
        // value.
        _communityField.setValue(LS.valueOrNA(uiDataHolder._community));
        _typeField.setValue(LS.valueOrNA(uiDataHolder._type));
        _descriptionField.setValue(LS.valueOrNA(uiDataHolder._description));
        _descriptionField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                final BaseEditLongTextActivity.TextConfig config = new BaseEditLongTextActivity.TextConfig.Builder()
                        .setTitle(LS.fromResId(R.string.Impairment_Description))
                        .setDefaultHandler()
                        .setRequired(true)
                        .setStartValue(uiDataHolder._description)
                        .setMaxLength(DESCRIPTION_MAX_LENGTH).build();
                EditLongTextActivity.show(CreateImpairmentActivity.this, config, EDIT_DESCRIPTION_REQUEST_CODE);
            }
        });
        _reasonField.setValue(LS.valueOrNA(uiDataHolder._reason));
        _reasonField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                final BaseEditLongTextActivity.TextConfig config = new BaseEditLongTextActivity.TextConfig.Builder()
                        .setTitle(LS.fromResId(R.string.Impairment_Reason))
                        .setDefaultHandler()
                        .setRequired(true)
                        .setStartValue(uiDataHolder._reason)
                        .setMaxLength(REASON_MAX_LENGTH).build();
                EditLongTextActivity.show(CreateImpairmentActivity.this, config, EDIT_REASON_REQUEST_CODE);
            }
        });
        // An unset start date (0) shows the current time, because getStartDateSafe replaces 0 with
        // now.
        _startDateTimeField.setValue(DateTools.formatDateTime(uiDataHolder.getStartDateSafe()));
        _startDateTimeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                final EditDateTimeActivity.DateTimeConfig config = new EditDateTimeActivity.DateTimeConfig.Builder()
                        .setTitle(LS.fromResId(R.string.ImpairmentsModule_StartDate))
                        .setPositiveButtonKind(PositiveButtonKind.OK)
                        .setDefaultHandler()
                        .setRequired(true)
                        .setStartValue(uiDataHolder.getStartDateSafe()).build();
                EditDateTimeActivity.showEditScreen(CreateImpairmentActivity.this, config, EDIT_START_DATE_REQUEST_CODE);
            }
        });
        // Zero means no duration has been chosen, so "not set" is shown instead of a formatted
        // zero duration.
        _durationField.setValue(uiDataHolder._duration == 0
                ? LS.fromResId(R.string.Key_NotSet)
                : DateTools.formatDuration(uiDataHolder._duration));
        _durationField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // Brings the holder up to date before the dialog starts from its duration.
                fillDataHolder();
                // The dialog starts at the current duration, with Integer.MAX_VALUE as its upper
                // limit.
                showDialog(new PersistentDurationDialog(
                        LS.fromResId(R.string.Duration),
                        new OnDurationChangeListener(),
                        uiDataHolder._duration,
                        Integer.MAX_VALUE,
                        true));
            }
        });
    }

    /**
     * The listener gets the activity as a parameter on each callback instead of keeping a
     * reference to it.
     */
    public static class OnDurationChangeListener implements PersistentDurationDialog.OnDurationChangedListener<CreateImpairmentActivity> {

        private OnDurationChangeListener() {
        }

        @Override
        public void onDurationSet(CreateImpairmentActivity activity, int duration) {
            // Works on a clone and then sets it with a UI rebuild, so the holder is only changed
            // through the activity's own setter; for example choosing 90 sets _duration to 90 and
            // the field shows it formatted.
            final UIDataHolder uiDataHolder = activity.getUiDataHolderClone();
            uiDataHolder._duration = duration;
            activity.setDataHolderAndRebuildUI(uiDataHolder);
        }
    }

    /**
     * Each missing value adds its own warning, so several problems can be reported at once.
     */
    @Override
    public void fillValidationMessageBuilder(UIDataHolder result, ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(result, validationMessageBuilder);

        if (result._community == null) {
            validationMessageBuilder.addEmptyWarning(R.string.Community);
        }

        if (result._type == null) {
            validationMessageBuilder.addEmptyWarning(R.string.ImpairmentSortingWorkOrderDialogImpairmentTypeHint);
        }

        if (StringTools.isEmpty(result._description)) {
            validationMessageBuilder.addEmptyWarning(R.string.Impairment_Description);
        }

        if (StringTools.isEmpty(result._reason)) {
            validationMessageBuilder.addEmptyWarning(R.string.Impairment_Reason);
        }

        // A zero duration counts as unset and gets a specific warning, not the generic empty one.
        if (result._duration == 0) {
            validationMessageBuilder.addWarning(R.string.ImpairmentsModuleDurationShouldBeSet);
        }

        // Because getStartDateSafe returns the current time for an unset date, a date never picked
        // is compared as "now" against a slightly later reading of the clock.
        if (result.getStartDateSafe() < CurrentTimeProvider.currentLocalTime()) {
            validationMessageBuilder.addWarning(R.string.ImpairmentsModuleStartDateShouldBeInFuture);
        }
    }

    /**
     * Only reached after validation, so _community and _type are expected to be non-null when
     * getServerId is called on them.
     */
    @Override
    public void save(final UIDataHolder dataHolder) {
        // The server call runs in the background job and the UI work in handleResult, which is
        // given the result of the job.
        executeTask(new MibetroAsyncTask<MibetroUiContext, ImpairmentDetails>(AsyncTaskKind.LOAD) {
            @Override
            public ImpairmentDetails makeBackgroundJob() throws Exception {
                final ImpairmentDetailsMessage impairmentDetailsMessage = new ImpairmentDetailsMessage(
                        dataHolder._community.getServerId(),
                        dataHolder._type.getServerId());
                // After sendMessageOnline returns, the message object carries the server's answer,
                // which getImpairment reads.
                getContext().getMessageManager().sendMessageOnline(impairmentDetailsMessage);

                return impairmentDetailsMessage.getImpairment();
            }

            @Override
            public void handleResult(ImpairmentDetails impairmentDetails, MibetroUiContext context) {
                // Form values are written over the details from the server, so the user's choices
                // are what go into the create request.
                impairmentDetails.setCommunityId(dataHolder._community.getServerId());
                impairmentDetails.setTypeId(dataHolder._type.getServerId());
                // getDisplayableName is used as a string resource id here and resolved to text,
                // which CreateImpairmentMessage then sends.
                impairmentDetails.setTypeDisplayableName(CreateImpairmentActivity.this.getString(dataHolder._type.getDisplayableName()));
                impairmentDetails.setDescription(dataHolder._description);
                impairmentDetails.setReason(dataHolder._reason);
                impairmentDetails.setDuration(dataHolder._duration);
                impairmentDetails.setStartDate(dataHolder.getStartDateSafe());

                // Since CreateImpairmentAction needs no notifications screen, this goes on
                // directly to the create update and then back.
                new CreateImpairmentAction().showNotificationsScreenOrDoAction(context, impairmentDetails);
            }
        });
    }

    /**
     * Several ifs are checked one after another, and each matching editor result sets dataChanged;
     * the holder is set once at the end.
     */
    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);

        boolean dataChanged = false;
        final UIDataHolder dataHolder = getUiDataHolderClone();
        // The community is only taken when the list result carries the community extra, so another
        // list sharing REQUEST_CODE_LIST without it changes nothing.
        if (requestCode == OnlineSelectionListModel.REQUEST_CODE_LIST && data.hasExtra(CommunityListModel.INTENT_COMMUNITY)) {
            dataHolder._community = IntentHelper.getParcelableExtra(data, CommunityListModel.INTENT_COMMUNITY);
            dataChanged = true;
        }
        if (requestCode == SELECT_TYPE_REQUEST_CODE) {
            dataHolder._type = IntentHelper.getParcelableExtra(data, "impairmentType");
            dataChanged = true;
        }
        if (requestCode == EDIT_DESCRIPTION_REQUEST_CODE) {
            dataHolder._description = EditLongTextActivity.getEditTextResult(data);
            dataChanged = true;
        }
        if (requestCode == EDIT_REASON_REQUEST_CODE) {
            dataHolder._reason = EditLongTextActivity.getEditTextResult(data);
            dataChanged = true;
        }
        // The notifications result is passed to the shared handler and does not mark the form as
        // changed.
        if (requestCode == AbstractImpairmentAction.CONFIRM_IMPAIRMENT_NOTIFICATIONS_REQUEST_CODE) {
            BaseImpairmentNotificationsActivity.handleImpairmentNotificationsResult(this, data);
        }
        if (requestCode == EDIT_START_DATE_REQUEST_CODE) {
            dataHolder._startDate = EditDateTimeActivity.getEditDateTimeResult(data);
            dataChanged = true;
        }
        // Setting the holder only when something changed avoids refilling the UI for results that
        // do not touch the form.
        if (dataChanged) {
            setDataHolder(dataHolder);
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    /**
     * No loading is done; the screen always starts from an empty DataHolder.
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
     * Has no fields of its own; its only job is to make a fresh, empty UIDataHolder for the form.
     */
    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder other) {
            super(other);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            return new UIDataHolder();
        }
    }

    /**
     * Holds every form value; the parcel constructor must read fields in exactly the order
     * writeToParcel writes them.
     */
    public static class UIDataHolder extends BaseDataHolder {
        public BaseOnlineListDataObject _community;
        public BaseOnlineListDataObject _type;
        public String _description;
        public String _reason;
        /**
         * Zero means "not chosen"; read it through getStartDateSafe.
         */
        public long _startDate;
        /**
         * Zero means "not chosen", which the display and the validation both check.
         */
        public int _duration;

        public UIDataHolder() {
        }

        public UIDataHolder(ParcelReader in) {
            super(in);

            _community = in.readMibetroParcelable();
            _type = in.readMibetroParcelable();
            _description = in.readString();
            _reason = in.readString();
            _startDate = in.readLong();
            _duration = in.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);

            out.writeMibetroParcelable(_community);
            out.writeMibetroParcelable(_type);
            out.writeString(_description);
            out.writeString(_reason);
            out.writeLong(_startDate);
            out.writeInt(_duration);
        }

        /**
         * For example, with _startDate 0 it returns the current local time, and with any other
         * value it returns that value unchanged.
         */
        public long getStartDateSafe() {
            return _startDate == 0 ? CurrentTimeProvider.currentLocalTime() : _startDate;
        }
    }
}

/*
 * Lets the user enter a note, and optionally see a preselected reason, before a work order action
 * runs. show puts the work order id, the action data holder and, only for a positive id, a reason
 * id into the intent. init restores these and records whether a reason id was passed. The edit
 * holder carries the reason id and the comment. On save, an async task builds a ReasonWoAction
 * from the action data holder, the reason and the comment, and executes it against the existing
 * work order.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WODataSourceWrapper;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper;
import com.mibetro.corrigonet.ui.wo.actions.actions.BaseWoAction;
import com.mibetro.corrigonet.ui.wo.actions.actions.BaseWoActionDataHolder;
import com.mibetro.corrigonet.ui.wo.actions.actions.ReasonWoAction;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public class WoActionNoteActivity extends ActivityWithDataHolder<WoActionNoteActivity.UIDataHolder, WoActionNoteActivity.DataHolder, WoActionNoteActivity.DataSource> implements WorkOrderUiContext {
    /**
     * Read in init to decide whether the reason row is shown, and in DataHolder.createDataHolder
     * to seed the reason id.
     */
    public static final String INTENT_REASON_ID = "reasonId";

    private EditText _commentField;
    private HorizontalLabelValueLayout _reasonField;
    private StorageId _woId;
    private BaseWoActionDataHolder _actionDataHolder;
    /**
     * True only when show was given a positive reason id, because other ids are never put into the
     * intent.
     */
    private boolean _hasReasonId;

    public static void show(MibetroUiContext uiContext, StorageId woId, BaseWoActionDataHolder actionDataHolder) {
        // no reason id is passed
        show(uiContext, woId, actionDataHolder, 0);

    }

    public static void show(MibetroUiContext uiContext, StorageId woId, BaseWoActionDataHolder actionDataHolder, int reasonId) {
        Intent intent = uiContext.createIntent(WoActionNoteActivity.class);
        IntentHelper.putWoId(intent, woId);
        IntentHelper.putExtra(intent, "actionDataHolder", actionDataHolder);
        // Zero or negative ids leave the extra out; for example, a reason id of 0 produces no
        // extra, so the reason row stays hidden and the holder's reason id defaults to 0.
        if (reasonId > 0) {
            intent.putExtra(INTENT_REASON_ID, reasonId);
        }
        uiContext.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _woId = IntentHelper.getWoId(intent);
        _actionDataHolder = (BaseWoActionDataHolder) IntentHelper.getParcelableExtra(intent, "actionDataHolder");
        _hasReasonId = intent.hasExtra(INTENT_REASON_ID);
    }

    @Override
    public TitleProvider getTitleProvider() {
        // The overload without a data holder shows only the action label; once the data holder is
        // loaded, the work order number is added as a second part.
        return new TitleProvider<DataHolder>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext mibetroContext) {
                return new CompositeTitle(LS.fromResId(2131822394));
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext mibetroContext, DataHolder dataHolder) {
                return new CompositeTitle(LS.fromResId(2131822394), LS.fromString(dataHolder.getWorkOrder().getNumber()));
            }
        };
    }

    private boolean isSetFlag() {
        // Chooses between the two reason labels in onFillUI.
        return _actionDataHolder.getAction() == Action.SET_FLAG;
    }

    @Override
    public void createUI() {
        setContentView(R.layout.actions_reasons);

        _commentField = (EditText) findViewById(R.id.action_reason_text);
        _reasonField = (HorizontalLabelValueLayout) findViewById(R.id.action_reason);

        Button saveButton = (Button) findViewById(R.id.action_reason_btn);
        saveButton.setOnClickListener(getSubmitClickListener());
        // The button text depends on whether the action is a forced check-out on the existing work
        // order, which is looked up while the UI is built.
        saveButton.setText(getSaveButtonTitleResId());
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _commentField.setText(uiDataHolder.comment);
        _commentField.setHint(getStringFromResId(2131822436));

        // GONE hides the row when no reason id was passed, so it takes no space in the layout.
        _reasonField.setVisibility(_hasReasonId ? View.VISIBLE : View.GONE);
        if (_hasReasonId) {
            _reasonField.setLabel(isSetFlag() ? 2131822426 : 2131822427);
            // A reason id of 0 shows LS.N_A without a lookup; any other id is looked up with
            // getActionReasonOrUnknown.
            _reasonField.setValue(uiDataHolder.isActionReasonEmpty()
                    ? LS.N_A
                    : getMibetroContext().getStaticData().getActionReasonOrUnknown(uiDataHolder.reasonId).getDisplayableName());
        }
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // Only the comment is copied back; the reason id cannot be edited here and keeps the value
        // it was created with.
        uiDataHolder.comment = _commentField.getStringValue();
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        // The holder is final so the background job can read its reason id and comment.
        executeTask(new DelegatedUIActionAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                // Runs inside the task's background job; the DelegatedUIAction returned by
                // executeAction is handed back to the task rather than applied here.
                BaseWoAction woAction = new ReasonWoAction(_actionDataHolder, dataHolder.reasonId, dataHolder.comment);
                return woAction.executeAction(WoActionNoteActivity.this, WoActionNoteActivity.this.getExistingWorkOrder());
            }
        });
    }

    @Override
    public WorkOrder getWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
    }

    private int getSaveButtonTitleResId() {
        return _actionDataHolder.isForceCheckOutAction(getExistingWorkOrder()) ? 2131820726 : 2131820751;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    public static class UIDataHolder extends BaseDataHolder {
        public int reasonId;
        public String comment;

        public UIDataHolder(int reasonId) {
            this.reasonId = reasonId;
        }

        public UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            reasonId = parcelReader.readInt();
            comment = parcelReader.readString();
        }

        public boolean isActionReasonEmpty() {
            // 0 stands for no reason, both from the shorter show overload and from the intent
            // default.
            return reasonId == 0;
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);

            // Written after the superclass data as int then string, the order in which the
            // ParcelReader constructor reads them.
            parcelWriter.writeInt(reasonId);
            parcelWriter.writeString(comment);
        }
    }

    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, Intent intent) {
            // Reads 0 when show left the extra out, which gives an empty reason.
            int reasonId = intent.getIntExtra(WoActionNoteActivity.INTENT_REASON_ID, 0);

            return new UIDataHolder(reasonId);
        }
    }

    public static class DataSource extends WODataSourceWrapper<DataHolder> {
        public DataSource(Intent intent) {
            super(intent);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}

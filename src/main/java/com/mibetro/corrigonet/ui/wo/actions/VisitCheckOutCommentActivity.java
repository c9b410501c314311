/*
 * Collects a free-text comment at visit check-out and then runs the check-out action. The action
 * data holder arrives in the intent and is restored in init. The screen edits a UIDataHolder that
 * holds only the comment, and that comment is validated against the length limit. On save the
 * comment is copied into the action data holder, whose helper executes the action with this
 * activity as the work-order context.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.content.Intent;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.WODataSourceWrapper;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContextHelper;
import com.mibetro.corrigonet.ui.wo.actions.actions.VisitCheckOutWoActionDataHolder;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public class VisitCheckOutCommentActivity extends ActivityWithDataHolder<VisitCheckOutCommentActivity.UIDataHolder,
        VisitCheckOutCommentActivity.DataHolder, VisitCheckOutCommentActivity.DataSource> implements WorkOrderUiContext {
    /**
     * Used both as the input filter on the text field and as the limit in the too-long validation
     * warning.
     */
    private static final int COMMENT_MAX_LENGTH = 1024;
    private EditText _commentField;
    /**
     * Restored in init from the actionDataHolder extra; save writes into it, so it has to be
     * present by then.
     */
    private VisitCheckOutWoActionDataHolder _actionDataHolder;

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822422);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _actionDataHolder = (VisitCheckOutWoActionDataHolder) IntentHelper.getParcelableExtra(intent, "actionDataHolder");
    }

    @Override
    public void createUI() {
        setContentView(R.layout.visit_check_out_comment);
        _commentField = (EditText) findViewById(R.id.visit_check_out_comment_comment_field);
        _commentField.setHint(getStringFromResId(2131822392));
        // The filter caps typing at the limit, and validation still checks the value separately.
        _commentField.setMaxLengthFilter(COMMENT_MAX_LENGTH);

        Button saveButton = (Button) findViewById(R.id.visit_check_out_comment_save_btn);
        saveButton.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _commentField.setText(uiDataHolder.getComment());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // Copies the field text back so that validation and save both see the current input.
        uiDataHolder.setComment(_commentField.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder uiDataHolder, ValidationMessageBuilder builder) {
        super.fillValidationMessageBuilder(uiDataHolder, builder);

        // A comment longer than 1024 characters adds a warning built from this resource.
        builder.checkTooLongWarning(uiDataHolder.getComment(), COMMENT_MAX_LENGTH, LS.fromResId(2131822281));
    }

    @Override
    public void save(UIDataHolder uiDataHolder) {
        // The comment must be set before executeAction, because the helper is created from this
        // holder.
        _actionDataHolder.setComment(uiDataHolder.getComment());
        _actionDataHolder.createHelper(this).executeAction();
    }

    @Override
    public WorkOrder getWorkOrder() {
        // A new helper is built on every call from the data source's wrapped work-order data
        // source, so no work order is cached here.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
    }

    public static class UIDataHolder extends BaseDataHolder {
        private String _comment;

        public UIDataHolder() {
        }

        public UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _comment = parcelReader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeString(_comment);
        }

        public String getComment() {
            return _comment;
        }

        public void setComment(String comment) {
            _comment = comment;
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
            // The edit holder starts without a comment, and nothing is read from the intent.
            return new UIDataHolder();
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

/*
 * Screen for recalling a work order with a required comment. createUI binds the comment field and
 * the recall button. onFillUI and fillDataHolderImpl move the comment between the field and
 * UIDataHolder, and validation warns when the comment is blank. On submit, save builds a
 * RecallActionHandler from the work order id and the comment, then runs executeAction with the
 * wrapped work order data source. The nested DataHolder, UIDataHolder and DataSource are the types
 * the generic base activity uses to create and restore this screen's state.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import android.content.Intent;
import android.widget.Button;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.WODataSourceWrapper;
import com.mibetro.enterprise.R;

public class RecallWOActivity extends ActivityWithDataHolder<RecallWOActivity.UIDataHolder, RecallWOActivity.DataHolder, RecallWOActivity.DataSource> {
    private EditText _commentField;

    public DataSource createDataSource(final Intent intent) {
        return new DataSource(intent);
    }

    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821816);
    }

    public void createUI() {
        setContentView(R.layout.recall_wo);
        _commentField = (EditText) findViewById(R.id.recall_wo_comment);
        // Shares the comment length cap with the send screen, so both screens accept up to 2900
        // characters.
        _commentField.setMaxLengthFilter(SendWOActivity.MAX_COMMENT_LENGTH);
        ((Button) findViewById(R.id.recall_wo_recall_btn)).setOnClickListener(getSubmitClickListener());

    }

    public void onFillUI(final DataHolder data, final RecallWOActivity.UIDataHolder uiDataHolder) {
        super.onFillUI(data, uiDataHolder);
        _commentField.setText(uiDataHolder._comment);
    }

    public void fillDataHolderImpl(final UIDataHolder uiDataHolder) {
        uiDataHolder._comment = _commentField.getStringValue();
    }

    /**
     * Adds a warning on top of the base checks when the comment is empty; it reads the text field
     * directly rather than the data holder.
     */
    public void fillValidationMessageBuilder(
            UIDataHolder dataHolder,
            ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, validationMessageBuilder);
        if (StringTools.isEmpty(_commentField.getStringValue())) {
            validationMessageBuilder.addWarning(2131821818);
        }
    }

    /**
     * The executed action either sends the recall right away or opens the action screen, depending
     * on whether the order is assigned to a connected provider.
     */
    public void save(UIDataHolder uiDataHolder) {
        new RecallActionHandler(getDataHolder().getWoId(), uiDataHolder._comment).executeAction(this,
                getDataSource().getWoDataSource());
    }

    /**
     * Returns false to hide the save menu item; submission goes through the recall button instead.
     */
    public boolean shouldShowSaveMenuItem(DataHolder data) {
        return false;
    }

    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<UIDataHolder>  {

        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        /**
         * A new UI holder starts with a null comment.
         */
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, final Intent intent) {
            return new UIDataHolder();
        }
    }

    public static class UIDataHolder extends BaseDataHolder {

        public String _comment;

        public UIDataHolder() {
        }

        /**
         * Reads the comment after the base fields, mirroring writeToParcel.
         */
        public UIDataHolder(final ParcelReader reader) {
            super(reader);
            _comment = reader.readString();
        }

        public void writeToParcel(final ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_comment);
        }
    }

    public static class DataSource extends WODataSourceWrapper<RecallWOActivity.DataHolder> {

        public DataSource(final Intent intent) {
            super(intent);
        }

        public DataSource(final ParcelReader reader) {
            super(reader);
        }

        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}

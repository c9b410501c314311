/*
 * Screen for sending a work order with a comment and a request-quote switch. createUI hides the
 * warranty switch and its label, shows the request-quote switch, keeps the keyboard hidden and
 * sets a fixed warning notification. onFillUI restores the switch states, enables the quote switch
 * only for orders assigned to a connected provider, and shows the notification only for critical
 * orders. fillDataHolderImpl copies the widgets back into UIDataHolder. save turns the comment and
 * the quote flag into a SendRequestQuoteActionHandler and runs its action.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.Notification;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.WODataSourceWrapper;
import com.mibetro.enterprise.R;

public class SendWOActivity
        extends ActivityWithDataHolder<SendWOActivity.UIDataHolder, SendWOActivity.DataHolder, SendWOActivity.DataSource> {

    private EditText _commentField;
    private DefaultSwitchFieldLayout _warrantyField;
    private DefaultSwitchFieldLayout _requestQuoteField;
    private NotificationListView _notificationListView;


    /**
     * Character cap for comment fields, also applied by the recall screen.
     */
    static final int MAX_COMMENT_LENGTH = 2900;

    public DataSource createDataSource(final Intent intent) {
        return new DataSource(intent);
    }

    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821817);
    }

    public void createUI() {
        setContentView(R.layout.send_wo);
        // Keeps the soft keyboard hidden when the screen opens, even though the screen has a
        // comment field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((TextView) findViewById(R.id.send_wo_warranty_label)).setVisibility(View.GONE);
        _warrantyField = (DefaultSwitchFieldLayout) findViewById(R.id.send_wo_warranty);
        // The warranty switch is hidden but still filled and read, so its value keeps travelling
        // through UIDataHolder.
        _warrantyField.setVisibility(View.GONE);
        _requestQuoteField = (DefaultSwitchFieldLayout) findViewById(R.id.send_wo_request_quote);
        _requestQuoteField.setVisibility(View.VISIBLE);
        _commentField = (EditText) findViewById(R.id.send_wo_comment);
        _commentField.setMaxLengthFilter(MAX_COMMENT_LENGTH);
        _notificationListView = (NotificationListView) findViewById(R.id.notifications);
        // The warning notification is set once here; onFillUI only toggles its visibility.
        _notificationListView.setWarningNotifications(
                new Notification(LS.fromResId(2131821712)));
        ((Button) findViewById(R.id.send_wo_send_btn)).setOnClickListener(getSubmitClickListener());

    }

    public void onFillUI(final DataHolder dataHolder, final UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // Both switches are set from the UI holder, so a restored holder brings back the user's
        // earlier choices.
        _warrantyField.setChecked(uiDataHolder.isCoveredByWarranty().toBoolean());
        _requestQuoteField.setChecked(uiDataHolder.isRequestQuote().toBoolean());
        // The switch stays disabled unless the order is assigned to a connected provider, and a
        // new holder starts it at NO.
        _requestQuoteField.setEnabled(dataHolder.getWorkOrder().isAssignedToConnectedProvider());
        _notificationListView.setVisibility(dataHolder.getWorkOrder().getCriticalFacilityWoState().isCritical()
                ? View.VISIBLE : View.GONE);
    }


    public void fillDataHolderImpl(final UIDataHolder uiDataHolder) {
        uiDataHolder.setComment(_commentField.getStringValue());
        uiDataHolder.setCoveredByWarranty(YesNo.fromBoolean(_warrantyField.isChecked()));
        uiDataHolder.setRequestQuote(YesNo.fromBoolean(_requestQuoteField.isChecked()));
    }

    /**
     * Builds the handler from the comment and the request-quote flag; executeAction then either
     * sends at once or opens the action screen, depending on the provider connection.
     */
    public void save(final UIDataHolder uiDataHolder) {
        new SendRequestQuoteActionHandler(getDataHolder().getWoId(),
                uiDataHolder.getComment(), uiDataHolder.isRequestQuote().toBoolean())
                .executeAction(this, getDataSource().getWoDataSource());
    }

    /**
     * Hides the save menu item; the send button submits instead.
     */
    public boolean shouldShowSaveMenuItem(DataHolder data) {
        return false;
    }

    public static class DataHolder extends AbstractDataHolderWithWO
            implements IEditDataHolder<UIDataHolder>  {

        public DataHolder() {
        }

        public DataHolder(AbstractDataHolderWithWO dataHolder) {
            super(dataHolder);
        }

        /**
         * Seeds the warranty value from the work order's possible-warranty flag; request quote
         * starts at NO.
         */
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, final Intent intent) {
            return new UIDataHolder(YesNo.fromBoolean(getWorkOrder().isPossiblyCoveredByWarranty()));
        }
    }

    public static class UIDataHolder extends BaseDataHolder {
        private YesNo _isRequestQuote;
        private YesNo _isCoveredByWarranty;

        private String _comment = null;

        /**
         * Reads, after the base fields, the quote flag, then the warranty flag, then the comment,
         * in the same order writeToParcel writes them.
         */
        private UIDataHolder(final ParcelReader reader) {
            super(reader);
            _isRequestQuote = (YesNo) reader.readSerializable();
            _isCoveredByWarranty = (YesNo) reader.readSerializable();
            _comment = reader.readString();
        }

        /**
         * The comment stays null until fillDataHolderImpl sets it from the field.
         */
        private UIDataHolder(YesNo isCoveredByWarranty) {
            _isCoveredByWarranty = isCoveredByWarranty;
            _isRequestQuote = YesNo.NO;
        }

        public void writeToParcel(final ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_isRequestQuote);
            writer.writeSerializable(_isCoveredByWarranty);
            writer.writeString(_comment);
        }

        public String getComment() {
            return _comment;
        }

        public void setComment(final String comment) {
            _comment = comment;
        }

        public YesNo isCoveredByWarranty() {
            return _isCoveredByWarranty;
        }

        public void setCoveredByWarranty(final YesNo couldBeCoveredByWarranty) {
            _isCoveredByWarranty = couldBeCoveredByWarranty;
        }

        public void setRequestQuote(YesNo requestQuote) {
            _isRequestQuote = requestQuote;
        }

        public YesNo isRequestQuote() {
            return _isRequestQuote;
        }
    }

    public static class DataSource extends WODataSourceWrapper<DataHolder> {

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

/*
 * Lets the user enter an amount and a comment for a work order's single-item estimate and submits
 * them to the server. createUI sets up the amount field with a decimal filter and the comment
 * field with a length cap. fillDataHolderImpl copies both into a UIDataHolder, which
 * fillValidationMessageBuilder checks and save submits. save builds a
 * WoEstimateSubmitSingleItemMessage from the work order, the entered values and the currency
 * context read in init, sends it online in a task and finishes the activity with OK once the
 * task's result is handled. The UIDataHolder writes itself to a parcel so entered values survive
 * state save and restore.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.ui.wo.WODataSourceWrapper;
import com.mibetro.corrigonet.wo.WoEstimateSubmitSingleItemMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public class WoSingleItemEstimateCreateActivity extends ActivityWithDataHolder<WoSingleItemEstimateCreateActivity.UIDataHolder,
        WoSingleItemEstimateCreateActivity.DataHolder, WoSingleItemEstimateCreateActivity.DataSource> {

    private DefaultEditFieldLayout _amountField;
    private EditText _commentField;

    /**
     * Inclusive bounds for the amount: 0.01 passes, while 0.00 or 100000000000.00 adds a range
     * warning.
     */
    private final BigDecimal MIN_ALLOWED_AMOUNT = new BigDecimal("0.01");
    private final BigDecimal MAX_ALLOWED_AMOUNT = new BigDecimal("99999999999.99");
    /**
     * Applied as the comment field's maximum length filter in createUI.
     */
    private final int COMMENT_MAX_LENGTH = 2048;
    private CurrencyContext _currencyContext;

    /**
     * Starts the given intent as is; the caller builds it, including the currency context that
     * init reads from it.
     */
    public static void show(BaseActivity startFrom, Intent data) {
        startFrom.startActivity(data);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Kept only for save, where it goes into the submitted message.
        _currencyContext = IntentHelper.getCurrencyContext(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821977);
    }

    @Override
    public DataSource createDataSource(Intent data) {
        return new DataSource(data);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_create_estimate);
        //amount
        _amountField = (DefaultEditFieldLayout) findViewById(R.id.create_estimate_amount);
        _amountField.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        _amountField.setDecimalInputFilter(DecimalInputFilter.create7xNteFilter(getMibetroContext()));
        _amountField.setSelectAllOnFocus(true);
        //comment
        _commentField = (EditText) findViewById(R.id.create_estimate_comment);
        _commentField.setMaxLengthFilter(COMMENT_MAX_LENGTH);
        Button btn = (Button) findViewById(R.id.create_estimate_save_btn);
        btn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(DataHolder dataSource, UIDataHolder dataHolder) {
        super.onFillUI(dataSource, dataHolder);
        // A fresh UIDataHolder starts at BigDecimal.ZERO, so the field shows a zero amount until
        // the user changes it.
        _amountField.setValue(getString(LS.formatMoneyForEditing(dataHolder.getAmount())));
        _commentField.setText(dataHolder.getComment());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        dataHolder.setAmount(_amountField.getBigDecimalValue());
        dataHolder.setComment(_commentField.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, validationMessageBuilder);
        // Tests the raw field text, so an empty field gets its own empty warning apart from the
        // range check below.
        if (_amountField.getValue().length() == 0) {
            validationMessageBuilder.addEmptyWarning(2131821958);
        }
        // compareTo ignores scale, so 0.010 counts as equal to the 0.01 minimum and passes;
        // anything below 0.01 or above the maximum adds one warning that shows both bounds.
        if (dataHolder.getAmount().compareTo(MIN_ALLOWED_AMOUNT) < 0 || dataHolder.getAmount().compareTo(MAX_ALLOWED_AMOUNT) > 0) {
            validationMessageBuilder.addWarning(LS.fromResId(2131821984,
                    LS.formatMoneyForEditing(MIN_ALLOWED_AMOUNT), LS.formatMoneyForEditing(MAX_ALLOWED_AMOUNT)));
        }
        // Reads the comment from the field rather than from the holder; an empty comment adds an
        // empty warning.
        if (StringTools.isEmpty(_commentField.getStringValue())) {
            validationMessageBuilder.addEmptyWarning(2131821960);
        }
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        // Hides the default save item; onCreateOptionsMenu adds a custom save item in its place.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        addCustomSaveMenuItem(menuBuilder, LS.fromResId(2131820764), R.drawable.svg_ic_action_save);
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        // The message is built and sent in makeBackgroundJob; handleResult finishes the activity
        // with OK only after that job returns, so a send that throws does not close the form.
        executeTask(new MibetroAsyncTask<MibetroUiContext, Void>(AsyncTaskKind.SAVE) {
            @Override
            public Void makeBackgroundJob() throws Exception {
                final WorkOrder wo = getDataHolder().getWorkOrder();
                // Besides the entered amount, currency context and comment, the message carries
                // the work order's server id, concurrency id and current estimate state.
                WoEstimateSubmitSingleItemMessage msg = new WoEstimateSubmitSingleItemMessage(wo.getServerId(),
                        wo.getConcurrencyId(), wo.getEstimateState(), dataHolder.getAmount(), _currencyContext, dataHolder.getComment());
                getContext().getMessageManager().sendMessageOnline(msg);
                return null;
            }

            @Override
            public void handleResult(Void aVoid, MibetroUiContext context) {
                context.finishWithOk();
            }
        });
    }

    public static class UIDataHolder extends BaseDataHolder {
        /**
         * Starts at zero so a fresh holder has an amount before the field is first read.
         */
        private BigDecimal _amount = BigDecimal.ZERO;
        private String _comment;

        public UIDataHolder() {
            super();
        }

        /**
         * Reads in the same order writeToParcel writes, amount then comment; the two methods must
         * change together.
         */
        private UIDataHolder(ParcelReader reader) {
            super(reader);
            _amount = (BigDecimal) reader.readSerializable();
            _comment = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_amount);
            writer.writeString(_comment);
        }

        public String getComment() {
            return _comment;
        }

        public void setComment(String comment) {
            _comment = comment;
        }

        public BigDecimal getAmount() {
            return _amount;
        }

        public void setAmount(BigDecimal amount) {
            _amount = amount;
        }


    }


    public static class DataSource extends WODataSourceWrapper<DataHolder> {
        public DataSource(Intent data) {
            super(data);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    /**
     * Only creates the empty UIDataHolder the form edits; the context and intent passed in are not
     * used.
     */
    public static class DataHolder extends AbstractDataHolderWithWO implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
            super();
        }

        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, Intent data) {
            return new UIDataHolder();
        }
    }
}

/*
 * Lets the user edit one short text value for a wizard step and hand it back to that step. show()
 * puts the parcelled step and the starting string into the intent. init() restores the step.
 * DataHolder.createDataHolder() copies the string into a UIDataHolder, and onFillUI() puts it into
 * the text field. On submit, fillDataHolderImpl() copies the field back and save() passes the
 * value to the step's handleResult in a background task. The data source is empty, so nothing is
 * loaded before the screen is filled.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import android.content.Intent;
import android.text.InputFilter;
import android.widget.Button;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.NewLineAwareLengthInputFilter;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseEditNumberStep;
import com.mibetro.enterprise.R;

public class EditNumberStepActivity extends ActivityWithDataHolder<EditNumberStepActivity.UIDataHolder,
        EditNumberStepActivity.DataHolder, EditNumberStepActivity.DataSource> {

    /**
     * This key and the next one are shared between show() and the readers in init() and
     * createDataHolder(), so renaming one side breaks the hand-off.
     */
    private static final String INTENT_WIZARD_STEP = "wizardStep";
    private static final String INTENT_STRING_VALUE = "value";
    private BaseEditNumberStep _wizardStep;
    private EditText _valueField;

    /**
     * The step goes through IntentHelper as a parcel, while the value is a plain string extra.
     */
    public static void show(MibetroUiContext uiContext, BaseEditNumberStep wizardStep, String value) {
        Intent intent = uiContext.createIntent(EditNumberStepActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        intent.putExtra(INTENT_STRING_VALUE, value);
        uiContext.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // getTitleProvider() and save() dereference _wizardStep, so this restore has to happen
        // before either of them is called.
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return _wizardStep.getTitleProvider();
    }

    @Override
    public void createUI() {
        setContentView(R.layout.transaction_edit_number);
        _valueField = (EditText)findViewById(R.id.transaction_number_field);
        // The field is capped at 50 characters through NewLineAwareLengthInputFilter. This
        // replaces any filters already set on the field.
        _valueField.setFilters(new InputFilter[]{new NewLineAwareLengthInputFilter(50)});
        Button saveBtn = (Button)findViewById(R.id.transaction_number_save_btn);

        // The base class's submit listener is used instead of calling save() directly.
        saveBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext ds) throws Exception {
                // The edited text is wrapped in a StringWrapper before the step handles it. The
                // step's returned action is what runs next on the UI side.
                return _wizardStep.handleResult(ds, new BaseEditNumberStep.StringWrapper(dataHolder.getValue()), false);
            }
        });
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // On first display the UI holder carries the intent's value. The field is then overwritten
        // from the holder on every fill.
        _valueField.setText(uiDataHolder.getValue());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        dataHolder.setValue(_valueField.getStringValue());
    }

    /**
     * Holds the screen's single editable value between the field and the wizard step.
     */
    public static class UIDataHolder extends BaseDataHolder {
        public String _value;

        public UIDataHolder(final String value) {
            _value = value;
        }

        /**
         * Reads the base fields first and then the value, which matches the order writeToParcel()
         * writes them. Any new field must keep both orders aligned.
         */
        private UIDataHolder(final ParcelReader in) {
            super(in);
            _value = in.readString();
        }

        @Override
        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeString(_value);
        }

        public String getValue() {
            return _value;
        }

        public void setValue(final String value) {
            _value = value;
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(final DataHolder copy) {
            super(copy);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, final Intent intent) {
            // Produces null when the intent carries no "value" extra, and that null is passed on
            // to the field.
            final String value = intent.getStringExtra(INTENT_STRING_VALUE);
            return new UIDataHolder(value);
        }
    }

    /**
     * Loads no data. Its only job is to supply a stateless DataHolder.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(final ParcelReader in) {
            super(in);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}

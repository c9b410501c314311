/*
 * Shows a multi-line text editor configured by a TextConfig passed in an intent extra. init reads
 * the config. The data holder seeds the editable value from the config's start value. createUI
 * inflates the layout and an optional subclass header. onFillUI applies the config to the input
 * and buttons. On save, the input text is copied into the UI data holder, checked when required,
 * and handed to the config's result handler. The default handler finishes the activity with the
 * text under INTENT_RESULT.
 */
package com.mibetro.common.ui.activities.edit;

import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.TextInputEditText;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

@SuppressWarnings("unused")
public class BaseEditLongTextActivity extends ActivityWithDataHolder<BaseEditLongTextActivity.UIDataHolder, BaseEditLongTextActivity.DataHolder, BaseEditLongTextActivity.DataSource>{
    /**
     * Extra key for the TextConfig; it is read both in init and in DataHolder.createDataHolder.
     */
    protected static final String INTENT_CONFIG = "editTextConfig";
    /**
     * Extra key under which DefaultTextResultHandler returns the edited text.
     */
    protected static final String INTENT_RESULT = "editTextResult";

    /**
     * Assigned in init; createUI, onFillUI and the title provider dereference it, so init must run
     * before them.
     */
    private TextConfig _config;

    private TextInputEditText _input;
    private TextInputLayout _inputLayout;
    private ViewGroup _buttonsContainer;
    private Button _buttonSave;
    private Button _buttonDelete;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _config = IntentHelper.getParcelableExtra(intent, INTENT_CONFIG);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromLS(_config.getTitle(), _config.getSubTitle());
    }

    @Override
    public void createUI() {
        setContentView(R.layout.activity_edit_long_text);
        // The input is disabled later for read-only configs, so the soft keyboard is kept hidden.
        if (_config.isReadOnly())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ViewGroup customHeaderContainer = findViewById(R.id.edit_long_text_custom_header_container);
        _inputLayout = findViewById(R.id.edit_long_text_input_layout);
        _input = findViewById(R.id.edit_long_text_input);
        _buttonsContainer = findViewById(R.id.edit_long_text_buttons_container);
        _buttonSave = findViewById(R.id.edit_long_text_button_save);
        _buttonDelete = findViewById(R.id.edit_long_text_button_delete);

        // The container stays hidden unless a subclass returns a header view.
        customHeaderContainer.setVisibility(View.GONE);
        View header = createCustomHeaderUi(customHeaderContainer);
        if (header != null) {
            customHeaderContainer.setVisibility(View.VISIBLE);
            customHeaderContainer.addView(header);
        }
    }

    @Override
    public void onFillUI(@NonNull DataHolder dataHolder, @NonNull UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _input.setGravity(Gravity.TOP | Gravity.START);
        // This is the start value from the config at first, then whatever fillDataHolderImpl last
        // copied back.
        _inputLayout.setText(uiDataHolder.getValue());

        _inputLayout.setSingleLine(false);
        _inputLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        _inputLayout.setMinLines(8);
        _inputLayout.setEnabled(!_config.isReadOnly());

        // The hint and helper text are applied only when StringTools reports them non-empty, so
        // the layout keeps its defaults otherwise.
        if (!StringTools.isEmpty(this, _config.getHint())) {
            _inputLayout.setHint(getString(_config.getHint()));
        }
        if (!StringTools.isEmpty(this, _config.getHelperText())) {
            _inputLayout.setHelperText(getString(_config.getHelperText()));
        }
        // The default of 0 (and any negative value) leaves the length unlimited.
        if (_config.getMaxLength() > 0) {
            _inputLayout.setMaxLengthFilter(_config.getMaxLength());
        }
        if (_config.isRequired()) {
            _inputLayout.setRequiredBehaviorEnabled(true);
        }

        // In read-only mode the whole button row stays hidden, and neither button gets a listener.
        _buttonsContainer.setVisibility(View.GONE);
        if (!_config.isReadOnly()) {
            _buttonsContainer.setVisibility(View.VISIBLE);

            fillDeleteButton();
            fillSubmitButton();
        }
    }

    private void fillDeleteButton() {
        // The button appears only when a delete action exists, because handleDelete throws without
        // one.
        _buttonDelete.setVisibility(View.GONE);
        if (_config.hasDeleteHandler()) {
            _buttonDelete.setVisibility(View.VISIBLE);
            _buttonDelete.setText(getNegativeActionName());
            _buttonDelete.setOnClickListener(new SafeClickListener() {
                @Override
                public void handle() {
                    _config.handleDelete(BaseEditLongTextActivity.this);
                }
            });
        }
    }

    private String getNegativeActionName() {
        // Uses the configured label when set, else the delete string resource.
        return getString(_config.getNegativeButtonTitle() != null ? _config.getNegativeButtonTitle() : LS.fromResId(R.string.delete));
    }

    private void fillSubmitButton() {
        _buttonSave.setText(getPositiveActionName());
        _buttonSave.setOnClickListener(getSubmitClickListener());
    }

    private String getPositiveActionName() {
        return getString(_config.getPositiveButtonKind().getTitle());
    }

    @Override
    public void fillValidationMessageBuilder(@NonNull UIDataHolder dataHolder,
                                             @NonNull ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, validationMessageBuilder);
        // Only required configs are checked; an empty value adds a warning that names the field by
        // the config title.
        if (_config.isRequired() && StringTools.isEmpty(dataHolder.getValue())) {
            validationMessageBuilder.addEmptyWarning(_config.getTitle());
        }
    }

    @Override
    public void fillDataHolderImpl(@NonNull UIDataHolder uiDataHolder) {
        // Copies the current input into the holder that validation and save read.
        uiDataHolder.setValue(_inputLayout.getStringValue());
    }

    @Override
    public void save(@NonNull UIDataHolder dataHolder) {
        // Passes the text to the config's handler; this throws if the builder never set one, for
        // example through setDefaultHandler.
        _config.handleResult(this, dataHolder.getValue());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The save item uses the positive button kind's title and icon, and only editable configs
        // get it.
        if (!_config.isReadOnly()) {
            PositiveButtonKind positiveButtonKind = _config.getPositiveButtonKind();
            addCustomSaveMenuItem(menuBuilder, positiveButtonKind.getTitle(), positiveButtonKind.getIconResourceId());
        }
    }

    @Override
    public boolean shouldShowSaveMenuItem(@NonNull DataHolder dataHolder) {
        // Returns false for any data; save is offered through the custom item and the submit
        // button instead.
        return false;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    /**
     * Hook for subclasses; returning null keeps the header container hidden.
     */
    public View createCustomHeaderUi(ViewGroup headerView) {
        return null;
    }

    @Override
    public int getCustomApplicationThemeId() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static class TextConfig extends BaseConfig<String> {
        private final String _startValue;
        private final int _maxLength;

        private TextConfig(Init<?> init) {
            super(init);
            _startValue = init._startValue;
            _maxLength = init._maxLength;
        }

        /**
         * The base fields are read first, then these two in the order writeToParcel writes them.
         */
        private TextConfig(ParcelReader reader) {
            super(reader);
            _startValue = reader.readString();
            _maxLength = reader.readInt();
        }

        public String getStartValue() {
            return _startValue;
        }

        public int getMaxLength() {
            return _maxLength;
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_startValue);
            writer.writeInt(_maxLength);
        }

        public static class Builder extends Init<Builder> {
            @Override
            public Builder self() {
                return this;
            }
        }

        @SuppressWarnings("unused")
        public abstract static class Init<T extends Init<T>> extends BaseConfig.Init<String, T> {
            private String _startValue = null;
            /**
             * 0 means no limit, because onFillUI only applies a filter for values above 0.
             */
            private int _maxLength = 0;

            @Override
            public abstract T self();

            public T setStartValue(String startValue) {
                _startValue = startValue;
                return self();
            }

            public T setMaxLength(int maxLength) {
                _maxLength = maxLength;
                return self();
            }

            /**
             * Installs the handler that returns the text to the caller as an activity result.
             */
            public T setDefaultHandler() {
                setHandler(new DefaultTextResultHandler());
                return self();
            }

            @Override
            public TextConfig build() {
                return new TextConfig(this);
            }
        }

        /**
         * The reader constructor lets this handler be restored along with the parceled config.
         */
        public static class DefaultTextResultHandler extends SimpleResultHandler<String> {

            @SuppressWarnings("unused")
            public DefaultTextResultHandler() {
                super();
            }

            @SuppressWarnings("unused")
            public DefaultTextResultHandler(ParcelReader reader) {
                super(reader);
            }

            @Override
            public void handleResult(BaseActivity baseActivity, String result) {
                // The result intent carries only the text; finishWithOk ends the editor.
                Intent intent = new Intent();
                intent.putExtra(BaseEditLongTextActivity.INTENT_RESULT, result);
                baseActivity.finishWithOk(intent);
            }
        }
    }

    /**
     * Holds the value being edited and parcels it after the base holder state.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private String _value;

        public UIDataHolder(String value) {
            _value = value;
        }

        @SuppressWarnings("unused")
        public UIDataHolder(ParcelReader reader) {
            super(reader);
            _value = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_value);
        }

        public String getValue() {
            return _value;
        }

        public void setValue(String value) {
            _value = value;
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
            super();
        }

        @SuppressWarnings({"WeakerAccess", "unused"})
        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, Intent intent) {
            // Reads the config again from the intent rather than from the activity field, so it
            // does not depend on init having run.
            TextConfig textConfig = IntentHelper.getParcelableExtra(intent, INTENT_CONFIG);
            return new UIDataHolder(textConfig.getStartValue());
        }
    }

    /**
     * No data is loaded; it only supplies an empty DataHolder whose createDataHolder seeds the
     * value.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {

        @SuppressWarnings("unused")
        public DataSource() {
            super();
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @NonNull
        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}

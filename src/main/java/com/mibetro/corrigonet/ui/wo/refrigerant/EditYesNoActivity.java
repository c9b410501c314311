/*
 * Shows an edit screen with a single switch for a yes/no value. A caller starts it for a result
 * through show, passing a YesNoConfig in the intent extra. init reads that config before the
 * title, UI and menu code use it. DataHolder.createDataHolder seeds a UIDataHolder with the
 * config's start value. onFillUI copies that value into the switch, and fillDataHolderImpl reads
 * the switch back. save passes the value to the config's result handler; the default handler
 * finishes the activity with the value under INTENT_RESULT. In read-only mode the switch is
 * disabled and neither a submit button nor a save menu item is added.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.edit.BaseConfig;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.activities.edit.SimpleResultHandler;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;

public class EditYesNoActivity extends ActivityWithDataHolder<EditYesNoActivity.UIDataHolder, EditYesNoActivity.DataHolder, EditYesNoActivity.DataSource> {
    /**
     * These extra keys are shared by show, init, DataHolder.createDataHolder and
     * DefaultYesNoResultHandler, so changing one means changing all of them together.
     */
    protected static final String INTENT_CONFIG = "config";
    protected static final String INTENT_RESULT = "result";

    private YesNoConfig _config;
    private DefaultSwitchFieldLayout _switchField;

    /**
     * The requestCode comes back to the caller's activity result so it can match this screen's
     * answer.
     */
    public static void show(MibetroUiContext context, YesNoConfig config, int requestCode) {
        Intent intent = context.createIntent(EditYesNoActivity.class);
        IntentHelper.putExtra(intent, INTENT_CONFIG, config);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Must run before getTitleProvider, createUI and onCreateOptionsMenu, because each of them
        // dereferences _config.
        _config = IntentHelper.getParcelableExtra(intent, INTENT_CONFIG);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromLS(_config.getTitle(), _config.getSubTitle());
    }

    @Override
    public void createUI() {
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The switch is kept in a field so onFillUI and fillDataHolderImpl can reach it later.
        layout.addView(_switchField = createSwitchField());
        if (!_config.isReadOnly())
            layout.addView(createSubmitButton());
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    public DefaultSwitchFieldLayout createSwitchField() {
        DefaultSwitchFieldLayout result = new DefaultSwitchFieldLayout(this);
        result.setLabel(_config.getLabel());
        // Calls toBoolean on the start value, so the config needs a non-null start value; the
        // builder leaves it null by default.
        result.setChecked(_config.getStartValue().toBoolean());
        result.setEnabled(!_config.isReadOnly());
        return result;
    }

    private Button createSubmitButton() {
        Button button = new Button(this);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        button.setText(getPositiveActionName());
        button.setOnClickListener(getSubmitClickListener());
        return button;
    }

    private String getPositiveActionName() {
        // The positive button kind supplies a string resource id, which is resolved here into the
        // button text.
        return getString(_config.getPositiveButtonKind().getTitle());
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        // Hides the standard save item; onCreateOptionsMenu adds a custom one labelled from the
        // positive button kind, but only when the screen is editable.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        if (!_config.isReadOnly()) {
            PositiveButtonKind buttonKind = _config.getPositiveButtonKind();
            addCustomSaveMenuItem(menu, buttonKind.getTitle(), buttonKind.getIconResourceId());
        }
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // Replaces the start value set in createSwitchField with the holder's value, so a restored
        // holder wins over the config.
        _switchField.setChecked(uiDataHolder.getValue().toBoolean());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        // The switch can only produce yes or no.
        dataHolder.setValue(YesNo.fromBoolean(_switchField.isChecked()));
    }

    @Override
    public void save(UIDataHolder dataHolder) {
        // What happens after saving depends entirely on the handler set in the config.
        _config.handleResult(this, dataHolder.getValue());
    }

    public static class UIDataHolder extends BaseDataHolder {
        private YesNo _value;

        public UIDataHolder(YesNo value) {
            _value = value;
        }

        public UIDataHolder(ParcelReader r) {
            super(r);
            // Reads the value as a serializable, in the same order that writeToParcel writes it.
            _value = (YesNo) r.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter w) {
            super.writeToParcel(w);
            w.writeSerializable(_value);
        }

        public YesNo getValue() {
            return _value;
        }

        public void setValue(YesNo value) {
            _value = value;
        }
    }

    public static class YesNoConfig extends BaseConfig<YesNo> {
        private final YesNo _startValue;
        private final LS _label;
        private final boolean _isNaSupported;

        /**
         * Copies the builder's fields into the immutable config; the base class copies its own
         * fields from the same builder.
         */
        private YesNoConfig(final Init<?> init) {
            super(init);
            _startValue = init._startValue;
            _label = init._label;
            _isNaSupported = init._isNaSupported;
        }

        public YesNo getStartValue() {
            return _startValue;
        }

        public LS getLabel() {
            return _label;
        }

        public boolean isNaSupported() {
            return _isNaSupported;
        }

        /**
         * A self-typed builder: T lets the setters of both this class and a subclass return the
         * concrete builder type, and self() supplies that instance.
         */
        public static abstract class Init<T extends Init<T>> extends BaseConfig.Init<YesNo, T> {
            private YesNo _startValue = null;
            private LS _label = null;
            private boolean _isNaSupported = false;

            public T setStartValue(YesNo startValue) {
                _startValue = startValue;
                return self();
            }

            public T setLabel(LS label) {
                _label = label;
                return self();
            }

            public T setNaSupported(boolean isNaSupported) {
                _isNaSupported = isNaSupported;
                return self();
            }

            /**
             * Sets the handler that returns the answer to the calling activity as an intent
             * result.
             */
            public T setDefaultHandler() {
                setHandler(new DefaultYesNoResultHandler());
                return self();
            }

            public abstract T self();

            @Override
            public YesNoConfig build() {
                return new YesNoConfig(this);
            }
        }

        public static class Builder extends Init<Builder> {
            @Override
            public Builder self() {
                return this;
            }
        }

        @Override
        public void writeToParcel(ParcelWriter w) {
            super.writeToParcel(w);
            // These three values must be written in the same order that the ParcelReader
            // constructor reads them back.
            w.writeSerializable(_startValue);
            w.writeSerializable(_label);
            w.writeBool(_isNaSupported);
        }

        @SuppressWarnings("UnusedDeclaration")
        private YesNoConfig(ParcelReader r) {
            super(r);
            _startValue = (YesNo) r.readSerializable();
            _label = (LS) r.readSerializable();
            _isNaSupported = r.readBool();
        }

        public static class DefaultYesNoResultHandler extends SimpleResultHandler<YesNo> {
            public DefaultYesNoResultHandler() {
            }

            @SuppressWarnings("UnusedDeclaration")
            public DefaultYesNoResultHandler(ParcelReader r) {
                super(r);
            }

            @Override
            public void handleResult(BaseActivity activity, YesNo result) {
                Intent data = new Intent();
                // The YesNo is stored as a serializable extra under INTENT_RESULT, and the
                // activity finishes with an OK result.
                data.putExtra(INTENT_RESULT, result);
                activity.finishWithOk(data);
            }
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext cctx, Intent intent) {
            // Reads the config again from the intent instead of using the activity's field, and
            // starts the UI holder with the config's start value.
            YesNoConfig config = IntentHelper.getParcelableExtra(intent, INTENT_CONFIG);
            return new UIDataHolder(config.getStartValue());
        }
    }

    /**
     * Loads nothing; it only provides an empty DataHolder so the edit flow has something to work
     * on.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        @SuppressWarnings("UnusedDeclaration")
        public DataSource(ParcelReader r) {
            super(r);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }
}

/*
 * Shows a read-only block of long text that scrolls, under a fixed title. The show method builds a
 * TextConfig from a title and a text, places it in the intent and starts the activity. init reads
 * the config back, and createUI and getTitleProvider then take the text and titles from it.
 * TextConfig is parcelable, and its generic Init builder lets subclass builders keep their own
 * type while they chain setText.
 */
package com.mibetro.common.ui.activities.edit;

import android.app.Activity;
import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.core.ActivityWithEmptyDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.IDataHolder;

public final class ViewLongTextActivity
        extends ActivityWithEmptyDataSource {
    /**
     * The one key that show writes and init reads.
     */
    protected static final String INTENT_CONFIG = "viewTextConfig";

    /**
     * Null until init runs, but createUI and getTitleProvider both rely on it.
     */
    private TextConfig _config;

    public static void show(Activity activity, LS title, String text) {
        TextConfig config = new TextConfig.Builder()
                .setTitle(title)
                .setText(text)
                .build();

        Intent intent = new Intent(activity, ViewLongTextActivity.class);
        IntentHelper.putExtra(intent, INTENT_CONFIG, config);
        // Uses the shared fake request code, so the launch goes through startActivityForResult
        // although no result is read here.
        activity.startActivityForResult(intent, BaseActivity.START_ACTIVITY_FAKE_REQUEST_CODE);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _config = (TextConfig) IntentHelper.getParcelableExtra(intent, INTENT_CONFIG);
    }

    @Override
    public void createUI() {
        ScrollView sv = new ScrollView(this);
        LinearListView llv = new LinearListView(this);
        llv.setSupportShowDividers(2);

        final TextView textView = new TextView(this);
        // Converts 10 dp to pixels for this screen's density and uses it for all four sides.
        int pad = Tools.dp2px(this, 10);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textView.setText(_config.getText());

        llv.addView(textView);
        // The list view sits inside the ScrollView, so text longer than the screen can scroll.
        sv.addView(llv);

        setContentView(sv);
    }

    @Override
    public TitleProvider<? super IDataHolder> getTitleProvider() {
        return StaticTitleProvider.fromLS(_config.getTitle(), _config.getSubTitle());
    }

    public static class TextConfig extends BaseConfig<String> {
        private final String _text;

        private TextConfig(Init<?> init) {
            super(init);

            // The text is taken from the builder and may be null when setText was never called.
            _text = init._text;
        }

        private TextConfig(ParcelReader reader) {
            super(reader);

            // Read after the base fields, in the order writeToParcel writes them.
            _text = reader.readString();
        }

        public String getText() {
            return _text;
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);

            writer.writeString(_text);
        }

        /**
         * The self-typed parameter lets setText return the concrete builder, so subclasses can
         * chain calls without casting.
         */
        public abstract static class Init<T extends Init<T>> extends BaseConfig.Init<String, T> {
            private String _text = null;

            public T setText(String text) {
                _text = text;

                return self();
            }

            @Override
            public TextConfig build() {
                return new TextConfig(this);
            }

            @Override
            public abstract T self();
        }

        public static class Builder extends Init<Builder> {
            @Override
            public Builder self() {
                return this;
            }
        }
    }
}

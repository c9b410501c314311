/*
 * Pre-login screen for setting one or more custom server URLs, separated by semicolons. The typed
 * value goes into the UI data holder, and validation adds a warning from the HTTP helper's
 * message, if there is one. Saving checks connectivity to each URL in a background task. On
 * success it clears the selected entry point, stores the normalized URLs as the CUSTOM server type
 * in preferences and navigates back to the options screen; on failure it shows an error and stores
 * nothing.
 */
package com.mibetro.corrigonet.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;

import com.mibetro.common.jcservice.Http;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.SimpleBackTargetNavigation;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Client;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class ManageServerActivity extends
        ActivityWithDataHolder<ManageServerActivity.UIDataHolder,
                ManageServerActivity.DataHolder, ManageServerActivity.DataSource> {
    /**
     * Both views are set in createUI and used in onFillUI and fillDataHolderImpl, so createUI must
     * run before the other two.
     */
    private DefaultEditFieldLayout _customUrl;
    private Button _saveBtn;

    /**
     * Normalizes the scheme of each semicolon-separated URL and joins them again with semicolons.
     * For example, "a;b" is split into two parts, each part is passed to
     * normalizeServiceUrlScheme, and the results are joined as "x;y". String.split drops trailing
     * empty parts, so "a;b;" gives two URLs.
     */
    private static String normalizeServiceUrls(Context context, String serviceUrls) {
        List<String> tmp = new ArrayList<>();
        for (String s : serviceUrls.split(";")) {
            tmp.add(Http.normalizeServiceUrlScheme(context, s));
        }

        return TextUtils.join(";", tmp);
    }

    @Override
    public TitleProvider<IDataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821614);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.manage_server);
        _customUrl = (DefaultEditFieldLayout) findViewById(R.id.custom_url);
        _customUrl.setLabelAndBigValueWeights();
        _customUrl.setLabel(2131821622);
        _saveBtn = (Button) findViewById(R.id.server_save_btn);
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _customUrl.setValue(uiDataHolder.getCustomUrl());
        // The save button submits through the base activity's handler, which leads to validation
        // and then save.
        _saveBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        dataHolder.setCustomUrl(_customUrl.getValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder uiDataHolder, ValidationMessageBuilder mb) {
        super.fillValidationMessageBuilder(uiDataHolder, mb);

        // A non-empty message from the HTTP helper becomes a warning and not an error.
        String urlValidatingMessage = Http.getServiceUrlValidationMessage(getMibetroContext().getAndroidContext(),
                uiDataHolder.getCustomUrl());
        if (!StringTools.isEmpty(urlValidatingMessage)) {
            mb.addWarning(LS.fromString(urlValidatingMessage));
        }
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(new MibetroAsyncTask<MibetroUiContext, Boolean>(AsyncTaskKind.SAVE) {

            @Override
            public Boolean makeBackgroundJob() throws Exception {
                boolean result = true;
                // Once one URL fails, result stays false and the remaining URLs are skipped
                // without a network call. An empty field still yields one empty element to check.
                for (String s : dataHolder.getCustomUrl().split(";")) {
                    if (result) result = Client.checkServerConnectivity(getContext(), s);
                }
                return result;
            }

            @Override
            public void handleResult(Boolean result, MibetroUiContext context) {
                if (!result) {
                    context.error(LS.fromResId(2131821594));
                } else {
                    // The selected entry point is cleared before the new server data is stored, so
                    // no entry point from the old server remains selected.
                    context.getMibetroContext().clearSelectedEntryPointUrl();
                    context.getMibetroContext().getPrefManager().setServerData(ServerType.CUSTOM, normalizeServiceUrls(getAndroidContext(), dataHolder.getCustomUrl()));

                    // Navigates back to OptionsActivity rather than only finishing this screen.
                    context.applyCompoundNavigation(new SimpleBackTargetNavigation(OptionsActivity.class));
                }
            }
        });
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public boolean isPreLoginActivity() {
        return true;
    }

    /**
     * Holds the edited URL; the preference constructor seeds it with the stored custom URL.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private String _customUrl;

        public UIDataHolder(PrefManager prefManager) {
            _customUrl = prefManager.getCustomUrl();
        }

        public UIDataHolder(ParcelReader in) {
            super(in);
        }

        public String getCustomUrl() {
            return _customUrl;
        }

        public void setCustomUrl(String customUrl) {
            _customUrl = customUrl;
        }
    }

    /**
     * Edit holder whose only job is to create the UI holder from preferences.
     */
    public static class DataHolder extends AbstractDataHolder
            implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder src) {
            super(src);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent data) {
            return new UIDataHolder(context.getPrefManager());
        }
    }

    /**
     * Data source with no loading of its own; it only supplies an empty DataHolder.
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

}

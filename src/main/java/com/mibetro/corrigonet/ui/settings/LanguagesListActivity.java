/*
 * Lists the interface languages a user can pick, and carries a selection through a chain of
 * actions. The data source loads either every language the static data supports or only the
 * workflow's default language. It then keeps only the entries the client-side locale registry also
 * supports. Tapping the language already stored in preferences closes the screen. Any other row
 * leads through one or two dialogs to an action that sends the id to the server, stores it locally
 * and runs a database-reset task that re-applies the locale override.
 */
package com.mibetro.corrigonet.ui.settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.BaseResetDatabaseTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.locale.MibetroLocaleRegistry;
import com.mibetro.corrigonet.locale.OverrideLocaleHelper;
import com.mibetro.corrigonet.staticdata.LanguageLocale;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class LanguagesListActivity extends BaseListActivity<LanguageLocale, LanguagesListActivity.DataSource, NonParcelableListDataHolder<LanguageLocale>> {

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<LanguageLocale>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820869);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        // Each row is built by this factory, and fillItemView casts the row to LabelIconLayout, so
        // the two methods must stay in agreement.
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, LanguageLocale item, int position) {
        // A ClassCastException is thrown here if createItemView ever returns a view that is not a
        // LabelIconLayout.
        LabelIconLayout labelIconLayout = (LabelIconLayout) itemView;
        // Rows show the language's native name, not the name in the current interface language.
        labelIconLayout.setLabel(item.getNativeDisplayableName());
        labelIconLayout.setChevronIconDrawable(true);
    }

    @Override
    public void onClick(LanguageLocale item, int position) {
        // Picking the language already stored in preferences changes nothing, so the screen
        // finishes with an OK result and no dialog or server call.
        if (getMibetroContext().getPrefManager().getLanguageLocaleId() == item.getServerId()) {
            finishWithOk();
        } else {
            final StartChangeLangAction action = new StartChangeLangAction(item.getServerId());
            // When globalization is off, or the static data does not list the currently stored
            // language id as supported, the start action is placed behind an OK/Cancel dialog with
            // its own OK label. Otherwise the start action runs at once, with this activity as its
            // UI context. In both cases the start action shows one more dialog before anything is
            // sent.
            if (!getMibetroContext().getWorkflowSettings().isGlobalizationEnabled()
                    || !getMibetroContext().getStaticData().isLanguageSupported(getMibetroContext().getPrefManager().getLanguageLocaleId())) {
                OkDialog dialog = new OkCancelDialog<>(2131820811, action);
                dialog.setOkName(2131820768);
                showDialog(dialog);
            } else {
                action.onAction(this);
            }
        }

    }

    @Override
    public DataSource createDataSource(Intent data) {
        return new DataSource();
    }

    /**
     * Last step of the change: sends the chosen language id to the server in the background, then
     * stores it locally and resets the data.
     */
    public static class ChangeLangAndLogout extends SimpleActivityAction<MibetroUiContext> {
        private final int _langId;

        public ChangeLangAndLogout(int langId) {
            super();
            _langId = langId;
        }

        /**
         * Reads the superclass state first and the language id second, the same order
         * writeToParcel writes them; changing one order without the other would corrupt the
         * restored action.
         */
        @SuppressWarnings({"UnusedDeclaration"})
        private ChangeLangAndLogout(ParcelReader in) {
            super(in);
            _langId = in.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeInt(_langId);
        }

        @Override
        public void onAction(final MibetroUiContext context) {
            // The background step only sends the message; handleResult runs afterwards with a UI
            // context and does the local changes.
            SimpleAsyncTask task = new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    // The update message carries only the new user language id.
                    UpdateUserSettingsMessage.Builder userSettingsBuilder = new UpdateUserSettingsMessage.Builder();
                    userSettingsBuilder.setUserLangId(_langId);
                    UpdateUserSettingsMessage msg = userSettingsBuilder.build();
                    getContext().getMessageManager().sendMessageOnline(msg);
                }

                @Override
                public void handleResult(MibetroUiContext context) {
                    // The preference is written only here, after the background send has finished,
                    // and only then is the reset task queued.
                    context.getMibetroContext().getPrefManager().setLanguageLocaleId(_langId);
                    context.executeTask(new SwitchLanguageTask());

                }
            };
            context.executeTask(task);
        }
    }


    /**
     * Middle step of the change: shows an OK dialog whose action is ChangeLangAndLogout with the
     * same language id.
     */
    public static class StartChangeLangAction extends SimpleActivityAction<MibetroUiContext> {
        private final int _langId;

        public StartChangeLangAction(int langId) {
            super();
            _langId = langId;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        private StartChangeLangAction(ParcelReader in) {
            super(in);
            _langId = in.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeInt(_langId);
        }

        @Override
        public void onAction(final MibetroUiContext context) {
            OkDialog dialog = new OkDialog<>(2131820810, new ChangeLangAndLogout(_langId));
            context.showDialog(dialog);
        }
    }

    /**
     * Reset task run after a language change; it runs as a LOAD task.
     */
    public static class SwitchLanguageTask extends BaseResetDatabaseTask {
        public SwitchLanguageTask() {
            super(AsyncTaskKind.LOAD);
        }

        @Override
        public void handleResult(Void result, MibetroUiContext context) {
            // The base result handling runs first, and only then is the locale override applied to
            // the current activity.
            super.handleResult(result, context);
            OverrideLocaleHelper.overrideLocale(context.getMibetroActivity());
        }
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<LanguageLocale> {

        public DataSource() {
        }

        @SuppressWarnings({"UnusedDeclaration"})
        private DataSource(ParcelReader in) {
            super(in);
        }

        /**
         * Keeps, in their original order, only the entries whose server id the registry reports as
         * supported; the result can be empty, for example when the workflow default is the only
         * entry and the registry does not know it.
         */
        private static List<LanguageLocale> selectLanguageLocalesSupportedOnClientSide(List<LanguageLocale> languageLocales) {
            MibetroLocaleRegistry correigoLangRegistry = MibetroLocaleRegistry.getInstance();
            return languageLocales
                    .stream()
                    .filter(languageLocale -> correigoLangRegistry.isLanguageLocaleSupported(languageLocale.getServerId()))
                    .collect(Collectors.toList());
        }

        @Override
        public List<LanguageLocale> loadDataListImpl(boolean refresh, DataSourceLoadingContext context) throws Exception {
            WorkflowSettings wfSettings = context.getWorkflowSettings();
            StaticDataManager ssData = context.getStaticData();
            // With globalization on, the full supported list is used. With it off, the list has
            // exactly one entry: the default language, or the placeholder that
            // getLanguageLocaleOrUnknown returns for it.
            List<LanguageLocale> languages = wfSettings.isGlobalizationEnabled()
                    ? ssData.getSupportedLanguages()
                    : Collections.singletonList(ssData.getLanguageLocaleOrUnknown(wfSettings.getDefaultLanguageId()));
            return selectLanguageLocalesSupportedOnClientSide(languages);
        }
    }
}

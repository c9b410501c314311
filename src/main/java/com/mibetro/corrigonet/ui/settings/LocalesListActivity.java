/*
 * Lists the formatting locales a user can pick and applies a choice through the same chain of
 * dialogs and actions as the language screen. The data source loads either every locale the static
 * data supports or only the workflow's default locale, then keeps those the registry accepts as
 * format locales. Tapping the locale already stored closes the screen. Any other row leads through
 * one or two dialogs to an action that sends the locale id to the server, stores it in preferences
 * and runs a database-reset task. Each action writes its locale id into its parcel after the
 * superclass state and reads it back in the same order.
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
import com.mibetro.corrigonet.staticdata.LanguageLocale;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class LocalesListActivity extends BaseListActivity<LanguageLocale, LocalesListActivity.DataSource, NonParcelableListDataHolder<LanguageLocale>> {

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<LanguageLocale>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820870);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, LanguageLocale item, int position) {
        // The cast depends on createItemView returning the LabelIconLayout built by FieldFactory.
        LabelIconLayout labelIconLayout = (LabelIconLayout) itemView;
        // Unlike the language list, rows show the displayable name rather than the native name.
        labelIconLayout.setLabel(item.getDisplayableName());
        labelIconLayout.setChevronIconDrawable(true);
    }

    @Override
    public void onClick(LanguageLocale item, int position) {
        // The comparison uses the stored format locale id; an equal id means there is nothing to
        // change, so the screen just finishes with OK.
        if (getMibetroContext().getPrefManager().getFormatLocaleId() == item.getServerId()) {
            finishWithOk();
        } else {
            final StartChangeLocaleAction action = new StartChangeLocaleAction(item.getServerId());
            // The OK/Cancel dialog is shown when globalization is off or the static data does not
            // support the clicked locale; otherwise the start action runs directly with this
            // activity as its context.
            if (!getMibetroContext().getWorkflowSettings().isGlobalizationEnabled()
                    || !getMibetroContext().getStaticData().isLocaleSupported(item.getServerId())) {
                OkDialog dialog = new OkCancelDialog<>(2131820813, action);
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
     * Final step: sends the locale id to the server as a SAVE task, then stores it and queues
     * SwitchLocaleTask.
     */
    public static class ChangeLocaleAndLogout extends SimpleActivityAction<MibetroUiContext> {

        private final int _localeId;

        public ChangeLocaleAndLogout(int localeId) {
            super();
            _localeId = localeId;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        private ChangeLocaleAndLogout(ParcelReader in) {
            super(in);
            _localeId = in.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeInt(_localeId);
        }

        @Override
        public void onAction(final MibetroUiContext context) {
            // Nothing local changes in the background step; the preference update and the reset
            // happen in handleResult, after the send has completed.
            SimpleAsyncTask task = new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    UpdateUserSettingsMessage.Builder userSettingsBuilder = new UpdateUserSettingsMessage.Builder();
                    userSettingsBuilder.setUserLocaleId(_localeId);
                    UpdateUserSettingsMessage msg = userSettingsBuilder.build();
                    getContext().getMessageManager().sendMessageOnline(msg);
                }

                @Override
                public void handleResult(MibetroUiContext context) {
                    // Stores the id as the format locale and passes the same id to the reset task.
                    context.getMibetroContext().getPrefManager().setFormatLocaleId(_localeId);
                    context.executeTask(new SwitchLocaleTask(_localeId));

                }
            };
            context.executeTask(task);
        }
    }


    /**
     * Intermediate step that shows an OK dialog leading to ChangeLocaleAndLogout for the same
     * locale id.
     */
    public static class StartChangeLocaleAction extends SimpleActivityAction<MibetroUiContext> {
        private final int _localeId;

        public StartChangeLocaleAction(int localeId) {
            super();
            _localeId = localeId;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        private StartChangeLocaleAction(ParcelReader in) {
            super(in);
            _localeId = in.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeInt(_localeId);
        }

        @Override
        public void onAction(final MibetroUiContext context) {
            OkDialog dialog = new OkDialog<>(2131820812, new ChangeLocaleAndLogout(_localeId));
            context.showDialog(dialog);
        }
    }

    /**
     * Database-reset task for a locale change. Its constructor is private, so within this file it
     * is created only by ChangeLocaleAndLogout.
     */
    public static class SwitchLocaleTask extends BaseResetDatabaseTask {
        private final int _winLocaleId;

        private SwitchLocaleTask(int winLocaleId) {
            super(AsyncTaskKind.LOAD);
            _winLocaleId = winLocaleId;
        }

        @Override
        public Void makeBackgroundJob() throws Exception {
            // Runs the base reset work and returns null, since the task type carries no result
            // value.
            super.makeBackgroundJob();
            return null;
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public static class DataSource extends SimpleNonParcelableListDataSource<LanguageLocale> {

        public DataSource() {
        }

        private DataSource(ParcelReader in) {
            super(in);
        }

        // Filters with isFormatLocaleSupported rather than the language check, so a locale can
        // appear here but not in the language list; the result may be empty.
        private static List<LanguageLocale> selectFormatLocalesSupportedOnClientSide(List<LanguageLocale> languageLocales) {
            MibetroLocaleRegistry correigoLangRegistry = MibetroLocaleRegistry.getInstance();
            return languageLocales
                    .stream()
                    .filter(languageLocale -> correigoLangRegistry.isFormatLocaleSupported(languageLocale.getServerId()))
                    .collect(Collectors.toList());
        }

        @Override
        public List<LanguageLocale> loadDataListImpl(boolean refresh, DataSourceLoadingContext context) throws Exception {
            WorkflowSettings wfSettings = context.getWorkflowSettings();
            StaticDataManager ssData = context.getStaticData();
            // With globalization off, the list has exactly one entry: the default locale, or the
            // placeholder for an unknown id.
            List<LanguageLocale> locales = wfSettings.isGlobalizationEnabled()
                    ? ssData.getSupportedLocales()
                    : Collections.singletonList(ssData.getLanguageLocaleOrUnknown(wfSettings.getDefaultLocaleId()));
            return selectFormatLocalesSupportedOnClientSide(locales);
        }
    }
}

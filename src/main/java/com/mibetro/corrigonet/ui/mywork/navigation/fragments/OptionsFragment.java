/*
 * Builds the options screen as a grouped list and runs the action stored on whichever row is
 * tapped. On each load, the static DataSource reads login state, preferences, workflow settings
 * and the options mode from the loading context. It assembles a base section, then an Advanced
 * section and a Development section when the mode enables them. The fragment maps each row's item
 * type to one of three layouts and fills it. Row actions open activities, show confirmation or
 * pick-list dialogs, or run tasks; the pick-list listeners write a value and call
 * loadDataAndUpdateUI so the row descriptions refresh.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.Tools;
import com.mibetro.common.featureflags.ProposalDetailOptions;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.security.SecurityRepository;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.ProposalListActivity;
import com.mibetro.common.ui.activities.lists.BaseGroupedListFragment;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.common.ui.asynctask.BaseResetDatabaseTask;
import com.mibetro.common.ui.asynctask.TaskWithForcedLogout;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.common.ui.controls.EnabledDisabled;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.PreferencesItemLayout;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.ui.fragments.BaseFragment;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.ui.lifecycle.LogoutTask;
import com.mibetro.common.ui.lifecycle.SendLogHelper;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.staticdata.LanguageLocale;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.ui.login.ChangePasswordActivity;
import com.mibetro.corrigonet.ui.login.LegalDocsHelper;
import com.mibetro.corrigonet.ui.login.LoginMode;
import com.mibetro.corrigonet.ui.login.PrivacyPolicyActivity;
import com.mibetro.corrigonet.ui.login.TermsOfUseActivity;
import com.mibetro.corrigonet.ui.settings.AboutActivity;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.settings.LanguagesListActivity;
import com.mibetro.corrigonet.ui.settings.LocalesListActivity;
import com.mibetro.corrigonet.ui.settings.ManageServerActivity;
import com.mibetro.corrigonet.ui.settings.OptionsListItem;
import com.mibetro.corrigonet.ui.settings.OptionsListItemType;
import com.mibetro.corrigonet.ui.settings.ServerType;
import com.mibetro.corrigonet.ui.settings.SwitchOptionListItem;
import com.mibetro.corrigonet.ui.settings.mode.OptionsMode;

import mibetro.enterprise.library.featureflags.domain.ObserveFeatureFlagService;
import mibetro.enterprise.feature.proposal.routing.ProposalNavigationEvent;
import mibetro.enterprise.library.navigation.routing.NavigationEventKt;

import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Nothing on this screen is edited in place, so the edit hooks fillDataHolderImpl and save are
 * empty and shouldShowSaveMenuItem returns false. All behaviour comes from the rows DataSource
 * builds and the actions they carry.
 */
public class OptionsFragment extends
        BaseGroupedListFragment<OptionsFragment.UIDataHolder,
                OptionsFragment.DataSource, OptionsFragment.DataHolder> {

    /**
     * Bundle key written only by createFragment and read back by isPreLoginFragment.
     */
    private final static String IS_PRE_LOGIN_ARGUMENT_KEY = "isPreLoginFragment";

    /**
     * Use this factory instead of the bare constructor so the pre-login flag travels in the
     * arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static Fragment createFragment(boolean isPreLogin) {
        Fragment fragment = new OptionsFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_PRE_LOGIN_ARGUMENT_KEY, isPreLogin);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public TitleProvider<? super IDataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.text_options);
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;
    }

    @Override
    public boolean isPreLoginFragment() {
        // A bundle without the key reads as false, so the fragment then behaves as a post-login
        // screen.
        return getArguments().getBoolean(IS_PRE_LOGIN_ARGUMENT_KEY, false);
    }

    /**
     * The view type comes from the row's OptionsListItemType. createItemViewImpl and fillItemView
     * branch on the same type, so all three must stay in step: a new item type needs a case in
     * each, or it silently gets the preferences layout. The cast requires the row's data item to
     * be an OptionsListItem.
     */
    @Override
    public int getItemViewTypeIdImpl(final AbstractListItem<?> item, int position) {
        OptionsListItem optionsListItem = (OptionsListItem)item.getDataItem();
        return optionsListItem.getItemType().getViewTypeId();
    }

    @Override
    public View createItemViewImpl(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent, int viewType) {
        // SWITCH rows get a switch field and LABEL_ONLY rows get a label with an arrow. Every
        // other type, LABEL_VALUE included, gets the preferences layout, which shows a label and a
        // value.
        if (OptionsListItemType.SWITCH.getViewTypeId() == viewType) {
            return FieldFactory.getDefaultSwitchField(parent);
        }

        if (OptionsListItemType.LABEL_ONLY.getViewTypeId() == viewType) {
            return FieldFactory.getLabelArrowLayout(parent);
        }

        return FieldFactory.getPreferencesItemLayout(parent);
    }

    @Override
    public void fillItemView(View view, ListItem<?> listItem) {

        OptionsListItem optionsListItem = (OptionsListItem)listItem.getDataItem();

        // Each branch casts the view to the layout that createItemViewImpl made for the same type.
        // A SWITCH row must therefore also be a SwitchOptionListItem, or the cast in
        // fillSwitchItemView fails.
        if (OptionsListItemType.SWITCH == optionsListItem.getItemType()) {
            fillSwitchItemView(view, (SwitchOptionListItem) optionsListItem);
        } else if (OptionsListItemType.LABEL_ONLY == optionsListItem.getItemType()) {
            fillLabelArrowItemView(view, optionsListItem);
        } else {
            fillDefaultItemView(view, optionsListItem);
        }
    }

    private void fillSwitchItemView(View view, SwitchOptionListItem item) {
        DefaultSwitchFieldLayout defaultSwitchField = (DefaultSwitchFieldLayout)view;
        defaultSwitchField.setLabel(item.getTitle());
        defaultSwitchField.applyDefaultLabelStyle();

        // The item's listener is detached while the stored state is applied and then attached
        // again. Setting the checked state during binding is therefore not reported to the
        // listener as a user toggle, and the preference is not written again on every rebind.
        defaultSwitchField.removeOnChangeListener(item.getChangeListener());
        defaultSwitchField.setChecked(item.isChecked());
        defaultSwitchField.addOnChangeListener(item.getChangeListener());
    }

    private void fillLabelArrowItemView(View view, OptionsListItem optionsListItem) {
        LabelIconLayout labelIconLayout = (LabelIconLayout)view;
        labelIconLayout.setLabel(optionsListItem.getTitle());
        labelIconLayout.setChevronIconDrawable(true);
    }

    private void fillDefaultItemView(View view, OptionsListItem optionsListItem) {
        PreferencesItemLayout preferencesItemLayout = (PreferencesItemLayout) view;
        preferencesItemLayout.setLabel(optionsListItem.getTitle());
        // For LABEL_VALUE rows this is the second text, for example the formatted version string
        // or the current server type name.
        preferencesItemLayout.setValue(optionsListItem.getDescription());
        preferencesItemLayout.setChevronIconDrawable(true);
    }

    @Override
    public void onClick(AbstractListItem<?> abstractListItem, final int position) {
        // Header rows are built from a title only, so they return before the cast to
        // OptionsListItem.
        if (abstractListItem.isHeader())
            return;

        OptionsListItem optionsListItem = (OptionsListItem)abstractListItem.getDataItem();
        DelegatedUIAction<MibetroUiContext> action = optionsListItem.getAction();
        // A row built without an action does nothing when tapped.
        if (action != null) {
            action.showUI(this);
        }
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {

    }

    @Override
    public void save(UIDataHolder dataHolder) {

    }

    @Override
    public DataSource createDataSource(Bundle arguments) {

        // The listener is an instance field initialised during construction, so it is already set
        // when the framework asks for a data source. The arguments bundle is not consulted.
        return new DataSource(_showLocalizedStringsChangeListener);
    }

    /**
     * Builds the list rows off the fragment. Because it is static, it reaches preferences, session
     * and settings only through the DataSourceLoadingContext passed to loadDataList. The one
     * fragment-bound piece, the switch listener, is handed in through the constructor.
     */
    public static class DataSource extends NonParcelableListDataSource<AbstractListItem<?>, DataHolder> {

        /**
         * Set only by the listener-taking constructor. getExtendedDebugListItems puts it on the
         * show-localized-strings switch row.
         */
        private CompoundButton.OnCheckedChangeListener _showLocalizedStringsChangeListener;

        public DataSource(CompoundButton.OnCheckedChangeListener showLocalizedStringsChangeListener) {
            super();
            _showLocalizedStringsChangeListener = showLocalizedStringsChangeListener;
        }

        public DataSource(ParcelReader reader) {

            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {

            return new DataHolder();
        }

        /**
         * Sections are appended in a fixed order: base rows, then the Advanced header and rows,
         * then the Development header and rows. The two mode checks are independent. For example,
         * with development enabled and advanced disabled, the Development header follows the base
         * rows directly. The refresh flag is not used; every call rebuilds the whole list.
         */
        @Override
        public DataHolder loadDataList(DataHolder holder, boolean refresh, @NonNull DataSourceLoadingContext context) throws Exception {
            OptionsMode mode = context.getPrefManager().getOptionsMode();
            List<AbstractListItem<?>> listItems = new LinkedList<AbstractListItem<?>>();

            listItems.addAll(ListItem.wrapDataItems(getListItems(context)));

            if (mode.isAdvancedOptionsEnabled()){
                listItems.add(new HeaderItem(LS.fromResId(R.string.text_advanced)));

                List<OptionsListItem> listItemsStandardDebug = getStandardDebugListItems(context);
                listItems.addAll(ListItem.wrapDataItems(listItemsStandardDebug));
            }

            if (mode.isDevelopmentOptionsEnabled()) {
                listItems.add(new HeaderItem(LS.fromString("Development Options")));

                List<OptionsListItem> listItemsExtendedDebug = getExtendedDebugListItems(context);
                listItems.addAll(ListItem.wrapDataItems(listItemsExtendedDebug));
            }

            // The result is derived from the incoming holder through createDataHolder, and its
            // records are then replaced wholesale by the freshly built list.
            DataHolder result = this.createDataHolder(holder);
            result.setRecords(listItems);

            return result;
        }

        /**
         * Items appear in the order they are added. Several are present only when logged in, or
         * only in MibetroX, or only when log sending is allowed.
         */
        private List<OptionsListItem> getListItems(@NonNull DataSourceLoadingContext context) {
            PrefManager prefManager = context.getPrefManager();
            Session session = context.getSession();
            boolean loggedIn = context.isLoggedIn();

            List<OptionsListItem> options = new ArrayList<>();
            // 0. Version
            options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_version),
                    LS.fromResId(R.string.version, Tools.getVersionName(context.getAndroidContext())),
                    new DelegatedUIAction<MibetroUiContext>() {
                        @Override
                        public void showUI(MibetroUiContext context) {
                            AboutActivity.show(context);
                        }
                    }));

            // Always offered. The dialog uses yes/no buttons and runs ResetDbAction only on
            // confirmation. The action is passed as its own class, not a lambda, which matches the
            // ParcelReader constructor that ResetDbAction provides.
            options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_reset_database),
                    LS.fromResId(R.string.text_reset_database_desc),
                    new DelegatedUIAction<MibetroUiContext>() {
                        @Override
                        public void showUI(MibetroUiContext context) {
                            OkCancelDialog<MibetroUiContext> dialog = new OkCancelDialog<>(
                                    com.mibetro.common.R.string.text_reset_database_dlg_msg,
                                    new ResetDbAction());
                            dialog.setYesNoStyle();

                            context.showDialog(dialog);

                        }
                    }));

            // Offered only when logged in and in MibetroX, because its task sends a request to the
            // server before resetting locally.
            if (loggedIn && context.isMibetroX()) {
                options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_reset_database_and_ui_state),
                        LS.fromResId(R.string.text_reset_database_and_ui_state_desc),
                        new DelegatedUIAction<MibetroUiContext>() {
                            @Override
                            public void showUI(MibetroUiContext context) {
                                OkCancelDialog<MibetroUiContext> dialog = new OkCancelDialog<>(
                                        R.string.text_reset_database_and_ui_state_dlg_msg,
                                        new ResetUiStatesAndDbAction());
                                dialog.setProceedCancelStyle();

                                context.showDialog(dialog);
                            }
                        }));
            }

            // The send-log row depends only on whether log sending is allowed, not on login state.
            if (context.isSendLogAllowed()) {
                // Send Log
                options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_send_log),
                        LS.fromResId(R.string.text_send_log_hint),
                        new DelegatedUIAction<MibetroUiContext>() {
                            @Override
                            public void showUI(final MibetroUiContext context) {
                                SendLogHelper.sendLog(context);
                            }
                        }));
            }

            // Change Password
            if (loggedIn && session.getLoginMode() == LoginMode.NORMAL) {
                // Hidden before login and for any login mode other than NORMAL.
                options.add(new OptionsListItem(OptionsListItemType.LABEL_ONLY, LS.fromResId(R.string.change_password),
                        new DelegatedUIAction<MibetroUiContext>() {
                            @Override
                            public void showUI(MibetroUiContext context) {
                                ChangePasswordActivity.showChangePassword(context);
                            }
                        }));
            }

            // Language and locale rows need a session. Each is then gated separately by
            // canChangeLanguage and canChangeLocale.
            if (loggedIn) {
                if (canChangeLanguage(context)) {
                    // The row's value is the native name of the language whose id is stored in
                    // preferences. The locale row below shows the display name of the stored
                    // format locale instead.
                    LanguageLocale lang = context
                            .getStaticData().getLanguageLocaleOrUnknown(prefManager.getLanguageLocaleId());
                    options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_language),
                            LS.fromString(lang.getNativeDisplayableName()),
                            new DelegatedUIAction<MibetroUiContext>() {
                                @Override
                                public void showUI(MibetroUiContext context) {
                                    context.startActivity(context.createIntent(LanguagesListActivity.class));
                                }
                            }));
                }
                if (canChangeLocale(context)) {
                    LanguageLocale locale = context
                            .getStaticData().getLanguageLocaleOrUnknown(prefManager.getFormatLocaleId());
                    options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_locale),
                            locale.getDisplayableName(),
                            new DelegatedUIAction<MibetroUiContext>() {
                                @Override
                                public void showUI(MibetroUiContext context) {
                                    context.startActivity(context.createIntent(LocalesListActivity.class));
                                }
                            }));
                }
            }

            // Terms of use, privacy policy, help and contact support appear whatever the login
            // state.
            options.add(new OptionsListItem(OptionsListItemType.LABEL_ONLY, LS.fromResId(R.string.terms_of_use),
              new DelegatedUIAction<MibetroUiContext>() {
                  @Override
                  public void showUI(MibetroUiContext context) {
                      TermsOfUseActivity.show(context);
                  }
              }));
            options.add(new OptionsListItem(OptionsListItemType.LABEL_ONLY, LS.fromResId(R.string.privacy_policy),
              new DelegatedUIAction<MibetroUiContext>() {
                  @Override
                  public void showUI(MibetroUiContext context) {
                      PrivacyPolicyActivity.show(context);
                  }
              }));

            // Help
            options.add(new OptionsListItem(OptionsListItemType.LABEL_ONLY, LS.fromResId(R.string.text_help),
              StartExternalActivityHelper::showHelpInfoInBrowser));
            // Contact Support
            options.add(new OptionsListItem(OptionsListItemType.LABEL_ONLY, LS.fromResId(R.string.contact_support),
              new DelegatedUIAction<MibetroUiContext>() {
                  @Override
                  public void showUI(MibetroUiContext context) {
                      StartExternalActivityHelper.showSendEmailToSupport(context);
                  }
              }));
            // Sign Out
            if (loggedIn && context.isMibetroX()) {
                // Sign out is shown under the same condition as the reset-with-UI-state row:
                // logged in and in MibetroX.
                options.add(new OptionsListItem(OptionsListItemType.LABEL_ONLY, LS.fromResId(R.string.sign_out),
                        new DelegatedUIAction<MibetroUiContext>() {
                            @Override
                            public void showUI(MibetroUiContext context) {
                                context.executeTask(new LogoutTask());
                            }
                        }));
            }
            return options;
        }

        /**
         * Rows for the Advanced section. Both rows open enum pick-list dialogs whose listener
         * writes the chosen value and reloads the list, so the description reflects the new value
         * afterwards.
         */
        private List<OptionsListItem> getStandardDebugListItems(@NonNull DataSourceLoadingContext context) {
            PrefManager prefManager = context.getPrefManager();
            boolean loggedIn = context.isLoggedIn();
            SecurityRepository securityRepository = context.getSecurityRepository();

            List<OptionsListItem> options = new ArrayList<>();

            // The server can be chosen only before login; the pick is handled by
            // OnChooseServerListener.
            if (!loggedIn) {
                // Server config
                options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_server_data),
                        prefManager.getServerType().getDisplayableName(),
                        uiContext -> uiContext.showDialog(PersistentPickListDialog.createEnumDialog(
                                2131821612, ServerType.values(), new OnChooseServerListener()))));
            }

            // Enhanced security switch
            options.add(
                    new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_enhanced_security),
                            EnabledDisabled.fromBoolean(securityRepository.getLocalEnhancedSecurityEnabled())
                                    .getDisplayableName(), uiContext -> uiContext.showDialog(PersistentPickListDialog
                                    .createEnumDialog(R.string.text_enhanced_security, EnabledDisabled.values(),
                                            true, new OnChooseLocalEnhancedSecurityListener()))));

            return options;
        }

        /**
         * Rows for the Development section: the localized-strings switch, the crash row, and then
         * either the MibetroX mode picker before login or the proposal shortcut after login.
         */
        private List<OptionsListItem> getExtendedDebugListItems(@NonNull DataSourceLoadingContext context) {
            PrefManager prefManager = context.getPrefManager();
            boolean loggedIn = context.isLoggedIn();
            List<OptionsListItem> options = new ArrayList<>();
            CompoundButton.OnCheckedChangeListener showLocalizedStringsChangeListener = _showLocalizedStringsChangeListener;
            // The switch starts from the stored preference and carries the fragment's listener.
            // Toggling it therefore writes the preference without a reload.
            options.add(new SwitchOptionListItem(LS.fromResId(R.string.text_show_localized_strings),
              showLocalizedStringsChangeListener, prefManager.isShowLocalizedStrings()));

            // The action throws a RuntimeException from showUI. Nothing on this path catches it,
            // so it propagates out of the row's click handling.
            options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromResId(R.string.text_crash_rise),
                    LS.fromResId(R.string.text_crash_rise_desc), new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext context) {
                    throw new RuntimeException("This is a crash thrown for test purposes via Settings");
                }
            }));

            // Before login this section offers the MibetroX mode choice. After login it offers the
            // proposal shortcut instead, and only when the flag is on.
            if (!loggedIn) {
                // MibetroX mode config
                options.add(new OptionsListItem(
                        OptionsListItemType.LABEL_VALUE, 
                        LS.fromResId(R.string.text_corrigox_mode),
                        prefManager.getMibetroXMode().getDisplayableName(),
                        new DelegatedUIAction<MibetroUiContext>() {
                            @Override
                            public void showUI(MibetroUiContext context) {
                                context.showDialog(PersistentPickListDialog.createEnumDialog(
                                        R.string.text_corrigox_mode, MibetroXMode.values(),
                                        true, new OnChooseMibetroXModeListener()));
                            }
                        }));
            } else {
                // DataSource is not injected, so the feature flag service is fetched through the
                // Hilt entry point on the application context.
                DataSourceEntryPoint entryPoint = EntryPoints.get(context.getAndroidContext().getApplicationContext(), DataSourceEntryPoint.class);
                // The flag's current value is read once, during loading. A later change to the
                // flag shows up only when the list is next loaded.
                Boolean isProposalDetailEnabled = entryPoint.provideFeatureFlagService().invoke(ProposalDetailOptions.INSTANCE).getValue();
                if (isProposalDetailEnabled) {
                    options.add(new OptionsListItem(OptionsListItemType.LABEL_VALUE, LS.fromString("Start proposal detail"),
                            LS.fromString("Temporar shortcut to new CA screens"),
                            c -> c.startActivity(NavigationEventKt.withPageEvent(new Intent(c.getWrappedContext(), ProposalListActivity.class), ProposalNavigationEvent.List.INSTANCE))
                    ));
                }
            }
            return options;
        }

        private boolean canChangeLocale(DataSourceLoadingContext context) {
            PrefManager prefManager = context.getPrefManager();
            WorkflowSettings workflowSettings = context.getWorkflowSettings();
            // Returns true when globalization is enabled. Otherwise it returns true only while the
            // stored format locale differs from the workflow default. For example, with
            // globalization off and the stored id equal to the default, it returns false and the
            // locale row is hidden.
            return workflowSettings.isGlobalizationEnabled() || (prefManager.getFormatLocaleId() != workflowSettings.getDefaultLocaleId());
        }

        private boolean canChangeLanguage(DataSourceLoadingContext context) {
            PrefManager prefManager = context.getPrefManager();
            WorkflowSettings workflowSettings = context.getWorkflowSettings();
            // Same rule as canChangeLocale, applied to the stored language id and the default
            // language id. With globalization off, the row appears only while a non-default
            // language is stored.
            return workflowSettings.isGlobalizationEnabled() || (prefManager.getLanguageLocaleId() != workflowSettings.getDefaultLanguageId());
        }

        /**
         * Hilt entry point in the singleton component. It exposes the feature flag service to code
         * that cannot receive injection, such as the static DataSource.
         */
        @dagger.hilt.EntryPoint
        @InstallIn(SingletonComponent.class)
        public interface DataSourceEntryPoint {
            ObserveFeatureFlagService provideFeatureFlagService();
        }
    }

    /**
     * List holder for the rows. Its copy and ParcelReader constructors only delegate, since it
     * adds no fields of its own.
     */
    public static class DataHolder extends NonParcelableListDataHolder<AbstractListItem<?>> implements IEditDataHolder<UIDataHolder> {

        public DataHolder() {
            super();
        }

        public DataHolder(DataHolder fromHolder) {
            super(fromHolder);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // Always returns a new, empty UIDataHolder; the context and intent are ignored because
            // the screen has no edit state.
            return new UIDataHolder();
        }
    }

    /**
     * Carries no fields; it exists only to satisfy the fragment's edit-holder type.
     */
    public static class UIDataHolder extends BaseDataHolder {

        public UIDataHolder() {
            super();
        }

        public UIDataHolder(ParcelReader reader) {

            super(reader);
        }
    }

    /**
     * Private constructor, so it is created only inside this class, by ResetDbAction.
     */
    public static class ResetDatabaseTask extends BaseResetDatabaseTask {
        private ResetDatabaseTask() {
            super(R.string.text_databse_reset);
        }

        @Override
        public Void makeBackgroundJob() throws Exception {
            // The base reset runs first. Only after it succeeds is the legal-documents accepted
            // flag cleared; if the base job throws, the flag is left as it was.
            super.makeBackgroundJob();
            LegalDocsHelper.setIsLegalDocsAccepted(getContext(), false);
            return null;
        }

        @Override
        public void handleResult(Void result, MibetroUiContext context) {
            super.handleResult(result, context);
            // The base result handling runs before the confirmation toast is shown.
            Toast.makeText(context.getWrappedContext(), R.string.text_database_has_been_reset_msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Confirmation action for the reset-database dialog; tapping OK starts ResetDatabaseTask. It
     * holds no state, so the ParcelReader constructor only delegates.
     */
    public static class ResetDbAction extends SimpleActivityAction<MibetroUiContext> {

        public ResetDbAction() {
            super();
        }

        public ResetDbAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(MibetroUiContext context) {
            context.executeTask(new ResetDatabaseTask());
        }
    }

    /**
     * Online request whose only content is its tag name. Its private constructor limits creation
     * to this class.
     */
    public static class ResetUiStatesMessage extends BaseSingleMessage {

        private ResetUiStatesMessage() {
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {

        }

        @Override
        public String getTagName() {
            return "delete_states";
        }
    }

    /**
     * Reset task built on TaskWithForcedLogout. It asks the server to delete UI states, then
     * clears local data and the legal-documents acceptance.
     */
    public static class ResetUiStatesAndDatabaseTask extends TaskWithForcedLogout {
        public ResetUiStatesAndDatabaseTask() {
            super(R.string.text_databse_and_ui_state_reset);
        }

        @Override
        public Void makeBackgroundJob() throws Exception {

            // The server request is sent before any local step. If sending throws,
            // makeBackgroundJob stops there, and the logout step, database reset and
            // legal-documents change are all skipped.
            getContext().getMessageManager().sendMessageOnline(new ResetUiStatesMessage());

            super.makeBackgroundJob();

            // The database is reset after the base forced-logout job has run.
            getContext().resetDatabase();

            LegalDocsHelper.setIsLegalDocsAccepted(getContext(), false);

            return null;
        }

        @Override
        public void handleResult(Void result, MibetroUiContext context) {
            super.handleResult(result, context);
            // Shows the combined reset confirmation after the base result handling.
            Toast.makeText(context.getWrappedContext(), R.string.text_database_and_ui_state_has_been_reset_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirmation action for the reset-database-and-UI-state dialog; tapping proceed starts
     * ResetUiStatesAndDatabaseTask.
     */
    public static class ResetUiStatesAndDbAction extends SimpleActivityAction<MibetroUiContext> {

        public ResetUiStatesAndDbAction() {
            super();
        }

        public ResetUiStatesAndDbAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(MibetroUiContext context) {
            context.executeTask(new ResetUiStatesAndDatabaseTask());
        }
    }

    public static class OnChooseLocalEnhancedSecurityListener implements PersistentPickListDialog.OnItemClickListener<BaseFragment, EnabledDisabled> {
        @Override
        public void onClick(@NonNull BaseFragment ui, EnabledDisabled value) {
            // Stores the picked value as a boolean, then reloads so the row description switches
            // between Enabled and Disabled.
            ui.getMibetroContext().getSecurityRepository().setLocalEnhancedSecurityEnabled(value.toBoolean());
            ui.loadDataAndUpdateUI();
        }
    }

    public static class OnChooseServerListener implements PersistentPickListDialog.OnItemClickListener<BaseFragment, ServerType> {
        @Override
        public void onClick(@NonNull BaseFragment ui, ServerType value) {
            // CUSTOM opens the server management screen and leaves the stored server type
            // unchanged here. Any other type is saved right away.
            if (value == ServerType.CUSTOM) {
                ui.startActivity(new Intent(ui.getMibetroActivity(), ManageServerActivity.class));
            } else {
                // The selected entry point URL is cleared before the new server type is stored,
                // and the list is reloaded last so the row shows the new server name.
                ui.getMibetroContext().clearSelectedEntryPointUrl();
                ui.getMibetroContext().getPrefManager().setServerData(value);
                ui.loadDataAndUpdateUI();
            }
        }
    }

    public static class OnChooseMibetroXModeListener implements PersistentPickListDialog.OnItemClickListener<BaseFragment, MibetroXMode> {
        @Override
        public void onClick(@NonNull BaseFragment ui, MibetroXMode value) {
            // Stores the picked mode, then reloads so the row description shows it.
            ui.getMibetroContext().getPrefManager().setMibetroXMode(value);
            ui.loadDataAndUpdateUI();
        }
    }

    /**
     * Lives on the fragment because DataSource is static and cannot reach getMibetroContext. It
     * writes the preference only and does not reload the list, since the switch already shows the
     * new state.
     */
    private final CompoundButton.OnCheckedChangeListener _showLocalizedStringsChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Round trip through YesNo: true becomes YES and then true again, so the
                    // stored value matches the switch.
                    YesNo yesNo = YesNo.fromBoolean(isChecked);
                    getMibetroContext().getPrefManager().setShowLocalizedStrings(yesNo.toBoolean());
                }
            };
}

/*
 * Routes the user to the work order assignment screens and connects the techs and providers tabs
 * between them. showEditAssignment chooses a screen from workflow settings, the secondary assignee
 * count and the last tab saved in user settings. showProviders falls back to
 * WOAssignEmptyZipCodeActivity when the work order has no zip code. initTabs adds both tabs to a
 * screen's TabLayout. TabListener saves a newly chosen tab and switches screens through
 * NavigateToTab, which reopens the chosen tab via showTab.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;
import com.google.android.material.tabs.TabLayout;

public class WOAssignHelper {
    /**
     * Intent extra telling the techs screen whether to show tabs. showTechs writes the same key as
     * the literal "showTabs", so the two must stay equal.
     */
    public static final String INTENT_SHOW_TABS = "showTabs";
    /**
     * User settings key for the last chosen WOAssignmentTab. TabListener writes it and
     * showEditAssignment reads it.
     */
    public static final String WO_ASSIGN_SELECTED_TAB_KEY = "woAssignSelectedTab";

    public enum WOAssignmentTab {
        TECHS,
        PROVIDERS
    }

    public static void showEditAssignment(MibetroUiContext uiContext, WorkOrder workOrder) {
        boolean isToShowTabs;
        boolean isShownTechs;
        // Tabs appear only when isWonMember is true and the work order has no secondary assignees.
        // For example, with one secondary assignee the techs screen opens without tabs, whatever
        // tab was saved.
        if (!uiContext.getMibetroContext().getWorkflowSettings().isWonMember() || workOrder.getSecondaryAssigneesCount() > 0) {
            isToShowTabs = false;
            isShownTechs = true;
        } else {
            isToShowTabs = true;
            isShownTechs = false;
        }
        if (!isShownTechs) {
            // With tabs, open the tab the user selected last time
            if (WOAssignmentTab.PROVIDERS == uiContext.getMibetroContext().getUserSettingsManager().getSerializable(WO_ASSIGN_SELECTED_TAB_KEY)) {
                showProviders(uiContext, workOrder.getStorageId());
            } else {
                // Any other saved value, including nothing saved yet, opens the techs screen with
                // tabs.
                showTechs(uiContext, workOrder.getStorageId(), isToShowTabs);
            }
        } else {
            showTechs(uiContext, workOrder.getStorageId(), isToShowTabs);
        }
    }

    public static void showAddSecondaryAssignee(MibetroUiContext uiContext, WorkOrder workOrder) {
        Intent intent = uiContext.createIntent(WOAddSecondaryAssigneeActivity.class);
        // Adding a secondary assignee always opens without tabs.
        intent.putExtra(INTENT_SHOW_TABS, false);
        IntentHelper.putWoId(intent, workOrder.getStorageId());
        uiContext.startActivity(intent);
    }

    private static void showTechs(MibetroUiContext uiContext, StorageId woStorageId, boolean isToShowTabs) {
        Intent intent = uiContext.createIntent(WOAssignTechsActivity.class);
        intent.putExtra("showTabs", isToShowTabs);
        IntentHelper.putWoId(intent, woStorageId);
        uiContext.startActivity(intent);
    }

    private static void showProviders(MibetroUiContext uiContext, StorageId woStorageId) {
        Intent intent;
        // The work order is looked up again to read its zip code. An empty zip code, as
        // StringTools.isEmpty decides, leads to the empty zip code screen.
        WorkOrder workOrder = uiContext.getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(woStorageId);
        if (!StringTools.isEmpty(workOrder.getZipCode())) {
            intent = uiContext.createIntent(WOAssignProvidersActivity.class);
        } else {
            intent = uiContext.createIntent(WOAssignEmptyZipCodeActivity.class);
        }
        IntentHelper.putWoId(intent, woStorageId);
        // The zip code extra is set for both targets, even when it is empty.
        intent.putExtra("zipCode", workOrder.getZipCode());
        uiContext.startActivity(intent);
    }

    public static void showTab(MibetroUiContext uiContext, StorageId woStorageId, WOAssignmentTab tab) {
        if (tab == WOAssignmentTab.PROVIDERS) {
            showProviders(uiContext, woStorageId);
        } else if (tab == WOAssignmentTab.TECHS) {
            showTechs(uiContext, woStorageId, true);
        } else {
            // Both comparisons use ==, so a null tab ends up here rather than failing earlier.
            throw new IllegalStateException();
        }
    }

    public static void initTabs(BaseActivity activity, StorageId woStorageId, WOAssignmentTab selectedTab) {
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tabs_container);
        // 0 is View.VISIBLE.
        tabLayout.setVisibility(0);
        // The listener is added before the tabs, so adding the preselected tab fires onTabSelected
        // for it. TabListener skips that call because the tab equals the screen's own selectedTab.
        tabLayout.addOnTabSelectedListener(new TabListener(activity, woStorageId, selectedTab));
        TabLayout.Tab tab = tabLayout.newTab();
        // Each tab's tag is its enum value, which TabListener casts back. Any other tag type would
        // make that cast fail.
        tabLayout.addTab(tab.setText(activity.getStringFromResId(2131822218)).setTag(WOAssignmentTab.TECHS), selectedTab == WOAssignmentTab.TECHS);
        TabLayout.Tab whiteListedProvidersTab = tabLayout.newTab();
        tabLayout.addTab(whiteListedProvidersTab.setText(activity.getStringFromResId(2131822210)).setTag(WOAssignmentTab.PROVIDERS), selectedTab == WOAssignmentTab.PROVIDERS);
    }

    /**
     * Navigation step whose forward part opens the stored tab for the stored work order via
     * showTab. The parcel constructor reads the id and then the tab, in the order writeToParcel
     * writes them, so the two methods must change together.
     */
    public static class NavigateToTab extends BaseGoOneBackNavigation {
        private StorageId _woId;
        private WOAssignmentTab _tab;

        public NavigateToTab(StorageId woId, WOAssignmentTab tab) {
            this._woId = woId;
            this._tab = tab;
        }

        public NavigateToTab(ParcelReader dr) {
            super(dr);
            this._woId = (StorageId) dr.readSerializable();
            this._tab = (WOAssignmentTab) dr.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter dw) {
            super.writeToParcel(dw);
            dw.writeSerializable(this._woId);
            dw.writeSerializable(this._tab);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext ctx) {
            WOAssignHelper.showTab(ctx, this._woId, this._tab);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    /**
     * Acts only on a change of tab. Selecting the tab the current screen already shows does
     * nothing, while any other tab is saved as the preferred tab and then opened.
     */
    public static class TabListener implements TabLayout.OnTabSelectedListener {
        private final BaseActivity _activity;
        private final StorageId _woId;
        private final WOAssignmentTab _selectedTab;

        public TabListener(BaseActivity activity, StorageId woId, WOAssignmentTab selectedTab) {
            this._activity = activity;
            this._woId = woId;
            this._selectedTab = selectedTab;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            WOAssignmentTab tabIndex = (WOAssignmentTab) tab.getTag();
            // For example, on the providers screen (selectedTab PROVIDERS), tapping TECHS saves
            // TECHS and navigates. The preselection of PROVIDERS during initTabs is skipped.
            if (tabIndex != this._selectedTab) {
                this._activity.getMibetroContext().getUserSettingsManager().set(WOAssignHelper.WO_ASSIGN_SELECTED_TAB_KEY, tabIndex);
                this._activity.applyCompoundNavigation(new NavigateToTab(this._woId, tabIndex));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}

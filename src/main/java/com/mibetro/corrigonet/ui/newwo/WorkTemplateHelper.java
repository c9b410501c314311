/*
 * Sets up and drives the two tabs shared by TaskListActivity and WorkTemplateListActivity.
 * initTabs adds a tab for each WoTaskTab value to the layout's tab container and attaches a
 * TabListener that remembers which tab the current screen shows. Choosing the other tab wraps the
 * target in a NavigateToTab, which the activity applies. Its forward step calls showTab, which
 * hands off to the matching switchTo method, and that method starts the chosen wizard step in a
 * background task with the current step's parent handler.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.view.View;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.enterprise.R;
import com.google.android.material.tabs.TabLayout;

public class WorkTemplateHelper {

    private static void showTasks(MibetroUiContext uiContext, AbstractStep<WoItemDataHolder, ?> wizardStep) {
        TaskListActivity.switchToTasks(uiContext, wizardStep);
    }

    private static void showWorkTemplates(MibetroUiContext uiContext, AbstractStep<WoItemDataHolder, ?> wizardStep) {
        WorkTemplateListActivity.switchToTemplates(uiContext, wizardStep);
    }

    public static void showTab(MibetroUiContext uiContext, WoTaskTab tab, AbstractStep<WoItemDataHolder, ?> wizardStep) {
        if (tab == WoTaskTab.WORK_TEMPLATES) {
            showWorkTemplates(uiContext, wizardStep);
        } else if (tab == WoTaskTab.TASKS) {
            showTasks(uiContext, wizardStep);
        } else {
            // Reached only when tab is null, since the enum has just these two values.
            throw new IllegalStateException();
        }
    }

    public enum WoTaskTab {
        TASKS,
        WORK_TEMPLATES
    }

    public static void initTabs(BaseActivity baseActivity, WoTaskTab selectedTab, AbstractStep<WoItemDataHolder, ?> wizardStep) {
        final TabLayout tabLayout = baseActivity.findViewById(R.id.tabs_container);
        tabLayout.setVisibility(View.VISIBLE);
        // The listener is attached before the tabs are added, so adding the preselected tab fires
        // onTabSelected for it; the equality guard there turns that call into a no-op.
        tabLayout.addOnTabSelectedListener(new TabListener(baseActivity, selectedTab, wizardStep));

        TabLayout.Tab tab = tabLayout.newTab().setText(baseActivity.getStringFromResId(R.string.tasks));
        // Each tab's tag carries its enum value for the listener; for either selectedTab value,
        // exactly one tab is added as selected.
        tabLayout.addTab(tab.setTag(WoTaskTab.TASKS), selectedTab == WoTaskTab.TASKS);

        tab = tabLayout.newTab().setText(baseActivity.getStringFromResId(R.string.work_templates_screen_title));
        tabLayout.addTab(tab.setTag(WoTaskTab.WORK_TEMPLATES), selectedTab == WoTaskTab.WORK_TEMPLATES);
    }

    public static class TabListener implements TabLayout.OnTabSelectedListener {

        private final BaseActivity _activity;
        private final WoTaskTab _selectedTab;
        private final AbstractStep<WoItemDataHolder, ?> _wizardStep;

        public TabListener(BaseActivity baseActivity, WoTaskTab selectedTab, AbstractStep<WoItemDataHolder, ?> wizardStep) {
            _activity = baseActivity;
            _selectedTab = selectedTab;
            _wizardStep = wizardStep;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            WoTaskTab tabToSelect = (WoTaskTab) tab.getTag();
            // Picking the tab of the screen already showing does nothing; _selectedTab is fixed
            // when the screen builds its tabs.
            if (tabToSelect == _selectedTab) {
                return;
            }
            final NavigateToTab navigation = new NavigateToTab(_wizardStep, tabToSelect);
            // The switch is packaged as a parcelable NavigateToTab and run by the activity, rather
            // than by calling showTab directly.
            _activity.applyCompoundNavigation(navigation);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    public static class NavigateToTab extends BaseGoOneBackNavigation {
        private final AbstractStep<WoItemDataHolder, ?> _wizardStep;
        private final WoTaskTab _tab;

        public NavigateToTab(AbstractStep<WoItemDataHolder, ?> wizardStep, WoTaskTab tab) {
            _wizardStep = wizardStep;
            _tab = tab;
        }

        public NavigateToTab(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardStep = parcelReader.readMibetroParcelable();
            // Must read in the order writeToParcel writes: base state, then step, then tab.
            _tab = parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardStep);
            parcelWriter.writeSerializable(_tab);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            showTab(uiContext, _tab, _wizardStep);
            // showTab only queues a background task that starts the target step, so the navigation
            // is reported done before the new screen opens.
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }
}

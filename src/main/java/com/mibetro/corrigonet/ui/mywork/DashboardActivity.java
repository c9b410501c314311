/*
 * Hosts a bottom-navigation screen that takes its tabs from a list data source and shows one
 * fragment for the selected tab. DataSource loads the tab list into DataHolder. onFillUI rebuilds
 * the menu only when tab ids change, refreshes badges, restores the selected item and shows the
 * fragment recorded in UIDataHolder. UIDataHolder keeps two tabs apart: the tab whose fragment is
 * shown and the tab highlighted in the bar, which is MORE when the shown tab is not in the bar.
 * Every switchFragment overload ends in the four-argument one, which swaps the fragment and then
 * stores a cloned UIDataHolder holding both tabs.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTab;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabs;
import com.mibetro.corrigonet.ui.mywork.navigation.TabsUiState;
import com.mibetro.corrigonet.ui.mywork.navigation.TabsUiStateType;
import com.mibetro.enterprise.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

public class DashboardActivity
      extends ActivityWithDataHolder<DashboardActivity.UIDataHolder, DashboardActivity.DataHolder,
      DashboardActivity.DataSource>
{
   /**
    * Set by createUI and dereferenced by the fill, menu, badge and switch methods, so it is null
    * until createUI has run.
    */
   private BottomNavigationView _nav;

   public boolean shouldWarnBeforeBack()
   {
      return false;
   }

   @NonNull
   public DataSource createDataSource(final Intent intent)
   {
      return new DataSource();
   }

   @Override
   public boolean shouldShowSaveMenuItem(final DataHolder dataHolder)
   {
      return false;
   }

   @Override
   public void save(final UIDataHolder readyUIDataHolder)
   {
   }

   public void createUI()
   {
      setContentView(R.layout.dashboard);
      _nav = findViewById(R.id.navigation);
   }

   @Override
   public boolean isRootStackActivity()
   {
      return true;
   }

   @Override
   public boolean isFragmentHostActivity()
   {
      return true;
   }

   @Override
   public boolean isSafeForNotifications()
   {
      return true;
   }

   /**
    * Menu and badges are updated first so the current tab's item can be found, then the selection
    * is restored, and the fragment is switched last.
    */
   public void onFillUI(final DataHolder dataHolder, final UIDataHolder uiDataHolder)
   {
      super.onFillUI(dataHolder, uiDataHolder);

      updateBottomNavigationMenu(dataHolder);

      //Select current tab without firing setOnNavigationItemSelectedListener handler
      _nav.setOnNavigationItemSelectedListener(null);
      // findItem returns null when the stored nav tab is not in the rebuilt menu, and then no item
      // is selected.
      int currentNavTabId = uiDataHolder.getCurrentNavTab().getId();
      MenuItem currentNavItem = _nav.getMenu()
            .findItem(currentNavTabId);
      if (currentNavItem != null)
      {
         _nav.setSelectedItemId(currentNavTabId);
         currentNavItem.setChecked(true);
      }
      // Attached only after the programmatic selection above. A user tap passes false because the
      // view is already checking the tapped item itself.
      _nav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
      {
         @Override
         public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem)
         {
            BottomTab selectedTab = BottomTabs.getTabById(menuItem.getItemId());

            switchFragment(selectedTab, false);
            return true;
         }
      });
      _nav.setVisibility(View.VISIBLE);

      // Skips the transaction when a fragment tagged for this tab is already present, so filling
      // again with the same state does not recreate it.
      if (!isCurrentFragment(uiDataHolder.getCurrentFragmentTab()))
      {
         switchFragment(uiDataHolder.getCurrentFragmentTab(), true);
      }
   }

   /**
    * getSelectedItemId returns 0 when nothing is selected, for example with an empty menu, and
    * then the stored nav tab is kept unchanged.
    */
   @Override
   public void fillDataHolderImpl(final UIDataHolder uiDataHolder)
   {
      if (_nav.getSelectedItemId() != 0)
      {
         uiDataHolder.setCurrentNavTab(BottomTabs.getTabById(_nav.getSelectedItemId()));
      }
   }

   /**
    * The rebuild is skipped when the ids match, so existing items stay in place. Badges are
    * refreshed on every call either way.
    */
   private void updateBottomNavigationMenu(final DataHolder dataHolder)
   {
      List<BottomTab> bottomTabs = dataHolder.getRecords();

      if (hasMenuChanged(_nav.getMenu(), bottomTabs))
      {
         MenuBuilder menuBuilder = new MenuBuilder(this, _nav.getMenu());
         menuBuilder.clear();
         for (BottomTab bottomTab : bottomTabs)
         {
            menuBuilder.addToBottomNav(bottomTab.getId(), bottomTab.getTitle(), bottomTab.getDrawableResId());
         }
      }

      updateBottomNavigationBadges(bottomTabs);
   }

   /**
    * Compares ids position by position, so a reorder counts as a change. For example, menu [A, B]
    * against tabs [B, A] gives arrays that differ and triggers a rebuild, while the same ids in
    * the same order return false.
    */
   private boolean hasMenuChanged(Menu menu, List<BottomTab> bottomTabs)
   {
      int[] currentMenuIds = new int[menu.size()];
      IntStream.range(0, currentMenuIds.length)
            .forEach(idx -> {
               MenuItem menuItem = menu.getItem(idx);
               // A null item is recorded as 0 so that the array keeps one slot per menu position.
               currentMenuIds[idx] = menuItem == null ? 0 : menuItem.getItemId();
            });

      int[] actualMenuIds = new int[bottomTabs.size()];
      IntStream.range(0, actualMenuIds.length)
            .forEach(idx -> actualMenuIds[idx] = bottomTabs.get(idx)
                  .getId());

      return !Arrays.equals(currentMenuIds, actualMenuIds);
   }

   /**
    * Tabs without a menu item are skipped, so getOrCreateBadge is only called for ids present in
    * the menu.
    */
   private void updateBottomNavigationBadges(final List<BottomTab> editedBottomTabs)
   {
      for (BottomTab editedBottomTab : editedBottomTabs)
      {
         MenuItem menuItem = _nav.getMenu()
               .findItem(editedBottomTab.getId());
         if (menuItem == null)
         {
            continue;
         }

         final BadgeDrawable badge = _nav.getOrCreateBadge(editedBottomTab.getId());
         // A count of 0 or less hides the badge instead of showing a zero.
         badge.setVisible(editedBottomTab.getBadgeCount() > 0);
         badge.setNumber(editedBottomTab.getBadgeCount());
         badge.setBackgroundColor(ContextCompat.getColor(this, R.color.attentionRed));
      }
   }

   /**
    * Used by the bar's listener: a new fragment is created for the tab, and the checked bar item
    * is not set again.
    */
   private void switchFragment(final BottomTab selectedTab, final boolean setNavigationSelection)
   {
      switchFragment(selectedTab, selectedTab.createFragment(), setNavigationSelection);
   }

   public void switchFragment(final BottomTab pTabForFragment)
   {
      switchFragment(pTabForFragment, true);
   }

   public void switchFragment(final BottomTab selectedTab, final Fragment fragmentForTab)
   {
      switchFragment(selectedTab, fragmentForTab, true);
   }

   /**
    * Every other overload delegates here.
    */
   private void switchFragment(final BottomTab selectedTab, final Fragment fragmentForTab,
                               final boolean setNavigationSelection)
   {
      // add is used when the manager holds no fragments yet, as on the first fill. Otherwise
      // replace swaps out whatever fragment_container holds. The tab's tag is what
      // isCurrentFragment searches for later.
      if (!getSupportFragmentManager().getFragments()
            .isEmpty())
      {
         getSupportFragmentManager().beginTransaction()
               .replace(R.id.fragment_container, fragmentForTab, selectedTab.getTag())
               .commit();
      }
      else
      {
         getSupportFragmentManager().beginTransaction()
               .add(R.id.fragment_container, fragmentForTab, selectedTab.getTag())
               .commit();
      }

      // The highlighted tab can differ from selectedTab; see getCurrentNavTab.
      BottomTab currentNavTab = getCurrentNavTab(selectedTab, getDataHolder());

      if (setNavigationSelection)
      {
         MenuItem menuItem = _nav.getMenu()
               .findItem(currentNavTab.getId());
         menuItem.setChecked(true);
      }

      // A clone receives both tabs together and is then handed to setDataHolder, so the shown tab
      // and the highlighted tab are stored as a pair.
      UIDataHolder newUIDataHolder = getUiDataHolderClone();
      newUIDataHolder.setCurrentFragmentTab(selectedTab);
      newUIDataHolder.setCurrentNavTab(currentNavTab);
      setDataHolder(newUIDataHolder);
   }

   /**
    * Returns the fragment's tab when it is one of the loaded bottom tabs, and the MORE tab
    * otherwise. For example, showing a tab that is absent from the bar highlights MORE while that
    * tab's fragment is displayed.
    */
   @NonNull
   private BottomTab getCurrentNavTab(final BottomTab currentFragmentTab, final DataHolder dataHolder)
   {
      BottomTab currentNavTab;
      if (dataHolder.getRecords()
            .contains(currentFragmentTab))
      {
         currentNavTab = currentFragmentTab;
      }
      else
      {
         currentNavTab = BottomTabs.getTab(BottomTabId.MORE);
      }
      return currentNavTab;
   }

   /**
    * switchFragment tags each fragment with its tab's tag, so a match here identifies the tab
    * being shown.
    */
   private boolean isCurrentFragment(final BottomTab pCheckedTab)
   {
      return getSupportFragmentManager().findFragmentByTag(pCheckedTab.getTag()) != null;
   }

   /**
    * Returns true when it handles back itself. With no data yet, or with the first tab showing,
    * the default handling runs. Otherwise back goes to DASHBOARD from ALL_WORK_ORDERS or
    * MY_WORK_ORDERS, and to the first tab from anywhere else.
    */
   @Override
   public boolean onBackPressedImpl()
   {
      DataHolder dataHolder = getDataHolder();
      if (dataHolder == null)
      {
         return super.onBackPressedImpl();
      }

      BottomTab rootTab = dataHolder.getRootTab();
      if (isCurrentFragment(rootTab))
      {
         return super.onBackPressedImpl();
      }
      else
      {
         if (isCurrentFragment(BottomTabs.getTab(BottomTabId.ALL_WORK_ORDERS)) || isCurrentFragment(
               BottomTabs.getTab(BottomTabId.MY_WORK_ORDERS)))
         {
            switchFragment(BottomTabs.getTab(BottomTabId.DASHBOARD), true);
         }
         else
         {
            switchFragment(rootTab, true);
         }

         return true;
      }
   }

   @Nullable
   @Override
   public TitleProvider<? super IDataHolder> getTitleProvider()
   {
      return null;
   }

   /**
    * Supplies the tab list. The ParcelReader constructor restores it through the base class.
    */
   public static class DataSource extends NonParcelableListDataSource<BottomTab, DataHolder>
   {
      public DataSource()
      {
      }

      public DataSource(final ParcelReader reader)
      {
         super(reader);
      }

      @Override
      public DataHolder createEmptyDataHolder()
      {
         return new DataHolder();
      }

      /**
       * The tabs come from the current TabsUiState and become the records of a holder derived from
       * loadingState.
       */
      @NonNull
      @Override
      public DataHolder loadDataList(final DataHolder loadingState, final boolean loadPage,
                                     final DataSourceLoadingContext context) throws Exception
      {
         TabsUiStateType uiState = new TabsUiState().getUiState(context, true);

         DataHolder newState = createDataHolder(loadingState);
         List<BottomTab> bottomTabs = uiState.getBottomTabs(context, true);
         newState.setRecords(bottomTabs);
         return newState;
      }
   }

   /**
    * Holds the bottom tabs in display order, and the first record serves as the root tab.
    */
   public static class DataHolder extends NonParcelableListDataHolder<BottomTab>
         implements IEditDataHolder<UIDataHolder>
   {
      public DataHolder()
      {
      }

      public DataHolder(final DataHolder other)
      {
         super(other);
      }

      public DataHolder(final ParcelReader reader)
      {
         super(reader);
      }

      /**
       * Requires at least one record; with an empty list, get(0) throws IndexOutOfBoundsException.
       */
      public BottomTab getRootTab()
      {
         return getRecords().get(0);
      }

      /**
       * The initial UI state both shows and highlights the root tab.
       */
      @Override
      public UIDataHolder createDataHolder(final MibetroContext context, final Intent activityIntent)
      {
         return new UIDataHolder(getRootTab());
      }
   }

   /**
    * Parcelable UI state: which tab's fragment is shown and which bar item is highlighted.
    */
   public static class UIDataHolder
         extends BaseDataHolder
   {
      private BottomTab _currentFragmentTab;
      private BottomTab _currentNavTab;

      public UIDataHolder(final BottomTab rootTab)
      {
         _currentFragmentTab = rootTab;
         _currentNavTab = rootTab;
      }

      /**
       * Fields are read in the order writeToParcel writes them. Changing one order without the
       * other would swap the two tabs.
       */
      public UIDataHolder(final ParcelReader reader)
      {
         super(reader);
         _currentFragmentTab = reader.readMibetroParcelable();
         _currentNavTab = reader.readMibetroParcelable();
      }

      public void writeToParcel(final ParcelWriter writer)
      {
         super.writeToParcel(writer);
         writer.writeMibetroParcelable(_currentFragmentTab);
         writer.writeMibetroParcelable(_currentNavTab);
      }

      public BottomTab getCurrentNavTab()
      {
         return _currentNavTab;
      }

      public void setCurrentNavTab(final BottomTab currentNavTab)
      {
         _currentNavTab = currentNavTab;
      }

      public BottomTab getCurrentFragmentTab()
      {
         return _currentFragmentTab;
      }

      public void setCurrentFragmentTab(final BottomTab currentTab)
      {
         _currentFragmentTab = currentTab;
      }
   }
}

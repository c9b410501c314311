/*
 * Lists the work orders of one category, passed in the starting intent, and adds bulk actions to
 * the inherited list. createActivityWrapper puts the category into an intent, and
 * createCategoryData reads it back. onPrepareOptionsMenu shows the signing items only for
 * Completed and the pickup items only for PmRm, with select-mode toggles for both categories.
 * Signing collects storage ids, checks whether they share one customer and runs
 * StartSignatureWizardAction either directly or through an OK/Cancel dialog. Pickup wraps the ids
 * in DoBulkPickupAction, whose getActionWithLocation returns a BulkPickUpAction for them.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.view.MenuItem;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCategory;
import com.mibetro.corrigonet.ui.wo.signature.SignatureCaptureWizard;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.mywork.MyWorkDefaultCategoryData;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Work order list activity for a single {@link SummaryCategory}.
 */
public class DefaultWOListActivity extends WOListActivity<MyWorkDefaultCategoryData>
{
   /**
    * Extra key shared by createActivityWrapper and createCategoryData. The category is stored as a
    * Serializable.
    */
   public static final String INTENT_CATEGORY = "category";

   /**
    * Kept so onPrepareOptionsMenu can toggle their visibility. They are null until
    * onCreateOptionsMenuImpl runs.
    */
   private MenuItem _menuItemSelect;
   private MenuItem _menuItemClearSelection;
   private MenuItem _menuItemSignSelected;
   private MenuItem _menuItemSignAll;
   private MenuItem _menuItemPickUpSelected;
   private MenuItem _menuItemPickUpAll;

   /**
    * The category goes under INTENT_CATEGORY, the key createCategoryData reads.
    */
   public static ActivityIntentWrapper createActivityWrapper(final SummaryCategory summaryCategory)
   {
      final Intent intent = new Intent();
      intent.putExtra(INTENT_CATEGORY, summaryCategory);
      return new ActivityIntentWrapper(intent, DefaultWOListActivity.class);
   }

   @Override
   public MyWorkDefaultCategoryData createCategoryData(final Intent activityIntent)
   {
      // Reads from getIntent(), the intent the activity was started with.
      Intent intent = getIntent();
      SummaryCategory category = (SummaryCategory) intent.getSerializableExtra(INTENT_CATEGORY);
      Timber.d("category = %s", category);
      return new MyWorkDefaultCategoryData(category);
   }

   @Override
   public void onCreateOptionsMenuImpl(final MenuBuilder menuBuilder)
   {
      super.onCreateOptionsMenuImpl(menuBuilder);

      // Each handler receives the activity as a parameter instead of using this. The change to
      // select mode only shows once rebuildUI redraws the screen.
      _menuItemSelect = menuBuilder.addToActionBar(2131820754, R.drawable.ic_menu_select_mode,
                                                      (DefaultWOListActivity activity) -> {
                                                                activity.getUIDataHolder().enableInSelectMode();
                                                                activity.rebuildUI();
                                                             });

      _menuItemClearSelection = menuBuilder.addToActionBar(2131820724, R.drawable.ic_menu_cancel_select_mode,
                                                              (DefaultWOListActivity activity) -> {
                                                                        activity.getUIDataHolder()
                                                                              .disableInSelectMode();
                                                                        activity.rebuildUI();
                                                                     });

      // Signs only the checked rows. With none checked, a warning is shown and no wizard starts.
      _menuItemSignSelected = menuBuilder.add(2131820762,
                                                 (DefaultWOListActivity activity) -> {
                                                           List<StorageId> workOrders = new ArrayList<>();
                                                           for (int index : activity.getUIDataHolder()
                                                                 .getCheckedIndexes())
                                                           {
                                                              workOrders.add(StorageId.fromServerId(index));
                                                           }
                                                           if (workOrders.isEmpty())
                                                           {
                                                              activity.warning(2131822183);
                                                           }
                                                           else
                                                           {
                                                              activity.startSignatureWizard(workOrders);
                                                           }
                                                        });

      // Signs every loaded record, taking each storage id straight from the list data. An empty
      // list gives a warning instead.
      _menuItemSignAll = menuBuilder.add(2131820761,
                                            (DefaultWOListActivity activity) -> {
                                                      // Sized to the record count, since each record adds
                                                      // exactly one id.
                                                      List<StorageId> workOrders =
                                                            new ArrayList<>(((DataHolder) activity.getDataHolder())
                                                                  .getRecords()
                                                                  .size());
                                                      for (MyWorkWoListItemData itemData :
                                                            (List<MyWorkWoListItemData>) ((DataHolder) activity.getDataHolder())
                                                                  .getRecords())
                                                      {
                                                         workOrders.add(itemData.getStorageId());
                                                      }
                                                      if (workOrders.isEmpty())
                                                      {
                                                         activity.warning(2131822181);
                                                      }
                                                      else
                                                      {
                                                         activity.startSignatureWizard(workOrders);
                                                      }
                                                   });

      // Picks up the checked rows through DoBulkPickupAction. With none checked, only a warning
      // appears.
      _menuItemPickUpSelected = menuBuilder.add(2131820711,
                                                   (DefaultWOListActivity activity) -> {
                                                             List<StorageId> workOrders = new ArrayList<>();
                                                             for (int index : activity.getUIDataHolder()
                                                                   .getCheckedIndexes())
                                                             {
                                                                workOrders.add(StorageId.fromServerId(index));
                                                             }
                                                             if (workOrders.isEmpty())
                                                             {
                                                                activity.warning(2131820714);
                                                             }
                                                             else
                                                             {
                                                                new DoBulkPickupAction(workOrders).onAction(activity);
                                                             }
                                                          });

      // Picks up every loaded record, collecting storage ids the same way as the sign-all item.
      _menuItemPickUpAll = menuBuilder.add(2131820710,
                                              (DefaultWOListActivity activity) -> {
                                                        List<MyWorkWoListItemData> records =
                                                              (List<MyWorkWoListItemData>) ((DataHolder) activity.getDataHolder())
                                                                    .getRecords();
                                                        List<StorageId> workOrders = new ArrayList<>(records.size());
                                                        for (MyWorkWoListItemData itemData : records)
                                                        {
                                                           workOrders.add(itemData.getStorageId());
                                                        }
                                                        if (workOrders.isEmpty())
                                                        {
                                                           activity.warning(2131820712);
                                                        }
                                                        else
                                                        {
                                                           new DoBulkPickupAction(workOrders).onAction(activity);
                                                        }
                                                     });
   }

   /**
    * Visibility depends only on category and select mode. For Completed outside select mode, both
    * sign items and Select show, while Clear selection and both pickup items stay hidden. For a
    * category other than Completed or PmRm, all six items are hidden.
    */
   @Override
   public void onPrepareOptionsMenu(final DataHolder<MyWorkDefaultCategoryData> dataHolder)
   {
      super.onPrepareOptionsMenu(dataHolder);

      boolean completedVisible =
            SummaryCategory.Completed == dataHolder.getCategoryData().getCategory();
      boolean pmrmVisible = SummaryCategory.PmRm == dataHolder.getCategoryData().getCategory();

      boolean selectModeEnabled = completedVisible || pmrmVisible;

      _menuItemSignSelected.setVisible(completedVisible);
      _menuItemSignAll.setVisible(completedVisible);
      _menuItemPickUpSelected.setVisible(pmrmVisible);
      _menuItemPickUpAll.setVisible(pmrmVisible);

      // Select and Clear selection exclude each other, so exactly one of them shows in the two
      // categories that allow selection.
      _menuItemSelect.setVisible(selectModeEnabled && !getUIDataHolder().isInSelectMode());
      _menuItemClearSelection.setVisible(selectModeEnabled && getUIDataHolder().isInSelectMode());
   }

   /**
    * When the orders span several customers, the action gets customer id 0 and is passed to an
    * OK/Cancel dialog. With one shared customer, it runs at once with that id.
    */
   private void startSignatureWizard(final List<StorageId> woIds)
   {
      Integer commonCustomer = getCommonCustomerId(woIds);
      StartSignatureWizardAction action = new StartSignatureWizardAction(woIds, commonCustomer == null ? 0 : commonCustomer);
      if (commonCustomer == null)
      {
         showOkCancelDialog(LS.fromResId(2131822184), 2131820793, action);
      }
      else
      {
         action.onAction(this);
      }
   }

   /**
    * @return null if customer ids are different, or id itself
    */
   private Integer getCommonCustomerId(final List<StorageId> woIds)
   {
      // Takes the first order's customer and returns null at the first mismatch. For example,
      // customers 5, 5, 5 give 5, and 5, 7 returns null at the second order. An empty list returns
      // 0 because the loop never runs.
      int commonCustomer = 0;
      WorkOrderManager woManager = getMibetroContext().getWorkOrderManager();
      for (int i = 0; i < woIds.size(); i++)
      {
         // One work-order lookup for each id, in list order.
         int customerId = woManager.getAnyWoByStorageId(woIds.get(i)).getCustomerId();
         if (i == 0)
         {
            commonCustomer = customerId;
         }
         else
         {
            if (commonCustomer != customerId)
            {
               return null;
            }
         }
      }
      return commonCustomer;
   }

   /**
    * Parcelable action that leaves select mode and starts the signature wizard for the given
    * orders and customer.
    */
   public static class StartSignatureWizardAction extends SimpleActivityAction<DefaultWOListActivity>
   {
      private final List<StorageId> _woIds;
      private final int _customerId;

      public StartSignatureWizardAction(final List<StorageId> woIds, final int customerId)
      {
         _woIds = woIds;
         _customerId = customerId;
      }

      /**
       * Reads in the order writeToParcel writes, after the base data: the id list first, then the
       * customer id.
       */
      private StartSignatureWizardAction(final ParcelReader reader)
      {
         super(reader);
         _woIds = reader.readSerializableList();
         _customerId = reader.readInt();
      }

      @Override
      public void writeToParcel(final ParcelWriter writer)
      {
         super.writeToParcel(writer);
         writer.writeSerializableList(_woIds);
         writer.writeInt(_customerId);
      }

      @Override
      public void onAction(final DefaultWOListActivity activity)
      {
         // Select mode is turned off and the screen rebuilt before the wizard task starts.
         if (activity.getUIDataHolder().isInSelectMode())
         {
            activity.getUIDataHolder().disableInSelectMode();
            activity.rebuildUI();
         }

         // The wizard is prepared in a background task, whose job returns the DelegatedUIAction
         // built by SignatureCaptureWizard.startWizard from the ids and customer id.
         activity.executeTask(new DelegatedUIActionAsyncTask()
         {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext context)
                  throws Exception
            {
               return SignatureCaptureWizard.startWizard(context, _woIds, _customerId);
            }
         });
      }
   }

   /**
    * Parcelable pickup request that stores only the ids. The work is done by the BulkPickUpAction
    * returned from getActionWithLocation.
    */
   public static class DoBulkPickupAction
         extends ActionWithLocationPermission<DefaultWOListActivity>
   {
      private final List<StorageId> _woIds;

      public DoBulkPickupAction(final List<StorageId> woIds)
      {
         _woIds = woIds;
      }

      /**
       * Reads the id list that writeToParcel writes after the base class's data.
       */
      public DoBulkPickupAction(final ParcelReader reader)
      {
         super(reader);
         _woIds = reader.readSerializableList();
      }

      @Override
      public void writeToParcel(final ParcelWriter writer)
      {
         super.writeToParcel(writer);
         writer.writeSerializableList(_woIds);
      }

      @Override
      public ActivityActionWithGpsLocation<DefaultWOListActivity> getActionWithLocation(final DefaultWOListActivity activity)
      {
         return new BulkPickUpAction(_woIds);
      }
   }
}

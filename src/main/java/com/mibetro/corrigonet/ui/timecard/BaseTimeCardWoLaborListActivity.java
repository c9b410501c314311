/*
 * Shows the work-order labor records for one date, or for a week when the data source is built in
 * week mode, under a header with the date, the total time and the summed labor time. The
 * activity's DataSource sends a TimeCardDayWoLaborListMessage online for the date from the intent
 * or the current holder. It pairs each returned labor item with its labor code by index and stores
 * the rows and totals in a DataHolder. onFillUI then writes the totals into the header and makes
 * the header visible. Tapping a row opens a dialog of parcelable actions that either edit the
 * labor record or open the work order details. show() starts a concrete subclass with the date put
 * into the intent extra that DataSource reads.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.datasources.list.BaseListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.timecard.TimeCardDayWoLaborListMessage;
import com.mibetro.corrigonet.timecard.TimeCardWoLaborItem;
import com.mibetro.corrigonet.ui.wo.costs.TimeCardItemData;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseTimeCardWoLaborListActivity
      extends BaseListActivity<BaseTimeCardWoLaborListActivity.ListItemData, BaseTimeCardWoLaborListActivity.DataSource, BaseTimeCardWoLaborListActivity.DataHolder>
{
   /**
    * One row of the list: a labor record from the server together with the labor code looked up
    * for it, so rows can be drawn without further queries.
    */
   public static class ListItemData
   {      
      private final TimeCardWoLaborItem _laborItem;
      private final LaborCode _laborCode;

      public ListItemData(TimeCardWoLaborItem laborItem, LaborCode laborCode)
      {
         _laborItem = laborItem;
         _laborCode = laborCode;
      }

      public LaborCode getLaborCode()
      {
         return _laborCode;
      }

      public TimeCardWoLaborItem getLaborItem()
      {
         return _laborItem;
      }
   }

   /**
    * Holds the loaded rows plus the header values. The parcel constructor and writeToParcel must
    * keep the same order (long, int, int, long, long) after the base data, or restored values
    * shift into the wrong fields.
    */
   public static class DataHolder extends NonParcelableListDataHolder<ListItemData>
   {
      private long _date;

      /**
       * Sum of the durations of the listed items, computed on the device; _totalTime below comes
       * from the server response instead.
       */
      private int _totalWoTime;
      private int _totalTime;
      private long _weekStartDate;
      private long _weekEndDate;

      public DataHolder(long date)
      {
         super();
         _date = date;
      }

      /**
       * Reads the fields in exactly the order writeToParcel writes them.
       */
      private DataHolder(ParcelReader source)
      {
         super(source);
         _date = source.readLong();
         _totalWoTime = source.readInt();
         _totalTime = source.readInt();
         _weekStartDate = source.readLong();
         _weekEndDate = source.readLong();
      }

      public DataHolder(DataHolder otherData)
      {
         super(otherData);
      }

      @Override
      public void writeToParcel(ParcelWriter dest)
      {
         super.writeToParcel(dest);
         dest.writeLong(_date);
         dest.writeInt(_totalWoTime);
         dest.writeInt(_totalTime);
         dest.writeLong(_weekStartDate);
         dest.writeLong(_weekEndDate);
      }

      public long getDate()
      {
         return _date;
      }

      public void setDate(long date)
      {
         _date = date;
      }

      public int getTotalWoTime()
      {
         return _totalWoTime;
      }

      public void setTotalWoTime(int totalWoTime)
      {
         _totalWoTime = totalWoTime;
      }

      public int getTotalTime()
      {
         return _totalTime;
      }

      public void setTotalTime(int totalTime)
      {
         _totalTime = totalTime;
      }

      public long getWeekStartDate()
      {
         return _weekStartDate;
      }

      public void setWeekStartDate(long weekStartDate)
      {
         _weekStartDate = weekStartDate;
      }

      public long getWeekEndDate()
      {
         return _weekEndDate;
      }

      public void setWeekEndDate(long weekEndDate)
      {
         _weekEndDate = weekEndDate;
      }
   }

   /**
    * Loads the list from the server. The date comes from the current holder, or from the intent
    * when there is no holder yet.
    */
   public static class DataSource extends BaseListDataSource<ListItemData, DataHolder>
   {
      /**
       * Date from the launching intent; it is 0 when the extra is missing.
       */
      private final long _initialDate;
      private final boolean _isWeekMode;

      public DataSource(Intent extras, boolean isWeekMode)
      {
         // Hands the ReLoadAfterRestore policy to the base data source, which governs how loaded
         // state is treated after a restore.
         super(PersistIsLoadedState.ReLoadAfterRestore);
         _initialDate = extras.getLongExtra(INTENT_DATE, 0);
         _isWeekMode = isWeekMode;
      }

      /**
       * Must mirror writeToParcel: date first, then the week-mode flag.
       */
      private DataSource(ParcelReader source)
      {
         super(source);
         _initialDate = source.readLong();
         _isWeekMode = source.readBool();
      }

      @Override
      public void writeToParcel(ParcelWriter dest)
      {
         super.writeToParcel(dest);
         dest.writeLong(_initialDate);
         dest.writeBool(_isWeekMode);
      }

      /**
       * Starts the empty holder on the intent date, so a holder exists with a date before anything
       * has loaded.
       */
      @Override
      public DataHolder createEmptyDataHolder()
      {
         return new DataHolder(_initialDate);
      }

      /**
       * Loads a chosen date and installs the result as the current holder at once, whereas
       * loadDataList returns its holder to the base loader.
       */
      public void loadSpecificDate(long dateTime, DataHolder dataHolder, DataSourceLoadingContext ctx) throws Exception
      {
         setDataHolder(loadDataListImpl(dateTime, dataHolder, true, ctx));
      }

      @Override
      public DataHolder loadDataList(DataHolder currentDataHolder, boolean allowUseCachedData, DataSourceLoadingContext ctx) throws Exception
      {
         // A null holder means nothing was loaded yet, so the intent date is used. Otherwise the
         // holder's own date is reloaded, so a refresh after moving to another date through
         // loadSpecificDate stays on that date.
         long dateTime = (currentDataHolder == null) ? _initialDate : currentDataHolder.getDate();
         return loadDataListImpl(dateTime, currentDataHolder, allowUseCachedData, ctx);
      }

      private DataHolder loadDataListImpl(long dateTime, DataHolder currentDataHolder, boolean allowUseCachedData, DataSourceLoadingContext ctx) throws Exception
      {
         // The response is read from this same message object right after sending, so the send
         // must have completed the exchange before it returns.
         final TimeCardDayWoLaborListMessage message = new TimeCardDayWoLaborListMessage(dateTime, _isWeekMode);
         ctx.sendMessageOnline(message);

         return onHandleResponse(dateTime, message, currentDataHolder, ctx);
      }

      private DataHolder onHandleResponse(final long dateTime, final TimeCardDayWoLaborListMessage message, DataHolder currentDataHolder, DataSourceLoadingContext ctx)
      {
         final List<TimeCardWoLaborItem> records = message.getList();
         // The labor codes are queried in one batch for the whole array. The result is matched by
         // position: laborCodes[i] belongs to records.get(i).
         final TimeCardWoLaborItem[] laborItems = records.toArray(new TimeCardWoLaborItem[records.size()]);

         final LaborCode[] laborCodes = ctx.getStaticData().queryLaborCodesForLaborItems(laborItems);

         final List<ListItemData> items = new ArrayList<ListItemData>(records.size());
         // An empty response gives an empty list and, below, a work-order total of 0.
         for (int i = 0; i < records.size(); i++)
            items.add(new ListItemData(records.get(i), laborCodes[i]));

         // Every field of the new holder is set below, so nothing but the base-class data depends
         // on what the copy source held.
         DataHolder dataHolder = createDataHolder(currentDataHolder);
         dataHolder.setDate(dateTime);
         dataHolder.setRecords(items);
         // Only the work-order total is computed here; the total time and the week bounds are
         // taken from the server as they are.
         dataHolder.setTotalWoTime(calculateLaborTotal(records));
         dataHolder.setTotalTime(message.getTotalTime());
         dataHolder.setWeekStartDate(message.getWeekStartDate());
         dataHolder.setWeekEndDate(message.getWeekEndDate());

         return dataHolder;
      }

      /**
       * Adds the item durations into an int. For example, items of 30 and 45 give 75, and an empty
       * list gives 0.
       */
      private int calculateLaborTotal(List<TimeCardWoLaborItem> records)
      {
         int duration = 0;
         for (TimeCardWoLaborItem item : records)
            duration += item.getDuration();
         return duration;
      }
   }

   /**
    * Opens the details of the work order whose storage id it stores. The id is parcelled as a
    * Serializable so the action survives a saved state.
    */
   public static class ViewWoDetailsAction extends SimpleActivityAction<BaseTimeCardWoLaborListActivity>
   {
      private final StorageId _woId;

      public ViewWoDetailsAction(StorageId woId)
      {
         _woId = woId;
      }

      public ViewWoDetailsAction(ParcelReader source)
      {
         super(source);
         _woId = (StorageId)source.readSerializable();
      }

      @Override
      public void writeToParcel(ParcelWriter dest)
      {
         super.writeToParcel(dest);
         dest.writeSerializable(_woId);
      }

      @Override
      public void onAction(BaseTimeCardWoLaborListActivity activity)
      {
         WoDetailsActivity.show(activity, _woId);
      }
   }

   /**
    * Carries the work order server id, the labor cost server id and the link and sync flags. When
    * run, it passes them to ShowEditLaborFromTimeCardWoLaborListAction.
    */
   public static class ViewLaborRecordAction extends SimpleActivityAction<BaseTimeCardWoLaborListActivity>
   {
      private final int _woServerId;
      private final int _laborCostServerId;
      private final TimeCardItemData _timeCardItemData;

      public ViewLaborRecordAction(int woServerId, int laborCostServerId, TimeCardItemData timeCardItemData)
      {
         _woServerId = woServerId;
         _laborCostServerId = laborCostServerId;
         _timeCardItemData = timeCardItemData;
      }

      public ViewLaborRecordAction(ParcelReader source)
      {
         super(source);
         _woServerId = source.readInt();
         _laborCostServerId = source.readInt();
         // Read order matches writeToParcel: the two ints, then the parcelable item data.
         _timeCardItemData = (TimeCardItemData)source.readMibetroParcelable();
      }

      @Override
      public void writeToParcel(ParcelWriter dest)
      {
         super.writeToParcel(dest);
         dest.writeInt(_woServerId);
         dest.writeInt(_laborCostServerId);
         dest.writeMibetroParcelable(_timeCardItemData);
      }

      @Override
      public void onAction(BaseTimeCardWoLaborListActivity activity)
      {
         ShowEditLaborFromTimeCardWoLaborListAction action =
               new ShowEditLaborFromTimeCardWoLaborListAction(_woServerId, _laborCostServerId, _timeCardItemData);
         action.onAction(activity);
      }
   }

   /**
    * Extra key written by show() and read by the DataSource constructor. Both must use this same
    * key.
    */
   private static final String INTENT_DATE = "date";

   private LinearListView _headerViewsContainer;
   /**
    * Protected so subclasses can fill it. This class only creates it and places it first in the
    * header.
    */
   protected LabelIconLayout _currentDate;
   private HorizontalLabelValueIconLayout _totalTime;
   private HorizontalLabelValueIconLayout _totalWoTime;

   public BaseTimeCardWoLaborListActivity()
   {
      super(R.layout.time_card_wo_labor);
   }

   @Override
   public StaticTitleProvider getTitleProvider()
   {
      return StaticTitleProvider.fromResId(R.string.work_history);
   }

   public static void show(MibetroUiContext context, Class<? extends BaseTimeCardWoLaborListActivity> activityClass, long date)
   {
      final Intent intent = context.createIntent(activityClass);
      intent.putExtra(INTENT_DATE, date);
      context.startActivity(intent);
   }

   /**
    * Builds the header rows once. The addView order fixes the header order: date, total time, then
    * work-order time.
    */
   @Override
   public void createUI()
   {
      super.createUI();

      _headerViewsContainer = (LinearListView)findViewById(R.id.time_card_list_header);
      // The header stays hidden until onFillUI has data, so empty totals are never shown.
      _headerViewsContainer.setVisibility(View.GONE);

      _currentDate = FieldFactory.getLabelArrowLayout(_headerViewsContainer);

      _totalTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
      _totalTime.setLabel(R.string.total_time);
      _totalTime.setLabelAndSmallValueWeights();
      _totalTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

      _totalWoTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
      _totalWoTime.setLabel(R.string.total_wo_time);
      _totalWoTime.setLabelAndSmallValueWeights();
      _totalWoTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

      _headerViewsContainer.addView(_currentDate);
      _headerViewsContainer.addView(_totalTime);
      _headerViewsContainer.addView(_totalWoTime);
   }

   @Override
   public void onFillUI(DataHolder dataHolder)
   {
      super.onFillUI(dataHolder);

      // Only the total-time row gets a click listener and arrow; the work-order total row is
      // display only.
      _totalTime.setValue(DateTools.formatDurationUnrolled(dataHolder.getTotalTime()));
      _totalTime.setOnClickListenerAndArrow(getTotalClickListener(dataHolder));
      _totalWoTime.setValue(DateTools.formatDurationUnrolled(dataHolder.getTotalWoTime()));

      // Made visible only after the values are set. This pairs with the GONE set in createUI.
      _headerViewsContainer.setVisibility(View.VISIBLE);
   }

   /**
    * The listener keeps the holder passed in, so it opens TimeCardDayActivity for the date that
    * was loaded when the header was filled.
    */
   public View.OnClickListener getTotalClickListener(final DataHolder dataHolder)
   {
      return new SafeClickListener()
      {
         @Override
         public void handle()
         {
            TimeCardDayActivity.show(BaseTimeCardWoLaborListActivity.this, dataHolder.getDate());
         }
      };
   }

   @Override
   public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position)
   {
      return inflater.inflate(R.layout.time_card_wo_labor_list_item, parent, false);
   }

   @Override
   public void fillItemView(View view, ListItemData item, int position)
   {
      // The shared helper fills the common row fields. This method then sets three "label: value"
      // lines using the app's format locale.
      new TimeCardWoLaborListItemHelper(view).fillItemView(getMibetroContext(), item.getLaborItem());

      TextView timeView = (TextView)view.findViewById(R.id.labor_cost_list_item_start_date);
      TextView durationView = (TextView)view.findViewById(R.id.labor_cost_list_item_duration);
      TextView laborCodeView = (TextView)view.findViewById(R.id.labor_cost_list_item_labor_code);

      final Locale locale = getMibetroContext().getFormatLocale();

      timeView.setText(String.format(
            locale,
            "%1$s: %2$s",
            getStringFromResId(R.string.start_time),
            getString(DateTools.formatDateTime(item.getLaborItem().getStartDateTime()))
      ));

      // The duration line may come back colored, so it is set as a CharSequence rather than a
      // plain String.
      durationView.setText(getStyledDurationValue(
            getMibetroContext(),
            item.getLaborItem(),
            String.format(
                  locale,
                  "%1$s: %2$s",
                  getStringFromResId(R.string.labor_duration_hours),
                  getString(DateTools.formatDurationUnrolled(item.getLaborItem().getDuration()))
            )
      ));

      laborCodeView.setText(String.format(
            locale,
            "%1$s: %2$s",
            getStringFromResId(R.string.labor_code_short),
            getString(item.getLaborCode().getDisplayableName())
      ));
   }

   /**
    * True when the session is in work-order-based time card mode and the item is not linked, or
    * when the item is linked but not synced. Example: a linked and synced item gives false in any
    * mode; an unlinked item outside that mode gives false.
    */
   private boolean isHighlightDuration(BaseContext ctx, TimeCardWoLaborItem customerAssetItem)
   {
      return (ctx.getSession().isTimeCardWoBasedMode() && !customerAssetItem.isLinkedToTimeCardRecord())
            || (customerAssetItem.isLinkedToTimeCardRecord() && !customerAssetItem.isSyncedWithLinkedTimeCardRecord());
   }

   /**
    * Returns colored text when isHighlightDuration holds, and the unchanged string otherwise.
    */
   private CharSequence getStyledDurationValue(MibetroContext ctx, TimeCardWoLaborItem customerAssetItem, String durationFormatted)
   {
      // highlight color for durations not in sync with the time card
      if (isHighlightDuration(ctx, customerAssetItem))
         return StringTools.getColoredText(durationFormatted, 0xFFE00000);
      else
         return durationFormatted;
   }

   @Override
   public void onClick(ListItemData item, int position)
   {
      TimeCardWoLaborItem wo = item.getLaborItem();

      // Captures the item's link and sync state so the labor editor receives it with the ids.
      TimeCardItemData timeCardItemData = new TimeCardItemData(wo.isLinkedToTimeCardRecord(), wo.isSyncedWithLinkedTimeCardRecord());

      ActionListDialogBuilder builder = new ActionListDialogBuilder();
      builder.setTitle(R.string.select_action);
      // The labor cost server id passed here is the item's own server id, next to its work order's
      // server id.
      builder.add(R.string.view_current_labor, new ViewLaborRecordAction(wo.getWoServerId(), wo.getServerId(), timeCardItemData));
      builder.add(R.string.view_wo_details, new ViewWoDetailsAction(wo.getStorageId()));
      // Adds a dismiss choice to the two actions before showDialogOrAction is called with this
      // activity.
      builder.setAddDismissChoice(true);
      builder.showDialogOrAction(this);
   }

   /**
    * Final, so subclasses cannot supply their own no-data text.
    */
   @Override
   public final LS getNoDataText()
   {
      return null;
   }

   /**
    * Final, so every subclass reports true.
    */
   @Override
   public final boolean isSafeForNotifications()
   {
      return true;
   }
}

/*
 * Screen for picking a custom start and end date and returning both as a DateRange. createFragment
 * stores the title and the two dates in the arguments. The nested DataHolder builds the editable
 * UIDataHolder from the "startDate" and "endDate" long extras of the intent. onFillUI shows both
 * dates and opens a date dialog on tap. The picked date comes back through a listener that edits a
 * clone of the UI holder and rebuilds the screen, and save ends the activity with OK and the range
 * under "dateRange".
 */
package com.mibetro.corrigonet.ui.filters.allwork.date;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueHelperTextIconLayoutText;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.ui.fragments.FragmentWithDataHolder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

public class CustomDateRangeFragment extends FragmentWithDataHolder<CustomDateRangeFragment.UIDataHolder, CustomDateRangeFragment.DataHolder, CustomDateRangeFragment.DataSource> {

  /**
   * These are the keys for the fragment arguments; the start and end keys are also the extra names
   * DataHolder reads from the intent.
   */
  private static final String INTENT_START_DATE = "startDate";
  private static final String INTENT_END_DATE = "endDate";
  private static final String INTENT_SCREEN_TITLE = "screenTitle";

  private VerticalLabelValueHelperTextIconLayoutText _startDateField;
  private VerticalLabelValueHelperTextIconLayoutText _endDateField;
  private TextInputLayout _startDateLayout;
  private TextInputLayout _endDateLayout;
  /**
   * Read from the arguments in init and used as the fixed screen title.
   */
  private LS _screenTitle;

  public static Fragment createFragment(LS screenTitle,
                                        long startDate,
                                        long endDate) {
    Bundle args = new Bundle();
    // putSerializable requires LS to be Serializable; init reads the title back under the same
    // key.
    args.putSerializable(INTENT_SCREEN_TITLE, screenTitle);
    args.putLong(INTENT_START_DATE, startDate);
    args.putLong(INTENT_END_DATE, endDate);

    Fragment fragment = new CustomDateRangeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void init(Bundle arguments) {
    super.init(arguments);
    // Reading the title from the arguments bundle lets it survive re-creation of the fragment.
    _screenTitle = (LS) arguments.getSerializable(INTENT_SCREEN_TITLE);
  }

  @Override
  public TitleProvider<? super DataHolder> getTitleProvider() {
    return StaticTitleProvider.fromLS(_screenTitle);
  }

  @Override
  public View createUI(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup container) {
    // Only the two input layouts are kept here; their text and click behaviour are set in onFillUI
    // so they reflect the current UI holder.
    View view = layoutInflaterWrapper.inflate(R.layout.activity_custom_date_range, container, false);

    // Get references to the date field controls
    _startDateLayout = view.findViewById(R.id.custom_date_range_start_date_layout);
    _endDateLayout = view.findViewById(R.id.custom_date_range_end_date_layout);

    return view;
  }

  @Override
  public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
    super.onFillUI(dataHolder, uiDataHolder);

    // Set start and end date editor labels and hints, indicating
    // with which field does the picker date apply.
    _startDateLayout.setText(getString(DateTools.formatDate(uiDataHolder.getStartDate())));
    _startDateLayout.setHint(getStringFromResId(2131820784));
    // Each tap opens a date dialog seeded with the current start date. The listener gets the
    // fragment as a parameter and holds no reference to this instance.
    _startDateLayout.applyDateBehavior(new SafeClickListener() {
      @Override
      public void handle() {
        showDialog(PersistentDateTimeDialog.createDateDialog(uiDataHolder.getStartDate(), false, new OnStartDateSetListener()));
      }
    });
    // The field is read-only, so the date changes only through the dialog opened above.
    _startDateLayout.setReadOnlyBehaviorEnabled(true);

    // This mirrors the start field but shows and edits the end date through OnEndDateSetListener.
    _endDateLayout.setText(getString(DateTools.formatDate(uiDataHolder.getEndDate())));
    _endDateLayout.setHint(getStringFromResId(2131820780));
    _endDateLayout.applyDateBehavior(new SafeClickListener() {
      @Override
      public void handle() {
        showDialog(PersistentDateTimeDialog.createDateDialog(uiDataHolder.getEndDate(), false, new OnEndDateSetListener()));
      }
    });
    _endDateLayout.setReadOnlyBehaviorEnabled(true);
  }

  @Override
  public void save(UIDataHolder dataHolder) {
    // The UI holder is replaced on every pick by the date listeners, so the dates saved here are
    // the latest ones chosen.
    getMibetroActivity().finishWithOk(IntentHelper.createWithExtra("dateRange",
                                                      new DateRange(dataHolder.getStartDate(), dataHolder.getEndDate())));
  }

  @Override
  public DataSource createDataSource(Bundle restoreInstanceState) {
    return new DataSource();
  }

  @Override
  public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
  }

  /**
   * Editable state of the screen: the two dates as longs, written to and read from a parcel in the
   * same order, start then end.
   */
  public static class UIDataHolder extends BaseDataHolder {

    private long _startDate;
    private long _endDate;

    public UIDataHolder(long startDate, long endDate) {
      _startDate = startDate;
      _endDate = endDate;
    }

    public UIDataHolder(ParcelReader in) {
      // Reads the base fields first, then start and end, matching writeToParcel; changing the
      // order on only one side breaks restoring.
      super(in);
      _startDate = in.readLong();
      _endDate = in.readLong();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
      super.writeToParcel(out);
      out.writeLong(_startDate);
      out.writeLong(_endDate);
    }

    public long getStartDate() {
      return _startDate;
    }

    public void setStartDate(long startDate) {
      _startDate = startDate;
    }

    public long getEndDate() {
      return _endDate;
    }

    public void setEndDate(long endDate) {
      _endDate = endDate;
    }
  }

  /**
   * Carries no data of its own; its role here is to build the first UIDataHolder from the
   * launching intent.
   */
  public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {

    public DataHolder() {
    }

    public DataHolder(DataHolder dataHolder) {
      super(dataHolder);
    }

    public DataHolder(ParcelReader in) {
      super(in);
    }

    @Override
    public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
      // A missing extra gives 0, so a screen opened without dates starts with both set to 0.
      long startDate = intent.getLongExtra(INTENT_START_DATE, 0);
      long endDate = intent.getLongExtra(INTENT_END_DATE, 0);
      return new UIDataHolder(startDate, endDate);
    }
  }

  /**
   * Supplies an empty DataHolder, since this screen has nothing to load.
   */
  public static class DataSource extends EmptyDataSource<DataHolder> {

    public DataSource() {
      super();
    }

    public DataSource(ParcelReader in) {
      super(in);
    }

    @Override
    public DataHolder createEmptyDataHolder() {
      return new DataHolder();
    }
  }

  /**
   * Edits a clone of the UI holder instead of the current one, then sets it and rebuilds the UI so
   * the fields show the new end date.
   */
  public static class OnEndDateSetListener implements PersistentDateTimeDialog.DateSetListener<CustomDateRangeFragment> {
    private OnEndDateSetListener() {
    }

    @Override
    public void onDateSet(CustomDateRangeFragment fragment, long date) {
      UIDataHolder dataHolder = fragment.getUiDataHolderClone();
      dataHolder.setEndDate(date);
      fragment.setDataHolderAndRebuildUI(dataHolder);
    }
  }

  /**
   * Works like OnEndDateSetListener, but for the start date; its private constructor means only
   * this fragment can create it.
   */
  public static class OnStartDateSetListener implements PersistentDateTimeDialog.DateSetListener<CustomDateRangeFragment> {
    private OnStartDateSetListener() {
    }

    @Override
    public void onDateSet(CustomDateRangeFragment fragment, long date) {
      UIDataHolder dataHolder = fragment.getUiDataHolderClone();
      dataHolder.setStartDate(date);
      fragment.setDataHolderAndRebuildUI(dataHolder);
    }
  }
}

/*
 * Lists time-card weeks fetched from the server; each row shows the week's date range and status
 * text, plus a flag icon when the week is flagged. Tapping a row, or picking a date in the
 * calendar dialog from the action bar, opens the week screen for that date. DataSource builds a
 * simple list message whose elements are parsed into TimeCard objects from XML attributes.
 * TimeCard also writes itself to a parcel and reads itself back in a fixed order.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.timecard.TimeCardStatus;
import com.mibetro.enterprise.R;

public class TimeCardsListActivity
        extends BaseFilteredListActivity<TimeCardsListActivity.TimeCard, TimeCardsListActivity.DataSource,
        SimpleOnlineListDataHolder<TimeCardsListActivity.TimeCard>>
{
    public static void show(BaseActivity activity)
    {
        final Intent intent = new Intent(activity, TimeCardsListActivity.class);
        // With CLEAR_TOP, if this screen is already in the task, the activities above it are
        // cleared instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<TimeCard>> getTitleProvider()
    {
        return StaticTitleProvider.fromResId(R.string.time_card_timecard_weeks);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType)
    {
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, TimeCard record, int position)
    {
        HorizontalLabelValueIconLayout labelLayout = (HorizontalLabelValueIconLayout) itemView;
        labelLayout.setLabel(record.getDisplayableName());
        labelLayout.setValue(record.getStatusDisplayableName());
        labelLayout.setLabelAndSmallValueWeights();
        // Passing 0 clears the drawable, so a reused row view does not keep a flag from an earlier
        // record.
        labelLayout.setLabelEndDrawable(record.isFlagged() ? R.drawable.flag : 0);
        labelLayout.setChevronIconDrawable(true);
    }

    @Override
    public void onClick(TimeCard record, int position)
    {
        // The week screen opens on the week's start date.
        TimeCardWeekActivity.show(this, record.getStartDate());
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder)
    {
        super.onCreateOptionsMenu(menuBuilder);
        menuBuilder.addRefreshMenuItem();
        menuBuilder.addToActionBar(R.string.menu_item_select_week, R.drawable.ic_menu_calendar,
                new ActivityAction<BaseActivity>()
                {
                    @Override
                    public void onAction(BaseActivity actv)
                    {
                        // The dialog starts at the current local time; the listener holds no
                        // activity reference, because onDateSet receives the activity as a
                        // parameter.
                        showDialog(PersistentDateTimeDialog.createDateDialog(CurrentTimeProvider.currentLocalTime(), true, new OnDateSetListener()));
                    }
                });
    }

    @Override
    public DataSource createDataSource(Intent intent)
    {
        return new DataSource(intent);
    }

    @Override
    public boolean isSafeForNotifications()
    {
        return true;
    }

    /**
     * The private constructor means it is created only inside this class, here in the menu action.
     */
    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<TimeCardsListActivity>
    {
        private OnDateSetListener()
        {
        }

        @Override
        public void onDateSet(TimeCardsListActivity activity, long dateTime)
        {
            // The time-of-day part of the picked value is removed before the week screen opens.
            TimeCardWeekActivity.show(activity, DateTools.getDatePart(dateTime));
        }
    }

    public static class TimeCard extends BaseOnlineListDataObject
    {
        private long _startDate;
        private long _endDate;
        private TimeCardStatus _status;
        private String _statusDisplayableName;
        private boolean _isFlagged;

        /**
         * Starts empty; parseFromXml fills the fields after creation.
         */
        public TimeCard()
        {

        }

        /**
         * Reads start, end, status, status text and flag in the same order writeToParcel writes
         * them. Neither side touches the base class, which keeps the two in step.
         */
        private TimeCard(ParcelReader in)
        {
            _startDate = in.readLong();
            _endDate = in.readLong();
            _status = (TimeCardStatus) in.readSerializable();
            _statusDisplayableName = in.readString();
            _isFlagged = in.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter out)
        {
            out.writeLong(_startDate);
            out.writeLong(_endDate);
            out.writeSerializable(_status);
            out.writeString(_statusDisplayableName);
            out.writeBool(_isFlagged);
        }

        @Override
        public void parseFromXml(Session session, XmlResponseElement element)
        {
            super.parseFromXml(session, element);
            _startDate = element.getDateAttribute("sd");
            _endDate = element.getDateAttribute("ed");
            // The numeric status becomes the enum, while the displayed text comes separately from
            // the server's own attribute, not from the enum.
            _status = TimeCardStatus.fromInt(element.getIntAttribute("xts"));
            _statusDisplayableName = element.getAttributeValue("ts");
            _isFlagged = element.getBoolAttribute("f");
        }

        public long getStartDate()
        {
            return _startDate;
        }

        public long getEndDate()
        {
            return _endDate;
        }

        public boolean isFlagged()
        {
            return _isFlagged;
        }

        public TimeCardStatus getStatus()
        {
            return _status;
        }

        public String getStatusDisplayableName()
        {
            return _statusDisplayableName;
        }

        @Override
        public LS getDisplayableName()
        {
            final LS startDate = DateTools.formatDate(_startDate);
            final LS endDate = DateTools.formatDate(_endDate);
            // Produces the formatted start date, " - ", then the formatted end date; the date
            // format itself comes from DateTools.
            return LS.concat(startDate, LS.fromString(" - "), endDate);
        }
    }

    /**
     * Provides data for this screen.
     */
    public static class DataSource extends
            BaseOnlineListDataSourceWithSimpleDataHolder<TimeCard, SimpleOnlineListMessage<TimeCard>>
    {

        /**
         * The intent is not read; this screen needs no arguments to load.
         */
        public DataSource(Intent intent)
        {
        }

        private DataSource(ParcelReader in)
        {
            super(in);
        }

        @Override
        public SimpleOnlineListMessage<TimeCard> createMessage()
        {
            // A new list message is built on each call; its string arguments are passed as given,
            // and elements are parsed into TimeCard through the class argument.
            return new SimpleOnlineListMessage<TimeCard>("tcl", TimeCard.class, "tc");
        }
    }
}

/*
 * Static helpers for the time card screens. The filters and totals split and sum item lists. Clock
 * actions start with showClockInOutMenu, which gates a pick list on location permission; each
 * option's onClick then either funnels into handleClockAction or opens the labor code list. The
 * handler from that list turns the chosen code into a navigation that also calls
 * handleClockAction. handleClockAction asks for location permission again, and its wrapper
 * produces the action that clocks in, switches or clocks out and then reloads the UI. Every
 * parcelable class here writes its fields after super and reads them back in the same order.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.location.Location;

import com.mibetro.common.Displayable;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.LoadDataAndUpdateUIAction;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardManager;
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.corrigonet.ui.wo.actions.LaborCodeListActivity;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TimeCardUIHelper {
    public static List<TimeCardItem> filterItemsByDate(List<TimeCardItem> items, long date) {
        // Returns a new list of the items whose start date part equals date, so date must be a
        // date-only value or nothing matches.
        return items.stream()
                .filter(item -> date == DateTools.getDatePart(item.getStartDateTime()))
                .collect(Collectors.toList());
    }

    public static List<TimeCardItem> filterAllowanceItems(List<TimeCardItem> items) {
        // This filter and filterTimeItems split a list with no overlap: an item whose type is not
        // ALLOWANCE, including a null type, goes to the time list.
        return items.stream()
                .filter(item -> TimeCardItem.TimeCardItemType.ALLOWANCE == item.getType())
                .collect(Collectors.toList());
    }

    public static List<TimeCardItem> filterTimeItems(List<TimeCardItem> items) {
        return items.stream()
                .filter(item -> TimeCardItem.TimeCardItemType.ALLOWANCE != item.getType())
                .collect(Collectors.toList());
    }

    public static int calculatePaidTotal(BaseContext baseContext, List<TimeCardItem> timeCardItems) {
        int result = 0;
        for (TimeCardItem weo : timeCardItems) {
            // Only durations whose labor code resolves to paid are added. For example, 60 paid and
            // 30 unpaid gives 60. An empty list gives 0.
            if (baseContext.getStaticData().getLaborCodeOrUnknown(weo.getLaborCodeId()).isPaid()) {
                result = result + weo.getDuration();
            }
        }
        return result;
    }

    public static BigDecimal calculateAllowanceTotalQuantity(List<TimeCardItem> items) {
        // Starts from ZERO, so an empty list totals 0.
        BigDecimal result = BigDecimal.ZERO;
        for (TimeCardItem item : items) {
            result = result.add(item.getQuantity());
        }

        return result;
    }

    public static BigDecimal calculateAllowanceTotalAmount(List<TimeCardItem> items) {
        BigDecimal result = BigDecimal.ZERO;
        for (TimeCardItem item : items) {
            // Each item adds quantity times rate; for example, 2 × 15.50 plus 1 × 10 gives 41.00.
            result = result.add(item.getQuantity().multiply(item.getRate()));
        }

        return result;
    }

    /**
     * @return true when the title needs to be highlighted.
     */
    public static boolean isHighlightTitle(BaseContext baseContext) {
        TimeCardManager timeCardManager = baseContext.getTimeCardManager();

        // All three must hold: time cards are on, the session is in clock in/out mode, and the
        // manager reports nothing productive in progress.
        return baseContext.getSession().isTimecards() && baseContext.getSession().isTimeCardClockInOutMode() &&
                !timeCardManager.isCurrentlyProductive();
    }

    public static Integer getTitleColor(BaseContext baseContext) {
        return isHighlightTitle(baseContext) ? CompositeTitle.HIGHLIGHT_TITLE_COLOR : CompositeTitle.DEFAULT_TITLE_COLOR;
    }

    /**
     * Passed to the labor code list as a parcel; it remembers which activity class started the
     * pick and the direction, then turns the chosen code into a LaborCodeResultNavigation.
     */
    public static class LaborCodeResultHandler<ActivityT extends BaseActivity> implements LaborCodeListActivity.ResultHandler {
        private final Class<? extends ActivityT> _targetActivityClass;
        private final boolean _isClockIn;

        public LaborCodeResultHandler(Class<? extends ActivityT> targetActivityClass, boolean isClockIn) {
            _targetActivityClass = targetActivityClass;
            _isClockIn = isClockIn;
        }

        private LaborCodeResultHandler(ParcelReader reader) {
            //noinspection unchecked
            _targetActivityClass = reader.readSerializedClassObject();
            _isClockIn = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeSerializedClassObject(_targetActivityClass);
            writer.writeBool(_isClockIn);
        }

        @Override
        public CompoundNavigation handleResult(LaborCode laborCode) {
            return new LaborCodeResultNavigation<>(_targetActivityClass, _isClockIn, laborCode);
        }
    }

    /**
     * Navigation that, inside the target activity, continues the clock flow with the picked code.
     */
    public static class LaborCodeResultNavigation<ActivityT extends BaseActivity> extends BaseSimpleTargetNavigation {
        private final boolean _isClockIn;
        private final LaborCode _laborCode;

        public LaborCodeResultNavigation(Class<? extends ActivityT> targetActivityClass, boolean isClockIn, LaborCode laborCode) {
            super(targetActivityClass);
            _isClockIn = isClockIn;
            _laborCode = laborCode;
        }

        private LaborCodeResultNavigation(ParcelReader reader) {
            super(reader);
            _isClockIn = reader.readBool();
            _laborCode = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeBool(_isClockIn);
            writer.writeMibetroParcelable(_laborCode);
        }


        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            handleClockAction(uiContext, _isClockIn, _laborCode);
            // Reports NoNavigation because the work is the permission-gated clock action, not a
            // screen change.
            return NavigationKind.NoNavigation;
        }
    }

    /**
     * Parcelable carrier that the location permission request holds until it runs; it passes
     * PermissionState.GRANTED to its base and then supplies a HandleClockAction.
     */
    public static class HandleClockActionWrapper extends ActionWithLocationPermission<MibetroUiContext> {
        private final boolean _isClockIn;
        private final LaborCode _laborCode;

        public HandleClockActionWrapper(boolean isClockIn, LaborCode laborCode) {
            super(PermissionState.GRANTED);
            _isClockIn = isClockIn;
            _laborCode = laborCode;
        }

        private HandleClockActionWrapper(ParcelReader reader) {
            super(reader);
            _isClockIn = reader.readBool();
            _laborCode = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeBool(_isClockIn);
            writer.writeMibetroParcelable(_laborCode);
        }

        @Override
        public ActivityActionWithGpsLocation<MibetroUiContext> getActionWithLocation(MibetroUiContext activity) {
            return new HandleClockAction(_isClockIn, _laborCode);
        }
    }

    /**
     * Performs the clock step once a location and time are available, then reloads the screen's
     * data through the result action.
     */
    public static class HandleClockAction extends BaseClockOutAction<MibetroUiContext> {
        private final boolean _isClockIn;
        private final LaborCode _laborCode;

        public HandleClockAction(boolean isClockIn, LaborCode laborCode) {
            _isClockIn = isClockIn;
            _laborCode = laborCode;
        }

        @Override
        public boolean isClockOut(MibetroContext baseContext) {
            // Reports itself as a clock out only for the switch direction.
            return !_isClockIn;
        }

        @Override
        public void onAction(MibetroUiContext uiContext, Location location, long time) {
            // The non clock in path switches to the given code rather than clocking out; a plain
            // clock out goes through ClockOutAction.
            if (_isClockIn) {
                uiContext.getMibetroContext().getTimeCardManager().clockIn(_laborCode, location, time);
            } else {
                uiContext.getMibetroContext().getTimeCardManager().switchTo(_laborCode, location, time);
            }
        }

        @Override
        public ParcelableActivityAction<MibetroUiContext> getResultAction() {
            return new LoadDataAndUpdateUIAction<>();
        }
    }

    /**
     * Shared funnel for both the labor code options and the labor code list result, so both paths
     * run the same permission check.
     */
    private static <UiContextT extends MibetroUiContext> void handleClockAction(
            UiContextT uiContext, boolean isClockIn, LaborCode laborCode) {
        uiContext.checkRequestPermissionForAction(Permission.LOCATION,
                new HandleClockActionWrapper(isClockIn, laborCode));
    }

    /**
     * Base for the pick list entries; it has no state, so its parcel constructor and writeToParcel
     * do nothing, and subclasses still call super first to keep the order.
     */
    public static abstract class ClockInOutOption<UiContextT extends MibetroUiContext> implements MibetroParcelable, Displayable {
        public ClockInOutOption() {
        }

        public ClockInOutOption(ParcelReader reader) {
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
        }

        public abstract void onClick(UiContextT activityT);
    }

    public static class ClockInOutWithLaborCodeOption<ActivityT extends MibetroUiContext> extends ClockInOutOption<ActivityT> {
        private final LaborCode _laborCode;
        private final boolean _isClockIn;

        public ClockInOutWithLaborCodeOption(LaborCode laborCode, boolean isClockIn) {
            _laborCode = laborCode;
            _isClockIn = isClockIn;
        }

        private ClockInOutWithLaborCodeOption(ParcelReader reader) {
            super(reader);
            _laborCode = reader.readMibetroParcelable();
            _isClockIn = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_laborCode);
            writer.writeBool(_isClockIn);
        }

        @Override
        public LS getDisplayableName() {
            // The label differs by direction, and the labor code's own name is put into the
            // resource text.
            return _isClockIn ?
                    LS.fromResId(2131821718, _laborCode.getDisplayableName()) :
                    LS.fromResId(2131821730, _laborCode.getDisplayableName());
        }

        @Override
        public void onClick(ActivityT uiContext) {
            handleClockAction(uiContext, _isClockIn, _laborCode);
        }
    }

    /**
     * Clock out counterpart of HandleClockActionWrapper; it has no fields, so it inherits
     * parcelling from the base.
     */
    public static class ClockOutActionWrapper extends ActionWithLocationPermission<MibetroUiContext> {
        public ClockOutActionWrapper() {
            super(PermissionState.GRANTED);
        }

        public ClockOutActionWrapper(ParcelReader reader) {
            super(reader);
        }

        @Override
        public ActivityActionWithGpsLocation<MibetroUiContext> getActionWithLocation(MibetroUiContext activity
        ) {
            return new ClockOutAction();
        }
    }

    public static class ClockOutAction extends BaseClockOutAction<MibetroUiContext> {
        @Override
        public boolean isClockOut(MibetroContext baseContext) {
            return true;
        }

        @Override
        public void onAction(MibetroUiContext uiContext, Location location, long time) {
            // Clocks out with the location and time given to the action; no labor code is
            // involved.
            uiContext.getMibetroContext().getTimeCardManager().clockOut(location, time);
        }

        @Override
        public ParcelableActivityAction<MibetroUiContext> getResultAction() {
            return new LoadDataAndUpdateUIAction<>();
        }
    }

    /**
     * Stateless option shown only in the clock out menu; it starts the permission-gated
     * ClockOutAction.
     */
    public static class ClockOutOption<ActivityT extends MibetroUiContext> extends ClockInOutOption<ActivityT> {
        public ClockOutOption() {
        }

        private ClockOutOption(ParcelReader reader) {
            super(reader);
        }

        @Override
        public LS getDisplayableName() {
            return LS.fromResId(2131821720);
        }

        @Override
        public void onClick(ActivityT uiContext) {
            uiContext.checkRequestPermissionForAction(Permission.LOCATION,
                            new ClockOutActionWrapper());
        }
    }

    public static class SelectLaborCodeOption<ActivityT extends MibetroUiContext> extends ClockInOutOption<ActivityT> {
        private final boolean _isClockIn;

        public SelectLaborCodeOption(boolean isClockIn) {
            _isClockIn = isClockIn;
        }

        private SelectLaborCodeOption(ParcelReader reader) {
            super(reader);
            _isClockIn = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeBool(_isClockIn);
        }

        @Override
        public LS getDisplayableName() {
            return _isClockIn ? LS.fromResId(2131821725) :
                    LS.fromResId(2131821729);
        }

        @Override
        public void onClick(ActivityT uiContext) {
            // Records the current activity's class so the result navigation runs the clock action
            // back in this screen.
            LaborCodeListActivity.show(uiContext, 0, LaborCode.LoadMode.TimeCardOnly,
                    new LaborCodeResultHandler<>(uiContext.getMibetroActivity().getClass(), _isClockIn));

        }
    }

    public static boolean isTimeCardAllowancesSupportedAndAvailable(BaseContext baseContext) {
        // Both the server version and the static data must allow it; either check failing hides
        // allowances.
        return ServerVersionHelper.isTimeCardAllowancesSupported(baseContext.getSession().getServerVersion()) &&
                baseContext.getStaticData().hasAllowanceLaborCodes();
    }

    public static class ShowClockInOutMenuAction extends SimpleActivityAction<MibetroUiContext> {
        private final boolean _isClockIn;

        public ShowClockInOutMenuAction(boolean isClockIn) {
            _isClockIn = isClockIn;
        }

        private ShowClockInOutMenuAction(ParcelReader reader) {
            super(reader);
            _isClockIn = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeBool(_isClockIn);
        }

        @Override
        public void onAction(MibetroUiContext activity) {
            // Location lookup starts when the menu opens, before the user picks, so a fix can
            // already be underway.
            activity.getGpsLocationHelper().startGettingLocation();
            List<ClockInOutOption<MibetroUiContext>> options = new ArrayList<>();

            int topLaborCodes;
            // The clock out menu is a ClockOut entry, the codes returned for a request of 4, and
            // the select entry. The clock in menu asks for 5 codes and has no ClockOut entry.
            if (!_isClockIn) {
                options.add(new ClockOutOption<>());
                topLaborCodes = 4;
            } else {
                topLaborCodes = 5;
            }
            BaseContext baseContext = activity.getMibetroContext();
            for (LaborCode laborCode : baseContext.getStaticData().getTopShortcutLaborCodesWithDefault(topLaborCodes)) {
                options.add(new ClockInOutWithLaborCodeOption<>(laborCode, _isClockIn));
            }
            options.add(new SelectLaborCodeOption<>(_isClockIn));

            // The listener is a stateless static class, so the dialog can keep it without holding
            // this action.
            activity.showDialog(PersistentPickListDialog.createDialog(options, new ClockInOutListener()));
        }
    }

    /**
     * Raw option type; every option built in ShowClockInOutMenuAction is typed for
     * MibetroUiContext, so the unchecked call matches.
     */
    public static class ClockInOutListener implements PersistentPickListDialog.OnItemClickListener<MibetroUiContext, ClockInOutOption<MibetroUiContext>> {
        @Override
        public void onClick(MibetroUiContext uiContext, ClockInOutOption<MibetroUiContext> option) {
            //noinspection unchecked
            option.onClick(uiContext);
        }
    }

    public static <UiContextT extends MibetroUiContext> void showClockInOutMenu(UiContextT uiContext, boolean isClockIn) {
        // The permission check comes first; the menu is built only when ShowClockInOutMenuAction
        // runs.
        uiContext.checkRequestPermissionForAction(Permission.LOCATION, new ShowClockInOutMenuAction(isClockIn));
    }
}

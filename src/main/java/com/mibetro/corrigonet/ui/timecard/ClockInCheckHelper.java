/*
 * Runs a clock-in check before a ClockInCheckAction. First the location permission is checked or
 * requested, and then DoActionWithClockInCheck runs with the GRANTED or DENIED result. It shows
 * ClockInDialog only when time cards use clock in/out, the dialog is enabled, the action needs the
 * check and the user is not currently productive; otherwise it marks the action passed and runs
 * it. The dialog's clock-in button gets a location, clocks in or switches to the default time
 * labor code, and gives the original action as the result. Its "no" button returns the original
 * action. Both buttons set the check flag first, so the original action's onAction skips the check
 * on the next call.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.location.Location;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.OptionalDialogHelper;
import com.mibetro.common.ui.dialogs.OptionalPersistentAlertDialog;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.timecard.TimeCardManager;
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.enterprise.R;

import java.util.List;

public class ClockInCheckHelper
{
   /**
    * Passes the stored permission state with two follow-up actions that differ only in the state
    * they record. The result decides whether GPS is started later.
    */
   public static <ContextT extends MibetroUiContext> void doActionWithClockInCheck(ContextT activity, ClockInCheckAction<ContextT> action, PermissionState locationPermissionState)
   {
      activity.checkRequestPermissionForAction(locationPermissionState, Permission.LOCATION,
            new DoActionWithClockInCheck<ContextT>(action, PermissionState.GRANTED),
            new DoActionWithClockInCheck<ContextT>(action, PermissionState.DENIED),
            PermissionRequestMode.REQUEST_INSTANTLY);
   }

   public static class DoActionWithClockInCheck<ContextT extends MibetroUiContext> extends SimpleActivityAction<ContextT>
   {
      private final ClockInCheckAction<ContextT> _action;
      private final PermissionState _locationPermissionState;

      public DoActionWithClockInCheck(ClockInCheckAction<ContextT> action, PermissionState locationPermissionState)
      {
         _action = action;
         _locationPermissionState = locationPermissionState;
      }

      /**
       * Reads in the order writeToParcel writes: the wrapped action, then the permission state.
       */
      private DoActionWithClockInCheck(ParcelReader source)
      {
         super(source);
         _action = (ClockInCheckAction<ContextT>)source.readMibetroParcelable();
         _locationPermissionState = (PermissionState)source.readSerializable();
      }

      @Override
      public void writeToParcel(ParcelWriter dest)
      {
         super.writeToParcel(dest);
         dest.writeMibetroParcelable(_action);
         dest.writeSerializable(_locationPermissionState);
      }

      @Override
      public void onAction(ContextT activity)
      {
         Session session = activity.getMibetroContext().getSession();
         TimeCardManager timeCardManager = activity.getMibetroContext().getTimeCardManager();
         OptionalPersistentAlertDialog dialog = new ClockInDialog<ContextT>(_action, _locationPermissionState);

         // All five conditions must hold for the prompt; if any is false, the action runs straight
         // away.
         if (session.isTimecards() && session.isTimeCardClockInOutMode()
               && dialog.isEnabled(activity.getMibetroContext())
               && _action.isClockInCheckRequired()
               && !timeCardManager.isCurrentlyProductive())
         {
            // GPS starts only with granted permission, before the dialog shows, so a location fix
            // can be under way if the user picks clock in.
            if (_locationPermissionState == PermissionState.GRANTED)
               activity.getGpsLocationHelper().startGettingLocation();

            activity.showDialog(dialog);
         }
         else
         {
            // The flag must be set before calling onAction. Otherwise onAction would route back
            // into the helper and repeat the check.
            _action.setCheckPassed();
            _action.onAction(activity);
         }
      }
   }

   public static class ClockInDialog<UiContextT extends MibetroUiContext>
         extends OptionalPersistentAlertDialog<UiContextT>
   {
      /**
       * Key given to OptionalDialogHelper together with the reminder text, which the
       * optional-dialog base uses for this dialog's setting.
       */
      private static final String CLOCK_IN_REMINDER_ENABLED_KEY = "clockInOnActions";

      private final ClockInCheckAction<UiContextT> _action;
      private final PermissionState _locationPermissionState;

      public ClockInDialog(ClockInCheckAction<UiContextT> additionalAction, PermissionState locationPermissionState)
      {
         super(2131821760,
               new OptionalDialogHelper(CLOCK_IN_REMINDER_ENABLED_KEY, LS.fromResId(R.string.clock_in_auto_reminder)));

         _action = additionalAction;
         _locationPermissionState = locationPermissionState;
      }

      /**
       * Mirrors writeToParcel: the wrapped action, then the permission state.
       */
      private ClockInDialog(ParcelReader source)
      {
         super(source);
         _action = (ClockInCheckAction<UiContextT>)source.readMibetroParcelable();
         _locationPermissionState = (PermissionState)source.readSerializable();
      }

      @Override
      public void writeToParcel(ParcelWriter dest)
      {
         super.writeToParcel(dest);
         dest.writeMibetroParcelable(_action);
         dest.writeSerializable(_locationPermissionState);
      }

      @Override
      public void createDialogButtons(List<DialogButton<? super UiContextT>> buttons, final OptionalDialogHelper minderHelper)
      {
         buttons.add(new DialogButton<UiContextT>(R.string.clock_in,
               new DialogButton.OnOptionalDialogButtonClickListener<UiContextT>(minderHelper)
               {
                  @Override
                  public ParcelableActivityAction<UiContextT> getAction()
                  {
                     // Marks the same action instance passed before wrapping it, so running it
                     // after the clock-in goes straight to onActionImpl.
                     _action.setCheckPassed();
                     return new DoClockInActionWithGpsLocation<UiContextT>(_action, _locationPermissionState);
                  }
               }
         ));

         buttons.add(new DialogButton<UiContextT>(R.string.no,
               new DialogButton.OnOptionalDialogButtonClickListener<UiContextT>(minderHelper)
               {
                  @Override
                  public ParcelableActivityAction<UiContextT> getAction()
                  {
                     // Declining still sets the flag, so the returned action does its work without
                     // asking again.
                     _action.setCheckPassed();
                     return _action;
                  }
               }
         ));
      }
   }

   public static class ClockInActionWithGpsLocation<ActivityT extends MibetroUiContext> extends BaseClockOutAction<ActivityT>
   {
      private final ClockInCheckAction<ActivityT> _action;

      public ClockInActionWithGpsLocation(ClockInCheckAction<ActivityT> action)
      {
         _action = action;
      }

      @Override
      public boolean isClockOut(MibetroContext correigoContext)
      {
         return correigoContext.getTimeCardManager().isClockedIn();
      }

      @Override
      public void onAction(ActivityT uiContext, Location location, long time)
      {
         LaborCode laborCode = uiContext.getMibetroContext().getStaticData().getTimeCardDefaultTimeLaborCode();
         TimeCardManager timeCardManager = uiContext.getMibetroContext().getTimeCardManager();

         // Not clocked in means clockIn with the default time labor code; already clocked in means
         // switchTo that code. Both use the same location and time.
         if (!timeCardManager.isClockedIn())
            timeCardManager.clockIn(laborCode, location, time);
         else
            timeCardManager.switchTo(laborCode, location, time);
      }

      /**
       * Returns the original action as the result action of this clock-in step.
       */
      @Override
      public ParcelableActivityAction<ActivityT> getResultAction()
      {
         return _action;
      }
   }

   /**
    * Wraps the clock-in in a location-permission-aware action that carries the permission state
    * from the check. getActionWithLocation builds the GPS step around the original action.
    */
   public static class DoClockInActionWithGpsLocation<ActivityT extends MibetroUiContext>
         extends ActionWithLocationPermission<ActivityT>
   {
      private final ClockInCheckAction<ActivityT> _action;

      public DoClockInActionWithGpsLocation(ClockInCheckAction<ActivityT> action, PermissionState locationPermissionState)
      {
         super(locationPermissionState);
         _action = action;
      }

      private DoClockInActionWithGpsLocation(ParcelReader source)
      {
         super(source);
         _action = (ClockInCheckAction<ActivityT>)source.readMibetroParcelable();
      }

      @Override
      public void writeToParcel(ParcelWriter dest)
      {
         super.writeToParcel(dest);
         dest.writeMibetroParcelable(_action);
      }

      @Override
      public ActivityActionWithGpsLocation<ActivityT> getActionWithLocation(ActivityT uiContext)
      {
         return new ClockInActionWithGpsLocation<ActivityT>(_action);
      }
   }
}

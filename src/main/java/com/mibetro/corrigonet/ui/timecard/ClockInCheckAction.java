/*
 * Base for actions that must pass a clock-in check before doing their real work. onAction sends
 * control through ClockInCheckHelper until the check flag is set, and only then calls
 * onActionImpl. The flag and the location permission state are parcelled, so the decision survives
 * a saved state.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.permissions.PermissionState;

public abstract class ClockInCheckAction<ContextT extends MibetroUiContext>
      extends SimpleActivityAction<ContextT>
{
   /**
    * Once set, it stays true for this object; only setCheckPassed changes it.
    */
   private boolean _isCheckPassed;
   private PermissionState _locationPermissionState;

   public ClockInCheckAction()
   {
      this(false, PermissionState.UNKNOWN);
   }

   public ClockInCheckAction(boolean isCheckPassed, PermissionState locationPermissionState)
   {
      _isCheckPassed = isCheckPassed;
      _locationPermissionState = locationPermissionState;
   }

   public ClockInCheckAction(ParcelReader source)
   {
      super(source);
      _isCheckPassed = source.readBool();
      _locationPermissionState = (PermissionState)source.readSerializable();
   }

   @Override
   public void writeToParcel(ParcelWriter dest)
   {
      super.writeToParcel(dest);
      dest.writeBool(_isCheckPassed);
      dest.writeSerializable(_locationPermissionState);
   }

   /**
    * Subclasses say whether this action needs the clock-in prompt at all.
    */
   public abstract boolean isClockInCheckRequired();

   public void setCheckPassed()
   {
      _isCheckPassed = true;
   }

   public abstract void onActionImpl(ContextT activity);

   /**
    * Final, so subclasses cannot bypass the check; they put their work in onActionImpl.
    */
   @Override
   public final void onAction(ContextT activity)
   {
      if (!_isCheckPassed)
         ClockInCheckHelper.doActionWithClockInCheck(activity, this, _locationPermissionState);
      else
         onActionImpl(activity);
   }
}

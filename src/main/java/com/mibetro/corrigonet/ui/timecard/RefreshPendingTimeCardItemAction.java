/*
 * A stateless parcelable action that, when run, asks the message manager to send a new
 * PendingTimeCardItemMessage. Its parcel form holds only what the base class writes.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.timecard.PendingTimeCardItemMessage;

public class RefreshPendingTimeCardItemAction<ActivityT extends MibetroUiContext>
   extends SimpleActivityAction<ActivityT>
{
   public RefreshPendingTimeCardItemAction()
   {
   }

   /**
    * Only the base-class data is read, because this action has no fields of its own.
    */
   private RefreshPendingTimeCardItemAction(ParcelReader source)
   {
      super(source);
   }

   @Override
   public void onAction(ActivityT activity)
   {
      activity.getMibetroContext().getMessageManager().sendMessage(new PendingTimeCardItemMessage());
   }
}

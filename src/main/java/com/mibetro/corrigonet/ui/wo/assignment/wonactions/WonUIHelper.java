/*
 * Adds send-to-provider and recall-from-provider menu items to an activity that exposes a work
 * order, and controls when they are visible. Each item launches SendWOActivity or RecallWOActivity
 * with the work order's storage id. Sending first refuses orders received from a requestor and
 * shows a warning. If the estimate is still pending, an OK/Cancel dialog runs SendWoAction on OK;
 * otherwise SendWoAction runs at once. onCreateOptionsMenu must run before onPrepareOptionsMenu,
 * which dereferences the stored menu items.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public class WonUIHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> {
  /**
   * Both items stay null until onCreateOptionsMenu assigns them.
   */
  private MenuItem _menuItemSendWO;
  private MenuItem _menuItemRecallWO;
  private final ActivityT _ownerActivity;

  public WonUIHelper(ActivityT ownerActivity) {
    _ownerActivity = ownerActivity;
  }

  /**
   * Checks if work order can be send to provider and returns localizable string with explanation if not
   * @return null if order can be send to provider or string (LS) with explanation message if not
   */
  private static LS checkCanSendToProvider(MibetroUiContext context,WorkOrder workOrder) {
    // An order received from a requestor is the only case that blocks sending; every other order
    // returns null.
    if (workOrder.isReceivedFromRequestor()) {
      return LS.fromResId(R.string.cannot_send_won);
    }

    return null;
  }

  /**
   * Indicates, if work order can be send to provider
   */
  public static boolean canSendToProvider(MibetroUiContext context, WorkOrder workOrder) {
    return checkCanSendToProvider(context,workOrder) == null;
  }

  /**
   * Indicates, if work order can be send to provider or shows warning to user and returns false otherwise
   */
  public static boolean checkCanSendToProviderAndShowWarnings(MibetroUiContext context, WorkOrder workOrder) {
    LS errorReason = checkCanSendToProvider(context, workOrder);
    if (errorReason != null) {
      context.warning(errorReason);
      return false;
    }
    return true;
  }

  public static <ActivityT extends MibetroUiContext & WorkOrderUiContext>  void showEstimateWarningAndSendToProvider(ActivityT context, ParcelableActivityAction<ActivityT> actionContinue, ParcelableActivityAction<MibetroUiContext> actionFallback) {
    // A pending estimate needs confirmation first. On OK the dialog runs actionContinue and
    // otherwise actionFallback, which may be null.
    if (context.getExistingWorkOrder().getEstimateState().isPending()) {
      OkDialog dlg = new OkCancelDialog<ActivityT>(R.string.warning, LS.fromResId(R.string.no_estimate_warning), actionContinue, actionFallback);
      dlg.setOkName(R.string.ok);
      context.showDialog(dlg);
    }
    else {
      // With no pending estimate, the continue action runs directly and no dialog is shown.
      actionContinue.onAction(context);
    }
  }
  
  public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
    _menuItemSendWO = menuBuilder.addToActionBar(R.string.send_wo_to_provider, R.drawable.ic_menu_send_wo, new ActivityAction<ActivityT>() {
      public void onAction(ActivityT context) {
        if (!checkCanSendToProviderAndShowWarnings(context, context.getExistingWorkOrder())) {
          return;
        }

        // No fallback action is given, so cancelling the estimate warning runs nothing extra.
        showEstimateWarningAndSendToProvider(context, new SendWoAction<ActivityT>(), null);
      }
    });

    _menuItemRecallWO = menuBuilder.add(R.string.recall_wo_from_provider, R.drawable.ic_menu_recall_wo,false, new ActivityAction<ActivityT>() {
      public void onAction(ActivityT context) {
        // Uses the owner activity captured in the constructor, not the context passed to the
        // action.
        doWonAction(RecallWOActivity.class);
      }
    });
  }

  public void onPrepareOptionsMenu(boolean isReadOnly) {
    WorkOrder workOrder = _ownerActivity.getExistingWorkOrder();
    boolean isWonMember = _ownerActivity.getMibetroContext().getWorkflowSettings().isWonMember();
    // Both items need WON membership and an editable view, plus the order's own send or recall
    // state. For example, when isReadOnly is true, both items are hidden whatever the order
    // allows.
    _menuItemSendWO.setVisible(workOrder.canSendToProvider() && isWonMember && !isReadOnly);
    _menuItemRecallWO.setVisible(workOrder.canRecallFromProvider() && isWonMember && !isReadOnly);
  }

  private void doWonAction(Class<? extends Activity> clazz) {
    Intent intent = _ownerActivity.createIntent(clazz);
    // The target activity locates the order by its storage id.
    IntentHelper.putWoId(intent, _ownerActivity.getExistingWorkOrder().getStorageId());
    _ownerActivity.startActivity(intent);
  }

  public static class SendWoAction<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<ActivityT> {
    public SendWoAction(){}

    private SendWoAction(final ParcelReader parcelReader) {
      super(parcelReader);
    }

    @Override
    public void onAction(ActivityT context) {
      // The action holds no reference to the owner activity and can be rebuilt from a parcel. It
      // therefore wraps the context it is given in a new helper to launch the send screen.
      new WonUIHelper<ActivityT>(context).doWonAction(SendWOActivity.class);
    }
  }

}

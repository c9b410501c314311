/*
 * Wraps a work order action's data holder in a parcelable object and decides, when the action
 * runs, whether an extra screen or dialog comes first. executeAction checks its routes in order: a
 * check-out with saved labor cost data and editable costs opens the labor cost screen; a check-in
 * shows a travel-time dialog if that dialog is enabled, or proceeds straight away; anything else
 * goes to the subclass's explicitlyExecuteAction. The nested parcelable classes carry the action
 * through these hops: the dialog's buttons lead either to recording travel time or to
 * ExplicitCheckInAction, which reloads the work order in a background task and calls
 * explicitlyExecuteAction.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.OptionalDialogHelper;
import com.mibetro.common.ui.dialogs.OptionalPersistentAlertDialog;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.action.ActionService;
import com.mibetro.corrigonet.ui.wo.costs.LaborCostData;
import com.mibetro.corrigonet.ui.wo.costs.WOLaborCostActivity;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.List;

public abstract class BaseWoAction implements MibetroParcelable {
    /**
     * The only state written to the parcel; getAction, createActionService and executeAction all
     * read from it.
     */
    private final BaseWoActionDataHolder _actionDataHolder;

    public BaseWoAction(BaseWoActionDataHolder actionDataHolder) {
        _actionDataHolder = actionDataHolder;
    }

    /**
     * Reads exactly what writeToParcel writes; a subclass that adds state has to keep its reads
     * and writes in the same order.
     */
    public BaseWoAction(ParcelReader parcelReader) {
        _actionDataHolder = (BaseWoActionDataHolder)parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeMibetroParcelable(_actionDataHolder);
    }

    public BaseWoActionDataHolder getActionDataHolder() {
        return _actionDataHolder;
    }


    public Action getAction() {
        return _actionDataHolder.getAction();
    }

    /**
     * Builds a new ActionService on every call from the holder's validation result and location.
     */
    public ActionService createActionService(MibetroContext mibetroContext){
        return new ActionService(mibetroContext, _actionDataHolder.getActionValidationResult(), _actionDataHolder.getLocation());
    }

    public final DelegatedUIAction<MibetroUiContext> executeAction(final MibetroUiContext uiContext, final WorkOrder workOrder) throws Exception {
        //Find if we have laborCost data saved for this wo
        final LaborCostData laborCostData = uiContext.getMibetroContext().getWorkOrderManager().getCheckOutLaborCostData(workOrder);
        // All three conditions must hold. The check-out test uses isCheckOutAction with the work
        // order, unlike the no-argument form used elsewhere.
        if (laborCostData != null && _actionDataHolder.getAction().isCheckOutAction(workOrder) && !workOrder.isCostsReadOnly(uiContext.getMibetroContext().getStaticData())){
            return new DelegatedUIAction<MibetroUiContext>() {
                @Override
                public void showUI(MibetroUiContext uiContext) {
                    // Hands the saved start time and duration to the labor cost screen together
                    // with this action.
                    WOLaborCostActivity.showOnCheckOut(uiContext, workOrder.getStorageId(), laborCostData.getStartTime(), laborCostData.getDuration(), BaseWoAction.this);
                }
            };
        } else { // do the regular action, without labor cost validation
            // Also reached by a check-out that has no saved labor cost data or whose costs are
            // read-only.
            if (_actionDataHolder.getAction().isCheckInAction()) {
                return new DelegatedUIAction<MibetroUiContext>() {
                    @Override
                    public void showUI(MibetroUiContext uiContext) {
                        // Keeps only the work order's storage id, written as a Serializable, and
                        // looks the work order up again when the action runs.
                        ExplicitCheckInAction action = new ExplicitCheckInAction(workOrder.getStorageId(), BaseWoAction.this);
                        final OptionalPersistentAlertDialog<MibetroUiContext> dialog = new TravelTimeCheckDialog(action);
                        // When the dialog is disabled the same ExplicitCheckInAction runs at once,
                        // so check-in reaches explicitlyExecuteAction by either route.
                        if (dialog.isEnabled(uiContext.getMibetroContext())) {
                            uiContext.showDialog(dialog);
                        } else {
                            action.onAction(uiContext);
                        }
                    }
                };
            }
            return explicitlyExecuteAction(uiContext, workOrder);
        }
    }

    /**
     * Performs the action itself; called directly by executeAction or later through
     * ExplicitCheckInAction.
     */
    public abstract DelegatedUIAction<MibetroUiContext> explicitlyExecuteAction(final MibetroUiContext uiContext, final WorkOrder workOrder) throws Exception ;

    public static class TravelTimeCheckDialog extends OptionalPersistentAlertDialog<MibetroUiContext> {
        /**
         * Key handed to OptionalDialogHelper, which backs the isEnabled check in executeAction.
         */
        private static final String TRAVEL_TIME_REMINDER_ENABLED_KEY = "wartTravelTimeOnCheckIn";

        private final ExplicitCheckInAction _action;

        public TravelTimeCheckDialog(ExplicitCheckInAction action) {
            super(2131821905, new OptionalDialogHelper(TRAVEL_TIME_REMINDER_ENABLED_KEY, LS.fromResId(2131821899)));
            _action = action;
        }

        /**
         * Reads the base dialog state first, then the wrapped check-in action, matching
         * writeToParcel.
         */
        private TravelTimeCheckDialog(ParcelReader parcelReader) {
            super(parcelReader);
            _action = (ExplicitCheckInAction)parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_action);
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons, OptionalDialogHelper optionalDialogHelper) {
            // First button records travel time, wrapping the same check-in action; the second
            // returns that action to check in directly. Both listeners receive the optional dialog
            // helper.
            buttons.add( new DialogButton(2131821882,new DialogButton.OnOptionalDialogButtonClickListener<MibetroUiContext>(optionalDialogHelper) {
                @Override
                public ParcelableActivityAction<MibetroUiContext> getAction() {
                    return new RecordTravelTimeAction(_action);
                }
            }));
            buttons.add( new DialogButton(2131821881,new DialogButton.OnOptionalDialogButtonClickListener<MibetroUiContext>(optionalDialogHelper) {
                @Override
                public ParcelableActivityAction<MibetroUiContext> getAction() {
                    return _action;
                }
            }));
        }
    }

    /**
     * Parcelable step that runs the check-in after the dialog or the travel time screen, holding
     * the wrapped action and the work order's storage id.
     */
    public static class ExplicitCheckInAction extends SimpleActivityAction<MibetroUiContext> {
        private final BaseWoAction _woAction;
        private final StorageId _woId;

        public ExplicitCheckInAction(StorageId woId, BaseWoAction woAction){
            _woAction = woAction;
            _woId = woId;
        }

        /**
         * Reads the wrapped action, then the storage id, in the order writeToParcel writes them.
         */
        public ExplicitCheckInAction(ParcelReader parcelReader) {
            super(parcelReader);
            _woAction = (BaseWoAction)parcelReader.readMibetroParcelable();
            _woId = (StorageId) parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_woAction);
            parcelWriter.writeSerializable(_woId);
        }


        public StorageId getWoId() {
            return _woId;
        }

        public BaseWoAction getWoAction() {
            return _woAction;
        }

        @Override
        public void onAction(final MibetroUiContext uiContext) {
            uiContext.executeTask(new DelegatedUIActionAsyncTask(){
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                    // The lookup runs inside the background job; the delegated action returned by
                    // explicitlyExecuteAction is what the task then handles.
                    WorkOrder workOrder = uiContext.getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(_woId);
                    return _woAction.explicitlyExecuteAction(uiContext, workOrder);
                }
            });
        }
    }

    public static class RecordTravelTimeAction extends SimpleActivityAction<MibetroUiContext> {
        private final ExplicitCheckInAction _action;

        public RecordTravelTimeAction(ExplicitCheckInAction action) {
            _action = action;
        }

        private RecordTravelTimeAction(ParcelReader parcelReader) {
            super(parcelReader);
            _action = (ExplicitCheckInAction)parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_action);
        }

        @Override
        public void onAction(MibetroUiContext context) {
            // Opens the labor cost screen for check-in, passing the storage id and the wrapped
            // action from the check-in step.
            WOLaborCostActivity.showForCheckIn(context,_action.getWoId(), _action.getWoAction());
        }
    }

}

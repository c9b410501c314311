/*
 * Decides which work order actions are offered and starts the one the user picks. getActions
 * builds an ordered list by running a fixed series of rules over the work order's status, whether
 * it is a visit, whether the user is an assignee and whether the current user is checked in, plus
 * session permissions and the server version; archived work orders get no actions. getScanActions
 * narrows that list to check-in, check-out, complete, on-hold and cancel kinds. An instance holds
 * a location and a validation result, and onSelectAction wraps them with the chosen action in a
 * data holder whose helper starts the action.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.location.Location;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ActionManager<ActivityT extends MibetroUiContext & WorkOrderUiContext> {
	public static final String INTENT_ACTION_DATA_HOLDER = "actionDataHolder";
	
	/**
	 * Validation result handed to every data holder this manager creates.
	 */
	private ActionValidationResult _actionValidationResult;
    /**
     * Location captured at construction and handed to every data holder this manager creates.
     */
    private final Location _location;
    
    public ActionManager(Location location, ActionValidationResult actionValidationResult) {
    	_location = location;
    	_actionValidationResult = actionValidationResult;
    }

    public static List<Action> getActions(final BaseContext context, final WorkOrder wo) {
        // Archived work orders return Collections.emptyList(), which is immutable, so callers
        // cannot add to the result in that case.
        if (wo.isArchived()) {
            return Collections.emptyList();
        }

        Session session = context.getSession();

        // These four values are read once and passed to the rules, so every rule sees the same
        // snapshot of the work order.
        final boolean visit = wo.isVisit();
        final WorkOrder.Status status = wo.getStatus();
        final boolean isAssignee = wo.isPrimaryOrSecondaryAssignee();
        final boolean currentUserCheckedIn = wo.isCurrentUserCheckedIn();

        List<Action> actions = new ArrayList<Action>();

        // Each rule only appends, so the call order sets the list order. Example: a NEW non-visit
        // order, user not assigned, not flagged, session allowing on hold and cancel, yields
        // PICKUP, SET_FLAG, ONHOLD, CANCEL; START needs OPEN or OPEN_PAUSED and COMPLETE excludes
        // NEW.
        addPickUpAction(actions, status);

        addStartAction(actions, visit, status, isAssignee);

        addCheckInAction(actions, visit, status, currentUserCheckedIn, isAssignee);

        addCheckOutAction(actions, visit, currentUserCheckedIn);

        addVisitCheckInAction(actions, visit, status, isAssignee);

        addVisitCheckOutAction(actions, visit, status, isAssignee);

        addPauseAction(actions, visit, status, isAssignee);

        addFlagAction(actions, wo, status, context);

        addCompleteAction(actions, status);

        addOnHoldAction(actions, status, session);

        addCancelAction(actions, status, session);

        addReOpenAction(actions, status, session);
        return actions;
    }

    private static void addPickUpAction(List<Action> actions, WorkOrder.Status status) {
        // Pick up is offered for NEW only, whatever the visit or assignee state.
        if (status != WorkOrder.Status.NEW) return;

        actions.add(Action.PICKUP);
    }

    /**
     * Start requires a non-visit order in OPEN or OPEN_PAUSED and a user who is not a primary or
     * secondary assignee.
     */
    private static void addStartAction(List<Action> actions, boolean visit, WorkOrder.Status status, boolean isAssignee) {
        if (visit) return;
        if (status != WorkOrder.Status.OPEN && status != WorkOrder.Status.OPEN_PAUSED) return;
        if (isAssignee) return;

        actions.add(Action.START);
    }

    /**
     * Check in requires a non-visit order in one of the three open statuses, and is added only for
     * an assignee who is not yet checked in.
     */
    private static void addCheckInAction(List<Action> actions, boolean visit, WorkOrder.Status status, boolean currentlyCheckedIn, boolean isAssignee) {
        if (visit) return;
        if (status != WorkOrder.Status.OPEN
                && status != WorkOrder.Status.OPEN_IN_PROGRESS
                && status != WorkOrder.Status.OPEN_PAUSED) {
            return;
        }
        if (isAssignee && !currentlyCheckedIn) {
            actions.add(Action.CHECK_IN);
        }
    }

    /**
     * Check out does not look at status: any non-visit order the current user is checked in to
     * gets it, for example a COMPLETED order with the user still checked in.
     */
    private static void addCheckOutAction(List<Action> actions, boolean visit, boolean currentlyCheckedIn) {
        if (!visit && currentlyCheckedIn) {
            actions.add(Action.CHECK_OUT);
        }
    }

    /**
     * Shares its rule with addVisitCheckOutAction, so a visit assignee in an allowed status gets
     * both VISIT_CHECK_IN and VISIT_CHECK_OUT at once.
     */
    private static void addVisitCheckInAction(List<Action> actions, boolean visit, WorkOrder.Status status, boolean isAssignee) {
        if (!visit) return;
        if (status == WorkOrder.Status.NEW || status == WorkOrder.Status.ONHOLD) return;
        // Statuses the Status enum reports as terminal are excluded in addition to NEW and ONHOLD.
        if (status.isTerminal()) return;
        if (isAssignee) {
            actions.add(Action.VISIT_CHECK_IN);
        }
    }

    private static void addVisitCheckOutAction(List<Action> actions, boolean visit, WorkOrder.Status status, boolean isAssignee) {
        if (!visit) return;
        if (status == WorkOrder.Status.NEW || status == WorkOrder.Status.ONHOLD) return;
        if (status.isTerminal()) return;
        if (isAssignee) {
            actions.add(Action.VISIT_CHECK_OUT);
        }
    }

    /**
     * Pause requires a non-visit order in OPEN_IN_PROGRESS and a user who is not an assignee.
     */
    private static void addPauseAction(List<Action> actions, boolean visit, WorkOrder.Status status, boolean isAssignee) {
        if (visit) return;
        if (status != WorkOrder.Status.OPEN_IN_PROGRESS) return;
        if (isAssignee) return;

        actions.add(Action.PAUSE);
    }

    /**
     * Never offered for CANCELLED. Otherwise, when the server version supports multiple flags it
     * is always added and isFlagged is not even called thanks to short-circuiting; without that
     * support it is added only while the order is not flagged.
     */
    private static void addFlagAction(List<Action> actions, WorkOrder wo, WorkOrder.Status status, BaseContext context) {
        if (status == WorkOrder.Status.CANCELLED) return;
        Session session = context.getSession();
        boolean multipleFlagsSupported = ServerVersionHelper.isMultipleFlagsSupported(session.getServerVersion());
        if (multipleFlagsSupported || !context.getWorkOrderManager().isFlagged(wo)) {
            // with multiple flags support the set flag action is always offered
            actions.add(Action.SET_FLAG);
        }
    }

    /**
     * Complete depends on status alone: the three open statuses and ONHOLD, for visits and
     * non-visits alike.
     */
    private static void addCompleteAction(List<Action> actions, WorkOrder.Status status) {
        if (status != WorkOrder.Status.OPEN
                && status != WorkOrder.Status.OPEN_IN_PROGRESS
                && status != WorkOrder.Status.OPEN_PAUSED
                && status != WorkOrder.Status.ONHOLD) {
            return;
        }

        actions.add(Action.COMPLETE);
    }

    /**
     * On hold needs a status before completion, excluding ONHOLD itself, and the session's on-hold
     * permission; the status test runs first, so the session is consulted only for those statuses.
     */
    private static void addOnHoldAction(List<Action> actions, WorkOrder.Status status, Session session) {
        if (status != WorkOrder.Status.NEW
                && status != WorkOrder.Status.OPEN
                && status != WorkOrder.Status.OPEN_IN_PROGRESS
                && status != WorkOrder.Status.OPEN_PAUSED) {
            return;
        }
        if (!session.canOnHold()) return;

        actions.add(Action.ONHOLD);
    }

    /**
     * Cancel allows the same statuses as on hold plus ONHOLD, gated by the session's cancel
     * permission.
     */
    private static void addCancelAction(List<Action> actions, WorkOrder.Status status, Session session) {
        if (status != WorkOrder.Status.NEW
                && status != WorkOrder.Status.OPEN
                && status != WorkOrder.Status.OPEN_IN_PROGRESS
                && status != WorkOrder.Status.OPEN_PAUSED
                && status != WorkOrder.Status.ONHOLD) {
            return;
        }
        if (!session.canCancel()) return;

        actions.add(Action.CANCEL);
    }

    /**
     * Reopen is offered from ONHOLD, COMPLETED or CANCELLED with permission, so an ONHOLD order
     * can get COMPLETE, CANCEL and REOPEN together but never ONHOLD again.
     */
    private static void addReOpenAction(List<Action> actions, WorkOrder.Status status, Session session) {
        if (status != WorkOrder.Status.ONHOLD && status != WorkOrder.Status.COMPLETED && status != WorkOrder.Status.CANCELLED) {
            return;
        }
        if (!session.canReopen()) return;

        actions.add(Action.REOPEN);
    }

    /**
     * Filters getActions, keeping its order. PICKUP, START, PAUSE, SET_FLAG and REOPEN never pass
     * the filter, and any kept action whose no-argument isCheckOutAction is true is dropped unless
     * the current user is checked in.
     */
    public static List<Action> getScanActions(final BaseContext context, final WorkOrder wo) {
        List<Action> actions = getActions(context, wo);
        List<Action> scanActions = new ArrayList<Action>();
        List<Action> addableActions = Arrays.asList(Action.CHECK_IN, Action.CHECK_OUT, Action.VISIT_CHECK_IN, Action.VISIT_CHECK_OUT, Action.COMPLETE, Action.ONHOLD, Action.CANCEL);
        for (Action action : actions) {
            if (addableActions.contains(action)) {
                if (!action.isCheckOutAction() || wo.isCurrentUserCheckedIn()) {
                    scanActions.add(action);
                }
            }
        }
        return scanActions;
    }

    public void onSelectAction(ActivityT activity, Action action, boolean isLocationForced) {
        BaseWoActionDataHolder<ActivityT, ?, ?> dataHolder;
        // Picks a data holder type per action. Only SimpleWoActionDataHolder receives
        // isLocationForced; the other holder types are built without it.
        switch (action) {

            case CHECK_IN:
            case CHECK_OUT:
                dataHolder = new SimpleWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult, isLocationForced);
                break;
            case VISIT_CHECK_IN:
                dataHolder = new VisitCheckInWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult);
                break;
            case VISIT_CHECK_OUT:
                dataHolder = new VisitCheckOutWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult);
                break;
            case COMPLETE:
                dataHolder = new CompleteWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult);
                break;    
            case PAUSE:
                dataHolder = new SimpleWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult, isLocationForced);
                break;
            case START:
                dataHolder = new ReasonWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult);
                break;
            case ONHOLD:
            case SET_FLAG:
                dataHolder = new ReasonWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult);
                break;
            // getActions in this class never produces CLEAR_FLAG, yet it is still accepted here.
            case CLEAR_FLAG:
                dataHolder = new SimpleWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult, isLocationForced);
                break;
            case CANCEL:
                dataHolder = new ReasonWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult);
                break;
            case REOPEN:
                dataHolder = new ReasonWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult);
                break;
            case PICKUP:
                dataHolder = new PickupWoActionDataHolder<ActivityT>(action, _location, _actionValidationResult);
                break;
            default:
                // Any other action throws before any helper is created.
                throw new RuntimeException("Unexpected action");
        }
        // The holder builds a helper bound to the activity, and startAction begins the flow;
        // nothing is returned to the caller.
        dataHolder.createHelper(activity).startAction();
    }

}

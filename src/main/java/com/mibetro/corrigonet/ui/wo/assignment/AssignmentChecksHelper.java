/*
 * Runs pre-assignment checks for a work order and turns each problem found into a confirmation
 * dialog that must be accepted before the real assign or unassign action runs. assignWithChecks
 * asks the server for check results in a background task, builds a WarningDialogsContainer from
 * them, adds an offline-lock reassignment warning when the reassignment use case asks for one, and
 * hands the container back to the UI thread. The container is a stack of dialogs wrapped around a
 * ParcelableActivityAction: next shows the top dialog, each confirm button calls next again, and
 * once the stack is empty the action runs. Cancelling a dialog ends the chain without running the
 * action. Container and dialogs are parcelable, so the pending chain travels with a shown
 * persistent dialog.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.dialogs.AbstractPersistentDialog;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.Assignee;
import com.mibetro.corrigonet.wo.AssignmentCheckMessage;
import com.mibetro.corrigonet.wo.Tech;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.library.dataidentifier.core.UserId;
import mibetro.enterprise.shared.wo.offline.domain.ShouldShowReassignmentWarningUseCase;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.LinkedList;
import java.util.List;

public class AssignmentChecksHelper {

    /**
     * Hilt entry point that lets this static helper fetch the reassignment warning use case from
     * the singleton component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface AssignmentChecksHelperEntryPoint {
        ShouldShowReassignmentWarningUseCase provideShouldShowReassignmentWarningUseCase();
    }

    /**
     * The activity type must both run tasks and assign, because the result comes back to it. The
     * check results also reach the action through setIsVendorNteChanged and setAdditionalWoData
     * before any dialog appears.
     */
    public static <ActivityT extends MibetroUiContext & AssignWoAction.WoAssignActivity<AssigneeT>,
            AssigneeT extends Assignee>
    void assignWithChecks(
            final ActivityT context,
            final StorageId woStorageId,
            final Assignee assignee,
            final boolean isSecondaryAssignment,
            final AssignWoAction<ActivityT, AssigneeT> assignWoAction) {
        // The online check and the use case call run inside the background job; only handleResult
        // touches the UI.
        context.executeTask(new MibetroAsyncTask<ActivityT, WarningDialogsContainer<ActivityT>>(AsyncTaskKind.SAVE) {
            @Override
            public WarningDialogsContainer<ActivityT> makeBackgroundJob() throws Exception {
                // The work order's server id and offline lock owner drive both the server checks
                // and the offline reassignment check.
                WorkOrder workOrder = getContext().getWorkOrderManager().getAnyWoByStorageId(woStorageId);
                AssignmentCheckMessage message = new AssignmentCheckMessage(workOrder.getServerId(), assignee.getServerId(), isSecondaryAssignment);
                // Blocking online round trip; if it throws, makeBackgroundJob exits before any
                // container exists.
                getContext().getMessageManager().sendMessageOnline(message);
                assignWoAction.setIsVendorNteChanged(message.isVendorNteChanged());
                assignWoAction.setAdditionalWoData(message.getAdditionalWoData());
                WarningDialogsContainer<ActivityT> warningDialogsContainer = getWarningDialogsContainer(getContext(), workOrder.getServerId(), assignee,
                        message.getAssignmentCheckResult(), isSecondaryAssignment, assignWoAction);
                // Pushed after the server-check dialogs, so the offline reassignment warning sits
                // on top of the stack and is shown first.
                addOfflineReassignmentWarningDialogsToContainer(warningDialogsContainer, getContext(), workOrder, assignee, isSecondaryAssignment);
                return warningDialogsContainer;
            }

            @Override
            public void handleResult(WarningDialogsContainer<ActivityT> result, ActivityT context) {
                // Starts the chain on the UI thread: shows the first dialog, or runs the assign
                // action at once when no check produced a warning.
                result.next(context);
            }
        });
    }

    /**
     * Unlike assignWithChecks, makes no server call: only the offline-lock warning is considered,
     * and the use case runs on the calling thread.
     */
    public static <ActivityT extends MibetroUiContext & DeleteAssigneeAction.WoDeleteAssignActivity<ActivityT>>
    void unassignSecondaryActionWithChecks(final ActivityT context, int assigneeServerId) {
        final WorkOrder workOrder = context.getWorkOrder();
        ParcelableActivityAction<ActivityT> action = new DeleteAssigneeAction<>(assigneeServerId);
        final WarningDialogsContainer<ActivityT> container = new WarningDialogsContainer<>(action);
        // The lock owner comes from the work order the activity already holds; the operation names
        // the secondary assignee to remove by server id.
        addOfflineReassignmentWarningDialogsToContainer(container, context.getMibetroContext(), workOrder.getOfflineLockOwnerId(),
                new ShouldShowReassignmentWarningUseCase.ReassignmentOperation.RemoveSecondaryAssignee(UserId.fromJava(assigneeServerId)));
        // With no warning pushed, the DeleteAssigneeAction runs immediately.
        container.next(context);
    }


    /**
     * Maps the assignment kind to a use case operation. A secondary assignment adds a secondary
     * assignee, and anything else reassigns the primary. Both carry the assignee's server id as a
     * UserId.
     */
    private static <ActivityT extends MibetroUiContext>
    void addOfflineReassignmentWarningDialogsToContainer(final WarningDialogsContainer<ActivityT> container, final MibetroContext context,
                                                         final WorkOrder workOrder, final Assignee assignee, boolean isSecondaryAssignment) {
        final ShouldShowReassignmentWarningUseCase.ReassignmentOperation operation;
        if (isSecondaryAssignment) {
            operation = new ShouldShowReassignmentWarningUseCase.ReassignmentOperation.AddSecondaryAssignee(
                    UserId.fromJava(assignee.getServerId())
            );
        } else {
            operation = new ShouldShowReassignmentWarningUseCase.ReassignmentOperation.ReassignPrimaryAssignee(
                    UserId.fromJava(assignee.getServerId())
            );
        }
        addOfflineReassignmentWarningDialogsToContainer(container, context, workOrder.getOfflineLockOwnerId(), operation);
    }

    /**
     * Asks the use case whether changing assignees on a work order held by offlineLockOwnerId
     * needs a warning. It pushes one default confirmation dialog only for a
     * ShowReassignmentWarning output; any other output adds nothing.
     */
    private static <ActivityT extends MibetroUiContext>
    void addOfflineReassignmentWarningDialogsToContainer(
            final WarningDialogsContainer<ActivityT> container,
            final MibetroContext context,
            int offlineLockOwnerId,
            ShouldShowReassignmentWarningUseCase.ReassignmentOperation operation
    ) {
        final ShouldShowReassignmentWarningUseCase shouldShowReassignmentWarningUseCase = getShouldShowReassignmentWarningUseCase(context);
        final ShouldShowReassignmentWarningUseCase.Output useCaseResult = shouldShowReassignmentWarningUseCase.invoke(
                ShouldShowReassignmentWarningUseCase.Input.fromJava(offlineLockOwnerId, operation)
        );
        if (useCaseResult instanceof ShouldShowReassignmentWarningUseCase.Output.ShowReassignmentWarning) {
            container.push(createDefaultAssignmentConfirmationDialog(LS.fromResId(2131822357)));
        }
    }

    /**
     * Resolves the use case from the application's singleton component on each call, using the
     * Android context held by the MibetroContext.
     */
    private static ShouldShowReassignmentWarningUseCase getShouldShowReassignmentWarningUseCase(final MibetroContext context) {
        return EntryPointAccessors.fromApplication(context.getAndroidContext(), AssignmentChecksHelperEntryPoint.class)
                .provideShouldShowReassignmentWarningUseCase();
    }

    /**
     * Translates an AssignmentCheckResult into dialogs pushed in a fixed order; since the
     * container is a stack, the last one pushed is shown first. For example, with both the
     * not-warrantor and too-many-pending flags set, the too-many-pending dialog appears first and
     * the not-warrantor one follows after it is confirmed.
     */
    public static <ActivityT extends MibetroUiContext>
    WarningDialogsContainer<ActivityT> getWarningDialogsContainer(MibetroContext context, int woServerId, Assignee assignee, AssignmentCheckResult assignmentCheckResult,
                                                                  boolean isSecondary, ParcelableActivityAction<ActivityT> action) {
        // raw, because the vacation dialog needs an activity that can also assign techs
        WarningDialogsContainer container = new WarningDialogsContainer<>(action);
        // A woServerId of 0 skips both the vendor NTE and vacation checks; the NTE warning also
        // needs the session to allow viewing vendor NTE.
        if (woServerId != 0 && context.getSession().canViewVendorNTE() && assignmentCheckResult.isVendorNteChanged()) {
            container.push(new AssignmentConfirmationDialog<ActivityT>(LS.fromResId(2131822360)));
        }
        // The vacation dialog is built only for Tech assignees and only when the result carries
        // vacation info; it needs the Tech and the server id to offer reassignment to the
        // replacement.
        if (woServerId != 0 && assignee instanceof Tech) {
            AssigneeVacationInfo vacationInfo = assignmentCheckResult.getAssigneeVacationInfo();
            if (vacationInfo != null) {
                container.push(new VacationWithReplacementDialog<>(woServerId, (Tech) assignee, vacationInfo, isSecondary));
            }
        }
        // The remaining four flags each add a plain confirmation dialog, with no work order or
        // assignee condition.
        if (assignmentCheckResult.isNotWarrantor()) {
            container.push(createDefaultAssignmentConfirmationDialog(LS.fromResId(2131822319)));
        }
        if (assignmentCheckResult.isTooManyPendingWos()) {
            container.push(createDefaultAssignmentConfirmationDialog(LS.fromResId(2131822320)));
        }
        if (assignmentCheckResult.isCoiCompliant()) {
            container.push(createDefaultAssignmentConfirmationDialog(LS.fromResId(2131822317)));
        }
        if (assignmentCheckResult.isCoiCompliantExpiringSoon()) {
            container.push(createDefaultAssignmentConfirmationDialog(LS.fromResId(2131822318)));
        }
        return container;
    }

    /**
     * Appends a fixed resource line after the given message, separated by LS.NEW_LINE, and wraps
     * it in a dialog whose confirm button continues the chain.
     */
    public static <ActivityT extends MibetroUiContext>
    WarningDialog<ActivityT> createDefaultAssignmentConfirmationDialog(LS message) {
        return new AssignmentConfirmationDialog<ActivityT>(
                LS.concat(message, LS.NEW_LINE, LS.fromResId(2131822337)));
    }

    /**
     * Holds the action to run plus the dialogs still to show, used as a LIFO stack: push adds to
     * the head of the LinkedList and poll takes from the head.
     */
    public static class WarningDialogsContainer<ActivityT extends MibetroUiContext> implements MibetroParcelable {

        /**
         * Runs only after every queued dialog has been confirmed.
         */
        private final ParcelableActivityAction<ActivityT> _action;
        /**
         * Only dialogs not yet shown; a dialog leaves this list when popped and from then on holds
         * a reference back to this container.
         */
        private final LinkedList<WarningDialog<ActivityT>> _dialogs;
        private AssigneeVacationInfo _assigneeVacationInfo;

        public WarningDialogsContainer(ParcelableActivityAction<ActivityT> action) {
            this._action = action;
            this._dialogs = new LinkedList<>();
        }

        /**
         * Must read fields in the same order writeToParcel writes them: action, dialog list,
         * vacation info. A null dialog list fails checkDialogs.
         */
        public WarningDialogsContainer(ParcelReader reader) {
            this._action = reader.readMibetroParcelable();
            this._dialogs = readTypedListAsLinkedList(reader);
            this._assigneeVacationInfo = reader.readMibetroParcelable();
            checkDialogs();
        }

        /**
         * Copies the reader's list into a LinkedList so push and poll keep working after a parcel
         * round trip; a null list stays null.
         */
        private static <T extends MibetroParcelable>
        LinkedList<T> readTypedListAsLinkedList(final ParcelReader reader) {
            final List<T> list = reader.readTypedList();
            return list != null ? new LinkedList<>(list) : null;
        }

        /**
         * checkDialogs runs first so no queued dialog that points back at this container gets
         * written. The shown dialog writes this container, and the container writes only unbound
         * dialogs, so the written data forms no cycle.
         */
        public void writeToParcel(ParcelWriter writer) {
            checkDialogs();
            writer.writeMibetroParcelable(_action);
            writer.writeTypedList(_dialogs);
            writer.writeMibetroParcelable(_assigneeVacationInfo);
        }


        /**
         * Rejects null and dialogs already bound to a container, so a dialog belongs to one chain
         * and is not queued again after being shown.
         */
        public void push(final WarningDialog<ActivityT> dialog) {
            if (dialog == null)
                throw new IllegalArgumentException("dialog must not be null.");

            if (dialog.getContainer() != null)
                throw new IllegalArgumentException("dialog.getContainer() must be null.");

            _dialogs.push(dialog);
        }

        public boolean isEmpty() {
            return _dialogs.isEmpty();
        }

        /**
         * Advances the chain by one step: an empty stack runs the action, otherwise the top dialog
         * is popped, bound to this container and shown. Each dialog's continue button calls this
         * again, so three warnings take three confirmations before the action runs.
         */
        public void next(final ActivityT context) {
            if (_dialogs.isEmpty()) {
                _action.onAction(context);
            } else {
                context.showDialog(popNextDialog().asAbstractPersistentDialog());
            }
        }

        /**
         * Only called when the list is not empty, so a null from poll means the invariant is
         * broken.
         */
        private WarningDialog<ActivityT> popNextDialog() {
            final WarningDialog<ActivityT> nextDialog = _dialogs.poll();
            if (nextDialog == null)
                throw new AssertionError("nextDialog must not be null.");
            // Binding happens only here, which gives the dialog's buttons access to the container
            // once it is shown.
            nextDialog.setContainer(this);
            return nextDialog;
        }

        /**
         * Requires every queued dialog to be non-null and unbound; runs both when reading and when
         * writing.
         */
        private void checkDialogs() {
            if (_dialogs == null)
                throw new AssertionError("_dialogs must not be null.");
            _dialogs.forEach(warningDialog -> {
                if (warningDialog == null)
                    throw new AssertionError("dialog must not be null.");
                if (warningDialog.getContainer() != null)
                    throw new RuntimeException("WarningDialogsContainer.checkDialogs: dialog.getContainer() must be null.");
            });
        }
    }

    /**
     * A dialog that can be queued in a WarningDialogsContainer; its container is null while queued
     * and set when it is shown.
     */
    public interface WarningDialog<ActivityT extends MibetroUiContext> extends MibetroParcelable {
        AbstractPersistentDialog asAbstractPersistentDialog();

        WarningDialogsContainer<ActivityT> getContainer();

        void setContainer(WarningDialogsContainer<ActivityT> container);
    }

    /**
     * Generic yes/cancel warning: confirming continues the chain, cancelling drops it.
     */
    public static class AssignmentConfirmationDialog<ActivityT extends MibetroUiContext>
            extends PersistentAlertDialog<ActivityT> implements WarningDialog<ActivityT> {

        private WarningDialogsContainer<ActivityT> _container;

        public AssignmentConfirmationDialog(LS message) {
            super(message);
        }

        /**
         * Reads the base dialog state, then the container, matching writeToParcel.
         */
        public AssignmentConfirmationDialog(ParcelReader reader) {
            super(reader);
            this._container = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_container);
        }

        public WarningDialogsContainer<ActivityT> getContainer() {
            return _container;
        }

        public void setContainer(WarningDialogsContainer<ActivityT> container) {
            this._container = container;
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super ActivityT>> buttons) {
            // _container is set by popNextDialog before the dialog is shown, so it is present when
            // this button is clicked.
            buttons.add(new DialogButton<ActivityT>(2131820793, context -> {
                _container.next(context);
            }));
            buttons.add(DialogButton.DISMISS_CANCEL);
        }

        @Override
        public AbstractPersistentDialog asAbstractPersistentDialog() {
            return this;
        }
    }


    /**
     * Warns that the chosen tech is on vacation and offers cancel, continue with this tech, or
     * restart the assignment with the replacement employee. Needs an activity that can assign
     * techs because the replacement button calls assignWithChecks.
     */
    public static class VacationWithReplacementDialog<ActivityT extends MibetroUiContext & AssignWoAction.WoAssignActivity<Tech>>
            extends PersistentAlertDialog<ActivityT>
            implements WarningDialog<ActivityT> {

        private int _woServerId;
        private Tech _tech;
        private AssigneeVacationInfo _assigneeVacationInfo;
        private boolean _isSecondaryAssignment;

        private WarningDialogsContainer<ActivityT> _container;

        /**
         * The message is built once here from the tech's name, the formatted vacation end date and
         * the replacement's name; the fields keep what the replacement button and parceling need.
         */
        public VacationWithReplacementDialog(int woServerId, Tech tech, AssigneeVacationInfo assigneeVacationInfo, boolean secondaryAssignment) {
            super(LS.fromResId(2131822321, tech.getDisplayableName(),
                    DateTools.formatDate(assigneeVacationInfo.getVacationEndDate()),
                    assigneeVacationInfo.getReplacementEmployeeName()));
            this._woServerId = woServerId;
            this._tech = tech;
            this._assigneeVacationInfo = assigneeVacationInfo;
            this._isSecondaryAssignment = secondaryAssignment;
        }

        /**
         * Reads in writeToParcel order: base dialog, work order server id, tech, vacation info,
         * secondary flag, container.
         */
        public VacationWithReplacementDialog(ParcelReader reader) {
            super(reader);
            this._woServerId = reader.readInt();
            this._tech = reader.readMibetroParcelable();
            this._assigneeVacationInfo = reader.readMibetroParcelable();
            this._isSecondaryAssignment = reader.readBool();
            this._container = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_woServerId);
            writer.writeMibetroParcelable(_tech);
            writer.writeMibetroParcelable(_assigneeVacationInfo);
            writer.writeBool(_isSecondaryAssignment);
            writer.writeMibetroParcelable(_container);
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super ActivityT>> buttons) {
            // Buttons are added in display order: cancel, continue, assign replacement.
            buttons.add(DialogButton.DISMISS_CANCEL);

            buttons.add(new DialogButton<ActivityT>(2131822309, context -> {
                _container.next(context);
            }));

            buttons.add(new DialogButton<ActivityT>(2131822310, context -> {
                // Builds a Tech holding only the replacement's id and name, which is what the
                // assignment check and action use here.
                Tech replacmentTech = new Tech();
                replacmentTech.setServerId(_assigneeVacationInfo.getReplacementEmployeeId());
                replacmentTech.setDisplayableName(_assigneeVacationInfo.getReplacementEmployeeName());
                // Starts a fresh assignment with new server checks for the replacement on the same
                // work order and assignment kind; the dialogs left in this container are not shown
                // and its action does not run.
                assignWithChecks(
                        context,
                        StorageId.fromServerId(_woServerId),
                        replacmentTech,
                        _isSecondaryAssignment,
                        new AssignWoAction<>(replacmentTech));
            }));
        }

        @Override
        public AbstractPersistentDialog asAbstractPersistentDialog() {
            return this;
        }

        public WarningDialogsContainer<ActivityT> getContainer() {
            return _container;
        }

        public void setContainer(WarningDialogsContainer<ActivityT> container) {
            this._container = container;
        }
    }
}

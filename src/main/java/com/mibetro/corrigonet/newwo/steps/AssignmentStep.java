/*
 * Wizard step for choosing who a new work order is assigned to. start opens AssignmentListActivity
 * with this step, and createDataSource supplies a DataSource that builds the same four choices in
 * a fixed order: keep current, auto-assign, assign to the session user, and unassigned. Each
 * Assignment pairs an assignee id with a localized name, using sentinel ids for choices that are
 * not one user, and can carry a check result. The ResultHandler copies the picked item and its
 * check result into the wizard data unless keep current was chosen, then defers to the parent
 * handler.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.newwo.AssignmentListActivity;
import com.mibetro.corrigonet.ui.wo.assignment.AssignmentCheckResult;

import java.util.ArrayList;
import java.util.List;

public class AssignmentStep extends AbstractStepWithListDataSource<AssignmentStep.DataSource,
        ParcelableListDataHolder<AssignmentStep.Assignment>,
        WoDataHolder, AssignmentStep.Assignment> {
    @SuppressWarnings({"UnusedDeclaration"})
    public AssignmentStep() {
    }

    private AssignmentStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public TitleProvider<? super ParcelableListDataHolder<Assignment>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.wo_panel_assignee);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiContext) {
                AssignmentListActivity.show(uiContext, AssignmentStep.this);
            }
        };
    }

    /**
     * The wizard data is ignored; each call returns a new source whose list does not depend on the
     * work order.
     */
    @Override
    public DataSource createDataSource(WoDataHolder wizardData) {
        return new DataSource();
    }

    public static class DataSource extends SimpleParcelableListDataSource<Assignment> {
        @SuppressWarnings({"UnusedDeclaration"})
        public DataSource() {
        }

        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public List<Assignment> loadDataListImpl(boolean cancelled, DataSourceLoadingContext context) throws Exception {
            List<Assignment> assignments = new ArrayList<Assignment>();
            assignments.add(Assignment.createKeepCurrentFakeItem());
            assignments.add(Assignment.createAutoAssignItem());
            // This item's id is the session user's real id, not a sentinel. A user id of 0 would
            // compare equal to the unassigned sentinel in isUnassigned.
            assignments.add(Assignment.createAssignToMeItem(context.getSession().getUserId()));
            assignments.add(Assignment.createUnassignedItem());
            return assignments;
        }
    }

    public static class Assignment implements MibetroParcelable, Displayable {
        /**
         * The sentinel ids share the int space with real user ids, so the predicates below tell
         * the choices apart by id alone.
         */
        private static final int AUTO_ASSIGN_ID = -1;

        /**
         * Integer.MIN_VALUE marks keep current, which the ResultHandler treats as leaving the
         * wizard's assignment untouched.
         */
        private static final int KEEP_CURRENT_FAKE_ID = Integer.MIN_VALUE;

        private static final int CREATE_UNASSIGNED_ID = 0;

        private final int _assigneeId;
        /**
         * This is the only mutable field. The id-and-name constructors leave it null until
         * setAssignmentCheckResult is called.
         */
        private AssignmentCheckResult _assignmentCheckResult;
        private final LS _assigneeName;

        private Assignment(int id, int nameResId) {
            this(id, LS.fromResId(nameResId));
        }

        public Assignment(int id, LS name) {
            _assigneeId = id;
            _assigneeName = name;
        }

        /**
         * Fields are read in the same order writeToParcel writes them: id, name, then check
         * result. Changing one order without the other breaks restored items.
         */
        private Assignment(ParcelReader parcelReader) {
            _assigneeId = parcelReader.readInt();
            _assigneeName = (LS) parcelReader.readSerializable();
            _assignmentCheckResult = (AssignmentCheckResult) parcelReader.readMibetroParcelable();
        }

        public static Assignment createKeepCurrentFakeItem() {
            return new Assignment(KEEP_CURRENT_FAKE_ID, R.string.keep_current_assignment);
        }

        public static Assignment createAutoAssignItem() {
            return new Assignment(AUTO_ASSIGN_ID, R.string.auto_assign_new_wo);
        }

        public static Assignment createUnassignedItem() {
            return new Assignment(CREATE_UNASSIGNED_ID, R.string.create_unassigned_new_wo);
        }

        public static Assignment createAssignToMeItem(int userId) {
            return new Assignment(userId, R.string.assign_to_me_new_wo);
        }

        public void writeToParcel(ParcelWriter parcelWriter) {
            parcelWriter.writeInt(_assigneeId);
            parcelWriter.writeSerializable(_assigneeName);
            parcelWriter.writeMibetroParcelable(_assignmentCheckResult);
        }

        /**
         * For the sentinel choices this returns -1, Integer.MIN_VALUE or 0 rather than a user id,
         * so callers need isKeepCurrent or isUnassigned to tell them apart.
         */
        public int getServerId() {
            return _assigneeId;
        }

        public LS getDisplayableName() {
            return _assigneeName;
        }

        public boolean isKeepCurrent() {
            return _assigneeId == KEEP_CURRENT_FAKE_ID;
        }

        public boolean isUnassigned() {
            return _assigneeId == CREATE_UNASSIGNED_ID;
        }

        public AssignmentCheckResult getAssignmentCheckResult() {
            return _assignmentCheckResult;
        }

        public void setAssignmentCheckResult(AssignmentCheckResult assignmentCheckResult) {
            _assignmentCheckResult = assignmentCheckResult;
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<WoDataHolder, Assignment> {
        @SuppressWarnings({"UnusedDeclaration"})
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, Assignment stepResult, boolean cancelled) throws Exception {
            WoDataHolder wizardData = getWizardData();
            // Keep current leaves the stored assignment and check result as they were. Any other
            // choice, including auto-assign and unassigned, replaces both, and passes on a null
            // check result if the item has none.
            if (!stepResult.isKeepCurrent()) {
                wizardData.setAssignment(stepResult);
                wizardData.setAssignmentCheckResult(stepResult.getAssignmentCheckResult());
            }
            // The parent handler is called in every case, with the cancelled flag unchanged.
            return getParentHandler().handleResult(context, wizardData, cancelled);
        }
    }
}

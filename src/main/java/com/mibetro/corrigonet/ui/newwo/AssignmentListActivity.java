/*
 * Shows a wizard step's assignment choices as a list and hands the picked one back to that step.
 * The step arrives in the launching Intent under "wizardStep", and init restores it; the title,
 * options menu and data source all come from it, so init must run first. A click first loads a
 * check result online, unless the item keeps the current assignment. If that result carries
 * vacation info, an OK/Cancel dialog with the vacation dates holds the flow. Otherwise
 * HandleResultAction runs at once, and the step's handleResult builds the next UI action in the
 * background.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.CalculateNewWoValuesMessage;
import com.mibetro.corrigonet.newwo.CalculatedWoValues;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.steps.AssignmentStep;
import com.mibetro.corrigonet.newwo.steps.AssignmentStep.Assignment;
import com.mibetro.corrigonet.ui.wo.assignment.AssigneeVacationInfo;
import com.mibetro.enterprise.R;

public class AssignmentListActivity extends BaseListActivity<Assignment, AssignmentStep.DataSource, ParcelableListDataHolder<Assignment>> {
    private static final String INTENT_WIZARD_STEP = "wizardStep";
    /**
     * Set only in init from the Intent extra, so it stays null until init has run; every other
     * override here reads it.
     */
    private AssignmentStep _wizardStep;

    /**
     * Writes the step under the same key that init reads back, so a step put here is the one the
     * new screen uses.
     */
    public static void show(MibetroUiContext context, AssignmentStep wizardStep) {
        Intent intent = context.createIntent(AssignmentListActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        context.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
    }

    @Override
    public TitleProvider<? super  ParcelableListDataHolder<Assignment>> getTitleProvider() {
        return _wizardStep.getTitleProvider();
    }

    @Override
    public void onFillUI(ParcelableListDataHolder<Assignment> dataHolder) {
        super.onFillUI(dataHolder);
        clearListHeaderViewHelpers();
        Session session = getMibetroContext().getSession();
        // The warning header is added only when both session checks are true; otherwise only the
        // assignment header appears.
        if (session.isNteAutoOptimization() && session.canViewVendorNTE()) {
            addListHeaderViewHelper(new ListItemViewHelper() {
                @Override
                public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                    return FieldFactory.getWarningTextView(parent);
                }

                @Override
                public void fillItemView(View view) {
                    TextView textView = (TextView)view;
                    textView.setText(getStringFromResId(2131820964));
                }
            });
        }
        // This header always shows the assignment currently held in the wizard data, with gray
        // text on both sides and the value pushed to the end edge.
        addListHeaderViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                return FieldFactory.getHorizontalLabelValueLayout(parent);
            }

            @Override
            public void fillItemView(View view) {
                HorizontalLabelValueLayout layout = (HorizontalLabelValueLayout)view;
                layout.setLabel(2131820927);
                layout.setValue(_wizardStep.getWizardData().getAssignment().getDisplayableName());
                layout.setLabelTextAppearance(R.style.Legacy_TextAppearance_Gray);
                layout.setValueTextAppearance(R.style.Legacy_TextAppearance_Gray);
                layout.setValueGravity(Gravity.END);
            }
        });
    }

    @Override
    public void onClick(final Assignment assignment, int position) {
        executeTask(new MibetroAsyncTask<AssignmentListActivity, Assignment>(AsyncTaskKind.LOAD) {
            @Override
            public Assignment makeBackgroundJob() throws Exception {
                // Items that keep the current assignment skip the online calculation, so their
                // existing check result, possibly null, is used as is.
                if (!assignment.isKeepCurrent()) {
                    CalculatedWoValues calculatedWoValues = getCalculatedWoValues(assignment);
                    assignment.setAssignmentCheckResult(calculatedWoValues.getAssignmentCheckResult());
                }
                return assignment;
            }

            private CalculatedWoValues getCalculatedWoValues(Assignment assignment) throws Exception {
                // Works on a parcel clone so that setting the candidate assignment leaves the
                // step's own wizard data untouched.
                WoDataHolder newDh = SerializationUtils.cloneViaParcel(_wizardStep.getWizardData());
                newDh.setAssignment(assignment);
                // The calculated values are read back from the same message object after
                // sendMessageOnline returns, so the send must finish before getCalculatedWoValues
                // is called.
                CalculateNewWoValuesMessage calculateNewWoValuesMessage = new CalculateNewWoValuesMessage(newDh, true);
                getContext().getMessageManager().sendMessageOnline(calculateNewWoValuesMessage);
                return calculateNewWoValuesMessage.getCalculatedWoValues();
            }

            @Override
            public void handleResult(Assignment result, AssignmentListActivity contextWidget) {
                HandleResultAction action = new HandleResultAction(result);
                // A null check result means there is no vacation info, and the dialog is skipped.
                AssigneeVacationInfo vacationInfo = result.getAssignmentCheckResult() == null ? null : result.getAssignmentCheckResult().getAssigneeVacationInfo();
                if (vacationInfo != null) {
                    // The dialog text is filled with the formatted vacation start and end dates,
                    // and the same HandleResultAction is handed to the dialog so the flow can go
                    // on from there.
                    OkDialog dialog = new OkCancelDialog<AssignmentListActivity>(LS.fromResId(2131822343,
                            DateTools.formatDate(vacationInfo.getVacationStartDate()),
                            DateTools.formatDate(vacationInfo.getVacationEndDate())), action);
                    dialog.setOkName(2131822201);
                    contextWidget.showDialog(dialog);
                } else {
                    action.onAction(contextWidget);
                }
            }
        } );
    }

    /**
     * Asks the step, in a background task and with filtersChanged false, for the UI action that
     * follows the chosen assignment.
     */
    private void handleResult(final Assignment assignment) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                return _wizardStep.handleResult(context, assignment, false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);
        _wizardStep.onCreateOptionsMenu(builder);
    }

    @Override
    public AssignmentStep.DataSource createDataSource(Intent intent) {
        return _wizardStep.getDataSource();
    }

    /**
     * Carries the chosen assignment through parcel serialization, so it can be handed to the
     * dialog and later call back into the activity.
     */
    public static class HandleResultAction extends SimpleActivityAction<AssignmentListActivity> {
        private final Assignment _assignment;
        public HandleResultAction(Assignment assignment) {
            _assignment = assignment;
        }

        /**
         * Reads in the order writeToParcel writes: superclass state first, then the assignment.
         */
        public HandleResultAction(ParcelReader parcelReader) {
            super(parcelReader);
            _assignment = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_assignment);
        }

        @Override
        public void onAction(AssignmentListActivity contextWidget) {
            contextWidget.handleResult(_assignment);
        }
    }

}

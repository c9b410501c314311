/*
 * Shows the list for a TaskStep in the layout it shares with WorkTemplateListActivity. When work
 * templates are enabled, it adds tabs that switch between the two screens through
 * WorkTemplateHelper. It also changes the empty-list case: when the workflow hides the default
 * task and the unfiltered list comes back empty, the search toggle is removed and a no-tasks
 * message is shown.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.newwo.steps.TaskStep;
import com.mibetro.corrigonet.newwo.steps.WoItemStep;
import com.mibetro.enterprise.R;

public class TaskListActivity extends BaseFilteredListStepActivity<TaskStep.Task, WoItemDataHolder, TaskStep.DataSource, SimpleOnlineListDataHolder<TaskStep.Task>> {

    public TaskListActivity() {
        super(R.layout.createwo_tasks_work_templates);
    }

    public static void show(MibetroUiContext context, final TaskStep wizardStep) {
        final Intent intent = context.createIntent(TaskListActivity.class);
        IntentHelper.putExtra(intent, "wizardStep", wizardStep);
        context.startActivity(intent);
    }

    /**
     * The step is started inside makeBackgroundJob, so it runs as a background task of the given
     * UI context rather than on the caller's thread.
     */
    public static void switchToTasks(MibetroUiContext uiContext, AbstractStep<WoItemDataHolder, ?> wizardStep) {
        uiContext.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
                // The new TaskStep is started with the current step's parent handler, so it
                // reports to the same handler the current step did; the cast throws
                // ClassCastException if that parent is not a WoItemStep.BaseResultHandler.
                final WoItemStep.BaseResultHandler handler = (WoItemStep.BaseResultHandler) wizardStep.getHandler().getParentHandler();
                return AbstractStep.startStep(loadingContext, TaskStep.class, TaskStep.ResultHandler.class, wizardStep.getWizardData(), handler);
            }
        });
    }

    @Override
    public void createUI() {
        super.createUI();
        // Both the session permission and the wizard config must allow work templates; otherwise
        // initTabs is skipped and the tab container is never made visible here.
        if (getMibetroContext().getSession().canUseWorkTemplates() && _wizardStep.getWizardData().getConfig().isShowWorkTemplates()) {
            WorkTemplateHelper.initTabs(this, WorkTemplateHelper.WoTaskTab.TASKS, _wizardStep);
        }
    }

    @Override
    public boolean isSearchToggleAvailable() {
        return !isDefaultTaskHidden();
    }

    @Override
    public LS getNoDataText() {
        return isDefaultTaskHidden() ? LS.fromResId(R.string.no_tasks) : super.getNoDataText();
    }

    // The default task is hidden when the workflow says so and the unfiltered list is empty
    @SuppressWarnings("RedundantIfStatement")
    private boolean isDefaultTaskHidden() {
        if (!getMibetroContext().getWorkflowSettings().isAlwaysHideDefaultTask())
            return false;
        if (!getDataHolder().getRecords().isEmpty())
            return false;
        // A filtered search that finds nothing still counts as having tasks; for example, with the
        // setting on, no records and one filter this returns false, so the search toggle stays and
        // the base no-data text is used.
        if (!getDataSource().getDataFilters().isEmpty())
            return false;

        return true;
    }
}

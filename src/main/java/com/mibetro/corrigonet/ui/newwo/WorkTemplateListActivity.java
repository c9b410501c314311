/*
 * Shows the list for a WorkTemplateStep in the same layout, and with the same type arguments, as
 * TaskListActivity, and always shows the tabs with this screen's tab selected. switchToTemplates
 * is the counterpart of TaskListActivity.switchToTasks and is what WorkTemplateHelper calls when
 * the user picks this tab.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;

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
import com.mibetro.corrigonet.newwo.steps.WorkTemplateStep;
import com.mibetro.enterprise.R;

public class WorkTemplateListActivity extends BaseFilteredListStepActivity<TaskStep.Task, WoItemDataHolder, TaskStep.DataSource, SimpleOnlineListDataHolder<TaskStep.Task>> {

    public WorkTemplateListActivity() {
        super(R.layout.createwo_tasks_work_templates);
    }

    public static void show(MibetroUiContext context, final WorkTemplateStep wizardStep) {
        final Intent intent = context.createIntent(WorkTemplateListActivity.class);
        IntentHelper.putExtra(intent, "wizardStep", wizardStep);
        context.startActivity(intent);
    }

    public static void switchToTemplates(MibetroUiContext uiContext, AbstractStep<WoItemDataHolder, ?> wizardStep) {
        uiContext.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
                // As in switchToTasks, the new step reuses the current step's parent handler; the
                // cast fails with ClassCastException if that parent is not a
                // WoItemStep.BaseResultHandler.
                final WoItemStep.BaseResultHandler handler = (WoItemStep.BaseResultHandler) wizardStep.getHandler().getParentHandler();
                return AbstractStep.startStep(loadingContext, WorkTemplateStep.class, WorkTemplateStep.ResultHandler.class, wizardStep.getWizardData(), handler);
            }
        });
    }

    @Override
    public void createUI() {
        super.createUI();
        // Unlike TaskListActivity, no session or config check guards the tabs here.
        WorkTemplateHelper.initTabs(this, WorkTemplateHelper.WoTaskTab.WORK_TEMPLATES, _wizardStep);
    }
}

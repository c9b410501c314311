/*
 * Task selection for one work item: the step opens a task list screen whose rows come from an
 * online list request scoped to the item's asset. The data source builds that request, and when
 * the workflow settings say so it drops tasks flagged as model default before the base class
 * handles the response. Each Task carries a priority id and a default flag parsed from the
 * response and kept across parcelling. When a task is picked, the handler adjusts its priority,
 * stores it on the item holder and continues to the description step.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListMessage;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.newwo.TaskListActivity;
import com.mibetro.corrigonet.wo.WOItem;

import java.util.Iterator;

public class TaskStep extends AbstractStepWithListDataSource<TaskStep.DataSource,
  SimpleOnlineListDataHolder<TaskStep.Task>, WoItemDataHolder, TaskStep.Task> {

    public TaskStep() {
		super();
    }

	private TaskStep(ParcelReader reader) {
		super(reader);
	}

	@Override
	public TitleProvider<? super SimpleOnlineListDataHolder<Task>> getTitleProvider() {
		// The title is built from the asset's displayable name, so the item holder must already
		// have an asset when the title is requested.
		return StaticTitleProvider.fromLS(LS.fromResId(R.string.create_wo_select_task_title),
			getWizardData().getAsset().getDisplayableName());
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		// start loads nothing itself; it returns a deferred action that shows the task list
		// activity and passes this step along to it.
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext uiContext) {
				TaskListActivity.show(uiContext, TaskStep.this);
			}
		};
	}

	@Override
	public DataSource createDataSource(WoItemDataHolder itemDataHolder) {
		return new DataSource(itemDataHolder);
	}

	public static class DataSource extends SimpleStepOnlineListDataSource<WoItemDataHolder, Task, TaskListMessage> {

		public DataSource(WoItemDataHolder itemDataHolder) {
			super(itemDataHolder);
		}

		public DataSource(ParcelReader reader) {
			super(reader);
		}

		@Override
		public TaskListMessage createMessage(WoItemDataHolder dataHolder) {
			return new TaskListMessage(dataHolder);
		}

		/**
		 * Default tasks are removed from the message's list before super runs, so they never reach
		 * the base handling. The iterator's remove is used because removing from a standard list
		 * inside a for-each loop fails with ConcurrentModificationException.
		 */
		@Override
		public void onHandleResponse(SimpleOnlineListDataHolder<Task> dataHolder,
		  SimpleOnlineListDataHolder<Task> list, BaseContext context, TaskListMessage message) {
			if (context.getWorkflowSettings().isAlwaysHideDefaultTask()) {
				for (Iterator<Task> iter = message.getList().iterator(); iter.hasNext(); ) {
					if (iter.next().isModelDefault()) {
						iter.remove();
					}
				}
			}
			super.onHandleResponse(dataHolder, list, context, message);
		}
	}

	public static class TaskListMessage extends SimpleStepOnlineListMessage<Task, WoItemDataHolder> {

		public TaskListMessage(WoItemDataHolder dataHolder) {
			super(dataHolder, "tsl", Task.class, "t");
		}

		@Override
		public void fillRequest(XmlRequest request, WoItemDataHolder dataHolder) {
			super.fillRequest(request, dataHolder);
			// Adds the item's asset id to the base request so the task list is fetched for that
			// asset.
			request.attribute("xa", dataHolder.getAssetId());
		}
	}

	public static class Task extends BaseOnlineListDataObject {

		private int _priorityId;
		private boolean _isModelDefault;

		public Task() {
		}

		/**
		 * Builds a Task from an existing work item's task id and name. Its priority id stays 0 and
		 * its default flag false, so the result handler treats it as having no priority of its
		 * own.
		 */
		public Task(WOItem woItem) {
			this.setServerId(woItem.getTaskId());
			this.setDisplayableName(woItem.getTaskName());
		}

		/**
		 * Reads the two fields after the base fields, in the same order writeToParcel writes them;
		 * the two methods must be changed together.
		 */
		private Task(ParcelReader reader) {
			super(reader);
			_priorityId = reader.readInt();
			_isModelDefault = reader.readBool();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);
			writer.writeInt(_priorityId);
			writer.writeBool(_isModelDefault);
		}

		public int getPriorityId() {
			return _priorityId;
		}

		public void setPriorityId(int priorityId) {
			_priorityId = priorityId;
		}

		public boolean isModelDefault() {
			return _isModelDefault;
		}

		@Override
		public void parseFromXml(Session session, XmlResponseElement element) {
			super.parseFromXml(session, element);
			// Missing attributes fall back to 0 and false. A priority id of 0 is the case the
			// result handler replaces with the fixed id.
			_priorityId = element.getIntAttribute("p", 0);
			_isModelDefault = element.getBoolAttribute("md", false);
		}
	}

	public static class ResultHandler extends AbstractStepResultHandler<WoItemDataHolder, Task> {

		public ResultHandler() { }

		private ResultHandler(ParcelReader reader) {
			super(reader);
		}

		/**
		 * A non-zero priority that resolves to an emergency priority is swapped for the first
		 * non-emergency priority id from static data. For example, a task whose id maps to an
		 * emergency priority leaves here with that first non-emergency id, while a non-emergency
		 * id is kept as it is.
		 */
		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(
		  DataSourceLoadingContext context, Task task, boolean hasFollowingSteps) throws Exception {
			int priorityId = task.getPriorityId();
			if (priorityId != 0) {
				StaticDataManager staticDataManager = context.getStaticData();
				Priority priority = staticDataManager.getPriorityOrUnknown(priorityId);
				if (priority.isEmergency()) {
					priorityId = staticDataManager.getFirstNonEmergencyPriorityId();
				}
				// The Task object itself is changed, so the adjusted id is what later steps read
				// from the holder.
				task.setPriorityId(priorityId);
			} else {
				// task has no priority of its own: use the default one
				task.setPriorityId(3);
			}

			WoItemDataHolder holder = getWizardData();
			holder.setTask(task);
			// The hasFollowingSteps flag passed in is stored as the holder's auto-selected flag.
			holder.setTaskAutoSelected(hasFollowingSteps);

			// This handler does not return to a parent handler; it always continues to the
			// description step with the same item holder.
			return startNextStep(context, DescriptionStep.class, DescriptionStep.ResultHandler.class, holder);
		}
	}
}

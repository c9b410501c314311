/*
 * Lists server alerts with a check box per row and lets the user delete the checked alerts or all
 * of them. The ids of checked rows live in _checkedList, which the check box listener updates,
 * saveDataState and restoreDataState carry across recreation, and onPrepareOptionsMenu reads to
 * pick which delete item shows. Each delete goes through a confirmation dialog to a parcelable
 * action that runs a background task; the task's result handler clears the checks and reloads both
 * this list and the hosting activity. Loading is done by the nested DataSource, which polls first
 * when asked to.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.services.jobs.PollJob;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.SimpleTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.fragments.BaseListFragment;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.alert.AlertId;
import com.mibetro.corrigonet.alert.BaseServerAlert;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertsFragment extends BaseListFragment<BaseServerAlert<?>, AlertsFragment.DataSource, NonParcelableListDataHolder<BaseServerAlert<?>>> {

	private static final String TITLE_ARGUMENT_KEY = "title";

	/** Max length of alert text in list. */
	private static final int MAX_PREVIEW_LENGTH = 100;

	/** Ids of checked alerts. */
	private List<AlertId<?>> _checkedList;

	/**
	 * One shared listener serves every row; it finds the alert through the check box tag set in
	 * fillItemView.
	 */
	private final OnCheckListener _checkedListener = new OnCheckListener();

	/**
	 * Kept from onCreateOptionsMenu so onPrepareOptionsMenu can toggle their visibility; they stay
	 * null until the menu is built.
	 */
	private MenuItem _menuItemDeleteSelected;
	private MenuItem _menuItemDeleteAll;

	/**
	 * Read from the arguments in init; used as the screen title when there is no data holder or it
	 * has no records.
	 */
	private LS _title;

	/**
	 * The title goes into the arguments bundle rather than a field so it survives fragment
	 * recreation and is read back in init.
	 */
	public static Fragment createFragment(LS title) {
		final Fragment fragment = new AlertsFragment();
		final Bundle args = new Bundle();
		args.putSerializable(TITLE_ARGUMENT_KEY, title);
		fragment.setArguments(args);
		return fragment;
	}//createFragment()

	public AlertsFragment() {
		super();
		_checkedList = new ArrayList<>();
	}//AlertsFragment()

	@Override
	public TitleProvider<NonParcelableListDataHolder<BaseServerAlert<?>>> getTitleProvider() {
		return new SimpleTitleProvider<NonParcelableListDataHolder<BaseServerAlert<?>>>() {
			@Override
			public LS getSimpleScreenTitle() {
				return AlertsFragment.this._title;
			}//getSimpleScreenTitle()

			@Override
			public LS getSimpleScreenTitle(NonParcelableListDataHolder<BaseServerAlert<?>> dataHolder) {
				// With records the title comes from a count pattern, e.g. 3 alerts are formatted
				// into screen_title_alerts_with_count; with none it falls back to the plain title.
				final int itemsCount = dataHolder.getRecords().size();
				return (itemsCount > 0)
					? LS.fromResId(R.string.screen_title_alerts_with_count, LS.formatInteger(itemsCount))
					: AlertsFragment.this._title;
			}//getSimpleScreenTitle()
		};
	}//getTitleProvider()

	@Override
	public void saveDataState(BundleWriter bundleWriter) {
		super.saveDataState(bundleWriter);
		bundleWriter.putMibetroParcelableList("checkedList", _checkedList);
	}//saveDataState()

	@Override
	public void restoreDataState(BundleReader bundleReader) {
		super.restoreDataState(bundleReader);
		// Replaces the list created in the constructor with the saved one, so checks made before
		// recreation remain.
		_checkedList = bundleReader.getMibetroParcelableList("checkedList");
	}//restoreDataState()

	@Override
	public void init(Bundle args) {
		super.init(args);
		setSwipeRefreshEnabled(true);
		_title = (LS)args.getSerializable(TITLE_ARGUMENT_KEY);
	}//init()

	@Override
	public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent, int position) {
		final View listItemView = layoutInflaterWrapper.inflate(R.layout.alert_item, parent, false);
		final CheckBox checkBox = listItemView.findViewById(R.id.alert_delete);
		// A focusable check box inside a list row can take the row's touch focus; turning focus
		// off lets row clicks still reach onClick.
		checkBox.setFocusable(false);
		checkBox.setFocusableInTouchMode(false);
		return listItemView;
	}//createItemView()

	@Override
	public void fillItemView(View listItemView, BaseServerAlert<?> alert, int position) {
		((TextView)listItemView.findViewById(R.id.alert_title)).setText(getString(alert.getCaption()));
		((TextView)listItemView.findViewById(R.id.alert_date)).setText(getString(DateTools.formatDateTimeRelative(alert.getCreatedTime())));
		((TextView)listItemView.findViewById(R.id.alert_description)).setText(StringTools.truncateStringSmart(alert.getText(), MAX_PREVIEW_LENGTH));

		final CheckBox checkBox = listItemView.findViewById(R.id.alert_delete);
		// Rows are reused, so the listener is detached before the check state is set from
		// _checkedList; otherwise setting it would add or remove the id as if the user had tapped
		// it. The tag is set first because the listener reads it.
		checkBox.removeOnCheckedChangeListener(_checkedListener);
		checkBox.setTag(alert.getId());
		checkBox.setChecked(_checkedList.contains(alert.getId()));
		checkBox.addOnCheckedChangeListener(_checkedListener);
	}//fillItemView()

	@Override
	public void onClick(BaseServerAlert<?> alert, int position) {
		alert.getShowDetailsAction().onAction(this);
	}//onClick()

	@Override
	public View createNoDataView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent) {
		return layoutInflaterWrapper.inflate(R.layout.component_no_data_alerts, parent, false);
	}//createNoDataView()

	@Override
	public LS getNoDataText() {
		return LS.fromResId(R.string.alerts_no_records);
	}//getNoDataText()

	@Override
	public void onCreateOptionsMenu(MenuBuilder contextMenu) {
		super.onCreateOptionsMenu(contextMenu);
		_menuItemDeleteSelected = contextMenu.addToActionBar(R.string.delete_selected, R.drawable.svg_ic_action_delete, new ActivityAction<MibetroUiContext>() {
			@Override
			public void onAction(MibetroUiContext activity) {
				// The list object itself is passed, and the action stores it as given.
				final OkCancelDialog dialog = new OkCancelDialog<>(
						LS.fromResId(R.string.confirm_delete_select_items_pattern, LS.fromResId(R.string.alerts_group_name)),
						new DeleteSelectedAction(_checkedList));
				activity.showDialog(dialog);
			}//onAction()
		});

		_menuItemDeleteAll = contextMenu.addToActionBar(R.string.delete_all, R.drawable.svg_ic_action_delete, new ActivityAction<MibetroUiContext>() {
			@Override
			public void onAction(MibetroUiContext activity) {
				final OkCancelDialog dialog = new OkCancelDialog<>(
						LS.fromResId(R.string.confirm_delete_select_items_pattern, LS.fromResId(R.string.alerts_group_name_all)),
						new DeleteAllAction());
				activity.showDialog(dialog);
			}//onAction()
		});

		contextMenu.addRefreshMenuItem();
	}//onCreateOptionsMenu()

	@Override
	public void onPrepareOptionsMenu(NonParcelableListDataHolder<BaseServerAlert<?>> dataHolder) {
		super.onPrepareOptionsMenu(dataHolder);
		final int checkedCount = _checkedList.size();
		// Delete selected shows only while something is checked; delete all shows only when there
		// are records and nothing is checked, so at most one of the two is visible.
		_menuItemDeleteSelected.setVisible(checkedCount > 0);
		_menuItemDeleteAll.setVisible((dataHolder.getRecords().size() > 0) && (checkedCount < 1));
	}//onPrepareOptionsMenu()

	@Override
	public DataSource createDataSource(Bundle args) {
		return new DataSource();
	}//createDataSource()

	public final class OnCheckListener implements CompoundButton.OnCheckedChangeListener {

		private OnCheckListener() {
		}//OnCheckListener()

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			final AlertId<?> alertId = (AlertId)button.getTag();
			// A null tag means the view was not filled by fillItemView; failing here stops a row
			// from changing an unknown id.
			if (alertId == null) {
				throw new IllegalStateException("Tag must be assigned to this view in fillUi().");
			}
			if (isChecked) {
				_checkedList.add(alertId);
			} else {
				_checkedList.remove(alertId);
			}
			// Rebuilds the menu so the delete items follow the new check count.
			getActionBarWrapper().invalidateOptionsMenu();
		}//onCheckedChanged()

	}//class OnCheckListener


	public static class DataSource extends SimpleNonParcelableListDataSource<BaseServerAlert<?>> {

		public DataSource() {
		}//DataSource()

		public DataSource(ParcelReader parcelReader) {
			super(parcelReader);
		}//DataSource()

		@Override
		public List<BaseServerAlert<?>> loadDataListImpl(boolean pollRequest, DataSourceLoadingContext loadingContext) throws Exception {
			// Only poll requests invoke the poll; ordinary loads read the alert manager's current
			// list directly.
			if (pollRequest) {
				PollJob.invokePoll(loadingContext);
			}
			return loadingContext.getAlertManager().getAllServerAlerts();
		}//loadDataListImpl()

	}//class DataSource


	public static abstract class BaseDeleteAlertsTask extends MibetroAsyncTask<AlertsFragment, Void> {

		public BaseDeleteAlertsTask() {
			super(AsyncTaskKind.SAVE);
		}//BaseDeleteAlertsTask()

		@Override
		public void handleResult(Void unused, AlertsFragment activity) {
			// Checks are cleared before reloading, since the deleted ids would otherwise stay in
			// _checkedList and keep delete selected visible.
			activity._checkedList.clear();
			// Refresh main UI
			activity.getMibetroActivity().loadDataAndUpdateUI();
			// Refresh this UI
			activity.loadDataAndUpdateUI();
		}//handleResult()

	}//class BaseDeleteAlertsTask


	public static class DeleteSelectedAction extends SimpleActivityAction<AlertsFragment> {

		private final List<AlertId<?>> _ids;

		/**
		 * Single-alert form, wrapping the id in a one-element list.
		 */
		public DeleteSelectedAction(AlertId<?> alert) {
			this(Arrays.asList(alert));
		}//DeleteSelectedAction()

		public DeleteSelectedAction(List<AlertId<?>> alertIds) {
			super();
			_ids = alertIds;
		}//DeleteSelectedAction()

		/**
		 * Parcel constructor; it must read in the same order writeToParcel writes, the base first
		 * and the id list after.
		 */
		public DeleteSelectedAction(ParcelReader parcelReader) {
			super(parcelReader);
			_ids = parcelReader.readSerializableList();
		}//DeleteSelectedAction()

		@Override
		public void writeToParcel(ParcelWriter destination) {
			super.writeToParcel(destination);
			destination.writeSerializableList(_ids);
		}//writeToParcel()

		@Override
		public void onAction(AlertsFragment activity) {
			// The delete runs in the background task; the ids are those captured when the action
			// was built.
			activity.executeTask(new BaseDeleteAlertsTask() {
				@Override
				public Void makeBackgroundJob() throws Exception {
					activity.getMibetroContext().getAlertManager().removeSelected(_ids);
					return null;
				}//makeBackgroundJob()
			});
		}//onAction()

	}//class DeleteSelectedAction


	public static class DeleteAllAction extends SimpleActivityAction<AlertsFragment> {

		public DeleteAllAction() {
			super();
		}//DeleteAllAction()

		public DeleteAllAction(ParcelReader parcelReader) {
			super(parcelReader);
		}//DeleteAllAction()

		@Override
		public void onAction(AlertsFragment activity) {
			activity.executeTask(new BaseDeleteAlertsTask() {
				@Override
				public Void makeBackgroundJob() throws Exception {
					// Deletes the records the data holder holds, meaning the alerts the list
					// shows, read at the time the background job runs.
					activity.getMibetroContext().getAlertManager().removeAllServerAlerts(
							activity.getDataHolder().getRecords());
					return null;
				}//makeBackgroundJob()
			});
		}//onAction()

	}//class DeleteAllAction

}//class AlertsFragment

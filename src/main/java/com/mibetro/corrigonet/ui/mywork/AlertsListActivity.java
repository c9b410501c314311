/*
 * Shows the alert manager's server alerts as a checkable list: ticking a row stores its alert id
 * in _checkedList, and the action bar switches between deleting the selection and deleting
 * everything. DataSource loads the alerts. fillItemView binds each row and re-attaches the shared
 * check listener, and onPrepareOptionsMenu reads _checkedList to pick which delete item is shown.
 * Either delete item asks for confirmation with an OkCancelDialog, whose action starts a
 * background task; when it finishes, BaseDeleteAlertsTask clears the selection and reloads the
 * list. The selection survives activity recreation through saveDataState and restoreDataState.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.services.jobs.PollJob;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.SimpleTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.alert.AlertId;
import com.mibetro.corrigonet.alert.BaseServerAlert;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertsListActivity extends BaseListActivity<BaseServerAlert<?>, AlertsListActivity.DataSource, NonParcelableListDataHolder<BaseServerAlert<?>>> {

    /**
     * One listener instance serves every row's checkbox, so fillItemView can detach it by
     * reference before changing a recycled checkbox's state.
     */
    private final OnCheckListener _checkedListener = new OnCheckListener();
    private MenuItem _menuItemDeleteSelected;
    private MenuItem _menuItemDeleteAll;
    /**
     * Ids of the ticked alerts, kept in tick order; onPrepareOptionsMenu reads its size and the
     * delete-selected action receives this same list.
     */
    private List<AlertId<?>> _checkedList = new ArrayList<>();
    /**
     * Character limit passed to truncateStringSmart for the description preview in each row.
     */
    private static final int MAX_PREVIEW_LENGTH = 100;

    @Override
    public TitleProvider<NonParcelableListDataHolder<BaseServerAlert<?>>> getTitleProvider() {
        return new SimpleTitleProvider<NonParcelableListDataHolder<BaseServerAlert<?>>>() {
            public LS getSimpleScreenTitle() {
                return LS.fromResId(2131820600);
            }

            // Once data is loaded the title also carries the record count, formatted with
            // LS.formatInteger; for example, three alerts put a formatted 3 into the title string.
            public LS getSimpleScreenTitle(NonParcelableListDataHolder<BaseServerAlert<?>> dataHolder) {
                int count = dataHolder.getRecords().size();
                return LS.fromResId(2131820601, LS.formatInteger(count));
            }
        };
    }

    @Override
    public void saveDataState(BundleWriter bundleWriter) {
        super.saveDataState(bundleWriter);
        // Stored under the same "checkedList" key that restoreDataState reads back.
        bundleWriter.putMibetroParcelableList("checkedList", _checkedList);
    }

    @Override
    public void restoreDataState(BundleReader bundleReader) {
        super.restoreDataState(bundleReader);
        // Replaces the selection wholesale, so rows rebound after recreation show their earlier
        // ticks through fillItemView.
        _checkedList = bundleReader.getMibetroParcelableList("checkedList");
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.alert_item, viewGroup, false);
        // need this to prevent checkbox from focus (command buttons does not work overwise)
        CheckBox deleteCheckbox = (CheckBox) view.findViewById(R.id.alert_delete);
        deleteCheckbox.setFocusable(false);
        deleteCheckbox.setFocusableInTouchMode(false);
        return view;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void fillItemView(View view, BaseServerAlert<?> alert, int position) {
        TextView textView = (TextView) view.findViewById(R.id.alert_title);
        textView.setText(getString(alert.getCaption()));
        textView = (TextView) view.findViewById(R.id.alert_date);
        textView.setText(getString(DateTools.formatDateTimeRelative(alert.getCreatedTime())));
        textView = (TextView) view.findViewById(R.id.alert_description);
        // Only a preview of the alert text is shown, cut to MAX_PREVIEW_LENGTH by
        // truncateStringSmart.
        textView.setText(StringTools.truncateStringSmart(alert.getText(), MAX_PREVIEW_LENGTH));

        CheckBox deleteCheckbox = (CheckBox) view.findViewById(R.id.alert_delete);
        // Rows are recycled, so the listener is detached before setChecked; otherwise restoring
        // the state would fire onCheckedChanged and add or remove the id as if the user had tapped
        // it.
        deleteCheckbox.removeOnCheckedChangeListener(_checkedListener);
        // The tag carries the alert id that OnCheckListener reads, and it is set before the
        // listener is re-attached.
        deleteCheckbox.setTag(alert.getId());
        deleteCheckbox.setChecked(_checkedList.contains(alert.getId()));
        deleteCheckbox.addOnCheckedChangeListener(_checkedListener);
    }

    @Override
    public void onClick(BaseServerAlert<?> item, int position) {
        item.getShowDetailsAction().onAction(this);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // Both menu items are kept in fields so onPrepareOptionsMenu can toggle their visibility.
        _menuItemDeleteSelected = menuBuilder.addToActionBar(2131820730,
                R.drawable.svg_ic_action_delete, new ActivityAction<AlertsListActivity>() {
                    public void onAction(AlertsListActivity activity) {
                        // Deletion runs only after the user confirms the dialog; the action is
                        // given the activity's selection list.
                        showDialog(new OkCancelDialog(LS.fromResId(2131820593,
                                LS.fromResId(2131820592)),
                                new DeleteSelectedAction(activity._checkedList)));
                    }
                });
        _menuItemDeleteAll = menuBuilder.addToActionBar(2131820729,
                R.drawable.svg_ic_action_delete, new ActivityAction<BaseActivity>() {
                    public void onAction(BaseActivity activity) {
                        showDialog(new OkCancelDialog(LS.fromResId(2131820593,
                                LS.fromResId(2131820591)), new DeleteAllAction()));
                    }
                });
        menuBuilder.addRefreshMenuItem();
    }

    @Override
    public AlertsListActivity.DataSource createDataSource(Intent intent) {
        return new AlertsListActivity.DataSource();
    }

    @Override
    public void onPrepareOptionsMenu(NonParcelableListDataHolder<BaseServerAlert<?>> dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        boolean anySelected = _checkedList.size() > 0;
        _menuItemDeleteSelected.setVisible(anySelected);
        // When there are records, only one delete item is visible: delete-selected while anything
        // is ticked, otherwise delete-all. With no records and nothing ticked, both are hidden.
        _menuItemDeleteAll.setVisible(dataHolder.getRecords().size() > 0 && !anySelected);
    }

    /**
     * Supplies the alert list; the ParcelReader constructor lets the data source be rebuilt from
     * parcel state.
     */
    public static class DataSource extends SimpleNonParcelableListDataSource<BaseServerAlert<?>> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public List<BaseServerAlert<?>> loadDataListImpl(boolean wasBackedByUser, DataSourceLoadingContext ctx) throws Exception {
            // A load started by the user first invokes PollJob before reading the list; any other
            // load reads the alert manager's list directly.
            if (wasBackedByUser) {
                PollJob.invokePoll(ctx);
            }
            return ctx.getAlertManager().getAllServerAlerts();
        }
    }

    /**
     * Shared completion for both delete actions, run as an AsyncTaskKind.SAVE task.
     */
    public abstract static class BaseDeleteAlertsTask extends MibetroAsyncTask<AlertsListActivity, Void> {
        public BaseDeleteAlertsTask() {
            super(AsyncTaskKind.SAVE);
        }

        @Override
        public void handleResult(Void aVoid, AlertsListActivity activity) {
            // Ids of deleted alerts would otherwise stay in the selection and keep delete-selected
            // visible, so the selection is cleared before the reload.
            activity._checkedList.clear();
            activity.loadDataAndUpdateUI();
        }
    }

    /**
     * Keeps _checkedList in step with the checkboxes, using the alert id that fillItemView stored
     * as each checkbox's tag.
     */
    public final class OnCheckListener implements CompoundButton.OnCheckedChangeListener {
        private OnCheckListener() {
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AlertId item = (AlertId) buttonView.getTag();
            // Without a tag the id of the row is unknown, so the change cannot be recorded.
            if (item == null) {
                throw new IllegalStateException("Tag must be assigned to this view in fillUi().");
            }
            if (isChecked) {
                _checkedList.add(item);
            } else {
                _checkedList.remove(item);
            }
            // Invalidating the menu makes onPrepareOptionsMenu run again, so the delete items
            // match the new selection.
            getActionBarWrapper().invalidateOptionsMenu();
        }
    }

    /**
     * Deletes the given alert ids in the background; writeToParcel and the ParcelReader
     * constructor carry the id list as a serializable list next to the parent action's state.
     */
    public static class DeleteSelectedAction extends SimpleActivityAction<AlertsListActivity> {
        private final List<AlertId<?>> _ids;

        public DeleteSelectedAction(AlertId<?> id) {
            // The single-id form wraps the id in a fixed-size one-element list.
            this(Arrays.<AlertId<?>>asList(id));
        }

        public DeleteSelectedAction(List<AlertId<?>> ids) {
            _ids = ids;
        }

        public DeleteSelectedAction(ParcelReader reader) {
            super(reader);
            _ids = reader.readSerializableList();
        }

        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeSerializableList(_ids);
        }

        @Override
        public void onAction(final AlertsListActivity activity) {
            // Removal happens in the background job; the inherited handleResult then clears the
            // selection and reloads.
            activity.executeTask(new BaseDeleteAlertsTask() {
                @Override
                public Void makeBackgroundJob() throws Exception {
                    activity.getMibetroContext().getAlertManager().removeSelected(_ids);
                    return null;
                }
            });
        }
    }

    public static class DeleteAllAction extends SimpleActivityAction<AlertsListActivity> {
        public DeleteAllAction() {
        }

        public DeleteAllAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(final AlertsListActivity activity) {
            activity.executeTask(new BaseDeleteAlertsTask() {
                @Override
                public Void makeBackgroundJob() throws Exception {
                    // Passes the records the data holder currently has, so the deletion covers the
                    // alerts that were loaded into this list.
                    activity.getMibetroContext().getAlertManager().removeAllServerAlerts(activity.getDataHolder().getRecords());
                    return null;
                }
            });
        }
    }

    public boolean isSafeForNotifications() {
        return true;
    }
}

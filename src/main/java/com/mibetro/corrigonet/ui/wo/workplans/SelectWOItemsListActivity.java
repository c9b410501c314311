/*
 * Shows the items of a work order as a checklist so the user can pick items for a new child work
 * order. DataSource loads the work order, sorts its items, and fills a DataHolder with the
 * records, the selected indices and the work order's data holder. fillItemView tags each checkbox
 * with its record index. The shared OnCheckListener writes checkbox changes back to the
 * DataHolder. The Save footer rejects an empty selection, then builds a WoDataHolder from the
 * selected items and continues either to a customer-location step or to review-and-confirm
 * navigation. Because selection is kept as positions in the sorted record list, the sort must give
 * the same order on every load.
 */
package com.mibetro.corrigonet.ui.wo.workplans;

import com.mibetro.common.ui.core.BaseActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalCheckboxLabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.CreateWoWizard;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.steps.CreateWoCustomerLocationStep;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.ui.wo.WoDescriptionHelper;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class SelectWOItemsListActivity extends
        BaseListActivity<WOItem, SelectWOItemsListActivity.DataSource, SelectWOItemsListActivity.DataHolder>{

    /**
     * One listener serves every row. It finds the row's index through the checkbox tag, so it
     * keeps no per-row state.
     */
    private final OnCheckListener _checkListener = new OnCheckListener();

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.select_service_parts);
    }

    @Override
    public void onFillUI(DataHolder dataHolder) {
        super.onFillUI(dataHolder);

        // onFillUI runs again after each load, so old footers are cleared first to keep exactly
        // one Save button below the list.
        clearListFooterViewHelpers();
        addListFooterViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent) {
                return FieldFactory.getNativeButton(parent);
            }

            @Override
            public void fillItemView(View view) {
                Button saveButton = (Button) view;
                saveButton.setText(getStringFromResId(R.string.save));
                saveButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void handle() {
                        onSave();
                    }
                });
            }
        });
    }

    /**
     * This is valid only after loadDataList has stored the WODataHolder in the holder.
     */
    private WorkOrder getWorkOrder() {
        return getDataHolder().getWoDataHolder().getWorkOrder();
    }

    /**
     * validateSelection returns null when the selection is acceptable. Any other value is a
     * message shown to the user, and nothing is created.
     */
    private void onSave() {
        LS validateResult = validateSelection();
        if (validateResult != null) {
            alert(validateResult);
        } else {
            // The details activity class is resolved here on the UI side and captured as final for
            // use inside the background jobs.
            final Class<? extends BaseActivity> addresseeActivityClass =
                    WoDetailsActivity.getWoDetailsClass(getMibetroContext());
            executeTask(new DelegatedUIActionAsyncTask() {
                           @Override
                           public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                               // The new work order's data is built from the parent work order and
                               // the currently checked items.
                               final WoDataHolder holder = WoDataHolder.crateForChildWo(
                                       SelectWOItemsListActivity.this,
                                       addresseeActivityClass,
                                       getWorkOrder(),
                                       getDataHolder().getSelected());
                               final SubType subType = loadingContext.getStaticData().
                                       getDefaultSubTypeForChildrenWOs();
                               // If the default subtype for child work orders requires a customer,
                               // value calculation is turned off and the customer-location step
                               // runs first to fill in missing fields. Otherwise the returned UI
                               // action goes straight to review-and-confirm.
                               if (getWorkOrder().isCustomerRequiredForNewWoType(subType.getType())) {
                                   ((CreateWoWizard.Config)holder.getConfig()).setCalculateWoValues(false);

                                   // Ask customer and fill in missing fields.
                                   final AbstractStepResultHandler resultHandler = new CreateWoWizard.WizardResultHandler();
                                   // The handler is initialised with the holder before the step
                                   // starts, so the step can report its result into it.
                                   resultHandler.init(holder, null);
                                   return AbstractStep.startStep(loadingContext,
                                                                 CreateWoCustomerLocationStep.class,
                                                                 CreateWoCustomerLocationStep.AddMissingCustomerResultHandler.class,
                                                                 holder,
                                                                 resultHandler);
                               }
                               return new DelegatedUIAction<MibetroUiContext>() {
                                   @Override
                                   public void showUI(MibetroUiContext context) {
                                       final CreateWoWizard.ShowReviewAndConfirmNavigation compoundNavigation =
                                               new CreateWoWizard.ShowReviewAndConfirmNavigation(holder);
                                       context.applyCompoundNavigation(compoundNavigation);
                                   }
                               };
                           }
                       }
            );
            executeTask(new MibetroAsyncTask<SelectWOItemsListActivity, WoDataHolder>(AsyncTaskKind.LOAD) {
                @Override
                public WoDataHolder makeBackgroundJob() throws Exception {
                    return WoDataHolder.crateForChildWo(SelectWOItemsListActivity.this, addresseeActivityClass,
                                                                getWorkOrder(), getDataHolder().getSelected());
                }

                @Override
                public void handleResult(WoDataHolder holder, SelectWOItemsListActivity activity) {
                    final SubType subType = activity.getMibetroContext().getStaticData().
                            getDefaultSubTypeForChildrenWOs();
                    if (activity.getWorkOrder().isCustomerRequiredForNewWoType(subType.getType())) {
                        final CreateWoWizard.ShowReviewAndConfirmNavigation compoundNavigation =
                                new CreateWoWizard.ShowReviewAndConfirmNavigation(holder);
                        activity.applyCompoundNavigation(compoundNavigation);
                    }
                }
            });
        }
    }

    /**
     * Row taps are handled by the click listener set in fillItemView, which toggles the checkbox.
     */
    @Override
    public void onClick(WOItem woItem, int position) {}

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int position) {
        // The row layout is a checkbox with a label. fillItemView casts it to
        // HorizontalCheckboxLabelIconLayout.
        return FieldFactory.getHorizontalCheckboxLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, final WOItem item, int position) {
        final HorizontalCheckboxLabelIconLayout field = (HorizontalCheckboxLabelIconLayout) view;

        // indexOf matches by equals on the current records, so the tag is the item's position in
        // the sorted list that DataHolder's indices refer to.
        final int woIndex = getDataHolder().getRecords().indexOf(item);
        field.setLabel(WoDescriptionHelper.getWoItemDescription(getMibetroContext(), item));
        // The listener is removed while the stored state is restored and re-added afterwards.
        // Without this, setChecked on a reused view would run the listener and write the selection
        // back.
        field.removeOnCheckedChangeListener(_checkListener);
        field.setCheckboxTag(woIndex);
        field.setChecked(getDataHolder().isSelected(woIndex));
        field.addOnCheckedChangeListener(_checkListener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the checkbox fires OnCheckListener, which updates the selection, so a
                // tap anywhere on the row selects or deselects the item.
                field.setChecked(!field.isChecked());
            }
        });
    }

    /**
     * Returns null when at least one item is checked. Otherwise it returns the no-selection
     * message that onSave shows.
     */
    private LS validateSelection() {
        LS result = null;
        if (getDataHolder().getSelected().size() == 0) {
            result = LS.fromResId(R.string.no_selection_is_done);
        }
        return result;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    /**
     * The private constructor limits creation to the outer activity, which holds the single
     * instance in _checkListener.
     */
    public final class OnCheckListener implements CompoundButton.OnCheckedChangeListener {
        private OnCheckListener() {}

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag must be the Integer index set in fillItemView. A checkbox without one is
            // reported as an IllegalStateException.
            final Integer woIndex = (Integer) buttonView.getTag();
            if (woIndex == null)
                throw new IllegalStateException("Tag must be assigned to this view in fillUi().");
            else
                getDataHolder().setSelected(woIndex, isChecked);
        }
    }

    /**
     * Holds the sorted items, the set of checked positions, and the data holder of the parent work
     * order.
     */
    static public class DataHolder extends NonParcelableListDataHolder<WOItem> {

        private WODataHolder _woDataHolder;
        /**
         * Positions in getRecords(), not item ids. It stays null until loadDataList creates it,
         * and the selection methods need it to be non-null.
         */
        private HashSet<Integer> _checkedIndices = null;

        public DataHolder() {
            super();
        }

        public DataHolder(BaseListDataHolder<WOItem> dataHolder) {
            super(dataHolder);
        }

        /**
         * HashSet only has remove(Object), so the int is boxed and removed by value. Adding a
         * position twice or removing an absent one changes nothing.
         */
        public void setSelected(int index, boolean selected) {
            if (selected) {
                _checkedIndices.add(index);
            } else {
                _checkedIndices.remove(index);
            }
        }

        public boolean isSelected(int index) {
            return _checkedIndices.contains(index);
        }

        /**
         * Maps each checked position to its record. For example, positions {0, 2} over records [A,
         * B, C] yield A and C. HashSet iteration gives no guaranteed order.
         */
        public List<WOItem> getSelected() {
            List<WOItem> result = new ArrayList<>();
            for (int i : _checkedIndices) {
                result.add(getRecords().get(i));
            }
            return result;
        }

        public WODataHolder getWoDataHolder() {
            return _woDataHolder;
        }

        public void setWoDataHolder(WODataHolder woDataHolder) {
            _woDataHolder = woDataHolder;
        }
    }

    /**
     * Wraps a WODataSource for the parent work order. The ParcelReader constructor reads fields in
     * the order that writeToParcel writes them.
     */
    static public class DataSource extends NonParcelableListDataSource<WOItem, DataHolder> {

        private final WODataSource _woDataSource;

        public DataSource(ParcelReader in) {
            super(in);
            _woDataSource = in.readMibetroParcelable();
        }

        public DataSource(Intent intent) {
            _woDataSource = new WODataSource(intent);
        }

        @Override
        public DataHolder loadDataList(DataHolder previousDataHolder, boolean forceReload,
                                       DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
            // Loads the parent work order first, since everything below reads from it.
            dataSourceLoadingContext.loadDataSource(_woDataSource, forceReload);
            // The items are copied into a new list, so sorting does not reorder the work order's
            // own item list.
            ArrayList<WOItem> items = new ArrayList();
            items.addAll(_woDataSource.getWorkOrder().getItems());
            // Sorts by server id, and breaks ties by the absolute local id. For example, two items
            // with server id 0 and local ids -3 and -1 sort as -1 then -3, and both come before
            // any item with a positive server id.
            Collections.sort(items, new Comparator<WOItem>() {
                @Override
                public int compare(WOItem item, WOItem anotherItem) {
                    int result = Integer.compare(item.getServerId(), anotherItem.getServerId());
                    if (result != 0) return result;
                    else return Integer.compare(Math.abs(item.getLocalId()), Math.abs(anotherItem.getLocalId()));
                }
            });
            final DataHolder dataHolder = createDataHolder(previousDataHolder);
            // A holder that already has a selection set keeps it. Only a holder without one gets a
            // new empty set, and then a list with exactly one item gets that item preselected.
            if (dataHolder._checkedIndices == null) { // Create an empty set
                dataHolder._checkedIndices = new HashSet<>();
                if (items.size() == 1) {
                    dataHolder.setSelected(0, true);
                }
            }
            // A forced reload drops the selection, because the stored positions refer to the
            // previous item list.
            if (forceReload) {
                dataHolder._checkedIndices.clear();
            }
            // The sorted list becomes the records, so stored positions and fillItemView tags both
            // refer to this order.
            dataHolder.setRecords(items);
            // Stores the parent work order's holder, which the activity's getWorkOrder reads.
            dataHolder.setWoDataHolder(_woDataSource.getDataHolder());
            return dataHolder;
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            // The parent fields are written first and the wrapped source last, matching the read
            // order in the ParcelReader constructor.
            super.writeToParcel(out);
            out.writeMibetroParcelable(_woDataSource);
        }
    }

}

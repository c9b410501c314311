/*
 * Lists the items of a work order being created and lets the user add, edit or delete them. Every
 * change runs a wizard step inside a background task. The wizard data arrives under
 * INTENT_WIZARD_DATA and is read twice: init stores it in _wizardData, and DataSource returns its
 * item list as the records. When the work order has a work-template id above zero, editing is
 * switched off: rows get no click handlers, the description row is hidden, and the add button is
 * hidden. Add and edit go through startEditWoItemWizard and delete through
 * startDeleteWoItemWizard. Both wire a handler via createWoItemResultHandler.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.CreateWoWizard;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.newwo.steps.CreateWoAssetStep;
import com.mibetro.corrigonet.newwo.steps.DescriptionStep;
import com.mibetro.corrigonet.newwo.steps.TaskStep;
import com.mibetro.corrigonet.newwo.steps.WoItemStep;
import com.mibetro.enterprise.R;

import java.util.List;

public class NewWoItemsListActivity extends BaseListActivity<WoItemDataHolder, NewWoItemsListActivity.DataSource, NonParcelableListDataHolder<WoItemDataHolder>> {

    public static final String INTENT_WIZARD_DATA = "wizardData";

    /**
     * Shared, mutable wizard state: createWoItemResultHandler changes its config, and new items
     * are created from it.
     */
    private WoDataHolder _wizardData;
    private MenuItem _menuItemAdd;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
    }

    /**
     * A template id of 0 means an ordinary work order with editing enabled; an id of 5, for
     * example, puts the screen into the read-only template mode.
     */
    private boolean isWorkTemplateScenario() {
        return _wizardData.getWorkTemplateId() > 0;
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<WoItemDataHolder>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.title_activity_new_wo_items);
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.CARD;
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.wo_items_item, parent, false);
    }

    @Override
    public void fillItemView(View v, final WoItemDataHolder listItem, int position) {
        final HorizontalLabelValueIconLayout assetPath = (HorizontalLabelValueIconLayout) v.findViewById(R.id.wo_item_asset_path);
        final HorizontalLabelValueIconLayout asset = (HorizontalLabelValueIconLayout) v.findViewById(R.id.wo_item_asset);
        final HorizontalLabelValueIconLayout task = (HorizontalLabelValueIconLayout) v.findViewById(R.id.wo_item_task);
        final HorizontalLabelValueIconLayout description = (HorizontalLabelValueIconLayout) v.findViewById(R.id.wo_item_description);

        assetPath.setLabel(R.string.asset_path);
        assetPath.setValue(listItem.getAsset().getAssetPath());
        // The asset path row is hidden when the path is empty, so items without a path show no
        // blank label.
        assetPath.setVisibility(StringTools.isEmpty(listItem.getAsset().getAssetPath()) ? View.GONE : View.VISIBLE);

        asset.setLabel(R.string.asset);
        asset.setValue(listItem.getAsset().getDisplayableName());
        // Clearing the listener first means that, if this view was filled earlier for an editable
        // item, no stale click handler remains in the template scenario.
        asset.setOnClickListenerAndArrow(null);
        if (!isWorkTemplateScenario()) {
            asset.setOnClickListenerAndArrow(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With exactly one item, the user goes straight to the asset-change
                    // confirmation, so the Edit/Delete pick list never appears and the only item
                    // cannot be deleted from here. With two or more items, the pick list is shown.
                    if (getDataHolder().getRecords().size() == 1) {
                        showEditAssetConfirmation(listItem);
                    } else {
                        NewWoItemsListActionHelper.showDialog(NewWoItemsListActivity.this, listItem);
                    }
                }
            });
        }

        task.setLabel(R.string.task);
        task.setValue(listItem.getTask().getDisplayableName());
        task.setOnClickListenerAndArrow(null);
        if (!isWorkTemplateScenario()) {
            task.setOnClickListenerAndArrow(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A task change is confirmed first. The confirmed action then restarts the
                    // wizard at TaskStep with work-order values recalculated.
                    NewWoItemsListActionHelper.showEditConfirmationDialog(NewWoItemsListActivity.this,
                            LS.fromResId(R.string.task),
                            new ChangeWoItemAction<>(TaskStep.class, TaskStep.ResultHandler.class, listItem, true));
                }
            });
        }

        description.setLabel(2131822250);
        description.setValue(listItem.getComments());
        // The description row is hidden in the template scenario and shown otherwise.
        description.setVisibility(isWorkTemplateScenario() ? View.GONE : View.VISIBLE);
        description.setOnClickListenerAndArrow(null);
        if (!isWorkTemplateScenario()) {
            description.setOnClickListenerAndArrow(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike asset and task, the description opens its step without a confirmation
                    // and with recalculation turned off.
                    startEditWoItemWizard(DescriptionStep.class, DescriptionStep.ResultHandler.class, listItem, false);
                }
            });
        }
    }

    @Override
    public void onClick(WoItemDataHolder woItemDataHolder, int position) {
        //do nothing
    }

    /**
     * Public because it is reached from the single-item click above and from
     * NewWoItemsListActionHelper.OnEditWoItemAction. The asset change restarts at
     * CreateWoAssetStep with recalculation on.
     */
    public void showEditAssetConfirmation(WoItemDataHolder woItemDataHolder) {
        NewWoItemsListActionHelper.showEditConfirmationDialog(this,
                LS.fromResId(R.string.asset),
                new ChangeWoItemAction<>(CreateWoAssetStep.class, BaseAssetStep.CreateWoResultHandler.class, woItemDataHolder, true));
    }

    private void startNewWoItemWizard() {
        // Creates a fresh item from _wizardData and starts it at the asset step, the same entry
        // point as an asset change, with recalculation on.
        startEditWoItemWizard(CreateWoAssetStep.class, BaseAssetStep.CreateWoResultHandler.class, _wizardData.createNewWoItem(), true);
    }

    public <ResultT extends MibetroParcelable> void startEditWoItemWizard(final Class<? extends AbstractStep<WoItemDataHolder, ResultT>> stepClass, final Class<? extends AbstractStepResultHandler<WoItemDataHolder, ResultT>> resultHandlerClass, final WoItemDataHolder woItemDataHolder, final boolean recalculateWoParameters) {
        // Set on the calling thread before the task is queued, so the started step already sees
        // templates turned off for this item.
        woItemDataHolder.getConfig().setShowWorkTemplates(false);
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                // The handler is built inside the background job and given to startStep, so the
                // step's result flows into the WoItemStep handler and from there to the wizard.
                final WoItemStep.ResultHandler resultHandlerInstance = createWoItemResultHandler(WoItemStep.ResultHandler.class, recalculateWoParameters);
                return AbstractStep.startStep(context, stepClass, resultHandlerClass, woItemDataHolder, resultHandlerInstance);
            }
        });
    }

    public void startDeleteWoItemWizard(final WoItemDataHolder woItemDataHolder) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                final WoItemStep.DeleteResultHandler resultHandlerInstance = createWoItemResultHandler(WoItemStep.DeleteResultHandler.class, true);

                // Deletion shows no step screen. It builds a WoItemStep directly and feeds it the
                // item as a finished result, so DeleteResultHandler receives it.
                WoItemStep step = new WoItemStep();
                step.init(_wizardData, resultHandlerInstance);

                return step.handleResult(context, woItemDataHolder, false);
            }
        });
    }

    private <HandlerT extends WoItemStep.BaseResultHandler> HandlerT createWoItemResultHandler(Class<HandlerT> resultHandlerClass, boolean recalculateWoParameters) {
        // The handler class is created through Tools.newInstance, so every class passed in must be
        // creatable that way. The cast below assumes the wizard config is a CreateWoWizard.Config
        // and throws ClassCastException otherwise. The recalculation flag it sets lives in the
        // shared _wizardData config, so it stays in effect for later steps until set again.
        final HandlerT resultHandlerInstance = Tools.newInstance(resultHandlerClass);
        ((CreateWoWizard.Config) _wizardData.getConfig()).setCalculateWoValues(recalculateWoParameters);
        // The update handler is initialised with the same _wizardData, so the item handler's
        // output lands back in the shared work-order state.
        final CreateWoWizard.WoItemUpdateResultHandler wizardStep = new CreateWoWizard.WoItemUpdateResultHandler();
        wizardStep.init(_wizardData, null);

        resultHandlerInstance.init(_wizardData, wizardStep);
        return resultHandlerInstance;
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The menu item is kept so that onPrepareOptionsMenu can toggle it. That relies on
        // onCreateOptionsMenu having run first; otherwise _menuItemAdd is null.
        _menuItemAdd = menuBuilder.addToActionBar(R.string.add_item, R.drawable.ic_menu_add, new ActivityAction<NewWoItemsListActivity>() {
            @Override
            public void onAction(NewWoItemsListActivity activity) {
                onAddWoItem(activity);
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(NonParcelableListDataHolder<WoItemDataHolder> dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        _menuItemAdd.setVisible(!isWorkTemplateScenario());
    }

    private void onAddWoItem(NewWoItemsListActivity activity) {
        final LS message = LS.fromResId(R.string.new_wo_items_add);
        // Adding a new item asks for confirmation first; DoAddWoItemAction starts the wizard only
        // if the user proceeds.
        final OkCancelDialog okCancelDialog = new OkCancelDialog<NewWoItemsListActivity>(message, new DoAddWoItemAction());
        okCancelDialog.setProceedCancelStyle();
        activity.showDialog(okCancelDialog);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<WoItemDataHolder> {
        private final WoDataHolder _woDataHolder;

        public DataSource(Intent intent) {
            // Reads the same extra as init independently, so the data source does not depend on
            // the activity's field.
            _woDataHolder = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
        }

        /**
         * The superclass state is read first, then the holder, matching the order in
         * writeToParcel.
         */
        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
            _woDataHolder = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_woDataHolder);
        }

        @Override
        public List<WoItemDataHolder> loadDataListImpl(boolean forceReload, DataSourceLoadingContext context) throws Exception {
            return _woDataHolder.getWoItems();
        }
    }

    public static class DoAddWoItemAction extends SimpleActivityAction<NewWoItemsListActivity> {
        public DoAddWoItemAction() {
        }

        public DoAddWoItemAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Runs on the activity passed in when the dialog proceeds. Being a nested class, it can
         * call the private startNewWoItemWizard.
         */
        @Override
        public void onAction(NewWoItemsListActivity activity) {
            activity.startNewWoItemWizard();
        }
    }

    /**
     * Stores the step and handler classes instead of instances, so the action can be parcelled
     * with writeSerializable and rebuilt later. The wizard is started only when the confirmation
     * is accepted.
     */
    public static class ChangeWoItemAction<ResultT extends MibetroParcelable> extends SimpleActivityAction<NewWoItemsListActivity> {

        private final Class<? extends AbstractStep<WoItemDataHolder, ResultT>> _stepClass;
        private final Class<? extends AbstractStepResultHandler<WoItemDataHolder, ResultT>> _handlerClass;
        private final WoItemDataHolder _woItemDataHolder;
        private final boolean _recalculateValues;

        public ChangeWoItemAction(Class<? extends AbstractStep<WoItemDataHolder, ResultT>> stepClass, Class<? extends AbstractStepResultHandler<WoItemDataHolder, ResultT>> handlerClass, WoItemDataHolder woItemDataHolder, boolean recalculateValues) {
            _stepClass = stepClass;
            _handlerClass = handlerClass;
            _woItemDataHolder = woItemDataHolder;
            _recalculateValues = recalculateValues;
        }

        public ChangeWoItemAction(ParcelReader parcelReader) {
            // Fields are read in exactly the order writeToParcel writes them: the superclass
            // state, step class, handler class, item, then the flag. The raw Class casts are
            // unchecked.
            super(parcelReader);
            //noinspection unchecked
            _stepClass = (Class) parcelReader.readSerializable();
            //noinspection unchecked
            _handlerClass = (Class) parcelReader.readSerializable();
            _woItemDataHolder = parcelReader.readMibetroParcelable();
            _recalculateValues = parcelReader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_stepClass);
            writer.writeSerializable(_handlerClass);
            writer.writeMibetroParcelable(_woItemDataHolder);
            writer.writeBool(_recalculateValues);
        }

        @Override
        public void onAction(NewWoItemsListActivity activity) {
            // Starts the same wizard path the description row uses directly, only after the
            // confirmation dialog.
            activity.startEditWoItemWizard(_stepClass, _handlerClass, _woItemDataHolder, _recalculateValues);
        }
    }
}

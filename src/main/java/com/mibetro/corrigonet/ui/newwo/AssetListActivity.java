/*
 * Lets the user browse an asset tree one level at a time for a wizard asset step and pick an
 * asset. show puts the step into the intent and init restores it; the step then supplies the data
 * source, the title, the hint text and the handling of the result. Tapping an asset that has
 * children reloads the list with those children. The up button reloads the siblings. Tapping a
 * leaf, or the header row for the current parent, passes that asset to the step's handleResult on
 * a background task. The action bar opens a search rooted at the current parent and, where the
 * step allows it, a work-zone selection wizard.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.asset.AssetType;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.ui.asset.selectparent.SelectParentAssetAssetStep;
import com.mibetro.corrigonet.ui.asset.selectparent.SelectParentAssetDataHolder;
import com.mibetro.corrigonet.ui.asset.selectparent.SelectWorkZoneWizard;
import com.mibetro.corrigonet.ui.wo.AssetDetails;
import com.mibetro.enterprise.R;

public class AssetListActivity extends BaseFilteredListActivity<BaseAssetStep.Asset
        , BaseAssetStep.DataSource<? extends BaseAssetStep.AssetStepDataHolder>, BaseAssetStep.DataHolder> {
    private static final String INTENT_WIZARD_STEP = "wizardStep";

    /**
     * createDataSource and the title, menu and fill code all read this field, so init must have
     * set it before any of them runs.
     */
    private BaseAssetStep<? extends BaseAssetStep.AssetStepDataHolder> _wizardStep;
    private TextView _hint;
    private Button _upBtn;

    public static void show(final MibetroUiContext context
            , final BaseAssetStep wizardStep) {
        final Intent intent = context.createIntent(AssetListActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        context.startActivity(intent);
    }

    public AssetListActivity() {
        // The layout must contain asset_list_info, up_btn and asset_list_level_up_container, which
        // createUI looks up by id.
        super(R.layout.asset_online_list);
    }

    @Override
    public BaseAssetStep.DataSource createDataSource(Intent intent) {
        // The step owns the data source, so loadChildren and loadSiblings work on the step's own
        // state.
        return _wizardStep.getDataSource();
    }

    @Override
    public void init(final Intent intentParameters) {
        super.init(intentParameters);
        _wizardStep = (BaseAssetStep) IntentHelper.getParcelableExtra(intentParameters, INTENT_WIZARD_STEP);
    }

    @Override
    public TitleProvider<? super BaseAssetStep.DataHolder> getTitleProvider() {
        // The step title is read once, when the provider is built. Each screen title is then built
        // from that value.
        final LS title = _wizardStep.getScreenTitle();
        return new TitleProvider<BaseAssetStep.DataHolder>() {
            public CompositeTitle getScreenTitle(final MibetroContext mibetroContext) {
                return new CompositeTitle(title);
            }

            @Override
            public CompositeTitle getScreenTitle(final MibetroContext mibetroContext, final BaseAssetStep.DataHolder listDataHolder) {
                // The grandparent name is added as a second title part only when it is not empty.
                // With an empty name the title is just the step title.
                if (StringTools.isEmpty(listDataHolder.getGrandParentName())){
                    return new CompositeTitle(title);
                }else{
                    return new CompositeTitle(title, LS.fromString(listDataHolder.getGrandParentName()));
                }
            }
        };
    }

    @Override
    public void createUI() {
        super.createUI();
        _hint = (TextView)findViewById(R.id.asset_list_info);
        _upBtn = (Button)findViewById(R.id.up_btn);
        // Clicks are wrapped in SafeClickListener. goUp reloads the current level's siblings.
        _upBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                goUp();
            }
        });
        LinearListView listView = (LinearListView)findViewById(R.id.asset_list_level_up_container);
        listView.setSupportShowDividers(6);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // When a step reports that switching is allowed, it is expected to be a
        // SelectParentAssetAssetStep, because the next line casts it to that type.
        if (_wizardStep.isSwitchWorkZoneAllowed()) {
            final SelectParentAssetAssetStep wizardStep= (SelectParentAssetAssetStep)_wizardStep;
            menuBuilder.addToActionBar(2131820614, R.drawable.ic_menu_navigate_up
                    , new StartSelectWorkZoneWizard(wizardStep.getWizardData()));
        }
        menuBuilder.addToActionBar(2131820752
                , R.drawable.ic_menu_magnifying_glass
                , new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity baseActivity) {
                // The search root and the grandparent name are read from the data holder when the
                // button is tapped, so they match the level currently shown.
                applyCompoundNavigation(new ShowAssetSearch(_wizardStep
                    , getDataHolder().getParentAsset(),getDataHolder().getGrandParentName()));
            }
        });
    }

    @Override
    public void onFillUI(final BaseAssetStep.DataHolder listDataHolder) {
        super.onFillUI(listDataHolder);

        final LS hintText = _wizardStep.getInfoHintText();
        // The hint is hidden first so a hint from an earlier fill does not stay on screen when the
        // new hint text is empty.
        _hint.setVisibility(View.GONE);
        if (!StringTools.isEmpty(this, hintText)) {
            _hint.setText(getString(hintText));
            _hint.setVisibility(View.VISIBLE);
        }

        // If the wizard already has a selected asset (id above 0) and the current parent is a
        // Community asset, this level counts as the top. For example, with selected id 42 and a
        // Community parent, the up button is hidden even when isRoot() is false. With id 0, only
        // isRoot() decides.
        boolean topLevelOfChosenParentEquipment =
                (_wizardStep.getWizardData().getSelectedAssetId() > 0
                && AssetType.Community == listDataHolder.getParentAsset().getAssetModelType());

        boolean isRoot = listDataHolder.isRoot() || topLevelOfChosenParentEquipment;
        _upBtn.setVisibility(isRoot ? View.GONE : View.VISIBLE);

        // Old headers are cleared before adding, so repeated fills after drillDown or goUp do not
        // stack header rows.
        clearListHeaderViewHelpers();
        addListHeaderViewHelper(new ListItemViewHelper() {
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                return FieldFactory.getLabelArrowLayout(parent);
            }

            public void fillItemView(final View view) {
                LabelIconLayout labelIconLayout = (LabelIconLayout)view;
                // The header row shows the current parent, so the parent itself can be picked
                // instead of one of its children.
                labelIconLayout.setLabel(listDataHolder.getParentAsset().getDisplayableName());
                labelIconLayout.setOnClickListenerAndArrow(new SafeClickListener() {
                    public void handle() {
                        // The parent is read from getDataHolder() when tapped, not taken from the
                        // listDataHolder captured at fill time.
                        selectAsset(getDataHolder().getParentAsset());
                    }
                });
            }
        });
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(final View view, final BaseAssetStep.Asset item, final int position) {
        final LabelIconLayout labelIconLayout = (LabelIconLayout)view;
        // The asset the wizard has already selected is drawn in the highlight colour. Every other
        // asset shows its plain localized name.
        CharSequence displayableName = isSelectedAsset(item) ? StringTools.getColoredText(getMibetroContext(), item.getDisplayableName(), 0xFFF58027)
                : getString(item.getDisplayableName());
        labelIconLayout.setLabel(displayableName);
        labelIconLayout.setLabelTabsCount(1);
        // The chevron follows hasChildren. The second flag is false for the selected asset,
        // matching onClick, which ignores taps on it.
        labelIconLayout.setChevronIconDrawable(item.hasChildren(), !isSelectedAsset(item));
    }

    @Override
    public void onClick(final BaseAssetStep.Asset item, final int position) {
        // Tapping the already selected asset does nothing.
        if (isSelectedAsset(item)){
            return;
        }
        if (item.hasChildren()) {
            drillDown(item);
        } else {
            selectAsset(item);
        }
    }

    private boolean isSelectedAsset(final BaseAssetStep.Asset asset) {
        final BaseAssetStep.AssetStepDataHolder wizardData = _wizardStep.getWizardData();
        // Matches on server id against the wizard's selected asset id, so identity rests on the
        // server id alone.
        return asset.getServerId() == wizardData.getSelectedAssetId();
    }

    private void selectAsset(final BaseAssetStep.Asset asset) {
        // The step handles the choice on the background job, and the UI action it returns is given
        // back to the task.
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
                return _wizardStep.handleResult(dataSourceLoadingContext, asset, false);
            }
        });
    }

    private void drillDown(final BaseAssetStep.Asset asset) {
        // The same data source is refilled with the children of the tapped asset's server id, and
        // the list and header are refreshed.
        reFilterListAndUpdateUI(new DataSourceLoader<BaseAssetStep.DataSource<? extends BaseAssetStep.AssetStepDataHolder>>() {
            public void loadDataImpl(BaseAssetStep.DataSource dataSource, DataSourceLoadingContext context) throws Exception {
                dataSource.loadChildren(context, context.getMessageManager(), asset.getServerId());
            }
        });
    }

    private void goUp() {
        // No id is passed, so the data source works out the level above from its own current
        // position.
        reFilterListAndUpdateUI(new DataSourceLoader<BaseAssetStep.DataSource<? extends BaseAssetStep.AssetStepDataHolder>>() {
            public void loadDataImpl(BaseAssetStep.DataSource dataSource, DataSourceLoadingContext context) throws Exception {
                dataSource.loadSiblings(context, context.getMessageManager());
            }
        });
    }

    /**
     * A parcelable menu action that carries the parent-selection wizard data and starts the
     * work-zone wizard from it.
     */
    public static class StartSelectWorkZoneWizard extends SimpleActivityAction<MibetroUiContext>{
        private final SelectParentAssetDataHolder _wizardData;

        public StartSelectWorkZoneWizard(final SelectParentAssetDataHolder wizardData){
            this._wizardData = wizardData;
        }

        /**
         * Fields are read in the same order writeToParcel writes them, after the base class state.
         */
        private StartSelectWorkZoneWizard(final ParcelReader parcelReader){
            super(parcelReader);
            _wizardData = (SelectParentAssetDataHolder)parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter parcelWriter){
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardData);
        }

        @Override
        public void onAction(MibetroUiContext uiContext){
            final AssetDetails initialAsset = _wizardData.getInitialAsset();

            // Only an equipment asset can switch work zone. For any other type, a warning that
            // names the equipment asset type is shown and nothing starts.
            if (AssetType.Equipment != _wizardData.getInitialAssetType()){
                uiContext.warning(LS.fromResId(2131820669
                        , uiContext.getMibetroContext().getStaticData().getAssetModelTypeOrUnknown(
                                AssetType.Equipment.getTypeId()
                        ).getDisplayableName()));
                return;
            }

            uiContext.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
                    // The wizard is started on the background job from the initial asset saved in
                    // the wizard data.
                    return SelectWorkZoneWizard.startWizard(dataSourceLoadingContext, initialAsset);
                }
            });
        }
    }

    /**
     * A navigation step that opens the asset search for the given step, root asset and grandparent
     * name.
     */
    public static class ShowAssetSearch extends BaseGoOneBackNavigation {
        private final BaseAssetStep _wizardStep;
        private final BaseAssetStep.Asset _searchRootAsset;
        private final String _grandParentName;

        public ShowAssetSearch(final BaseAssetStep wizardStep, final BaseAssetStep.Asset searchRootAsset, final String grandParentName){
            _wizardStep = wizardStep;
            _searchRootAsset = searchRootAsset;
            _grandParentName = grandParentName;
        }

        /**
         * Reads the step, then the root asset, then the name: the same order writeToParcel uses.
         */
        private ShowAssetSearch(final ParcelReader parcelReader){
            super(parcelReader);
            _wizardStep = (BaseAssetStep)parcelReader.readMibetroParcelable();
            _searchRootAsset = (BaseAssetStep.Asset)parcelReader.readMibetroParcelable();
            _grandParentName = parcelReader.readString();
        }

        @Override
        public void writeToParcel(final ParcelWriter parcelWriter){
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardStep);
            parcelWriter.writeMibetroParcelable(_searchRootAsset);
            parcelWriter.writeString(_grandParentName);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(final MibetroUiContext uiContext){
            // Reports that forward navigation is done once the search screen has been started.
            AssetSearchActivity.show(uiContext, _wizardStep, _searchRootAsset, _grandParentName);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }
}

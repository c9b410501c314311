/*
 * Runs a paged online search over assets for a wizard asset step. Two permanent filters limit the
 * search: one by the root asset's server id, and one by the main asset id taken from the wizard
 * data. Each row shows the asset name and, when present, its path. Tapping a row passes that asset
 * to the step's handleResult on a background task. An action bar button returns to the tree view
 * through ShowAssetTree.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.filters.CommonKnownMessageFiltersFactory;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class AssetSearchActivity extends BaseFilteredListActivity<BaseAssetStep.Asset
        , AssetSearchActivity.DataSource, SimpleOnlineListDataHolder<BaseAssetStep.Asset>> {
    private static final String INTENT_WIZARD_STEP = "wizardStep";
    private static final String INTENT_CURRENT_ROOT_ASSET = "searchRootAsset";
    private static final String INTENT_GRAND_PARENT_NAME = "grandParentName";

    /**
     * Filled from the intent in init. The title and the selection handling read the step, and the
     * title reads the grandparent name.
     */
    private BaseAssetStep<? extends BaseAssetStep.AssetStepDataHolder> _wizardStep;
    private BaseAssetStep.Asset _rootAsset;
    private String _grandParentName;

    public static void show(final MibetroUiContext context
            , final BaseAssetStep<? extends BaseAssetStep.AssetStepDataHolder> wizardStep
            , final BaseAssetStep.Asset rootAsset, final String grandParentName ) {
        final Intent intent = context.createIntent(AssetSearchActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        IntentHelper.putExtra(intent, INTENT_CURRENT_ROOT_ASSET, rootAsset);
        // The name is stored as a plain string extra and read back with getStringExtra. The other
        // two extras go through IntentHelper.
        intent.putExtra(INTENT_GRAND_PARENT_NAME, grandParentName);
        context.startActivity(intent);
    }

    public static class AssetSearchMessage extends SimpleOnlineListMessage<BaseAssetStep.Asset> {
        public AssetSearchMessage() {
            // Typed to BaseAssetStep.Asset, the item type of this list.
            super("atcs", BaseAssetStep.Asset.class, "a");
        }
    }

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<BaseAssetStep.Asset, AssetSearchMessage> {
        public DataSource() {
        }

        public DataSource(final ParcelReader copyFrom) {
            super(copyFrom);
        }

        @Override
        public AssetSearchMessage createMessage() {
            return new AssetSearchMessage();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // Uses a search filter container, which matches isSearchAlwaysActive below.
            return DataFiltersContainer.createSearch();
        }

        @Override
        public boolean isPaginationSupported() {
            // Results are fetched page by page.
            return true;
        }
        @Override
        public boolean isSearchAlwaysActive() {
            return true;
        }
    }

    @Override
    public void init(final Intent intentParameters) {
        super.init(intentParameters);
        _wizardStep = (BaseAssetStep) IntentHelper.getParcelableExtra(intentParameters, INTENT_WIZARD_STEP);
        _rootAsset = (BaseAssetStep.Asset) IntentHelper.getParcelableExtra(intentParameters, INTENT_CURRENT_ROOT_ASSET);
        _grandParentName = intentParameters.getStringExtra(INTENT_GRAND_PARENT_NAME);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<BaseAssetStep.Asset>> getTitleProvider() {
        final LS title = _wizardStep.getScreenTitle();
        // The grandparent name is added as a second title part only when it is not empty.
        return StringTools.isEmpty(_grandParentName) ? StaticTitleProvider.fromLS(title)
                    : StaticTitleProvider.fromLS(title, LS.fromString(_grandParentName));
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.asset_search_list_item, parent, false);
    }

    @Override
    public void fillItemView(final View view, final BaseAssetStep.Asset item, final int position) {
        final TextView assetName = (TextView)view.findViewById(R.id.asset_name);
        final TextView assetPath = (TextView)view.findViewById(R.id.asset_path);
        assetName.setText(getString(item.getDisplayableName()));
        assetPath.setText(item.getAssetPath());
        // The path line is hidden when the asset has no path, so rows without one have no empty
        // gap.
        assetPath.setVisibility(StringTools.isEmpty(item.getAssetPath()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(final BaseAssetStep.Asset item, final int position) {
        selectAsset(item);
    }

    private void selectAsset(final BaseAssetStep.Asset asset) {
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
                // The step handles the chosen asset on the background job, just as in the tree
                // view.
                return _wizardStep.handleResult(dataSourceLoadingContext, asset, false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        menuBuilder.addToActionBar(2131820752
                , R.drawable.ic_menu_magnifying_glass
                , new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity baseActivity) {
                // Goes back to the tree through compound navigation, for the same wizard step.
                baseActivity.applyCompoundNavigation(new ShowAssetTree(_wizardStep));
            }
        });
    }

    public static class ShowAssetTree extends BaseGoOneBackNavigation {
        private final BaseAssetStep _wizardStep;

        public ShowAssetTree(final BaseAssetStep wizardStep){
            _wizardStep = wizardStep;
        }

        private ShowAssetTree(final ParcelReader parcelReader){
            super(parcelReader);
            _wizardStep = (BaseAssetStep)parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter parcelWriter){
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_wizardStep);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(final MibetroUiContext uiContext){
            // Opens the tree view for the same step. The tree then starts from whatever level the
            // step's own data source holds.
            AssetListActivity.show(uiContext, _wizardStep);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // The step and the root asset are read straight from the intent, so building the source
        // does not depend on init having filled the fields.
        final BaseAssetStep<? extends BaseAssetStep.AssetStepDataHolder> wizardStep
                = (BaseAssetStep) IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
        final BaseAssetStep.Asset rootAsset = (BaseAssetStep.Asset) IntentHelper.getParcelableExtra(intent, INTENT_CURRENT_ROOT_ASSET);

        final List<MessageFilter> permanentFilters = new ArrayList<MessageFilter>();
        // Both filters are permanent: results are limited to the root asset's server id and to the
        // wizard's asset id for the path.
        permanentFilters.add(CommonKnownMessageFiltersFactory.createFilterByServerId(rootAsset.getServerId()));
        permanentFilters.add(KnownFiltersFactory.byMainAssetId(wizardStep.getWizardData().getAssetIdForPath()));

        final DataSource dataSource = new DataSource();
        dataSource.setPermanentFilters(permanentFilters);
        return dataSource;
    }

    @Override
    public boolean isSearchToggleAvailable() {
        // The search is always active, so the toggle that shows or hides it is not offered.
        return false;
    }
}

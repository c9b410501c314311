/*
 * Shows one asset's details screen: its path, status icons, warnings, custom attributes, equipment
 * cost and life charts, and a grid of attachments that can be selected to share or delete. The
 * static show methods put the asset id, an optional work order id and a historical flag into the
 * intent. DataSource loads the asset details first, then the attributes (which need the loaded
 * asset), then the attachments, into one DataHolder. onFillUI binds that holder to the views, and
 * onPrepareOptionsMenu uses the static can* permission checks to decide which menu items appear.
 * Menu and dialog choices are parcelable action objects that carry the asset, send server messages
 * from background tasks, and then reload the screen or finish it.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.files.DirectoryWrapper;
import com.mibetro.common.files.FileHelper;
import com.mibetro.common.jcservice.Http;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.AssetDetailsField;
import com.mibetro.common.ui.controls.ChartLayout;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.ProgressView;
import com.mibetro.common.ui.controls.RecyclerClickListener;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.SimpleRecyclerTouchListener;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.asset.ChangeAssetRestrictionStatusMessage;
import com.mibetro.corrigonet.asset.CheckAssetActionMessage;
import com.mibetro.corrigonet.asset.DeleteAssetMessage;
import com.mibetro.corrigonet.asset.UpdateAssetLockMessage;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.ui.AssetAttributeDataHolder;
import com.mibetro.corrigonet.ui.AssetAttributeHistoryActivity;
import com.mibetro.corrigonet.ui.AssetAttributeUpdateHandler;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.ui.BaseAssetAttributesActivity;
import com.mibetro.corrigonet.ui.address.EditAssetAddressActivity;
import com.mibetro.corrigonet.ui.asset.log.AssetActionLogActivity;
import com.mibetro.corrigonet.ui.asset.selectparent.SelectParentAssetWizard;
import com.mibetro.corrigonet.ui.asset.warranty.CreateWarrantyWizard;
import com.mibetro.corrigonet.ui.asset.warranty.WarrantyListModel;
import com.mibetro.corrigonet.ui.customfields.CfTools;
import com.mibetro.corrigonet.ui.customfields.UrlConfirmationDialog;
import com.mibetro.corrigonet.ui.document.DocumentUrl;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction;
import com.mibetro.corrigonet.ui.wo.AssetDetails;
import com.mibetro.corrigonet.ui.wo.WOListBySearchContextActivity;
import com.mibetro.corrigonet.ui.wo.documents.AssetAttachPictureHandler;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureAwareUiContext;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper;
import com.mibetro.corrigonet.ui.wo.documents.Document;
import com.mibetro.corrigonet.ui.wo.documents.DocumentsListActivity;
import com.mibetro.corrigonet.ui.wo.documents.LegacyDeleteAttachmentMessage;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;
import com.mibetro.corrigonet.wo.HistoricalWOListMessage;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.feature.dashboard.domain.HistoryItemVisitedUseCase;
import mibetro.enterprise.feature.dashboard.domain.entity.Asset;
import mibetro.enterprise.shared.document.content.domain.DocumentContentService;
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference;
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The three type parameters are the UI state (the attribute toggle), the loaded data and its
 * loader. Implementing AttachPictureAwareUiContext lets the attach-picture flow reach the helper
 * through getAttachPictureUiHelper. The Hilt base class injects documentContentService.
 */
public class AssetDetailsWithChartsActivity extends Hilt_AssetDetailsWithChartsActivity<AssetDetailsWithChartsActivity.UIDataHolder, AssetDetailsWithChartsActivity.DataHolder, AssetDetailsWithChartsActivity.DataSource> implements AttachPictureAwareUiContext {

    /**
     * Intent extra that holds the asset's server id. DataSource reads it with a default of 0 when
     * the extra is absent.
     */
    private static final String INTENT_ASSET_ID = "assetId";
    /**
     * Bundle keys for the attachment grid's selection state and scroll position, written in
     * saveDataState and read back in restoreDataState.
     */
    private static final String STATE_KEY_ATTACHMENTS_ADAPTER = "selectedAttachmentIds";
    private static final String STATE_KEY_ATTACHMENTS_LIST = "attachmentsListState";

    /**
     * Shown wherever a value is null or empty, through the nonEmptyValue overloads.
     */
    private static final String EMPTY_VALUE_PLACEHOLDER = "--";

    /**
     * Minimum width of one attachment column, in dp. initAttachmentContainer divides the usable
     * screen width by this value plus the container padding to get the number of columns.
     */
    private static final int ATTACHMENTS_GRID_COLUMN_MIN_WIDTH_DP = 250;

    private View _scrollContainer;
    private View _newStyleWarning;
    private TextView _warning;

    private TextView _path;
    private ImageView _onlineIcon;
    private ImageView _warrantyIcon;
    private ImageView _lockIcon;

    private ViewGroup _remainingLifeContainer;
    private TextView _replacementCostValue;
    private TextView _reactiveSpendingPercent;
    private ProgressView _chartRemainingLife;
    private ChartLayout _chartReactiveSpending;
    private ChartLayout _chartBookValue;
    private TextView _remainingLifeTotal;
    private View _remainingLifeIcon;
    private TextView _remainingLifeDate;

    private View _chartsContainer;
    private View _chartAttributesContainerHeader;
    private ViewGroup _chartAttributesContainer;

    private ViewGroup _attributesContainer;
    private LinearListView _emptyAttributesContainer;
    private Button _toggleAttributes;

    private View _attachmentsContainerHeader;
    private RecyclerView _attachmentsContainer;
    private LinearLayoutManager _attachmentsLayoutManager;
    private AssetAttachmentsAdapter _attachmentsAdapter;
    /**
     * Restored selection state and grid scroll state that are waiting to be applied. onFillUI
     * applies each one the first time attachments are bound and then sets it to null.
     * saveDataState writes a pending value in place of the live one, so a second save before any
     * fill keeps the restored state.
     */
    private AssetAttachmentsAdapter.SavedState _attachmentsAdapterState;
    private Parcelable _attachmentsListState;

    private AssetDetailsField _systemId;
    private AssetDetailsField _tagId;
    private AssetDetailsField _isRestricted;
    private AssetDetailsField _model;
    private AssetDetailsField _assetType;
    private AssetDetailsField _address;
    private AssetDetailsField _log;
    private AssetDetailsField _warranty;
    private AssetDetailsField _workOrders;

    private MenuItem _createWoMenuItem;
    private MenuItem _createWarrantyMenuItem;
    private MenuItem _attachPictureMenuItem;
    private MenuItem _setTagMenuItem;
    private MenuItem _removeTagMenuItem;
    private MenuItem _lockMenuItem;
    private MenuItem _unlockMenuItem;
    private MenuItem _onlineMenuItem;
    private MenuItem _offlineMenuItem;
    private MenuItem _manageAssetMenuItem;

    /**
     * Created in init, replaced by the restored instance in restoreDataState, and given a new
     * handler and edit permission on every onFillUI, so it must exist before the menu or any
     * activity result uses it.
     */
    private AttachPictureUiHelper _attachPictureUiHelper;

    private MenuItem _shareMenuItem;
    private MenuItem _deleteMenuItem;

    /**
     * Null until the first onFillUI. That method rebuilds it from the asset's id and barcode,
     * which replaces any instance that was restored from the saved state. onOkResult checks for
     * null before using it.
     */
    private TagAssetHandler _scanTagHandler;

    /**
     * Injected by Hilt. It is used only in the share task, where it turns a document reference
     * into a download URL on the background thread.
     */
    @Inject
    protected DocumentContentService documentContentService;

    /**
     * Opens the screen for an asset with no work order context and with the historical flag off.
     */
    public static void show(MibetroUiContext context, int assetId) {
        show(context, assetId, null, false);
    }

    /**
     * Builds the intent for this screen. woId may be null; IntentHelper stores it in a form that
     * DataSource reads back with getNullableWoId.
     */
    public static void show(MibetroUiContext context, int assetId, StorageId woId, boolean historicalView) {
        Intent intent = new Intent(context.getWrappedContext(), AssetDetailsWithChartsActivity.class);
        intent.putExtra(INTENT_ASSET_ID, assetId);
        IntentHelper.putNullableWoId(intent, woId);
        IntentHelper.putHistoricalView(intent, historicalView);
        context.startActivity(intent);
    }

    /**
     * Removed assets are never editable. Because && binds tighter than ||, the role check reads:
     * asset builder, or edit assets, or (edit equipment and the asset is equipment). The attribute
     * must also be empty or the asset unlocked. For example, a locked asset with an empty
     * attribute and the edit-assets right returns true, so empty values can still be filled in. If
     * that attribute had a value, the result would be false.
     */
    public static boolean canEditNonHistoricalAttributes(AssetDetails asset, Session session, AssetAttributeDataHolder attribute) {
        if (asset.isRemoved()) {
            return false;
        }
        return (session.canAccessAssetBuilder() || session.canEditAssets() || session.canEditEquipments() && asset.isEquipment()) && (StringTools.isEmpty(attribute.getValue()) || !asset.isLocked());
    }

    /**
     * History-tracked attributes skip the lock and equipment checks. Any one of the four rights is
     * enough, as long as the asset is not removed.
     */
    public static boolean canEditHistoricalAttributes(AssetDetails asset, Session session) {
        if (asset.isRemoved()) {
            return false;
        }
        return session.canAccessAssetsReadings() || session.canAccessAssetBuilder() || session.canEditAssets() || session.canEditEquipments();
    }

    /**
     * Read with Java precedence: the asset builder right alone is enough. Otherwise the user needs
     * the warranty right plus one of readings access, edit assets, or edit equipment on an
     * equipment asset.
     */
    public static boolean canEditWarranties(Session session, AssetDetails asset) {
        if (asset.isRemoved()) {
            return false;
        }
        return session.canAccessAssetBuilder() || session.canEditWarranties() && (session.canAccessAssetsReadings() || session.canEditAssets() || session.canEditEquipments() && asset.isEquipment());
    }

    /**
     * The base edit check that the lock, tag, address, system, status and delete-attachment gates
     * build on. The edit-equipment right counts only when the asset is equipment.
     */
    public static boolean canEditAsset(Session session, AssetDetails asset) {
        if (asset.isRemoved()) {
            return false;
        }
        return session.canAccessAssetBuilder() || session.canEditAssets() || session.canEditEquipments() && asset.isEquipment();
    }

    /**
     * Unlocked assets can be locked by anyone who can edit them; the removed-asset check comes
     * through canEditAsset.
     */
    public static boolean canLockAsset(Session session, AssetDetails asset) {
        return !asset.isLocked() && canEditAsset(session, asset);
    }

    /**
     * Only the asset builder right can unlock, and only for an asset that is still present and
     * currently locked.
     */
    public static boolean canUnlockAsset(Session session, AssetDetails asset) {
        return !asset.isRemoved() && asset.isLocked() && session.canAccessAssetBuilder();
    }

    public static boolean canEditAssetTag(Session session, AssetDetails asset) {
        return canEditAsset(session, asset);
    }

    /**
     * Unlike canEditAsset, the edit-equipment right here is enough for any asset type, and
     * readings access also allows attaching pictures.
     */
    public static boolean canAttachPictures(Session session, AssetDetails asset) {
        if (asset.isRemoved()) {
            return false;
        }
        return session.canAccessAssetBuilder() || session.canEditAssets() || session.canEditEquipments() || session.canAccessAssetsReadings();
    }

    /**
     * A locked asset can still be given a system when it has none yet (system id 0), but its
     * existing system cannot be changed.
     */
    public static boolean canEditSystem(Session session, AssetDetails asset) {
        if (asset.isRemoved()) {
            return false;
        }
        return (session.canAccessAssetBuilder() || session.canEditAssets() || session.canEditEquipments() && asset.isEquipment()) && (asset.getSystemId() == 0 || !asset.isLocked());
    }

    /**
     * Restricted assets cannot have their address edited, whatever rights the user has.
     */
    public static boolean canEditAddress(Session session, AssetDetails asset) {
        if (asset.isRemoved()) {
            return false;
        }
        return (session.canAccessAssetBuilder() || session.canEditAssets() || session.canEditEquipments() && asset.isEquipment()) && !asset.isRestricted();
    }

    public static boolean canViewAddress(AssetDetails asset) {
        return asset.getAddress().canShowAddressOnMap();
    }

    /**
     * Coordinates count as present when either latitude or longitude is nonzero, so the exact
     * point (0, 0) is treated as having no coordinates.
     */
    public static boolean canViewCoords(AssetDetails asset) {
        return asset.getAddress().getLat() != 0 || asset.getAddress().getLng() != 0;
    }

    /**
     * Before data is loaded the title is empty. After loading, the asset's displayable name is
     * used.
     */
    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return new TitleProvider<DataHolder>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return new CompositeTitle(LS.EMPTY_STRING);
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, DataHolder holder) {
                final AssetDetails asset = holder.getDetailsDataHolder().getAsset();
                return new CompositeTitle(asset.getDisplayableName());
            }
        };
    }

    /**
     * Turning on swipe refresh lets the user reload the screen; loadDataImpl receives that through
     * its fromPullToRefresh flag.
     */
    @Override
    public void init(Intent intent) {
        super.init(intent);
        _attachPictureUiHelper = new AttachPictureUiHelper();
        setSwipeRefreshEnabled(true);
    }

    /**
     * Saves the picture helper and the tag handler, which may still be null before the first fill,
     * along with the grid scroll position and the selection state. _attachmentsLayoutManager and
     * _attachmentsAdapter are created in createUI, so this relies on createUI having run when no
     * restored state is pending.
     */
    @Override
    public void saveDataState(BundleWriter stateToSave) {
        super.saveDataState(stateToSave);
        stateToSave.putMibetroParcelable("attachPictureUiHelper", _attachPictureUiHelper);
        stateToSave.putMibetroParcelable("zxingResultHandler", _scanTagHandler);
        Parcelable listState = _attachmentsListState != null ? _attachmentsListState : _attachmentsLayoutManager.onSaveInstanceState();
        stateToSave.putParcelable(STATE_KEY_ATTACHMENTS_LIST, listState);
        AssetAttachmentsAdapter.SavedState adapterState = _attachmentsAdapterState != null ? _attachmentsAdapterState : _attachmentsAdapter.saveState();
        stateToSave.putMibetroParcelable(STATE_KEY_ATTACHMENTS_ADAPTER, adapterState);
    }

    /**
     * Keeps the list and adapter states in fields instead of applying them here, because the
     * attachments are not bound yet. onFillUI applies them once records exist.
     */
    @Override
    public void restoreDataState(BundleReader savedState) {
        super.restoreDataState(savedState);
        _attachPictureUiHelper = (AttachPictureUiHelper) savedState.getMibetroParcelable("attachPictureUiHelper");
        _scanTagHandler = savedState.getMibetroParcelable("zxingResultHandler");
        _attachmentsListState = savedState.getParcelable(STATE_KEY_ATTACHMENTS_LIST);
        _attachmentsAdapterState = (AssetAttachmentsAdapter.SavedState) savedState.getMibetroParcelable(STATE_KEY_ATTACHMENTS_ADAPTER);
    }

    /**
     * Looks up every view that onFillUI writes to. initAttachmentContainer must run last, after
     * _attachmentsContainer has been found.
     */
    @Override
    public void createUI() {
        setContentView(R.layout.asset_details_with_charts);

        _scrollContainer = findViewById(R.id.asset_details_scroll_container);

        _newStyleWarning = findViewById(R.id.asset_details_new_style_warning);
        _warning = findViewById(R.id.asset_details_warning);

        _path = findViewById(R.id.asset_details_path);
        _onlineIcon = findViewById(R.id.asset_details_online_icon);
        _warrantyIcon = findViewById(R.id.asset_details_warranty_icon);
        _lockIcon = findViewById(R.id.asset_details_lock_icon);

        _chartReactiveSpending = findViewById(R.id.asset_details_reactive_spending_chart);
        _chartBookValue = findViewById(R.id.asset_details_book_value_chart);

        _chartRemainingLife = findViewById(R.id.asset_details_remaining_life_chart);
        _remainingLifeTotal = findViewById(R.id.asset_details_remaining_life_total);
        _remainingLifeDate = findViewById(R.id.asset_details_remaining_life_date);
        _remainingLifeIcon = findViewById(R.id.asset_details_remaining_life_icon);

        _chartsContainer = findViewById(R.id.asset_details_charts_container);

        _chartAttributesContainerHeader = findViewById(R.id.asset_details_chart_attributes_container_header);
        _chartAttributesContainer = findViewById(R.id.asset_details_chart_attributes_container);

        _attributesContainer = findViewById(R.id.asset_details_attributes_container);
        _emptyAttributesContainer = findViewById(R.id.asset_details_empty_attributes_container);
        _toggleAttributes = findViewById(R.id.asset_details_attributes_toggle_btn);

        _attachmentsContainerHeader = findViewById(R.id.asset_details_attachments_container_header);
        _attachmentsContainer = findViewById(R.id.asset_details_attachments_container);

        _remainingLifeContainer = findViewById(R.id.asset_details_remaining_life_container);

        _reactiveSpendingPercent = findViewById(R.id.asset_details_replacement_cost_percent);
        _replacementCostValue = findViewById(R.id.asset_details_replacement_cost_value);

        _systemId = findViewById(R.id.asset_details_system_info_id);
        _tagId = findViewById(R.id.asset_details_system_info_tag);
        _isRestricted = findViewById(R.id.asset_details_is_restricted);
        _model = findViewById(R.id.asset_details_system_info_model);
        _assetType = findViewById(R.id.asset_details_system_info_type);
        _address = findViewById(R.id.asset_details_system_info_address);
        _log = findViewById(R.id.asset_details_system_info_log);
        _warranty = findViewById(R.id.asset_details_warranty);
        _workOrders = findViewById(R.id.asset_details_work_orders);

        initAttachmentContainer();
    }

    /**
     * Whether the server version supports restricted assets. It decides if the restricted row
     * appears and if move and remove first ask the server for a check.
     */
    private boolean isRestrictedAssetSupported() {
        return ServerVersionHelper.isRestrictedAssetSupported(getMibetroContext().getSession().getServerVersion());
    }

    /**
     * Works out the grid column count in dp and each item's width in pixels. As an example with a
     * padding of 16 dp: a 411 dp wide phone gives floor((411 − 16) / (250 + 16)) = floor(1.48) = 1
     * column, and an 800 dp tablet gives floor(784 / 266) = 2 columns. The item width then divides
     * the screen pixels left after columnCount + 1 full paddings evenly among the columns.
     */
    private void initAttachmentContainer() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float screenWidthDp = metrics.widthPixels / metrics.density;
        final float containerHorizontalPaddingDp = getResources().getDimension(R.dimen.asset_details_container_padding) / metrics.density;
        final int itemPadding = getResources().getDimensionPixelOffset(R.dimen.asset_details_container_padding);
        final int itemHalfPadding = getResources().getDimensionPixelOffset(R.dimen.asset_details_container_half_padding);
        // Math.max keeps at least one column on screens narrower than one column's minimum width
        // plus padding, where the floor would otherwise give 0 and the next line would divide by
        // zero.
        final int columnCount = Math.max(1, (int) Math.floor((screenWidthDp - containerHorizontalPaddingDp) / ((float) (ATTACHMENTS_GRID_COLUMN_MIN_WIDTH_DP) + containerHorizontalPaddingDp)));
        final int itemWidth = (metrics.widthPixels - (columnCount + 1) * itemPadding) / columnCount;

        _attachmentsLayoutManager = new GridLayoutManager(this, columnCount);
        // Nested scrolling is turned off so the grid moves with the outer scroll container instead
        // of scrolling on its own.
        _attachmentsContainer.setNestedScrollingEnabled(false);
        _attachmentsContainer.setLayoutManager(_attachmentsLayoutManager);
        _attachmentsContainer.addItemDecoration(new PaddingItemDecoration(itemHalfPadding, columnCount));
        // A tap toggles selection while action mode is active and opens the attachment in a
        // browser otherwise. A long press always toggles selection, which starts action mode
        // through onSelectAttachment. The position indexes the data holder's attachment records
        // directly.
        _attachmentsContainer.addOnItemTouchListener(new SimpleRecyclerTouchListener(this, _attachmentsContainer, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (isInActionMode()) {
                    onSelectAttachment(position);
                } else {
                    Document doc = getDataHolder().getAttachmentsDataHolder().getRecords().get(position);
                    DocumentUrl docUrl = doc.getDocumentUrl();
                    StartExternalActivityHelper.showRemoteAttachmentInBrowser(AssetDetailsWithChartsActivity.this, docUrl);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                onSelectAttachment(position);
            }
        }));
        _attachmentsAdapter = new AssetAttachmentsAdapter(this, columnCount, itemWidth);
        _attachmentsContainer.setAdapter(_attachmentsAdapter);
    }

    /**
     * Rebinds every section from the loaded data on each load or refresh. Views that may have been
     * filled before are first cleared or reset, so a reload does not leave stale rows, listeners
     * or visibility behind.
     */
    @Override
    public void onFillUI(final DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        final Session session = getMibetroContext().getSession();
        final AssetDetails asset = dataHolder.getDetailsDataHolder().getAsset();

        // The picture helper is reinitialised on each fill so its handler always points at the
        // current asset and its edit flag follows the current permissions.
        _attachPictureUiHelper.init(new AssetAttachPictureHandler(new AssetInfo(asset)), canEditAsset(session, asset));
        _scanTagHandler = new TagAssetHandler(asset.getServerId(), asset.getBarcode());

        // An empty string hides the banner; see setNewStyleWarningViewText and setWarningViewText.
        setNewStyleWarningViewText(asset.hasReplacementWarning() ? LS.fromResId(R.string.asset_details_new_style_warning) : LS.EMPTY_STRING);
        setWarningViewText(asset.hasInsufficientDataWarning() ? LS.fromResId(R.string.insufficient_data_warnings_asset) : LS.EMPTY_STRING);
        _path.setText(asset.getPath());

        _workOrders.setLabel(R.string.asset_details_detailed_history_section_work_orders);
        _workOrders.setValue(LS.fromResId(R.string.asset_work_order_stats, LS.formatInteger(asset.getTotalWoCnt()), LS.formatInteger(asset.getActiveWoCnt())));
        // Passing null removes both the click action and the arrow, so users without the asset
        // history right see the count but cannot open the list.
        _workOrders.setOnClickListenerAndArrow(!getMibetroContext().getSession().canViewAssetHistory() ? null : new SafeClickListener() {
            @Override
            public void handle() {
                WOListBySearchContextActivity.show(AssetDetailsWithChartsActivity.this, asset.getServerId(), HistoricalWOListMessage.SearchContext.Asset, false);
            }
        });

        _warranty.setLabel(R.string.asset_details_warranty);
        // With more than one warranty the row shows a count, for example 3 gives the formatted
        // count string. With exactly one it shows that warranty's name.
        _warranty.setValue(asset.getWarrantiesCount() > 1 ? getStringFromResId(R.string.asset_details_warranties_count, LS.formatInteger(asset.getWarrantiesCount())) : asset.getWarrantyName());
        // Shown only when the warranty feature is on and at least one warranty exists. The click
        // listener below is attached either way but cannot be reached while the row is gone.
        _warranty.setVisibility(session.isWarranties() && asset.getWarrantiesCount() > 0 ? View.VISIBLE : View.GONE);
        _warranty.setEllipsizeValue(true);
        _warranty.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                final WarrantyListModel model = new WarrantyListModel(new AssetInfo(asset), getDataSource().getWoId(), canEditWarranties(getMibetroContext().getSession(), asset), AssetDetailsWithChartsActivity.this.getClass());
                model.showFirstActivity(AssetDetailsWithChartsActivity.this);
            }
        });

        // Only equipment assets get the chart attribute section. Known master attributes go there
        // and are kept out of the two lists below. hasChartAttributes also decides further down
        // whether the charts get real colours or grey.
        _chartAttributesContainerHeader.setVisibility(View.GONE);
        boolean hasChartAttributes = false;
        if (asset.isEquipment()) {
            _chartAttributesContainerHeader.setVisibility(View.VISIBLE);
            _chartAttributesContainer.removeAllViews();
            for (AssetAttributeDataHolder attribute : dataHolder.getAttributesDataHolder().getRecords()) {
                if (attribute.isKnownMasterAttribute()) {
                    hasChartAttributes = true;
                    _chartAttributesContainer.addView(createAttributeView(_chartAttributesContainer, attribute, true));
                }
            }
            if (!hasChartAttributes) {
                LayoutInflaterWrapper.getInstance(_chartAttributesContainer).inflate(R.layout.asset_details_no_chart_attributes, _chartAttributesContainer);
            }
        }

        _attributesContainer.removeAllViews();
        // With no attributes at all a placeholder layout is shown and the collapsible empty-value
        // list and its toggle are left as they were.
        if (dataHolder.getAttributesDataHolder().getRecords().size() == 0) {
            LayoutInflaterWrapper.getInstance(_attributesContainer).inflate(R.layout.asset_details_no_attributes, _attributesContainer);
        } else {
            boolean hasAttributes = false;
            for (AssetAttributeDataHolder attribute : dataHolder.getAttributesDataHolder().getRecords()) {
                // Attributes that have a value are always listed. On equipment, known master
                // attributes are skipped because they already appear in the chart section.
                if (!StringTools.isEmpty(attribute.getValue()) && (!asset.isEquipment() || !attribute.isKnownMasterAttribute())) {
                    hasAttributes = true;
                    _attributesContainer.addView(createAttributeView(_attributesContainer, attribute, false));
                }
            }
            // The empty-value list is collapsed by giving it a height of 0 rather than hiding it.
            // The saved UI flag restores whether it was expanded.
            _emptyAttributesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, uiDataHolder.isShowAllAttributes() ? LinearLayout.LayoutParams.WRAP_CONTENT : 0));
            // When filled attributes come before it, no top divider is drawn because the previous
            // row already ends the block. When nothing comes before, the list draws its own top
            // divider.
            _emptyAttributesContainer.setSupportShowDividers(hasAttributes ? LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END : LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
            _emptyAttributesContainer.removeAllViews();
            boolean hasEmptyAttributes = false;
            for (AssetAttributeDataHolder attribute : dataHolder.getAttributesDataHolder().getRecords()) {
                if (StringTools.isEmpty(attribute.getValue()) && (!asset.isEquipment() || !attribute.isKnownMasterAttribute())) {
                    hasEmptyAttributes = true;
                    _emptyAttributesContainer.addView(createAttributeView(_emptyAttributesContainer, attribute, false));
                }
            }
            final SpannableString spannableText = new SpannableString(getStringFromResId(R.string.asset_details_all_attributes));
            spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), 0);
            _toggleAttributes.setText(spannableText);
            // The toggle appears only when there is at least one empty attribute to reveal. Its
            // background shows the current expanded or collapsed direction.
            _toggleAttributes.setVisibility(hasEmptyAttributes ? View.VISIBLE : View.GONE);
            _toggleAttributes.setBackgroundResource(uiDataHolder.isShowAllAttributes() ? R.drawable.link_button_background_up : R.drawable.link_button_background_down);
            _toggleAttributes.setOnClickListener(new SafeClickListener() {
                @Override
                public void handle() {
                    // Flipping the flag in the UI holder, which is parcelled, keeps the expanded
                    // state across recreation. The same height and background rules as above are
                    // then applied without a full rebind.
                    uiDataHolder.setShowAllAttributes(!uiDataHolder.isShowAllAttributes());
                    _emptyAttributesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, uiDataHolder.isShowAllAttributes() ? LinearLayout.LayoutParams.WRAP_CONTENT : 0));
                    _toggleAttributes.setBackgroundResource(uiDataHolder.isShowAllAttributes() ? R.drawable.link_button_background_up : R.drawable.link_button_background_down);
                }
            });
        }

        _chartsContainer.setVisibility(asset.isEquipment() ? View.VISIBLE : View.GONE);
        if (asset.isEquipment()) {
            final BigDecimal reactiveSpendingPercent;
            // The ratio needs both amounts and a positive replacement cost, which also rules out
            // division by zero. For example, a reactive spend of 250 against a cost of 1000
            // divides to 0.25 at scale 2, rounded half up, and is shown as a percentage.
            if (asset.getReplacementCost() == null || asset.getReactiveSpend() == null || asset.getReplacementCost().compareTo(BigDecimal.ZERO) <= 0) {
                reactiveSpendingPercent = null;
                _reactiveSpendingPercent.setText(nonEmptyValue());
            } else {
                reactiveSpendingPercent = asset.getReactiveSpend().divide(asset.getReplacementCost(), 2, RoundingMode.HALF_UP);
                _reactiveSpendingPercent.setText(getString(LS.formatDecimalPercentageInteger(reactiveSpendingPercent)));
            }

            // The book value is treated as a fraction, since it is formatted as a percentage and
            // compared against 1 for colour. It is rounded to two decimals, so 0.756 becomes 0.76.
            final BigDecimal bookValuePercent = asset.getBookValue() == null ? null : asset.getBookValue().setScale(2, RoundingMode.HALF_UP);

            // If the equipment has no known master attributes, both charts are drawn in light grey
            // instead of the value-based colours.
            final int reactiveSpendingColor = hasChartAttributes ? getReactiveSpendingColor(reactiveSpendingPercent) : ContextCompat.getColor(this, R.color.textColorLightGrey);
            final int bookValueColor = hasChartAttributes ? getBookValueColor(bookValuePercent) : ContextCompat.getColor(this, R.color.textColorLightGrey);

            _chartReactiveSpending.setValue(asset.getReactiveSpend() == null ? nonEmptyValue() : getString(LS.formatMoneyInteger(asset.getReactiveSpend(), asset.getCurrencyContext())));
            _chartReactiveSpending.setDescription(getStringFromResId(R.string.asset_details_reactive_spending));
            // A missing ratio draws a full ring with the placeholder text, while a missing book
            // value draws an empty one.
            _chartReactiveSpending.setPercent(reactiveSpendingPercent == null ? 1 : reactiveSpendingPercent.floatValue());
            _chartReactiveSpending.setChartColor(reactiveSpendingColor);
            _chartReactiveSpending.setValueColor(reactiveSpendingColor);

            _chartBookValue.setValue(bookValuePercent == null ? nonEmptyValue() : getString(LS.formatDecimalPercentageInteger(bookValuePercent)));
            _chartBookValue.setDescription(getStringFromResId(R.string.asset_details_book_value));
            _chartBookValue.setPercent(bookValuePercent == null ? 0 : bookValuePercent.floatValue());
            _chartBookValue.setChartColor(bookValueColor);
            _chartBookValue.setValueColor(bookValueColor);

            _replacementCostValue.setText(asset.getReplacementCost() == null ? nonEmptyValue() : getString(LS.formatMoneyInteger(asset.getReplacementCost(), asset.getCurrencyContext())));

            _reactiveSpendingPercent.setTextColor(reactiveSpendingColor);

            _remainingLifeContainer.setVisibility(View.VISIBLE);
            // A negative remaining life means unknown. In that case the chart is drawn full, the
            // total shows the placeholder, and an icon replaces the in-service date.
            if (asset.getRemainingLifeMonths() >= 0) {
                // The chart fills with the share of life already used. For example, 30 remaining
                // months out of 120 gives 1 − 0.25 = 0.75.
                _chartRemainingLife.setPercent(1f - (float) asset.getRemainingLifeMonths() / asset.getTotalLifeMonths());
                _remainingLifeTotal.setText(getStringFromResId(R.string.asset_details_remaining_life_chart_remaining_total, LS.formatInteger(asset.getRemainingLifeMonths())));
                _remainingLifeDate.setText(getString(DateTools.formatDate(asset.getDateInService())));
                _remainingLifeDate.setVisibility(View.VISIBLE);
                _remainingLifeIcon.setVisibility(View.GONE);
            } else {
                _chartRemainingLife.setPercent(1f);
                _remainingLifeTotal.setText(nonEmptyValue());
                _remainingLifeDate.setVisibility(View.GONE);
                _remainingLifeIcon.setVisibility(View.VISIBLE);
            }
        }

        // The adapter always gets the current list. The header, the restored selection and scroll
        // state, and the action mode update are applied only when there is at least one
        // attachment, so pending restored state waits until attachments exist.
        _attachmentsContainerHeader.setVisibility(View.GONE);
        _attachmentsAdapter.setDocuments(dataHolder.getAttachmentsDataHolder().getRecords());
        if (dataHolder.getAttachmentsDataHolder().getRecords().size() > 0) {
            _attachmentsContainerHeader.setVisibility(View.VISIBLE);
            if (_attachmentsAdapterState != null) {
                _attachmentsAdapter.restoreState(_attachmentsAdapterState);
                _attachmentsAdapterState = null;
            }
            if (_attachmentsListState != null) {
                _attachmentsLayoutManager.onRestoreInstanceState(_attachmentsListState);
                _attachmentsListState = null;
            }
            // After a restore that brought back selected items, this re-enters action mode; with
            // no selection it leaves action mode.
            updateActionModeState(_attachmentsAdapter.getSelectedCount() > 0);
        }

        _systemId.setLabel(R.string.asset_details_system);
        // Shown when a system is assigned or the user could assign one. The dialog then offers
        // viewing only when a system exists and editing only when canEditSystem allows it.
        _systemId.setVisibility(asset.getSystemId() > 0 || canEditSystem(session, asset) ? View.VISIBLE : View.GONE);
        _systemId.setValue(nonEmptyValue(asset.getSystemName()));
        _systemId.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                ActionListDialogBuilder builder = new ActionListDialogBuilder(true);
                if (asset.getSystemId() > 0) {
                    builder.add(R.string.asset_actions_view_system, new OnViewSystemAction(asset));
                }
                if (canEditSystem(session, asset)) {
                    builder.add(R.string.asset_actions_edit_system, new OnEditSystemAction(asset));
                }
                builder.setAddDismissChoice(true);
                builder.setTitle(R.string.asset_actions_dialog_title);
                builder.showDialogOrAction(AssetDetailsWithChartsActivity.this);
            }
        });

        _tagId.setLabel(R.string.asset_details_tag_id);
        _tagId.setValue(nonEmptyValue(asset.getBarcode()));

        // The restricted row exists only on servers that support restrictions. Its Yes or No text
        // is red when the asset is restricted and black otherwise.
        _isRestricted.setVisibility(isRestrictedAssetSupported() ? View.VISIBLE : View.GONE);
        if (isRestrictedAssetSupported()) {
            _isRestricted.setLabel(R.string.asset_details_is_restricted);
            final Spannable boolValue = StringTools.getColoredText(YesNo.fromBoolean(asset.isRestricted()).getDisplayableName().toString(this), asset.isRestricted() ? Color.RED : Color.BLACK);
            _isRestricted.setValue(boolValue);
        }
        _model.setLabel(R.string.asset_details_model_name);
        _model.setValue(nonEmptyValue(asset.getModelName()));
        _assetType.setLabel(R.string.asset_details_model_type);
        // Unknown model type ids resolve to a fallback entry, so getDisplayableName always has an
        // object to call on.
        final StaticData assetModelType = getMibetroContext().getStaticData().getAssetModelTypeOrUnknown(asset.getModelTypeId());
        _assetType.setValue(nonEmptyValue(assetModelType.getDisplayableName()));

        _address.setLabel(R.string.asset_details_address);
        _address.setValue(nonEmptyValue(asset.getAddress().getFull()));
        // The listener is cleared first so that a refill after the asset or permissions change
        // does not keep an earlier listener that is no longer allowed.
        _address.setOnClickListenerAndArrow(null);
        // The address dialog is offered only if at least one of edit, show address on map or show
        // coordinates applies. The builder then adds just those choices.
        if (canEditAddress(session, asset) || canViewCoords(asset) || canViewAddress(asset)) {
            _address.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    ActionListDialogBuilder builder = new ActionListDialogBuilder();
                    if (canEditAddress(session, asset)) {
                        builder.add(R.string.asset_actions_edit_system, new OnEditAddressAction(asset));
                    }
                    if (canViewAddress(asset)) {
                        builder.add(R.string.asset_actions_show_address_on_map, new OnShowAddressAction(asset));
                    }
                    if (canViewCoords(asset)) {
                        builder.add(R.string.asset_actions_show_coordinates_on_map, new OnShowCoordsAction(asset));
                    }
                    builder.setAddDismissChoice(true);
                    builder.setTitle(R.string.asset_actions_dialog_title);
                    builder.showDialogOrAction(AssetDetailsWithChartsActivity.this);
                }
            });
        }

        _log.setValue(getString(R.string.asset_details_log));
        // The action log row is visible only for equipment and utility assets.
        _log.setVisibility((asset.isEquipment() || asset.isUtility()) ? View.VISIBLE : View.GONE);
        _log.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                AssetActionLogActivity.show(AssetDetailsWithChartsActivity.this, asset.getServerId());
            }
        });

        _onlineIcon.setImageResource(asset.isOffline() ? R.drawable.ic_online_inactive : R.drawable.ic_online_active);
        _warrantyIcon.setImageResource(asset.hasActiveWarranties() ? R.drawable.ic_warranty_active : R.drawable.ic_warranty_inactive);
        _lockIcon.setImageResource(asset.isLocked() ? R.drawable.ic_lock_active : R.drawable.ic_lock_inactive);

        // The scroll container becomes visible only after every section has been bound.
        _scrollContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty message hides the whole banner. Otherwise the resolved text is written to
     * the banner's inner text view.
     */
    private void setNewStyleWarningViewText(LS warning) {
        TextView msg = _newStyleWarning.findViewById(R.id.new_style_warning_text);
        final String warningShort = warning != null ? getMibetroContext().getString(warning) : "";
        _newStyleWarning.setVisibility(StringTools.isEmpty(warningShort) ? View.GONE : View.VISIBLE);
        msg.setText(warningShort);
    }

    private void setWarningViewText(LS warning) {
        final String warningShort = warning != null ? getMibetroContext().getString(warning) : "";
        _warning.setVisibility(StringTools.isEmpty(warningShort) ? View.GONE : View.VISIBLE);
        _warning.setText(warningShort);
    }

    /**
     * Toggles one grid item, then enters action mode if anything is selected and leaves it if the
     * selection is now empty.
     */
    private void onSelectAttachment(int position) {
        _attachmentsAdapter.toggleSelection(position);
        updateActionModeState(_attachmentsAdapter.getSelectedCount() > 0);
    }

    /**
     * Needs exactly one selected attachment and finds its record in the data holder by server id.
     * In the background it clears the user's files in the attachments directory and downloads the
     * file under a name built from the actor type, the attachment id and the file name. The
     * resulting content URI is wrapped in a send intent. On success action mode ends and a share
     * chooser opens. A download failure is left to the task's default error handling.
     */
    public void onShareSelectedAttachments() {
        final int selectedCount = _attachmentsAdapter.getSelectedCount();
        if (selectedCount != 1) {
            throw new IllegalStateException("Can't share more than one attachment at once");
        }
        final List<Integer> selectedServerIds = _attachmentsAdapter.getSelectedIds();
        Document doc = null;
        for (Document attachment : getDataHolder().getAttachmentsDataHolder().getRecords()) {
            if (selectedServerIds.contains(attachment.getServerId())) {
                doc = attachment;
                break;
            }
        }
        if (doc == null) {
            throw new IllegalStateException("At least one attachment must be selected");
        }
        final Document attachmentToShare = doc;
        executeTask(new MibetroAsyncTask<AssetDetailsWithChartsActivity, Intent>(AsyncTaskKind.LOAD) {
            @Override
            public Intent makeBackgroundJob() throws Exception {
                final DirectoryWrapper directory = FileHelper.getAttachmentsDirectory();
                directory.clearUserSpecificFiles(getContext());
                final File attachmentFile = directory.getFile(String.format("%s_%s_%s", ActorType.ASSET.toString(), attachmentToShare.getServerId(), attachmentToShare.getFileName()));
                final DocumentUrl documentUrl = attachmentToShare.getDocumentUrl();
                // Attachments without a document reference use their temporary URL. Otherwise the
                // reference is resolved to an internal URL through the content service, blocking
                // on this background thread.
                String url = documentUrl.isDocRefEmpty()
                        ? documentUrl.getDocTempUrlOrThrow(getContext().getClient())
                        : documentContentService.fetchDocumentInternalUrlBlocking(new DocumentReference(documentUrl.getDocRefOrThrow()))
                        .getValue();
                Http.downloadBinaryFile(getAndroidContext(), url, attachmentFile);
                Uri uri = FileHelper.getUriForFile(getAndroidContext(), attachmentFile);
                return IntentHelper.createSendFileIntent(getContext().getString(attachmentToShare.getDisplayableName()), attachmentToShare.getMimeType(), uri);
            }

            @Override
            public void handleResult(Intent result, AssetDetailsWithChartsActivity context) {
                context.cancelActionMode();
                StartExternalActivityHelper.startActivityWithChooser(context, result, context.getStringFromResId(R.string.share_chooser_title));
            }
        });
    }

    /**
     * Collects the selected attachments by server id and asks for confirmation. The delete action
     * is a parcelable object holding the asset id and documents, so the dialog can carry it.
     */
    public void onDeleteSelectedAttachments() {
        List<Integer> selectedServerIds = _attachmentsAdapter.getSelectedIds();
        List<Document> attachmentsToDelete = (List<Document>) new ArrayList();
        List<Document> allAttaches = getDataHolder().getAttachmentsDataHolder().getRecords();
        for (Document attachment : allAttaches) {
            if (selectedServerIds.contains(attachment.getServerId())) {
                attachmentsToDelete.add(attachment);
            }
        }
        OkDialog deleteActionDialog = new OkCancelDialog(R.string.asset_details_delete_attachments_confirm_title, R.string.asset_details_delete_attachments_confirm_message, new DeleteAttachmentsAction(getDataHolder().getDetailsDataHolder().getAsset().getServerId(), ActorType.ASSET, attachmentsToDelete));
        deleteActionDialog.setOkName(R.string.delete);
        showDialog(deleteActionDialog);
    }

    /**
     * Removes the deleted items from the adapter only and hides the header once the adapter is
     * empty.
     */
    private void onRemoveAttachmentsFromList(List<Document> attachmentsToDelete) {
        _attachmentsAdapter.removeAll(attachmentsToDelete);
        _attachmentsContainerHeader.setVisibility(_attachmentsAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A missing book value is red, 1 or more is green, and values in between blend from red
     * through yellow to green; see blendColors.
     */
    private int getBookValueColor(final BigDecimal bookValue) {
        if (bookValue == null) return ContextCompat.getColor(this, R.color.chartForegroundRed);
        if (bookValue.compareTo(BigDecimal.ONE) >= 0) return ContextCompat.getColor(this, R.color.chartForegroundGreen);
        return blendColors(
                bookValue,
                ContextCompat.getColor(this, R.color.chartForegroundRed),
                ContextCompat.getColor(this, R.color.chartForegroundYellow),
                ContextCompat.getColor(this, R.color.chartForegroundGreen)
        );
    }

    /**
     * The reverse scale of the book value colour. No ratio is green, 1 or more, meaning spend at
     * or above the replacement cost, is red, and values in between blend from green through yellow
     * to red.
     */
    private int getReactiveSpendingColor(final BigDecimal reactiveSpendingPercent) {
        if (reactiveSpendingPercent == null) return ContextCompat.getColor(this, R.color.chartForegroundGreen);
        if (reactiveSpendingPercent.compareTo(BigDecimal.ONE) >= 0) return ContextCompat.getColor(this, R.color.chartForegroundRed);
        return blendColors(
                reactiveSpendingPercent,
                ContextCompat.getColor(this, R.color.chartForegroundGreen),
                ContextCompat.getColor(this, R.color.chartForegroundYellow),
                ContextCompat.getColor(this, R.color.chartForegroundRed)
        );
    }

    /**
     * Maps a value from 0 to 1 onto a three-colour gradient: the lower half blends color1 into
     * color2, and the upper half blends color2 into color3. For example, 0.75 becomes (0.75 − 0.5)
     * / 0.5 = 0.50, an even mix of color2 and color3, and 0.25 becomes 0.50 between color1 and
     * color2. The int 4 passed to divide is the legacy ROUND_HALF_UP constant, and the quotient
     * keeps the dividend's scale.
     */
    private int blendColors(BigDecimal value, final int color1, int color2, int color3) {
        if (value.compareTo(new BigDecimal(0.5)) > 0) {
            value = value.subtract(new BigDecimal(0.5))
                    .divide(new BigDecimal(0.5), 4);
            return ColorUtils.blendARGB(color2, color3, value.floatValue());
        } else {
            value = value.divide(new BigDecimal(0.5), 4);
            return ColorUtils.blendARGB(color1, color2, value.floatValue());
        }
    }

    /**
     * Builds one attribute row. The hasMasterAttributeChartButton flag is true only for rows in
     * the chart section.
     */
    private View createAttributeView(ViewGroup parent, final AssetAttributeDataHolder attribute, boolean hasMasterAttributeChartButton) {
        final AssetDetailsField field = FieldFactory.getAssetDetailsField(parent);

        field.setLabel(attribute.getLabel());
        final String value = attribute.getValue();
        // Values that are present and not fake are styled through the attribute's metadata. Empty
        // or fake values are shown as they are, or as the placeholder when empty.
        if (!StringTools.isEmpty(value) && !attribute.isFakeAttribute()) {
            final Object pickListInnerDataType = attribute.getPickListInnerDataType();
            CharSequence valueToPaste;
            try {
                valueToPaste = attribute.getMetaDataHolder().getStyledDisplayableValue(this, value, true);
            } catch (Exception e) {
                Timber.w("value = '" + value + "'");
                Timber.w("type = '" + pickListInnerDataType + "'");
                Timber.e(e, "AssetAttributeAdapter");
                valueToPaste = "!!Failure!!";
            }
            field.setValue(valueToPaste);
        } else {
            field.setValue(nonEmptyValue(value));
        }

        // Only rows that are clickable get a listener and arrow. Other rows stay plain.
        if (canEditOrViewAttributeHistory(attribute)) {
            field.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    final CustomFieldMetaDataHolder metaDataHolder = attribute.getMetaDataHolder();
                    // Stops with a warning when the server's data type is unknown, before any
                    // editor is opened.
                    if (checkMetaDataAndShowWarning(metaDataHolder)) {
                        return;
                    }

                    // A URL attribute that has a value opens a confirmation dialog for that link
                    // instead of an editor.
                    if (CustomFieldType.URL == metaDataHolder.getOriginalDataType() && !StringTools.isEmpty(attribute.getValue())) {
                        showDialog(new UrlConfirmationDialog(CfTools.getUrlFieldValue(attribute.getValue())));
                        return;
                    }

                    final AssetAttributeUpdateHandler attributeUpdateHandler =
                            new AssetAttributeUpdateHandler(new AssetInfo(getDataHolder().getDetailsDataHolder().getAsset()), attribute, metaDataHolder);
                    // History-tracked attributes open the history screen, read-only when the user
                    // lacks the historical edit rights. Other attributes go straight to the add or
                    // edit screen with the current value.
                    if (attribute.isHistoryTracked()) {
                        AssetAttributeHistoryActivity.show(AssetDetailsWithChartsActivity.this, !canEditHistoricalAttributes(), attributeUpdateHandler);
                    } else {
                        attributeUpdateHandler.showAddOrEditScreen(AssetDetailsWithChartsActivity.this, attribute.getValue());
                    }
                }
            });
        }

        // Icons are cleared first because field views come from FieldFactory and may already carry
        // icons. The chart icon is active only when the master attribute has a value, and the
        // clock icon marks history tracking.
        field.removeAllIcons();
        if (hasMasterAttributeChartButton) {
            field.addIcon(!StringTools.isEmpty(value) ? R.drawable.ic_chart_active : R.drawable.ic_chart_inactive);
        }
        if (attribute.isHistoryTracked()) {
            field.addIcon(R.drawable.ic_clock_active);
        }
        return field;
    }

    private CharSequence nonEmptyValue() {
        // The cast selects the CharSequence overload; a bare null would match both the
        // CharSequence and the LS overloads and not compile.
        return nonEmptyValue((CharSequence) null);
    }

    private CharSequence nonEmptyValue(CharSequence value) {
        return StringTools.isEmpty(value) ? EMPTY_VALUE_PLACEHOLDER : value;
    }

    /**
     * The LS version needs the activity to resolve the string before testing it for emptiness.
     */
    private LS nonEmptyValue(LS value) {
        return StringTools.isEmpty(this, value) ? LS.fromString(EMPTY_VALUE_PLACEHOLDER) : value;
    }

    /**
     * Fake attributes are never clickable. History-tracked ones are always clickable because the
     * history can be viewed read-only. Any other attribute is clickable only when it can be
     * edited.
     */
    private boolean canEditOrViewAttributeHistory(final AssetAttributeDataHolder record) {
        if (record.isFakeAttribute()) {
            return false;
        }

        if (record.isHistoryTracked()) {
            return true;
        }
        return canEditNonHistoricalAttributes(record);
    }

    private boolean canEditNonHistoricalAttributes(AssetAttributeDataHolder attribute) {
        return canEditNonHistoricalAttributes(getDataHolder().getDetailsDataHolder().getAsset(), getMibetroContext().getSession(), attribute);
    }

    private boolean canEditHistoricalAttributes() {
        return canEditHistoricalAttributes(getDataHolder().getDetailsDataHolder().getAsset(), getMibetroContext().getSession());
    }

    /**
     * Returns true, after showing a warning, when the server's data type is unknown, which tells
     * the caller to stop.
     */
    private boolean checkMetaDataAndShowWarning(final CustomFieldMetaDataHolder metaDataHolder) {
        if (metaDataHolder.getOriginalDataType() == CustomFieldType.UNKNOWN) {
            warning(R.string.asset_attributes_servers_data_type_unknown);
            return true;
        }
        return false;
    }

    /**
     * Creates every item once and keeps a reference to each; onPrepareOptionsMenu later sets their
     * visibility from the loaded asset and the session. Most handlers read state through the
     * activity passed to onAction rather than from outer fields.
     */
    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);

        _createWoMenuItem = menu.addCreateWOMenuItem(new CreateWoFromAssetAction());
        _attachPictureMenuItem = _attachPictureUiHelper.addSubMenu(menu, R.drawable.ic_menu_attachment, false);
        _createWarrantyMenuItem = menu.add(R.string.asset_details_menu_create_warranty, new ActivityAction<AssetDetailsWithChartsActivity>() {
            @Override
            public void onAction(final AssetDetailsWithChartsActivity activity) {
                activity.executeTask(new DelegatedUIActionAsyncTask() {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                        return CreateWarrantyWizard.startWizard(activity.getClass(), context, activity.getDataSource().getWoId(), activity.getDataHolder().getDetailsDataHolder().getAsset().getServerId());
                    }
                });
            }
        });
        _setTagMenuItem = menu.addToActionBar(R.string.asset_details_menu_set_asset_tag, R.drawable.ic_menu_qr_code, new ActivityAction<AssetDetailsWithChartsActivity>() {
            @Override
            public void onAction(AssetDetailsWithChartsActivity activity) {
                // The scan action wraps the tag handler that the last onFillUI built. Replacing an
                // existing tag is refused on a locked asset and needs confirmation otherwise; an
                // untagged asset starts scanning right away.
                final ScanBarcodeAction action = new ScanBarcodeAction(_scanTagHandler);

                final AssetDetails asset = activity.getDataHolder().getDetailsDataHolder().getAsset();
                if (!StringTools.isEmpty(asset.getBarcode())) {
                    if (asset.isLocked()) {
                        activity.showValidationError(LS.fromResId(R.string.asset_edit_validation_error_locked));
                    } else {
                        final OkDialog dialog = new OkCancelDialog<>(R.string.asset_details_update_asset_tag_confirm_message, action);
                        dialog.setOkName(R.string.asset_details_menu_update_asset_tag);
                        activity.showDialog(dialog);
                    }
                } else {
                    action.onAction(activity);
                }
            }
        });
        _removeTagMenuItem = menu.add(R.string.asset_details_menu_delete_asset_tag, new ActivityAction<AssetDetailsWithChartsActivity>() {
            @Override
            public void onAction(AssetDetailsWithChartsActivity activity) {
                // Removing a tag on a locked asset only shows a validation error. Otherwise a
                // confirmation dialog carries the delete action with the asset id.
                if (activity.getDataHolder().getDetailsDataHolder().getAsset().isLocked()) {
                    activity.showValidationError(LS.fromResId(R.string.asset_edit_validation_error_locked));
                } else {
                    final OkDialog dialog = new OkCancelDialog<>(R.string.asset_details_delete_asset_tag_confirm_message, new TagAssetHandler.DeleteAssetTagAction(getDataHolder().getDetailsDataHolder().getAsset().getServerId()));
                    dialog.setOkName(R.string.remove);
                    activity.showDialog(dialog);
                }
            }
        });
        _lockMenuItem = menu.add(R.string.asset_actions_lock, new ActivityAction<AssetDetailsWithChartsActivity>() {
            @Override
            public void onAction(AssetDetailsWithChartsActivity activity) {
                // Locking goes through a confirmation dialog whose OK runs OnLockAssetAction with
                // the asset as currently loaded.
                final OkDialog dialog = new OkCancelDialog<>(R.string.asset_details_delete_attachments_confirm_title, R.string.asset_details_menu_lock_asset_confirm_message, new OnLockAssetAction(getDataHolder().getDetailsDataHolder().getAsset()));
                dialog.setOkName(R.string.do_it);
                activity.showDialog(dialog);
            }
        });
        _unlockMenuItem = menu.add(R.string.asset_actions_unlock, new ActivityAction<AssetDetailsWithChartsActivity>() {
            @Override
            public void onAction(AssetDetailsWithChartsActivity activity) {
                // Unlock sends the lock message with false in the background, then reloads so the
                // menu and lock icon show the new state.
                activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                    @Override
                    public void makeBackgroundJobImpl() throws Exception {
                        final UpdateAssetLockMessage message = new UpdateAssetLockMessage(activity.getDataHolder().getDetailsDataHolder().getAsset().getServerId(), false);
                        getContext().getMessageManager().sendMessageOnline(message);
                    }

                    @Override
                    public void handleResult(MibetroUiContext result) {
                        result.loadDataAndUpdateUI();
                    }
                });

            }
        });
        // Both status items open the same screen and differ only in the boolean they pass: false
        // here and true for the offline item.
        _onlineMenuItem = menu.add(R.string.asset_actions_online, new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity activity) {
                UpdateAssetStatusActivity.show(activity, getDataHolder().getDetailsDataHolder().getAsset(), false);
            }
        });
        _offlineMenuItem = menu.add(R.string.asset_actions_offline, new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity activity) {
                UpdateAssetStatusActivity.show(activity, getDataHolder().getDetailsDataHolder().getAsset(), true);
            }
        });
        _manageAssetMenuItem = menu.add(R.string.asset_details_menu_manage_asset, new ActivityAction<AssetDetailsWithChartsActivity>() {
            @Override
            public void onAction(AssetDetailsWithChartsActivity activity) {
                final Session session = activity.getMibetroContext().getSession();
                final AssetDetails asset = activity.getDataHolder().getDetailsDataHolder().getAsset();

                // Adding a child asset is always listed. The other choices require an asset that
                // is not a work zone and depend on role, leaf level, equipment type and
                // restriction. For example, the edit-assets right on a leaf asset allows move,
                // when unrestricted, and duplicate, while rename needs only the edit rights and an
                // unrestricted asset.
                final ActionListDialogBuilder builder = new ActionListDialogBuilder<>(false);
                builder.add(R.string.asset_actions_add_child_asset, new OnAddChildAssetAction(asset));

                if (!asset.isWorkZone()) {
                    if (session.canAccessAssetBuilder() || (session.canEditAssets() && asset.isLeafLevel()) || (session.canEditEquipments() && asset.isLeafLevel() && asset.isEquipment())) {
                        if (!asset.isRestricted()) {
                            builder.add(R.string.asset_actions_move_asset, new OnMoveAssetAction(asset));
                        }
                        builder.add(R.string.asset_actions_duplicate_asset, new OnDuplicateAssetAction(asset));
                        // With the restriction right, this offers the opposite of the asset's
                        // current restriction state.
                        if (session.hasAssetRestrictionsPermission()) {
                            if (asset.isRestricted()) {
                                builder.add(R.string.asset_actions_set_restrictions_as_clear, new ClearRestrictionsAssetAction(asset));
                            } else {
                                builder.add(R.string.asset_actions_set_restrictions_as_restricted, new MarkAsRestrictedAssetAction(asset));
                            }
                        }
                    }
                    if (!asset.isRestricted() && (session.canAccessAssetBuilder() || session.canEditAssets() || session.canEditEquipments() && asset.isEquipment())) {
                        builder.add(R.string.asset_actions_rename_asset, new OnRenameAssetAction(asset));
                    }

                    // Removal needs the asset builder right, or the delete right together with
                    // asset or equipment edit rights on a leaf asset, and never applies to a
                    // restricted asset.
                    if (!asset.isRestricted() && (session.canAccessAssetBuilder() || (session.canEditAssets() && session.canDeleteAssets() && asset.isLeafLevel()) || (session.canEditEquipments() && session.canDeleteAssets() && asset.isLeafLevel() && asset.isEquipment()))) {
                        builder.add(R.string.asset_actions_remove_asset, new OnRemoveAssetAction(asset));
                    }
                }

                builder.setAddDismissChoice(true);
                builder.setTitle(R.string.asset_details_menu_manage_asset);
                builder.showDialogOrAction(activity);
            }
        });
        menu.addReturnToHome();
    }

    /**
     * Runs after each load and sets every menu item's visibility from the loaded asset and the
     * current session, using the static can* checks.
     */
    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        final Session session = getMibetroContext().getSession();
        final AssetDetails asset = dataHolder.getDetailsDataHolder().getAsset();
        _createWoMenuItem.setVisible(!asset.isRemoved() && session.hasCreateAndEditWoPermission());
        // The attach item needs a device camera as well as the attach rights.
        _attachPictureMenuItem.setVisible(AttachPictureUiHelper.hasCamera(this) && canAttachPictures(session, asset));
        _setTagMenuItem.setVisible(canEditAssetTag(session, asset));
        // Removing a tag is offered only when the asset already has a barcode.
        _removeTagMenuItem.setVisible(canEditAssetTag(session, asset) && !StringTools.isEmpty(asset.getBarcode()));
        _lockMenuItem.setVisible(canLockAsset(session, asset));
        _unlockMenuItem.setVisible(canUnlockAsset(session, asset));
        // Exactly one of the two status items can show at a time, chosen by the asset's current
        // offline flag, and only if the asset is editable.
        _onlineMenuItem.setVisible(asset.isOffline() && canEditAsset(session, asset));
        _offlineMenuItem.setVisible(!asset.isOffline() && canEditAsset(session, asset));
        _manageAssetMenuItem.setVisible(canEditAsset(session, asset) || session.canEditEquipments());
        _createWarrantyMenuItem.setVisible(canEditWarranties(session, asset));
    }

    @Override
    public boolean onCreateActionModeMenu(MenuBuilder menu) {
        // Action mode items for the attachment grid. Their handlers call back into the activity,
        // which reads the adapter's current selection.
        _shareMenuItem = menu.add(R.string.share, R.drawable.ic_menu_share, true, new ActivityAction<AssetDetailsWithChartsActivity>() {
            @Override
            public void onAction(AssetDetailsWithChartsActivity activity) {
                activity.onShareSelectedAttachments();
            }
        });
        _deleteMenuItem = menu.add(R.string.delete, R.drawable.svg_ic_action_delete, true, new ActivityAction<AssetDetailsWithChartsActivity>() {
            @Override
            public void onAction(AssetDetailsWithChartsActivity activity) {
                activity.onDeleteSelectedAttachments();
            }
        });
        return true;
    }

    @Override
    public void onPrepareActionModeMenu() {
        final Session session = getMibetroContext().getSession();
        final AssetDetails asset = getDataHolder().getDetailsDataHolder().getAsset();

        _shareMenuItem.setVisible(_attachmentsAdapter.getSelectedCount() == 1);
        // This second call sets the final visibility: sharing requires exactly one selected
        // attachment and secure document download turned off.
        _shareMenuItem.setVisible(!getMibetroContext().getSession().isDocSecureDownloadEnabled() && _attachmentsAdapter.getSelectedCount() == 1);
        // Deleting depends on the asset's edit rights, not on how many attachments are selected.
        _deleteMenuItem.setVisible(canEditAsset(session, asset));
    }

    @Override
    public LS getActionModeTitle() {
        // The title shows the live selection count, for example 2 selected.
        return LS.fromResId(R.string.selected, String.valueOf(_attachmentsAdapter.getSelectedCount()));
    }

    @Override
    public void onCancelActionMode() {
        // Leaving action mode clears the selection so the grid shows no checked items.
        _attachmentsAdapter.clearSelection();
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        // OK results go to the tag handler, which handles its scan result; the null check covers
        // results that arrive before the first fill.
        if (_scanTagHandler != null) {
            _scanTagHandler.handleOnOkResult(this, requestCode, data);
        }
    }

    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, Intent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        // Every activity result is passed to the picture helper, which handles its own camera and
        // picker results.
        _attachPictureUiHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public AttachPictureUiHelper getAttachPictureUiHelper() {
        return _attachPictureUiHelper;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // The data source is always built with the historical flag set to true, whatever the
        // intent holds.
        return new DataSource(intent, true);
    }

    /**
     * The screen only displays data: there is nothing to copy back from the views, nothing to
     * save, and no save item in the menu.
     */
    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // Do nothing
    }

    @Override
    public void save(UIDataHolder data) {
        // Do nothing
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;
    }

    /**
     * A parcelable confirmation action, so it can travel inside the dialog. The reader constructor
     * must read the id, actor type and documents in the same order writeToParcel writes them.
     */
    public static class DeleteAttachmentsAction extends SimpleActivityAction<AssetDetailsWithChartsActivity> {

        private final int _serverId;
        private final ActorType _actorType;
        private final List<Document> _documents;

        public DeleteAttachmentsAction(int serverId, ActorType actorType, List<Document> documents) {
            _serverId = serverId;
            _actorType = actorType;
            _documents = documents;
        }

        public DeleteAttachmentsAction(ParcelReader reader) {
            super(reader);
            _serverId = reader.readInt();
            _actorType = reader.readSerializable();
            _documents = reader.readTypedList();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_serverId);
            writer.writeSerializable(_actorType);
            writer.writeTypedList(_documents);
        }

        @Override
        public void onAction(final AssetDetailsWithChartsActivity activity) {
            // Sends one delete message per document, one after another, telling the picture helper
            // about each one. If a message throws, the loop stops and later documents are not
            // sent, while earlier ones are already deleted on the server. On success the UI leaves
            // action mode and removes the documents from the grid.
            final MibetroAsyncTask<AssetDetailsWithChartsActivity, List<Document>> task = new MibetroAsyncTask<AssetDetailsWithChartsActivity, List<Document>>(AsyncTaskKind.SAVE) {
                @Override
                public List<Document> makeBackgroundJob() throws Exception {
                    for (Document doc : _documents) {
                        LegacyDeleteAttachmentMessage message = new LegacyDeleteAttachmentMessage(_serverId, _actorType, doc.getServerId());
                        getContext().getMessageManager().sendMessageOnline(message);
                        activity._attachPictureUiHelper.onDeleteAttachment(getContext(), _serverId, message);
                    }
                    return _documents;
                }

                @Override
                public void handleResult(List<Document> result, AssetDetailsWithChartsActivity context) {
                    context.onCancelActionMode();
                    context.onRemoveAttachmentsFromList(result);
                    context.updateActionModeState(false);
                }
            };
            activity.executeTask(task);
        }
    }

    /**
     * Combines the three loaded parts: asset details, attributes and attachments. The parcel
     * constructor must read them in the order writeToParcel writes them.
     */
    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {

        private AssetDetailsDataHolder _detailsDataHolder;
        private BaseAssetAttributesActivity.DataHolder _attributesDataHolder;
        private SimpleOnlineListDataHolder<Document> _attachmentsDataHolder;

        public DataHolder() {
        }

        /**
         * Copies only the base state. loadDataImpl fills the three parts after createDataHolder
         * returns.
         */
        public DataHolder(DataHolder other) {
            super(other);
        }

        private DataHolder(ParcelReader reader) {
            super(reader);
            _detailsDataHolder = reader.readMibetroParcelable();
            _attributesDataHolder = reader.readMibetroParcelable();
            _attachmentsDataHolder = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_detailsDataHolder);
            writer.writeMibetroParcelable(_attributesDataHolder);
            writer.writeMibetroParcelable(_attachmentsDataHolder);
        }

        public BaseAssetAttributesActivity.DataHolder getAttributesDataHolder() {
            return _attributesDataHolder;
        }

        public void setAttributesDataHolder(BaseAssetAttributesActivity.DataHolder attributesDataHolder) {
            _attributesDataHolder = attributesDataHolder;
        }

        public AssetDetailsDataHolder getDetailsDataHolder() {
            return _detailsDataHolder;
        }

        public void setDetailsDataHolder(AssetDetailsDataHolder detailsDataHolder) {
            _detailsDataHolder = detailsDataHolder;
        }

        public SimpleOnlineListDataHolder<Document> getAttachmentsDataHolder() {
            return _attachmentsDataHolder;
        }

        public void setAttachmentsDataHolder(SimpleOnlineListDataHolder<Document> attachmentsDataHolder) {
            _attachmentsDataHolder = attachmentsDataHolder;
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            return new UIDataHolder();
        }
    }

    /**
     * Holds only whether the empty-value attribute list is expanded. It is parcelled so the choice
     * survives recreation.
     */
    public static class UIDataHolder extends BaseDataHolder {

        private boolean _showAllAttributes;

        public UIDataHolder() {
        }

        private UIDataHolder(ParcelReader reader) {
            super(reader);
            _showAllAttributes = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeBool(_showAllAttributes);
        }

        public boolean isShowAllAttributes() {
            return _showAllAttributes;
        }

        public void setShowAllAttributes(boolean showAllAttributes) {
            _showAllAttributes = showAllAttributes;
        }
    }

    /**
     * Loads the screen's data from three child sources. ReLoadAfterRestore is passed to the base
     * class, which sets how its loaded state is handled after a restore.
     */
    public static class DataSource extends AbstractDataSource<DataHolder> {

        private final StorageId _woId;
        private int _assetId;

        private final AssetDetailsDataSource _detailsDataSource;
        private final DocumentsListActivity.DataSource _attachmentsDataSource;
        private BaseAssetAttributesActivity.DataSource _attributesDataSource;

        /**
         * Reads the optional work order id and the asset id, which is 0 if the extra is missing.
         * The details and attachments sources are built here; the attributes source needs the
         * loaded asset and is created in loadDataImpl.
         */
        public DataSource(Intent intent, boolean historicalView) {
            super(PersistIsLoadedState.ReLoadAfterRestore);
            _woId = IntentHelper.getNullableWoId(intent);
            _assetId = intent.getIntExtra(INTENT_ASSET_ID, 0);
            _detailsDataSource = new AssetDetailsDataSource(_assetId);
            _attachmentsDataSource = new DocumentsListActivity.DataSource(_assetId, ActorType.ASSET, historicalView);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them. The attributes source is
         * null if the state was saved before the first load.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
            _woId = reader.readSerializable();
            _assetId = reader.readInt();
            _detailsDataSource = reader.readMibetroParcelable();
            _attributesDataSource = reader.readMibetroParcelable();
            _attachmentsDataSource = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_woId);
            writer.writeInt(_assetId);
            writer.writeMibetroParcelable(_detailsDataSource);
            writer.writeMibetroParcelable(_attributesDataSource);
            writer.writeMibetroParcelable(_attachmentsDataSource);
        }
        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        public StorageId getWoId() {
            return _woId;
        }

        /**
         * The order matters. Details load first because the attributes source is built from the
         * loaded asset. The visit is then recorded, and the attributes and attachments load
         * afterwards. Each load creates a new attributes source with the current asset, then
         * combines the three child holders into a new DataHolder.
         */
        @Override
        public DataHolder loadDataImpl(final DataHolder dataHolder, final boolean fromPullToRefresh, DataSourceLoadingContext loadingContext) throws Exception {
            // DataSource is not injected, so it gets the history use case through a Hilt entry
            // point from the application context.
            final DataSourceEntryPoint useCaseEntryPoint = EntryPoints.get(
                    loadingContext.getAndroidContext().getApplicationContext(),
                    DataSourceEntryPoint.class
            );
            loadingContext.loadDataSource(_detailsDataSource, fromPullToRefresh);
            final AssetDetails asset = _detailsDataSource.getDataHolder().getAsset();
            // Runs blocking on the loading thread and records the asset as visited, with its
            // string value and id.
            useCaseEntryPoint.provideHistoryItemVisitedUseCase()
                    .invokeBlocking(
                            new Asset(asset.getStringValue(), _assetId)
                    );

            _attributesDataSource = new BaseAssetAttributesActivity.DataSource(new AssetInfo(asset), _woId);
            loadingContext.loadDataSource(_attributesDataSource, fromPullToRefresh);

            loadingContext.loadDataSource(_attachmentsDataSource, fromPullToRefresh);

            final DataHolder result = createDataHolder(dataHolder);
            result.setDetailsDataHolder(_detailsDataSource.getDataHolder());
            result.setAttributesDataHolder(_attributesDataSource.getDataHolder());
            // The raw cast assumes the documents source's holder is a SimpleOnlineListDataHolder
            // of Document.
            result.setAttachmentsDataHolder((SimpleOnlineListDataHolder) _attachmentsDataSource.getDataHolder());
            return result;
        }

        @EntryPoint
        @InstallIn(SingletonComponent.class)
        public interface DataSourceEntryPoint {
            HistoryItemVisitedUseCase provideHistoryItemVisitedUseCase();
        }
    }

    /**
     * Sets the spacing around attachment grid cells. It is a non-static inner class, so each
     * instance holds a reference to the activity.
     */
    public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

        private final int _padding;
        private final int _columnsCount;

        public PaddingItemDecoration(int padding, int columnsCount) {
            _padding = padding;
            _columnsCount = columnsCount;
        }


        @Override
        public void getItemOffsets(
                @NonNull final Rect outRect,
                @NonNull final View view,
                @NonNull final RecyclerView parent,
                @NonNull final RecyclerView.State state
        ) {
            // Counts the items in the last row. For example, 7 items in 3 columns gives 7 % 3 = 1,
            // and 6 items gives a remainder of 0, so the full 3 columns are used.
            final int lastRowItemsCount = parent.getAdapter().getItemCount() % _columnsCount > 0 ? parent.getAdapter().getItemCount() % _columnsCount : _columnsCount;
            // Items in the last row get no bottom spacing; all other rows get a double padding below.
            final boolean lastRow = parent.getAdapter().getItemCount() - parent.getChildLayoutPosition(view) <= lastRowItemsCount;
            // Each side gets half the padding, so two neighbouring cells end up one full padding
            // apart. Rows are separated by bottom offsets only.
            outRect.left = _padding;
            outRect.top = 0;
            outRect.right = _padding;
            outRect.bottom = lastRow ? 0 : _padding * 2;
        }
    }

    /**
     * Base for the dialog and menu actions. It stores a snapshot of the asset, writes it to the
     * parcel so the action survives recreation, and passes it to onActionImpl. Each subclass
     * provides a ParcelReader constructor that calls this one.
     */
    public abstract static class BaseActionWithAssetDetails extends SimpleActivityAction<MibetroUiContext> {
        private final AssetDetails _asset;

        public BaseActionWithAssetDetails(AssetDetails asset) {
            _asset = asset;
        }

        public BaseActionWithAssetDetails(ParcelReader reader) {
            super(reader);
            _asset = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_asset);
        }

        @Override
        public void onAction(MibetroUiContext context) {
            onActionImpl(context, _asset);
        }

        public abstract void onActionImpl(MibetroUiContext context, AssetDetails asset);
    }

    public static class OnShowAddressAction extends BaseActionWithAssetDetails {

        public OnShowAddressAction(AssetDetails asset) {
            super(asset);
        }

        private OnShowAddressAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, AssetDetails asset) {
            // Opens a map for the asset's full address text.
            StartExternalActivityHelper.showAddressOnMap(context, asset.getAddress().getFull());
        }
    }

    public static class OnShowCoordsAction extends BaseActionWithAssetDetails {

        public OnShowCoordsAction(AssetDetails asset) {
            super(asset);
        }

        private OnShowCoordsAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, final AssetDetails asset) {
            // Opens a map at the asset's latitude and longitude, labelled with the asset's name.
            StartExternalActivityHelper.showCoordinatesOnMap(context, asset.getDisplayableName(), asset.getAddress().getLat(), asset.getAddress().getLng());
        }
    }

    public static class OnViewSystemAction extends BaseActionWithAssetDetails {

        public OnViewSystemAction(AssetDetails asset) {
            super(asset);
        }

        private OnViewSystemAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, final AssetDetails asset) {
            // Opens the system details screen for the asset's current system.
            AssetSystemDetailsActivity.show(context, asset);
        }
    }

    public static class OnEditAddressAction extends BaseActionWithAssetDetails {
        public OnEditAddressAction(AssetDetails asset) {
            super(asset);
        }

        private OnEditAddressAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, AssetDetails asset) {
            // Opens the address editor for this asset.
            EditAssetAddressActivity.show(context, asset);
        }
    }

    public static class OnEditSystemAction extends BaseActionWithAssetDetails {
        public OnEditSystemAction(AssetDetails asset) {
            super(asset);
        }

        private OnEditSystemAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, AssetDetails asset) {
            // Opens the list of systems for choosing the asset's system.
            AssetSystemsListActivity.show(context, asset);
        }
    }

    /**
     * Starts creating a work order from the asset. It reports that a clock-in check is required;
     * ClockInCheckAction then calls onActionImpl.
     */
    public static class CreateWoFromAssetAction extends ClockInCheckAction<AssetDetailsWithChartsActivity> {
        public CreateWoFromAssetAction() {
        }

        private CreateWoFromAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(AssetDetailsWithChartsActivity activity) {
            final AssetDetails asset = activity.getDataHolder().getDetailsDataHolder().getAsset();
            // Builds the work order context from the asset and its community id.
            new CreateWoFromAssetHelper(new AssetInfo(asset), asset.getCommunityId()).onCreateWo(activity);
        }

        @Override
        public boolean isClockInCheckRequired() {
            return true;
        }
    }

    /**
     * A parcelable wrapper that lets a confirmation dialog start tag scanning with the tag handler
     * it was given.
     */
    public static class ScanBarcodeAction extends SimpleActivityAction<MibetroUiContext> {

        private final TagAssetHandler _scanTagHandler;

        public ScanBarcodeAction(TagAssetHandler scanTagHandler) {
            _scanTagHandler = scanTagHandler;
        }

        public ScanBarcodeAction(ParcelReader reader) {
            super(reader);
            _scanTagHandler = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_scanTagHandler);
        }

        @Override
        public void onAction(MibetroUiContext context) {
            _scanTagHandler.scanBarCode(context);
        }
    }

    /**
     * Moves the asset under a new parent.
     */
    public static class OnMoveAssetAction extends BaseActionWithAssetDetails {

        public OnMoveAssetAction(AssetDetails asset) {
            super(asset);
        }

        private OnMoveAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(final MibetroUiContext context, final AssetDetails asset) {
            // On servers that support restrictions, the server first checks the move. Success
            // continues to parent selection. A restricted-child error is shown as a warning and
            // ends the action. Any other error goes to the default handling. Older servers skip
            // the check.
            if (ServerVersionHelper.isRestrictedAssetSupported(context.getMibetroContext().getSession().getServerVersion())) {
                context.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                    @Override
                    public void makeBackgroundJobImpl() throws Exception {
                        final CheckAssetActionMessage message = CheckAssetActionMessage.checkMoveAction(asset.getServerId());
                        getContext().getMessageManager().sendMessageOnline(message);
                    }

                    @Override
                    public void handleResult(final MibetroUiContext context) {
                        doMoveAction(context, asset);
                    }

                    @Override
                    public void handleException(Exception e, MibetroUiContext context) {
                        if (e instanceof ServerFailureException) {
                            final ServerFailureException serverFailureException = (ServerFailureException) e;
                            if (serverFailureException.hasRestrictedChildMoveError()) {
                                context.warning(LS.fromString(serverFailureException.getRestrictedChildMoveErrorMessage()));
                                return;
                            }
                        }

                        super.handleException(e, context);
                    }
                });
            } else {
                doMoveAction(context, asset);
            }

        }

        /**
         * Builds the parent selection wizard in the background; the task then runs the UI action
         * that the wizard returns.
         */
        private void doMoveAction(MibetroUiContext context, final AssetDetails asset) {
            context.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                    return SelectParentAssetWizard.startWizard(context, asset);
                }
            });
        }
    }

    /**
     * Runs after the user confirms removal. On servers that support restrictions, the server first
     * checks the removal, and a restricted-child error is shown as a warning instead of deleting.
     */
    public static class OnConfirmRemoveAssetAction extends BaseActionWithAssetDetails {

        public OnConfirmRemoveAssetAction(AssetDetails asset) {
            super(asset);
        }

        private OnConfirmRemoveAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(final MibetroUiContext context, final AssetDetails asset) {
            if (ServerVersionHelper.isRestrictedAssetSupported(context.getMibetroContext().getSession().getServerVersion())) {
                context.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                    @Override
                    public void makeBackgroundJobImpl() throws Exception {
                        final CheckAssetActionMessage message = CheckAssetActionMessage.checkRemoveAction(asset.getServerId());
                        getContext().getMessageManager().sendMessageOnline(message);
                    }

                    @Override
                    public void handleResult(final MibetroUiContext context) {
                        doRemoveAction(context, asset);
                    }

                    @Override
                    public void handleException(Exception e, MibetroUiContext context) {
                        if (e instanceof ServerFailureException) {
                            final ServerFailureException serverFailureException = (ServerFailureException) e;
                            if (serverFailureException.hasRestrictedChildRemoveError()) {
                                context.warning(LS.fromString(serverFailureException.getRestrictedChildRemoveErrorMessage()));
                                return;
                            }
                        }

                        super.handleException(e, context);
                    }
                });
            } else {
                doRemoveAction(context, asset);
            }
        }

        /**
         * Sends the delete message online and, on success, closes this screen with an OK result,
         * because the asset no longer exists.
         */
        private void doRemoveAction(MibetroUiContext context, final AssetDetails asset) {
            context.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    getContext().getMessageManager().sendMessageOnline(new DeleteAssetMessage(asset.getServerId()));
                }

                @Override
                public void handleResult(MibetroUiContext context) {
                    context.finishWithOk();
                }
            });
        }
    }

    public static class OnRemoveAssetAction extends BaseActionWithAssetDetails {

        public OnRemoveAssetAction(AssetDetails asset) {
            super(asset);
        }

        private OnRemoveAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, final AssetDetails asset) {
            // The confirmation text includes the asset's name, and OK hands the same asset
            // snapshot to OnConfirmRemoveAssetAction.
            final OkDialog dialog = new OkCancelDialog<>(R.string.asset_details_delete_attachments_confirm_title, LS.fromResId(R.string.asset_details_delete_asset_confirm_message, asset.getDisplayableName()), new OnConfirmRemoveAssetAction(asset));
            dialog.setOkName(R.string.asset_actions_remove_asset);
            context.showDialog(dialog);
        }
    }

    public static class OnRenameAssetAction extends BaseActionWithAssetDetails {
        public OnRenameAssetAction(AssetDetails asset) {
            super(asset);
        }

        private OnRenameAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, final AssetDetails asset) {
            // A locked asset cannot be renamed, so a validation error is shown instead of the
            // rename screen.
            if (asset.isLocked()) {
                context.showValidationError(LS.fromResId(R.string.asset_rename_validation_error_locked));
            } else {
                RenameAssetActivity.show(context, new AssetInfo(asset));
            }
        }
    }

    public static class OnDuplicateAssetAction extends BaseActionWithAssetDetails {
        public OnDuplicateAssetAction(AssetDetails asset) {
            super(asset);
        }

        private OnDuplicateAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, final AssetDetails asset) {
            // Opens the duplicate screen with this asset as the source.
            DuplicateAssetActivity.show(context, new AssetInfo(asset));
        }
    }

    public static class OnAddChildAssetAction extends BaseActionWithAssetDetails {
        public OnAddChildAssetAction(AssetDetails asset) {
            super(asset);
        }

        private OnAddChildAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, AssetDetails asset) {
            // Adding a child starts from the model list, with this asset as the parent.
            AssetModelListActivity.show(context, asset);
        }
    }

    public static class OnLockAssetAction extends BaseActionWithAssetDetails {

        public OnLockAssetAction(AssetDetails asset) {
            super(asset);
        }

        private OnLockAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, final AssetDetails asset) {
            // Sends the lock message with true in the background, then reloads the data so the
            // icons and menu update.
            context.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    final UpdateAssetLockMessage message = new UpdateAssetLockMessage(asset.getServerId(), true);
                    getContext().getMessageManager().sendMessageOnline(message);
                }

                @Override
                public void handleResult(MibetroUiContext result) {
                    result.loadDataAndUpdateUI();
                }
            }
            );
        }
    }

    public static class MarkAsRestrictedAssetAction extends BaseActionWithAssetDetails {

        public MarkAsRestrictedAssetAction(AssetDetails asset) {
            super(asset);
        }

        private MarkAsRestrictedAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(MibetroUiContext context, final AssetDetails asset) {
            // Marks the asset as restricted on the server, then reloads so the restricted row,
            // menus and edit gates reflect the change.
            context.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    final ChangeAssetRestrictionStatusMessage message = ChangeAssetRestrictionStatusMessage.markAsRestricted(asset.getServerId());
                    getContext().getMessageManager().sendMessageOnline(message);
                }

                @Override
                public void handleResult(MibetroUiContext context) {
                    context.loadDataAndUpdateUI();
                }
            });
        }
    }

    public static class ClearRestrictionsAssetAction extends BaseActionWithAssetDetails {

        public ClearRestrictionsAssetAction(AssetDetails asset) {
            super(asset);
        }

        private ClearRestrictionsAssetAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onActionImpl(final MibetroUiContext context, final AssetDetails asset) {
            // Clears the asset's restriction on the server, then reloads so the address, move and
            // remove options become available again.
            context.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    final ChangeAssetRestrictionStatusMessage message = ChangeAssetRestrictionStatusMessage.clearRestrictions(asset.getServerId());
                    getContext().getMessageManager().sendMessageOnline(message);
                }

                @Override
                public void handleResult(MibetroUiContext context) {
                    context.loadDataAndUpdateUI();
                }
            });
        }
    }
}

/*
 * Lets the user edit one asset's postal address and coordinates, then sends the change to the
 * server. The asset comes in the launching intent: DataHolder.createDataHolder wraps its
 * AddressWrapper in a UIDataHolder, createUI builds the field views once, and onFillUI reorders
 * and fills them from the current holder. Typed text is copied back through fillDataHolderImpl
 * before any action that swaps in a new holder, so it survives country selection, reverse
 * geocoding and coordinate reset. The delete flow is a chain of parcelable actions and a dialog:
 * confirm, then, for a protected address, ask whether to keep coordinates, then send an update
 * with an empty or coordinates-only address.
 */
package com.mibetro.corrigonet.ui.address;

import android.content.Intent;
import android.location.Location;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.address.ReverseGeocodeMessage;
import com.mibetro.corrigonet.asset.AddressWrapper;
import com.mibetro.corrigonet.asset.UpdateAssetAddressMessage;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.Country;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.corrigonet.ui.wo.AssetDetails;

import java.util.List;

/**
 * The generic arguments bind together the editable holder (UIDataHolder), the source-side holder
 * (DataHolder) and the source (DataSource) that the base activity works with.
 */
public class EditAssetAddressActivity extends
        ActivityWithDataHolder<EditAssetAddressActivity.UIDataHolder,
                EditAssetAddressActivity.DataHolder, EditAssetAddressActivity.DataSource> {

    /**
     * Loads nothing; its only job here is to create the empty DataHolder, because the address
     * itself is read from the intent in DataHolder.createDataHolder.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        /**
         * Restores base state only; DataSource adds no fields of its own to the parcel.
         */
        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder another) {
            super(another);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent activityArguments) {
            // Reads the same extra that show() wrote under INTENT_ASSET_DETAILS.
            final AssetDetails assetDetails = IntentHelper.getParcelableExtra(activityArguments, INTENT_ASSET_DETAILS);
            final AddressWrapper addressWrapper = assetDetails.getAddress();
            // A country is filled in before the UI sees the address, so onFillUI has a country
            // code to look up a label group with.
            addressWrapper.ensureCountryNotEmpty(context);

            return new UIDataHolder(addressWrapper);
        }
    }

    /**
     * Every address getter and setter delegates to the single AddressWrapper, so the holder keeps
     * no separate copy of the fields and anything sharing that wrapper sees the same changes.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private AddressWrapper _addressWrapper;

        public UIDataHolder(AddressWrapper addressWrapper) {
            _addressWrapper = addressWrapper;
        }

        /**
         * Read order must mirror writeToParcel: base state first, then the wrapper as a
         * Serializable.
         */
        private UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _addressWrapper = (AddressWrapper) parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeSerializable(_addressWrapper);
        }

        public String getCity() {
            return _addressWrapper.getCity();
        }

        public void setCity(String city) {
            _addressWrapper.setCity(city);
        }

        public String getStreet() {
            return _addressWrapper.getStreet();
        }

        public void setStreet(String street) {
            _addressWrapper.setStreet(street);
        }

        public String getStreet2() {
            return _addressWrapper.getStreet2();
        }

        public void setStreet2(String street2) {
            _addressWrapper.setStreet2(street2);
        }

        public String getCountryCode() {
            return _addressWrapper.getCountryCode();
        }

        public void setCountryCode(String countryCode) {
            _addressWrapper.setCountryCode(countryCode);
        }

        public String getState() {
            return _addressWrapper.getState();
        }

        public void setState(String state) {
            _addressWrapper.setState(state);
        }

        public String getZip() {
            return _addressWrapper.getZip();
        }

        public void setZip(String zip) {
            _addressWrapper.setZip(zip);
        }

        /**
         * A value of 0 is what getCoordValue shows as no coordinate, and the reset menu action
         * writes 0 to clear it.
         */
        public double getLat() {
            return _addressWrapper.getLat();
        }

        public void setLat(double lat) {
            _addressWrapper.setLat(lat);
        }

        public double getLng() {
            return _addressWrapper.getLng();
        }

        public void setLng(double lng) {
            _addressWrapper.setLng(lng);
        }

        public AddressWrapper getAddressWrapper() {
            return _addressWrapper;
        }

        public void setAddressWrapper(AddressWrapper addressWrapper) {
            _addressWrapper = addressWrapper;
        }

        /**
         * Set true after a reverse-geocode attempt and false after a coordinate reset; onFillUI
         * shows the info row when it is true, and CheckDeleteAddressCoordsAction uses it to decide
         * whether to ask about keeping coordinates.
         */
        public boolean isProtected() {
            return _addressWrapper.isProtected();
        }

        public void setProtected(boolean isProtected) {
            _addressWrapper.setProtected(isProtected);
        }
    }

    /**
     * Created once in createUI and re-added in the display order on every onFillUI.
     */
    private DefaultEditFieldLayout _street;
    private DefaultEditFieldLayout _street2;
    private DefaultEditFieldLayout _city;
    private DefaultEditFieldLayout _state;
    private DefaultEditFieldLayout _zip;

    /**
     * Label/value rows with an arrow; only _country gets a click handler, set in onFillUI.
     */
    private HorizontalLabelValueIconLayout _lat;
    private HorizontalLabelValueIconLayout _lng;
    private HorizontalLabelValueIconLayout _country;

    private MenuItem _reverseGeocodeMenuItem;
    private MenuItem _resetCoordsMenuItem;

    private TextView _hint;

    /**
     * Asset from the intent; supplies the server id for save and delete, and
     * updateAddressAndRebuildUI replaces its address.
     */
    private AssetDetails _asset;
    private LinearListView _container;

    /**
     * The same key is used for writing in show() and for reading in init() and createDataHolder.
     */
    private static final String INTENT_ASSET_DETAILS = "address";

    /**
     * Indexed by Country.getGroupId(), so group ids must stay within 0..2; for example group id 2
     * selects Group2LabelsProvider.
     */
    private static final AddressLabelsProvider[] _labelsProviders = new AddressLabelsProvider[]{
            new Group0LabelsProvider(), new Group1LabelsProvider(), new Group2LabelsProvider()};

    @Override
    public void init(Intent activityArguments) {
        super.init(activityArguments);
        _asset = IntentHelper.getParcelableExtra(activityArguments, INTENT_ASSET_DETAILS);
    }

    /**
     * Static entry point: builds the intent for this activity, puts the asset under
     * INTENT_ASSET_DETAILS and starts it from the caller's context.
     */
    public static void show(MibetroUiContext context, AssetDetails assetDetails) {
        final Intent intent = context.createIntent(EditAssetAddressActivity.class);
        IntentHelper.putExtra(intent, INTENT_ASSET_DETAILS, assetDetails);
        context.startActivity(intent);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820582);
    }

    /**
     * Whatever order these calls leave in _container is replaced later, because onFillUI clears
     * the container and re-adds the views.
     */
    @Override
    public void createUI() {
        final ScrollView scrollView = new ScrollView(this);

        _container = FieldFactory.getLinearListView(scrollView);

        _hint = FieldFactory.getInfoTextView(_container);

        _street = FieldFactory.getDefaultEditField(_container);
        _street.setLabelAndBigValueWeights();
        _street2 = FieldFactory.getDefaultEditField(_container);
        _street2.setLabelAndBigValueWeights();
        _city = FieldFactory.getDefaultEditField(_container);
        _city.setLabelAndBigValueWeights();
        _zip = FieldFactory.getDefaultEditField(_container);
        _zip.setLabelAndBigValueWeights();
        _state = FieldFactory.getDefaultEditField(_container);
        _state.setLabelAndBigValueWeights();

        _country = FieldFactory.getHorizontalLabelValueArrowLayout(_container);
        _country.setLabelAndBigValueWeights();

        _lat = FieldFactory.getHorizontalLabelValueArrowLayout(_container);
        _lat.setLabelAndBigValueWeights();
        _lng = FieldFactory.getHorizontalLabelValueArrowLayout(_container);
        _lng.setLabelAndBigValueWeights();

        scrollView.addView(_container);
        setContentView(scrollView);
    }

    /**
     * Rebuilds the layout from the holder each time: clears _container, re-adds the rows in the
     * chosen order, then sets labels and values.
     */
    @Override
    public void onFillUI(DataHolder uiDataHolder, UIDataHolder dataHolder) {
        super.onFillUI(uiDataHolder, dataHolder);

        // The country's group id picks the label set; for example a country in group 1 gets
        // Group1LabelsProvider's street, city, state and zip labels.
        final Country country = getMibetroContext().getStaticData().getCountryOrUnknown(dataHolder.getCountryCode());
        final AddressLabelsProvider labelsProvider = _labelsProviders[country.getGroupId()];

        // When this workflow setting is on, the country row goes to the top, just under the
        // optional info row; otherwise it comes after zip.
        final boolean correctedBySubscriberOnly = ((getMibetroContext().getWorkflowSettings().isInternationalAddresses()));

        _container.removeAllViews();
        // The info row is shown only for protected addresses.
        if (dataHolder.isProtected()) {
            _container.addView(_hint);
        }
        if (correctedBySubscriberOnly) {
            _container.addView(_country);
        }
        _container.addView(_street);
        _container.addView(_street2);
        _container.addView(_city);
        _container.addView(_state);
        _container.addView(_zip);

        if (!correctedBySubscriberOnly) {
            _container.addView(_country);
        }

        _container.addView(_lat);
        _container.addView(_lng);

        _hint.setText(getStringFromResId(2131820581));

        _street.setLabel(labelsProvider.getStrLabel());
        _street.setValue(dataHolder.getStreet());

        _street2.setLabel(labelsProvider.getStr2Label());
        _street2.setValue(dataHolder.getStreet2());

        _city.setLabel(labelsProvider.getCityLabel());
        _city.setValue(dataHolder.getCity());

        _zip.setLabel(labelsProvider.getZipLabel());
        _zip.setValue(dataHolder.getZip());

        _state.setLabel(labelsProvider.getStateLabel());
        _state.setValue(dataHolder.getState());

        _country.setLabel(2131820560);
        _country.setValue(country.getDisplayableName());
        _country.setValueGravity(Gravity.END);
        // fillDataHolder copies the typed text into the holder first, so the clone made in
        // onOkResult still has it after the country changes.
        _country.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                fillDataHolder();
                SelectCountryListActivity.show(EditAssetAddressActivity.this, RequestCodes.SELECT_COUNTRY_REQUEST_CODE);
            }
        });

        _lat.setLabel(2131820576);
        _lat.setValue(getCoordValue(dataHolder.getLat()));
        _lat.setValueGravity(Gravity.END);
        _lng.setLabel(2131820577);
        _lng.setValue(getCoordValue(dataHolder.getLng()));
        _lng.setValueGravity(Gravity.END);
    }

    /**
     * Zero means no coordinate: 59.33 is shown as "59.33", while 0.0 is shown as a resource string
     * instead.
     */
    private final String getCoordValue(double coord) {
        return coord != 0 ? String.valueOf(coord) : getStringFromResId(2131820578);
    }

    /**
     * Copies only the five text fields; country, coordinates and the protected flag change through
     * their own actions and are left as they are.
     */
    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        uiDataHolder.setStreet(_street.getValue());
        uiDataHolder.setStreet2(_street2.getValue());
        uiDataHolder.setCity(_city.getValue());
        uiDataHolder.setZip(_zip.getValue());
        uiDataHolder.setState(_state.getValue());
    }

    /**
     * Runs as a SAVE task: the background job sends the whole wrapper online and then lets the
     * work order manager handle the asset id; handleResult finishes the activity with OK once the
     * job returns.
     */
    @Override
    public void save(final UIDataHolder dataHolder) {
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                UpdateAssetAddressMessage msg = new UpdateAssetAddressMessage(
                        _asset.getServerId(),
                        dataHolder.getAddressWrapper()
                );
                getContext().getMessageManager().sendMessageOnline(msg);
                getContext().getWorkOrderManager().handleAssetAddressUpdate(_asset.getServerId());
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.finishWithOk();
            }
        });
    }

    /**
     * Changes only the country code, on a clone of the current holder, and installs that clone
     * with setDataHolder; the other fields keep what fillDataHolder copied before the country list
     * opened.
     */
    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        if (RequestCodes.SELECT_COUNTRY_REQUEST_CODE == requestCode) {
            final UIDataHolder clone = getUiDataHolderClone();
            clone.setCountryCode(SelectCountryListActivity.getResult(data));
            setDataHolder(clone);
        }
    }

    /**
     * Called after a delete that keeps coordinates: stores the returned address on _asset and
     * applies RefreshEditAddressNav, which opens this screen again through show() with the updated
     * asset.
     */
    private void updateAddressAndRebuildUI(AddressWrapper addressWrapper) {
        _asset.setAddress(addressWrapper);
        applyCompoundNavigation(new RefreshEditAddressNav(_asset));
    }

    /**
     * Parcelable navigation step that carries the asset; its forward step shows
     * EditAssetAddressActivity for that asset.
     */
    public static class RefreshEditAddressNav extends BaseGoOneBackNavigation {
        private final AssetDetails _asset;

        public RefreshEditAddressNav(AssetDetails asset) {
            _asset = asset;
        }

        /**
         * Must read in the same order writeToParcel writes: base state, then the asset.
         */
        private RefreshEditAddressNav(ParcelReader parcelReader) {
            super(parcelReader);
            _asset = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_asset);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            EditAssetAddressActivity.show(context, _asset);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    /**
     * Gets a device location and asks the server for the matching address.
     */
    public static class RequestReverseGeocode extends ActivityActionWithGpsLocation<EditAssetAddressActivity> {
        public RequestReverseGeocode() {
        }

        @Override
        public void onAction(EditAssetAddressActivity editAssetAddressActivity, final Location location) {
            // A null location means there is no fix; the user gets a warning and no request is
            // sent.
            if (location == null) {
                editAssetAddressActivity.warning(2131820807);
                return;
            }
            // LOAD task: the address is read from the same message after sendMessageOnline, so the
            // reply is expected on that message object.
            editAssetAddressActivity.executeTask(new MibetroAsyncTask<EditAssetAddressActivity, AddressWrapper>(AsyncTaskKind.LOAD) {
                @Override
                public AddressWrapper makeBackgroundJob() throws Exception {
                    final ReverseGeocodeMessage message = new ReverseGeocodeMessage(location);
                    getContext().getMessageManager().sendMessageOnline(message);
                    return message.getAddressWrapper();
                }

                @Override
                public void handleResult(AddressWrapper addressWrapper, EditAssetAddressActivity activity) {
                    // The returned wrapper replaces the whole address, including text typed
                    // earlier, and protected is set to true, which shows the info row and makes
                    // delete ask about coordinates.
                    addressWrapper.ensureCountryNotEmpty(activity.getMibetroContext());
                    final UIDataHolder dataHolder = activity.getUiDataHolderClone();
                    dataHolder.setAddressWrapper(addressWrapper);
                    dataHolder.setProtected(true);

                    activity.setDataHolder(dataHolder);
                    activity.rebuildUI();
                }

                @Override
                public void handleException(Exception exception, EditAssetAddressActivity activity) {
                    super.handleException(exception, activity);
                    // On RECORD_NOT_FOUND the address text stays as it was, but the device
                    // coordinates are stored and the holder is marked protected; other errors get
                    // only the base handling.
                    if (exception instanceof ServerFailureException && (((ServerFailureException) exception).getCode() == XsCode.RECORD_NOT_FOUND)) {
                        final UIDataHolder dataHolder = activity.getUiDataHolderClone();
                        dataHolder.setProtected(true);
                        dataHolder.setLat(location.getLatitude());
                        dataHolder.setLng(location.getLongitude());
                        activity.setDataHolder(dataHolder);
                        activity.rebuildUI();
                    }
                }
            });
        }
    }

    /**
     * Puts RequestReverseGeocode behind the location-permission step; the parcel constructor lets
     * it be restored like the other actions.
     */
    public static class DoRequestReverseGeocode extends ActionWithLocationPermission<EditAssetAddressActivity> {
        public DoRequestReverseGeocode() {
        }

        public DoRequestReverseGeocode(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public ActivityActionWithGpsLocation<EditAssetAddressActivity> getActionWithLocation(EditAssetAddressActivity activity) {
            return new RequestReverseGeocode();
        }
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);

        _reverseGeocodeMenuItem = menuBuilder.add(2131820559,
                new ActivityAction<EditAssetAddressActivity>() {
                    @Override
                    public void onAction(EditAssetAddressActivity activity) {
                        // Copies typed text into the holder before the geocode result or error
                        // handler takes a clone of it.
                        activity.fillDataHolder();
                        new DoRequestReverseGeocode().onAction(activity);
                    }
                }
        );

        _resetCoordsMenuItem = menuBuilder.add(2131820558,
                new ActivityAction<EditAssetAddressActivity>() {
                    @Override
                    public void onAction(EditAssetAddressActivity activity) {
                        // Clears coordinates to 0, which getCoordValue shows as missing, and
                        // clears protected so a later delete skips the keep-coordinates dialog.
                        activity.fillDataHolder();
                        final UIDataHolder dataHolder = activity.getUiDataHolderClone();
                        dataHolder.setLat(0.0);
                        dataHolder.setLng(0.0);
                        dataHolder.setProtected(false);
                        activity.setDataHolder(dataHolder);
                        activity.rebuildUI();
                    }
                });

        // Delete starts with a confirmation dialog; the asset id is bound now, and the address is
        // read only when the action runs.
        menuBuilder.add(2131820556, new ConfirmDeleteAddressAction(_asset.getServerId()));
    }

    /**
     * Sends an update that either empties the address or keeps only its coordinates, chosen by
     * _keepCoords; the two-argument constructor passes false.
     */
    public static class DeleteAddressAction extends SimpleActivityAction<EditAssetAddressActivity> {
        private final int _assetId;
        private final boolean _keepCoords;
        private final AddressWrapper _addressWrapper;

        public DeleteAddressAction(int assetId, AddressWrapper addressWrapper, boolean keepCoords) {
            _assetId = assetId;
            _addressWrapper = addressWrapper;
            _keepCoords = keepCoords;
        }

        public DeleteAddressAction(int assetId, AddressWrapper addressWrapper) {
            this(assetId, addressWrapper, false);
        }

        /**
         * Parcel order is id, wrapper, flag, and it must match writeToParcel.
         */
        public DeleteAddressAction(ParcelReader parcelReader) {
            super(parcelReader);
            _assetId = parcelReader.readInt();
            _addressWrapper = (AddressWrapper) parcelReader.readSerializable();
            _keepCoords = parcelReader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeInt(_assetId);
            parcelWriter.writeSerializable(_addressWrapper);
            parcelWriter.writeBool(_keepCoords);
        }

        @Override
        public void onAction(EditAssetAddressActivity activity) {
            activity.executeTask(new MibetroAsyncTask<EditAssetAddressActivity, AddressWrapper>(AsyncTaskKind.SAVE) {
                @Override
                public AddressWrapper makeBackgroundJob() throws Exception {
                    final AddressWrapper aw;
                    // With _keepCoords true, copyCoords builds the new wrapper from
                    // _addressWrapper; with false, an empty wrapper is sent. In both cases a
                    // country is filled in before sending.
                    if (_keepCoords) {
                        aw = AddressWrapper.copyCoords(_addressWrapper);
                    } else {
                        aw = AddressWrapper.createEmpty();
                    }
                    aw.ensureCountryNotEmpty(getContext());
                    UpdateAssetAddressMessage message = new UpdateAssetAddressMessage(_assetId, aw);
                    getContext().getMessageManager().sendMessageOnline(message);
                    getContext().getWorkOrderManager().handleAssetAddressUpdate(_assetId);
                    return aw;
                }

                @Override
                public void handleResult(AddressWrapper aw, EditAssetAddressActivity contextActivity) {
                    // With coordinates kept, the screen is reopened with the new address;
                    // otherwise the activity finishes with OK.
                    if (_keepCoords) {
                        contextActivity.updateAddressAndRebuildUI(aw);
                    } else {
                        contextActivity.finishWithOk();
                    }
                }
            });
        }
    }

    /**
     * Shows an OK/Cancel dialog whose OK runs CheckDeleteAddressCoordsAction for the same asset.
     */
    public static class ConfirmDeleteAddressAction extends SimpleActivityAction<EditAssetAddressActivity> {
        private final int _assetId;

        public ConfirmDeleteAddressAction(int assetId) {
            _assetId = assetId;
        }

        private ConfirmDeleteAddressAction(ParcelReader parcelReader) {
            super(parcelReader);
            _assetId = parcelReader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeInt(_assetId);
        }

        @Override
        public void onAction(EditAssetAddressActivity activity) {
            // The wrapper is captured here and carried, through parcels, into the later dialog and
            // delete steps.
            final AddressWrapper addressWrapper = activity.getUiDataHolder().getAddressWrapper();

            final OkDialog dialog = new OkCancelDialog<>
                    (2131820848, 2131820579, new CheckDeleteAddressCoordsAction(_assetId, addressWrapper));
            dialog.setOkName(2131820728);
            activity.showDialog(dialog);
        }
    }

    /**
     * A protected address gets a choice about keeping coordinates; any other address is deleted
     * outright with its coordinates dropped.
     */
    public static class CheckDeleteAddressCoordsAction extends SimpleActivityAction<EditAssetAddressActivity> {
        private final int _assetId;
        private final AddressWrapper _addressWrapper;

        public CheckDeleteAddressCoordsAction(int assetId, AddressWrapper addressWrapper) {
            _assetId = assetId;
            _addressWrapper = addressWrapper;
        }

        private CheckDeleteAddressCoordsAction(ParcelReader parcelReader) {
            super(parcelReader);
            _assetId = parcelReader.readInt();
            _addressWrapper = (AddressWrapper) parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeInt(_assetId);
            parcelWriter.writeSerializable(_addressWrapper);
        }

        @Override
        public void onAction(EditAssetAddressActivity activity) {
            if (_addressWrapper.isProtected()) {
                activity.showDialog(new DeleteAddressCoordsDialog(_assetId, _addressWrapper));
            } else {
                new DeleteAddressAction(_assetId, _addressWrapper).onAction(activity);
            }
        }
    }

    /**
     * Parcelable dialog holding the asset id and wrapper, so its buttons can still run the delete
     * after the dialog is restored.
     */
    public static class DeleteAddressCoordsDialog extends PersistentAlertDialog<EditAssetAddressActivity> {
        private final int _assetId;
        private final AddressWrapper _addressWrapper;

        public DeleteAddressCoordsDialog(int assetId, AddressWrapper addressWrapper) {
            super(2131820580);
            _assetId = assetId;
            _addressWrapper = addressWrapper;
        }

        private DeleteAddressCoordsDialog(ParcelReader parcelReader) {
            super(parcelReader);
            _assetId = parcelReader.readInt();
            _addressWrapper = (AddressWrapper) parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeInt(_assetId);
            parcelWriter.writeSerializable(_addressWrapper);
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super EditAssetAddressActivity>> buttonsBuilder) {
            // The first button passes keepCoords true, so after the update the screen reopens with
            // only the coordinates left.
            buttonsBuilder.add(new DialogButton<EditAssetAddressActivity>(2131820557, new DialogButton.OnDialogButtonClickListener<EditAssetAddressActivity>() {
                @Override
                public void onClick(EditAssetAddressActivity activity) {
                    new DeleteAddressAction(_assetId, _addressWrapper, true).onAction(activity);
                }
            }));
            // The second button uses the two-argument constructor, with keepCoords false, so the
            // activity finishes after the address is emptied.
            buttonsBuilder.add(new DialogButton<EditAssetAddressActivity>(2131820728, new DialogButton.OnDialogButtonClickListener<EditAssetAddressActivity>() {
                @Override
                public void onClick(EditAssetAddressActivity activity) {
                    new DeleteAddressAction(_assetId, _addressWrapper).onAction(activity);
                }
            }));
        }
    }
}

/*
 * Collects everything the create-work-order wizard needs: the type, the customer location or work
 * zone, the contact, appointment, assignment, dates, priority, vendor NTE, warranty, specialty,
 * work template and the work-order items keyed by a local wizard id. The static factories build a
 * prefilled holder from an existing work order for copy, child and procedure-step scenarios. They
 * choose the config and the parent or procedure ids, send a CalculateCopyWoValuesMessage online,
 * set the subtype, then the location or zone, then the contact and items, and finally apply the
 * server's calculated values. writeToParcel and the private ParcelReader constructor must stay in
 * the same field order. Several getters read the cached calculated values, so those must be set
 * first.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.newwo.contact.BaseContactContainerStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.newwo.steps.AssignmentStep;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;
import com.mibetro.corrigonet.newwo.steps.BaseTypeStep;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.ui.asset.AssetDetailsDataSource;
import com.mibetro.corrigonet.ui.wo.BaseAppointmentActivity;
import com.mibetro.corrigonet.ui.wo.assignment.AssignmentCheckResult;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WOProcedure;
import com.mibetro.corrigonet.wo.WOProcedureStep;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Wizard steps read and write this shared state through the step data-holder interfaces it
 * implements, so every step sees the others' choices.
 */
public class WoDataHolder extends BaseWizardDataHolder<CreateWoWizard.Config>
        implements BaseTypeStep.TypeStepDataHolder, BaseWorkZoneStep.WorkZoneStepDataHolder,
        BaseCustomerLocationStep.CustomerLocationStepDataHolder,
        BaseContactContainerStep.ContactStepDataHolder,
        CurrencyContextProvider {
    /**
     * Keyed by each item's local wizard id, so putting an item with an existing id replaces it.
     * createNewWoItem takes the largest key plus one, and setCalculatedValues re-keys server items
     * as 0..n-1.
     */
    private HashMap<Integer, WoItemDataHolder> _woItems = new HashMap<Integer, WoItemDataHolder>();
    private final int _employeeId;
    /**
     * Null unless the holder was built for a child work order, or as a copy of one; it is set only
     * in constructors.
     */
    private final Integer _parentWoId;

    /**
     * Together with _procedureStepId, a non-null value marks the procedure-step scenario checked
     * by isProcedureStepScenario.
     */
    private final Integer _procedureId;
    private final Integer _procedureStepId;
    private String _predefinedCustomerSearchPattern;

    private BaseTypeStep.Type _type;
    private BaseWorkZoneStep.WorkZone _workZone;
    private NewWoContactDataHolder _contact;
    private BaseOnlineListDataObject _location;
    private BaseCustomerLocationStep.CustomerLocation _customerLocation;
    private BaseAppointmentActivity.ApptDataHolder _appt;
    private AssignmentStep.Assignment _assignment;
    private long _acknowledgeByDate;
    private long _onSiteByDate;
    private long _dueDate;
    private int _priorityId;
    private BigDecimal _vendorNte;
    private YesNo _warrantyPossible;
    private int _specialtyId;
    private int _workTemplateId;
    private BaseAssetStep.Asset _workTemplateRootAsset;
    /**
     * Filled by setCalculatedValues. Most accessors below dereference it directly, so calling them
     * before it is set throws NullPointerException; getAdditionalWoData is the one that tolerates
     * null.
     */
    private CalculatedWoValues _cachedCalculatedWoValues;

    /**
     * Returned by getAssetReplacementData only while its asset ids still match those of the
     * current items.
     */
    private AssetReplacementData _assetReplacementData;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later field is read as the wrong
     * value.
     */
    private WoDataHolder(final ParcelReader source) {
        super(source);
        _employeeId = source.readInt();
        _parentWoId = (Integer) source.readSerializable();
        _procedureId = (Integer) source.readSerializable();
        _procedureStepId = (Integer) source.readSerializable();
        _predefinedCustomerSearchPattern = source.readString();
        _type = (BaseTypeStep.Type) source.readMibetroParcelable();
        _workZone = (BaseWorkZoneStep.WorkZone) source.readMibetroParcelable();
        _contact = (NewWoContactDataHolder) source.readMibetroParcelable();
        _location = (BaseOnlineListDataObject) source.readMibetroParcelable();
        _customerLocation =
                (BaseCustomerLocationStep.CustomerLocation) source.readMibetroParcelable();
        _woItems = source.readMibetroParcelableHashMap();
        _appt = (BaseAppointmentActivity.ApptDataHolder) source.readMibetroParcelable();
        _assignment = (AssignmentStep.Assignment) source.readMibetroParcelable();
        _acknowledgeByDate = source.readLong();
        _onSiteByDate = source.readLong();
        _dueDate = source.readLong();
        _priorityId = source.readInt();
        _vendorNte = (BigDecimal) source.readSerializable();
        _warrantyPossible = (YesNo) source.readSerializable();
        _specialtyId = source.readInt();
        _workTemplateId = source.readInt();
        _workTemplateRootAsset = (BaseAssetStep.Asset) source.readMibetroParcelable();
        _cachedCalculatedWoValues =
                (CalculatedWoValues) source.readMibetroParcelable();
        _assetReplacementData = (AssetReplacementData) source.readMibetroParcelable();
    }

    /**
     * All other fields keep Java defaults (null or 0) until a wizard step or setCalculatedValues
     * fills them.
     */
    public WoDataHolder(final CreateWoWizard.Config config,
                        final int employeeId, Integer parentWoId,
                        Integer procedureId, Integer procedureStepId) {
        super(config);
        _employeeId = employeeId;
        _parentWoId = parentWoId;
        _procedureId = procedureId;
        _procedureStepId = procedureStepId;
    }

    /**
     * employeeId is unboxed to reach the int overload, so passing null throws
     * NullPointerException.
     */
    public WoDataHolder(final CreateWoWizard.Config config, final Integer employeeId) {
        this(config, employeeId, null);
    }

    public WoDataHolder(final CreateWoWizard.Config config,
                        final int employeeId, Integer parentWoId) {
        this(config, employeeId, parentWoId, null, null);
    }

    /**
     * Copies every item of the original. The origin activity is taken from the current activity,
     * and because no parent id is passed, the builder chooses between a plain copy and a copy of a
     * child by looking at the original's own parent.
     */
    public static WoDataHolder createForCopyWo(final MibetroUiContext context,
                                               WorkOrder originalWo) throws Exception {
        if (originalWo == null)
            throw new IllegalArgumentException("originalWo is null");
        Class<? extends BaseActivity> originActivityClass =
                context.getMibetroActivity().getClass();
        return createForCopyOrChildWo(context, originActivityClass,
                originalWo, originalWo.getItems(),
                null, null, null, null);
    }

    /**
     * Passes an empty item list because this scenario creates a single item from the procedure's
     * asset. newWoItemDesc is applied only when it is not empty.
     */
    public static WoDataHolder createForNewProcedureStepWo(
            final MibetroUiContext context,
            final WorkOrder parentWo,
            WOProcedure procedure,
            WOProcedureStep procedureStep,
            String newWoItemDesc) throws Exception {

        if (parentWo == null)
            throw new IllegalArgumentException("originalWo is null");

        final Class<? extends BaseActivity> originActivityClass =
                context.getMibetroActivity().getClass();
        return createForCopyOrChildWo(context, originActivityClass, parentWo,
                Collections.<WOItem>emptyList(),
                null, procedure, procedureStep, newWoItemDesc);
    }

    /**
     * A child needs at least one selected item. The original's server id becomes the new parent
     * id, which sends the builder into its child branch.
     */
    public static WoDataHolder crateForChildWo(final MibetroUiContext context,
                                               final Class<? extends BaseActivity> originActivityClass,
                                               WorkOrder originalWo,
                                               Collection<WOItem> selectedItems) throws Exception {
        if (originalWo == null)
            throw new IllegalArgumentException("originalWo is null");
        if (selectedItems == null)
            throw new IllegalArgumentException("selectedItems is null");
        if (selectedItems.isEmpty())
            throw new IllegalArgumentException("selectedItems is empty");
        return createForCopyOrChildWo(context, originActivityClass,
                originalWo, selectedItems, originalWo.getServerId(),
                null, null, null);
    }

    /**
     * The branches are checked in this order: procedure step (procedure and step both set),
     * explicit child (parentWoId set), copy of a child (the original has a parent, which is
     * reused), and plain copy. The customer is made selectable only in the first two.
     */
    private static WoDataHolder createForCopyOrChildWo(
            final MibetroUiContext context,
            final Class<? extends BaseActivity> originActivityClass,
            final WorkOrder originalWo,
            final Collection<WOItem> selectedItems,
            Integer parentWoId,
            final WOProcedure procedure,
            final WOProcedureStep procedureStep,
            String newWoItemDesc
    ) throws Exception {
        final WoDataHolder result;
        final int employeeId =
                context.getMibetroContext().getSession().getUserId();
        final CalculateCopyWoValuesMessage message;
        final StaticDataManager staticDataManager =
                context.getMibetroContext().getStaticData();
        // This is the default for child work orders. It is kept when building a child or copying
        // one and is replaced in every other case below.
        SubType wosSubType =
                staticDataManager.getDefaultSubTypeForChildrenWOs();
        final SubType procedureStepWosSubType =
                staticDataManager.getDefaultSubTypeForProcedureStepWOs();

        // Copied items get local ids 0, 1, 2 and so on in the order the collection iterates.
        int nextItemId = 0;

        final boolean procedureStepScenario =
                procedure != null && procedureStep != null;

        if (procedureStepScenario) {
            // The customer is selectable when the session may change customers, or when the
            // original requires a customer for the procedure-step subtype's type.
            final boolean customerSelectable =
                    context.getMibetroContext().getSession().canChangeCustomer()
                            || originalWo.isCustomerRequiredForNewWoType(procedureStepWosSubType.getType());
            result =
                    new WoDataHolder(new NewWoConfig(originActivityClass, customerSelectable),
                            employeeId,
                            null,
                            procedure.getServerId(),
                            procedureStep.getServerId());
            message = CalculateCopyWoValuesMessage
                    .createProcedureStepWoCopyMessage(originalWo.getServerId(),
                            procedureStep.getServerId());
        } else if (parentWoId != null) {
            final boolean customerSelectable =
                    context.getMibetroContext().getSession().canChangeCustomer()
                            || originalWo.isCustomerRequiredForNewWoType(wosSubType.getType());
            result =
                    new WoDataHolder(new NewWoConfig(originActivityClass,
                            customerSelectable),
                            employeeId,
                            parentWoId);
            message =
                    CalculateCopyWoValuesMessage.createWorkPlanChildMessage(
                            originalWo.getServerId(), selectedItems);
        } else if (originalWo.getParentWoId() > 0) {
            // A copy of a child takes the same parent as the original, so the new work order
            // becomes a sibling of it.
            result = new WoDataHolder(new NewWoConfig(originActivityClass),
                    employeeId,
                    originalWo.getParentWoId());
            message =
                    CalculateCopyWoValuesMessage.createWorkPlanChildCopyMessage(
                            originalWo.getServerId(), selectedItems);

        } else {
            result = new WoDataHolder(new NewWoConfig(originActivityClass),
                    employeeId, null);
            message =
                    CalculateCopyWoValuesMessage.createCopyMessage(originalWo.getServerId(),
                            selectedItems);
        }
        // calculatedValues is read from this same message object once sendMessageOnline returns.
        context.getMibetroContext().getMessageManager().sendMessageOnline(message);
        final CopyWoCalculatedWoValues calculatedValues = message.getCalculatedWoValues();

        // Only basic and request subtypes are copied; others, and deleted ones, fall back to defaults.
        if (procedureStep == null && (parentWoId != null || originalWo.getParentWoId() > 0)) {
            // skip subtype copying for children
        } else if (procedureStep != null) {
            // Procedure-step work orders always use the procedure-step default subtype, whatever
            // the original had.
            wosSubType = procedureStepWosSubType;
        } else {
            // For a plain copy, the original subtype is kept only if it is Basic or Request and
            // not deleted. For example, a deleted Request subtype becomes the default request
            // subtype, and any other type becomes the default basic subtype.
            wosSubType = staticDataManager.getSubTypeOrUnknown(originalWo.getSubTypeId());
            if (wosSubType.getType() == WOType.Basic || wosSubType.getType() == WOType.Request) {
                if (wosSubType.isDeleted()) {
                    if (WOType.Request == wosSubType.getType()) {
                        wosSubType = staticDataManager.getDefaultRequestSubType();
                    } else {
                        wosSubType = staticDataManager.getDefaultBasicSubType();
                    }
                }
            } else {
                wosSubType = staticDataManager.getDefaultBasicSubType();
            }
        }
        // The type must be set before createNewWoItem, because getAssetIdForPath reads _type.
        // setCalculatedValues may still replace it if the server returns a subtype id.
        result.setType(new BaseTypeStep.Type(wosSubType));

        // The customer location or work zone must be set before createContact and createNewWoItem
        // below, since both use hasCustomer, and getRootAssetId reads whichever one is present.
        if (originalWo.getCustomerId() > 0) {
            result.setCustomerLocation(
                    new BaseCustomerLocationStep.CustomerLocation(originalWo));
        } else {
            CommunityLevelSettings settings =
                    context.getMibetroContext().getWorkOrderManager().
                            getCommunitySettings(originalWo.getCommunityId());
            result.setWorkZone(new BaseWorkZoneStep.WorkZone(settings));
        }

        // Bound to the customer when one was set just above; otherwise an unbound contact holder
        // is created.
        NewWoContactDataHolder contact = result.createContact();
        // we need to copy contact info from our origin wo
        if (calculatedValues.hasContactInfo()) {
            // A positive id becomes a known contact person, built from only the id and the name. A
            // zero id keeps just the free-text name.
            if (calculatedValues.getContactId() > 0) {
                contact.setKnownContactPerson(
                        createFakeContact(calculatedValues.getContactId(),
                                calculatedValues.getContactName()));
            } else {
                contact.setName(calculatedValues.getContactName());
            }
            contact.setAddress(calculatedValues.getContactAddress());
        } else {
            // The server returned no contact, so the original work order's own contact fields are
            // used in the same way.
            if (originalWo.getContactId() > 0) {
                contact.setKnownContactPerson(contactForCopyWoWithCustomer(originalWo));
            } else {
                contact.setName(originalWo.getContactName());
            }
            contact.setAddress(originalWo.getContactAddress());
        }
        result.setContact(contact);
        if (procedureStepScenario) {
            // A procedure asset id of 0 means the procedure has no asset of its own, so the work
            // order's main asset is used.
            final int assetId =
                    procedure.getAssetId() == 0 ?
                            originalWo.getMainAssetId() : procedure.getAssetId();

            AssetDetailsDataSource.AssetDetailsMessage assetDetailsMessage =
                    new AssetDetailsDataSource.AssetDetailsMessage(assetId);

            context.getMibetroContext().getMessageManager().
                    sendMessageOnline(assetDetailsMessage);

            // fall back to the WO main asset when the procedure asset is removed
            if (assetDetailsMessage.getAssetDetails().isRemoved()) {
                // The second query's result is used as returned; its removed flag is not checked
                // again.
                assetDetailsMessage =
                        new AssetDetailsDataSource.AssetDetailsMessage(originalWo.getMainAssetId());
                context.getMibetroContext().getMessageManager().
                        sendMessageOnline(assetDetailsMessage);
            }

            // The result is not in the map until setWoItem below. With no items yet, it gets local
            // id 1.
            final WoItemDataHolder holder = result.createNewWoItem();

            final BaseAssetStep.Asset asset =
                    new BaseAssetStep.Asset(new AssetInfo(assetDetailsMessage.getAssetDetails()));

            holder.setAsset(asset);
            if (!StringTools.isEmpty(newWoItemDesc)) {
                holder.setDescription(newWoItemDesc);
            }

            result.setWoItem(holder);
        } else {
            // Each copied item keeps the original's main asset id alongside its own data.
            for (WOItem woItem : selectedItems) {
                final WoItemDataHolder holder = new WoItemDataHolder(
                        result.getConfig(),
                        nextItemId,
                        woItem,
                        originalWo.getMainAssetId());
                result.setWoItem(holder);
                nextItemId++;
            }
        }

        // This runs last, because it overwrites the appointment, assignment, dates and priority,
        // and may replace the type and all items set above.
        result.setCalculatedValues(calculatedValues, context.getMibetroContext());

        return result;
    }

    /**
     * Callers check for a positive contact id first; an id of 0 throws here.
     */
    private static BaseOnlineListDataObject contactForCopyWoWithCustomer(WorkOrder originalWo) {
        if (originalWo.getContactId() == 0)
            throw new IllegalArgumentException("WO has no contact");
        return createFakeContact(originalWo.getContactId(), originalWo.getContactName());
    }
    
    /**
     * The returned object carries only the server id and the display name.
     */
    private static BaseOnlineListDataObject createFakeContact(int contactId, String contactName) {
        BaseOnlineListDataObject result = new BaseOnlineListDataObject();
        result.setServerId(contactId);
        result.setDisplayableName(contactName);
        return result;
    }
    

    /**
     * Writes fields in the order the ParcelReader constructor reads them, with the superclass
     * state first on both sides.
     */
    @Override
    public void writeToParcel(final ParcelWriter target) {
        super.writeToParcel(target);
        target.writeInt(_employeeId);
        target.writeSerializable(_parentWoId);
        target.writeSerializable(_procedureId);
        target.writeSerializable(_procedureStepId);
        target.writeString(_predefinedCustomerSearchPattern);
        target.writeMibetroParcelable(_type);
        target.writeMibetroParcelable(_workZone);
        target.writeMibetroParcelable(_contact);
        target.writeMibetroParcelable(_location);
        target.writeMibetroParcelable(_customerLocation);
        target.writeMibetroParcelableHashMap(_woItems);
        target.writeMibetroParcelable(_appt);
        target.writeMibetroParcelable(_assignment);
        target.writeLong(_acknowledgeByDate);
        target.writeLong(_onSiteByDate);
        target.writeLong(_dueDate);
        target.writeInt(_priorityId);
        target.writeSerializable(_vendorNte);
        target.writeSerializable(_warrantyPossible);
        target.writeInt(_specialtyId);
        target.writeInt(_workTemplateId);
        target.writeMibetroParcelable(_workTemplateRootAsset);
        target.writeMibetroParcelable(_cachedCalculatedWoValues);
        target.writeMibetroParcelable(_assetReplacementData);
    }


    public Integer getParentWoId() {
        return _parentWoId;
    }

    @Override
    public int getEmployeeId() {
        return _employeeId;
    }

    /**
     * Throws until a type has been set, instead of returning a default.
     */
    public boolean isRequest() {
        if (_type == null)
            throw new IllegalStateException("Type has never been set during wizard");
        return _type.isRequest();
    }

    public boolean hasCustomer() {
        return _customerLocation != null;
    }

    /**
     * Throws when no customer is set, so callers check hasCustomer first, as createContact does.
     */
    @Override
    public int getCustomerId() {
        if (_customerLocation == null) {
            throw new IllegalStateException("Customer has never been set during wizard");
        }
        return _customerLocation.getServerId();
    }

    /**
     * put overwrites, so storing an edited holder with the same local id replaces the old one.
     */
    public void setWoItem(final WoItemDataHolder holder) {
        _woItems.put(holder.getLocalWizardId(), holder);
    }

    public void deleteWoItem(WoItemDataHolder holder) {
        _woItems.remove(holder.getLocalWizardId());
    }

    public void deleteAllWoItems() {
        _woItems.clear();
    }

    /**
     * Uses the customer location's asset when a customer is set, otherwise the work zone's asset.
     * It throws NullPointerException when neither is set.
     */
    private int getRootAssetId() {
        return hasCustomer() ?
                _customerLocation.getLocationAssetId() :
                _workZone.getAssetId();
    }

    public int getContactId() {
        if (_contact == null) {
            throw new IllegalStateException("Contact has never been set during wizard");
        }
        return _contact.getContactId();
    }

    @Override
    public BaseTypeStep.Type getType() {
        return _type;
    }

    public void setType(final BaseTypeStep.Type type) {
        _type = type;
    }

    public BaseWorkZoneStep.WorkZone getWorkZone() {
        return _workZone;
    }

    public void setWorkZone(final BaseWorkZoneStep.WorkZone workZone) {
        _workZone = workZone;
    }

    @Override
    public NewWoContactDataHolder getContact() {
        return _contact;
    }

    public void setContact(final NewWoContactDataHolder contact) {
        _contact = contact;
    }

    public BaseOnlineListDataObject getLocation() {
        return _location;
    }

    public void setLocation(final BaseOnlineListDataObject location) {
        _location = location;
    }

    /**
     * Returns a new list each time, so changing the list leaves the map untouched. Its order
     * follows HashMap iteration, not the ids.
     */
    public List<WoItemDataHolder> getWoItems() {
        return new ArrayList<WoItemDataHolder>(_woItems.values());
    }

    /**
     * Returns one entry per item in getWoItems order; repeated assets appear more than once.
     */
    public List<Integer> getAssetIds() {
        List<WoItemDataHolder> items = getWoItems();
        List<Integer> result = new ArrayList<Integer>(items.size());
        for (WoItemDataHolder item : items) {
            result.add(item.getAssetId());
        }
        return result;        
    }

    public BaseAppointmentActivity.ApptDataHolder getAppt() {
        return _appt;
    }

    public void setAppt(final BaseAppointmentActivity.ApptDataHolder appt) {
        _appt = appt;
    }

    /**
     * Scans for the largest key and adds one. For example, keys {0, 1, 4} give 5, and an empty map
     * gives 1. Keys below 0 never win, because the scan starts at 0. The new holder is not stored
     * here.
     */
    public WoItemDataHolder createNewWoItem() {
        int nextIndex = 0;
        for (Integer index : _woItems.keySet()) {
            if (nextIndex < index) {
                nextIndex = index;
            }
        }
        nextIndex++;

        return new WoItemDataHolder(getConfig(), nextIndex, getRootAssetId(), getAssetIdForPath());
    }

    /**
     * Basic work orders get path asset 0; every other type gets the root asset. This throws if the
     * type was never set.
     */
    private int getAssetIdForPath() {
        return _type.getType() == WOType.Basic ? 0 : getRootAssetId();
    }

    @Override
    public NewWoContactDataHolder createContact() {
        return hasCustomer() ?
                new NewWoContactDataHolder(getConfig(), getCustomerId()) :
                new NewWoContactDataHolder(getConfig());
    }

    /**
     * Uses the customer's community when a customer is set, else the work zone's server id. It
     * needs one of them to be set.
     */
    public int getCommunityId() {
        return hasCustomer() ? _customerLocation.getCustomerCommunityId() : _workZone.getServerId();
    }

    /**
     * The appointment is scoped to the current community, so the customer location or work zone
     * must already be chosen.
     */
    public ApptDataHolder createAppt() {
        return new ApptDataHolder(getCommunityId());
    }

    public AssignmentStep.Assignment getAssignment() {
        return _assignment;
    }

    public void setAssignment(final AssignmentStep.Assignment assignment) {
        _assignment = assignment;
    }

    public BaseCustomerLocationStep.CustomerLocation getCustomerLocation() {
        return _customerLocation;
    }

    public void setCustomerLocation(
            final BaseCustomerLocationStep.CustomerLocation customerLocation) {
        _customerLocation = customerLocation;
    }

    /**
     * Takes priority, dates, NTE, warranty, specialty and the appointment from the server values
     * unconditionally, and keeps the values object for the delegating getters below.
     */
    public void setCalculatedValues(CalculatedWoValues values, BaseContext context) {
        _cachedCalculatedWoValues = values;
        _appt = new BaseAppointmentActivity.ApptDataHolder(values.getPteType(), values.getStartDate());
        _priorityId = values.getPriorityId();
        _dueDate = values.getDueDate();
        _onSiteByDate = values.getOnSiteByDate();
        _acknowledgeByDate = values.getAcknowledgeByDate();

        _vendorNte = values.getVendorNte();
        _warrantyPossible = YesNo.fromBoolean(values.isCoveredByWarranty());
        _specialtyId = values.getSpecialtyId();

        // An assignee id of 0 or less yields the unassigned item rather than a named assignee.
        if (values.getPrimaryAssigneeId() > 0) {
            _assignment = new AssignmentStep.Assignment(values.getPrimaryAssigneeId(), LS.fromString(values.getPrimaryAssigneeDisplayableName()));
        } else {
            _assignment = AssignmentStep.Assignment.createUnassignedItem();
        }

        // A subtype id of 0 or less keeps the type already chosen.
        if (values.getSubTypeId() > 0 ) {
            SubType subType = context.getStaticData().getSubTypeOrUnknown(values.getSubTypeId());
            _type = new BaseTypeStep.Type(subType);
        }
        // Existing items are replaced only when the server sends some. For example, three items
        // are re-keyed 0, 1 and 2, while an empty list leaves the current items in place.
        if (values.getWoItems().size() > 0) {
            _woItems.clear();
            List<WoItemDataHolder> woItems = values.getWoItems();
            for (int i = 0; i < woItems.size(); ++i) {
                _woItems.put(i, woItems.get(i));
            }
        }
    }

    public long getOnSiteByDate() {
        return _onSiteByDate;
    }

    public void setOnSiteByDate(long onSiteByDate) {
        _onSiteByDate = onSiteByDate;
    }

    public long getAcknowledgeByDate() {
        return _acknowledgeByDate;
    }

    public void setAcknowledgeByDate(long acknowledgeByDate) {
        _acknowledgeByDate = acknowledgeByDate;
    }

    public long getDueDate() {
        return _dueDate;
    }

    public void setDueDate(long dueDate) {
        _dueDate = dueDate;
    }

    public int getPriorityId() {
        return _priorityId;
    }

    public void setPriorityId(int priorityId) {
        _priorityId = priorityId;
    }

    public BigDecimal getVendorNte() {
        return _vendorNte;
    }

    public void setVendorNte(BigDecimal vendorNte) {
        _vendorNte = vendorNte;
    }

    public YesNo getWarrantyPossible() {
        return _warrantyPossible;
    }

    public void setWarrantyPossible(YesNo warrantyPossible) {
        _warrantyPossible = warrantyPossible;
    }

    public int getSpecialtyId() {
        return _specialtyId;
    }

    public void setSpecialtyId(int specialtyId) {
        _specialtyId = specialtyId;
    }

    /**
     * This and the following delegating getters and setters use the cached values, so they require
     * setCalculatedValues to have run.
     */
    public int getLocationId() {
        return _cachedCalculatedWoValues.getLocationId();
    }

    public String getLocationName() {
        return _cachedCalculatedWoValues.getLocationName();
    }

    public int getMainAssetId() {
        return _cachedCalculatedWoValues.getMainAssetId();
    }

    /**
     * Updates the cached values in place, so later location, asset and address getters return
     * these values.
     */
    public void setCustomerLocationRelatedAttrs(final int locationId, final int mainAssetId, final String locationName, final String streetAddress) {
        _cachedCalculatedWoValues.setCustomerLocationRelatedAttrs(locationId, mainAssetId, locationName, streetAddress);
    }

    public String getGlAccount() {
        return _cachedCalculatedWoValues.getGlAccount();
    }

    public String getStreetAddress() {
        return _cachedCalculatedWoValues.getStreetAddress();
    }

    public com.mibetro.corrigonet.ui.wo.assignment.AssignmentCheckResult getAssignmentCheckResult() {
        return _cachedCalculatedWoValues.getAssignmentCheckResult();
    }

    public void setAssignmentCheckResult(final com.mibetro.corrigonet.ui.wo.assignment.AssignmentCheckResult assignmentCheckResult) {
        _cachedCalculatedWoValues.setAssignmentCheckResult(assignmentCheckResult);
    }

    @Override
    public String getPredefinedCustomerSearchPattern() {
        return _predefinedCustomerSearchPattern;
    }

    public void setPredefinedCustomerSearchPattern(final String predefinedCustomerSearchPattern) {
        _predefinedCustomerSearchPattern = predefinedCustomerSearchPattern;
    }

    /**
     * Depends on the cached calculated values, like the location getters.
     */
    @Override
    public CurrencyContext getCurrencyContext() {
        return _cachedCalculatedWoValues.getCurrencyContext();
    }

    /**
     * Returns 0 when neither a work zone nor a customer location is chosen, otherwise the current
     * community id.
     */
    @Override
    public int getWorkZoneIdForFilter() {
        final boolean cantChooseWorkZone = _workZone == null &&
                _customerLocation == null;
        return cantChooseWorkZone ? 0 : getCommunityId();
    }

    /**
     * Returns false for requests, and when there is no customer or its id is not positive. For
     * example, a Basic type with customer id 12 returns true.
     */
    @Override
    public boolean isShowNoCustomerOption() {
        if (_type.isRequest() ||
                _customerLocation == null ||
                _customerLocation.getServerId() <= 0)
            return false;
        return true;
    }

    public Integer getProcedureStepId() {
        return _procedureStepId;
    }

    public Integer getProcedureId() {
        return _procedureId;
    }

    /**
     * Both ids are set only through the constructor, so this stays fixed for the holder's
     * lifetime.
     */
    public boolean isProcedureStepScenario() {
        return _procedureId != null && _procedureStepId != null;
    }

    public int getWorkTemplateId() {
        return _workTemplateId;
    }

    public void setWorkTemplateId(int workTemplateId) {
        _workTemplateId = workTemplateId;
    }

    public BaseAssetStep.Asset getWorkTemplateRootAsset() {
        return _workTemplateRootAsset;
    }

    public void setWorkTemplateRootAsset(final BaseAssetStep.Asset workTemplateRootAsset) {
        _workTemplateRootAsset = workTemplateRootAsset;
    }

    /**
     * Compares as sets, so order and duplicates are ignored: stored ids {5, 7} match item assets
     * [7, 5, 5]. If the items change so the sets differ, null is returned while the stored data is
     * kept.
     */
    public AssetReplacementData getAssetReplacementData() {
        if (_assetReplacementData == null) {
            return null;
        }

        final HashSet<Integer> assetsFromReplacementData =
                new HashSet<Integer>(_assetReplacementData.getAllAssetIds());
        final HashSet<Integer> assetsFromWoItems =
                new HashSet<Integer>(getAssetIds());

        if (assetsFromReplacementData.equals(assetsFromWoItems)) {
            return _assetReplacementData;
        } else {
            return null;
        }
    }

    public void setAssetReplacementData(final AssetReplacementData assetReplacementData) {
        _assetReplacementData = assetReplacementData;
    }

    /**
     * Returns null when getAssetReplacementData does. Otherwise it lists the names of items whose
     * asset is among the replacement ids, in getWoItems order.
     */
    public List<String> getReplacementAssetNames() {
        final AssetReplacementData replacementData = getAssetReplacementData();
        if (replacementData == null) {
            return null;
        }

        final List<String> result = new ArrayList<String>();
        final List<WoItemDataHolder> woItems = getWoItems();
        final List<Integer> replacementAssetIds =
                replacementData.getReplacementAssetIds();

        for (WoItemDataHolder woItem: woItems) {
            if (replacementAssetIds.contains(woItem.getAssetId())) {
                result.add(woItem.getAssetName());
            }
        }

        return result;
    }

    public int getChargeCodeId() {
        return _cachedCalculatedWoValues.getChargeCodeId();
    }

    /**
     * Unlike the other cached-value getters, this returns null instead of throwing when no values
     * are cached.
     */
    public String getAdditionalWoData() {
        return _cachedCalculatedWoValues != null ? _cachedCalculatedWoValues.getAdditionalWoData() : null;
    }

    /**
     * True only when the current type is not Request, the newly selected type is Request, and no
     * customer location is set. It throws if the type was never set.
     */
    public boolean isCustomerRequiredForNewWoType(final WOType selectedWoType) {
        return _type.getType() != WOType.Request
                && selectedWoType == WOType.Request
                && _customerLocation == null;
    }

}

/*
 * Holds one work order as a database row and fills it from a server XML element through
 * updateFromXml, where the response mode decides how many attributes are read. List mode stops
 * after the basic fields, and create mode skips status, assignee and scheduling data, so fields
 * not read keep their earlier values. Child records such as notes, items, costs, procedures and
 * equipment sit in lazy foreign collections; the getters filter out rows flagged deleted and sort
 * them. Many boolean queries combine status, assignment, provider-sending and check-in fields to
 * drive the UI, and two nested enums map server ids and UI-state strings to work order statuses
 * and appointment types.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Displayable;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.failurecode.FailureCodesManager;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.asset.AddressWrapper;
import com.mibetro.corrigonet.asset.AssetType;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemHelper;
import com.mibetro.corrigonet.ui.proposals.ProposalStatus;
import com.mibetro.corrigonet.ui.proposals.ProposalType;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.database.orm.table.OrmConcurrentEntity;
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus;
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Each instance carries three identities: a generated local id, the server id and a concurrency
 * id, all exposed through OrmConcurrentEntity. getStorageId chooses between the first two.
 */
@DatabaseTable
public class WorkOrder implements OrmConcurrentEntity, CurrencyContextProvider, BaseWoListItemHelper.StatusStylingData {
  /**
   * Kept as a public constant for callers; the code here never writes it into _number.
   */
  public static final String SENT_TO_NON_CONNECTED_PROVIDER_NUMBER = "Sent";

  /**
   * These strings equal the column names declared on the matching fields, so queries built from
   * them address those columns. Some differ from the Java field names: CUSTOMER_NAME_FIELD names
   * the column of _customer, and SIGNED_BY_NAME_FIELD / SIGNED_BY_EMAIL_FIELD name the columns of
   * _signatureName / _signatureEmail.
   */
  public static final String COMMUNITY_ID_FIELD = "communityId";
  public static final String DUE_DATE_UTC_FIELD = "dueDateUtc";
  public static final String DUE_DATE_FIELD = "dueDate";
  public static final String ON_SITE_BY_DATE_FIELD = "onSiteByDate";
  public static final String ON_SITE_BY_DATE_UTC_FIELD = "onSiteByDateUtc";
  public static final String ACKNOWLEDGE_BY_DATE_FIELD = "acknowledgeByDate";
  public static final String ACKNOWLEDGE_BY_DATE_UTC_FIELD = "acknowledgeByDateUtc";
  public static final String LAST_COMPLETE_DATE_UTC_FIELD = "lastCompleteDateUtc";
  public static final String SCHEDULE_START_DATE_FIELD = "scheduleStartDate";
  public static final String CREATED_DATE_FIELD = "createdDate";
  public static final String LAST_UPDATE_TIME_FIELD = "lastUpdateTime";
  public static final String CUSTOMER_ID_FIELD = "customerId";
  public static final String CUSTOMER_NAME_FIELD = "customerName";
  public static final String SUB_TYPE_ID_FIELD = "subTypeId";
  public static final String PTE_TYPE_FIELD = "pteType";
  public static final String PRIMARY_ASSIGNEE_ID_FIELD = "primaryAssigneeId";
  public static final String ASSIGNMENT_TYPE_FIELD = "assignmentType";
  public static final String STATUS_FIELD = "status";
  public static final String TYPE_FIELD = "type";
  public static final String MAIN_ASSET_ID_FIELD = "mainAssetId";
  public static final String PRIORITY_ID_FIELD = "priorityId";
  public static final String SPECIALTY_ID_FIELD = "specialtyId";
  public static final String SPECIALTY_GROUP_ID_FIELD = "specialtyGroupId";
  public static final String ROOT_WO_ID_FIELD = "rootWoId";
  public static final String ATTACHMENTS_COUNT = "attachmentsCount";
  public static final String CHECK_IN_LOCAL_START_DATE_FIELD = "localCheckInStartDateUtc";
  public static final String FLAG_REASON_ID_FIELD = "flagReasonId";
  public static final String FULL_FIELD = "full";
  public static final String NUMBER_FIELD = "number";
  public static final String OFFLINE_LOCK_OWNER_ID_FIELD = "offlineLockOwnerId";
  /**
   * Also used directly as the columnName of _offlineMetadataDownloadStatus, so the constant and
   * the column cannot drift apart.
   */
  public static final String OFFLINE_METADATA_DOWNLOAD_STATUS_FIELD = "offlineDownloadStatus";
  public static final String SIGNATURE_ATTACHMENT_LOCAL_ID_FIELD = "signatureAttachmentLocalId";
  public static final String SIGNATURE_ATTACHMENT_SERVER_ID_FIELD = "signatureAttachmentServerId";
  public static final String SIGNATURE_CREATED_DATE_TIME_FIELD = "signatureCreatedDateTime";
  public static final String SIGNED_BY_EMAIL_FIELD = "signedByEmail";
  public static final String SIGNED_BY_NAME_FIELD = "signedByName";

  private static final int WO_FLAG_COSTS_READ_ONLY = 1;

  @Deprecated
  public static final int LEGACY_DOCUMENT_SENT_ID = -1;

  /**
   * Stored in _primaryAssigneeId; isUnassigned compares against it.
   */
  public static final int UNASSIGNED_ID = 0;
  /**
   * Values of _providerWonId and _requestorWonId: 0 means not sent, -1 means sent to a provider
   * without a connection, and a positive value is read as sent to a connected provider.
   */
  public static final int WO_WON_NOT_SENT = 0;
  public static final int WO_WON_SENT_TO_NON_CONNECTED = -1;
  /**
   * Values of _providerType, parsed from the "ep" attribute; a missing attribute becomes
   * ASSIGNEE_NOT_PROVIDER.
   */
  public static final int ASSIGNEE_NOT_PROVIDER = 0;
  public static final int ASSIGNEE_NON_CONNECTED_PROVIDER = 1;
  public static final int ASSIGNEE_CONNECTED_PROVIDER = 2;

  @DatabaseField
  private boolean _isArchived = false;
  /**
   * Generated by the database on insert, so it stays 0 until the row is first saved; getStorageId
   * treats 0 as "no local id".
   */
  @DatabaseField(generatedId = true, columnName = "localId")
  private int _localId;
  /**
   * 0 until the server knows this work order; isRealWo and isCreatedOnServer test it against 0.
   */
  @DatabaseField(columnName = "serverId")
  private int _serverId;
  @DatabaseField(columnName = "deleted")
  private boolean _deleted;
  @DatabaseField
  private int _concurrencyId;
  @DatabaseField(columnName = "type")
  private WOType _type;
  @DatabaseField(columnName = "pteType")
  private PteType _pteType;
  @DatabaseField(columnName = "status")
  private Status _status;
  /**
   * Becomes true only through setFull. updateFromXml never changes it, so callers decide when a
   * detail load counts as complete; canMakeUnassigned refuses until it is set.
   */
  @DatabaseField(columnName = "full")
  private boolean _full;
  @DatabaseField
  private String _description;
  @DatabaseField
  private String _customerInstructions;
  @DatabaseField
  private String _location;
  @DatabaseField(columnName = "primaryAssigneeId")
  private int _primaryAssigneeId;
  @DatabaseField
  private String _employeeName;
  @DatabaseField
  private int _providerType;
  @DatabaseField(columnName = "assignmentType")
  private AssignmentType _assignmentType;
  @DatabaseField(columnName = "dueDate")
  private long _dueDate;
  @DatabaseField(columnName = "dueDateUtc")
  private long _dueDateUtc;
  @DatabaseField(columnName = "onSiteByDate")
  private long _onSiteByDate;
  @DatabaseField(columnName = "onSiteByDateUtc")
  private long _onSiteByDateUtc;
  @DatabaseField(columnName = "lastCompleteDateUtc")
  private long _lastCompleteDateUtc;
  @DatabaseField
  private long _firstStartDateUtc;
  @DatabaseField
  private long _firstPickupDateUtc;
  @DatabaseField(columnName = "acknowledgeByDate")
  private long _acknowledgeByDate;
  @DatabaseField(columnName = "acknowledgeByDateUtc")
  private long _acknowledgeByDateUtc;
  @DatabaseField(columnName = "scheduleStartDate")
  private long _scheduleStartDate;
  /**
   * Positive while the current user is checked in; 0 means not checked in. Status.isCheckInNeeded
   * and isCheckOutNeeded compare the status against this value.
   */
  @DatabaseField(columnName = "localCheckInStartDateUtc")
  private long _localCheckInStartDateUtc;
  @DatabaseField
  private long _localCheckInStartDateWoLocal;
  @DatabaseField(columnName = "createdDate")
  private long _createdDate;
  @DatabaseField(columnName = "lastUpdateTime")
  private long _lastUpdateTime;
  @DatabaseField
  private int _serverCheckInId;
  @DatabaseField
  private int _contactId;
  @DatabaseField
  private String _contactName;
  @DatabaseField
  private String _contactAddress;
  /**
   * Stored as a serialized blob, not as separate columns, so its parts cannot be queried; the
   * address getters fall back to "" or 0.0 when it is null.
   */
  @DatabaseField(dataType = DataType.SERIALIZABLE)
  private AddressWrapper _address;
  @DatabaseField(columnName = "communityId")
  private int _communityId;
  @DatabaseField(columnName = "number")
  private String _number;

  @DatabaseField(columnName = "customerName")
  private String _customer;
  @DatabaseField(columnName = "customerId")
  private int _customerId;

  @DatabaseField
  private String _poNumber;
  @DatabaseField
  private int _internalCostsStatusId;

  /**
   * Lazy collections: each stream or iteration reads from the database, so every getNonDeleted...
   * call builds a fresh list and sees current rows.
   */
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WONote> _notes;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOItem> _items;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WoFlag> _flags;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOCustomField> _customFields;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<RequiredDocument> _requiredDocuments;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOEquipment> _equipments;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WoEstimateItem> _estimateItems;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOLaborCost> _laborCosts;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOMaterialCost> _materialCosts;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOMiscCost> _miscCosts;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOProcedure> _procedures;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOSpotPurchaseCost> _purchaseCosts;
  @ForeignCollectionField(eager = false)
  private ForeignCollection<WOServiceFee> _serviceFees;

  @DatabaseField
  private int _vendorInvoiceStatusId;
  @DatabaseField
  private EstimateState _estimateState;
  @DatabaseField
  private BigDecimal _estimateAmount;
  @DatabaseField
  private BigDecimal _vendorNte;
  @DatabaseField
  private BigDecimal _customerNte;
  @DatabaseField(columnName = "flagReasonId")
  private int _flagReasonId;
  @DatabaseField
  private String _estimateRejectReason;
  @DatabaseField(columnName = "priorityId")
  private int _priorityId;
  @DatabaseField
  private int _lastActionReasonId;
  @DatabaseField
  private int _repairCodeId;
  @DatabaseField
  private Status _nextStatusAfterReOpen;
  @DatabaseField
  private String _estimateComment;
  @DatabaseField
  private String _estimateContactName;
  @DatabaseField
  private boolean _estimateMultiLine;
  @DatabaseField(columnName = "subTypeId")
  private int _subTypeId;
  @DatabaseField(columnName = "attachmentsCount")
  private int _attachmentsCount;
  @DatabaseField
  private boolean _possiblyCoveredByWarranty;
  @DatabaseField(columnName = "rootWoId")
  private int _rootWoId;
  @DatabaseField
  private int _parentWoId;

  @DatabaseField
  private int _otherCheckedInUsersCount;

  @DatabaseField(columnName = "mainAssetId")
  private int _mainAssetId;
  @DatabaseField
  private int _locationId;

  /**
   * Set from "wonid" by updateFromXml or by the markAs... methods; see WO_WON_NOT_SENT for what
   * the sign means.
   */
  @DatabaseField
  private int _providerWonId;

  @DatabaseField
  private boolean _requestorAllowsOffline;

  @DatabaseField
  private int _requestorWonId;

  @DatabaseField
  private boolean _isCurrentApprover;

  @DatabaseField
  private String _glAccount;

  @DatabaseField(columnName = "signedByName")
  private String _signatureName;

  @DatabaseField(columnName = "signedByEmail")
  private String _signatureEmail;

  /**
   * Server and local ids of the signature attachment. hasSignature is true when either is nonzero,
   * and updateFromXml clears the local id whenever the server id changes.
   */
  @DatabaseField(columnName = "signatureAttachmentServerId")
  private int _signatureAttachmentServerId;

  @DatabaseField(columnName = "signatureAttachmentLocalId")
  private int _signatureAttachmentLocalId;

  @DatabaseField(columnName = "signatureCreatedDateTime")
  private long _signatureCreatedDateTime;

  @DatabaseField
  private int _cachedSignatureDocumentId;

  @DatabaseField(columnName = "specialtyId")
  private int _specialtyId;

  @DatabaseField
  private int _proposalId;
  @DatabaseField
  private ProposalStatus _proposalStatus;

  @DatabaseField
  private int _secondaryAssigneesCount;
  @DatabaseField
  private String _secondaryAssigneeName;

  @DatabaseField
  private int _refrigerantTransactionsCount;
  @DatabaseField
  private boolean _isWonRefrigerantEnabled;
  @DatabaseField
  private int _refrigerantTransactionTypeId;

  @DatabaseField
  private boolean _isVisit;
  /**
   * Both counts are refreshed from XML only when the order is a visit; otherwise they keep their
   * earlier values.
   */
  @DatabaseField
  private int _maxVisitsCount;
  @DatabaseField
  private int _visitsCount;
  @DatabaseField
  private int _wonRequestorId;

  @DatabaseField
  private boolean _isCriticalFacility;
  @DatabaseField
  private boolean _noApprovalNeeded;

  @DatabaseField
  private ProposalType _proposalType;

  @DatabaseField(dataType = DataType.SERIALIZABLE)
  private CurrencyContext _currencyContext;

  @DatabaseField
  private IsmStatus _ismStatus;
  @DatabaseField
  private String _ismStatusName;

  /**
   * Nonzero while some user holds the offline lock; isLockedForOffline tests this. The four lock
   * fields are set together by updateOfflineLock.
   */
  @DatabaseField(columnName = "offlineLockOwnerId")
  private int _offlineLockOwnerId;
  @DatabaseField
  private String _offlineLockOwnerName;
  @DatabaseField
  private long _offlineLockExpirationTime;
  @DatabaseField
  private long _offlineLockWarningTime;

  /**
   * Starts as OutOfSync and is never written by updateFromXml, so only the setter changes it and
   * server refreshes leave it alone.
   */
  @DatabaseField(columnName = OFFLINE_METADATA_DOWNLOAD_STATUS_FIELD)
  private DbWoOfflineMetadataDownloadStatus _offlineMetadataDownloadStatus = DbWoOfflineMetadataDownloadStatus.OutOfSync;

  public boolean isArchived() {
    return _isArchived;
  }

  public boolean isFull() {
    return _full;
  }

  public void setFull() {
    _full = true;
  }

  public void setNotFull() {
    _full = false;
  }

  public Status getStatus() {
    return _status;
  }

  public void setStatus(Status status) {
    _status = status;
  }

  public WOType getType() {
    return _type;
  }

  public void setType(WOType type) {
    _type = type;
  }

  public PteType getPteType() {
    return _pteType;
  }

  public void setPteType(PteType pteType) {
    _pteType = pteType;
  }

  public boolean isPickedUpStatus() {
    // True for the three OPEN... statuses; NEW, ONHOLD and the terminal statuses are not counted
    // as picked up.
    return _status == Status.OPEN || _status == Status.OPEN_PAUSED || _status == Status.OPEN_IN_PROGRESS;
  }

  public int getCustomerId() {
    return _customerId;
  }

  public void setCustomerId(int customerId) {
    _customerId = customerId;
  }

  public String getContactName() {
    return _contactName;
  }

  public void setContactName(String contactName) {
    _contactName = contactName;
  }

  public String getContactAddress() {
    return _contactAddress;
  }

  public void setContactAddress(String contactAddress) {
    _contactAddress = contactAddress;
  }

  public int getSubTypeId() {
    return _subTypeId;
  }

  public void setSubTypeId(int subTypeId) {
    _subTypeId = subTypeId;
  }

  public String getPoNumber() {
    return _poNumber;
  }

  public void setPoNumber(String poNumber) {
    _poNumber = poNumber;
  }

  public int getPriorityId() {
    return _priorityId;
  }

  public void setPriorityId(int priorityId) {
    _priorityId = priorityId;
  }

  public int getCommunityId() {
    return _communityId;
  }

  public void setCommunityId(int communityId) {
    _communityId = communityId;
  }

  public String getNumber() {
    return _number;
  }

  public void setNumber(String number) {
    this._number = number;
  }

  public String getDescription() {
    return _description;
  }

  public void setDescription(String description) {
    this._description = description;
  }

  public long getDueDateUtc() {
    return _dueDateUtc;
  }

  public void setDueDateUtc(long dueDateUtc) {
    _dueDateUtc = dueDateUtc;
  }

  public long getDueDate() {
    return _dueDate;
  }

  public void setDueDate(long dueDate) {
    _dueDate = dueDate;
  }

  public long getOnSiteByDate() {
    return _onSiteByDate;
  }

  public void setOnSiteByDate(long onSiteByDate) {
    _onSiteByDate = onSiteByDate;
  }

  public long getOnSiteByDateUtc() {
    return _onSiteByDateUtc;
  }

  public void setOnSiteByDateUtc(long onSiteByDateUtc) {
    _onSiteByDateUtc = onSiteByDateUtc;
  }

  public long getAcknowledgeByDate() {
    return _acknowledgeByDate;
  }

  public void setAcknowledgeByDate(long acknowledgeByDate) {
    _acknowledgeByDate = acknowledgeByDate;
  }

  public long getAcknowledgeByDateUtc() {
    return _acknowledgeByDateUtc;
  }

  public void setAcknowledgeByDateUtc(long acknowledgeByDateUtc) {
    _acknowledgeByDateUtc = acknowledgeByDateUtc;
  }

  public long getCreatedDate() {
    return _createdDate;
  }

  public void setCreatedDate(long createdDate) {
    this._createdDate = createdDate;
  }

  public int getPrimaryAssigneeId() {
    return _primaryAssigneeId;
  }

  public void setPrimaryAssigneeId(int primaryAssigneeId) {
    _primaryAssigneeId = primaryAssigneeId;
  }

  public void setProviderType(int providerType) {
    _providerType = providerType;
  }

  public long getScheduleStartDate() {
    return _scheduleStartDate;
  }

  public void setScheduleStartDate(long date) {
    _scheduleStartDate = date;
  }

  public String getLocation() {
    return _location;
  }

  public void setLocation(String location) {
    _location = location;
  }

  public String getCustomerName() {
    return _customer;
  }

  public int getRootWoId() {
    return _rootWoId;
  }

  public void setRootWoId(int rootWoId) {
    _rootWoId = rootWoId;
  }

  public int getParentWoId() {
    return _parentWoId;
  }

  /**
   * Copies the server's attributes into this entity in a fixed order. Id, concurrency id, number,
   * priority, type, description, location, dates, customer, address and lock data are read in
   * every mode. WO_LIST returns right after the lock fields; later fields then keep whatever
   * values were stored before. WO_CREATE skips status, schedule start, PTE type, flag reason,
   * reopen status, assignee, provider and PO data. The session's user id and server version are
   * read first because both the assignment default and the lock fields depend on them.
   */
  public void updateFromXml(final MibetroContext context, final XmlResponseElement e, final WorkOrderManager.WOResponseMode mode) {
    _serverId = e.getIntAttribute("id");
    String cid = e.getAttributeValue("cid");
    // The concurrency id is optional; without "cid" the stored value is kept. A present value that
    // isn't an integer makes parseInt throw NumberFormatException.
    if (cid != null) {
      _concurrencyId = Integer.parseInt(cid);
    }

    final Session session = context.getSession();
    int currentUserId = session.getUserId();
    // Lock attributes are read only from servers at or above the 9.1.0 version constant; for older
    // servers the lock is cleared further down.
    final boolean isServer91x = ServerVersionHelper.isServerAtLeast9x(session.getServerVersion(), ServerVersionHelper.SERVER_VERSION_910);

    _number = e.getAttributeValue("n");
    _priorityId = e.getIntAttribute("p");
    // Types are mapped with WOType.valueOf(int), whose handling of unknown ids lies outside this
    // class.
    _type = WOType.valueOf(e.getIntAttribute("t"));
    _description = e.getAttributeValue("d");
    _location = e.getAttributeValue("l");

    if (mode != WorkOrderManager.WOResponseMode.WO_CREATE) {
      // Status.valueOf throws IllegalArgumentException for an id with no matching constant, such
      // as 4 or 5, which aborts the whole update part way through.
      _status = Status.valueOf(e.getIntAttribute("s"));
      _scheduleStartDate = e.getDateAttribute("sd", 0);
      // Unlike Status, an unknown PTE id becomes PteType.Unknown instead of throwing.
      _pteType = WorkOrder.PteType.valueOf(e.getIntAttribute("xa"));
      _flagReasonId = e.getIntAttribute("xfr");
    }

    _dueDate = e.getDateAttribute("dd", 0);
    _dueDateUtc = e.getUtcDateAttribute("ddu", 0);
    _onSiteByDate = e.getDateAttribute("osbd", 0);
    _onSiteByDateUtc = e.getUtcDateAttribute("osbdu", 0);
    _lastCompleteDateUtc = e.getUtcDateAttribute("lcadu", 0);
    _firstStartDateUtc = e.getUtcDateAttribute("fsadu", 0);
    _firstPickupDateUtc = e.getUtcDateAttribute("fpadu", 0);
    _acknowledgeByDate = e.getDateAttribute("ackbd", 0);
    _acknowledgeByDateUtc = e.getUtcDateAttribute("ackbdu", 0);
    _customerId = e.getIntAttribute("lid");
    _customer = e.getAttributeValue("cs");
    _subTypeId = e.getIntAttribute("xu");
    _localCheckInStartDateUtc = e.getUtcDateAttribute("pcisdu", 0);
    // First pass at the assignment type, defaulting to PRIMARY when "xast" is absent. In WO_LIST
    // and WO_CREATE modes this value remains; other modes overwrite it below.
    _assignmentType = AssignmentType.fromInt(e.getIntAttribute("xast", AssignmentType.PRIMARY.getValue()));

    // address
    _address = new AddressWrapper(e);
    _createdDate = e.getDateAttribute("cd", 0);

    // On older servers all four lock fields are zeroed or nulled. The owner name is read only when
    // an owner id is present, so an unlocked order always gets a null name.
    _offlineLockOwnerId = isServer91x ? e.getIntAttribute("offlineLockOwnerId") : 0;
    _offlineLockOwnerName = isServer91x && _offlineLockOwnerId != 0 ? e.getAttributeValue("offlineLockOwnerName") : null;
    _offlineLockExpirationTime = isServer91x ? e.getUtcDateAttribute("offlineLockExpirationTime") : 0;
    _offlineLockWarningTime = isServer91x ? e.getUtcDateAttribute("offlineLockWarningTime") : 0;

    // List responses carry only summary data; returning here leaves every detail field unchanged,
    // which lets a list refresh keep detail fields that were stored earlier.
    if (mode == WorkOrderManager.WOResponseMode.WO_LIST) {
      return;
    }

    _isArchived = e.getBoolAttribute("arc");

    if (mode != WorkOrderManager.WOResponseMode.WO_CREATE) {
      String nsoa = e.getAttributeValue("so");
      // No "so" attribute means the order reopens as NEW; otherwise the value goes through
      // Status.valueOf, with the same exception on unknown ids.
      if (nsoa == null) {
        _nextStatusAfterReOpen = Status.NEW;
      } else {
        _nextStatusAfterReOpen = Status.valueOf(Integer.parseInt(nsoa));
      }
      _primaryAssigneeId = e.getIntAttribute("xe");
      _employeeName = e.getAttributeValue("e");

      // Second pass. When "xast" is missing, the default depends on the assignee just read: with
      // "xe"=42 and current user 42 the result is PRIMARY, and with current user 7 it is
      // NOT_ASSIGNED.
      _assignmentType = AssignmentType.fromInt(
              e.getIntAttribute("xast", (_primaryAssigneeId == currentUserId ? AssignmentType.PRIMARY : AssignmentType.NOT_ASSIGNED).getValue()));

      String ep = e.getAttributeValue("ep");
      // A missing "ep" gives ASSIGNEE_NOT_PROVIDER (0); a present but non-numeric value makes
      // parseInt throw.
      _providerType = ep == null ? 0 : Integer.parseInt(ep);
      _poNumber = e.getAttributeValue("po");
      _lastActionReasonId = e.getIntAttribute("xar");
      _repairCodeId = e.getIntAttribute("xrc", 0);
      _attachmentsCount = e.getIntAttribute("dc", 0);
    }
    _vendorNte = e.getDecimalAttribute("nte");
    // The customer NTE defaults to null when absent, while the vendor NTE uses the single-argument
    // form, whose default lies in XmlResponseElement.
    _customerNte = e.getDecimalAttribute("cnte", null);
    _possiblyCoveredByWarranty = e.getBoolAttribute("w");
    _customerInstructions = e.getAttributeValue("csi");
    _contactId = e.getIntAttribute("xct");
    _contactName = e.getAttributeValue("cn");
    _contactAddress = e.getAttributeValue("cp");
    _communityId = e.getIntAttribute("xcm");
    _internalCostsStatusId = e.getIntAttribute("xics");
    _vendorInvoiceStatusId = e.getIntAttribute("xapis", 0);
    // estimate
    _estimateState = EstimateState.getById(e.getIntAttribute("xes", 0));
    _estimateAmount = e.getDecimalAttribute("esa", null);
    _estimateRejectReason = e.getAttributeValue("esr");
    _estimateComment = e.getAttributeValue("esc");
    _estimateContactName = e.getAttributeValue("escn");
    _estimateMultiLine = e.getBoolAttribute("isMultiLine", false);
    _rootWoId = e.getIntAttribute("xwp", 0);
    _parentWoId = e.getIntAttribute("xwu", 0);
    _serverCheckInId = e.getIntAttribute("xpci");
    _localCheckInStartDateWoLocal = e.getDateAttribute("pcisdw", 0);
    _otherCheckedInUsersCount = e.getIntAttribute("opcic");
    _mainAssetId = e.getIntAttribute("xma");
    _locationId = e.getIntAttribute("xl");
    _providerWonId = e.getIntAttribute("wonid");
    _requestorWonId = e.getIntAttribute("rwonid", 0);
    _requestorAllowsOffline = e.getBoolAttribute("requestorAllowsOffline", false);
    _glAccount = e.getAttributeValue("gla");
    _signatureName = e.getAttributeValue("sign_ccn");
    _signatureEmail = e.getAttributeValue("sign_e");
    _signatureCreatedDateTime = e.getDateAttribute("sign_d", 0);

    final int signatureServerId = e.getIntAttribute("sign_xwd", 0);

    // When the server reports a different signature attachment, the stored local id no longer
    // belongs to it and is reset to 0. If the id is unchanged, a signature saved locally keeps its
    // local id.
    if (_signatureAttachmentServerId != signatureServerId) {
      _signatureAttachmentServerId = signatureServerId;
      _signatureAttachmentLocalId = 0;
    }

    _specialtyId = e.getIntAttribute("xsp");
    _proposalId = e.getIntAttribute("xprop", 0);
    _proposalStatus = ProposalStatus.fromInt(e.getIntAttribute("props", 0));

    _secondaryAssigneesCount = e.getIntAttribute("sa_num", 0);
    _secondaryAssigneeName = e.getAttributeValue("sa_name");

    _refrigerantTransactionsCount = e.getIntAttribute("ref_count", 0);
    _isWonRefrigerantEnabled = e.getBoolAttribute("is_won_refr", false);
    _refrigerantTransactionTypeId = e.getIntAttribute("ref_type_id", 0);
    _isVisit = e.getBoolAttribute("isVisit", false);

    // Max and current visit counts are read only for visits; for other orders both stay at their
    // stored values.
    if (_isVisit) {
      _maxVisitsCount = e.getIntAttribute("maxVisits");
      _visitsCount = e.getIntAttribute("visitsCount");
    }
    _wonRequestorId = e.getIntAttribute("wonRequestorId", 0);
    _currencyContext = CurrencyContext.fromResponse(e);
    // A missing "ismStatusId" defaults to the UNKNOWN constant's id, so fromInt gets a defined
    // input.
    _ismStatus = IsmStatus.fromInt(e.getIntAttribute("ismStatusId", IsmStatus.UNKNOWN.getStatusId()));
    _ismStatusName = e.getAttributeValue("ismStatusName");

    _isCriticalFacility = e.getBoolAttribute("isCriticalFacility", false);
    // A missing attribute means no approval is needed (default true). getCriticalFacilityWoState
    // reads this for cancelled critical-facility orders.
    _noApprovalNeeded = e.getBoolAttribute("noApprovalNeeded", true);
    _isCurrentApprover = e.getBoolAttribute("isCurrentApprover", false);
    _proposalType = ProposalType.fromInt(e.getIntAttribute("proposalType", ProposalType.Unknown.getId()));
  }


  /**
   * Stamps the current local time from CurrentTimeProvider; toString prints the value through
   * DateTools' debug formatter.
   */
  public void setLastUpdateTime() {
    _lastUpdateTime = CurrentTimeProvider.currentLocalTime();
  }

  public long getLastUpdateTime() {
    return _lastUpdateTime;
  }

  public BigDecimal getVendorNte() {
    return _vendorNte;
  }

  public void setVendorNte(BigDecimal vendorNte) {
    _vendorNte = vendorNte;
  }

  public BigDecimal getCustomerNte() {
    return _customerNte;
  }

  public void setCustomerNte(BigDecimal customerNte) {
    _customerNte = customerNte;
  }

  public ForeignCollection<WOItem> getItems() {
    return _items;
  }

  public ForeignCollection<WOCustomField> getCustomFields() {
    return _customFields;
  }


  /**
   * Sorts the given list in place, newest first, by getLastUpdate; negating Long.compare turns the
   * ascending order into a descending one. The same list is returned.
   */
  private List<WONote> sortNotes(List<WONote> notes) {
    Collections.sort(notes, new Comparator<WONote>() {
      @Override
      public int compare(WONote left, WONote right) {
        return -Long.compare(left.getLastUpdate(), right.getLastUpdate());
      }
    });
    return notes;
  }

  /**
   * Returns only PUBLIC notes, newest first, as a new list read from the lazy collection.
   */
  public List<WONote> getSortedPublicNotes() {
    return sortNotes(_notes.stream()
            .filter(note -> note.getType() == NoteType.PUBLIC)
            .collect(Collectors.toList()));
  }

  /**
   * Keeps the PUBLIC, REGULAR, SENT and RECEIVED note types and drops every other type, such as
   * COMPLETION, then sorts newest first.
   */
  public List<WONote> getAllSortedDisplayableNotes() {
    return sortNotes(_notes.stream()
            .filter(note -> {
              NoteType type = note.getType();
              return type == NoteType.PUBLIC || type == NoteType.REGULAR || type == NoteType.SENT || type == NoteType.RECEIVED;
            })
            .collect(Collectors.toList()));
  }

  /**
   * Returns the first COMPLETION note in iteration order, or null if there is none.
   */
  public WONote getCompletionNote() {
    // The closeable iterator holds a database cursor; the finally block releases it even when the
    // loop returns early.
    final CloseableIterator<WONote> iterator = _notes.closeableIterator();
    try {
      while (iterator.hasNext()) {
        final WONote note = iterator.next();
        if (note.getType() == NoteType.COMPLETION) {
          return note;
        }
      }
    } finally {
      iterator.closeQuietly();
    }
    return null;
  }

  public String getCompletionNoteText() {
    final WONote completionNote = getCompletionNote();
    // Turns a missing completion note into "" so callers can use the text without a null check.
    return completionNote == null ? "" : completionNote.getText();
  }


  /**
   * Counts non-deleted labor, material, misc and spot purchase costs; service fees are not
   * included. Each term reads its own collection, so one call makes four database reads.
   */
  public int getAllCostsCount() {
    return getNonDeletedLaborCosts().size() + getNonDeletedMaterialCosts().size()
            + getNonDeletedMiscCosts().size() + getNonDeletedSpotPurchaseCosts().size();
  }

  public List<WOLaborCost> getNonDeletedLaborCosts() {
    return _laborCosts.stream()
            .filter(cost -> !cost.isDeleted())
            .collect(Collectors.toList());
  }

  public List<WOMiscCost> getNonDeletedMiscCosts() {
    return _miscCosts.stream()
            .filter(cost -> !cost.isDeleted())
            .collect(Collectors.toList());
  }

  public List<WOSpotPurchaseCost> getNonDeletedSpotPurchaseCosts() {
    return _purchaseCosts.stream()
            .filter(cost -> !cost.isDeleted())
            .collect(Collectors.toList());
  }

  public List<WOMaterialCost> getNonDeletedMaterialCosts() {
    return _materialCosts.stream()
            .filter(cost -> !cost.isDeleted())
            .collect(Collectors.toList());
  }

  /**
   * The four getters below filter soft-deleted rows from their collections and return new lists in
   * iteration order.
   */
  public List<WOServiceFee> getNonDeletedServiceFees() {
    return _serviceFees.stream().filter(fee -> !fee.isDeleted()).collect(Collectors.toList());
  }

  public List<WOEquipment> getNonDeletedEquipments() {
    return _equipments.stream().filter(equipment -> !equipment.isDeleted()).collect(Collectors.toList());
  }

  public List<WOProcedure> getNonDeletedProcedures() {
    return _procedures.stream().filter(procedure -> !procedure.isDeleted()).collect(Collectors.toList());
  }

  public List<RequiredDocument> getNonDeletedRequiredDocuments() {
    return _requiredDocuments.stream().filter(document -> !document.isDeleted()).collect(Collectors.toList());
  }

  /**
   * Only non-deleted fees are summed; the summation itself happens in WOMoneyCost.calculateTotal.
   */
  public BigDecimal getServiceFeesTotal() {
    final List<WOServiceFee> serviceFees = getNonDeletedServiceFees();
    return WOMoneyCost.calculateTotal(serviceFees);
  }

  public BigDecimal getMaterialCostsTotal() {
    final List<WOMaterialCost> materialCosts = getNonDeletedMaterialCosts();
    return WOMoneyCost.calculateTotal(materialCosts);
  }

  public void setCustomer(String name) {
    this._customer = name;
  }

  public String getCustomerInstructions() {
    return _customerInstructions;
  }

  public void setCustomerInstructions(String instructions) {
    _customerInstructions = instructions;
  }

  public String getEmployeeName() {
    return _employeeName;
  }

  public void setEmployeeName(String employeeName) {
    _employeeName = employeeName;
  }

  public boolean isSentToProvider() {
    // Any nonzero won id counts as sent, including -1 for a provider without a connection.
    return _providerWonId != WO_WON_NOT_SENT;
  }

  public boolean isSentToConnectedProvider() {
    // Only a positive id counts, so -1 gives false here and true in isSentToProvider.
    return _providerWonId > WO_WON_NOT_SENT;
  }

  public void markAsSentToProvider(boolean connectedToConnectedProvider) {
    // Integer.MAX_VALUE is positive, so after this call isSentToConnectedProvider returns true.
    // WO_WON_SENT_TO_NON_CONNECTED (-1) makes only isSentToProvider true.
    _providerWonId = connectedToConnectedProvider ? Integer.MAX_VALUE : WO_WON_SENT_TO_NON_CONNECTED;
  }

  public void markAsNotSentToProvider() {
    _providerWonId = WO_WON_NOT_SENT;
  }

  public int getProviderWonId() {
    return _providerWonId;
  }

  public void setProviderWonId(final int providerWonId) {
    _providerWonId = providerWonId;
  }

  public boolean isReceivedFromRequestor() {
    // The requestor side uses the same encoding: any nonzero "rwonid" (default 0) marks the order
    // as received from a requestor.
    return _requestorWonId != WO_WON_NOT_SENT;
  }

  public int getRequestorWonId() {
    return _requestorWonId;
  }

  public boolean getRequestorAllowsOffline() {
    return _requestorAllowsOffline;
  }

  public boolean isUnassigned() {
    return _primaryAssigneeId == UNASSIGNED_ID;
  }

  public final boolean isAssignedToConnectedProvider() {
    return ASSIGNEE_CONNECTED_PROVIDER == _providerType;
  }

  public final boolean isAssignedToProvider() {
    // True for provider types 1 and 2; type 0, or any other value, counts as not a provider.
    return ASSIGNEE_CONNECTED_PROVIDER == _providerType || ASSIGNEE_NON_CONNECTED_PROVIDER == _providerType;
  }

  public Status getNextStatusAfterReOpen() {
    return _nextStatusAfterReOpen;
  }

  public void setNextStatusAfterReOpen(Status status) {
    _nextStatusAfterReOpen = status;
  }

  public int getLastActionReasonId() {
    return _lastActionReasonId;
  }

  public void setLastActionReasonId(int lastActionReasonId) {
    _lastActionReasonId = lastActionReasonId;
  }

  public boolean hasLastActionReasonId() {
    // Reason ids are treated as set only when positive; clearLastActionReasonId resets to 0 to
    // unset one.
    return _lastActionReasonId > 0;
  }

  public void clearLastActionReasonId() {
    _lastActionReasonId = 0;
  }

  public void clearFlagReasonId() {
    _flagReasonId = 0;
  }

  @Override
  public String toString() {
    // Locale.ROOT keeps the digits and format the same on every device locale; super.toString()
    // adds Object's class name and hash.
    return String.format(Locale.ROOT, "{%s, lastUpdateTime=%s, full=%s, status=%s, number='%s', employeeId=%d}",
            super.toString(), DateTools.formatDateTime_Debug(_lastUpdateTime), _full, _status, _number, _primaryAssigneeId);
  }

  /**
   * Starts from the first item iterated, then replaces it with any later item whose server id is
   * positive and lower. For server ids 7, 3, 5 in that order the result is the item with id 3.
   * Items with id 0 or less never replace a result. Returns null when there are no items; deleted
   * items are not filtered out.
   */
  public WOItem getFirstItem() {
    WOItem result = null;
    for (WOItem item : _items) {
      if (result == null || item.getServerId() > 0 && item.getServerId() < result.getServerId()) {
        result = item;
      }
    }
    return result;
  }

  /**
   * Lowest index among non-deleted procedures, or null when there are none.
   */
  public WOProcedure getFirstProcedure() {
    final List<WOProcedure> procedures = getSortedProcedures();
    return procedures.isEmpty() ? null : procedures.get(0);
  }

  /**
   * Copies the non-deleted procedures and sorts them by getIndex in ascending order; the returned
   * list is new each call.
   */
  public List<WOProcedure> getSortedProcedures() {
    final ArrayList<WOProcedure> procedures = new ArrayList<>(getNonDeletedProcedures());
    Collections.sort(procedures, new Comparator<WOProcedure>() {
      @Override
      public int compare(WOProcedure lhs, WOProcedure rhs) {
        return lhs.getIndex() - rhs.getIndex();
      }
    });
    return procedures;
  }

  /**
   * Walks the sorted procedures and returns the first one whose index is above currentIndex. For
   * indexes 1, 2, 3, with 2 not OPEN, currentIndex 1 and onlyOpen true, the result is 3. Returns
   * null when nothing qualifies.
   */
  public WOProcedure getNextProcedure(int currentIndex, boolean onlyOpen) {
    final List<WOProcedure> procedures = getSortedProcedures();
    for (int i = 0; i < procedures.size(); i++) {
      final WOProcedure procedure = procedures.get(i);
      if (procedure.getIndex() > currentIndex && (!onlyOpen || procedure.getStatus() == ProcedureStatus.OPEN)) {
        return procedure;
      }
    }
    return null;
  }

  public boolean hasProceduresUnderReview() {
    return getNonDeletedProcedures().stream()
            .anyMatch(procedure -> procedure.getStatus() == ProcedureStatus.UNDER_REVIEW);
  }

  /**
   * Server id 0 means the order exists only locally.
   */
  public boolean isRealWo() {
    return getServerId() != 0;
  }

  /**
   * Each check can veto on its own: the order must be fully loaded, still NEW, not at a priority
   * that static data marks as emergency, and without secondary assignees.
   */
  public boolean canMakeUnassigned(MibetroContext ctx) {
    if (!isFull()) {
      return false;
    }
    if (Status.NEW != getStatus()) {
      return false;
    }
    if (ctx.getStaticData().isPriorityEmergency(getPriorityId())) {
      return false;
    }
    if (_secondaryAssigneesCount > 0) {
      return false;
    }
    return true;
  }

  /**
   * Send is offered only when nothing has been sent yet, the assignee is a provider and the status
   * is NEW.
   */
  public boolean canSendToProvider() {
    return !isSentToProvider() && isAssignedToProvider() && getStatus() == Status.NEW;
  }

  public boolean canRecallFromProvider() {
    // Recall needs a sent order with a provider assignee whose status is neither terminal
    // (CANCELLED, COMPLETED) nor OPEN_IN_PROGRESS. getStatus must not be null here, or isTerminal
    // throws NullPointerException.
    return isSentToProvider() && isAssignedToProvider() && !getStatus().isTerminal() && getStatus() != Status.OPEN_IN_PROGRESS;
  }

  public String getZipCode() {
    return _address != null ? _address.getZip() : "";
  }

  public int getAttachmentsCount() {
    return _attachmentsCount;
  }

  public void setAttachmentsCount(int attachmentsCount) {
    _attachmentsCount = attachmentsCount;
  }

  public boolean isPossiblyCoveredByWarranty() {
    return _possiblyCoveredByWarranty;
  }

  public void setPossiblyCoveredByWarranty(boolean warrantyFlag) {
    _possiblyCoveredByWarranty = warrantyFlag;
  }

  /**
   * Stops at the first item whose asset type is Equipment; the finally block closes the cursor on
   * every exit path.
   */
  public boolean hasItemsWithEquipmentAssets() {
    final CloseableIterator<WOItem> iterator = _items.closeableIterator();
    try {
      while (iterator.hasNext()) {
        final WOItem item = iterator.next();
        if (item.getAssetType() == AssetType.Equipment) {
          return true;
        }
      }
    } finally {
      iterator.closeQuietly();
    }
    return false;
  }

  public boolean hasEquipment() {
    return getNonDeletedEquipments().size() > 0;
  }

  /**
   * Equipment rows with asset id 0 are skipped. For the rest, FailureCodesManager decides whether
   * codes are filled, and one unfilled row is enough to return true.
   */
  public boolean hasNotFilledFailureCodes(FailureCodesManager failureCodesManager) {
    return getNonDeletedEquipments().stream()
            .anyMatch(equipment -> equipment.getAssetId() != 0
                    && !failureCodesManager.isFailureCodeFilled(equipment));
  }

  /**
   * Zero equipments give one localized resource, exactly one gives that equipment's own name, and
   * two or more give a second resource.
   */
  public LS getEquipmentDisplayableValue() {
    List<WOEquipment> equipments = getNonDeletedEquipments();
    if (equipments.size() == 0) {
      return LS.fromResId(2131822305);
    }
    if (equipments.size() == 1) {
      return equipments.get(0).getDisplayableName();
    }
    return LS.fromResId(2131822294);
  }

  /**
   * Iterates all items, including deleted ones, and returns true at the first active warranty.
   */
  public boolean hasActiveWarrantyItem() {
    final CloseableIterator<WOItem> iterator = _items.closeableIterator();
    try {
      while (iterator.hasNext()) {
        if (iterator.next().isActiveWarranty()) {
          return true;
        }
      }
    } finally {
      iterator.closeQuietly();
    }
    return false;
  }

  public boolean isCostsReadOnly(final StaticDataManager staticData) {
    // Whether costs are read-only is decided by static data from the stored costs status id, not
    // by a flag on this entity.
    return staticData.isCostsStatusReadOnly(_internalCostsStatusId);
  }

  public int getInternalCostsStatusId() {
    return _internalCostsStatusId;
  }

  public void setInternalCostsStatusId(final int internalCostsStatusId) {
    _internalCostsStatusId = internalCostsStatusId;
  }

  public int getVendorInvoiceStatusId() {
    return _vendorInvoiceStatusId;
  }

  public EstimateState getEstimateState() {
    return _estimateState;
  }

  public void setEstimateState(EstimateState estimateState) {
    _estimateState = estimateState;
  }

  public BigDecimal getEstimateAmount() {
    return _estimateAmount;
  }

  public void setEstimateAmount(BigDecimal estimateAmount) {
    _estimateAmount = estimateAmount;
  }

  /**
   * Sums the subtotals of TAX-category estimate items, starting from zero. Items with subtotals
   * 2.50 and 1.25 give 3.75. Returns 0 when there are no tax items; deleted-state is not checked.
   */
  public BigDecimal getEstimateTaxAmount() {
    BigDecimal res = BigDecimal.ZERO;
    for (WoEstimateItem item : _estimateItems) {
      if (CostCategory.TAX == item.getCostCategory()) {
        res = res.add(item.getSubTotal());
      }
    }
    return res;
  }

  public String getEstimateRejectReason() {
    return _estimateRejectReason;
  }

  public String getEstimateComment() {
    return _estimateComment;
  }

  public void setEstimateComment(String estimateComment) {
    _estimateComment = estimateComment;
  }

  public String getEstimateContactName() {
    return _estimateContactName;
  }

  @Deprecated
  public int getFlagReasonId() {
    return _flagReasonId;
  }

  public void setFlagReasonId(int flagReasonId) {
    _flagReasonId = flagReasonId;
  }

  public int getRepairCodeId() {
    return _repairCodeId;
  }

  public void setRepairCodeId(int repairCodeId) {
    _repairCodeId = repairCodeId;
  }

  public boolean isCurrentUserCheckedIn() {
    // Any positive check-in start time counts as checked in.
    return _localCheckInStartDateUtc > 0;
  }

  public boolean isCheckInNeeded() {
    return _status.isCheckInNeeded(_localCheckInStartDateUtc);
  }

  public boolean isCheckOutNeeded() {
    return _status.isCheckOutNeeded(_localCheckInStartDateUtc);
  }

  public boolean isStatusMatchesCheckInState() {
    // True when the status and the check-in state agree, meaning neither a check-in nor a
    // check-out is pending.
    return !isCheckInNeeded() && !isCheckOutNeeded();
  }

  public int getServerCheckInId() {
    return _serverCheckInId;
  }

  public void setServerCheckInId(int serverCheckInId) {
    _serverCheckInId = serverCheckInId;
  }

  @Override
  public long getLocalCheckInStartDateUtc() {
    return _localCheckInStartDateUtc;
  }

  public long getLocalCheckInStartDateWoLocal() {
    return _localCheckInStartDateWoLocal;
  }

  /**
   * Both timestamps are replaced together so the UTC value and the work-order-local value always
   * describe the same check-in. Passing 0 for the UTC value marks the user as checked out.
   */
  public void setLocalCheckInStartDate(long localCheckInStartDateWoLocal, long localCheckInStartDateUtc) {
    _localCheckInStartDateUtc = localCheckInStartDateUtc;
    _localCheckInStartDateWoLocal = localCheckInStartDateWoLocal;
  }

  public int getMainAssetId() {
    return _mainAssetId;
  }

  public int getAssetIdForPath() {
    // Basic work orders report asset 0 even when a main asset id is stored.
    return (_type != WOType.Basic) ? _mainAssetId : 0;
  }

  public String getAddress() {
    return _address != null ? _address.getFull() : "";
  }

  public int getLocationId() {
    return _locationId;
  }

  public String getGlAccount() {
    return _glAccount;
  }

  public boolean hasSignature() {
    // A signature counts as present when either a server attachment or a local, not yet uploaded
    // attachment is referenced.
    return _signatureAttachmentServerId != 0 || _signatureAttachmentLocalId != 0;
  }

  public String getSignatureName() {
    return _signatureName;
  }

  public void setSignatureName(String signatureName) {
    _signatureName = signatureName;
  }

  public String getSignatureEmail() {
    return _signatureEmail;
  }

  public void setSignatureEmail(String signatureEmail) {
    _signatureEmail = signatureEmail;
  }

  public int getSignatureAttachmentServerId() {
    return _signatureAttachmentServerId;
  }

  public void setSignatureAttachmentServerId(int signatureAttachmentServerId) {
    _signatureAttachmentServerId = signatureAttachmentServerId;
  }

  public int getSignatureAttachmentLocalId() {
    return _signatureAttachmentLocalId;
  }

  public void setSignatureAttachmentLocalId(int signatureAttachmentLocalId) {
    _signatureAttachmentLocalId = signatureAttachmentLocalId;
  }

  public long getSignatureCreatedDateTime() {
    return _signatureCreatedDateTime;
  }

  public void setSignatureCreatedDateTime(long signatureCreatedDateTime) {
    _signatureCreatedDateTime = signatureCreatedDateTime;
  }

  public int getCachedSignatureDocumentId() {
    return _cachedSignatureDocumentId;
  }

  public void setCachedSignatureDocumentId(int cachedSignatureDocumentId) {
    _cachedSignatureDocumentId = cachedSignatureDocumentId;
  }

  public int getOtherCheckedInUsersCount() {
    return _otherCheckedInUsersCount;
  }

  public void setOtherCheckedInUsersCount(int otherCheckedInUsersCount) {
    _otherCheckedInUsersCount = otherCheckedInUsersCount;
  }

  public int getSpecialtyId() {
    return _specialtyId;
  }

  public int getContactId() {
    return _contactId;
  }

  public void setContactId(int contactId) {
    _contactId = contactId;
  }

  public Double getAddressLatitude() {
    // Returns a boxed 0.0 when there is no address, so callers cannot tell a missing address from
    // coordinates at zero.
    return _address != null ? _address.getLat() : 0.0;
  }

  public Double getAddressLongitude() {
    return _address != null ? _address.getLng() : 0.0;
  }

  public int getProposalId() {
    return _proposalId;
  }

  public void setProposalId(int proposalId) {
    _proposalId = proposalId;
  }

  public ProposalStatus getProposalStatus() {
    return _proposalStatus;
  }

  public void setProposalStatus(ProposalStatus status) {
    _proposalStatus = status;
  }

  public boolean hasAnyProposal() {
    return _proposalId > 0;
  }

  public boolean hasActiveProposal() {
    // Requires _proposalStatus to be non-null whenever _proposalId is positive, otherwise
    // isTerminal throws NullPointerException; updateFromXml sets both from the same response.
    return hasAnyProposal() && !_proposalStatus.isTerminal();
  }

  public boolean hasActiveWorkOrderProposal() {
    // Further narrows an active proposal to those of the WorkOrder proposal type.
    return hasActiveProposal() && ProposalType.WorkOrder == _proposalType;
  }

  @Override
  public CurrencyContext getCurrencyContext() {
    return _currencyContext;
  }

  @Override
  public AssignmentType getAssignmentType() {
    return _assignmentType;
  }

  public void setAssignmentType(AssignmentType assignmentType) {
    _assignmentType = assignmentType;
  }

  public boolean isPrimaryOrSecondaryAssignee() {
    // Both checks delegate to AssignmentType, so _assignmentType must be set, either by
    // updateFromXml or by its setter, before they are called.
    return _assignmentType.isPrimaryOrSecondary();
  }

  public boolean isPrimaryAssignee() {
    return _assignmentType.isPrimary();
  }

  public long getLastCompleteDateUtc() {
    return _lastCompleteDateUtc;
  }

  public void setLastCompleteDateUtc(long lastCompleteDateUtc) {
    this._lastCompleteDateUtc = lastCompleteDateUtc;
  }

  public long getFirstStartDateUtc() {
    return _firstStartDateUtc;
  }

  public void setFirstStartDateUtc(long firstStartDateUtc) {
    this._firstStartDateUtc = firstStartDateUtc;
  }

  public long getFirstPickupDateUtc() {
    return _firstPickupDateUtc;
  }

  public int getSecondaryAssigneesCount() {
    return _secondaryAssigneesCount;
  }

  public void setSecondaryAssigneesCount(int secondaryAssigneesCount) {
    _secondaryAssigneesCount = secondaryAssigneesCount;
  }

  public String getSecondaryAssigneeName() {
    return _secondaryAssigneeName;
  }

  public void setSecondaryAssigneeName(String secondaryAssigneeName) {
    _secondaryAssigneeName = secondaryAssigneeName;
  }

  public int getRefrigerantTransactionsCount() {
    return _refrigerantTransactionsCount;
  }

  public boolean isWonRefrigerantEnabled() {
    return _isWonRefrigerantEnabled;
  }

  public int getRefrigerantTransactionTypeId() {
    return _refrigerantTransactionTypeId;
  }

  public boolean isVisit() {
    return _isVisit;
  }

  public int getMaxVisitsCount() {
    return _maxVisitsCount;
  }

  public int getVisitsCount() {
    return _visitsCount;
  }

  public void setVisitsCount(final int visitsCount) {
    _visitsCount = visitsCount;
  }

  public int getWonRequestorId() {
    return _wonRequestorId;
  }

  public boolean showSharedCustomFields() {
    // Shared custom fields are shown only for orders received from a requestor that are not
    // cancelled.
    return _status != Status.CANCELLED && isReceivedFromRequestor();
  }

  public boolean isEstimateMultiLine() {
    return _estimateMultiLine;
  }

  public List<WoEstimateItem> getEstimateItems() {
    // Returns a copy, so callers can change the list without touching the foreign collection; all
    // estimate items are included.
    return new ArrayList<>(_estimateItems);
  }

  public IsmStatus getIsmStatus() {
    return _ismStatus;
  }

  public String getIsmStatusName() {
    return _ismStatusName;
  }

  public boolean isNoApprovalNeeded() {
    return _noApprovalNeeded;
  }

  public boolean isCustomerRequiredForNewWoType(final WOType type) {
    // True only when a non-Request order is being changed to Request and no customer is set yet.
    // Changing Request to Request, or an order with a customer, never requires one.
    return _type != WOType.Request && type == WOType.Request && _customerId == 0;
  }

  /**
   * The checks run in order, and the first match wins. Non-critical orders give NONE. COMPLETED
   * and CANCELLED come next, with the cancelled result depending on _noApprovalNeeded. ONHOLD with
   * last action reason 1306 gives an editing state: waiting for a proposal when no active
   * work-order proposal exists, otherwise split by whether the user is the current approver.
   * Everything else, including ONHOLD with another reason, gives EXECUTION.
   */
  public CriticalFacilityWoState getCriticalFacilityWoState() {
    if (!_isCriticalFacility) {
      return CriticalFacilityWoState.NONE;
    } else if (Status.COMPLETED == _status) {
      return CriticalFacilityWoState.COMPLETED;
    } else if (Status.CANCELLED == _status) {
      return _noApprovalNeeded ? CriticalFacilityWoState.CANCELLED_NO_APPROVAL_NEEDED
              : CriticalFacilityWoState.CANCELLED_APPROVAL_NEEDED;
    } else if (Status.ONHOLD == _status && 1306 == _lastActionReasonId) {
      return hasActiveWorkOrderProposal() ? _isCurrentApprover ? CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER
              : CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_NOT_CURRENT_APPROVER
              : CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL;
    } else {
      return CriticalFacilityWoState.EXECUTION;
    }
  }

  public int getOfflineLockOwnerId() {
    return _offlineLockOwnerId;
  }

  public String getOfflineLockOwnerName() {
    return _offlineLockOwnerName;
  }

  public DbWoOfflineMetadataDownloadStatus getOfflineMetadataDownloadStatus() {
    return _offlineMetadataDownloadStatus;
  }

  public void setOfflineMetadataDownloadStatus(DbWoOfflineMetadataDownloadStatus status) {
    _offlineMetadataDownloadStatus = status;
  }

  public long getOfflineLockExpirationTime() {
    return _offlineLockExpirationTime;
  }

  public long getOfflineLockWarningTime() {
    return _offlineLockWarningTime;
  }

  public void removeOfflineLock() {
    // Zero owner and times with a null name, the same state updateFromXml writes for older
    // servers.
    updateOfflineLock(0, null, 0, 0);
  }

  public void updateOfflineLock(final int ownerId, final String ownerName, final long expirationTime, final long warningTime) {
    _offlineLockOwnerId = ownerId;
    _offlineLockOwnerName = ownerName;
    _offlineLockExpirationTime = expirationTime;
    _offlineLockWarningTime = warningTime;
  }

  public boolean isLockedForOffline() {
    return _offlineLockOwnerId != 0;
  }

  @Override
  public int getLocalId() {
    return _localId;
  }

  public void setLocalId(int localId) {
    _localId = localId;
  }

  @Override
  public int getServerId() {
    return _serverId;
  }

  @Override
  public void setServerId(int serverId) {
    _serverId = serverId;
  }

  @Override
  public int getConcurrencyId() {
    return _concurrencyId;
  }

  @Override
  public void setConcurrencyId(int concurrencyId) {
    _concurrencyId = concurrencyId;
  }

  public boolean isDeleted() {
    return _deleted;
  }

  public void setDeleted(boolean deleted) {
    _deleted = deleted;
  }

  /**
   * The local id wins when both ids exist, so a row saved locally is always addressed locally. An
   * entity with neither id has no storage identity and throws IllegalStateException.
   */
  public final StorageId getStorageId() {
    if (_localId != 0) {
      return StorageId.fromLocalId(_localId);
    } else if (_serverId != 0) {
      return StorageId.fromServerId(_serverId);
    } else {
      throw new IllegalStateException("Can't get storage ID of object without local and server IDs");
    }
  }

  public boolean isCreatedOnServer() {
    // Positive server ids only; isRealWo instead accepts any nonzero id.
    return _serverId > 0;
  }

  /**
   * Appointment types with a server id, a caption resource, two community settings masks and a
   * UI-state id. Unknown has no UI-state id and is left out of both value lists.
   */
  public enum PteType implements Displayable, UiStateIdentifiable {

    Unknown(0, 2131820916, 0, 0, null),
    PTE(1, 2131821156, 1, 1, "Pte"),
    Appointment(2, 2131821154, 2, 2, "Appointment"),
    CallFirst(3, 2131821155, 4, 4, "CallFirst"),
    /**
     * For the first four constants both masks are equal; for NotApplicable they are 8 and 16.
     */
    NotApplicable(4, 2131820905, 8, 16, "NotApplicable");

    private final int _value;
    private final String _uiStateId;
    private final int _captionResId;
    private final int _communitySettingsMask;
    private final int _communitySettingsMaskBeforeFix;

    PteType(int value, int captionResId, int setting1, int setting2, final String uiStateId) {
      _value = value;
      _captionResId = captionResId;
      _uiStateId = uiStateId;
      _communitySettingsMask = setting1;
      _communitySettingsMaskBeforeFix = setting2;
    }

    public LS getDisplayableName() {
      return LS.fromResId(_captionResId);
    }

    @Override
    public String getUiStateId() {
      return _uiStateId;
    }

    /**
     * Unknown's UI-state id is null, so equals never matches it and Unknown can't be restored from
     * UI state. A null argument throws NullPointerException, and an unmatched string throws
     * UiStateParseException.
     */
    public static PteType fromUiStateId(final String uiStateId) throws UiStateParseException {
      for (PteType value : values()) {
        if (uiStateId.equals(value._uiStateId)) {
          return value;
        }
      }
      throw new UiStateParseException("Unknown PTE type: " + uiStateId);
    }

    /**
     * Ids with no constant map to Unknown instead of throwing, so any PTE value from the server
     * can be parsed.
     */
    public static PteType valueOf(int value) {
      for (PteType eType : values()) {
        if (eType._value == value) {
          return eType;
        }
      }
      return Unknown;
    }

    /**
     * Keeps declaration order: PTE, Appointment, CallFirst, NotApplicable.
     */
    public static List<PteType> knownValues() {
      final List<PteType> result = new ArrayList<>();
      for (PteType type : Arrays.asList(values())) {
        if (type == Unknown) {
          continue;
        }
        result.add(type);
      }
      return result;
    }

    /**
     * Drops Unknown and any type the community settings don't support, then sorts the rest
     * case-insensitively by their localized captions, so the order follows the device language.
     */
    public static List<PteType> sortedValues(final BaseContext context, final CommunityLevelSettings settings) {
      final List<PteType> result = new ArrayList<>();
      for (PteType type : Arrays.asList(values())) {
        if (type != Unknown && settings.isAppointmentTypeSupported(context, type)) {
          result.add(type);
        }
      }
      Collections.sort(result, new Comparator<PteType>() {
        @Override
        public int compare(PteType lhs, PteType rhs) {
          return context.getString(lhs.getDisplayableName()).compareToIgnoreCase(context.getString(rhs.getDisplayableName()));
        }
      });
      return result;
    }

    public int getId() {
      return _value;
    }

    public boolean isTimeRequired() {
      // Only Appointment requires a time; every other type, Unknown included, returns false.
      return this == Appointment;
    }

    public int getCommunitySettingsMask(BaseContext context) {
      // Returns the first mask given to the constructor; the context argument is not read.
      return _communitySettingsMask;
    }
  }

  /**
   * Work order statuses with non-contiguous server ids (1, 2, 3, 6, 7, 8, 9), a title resource, a
   * highlight flag and a UI-state id.
   */
  public enum Status implements Displayable, UiStateIdentifiable {
    OPEN(1, 2131821267, false, "PickedUp"),
    OPEN_PAUSED(2, 2131821266, true, "Paused"),
    CANCELLED(3, 2131821261, false, "Cancelled"),
    NEW(6, 2131821264, true, "New"),
    ONHOLD(7, 2131821265, true, "OnHold"),
    OPEN_IN_PROGRESS(8, 2131821263, true, "InProgress"),
    COMPLETED(9, 2131821262, false, "Completed");

    private final int _titleResId;
    private final int _statusId;
    private final boolean _highlight;
    private final String _uiStateId;

    private Status(int statusId, int titleResId, boolean isHighlighted, String uiStateId) {
      _statusId = statusId;
      _titleResId = titleResId;
      _highlight = isHighlighted;
      _uiStateId = uiStateId;
    }

    @Override
    public LS getDisplayableName() {
      return LS.fromResId(_titleResId);
    }

    @Override
    public String getUiStateId() {
      return _uiStateId;
    }

    /**
     * Throws IllegalArgumentException for ids without a constant, for example 4 or 5, unlike
     * PteType.valueOf, which falls back to Unknown.
     */
    public static Status valueOf(int statusId) {
      for (Status possibleStatus : values()) {
        if (possibleStatus._statusId == statusId) {
          return possibleStatus;
        }
      }
      throw new IllegalArgumentException("Incorrect parameter: " + statusId);
    }

    /**
     * A null uiStateId throws NullPointerException; an unmatched one throws UiStateParseException.
     */
    public static Status fromUiStateId(final String uiStateId) throws UiStateParseException {
      for (Status status : values()) {
        if (uiStateId.equals(status._uiStateId)) {
          return status;
        }
      }
      throw new UiStateParseException("Unknown WO status: " + uiStateId);
    }

    public int getStatusId() {
      return _statusId;
    }

    public boolean isTerminal() {
      // CANCELLED and COMPLETED are terminal. The default branch also returns true, so any
      // constant missing from the case list would count as terminal.
      switch (this) {
        case OPEN:
        case OPEN_PAUSED:
        case NEW:
        case OPEN_IN_PROGRESS:
        case ONHOLD:
          return false;
        case CANCELLED:
        case COMPLETED:
        default:
          return true;
      }
    }

    public CharSequence getLegacyStyledCaption(BaseContext context) {
      // Passes check-in time 0 and a null assignment type. Since null is not NOT_ASSIGNED, only
      // the status decides: OPEN_IN_PROGRESS gets the colored caption, and all other statuses get
      // plain text.
      return getStyledCaption(context, 0, null);
    }

    public CharSequence getStyledCaption(BaseContext context, long localCheckInStartDateUtc, AssignmentType assignmentType) {
      // Coloring needs an assignment other than NOT_ASSIGNED and a check-in state that disagrees
      // with the status; the colored text is built with the fixed color value given to
      // StringTools.getColoredText.
      final boolean stylize = (assignmentType != AssignmentType.NOT_ASSIGNED)
              && (isCheckInNeeded(localCheckInStartDateUtc) || isCheckOutNeeded(localCheckInStartDateUtc));
      return stylize
              ? StringTools.getColoredText(context, getDisplayableName(), 0xFFF58027)
              : context.getString(getDisplayableName());
    }

    public boolean isCheckInNeeded(final long localCheckInStartDateUtc) {
      // Example: OPEN_IN_PROGRESS with check-in time 0 needs a check-in; the same status with any
      // positive time does not.
      return this == OPEN_IN_PROGRESS && localCheckInStartDateUtc == 0;
    }

    public boolean isCheckOutNeeded(final long localCheckInStartDateUtc) {
      // Example: OPEN_PAUSED with a positive check-in time still needs a check-out; with time 0 it
      // does not. OPEN_IN_PROGRESS never needs one here.
      return this != OPEN_IN_PROGRESS && localCheckInStartDateUtc > 0;
    }
  }
}

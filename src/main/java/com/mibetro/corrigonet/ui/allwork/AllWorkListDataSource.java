/*
 * Builds the online work order list: the nested message sends an "owl" request, turns each "w"
 * child into an OnlineWorkOrder and records the total count. The data source then copies that
 * count and the filter flags into an AllWorkDataHolder. Filters come from
 * DataFiltersContainerWrapper, which builds a fixed filter set, restores the widget settings'
 * saved holders and then applies the defaults of the chosen AllWorkCategory on top. The four
 * fields are written to the parcel in the same order the parcel constructor reads them.
 * onHandleResponse keeps the last known count when a response carries none.
 */
package com.mibetro.corrigonet.ui.allwork;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.ui.activities.lists.FilterSet;
import com.mibetro.common.ui.activities.lists.FilterSetType;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.data.BaseFilterByEnumListDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticDataList;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.filters.allwork.access.DataFilterByAccess;
import com.mibetro.corrigonet.ui.filters.allwork.date.DataFilterByDueDate;
import com.mibetro.corrigonet.ui.filters.allwork.date.DataFilterByStartDate;
import com.mibetro.corrigonet.ui.filters.allwork.flag.DataFilterByFlag;
import com.mibetro.corrigonet.ui.filters.allwork.overdue.DataFilterByOverdue;
import com.mibetro.corrigonet.ui.filters.allwork.scheduled.DataFilterByScheduled;
import com.mibetro.corrigonet.ui.filters.allwork.sort.DataFilterForSort;
import com.mibetro.corrigonet.ui.filters.allwork.sort.FilterForSortDataHolder;
import com.mibetro.corrigonet.ui.filters.allwork.sort.WoListSortBy;
import com.mibetro.corrigonet.ui.filters.allwork.status.DataFilterByWoStatuses;
import com.mibetro.corrigonet.ui.filters.assignee.Assignee;
import com.mibetro.corrigonet.ui.filters.assignee.AssigneeDataFilterDataHolder;
import com.mibetro.corrigonet.ui.filters.assignee.DataFilterByAssignee;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategory;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategoryData;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkSettings;
import com.mibetro.corrigonet.wo.OnlineWorkOrder;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AllWorkListDataSource extends BaseOnlineListDataSource<OnlineWorkOrder, AllWorkListDataSource.OnlineWOListMessage, AllWorkDataHolder> {


  /**
   * Message for one list request; each createMessage call returns a new one, and onHandleResponse
   * reads its count and filter flags after the response has been handled.
   */
  public static class OnlineWOListMessage extends BaseOnlineListMessage<OnlineWorkOrder> {

    /**
     * May be null, and then fillRequest sends no sof/sod attributes.
     */
    private final SortOrder<AllWorkSortBy> _sortOrder;
    /**
     * Fixed when the message is built and handed back unchanged through areMainFiltersEmpty.
     */
    private final boolean _areMainFiltersEmpty;
    /**
     * Total count from the response's "tc" attribute, or -1 when it is absent; stays 0 until a
     * response is handled.
     */
    private int _count;
    /**
     * Negation of isEmptyFilters, taken when the response is handled.
     */
    private boolean _hasFilters;

    public OnlineWOListMessage(SortOrder<AllWorkSortBy> sortOrder, boolean areMainFiltersEmpty) {
      super("owl");
      _sortOrder = sortOrder;
      _areMainFiltersEmpty = areMainFiltersEmpty;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
      super.fillRequest(request);
      // Asks for a total count only on the first page and only when filters are set. Page 2, or an
      // unfiltered first page, sends false; if the response then has no "tc", _count becomes -1
      // and the data source keeps the earlier count.
      request.attribute("tc", isFirstPage() && !isEmptyFilters());
      // Fixed flag attributes, each sent as 1 on every request whatever the page or sort.
      request.attribute("o_xu", 1);
      request.attribute("o_p", 1);
      request.attribute("o_sd", 1);
      request.attribute("o_dd", 1);
      request.attribute("o_ddu", 1);
      request.attribute("o_osbd", 1);
      request.attribute("o_osbdu", 1);
      request.attribute("o_xfr", 1);
      request.attribute("o_xe", 1);
      request.attribute("o_e", 1);
      request.attribute("o_wonid", 1);
      request.attribute("o_ak", 1);
      // Sort field and direction go out only with a non-null sort order, each as the enum's own
      // XML value.
      if (_sortOrder != null) {
        request.attribute("sof", _sortOrder.getSortBy().getXmlAttrValue());
        request.attribute("sod", _sortOrder.getSortDirection().getXmlAttrValue());
      }
    }

    @Override
    public void handleCustomResponseAttributes(XmlResponseElement response) {
      super.handleCustomResponseAttributes(response);
      // -1 marks a missing count, and onHandleResponse treats any negative value as absent.
      _count = response.getIntAttribute("tc", -1);
      _hasFilters = !isEmptyFilters();
    }

    @Override
    public ArrayList<OnlineWorkOrder> parseChildren(XmlResponseElement parent) {
      ArrayList<OnlineWorkOrder> outList = new ArrayList<OnlineWorkOrder>();
      // One OnlineWorkOrder per "w" child, in document order, each parsed with the current
      // session; no children gives an empty list rather than null.
      for (XmlResponseElement curResponse : parent.getChildren("w")) {
        final OnlineWorkOrder workOrder = new OnlineWorkOrder();
        workOrder.parseFromXml(getContext().getSession(), curResponse);
        outList.add(workOrder);
      }
      return outList;
    }

    public int getCount() {
      return _count;
    }

    public boolean hasFilters() {
      return _hasFilters;
    }

    public boolean areMainFiltersEmpty() {
      return _areMainFiltersEmpty;
    }

  }

  /**
   * Either of these may be null: createDataFilters then skips that step and getCurrentFilterSet
   * returns null.
   */
  private final AllWorkSettings _widgetSettings;
  private final AllWorkCategoryData _categoryData;
  private final boolean _isSpecialtyGroupFilterEnabled;
  /**
   * Read only when the Emergency category's defaults are applied, which maps each priority to its
   * server id.
   */
  private final List<Priority> _emergencyPriorities;

  public AllWorkListDataSource(AllWorkSettings settings, AllWorkCategoryData categoryData, boolean isSpecialtyGroupFilterEnabled, List<Priority> emergencyPriorities) {
    _widgetSettings = settings;
    _categoryData = categoryData;
    _isSpecialtyGroupFilterEnabled = isSpecialtyGroupFilterEnabled;
    _emergencyPriorities = emergencyPriorities;
  }

  /**
   * Reads in exactly the order writeToParcelBeforeFilter writes, after the base class has read its
   * own part; changing the order on one side alone breaks restoring.
   */
  public AllWorkListDataSource(ParcelReader reader) {
    super(reader);
    _widgetSettings = (AllWorkSettings) reader.readMibetroParcelable();
    _categoryData = (AllWorkCategoryData) reader.readMibetroParcelable();
    _isSpecialtyGroupFilterEnabled = reader.readBool();
    _emergencyPriorities = reader.readTypedList();
  }

  @Override
  public void writeToParcelBeforeFilter(ParcelWriter writer) {
    super.writeToParcelBeforeFilter(writer);
    writer.writeMibetroParcelable(_widgetSettings);
    writer.writeMibetroParcelable(_categoryData);
    writer.writeBool(_isSpecialtyGroupFilterEnabled);
    writer.writeTypedList(_emergencyPriorities);
  }

  @Override
  public OnlineWOListMessage createMessage() {
    return new OnlineWOListMessage(null, areMainFiltersEmpty());
  }

  @Override
  public AllWorkDataHolder createEmptyDataHolder() {
    return new AllWorkDataHolder();
  }

  @Override
  public DataFiltersContainer createDataFilters() {
    DataFiltersContainerWrapper wrapper = new DataFiltersContainerWrapper();
    wrapper.fillDataFilters(_categoryData, _widgetSettings, _emergencyPriorities);
    return wrapper.getDataFiltersContainer();
  }

  @Override
  public DataFiltersContainer createDefaultDataFilters() {
    return new DataFiltersContainerWrapper().getDataFiltersContainer();
  }

  @Override
  public void onHandleResponse(AllWorkDataHolder response, AllWorkDataHolder previousData, BaseContext context, OnlineWOListMessage onlineWOListMessage) {
    super.onHandleResponse(response, previousData, context, onlineWOListMessage);
    // A count of 0 or more replaces the holder's count. A negative count keeps the previous
    // holder's count, and with no previous data the count is left as it is. For example, the first
    // filtered page returns tc=42, giving 42; page 2 sends tc=false, reads -1 and still shows 42.
    int messageCount = onlineWOListMessage.getCount();
    if (messageCount >= 0) {
      response.setCount(messageCount);
    } else if (previousData != null) {
      response.setCount(previousData.getCount());
    }
    response.setHasFilters(onlineWOListMessage.hasFilters());
    response.setAreMainFiltersEmpty(onlineWOListMessage.areMainFiltersEmpty());
  }

  @Override
  public FilterSet getCurrentFilterSet(BaseContext context) {
    // The display name needs both the settings and the category, so there is no filter set without
    // them.
    if (_categoryData == null || _widgetSettings == null) return null;
    FilterSet result = new FilterSet(FilterSetType.CUSTOM);
    // Formats a string resource with the widget's name and the category caption.
    result.setDisplayableName(context.getStringFromResId(2131821354, _widgetSettings.getDisplayableName(context), _categoryData.getCaption()));
    // Uses a newly built container, separate from any container returned earlier.
    result.setDataAndDataHolders(createDataFilters());
    return result;
  }

  /**
   * Keeps the container plus direct references to the filters whose holders the category defaults
   * change, so it can set them without searching the container.
   */
  public static class DataFiltersContainerWrapper {
    private final DataFilterForSort _sortFilter;
    private final DataFilterByAssignee _filterByAssignee;
    private final DataFilterByWoStatuses _filterByStatus;
    private final DataFilterByFlag _filterByFlag;
    private final DataFilterByOverdue _filterByOverdue;
    private final DataFilterByStaticDataList<Priority> _filterByPriority;
    private final DataFiltersContainer _dataFiltersContainer;

    public DataFiltersContainerWrapper() {
      // The instant search filter is built but disabled from the UI, and it is handed to the
      // container apart from the list filters.
      DataFilterBySearchTerm _filterBySearch = CommonDataFiltersFactory.createInstantSearchFilter(LS.fromResId(2131821580), KnownFiltersFactory.ONLINE_WO_LIST_SEARCH_XML_ATTRIBUTE);
      _filterBySearch.setEnabledFromUi(false);

      _sortFilter = new DataFilterForSort();
      _sortFilter.setEnabledFromUi(true);

      _filterByAssignee = new DataFilterByAssignee();
      _filterByStatus = new DataFilterByWoStatuses();
      _filterByFlag = new DataFilterByFlag();
      _filterByOverdue = new DataFilterByOverdue();
      _filterByPriority = DataFiltersFactory.createFilterByPrioritiesForAllWorkList();

      // The container receives the filters in this order. Filters that no category default changes
      // are added without keeping a field.
      List<DataFilterImpl<?>> _dataFilters = new ArrayList<>();
      _dataFilters.add(_filterByAssignee);
      _dataFilters.add(_filterByPriority);
      _dataFilters.add(_filterByStatus);
      _dataFilters.add(new DataFilterByDueDate());
      _dataFilters.add(_filterByFlag);
      _dataFilters.add(_filterByOverdue);
      _dataFilters.add(DataFiltersFactory.createFilterByWoTypesForAllWorkList());
      _dataFilters.add(new DataFilterByStartDate());
      _dataFilters.add(new DataFilterByAccess());
      _dataFilters.add(new DataFilterByScheduled());
      _dataFilters.add(DataFiltersFactory.createFilterByScopeForAllWorkList());
      _dataFilters.add(DataFiltersFactory.createFilterBySpecialties());
      _dataFilters.add(DataFiltersFactory.createFilterBySpecialtyGroups());

      _dataFiltersContainer = new DataFiltersContainer(_dataFilters, _filterBySearch, _sortFilter, false);

    }

    public DataFiltersContainer getDataFiltersContainer() {
      return _dataFiltersContainer;
    }

    /**
     * The order matters: restored holders come first and category defaults overwrite them. A null
     * argument skips its step.
     */
    public void fillDataFilters(AllWorkCategoryData categoryData, AllWorkSettings widgetSettings, List<Priority> emergencyPriorities) {
      if (widgetSettings != null) {
        widgetSettings.restoreDataHolders(_dataFiltersContainer);
      }
      if (categoryData != null) {
        fillCategoryDefaultFilters(categoryData.getCategory(), emergencyPriorities);
      }
    }

    private void fillCategoryDefaultFilters(AllWorkCategory category, List<Priority> emergencyPriorities) {
      // Every category, even one with no branch below, enables the assignee filter and resets it
      // to the empty item, which drops any assignee restored from the settings.
      _filterByAssignee.setEnabledFromUi(true);
      ((AssigneeDataFilterDataHolder) _filterByAssignee.getDataHolder()).setCurrentSelection(Assignee.getEmptyItem());

      // A category matching none of these branches gets only the assignee reset.
      if (AllWorkCategory.Flagged == category) {
        fillFlaggedCategoryFilters();
      } else if (AllWorkCategory.OnHold == category) {
        fillOnHoldCategoryFilters();
      } else if (AllWorkCategory.New == category) {
        fillNewCategoryFilters();
      } else if (AllWorkCategory.Open == category) {
        fillOpenCategoryFilters();
      } else if (AllWorkCategory.Overdue == category) {
        fillOverdueCategoryFilters();
      } else if (AllWorkCategory.Emergency == category) {
        fillEmergencyCategoryFilters(emergencyPriorities);
      }
    }

    /**
     * Flagged: statuses from new through completed, flag set to yes, sorted by on-site date
     * ascending.
     */
    private void fillFlaggedCategoryFilters() {
      _filterByStatus.setEnabledFromUi(true);
      ((BaseFilterByEnumListDataHolder) _filterByStatus.getDataHolder()).setUnwrappedList(Arrays.asList(WorkOrder.Status.NEW, WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.OPEN_IN_PROGRESS, WorkOrder.Status.ONHOLD, WorkOrder.Status.COMPLETED));
      _filterByFlag.setEnabledFromUi(true);
      _filterByFlag.getDataHolder().setCurrentSelection(YesNo.YES);
      ((FilterForSortDataHolder) _sortFilter.getDataHolder()).setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
    }

    /**
     * On hold: the ONHOLD status only, sorted by on-site date ascending.
     */
    private void fillOnHoldCategoryFilters() {
      _filterByStatus.setEnabledFromUi(true);
      ((BaseFilterByEnumListDataHolder) _filterByStatus.getDataHolder()).setUnwrappedList(Arrays.asList(WorkOrder.Status.ONHOLD));
      ((FilterForSortDataHolder) _sortFilter.getDataHolder()).setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
    }

    /**
     * New: the NEW status only, sorted by on-site date ascending.
     */
    private void fillNewCategoryFilters() {
      _filterByStatus.setEnabledFromUi(true);
      ((BaseFilterByEnumListDataHolder) _filterByStatus.getDataHolder()).setUnwrappedList(Arrays.asList(WorkOrder.Status.NEW));
      ((FilterForSortDataHolder) _sortFilter.getDataHolder()).setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
    }

    /**
     * Open: the three open statuses, sorted by work order number descending.
     */
    private void fillOpenCategoryFilters() {
      _filterByStatus.setEnabledFromUi(true);
      ((BaseFilterByEnumListDataHolder) _filterByStatus.getDataHolder()).setUnwrappedList(Arrays.asList(WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.OPEN_IN_PROGRESS));
      ((FilterForSortDataHolder) _sortFilter.getDataHolder()).setSortOrder(new SortOrder<>(WoListSortBy.WO_NUMBER, SortDirection.DESC));
    }

    /**
     * Overdue: active statuses (completed excluded), overdue set to yes, sorted by due date
     * descending.
     */
    private void fillOverdueCategoryFilters() {
      _filterByStatus.setEnabledFromUi(true);
      ((BaseFilterByEnumListDataHolder) _filterByStatus.getDataHolder()).setUnwrappedList(Arrays.asList(WorkOrder.Status.NEW, WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.OPEN_IN_PROGRESS, WorkOrder.Status.ONHOLD));
      _filterByOverdue.setEnabledFromUi(true);
      _filterByOverdue.getDataHolder().setCurrentSelection(YesNo.YES);
      ((FilterForSortDataHolder) _sortFilter.getDataHolder()).setSortOrder(new SortOrder<>(WoListSortBy.DUE_BY, SortDirection.DESC));
    }

    /**
     * Emergency: the priority filter is set to the server ids of the given priorities, and an
     * empty list gives an empty id list. A null list throws a NullPointerException at stream().
     */
    private void fillEmergencyCategoryFilters(List<Priority> emergencyPriorities) {
      _filterByPriority.setEnabledFromUi(true);
      _filterByPriority.getDataHolder().setIds(emergencyPriorities.stream().map(StaticData::getServerId).collect(Collectors.toList()));

      _filterByStatus.setEnabledFromUi(true);
      ((BaseFilterByEnumListDataHolder) _filterByStatus.getDataHolder()).setUnwrappedList(Arrays.asList(WorkOrder.Status.NEW, WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.OPEN_IN_PROGRESS, WorkOrder.Status.ONHOLD));
      ((FilterForSortDataHolder) _sortFilter.getDataHolder()).setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
    }
  }

}

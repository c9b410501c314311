/*
 * Separate form of the all-work list message. SimpleOnlineListMessage receives the "owl" name, the
 * OnlineWorkOrder class and the "w" child tag, so parsing the children is left to it. fillRequest
 * adds the count request, fixed flag attributes and an optional sort.
 * handleCustomResponseAttributes then stores the returned count and whether filters were set.
 * createSearchMessage gives a preset sorted by work order number ascending.
 */
package com.mibetro.corrigonet.ui.allwork;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.corrigonet.wo.OnlineWorkOrder;

public class OnlineWOListMessage extends SimpleOnlineListMessage<OnlineWorkOrder> {

  private final SortOrder<AllWorkSortBy> _sortOrder;
  private final boolean _areMainFiltersEmpty;
  private int _count;
  private boolean _hasFilters;

  public OnlineWOListMessage(SortOrder<AllWorkSortBy> sortOrder, boolean areMainFiltersEmpty) {
    super("owl", OnlineWorkOrder.class, "w");
    _sortOrder = sortOrder;
    _areMainFiltersEmpty = areMainFiltersEmpty;
  }

  public static OnlineWOListMessage createSearchMessage() {
    // The main filters are marked as non-empty here.
    return new OnlineWOListMessage(new SortOrder<>(AllWorkSortBy.WO_NUMBER, SortDirection.ASC), false);
  }

  @Override
  public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
    super.fillRequest(request);
    // Asks for a total only on a filtered first page. Otherwise a missing "tc" in the response
    // leaves _count at -1.
    request.attribute("tc", isFirstPage() && !isEmptyFilters());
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
    // Without a sort order, neither sof nor sod is sent.
    if (_sortOrder != null) {
      request.attribute("sof", _sortOrder.getSortBy().getXmlAttrValue());
      request.attribute("sod", _sortOrder.getSortDirection().getXmlAttrValue());
    }
  }

  @Override
  public void handleCustomResponseAttributes(XmlResponseElement response) {
    super.handleCustomResponseAttributes(response);
    // -1 stands for a missing count; until a response is handled, _count stays 0.
    _count = response.getIntAttribute("tc", -1);
    _hasFilters = !isEmptyFilters();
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

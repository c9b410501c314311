/*
 * Base for request/response messages that fetch a page of list items from the server. Filters
 * added to the message are written into the request, and the response supplies a search-needed
 * flag, a more-items flag and the parsed items. Subclasses supply the item parsing and may read
 * extra attributes through a hook that runs before parsing. A pagination filter is also tracked on
 * its own, so callers can check for a first page and for filters beyond paging.
 */
package com.mibetro.common.messages;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.filters.PaginationFilter;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOnlineListMessage<T extends OnlineListDataObject> extends BaseSingleMessage {

    private List<MessageFilter> _filters = new ArrayList<>();
    private boolean _hasMoreItems;
    private boolean _isSearchNeeded;
    private ArrayList<T> _list = new ArrayList<>();
    private final String _tagName;
    private PaginationFilter _paginationFilter;

    public BaseOnlineListMessage(String tagName) {
        _tagName = tagName;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        for (MessageFilter filter : _filters) {
            // Filters are written in list order using the message's context.
            filter.toXml(getContext(), request);
        }
    }

    @Override
    public void handleResponse(XmlResponseElement responseElement)
            throws MissingLocalObjectException {
        // The base handling runs outside the try, so its MissingLocalObjectException propagates as
        // declared, while failures below it are wrapped in RuntimeException.
        super.handleResponse(responseElement);
        try {
            this._isSearchNeeded = responseElement.getBoolAttribute("s", false);
            this._hasMoreItems = responseElement.getBoolAttribute("r0", false);
            handleCustomResponseAttributes(responseElement);
            // The parsed list replaces the previous one rather than being appended to it.
            _list = parseChildren(responseElement);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void handleCustomResponseAttributes(XmlResponseElement responseElement) {
    }

    public ArrayList<T> getList() {
        return _list;
    }

    public abstract ArrayList<T> parseChildren(XmlResponseElement responseElement);

    public boolean isSearchNeeded() {
        return _isSearchNeeded;
    }

    public boolean isHasMoreItems() {
        return _hasMoreItems;
    }

    public void setFilters(List<MessageFilter> filters) {
        // Replaces the filter list itself, so a pagination filter set earlier drops out of the
        // request but still drives isFirstPage.
        this._filters = filters;
    }

    public void addFilter(MessageFilter filter) {
        this._filters.add(filter);
    }

    public boolean isEmptyFilters() {
        return _filters.isEmpty()
                || (_filters.size() == 1
                && _filters.contains(_paginationFilter));
    }

    public boolean isFirstPage() {
        if (_paginationFilter == null) {
            return true;
        } else {
            return _paginationFilter.isFirstPage();
        }
    }

    public void setPaginationFilter(PaginationFilter paginationFilter) {
        _paginationFilter = paginationFilter;
        addFilter(_paginationFilter);
    }

    @Override
    public final String getTagName() {
        return _tagName;
    }
}

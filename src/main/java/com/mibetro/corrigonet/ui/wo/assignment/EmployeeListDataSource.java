/*
 * Loads a work order's employee list from the server, with team and specialty filters plus instant
 * search. The work order's own data source is loaded before each list load, and its data holder is
 * attached to every new list data holder. On the first response, while no team is selected, the
 * team and specialty selections are seeded from values the server returned. Later requests narrow
 * the server query by work order depending on that team selection.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByParentId;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticData;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.utils.IdAndName;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.staticdata.Specialty;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.wo.OnlineEmployeeListMessage;
import com.mibetro.corrigonet.wo.Tech;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListDataSource extends BaseOnlineListDataSource<Tech, OnlineEmployeeListMessage, EmployeeListDataHolder> {

    private final WODataSource _woDataSource;
    private final StorageId _woStorageId;

    /**
     * Team entry selected when the server reports no team; fillMessageFilters compares the current
     * team selection with it by id.
     */
    private final IdAndName _allItem;

    /**
     * This field and _teamUIFilter stay null until createDataFilters runs.
     */
    private DataFilterByStaticData<Specialty> _specialtyUIFilter;

    private DataFilterByParentId<?> _teamUIFilter;

    public EmployeeListDataSource(StorageId woStorageId, BaseOnlineListDataObject allItem) {
        this._woDataSource = new WODataSource(woStorageId, false);
        this._woStorageId = woStorageId;
        this._allItem = new IdAndName(allItem);
    }

    /**
     * After the base state, reads in writeToParcelBeforeFilter order: work order data source,
     * storage id, team entry.
     */
    private EmployeeListDataSource(ParcelReader reader) {
        super(reader);
        _woDataSource = reader.readMibetroParcelable();
        _woStorageId = reader.readSerializable();
        _allItem = reader.readMibetroParcelable();
    }

    @Override
    public EmployeeListDataHolder createEmptyDataHolder() {
        return new EmployeeListDataHolder();
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter writer) {
        super.writeToParcelBeforeFilter(writer);
        writer.writeMibetroParcelable(_woDataSource);
        writer.writeSerializable(_woStorageId);
        writer.writeMibetroParcelable(_allItem);
    }

    @Override
    public DataFiltersContainer createDataFilters() {
        List filters = new ArrayList<>();
        // Keeps references to the team and specialty filters so their selections can be read and
        // seeded later.
        filters.add(_teamUIFilter = DataFiltersFactory.createFilterByTeam(_woStorageId));
        filters.add(_specialtyUIFilter = DataFiltersFactory.createFilterBySpecialtyForEmployees());
        return new DataFiltersContainer(filters, CommonDataFiltersFactory.createInstantSearchFilter());
    }

    /**
     * Creates the filters first if needed, since the fields are null before that. Throws while no
     * team is selected, which is the case until the first response seeds one.
     */
    public int getTeamId() {
        ensureDataFiltersCreated();
        if (_teamUIFilter.getDataHolder().isEmpty())
            throw new IllegalStateException("Filter by team is empty");
        return _teamUIFilter.getDataHolder().getCurrentSelection().getId();
    }

    @Override
    public OnlineEmployeeListMessage createMessage() {
        return new OnlineEmployeeListMessage();
    }

    @Override
    public void loadDataBeforeList(boolean refresh, DataSourceLoadingContext context) throws Exception {
        super.loadDataBeforeList(refresh, context);
        context.loadDataSource(_woDataSource, refresh);
    }

    @Override
    public void fillMessageFilters(BaseContext context, ArrayList<MessageFilter> filters) {
        super.fillMessageFilters(context, filters);
        // With no team selected yet, the request is filtered by work order and default team. When
        // _allItem is selected, only the work order filter is added, and any other team adds
        // nothing here.
        if (_teamUIFilter.getDataHolder().isEmpty()) {
            filters.add(KnownFiltersFactory.byWoId(_woStorageId));
            filters.add(KnownFiltersFactory.byDefaultTeam(true));
        } else if (_teamUIFilter.getDataHolder().getCurrentSelection().getId() == _allItem.getId()) {
            filters.add(KnownFiltersFactory.byWoId(_woStorageId));
        }
    }

    @Override
    public void onHandleResponse(EmployeeListDataHolder dataHolder, EmployeeListDataHolder oldDataHolder, BaseContext context, OnlineEmployeeListMessage responseMessage) {
        super.onHandleResponse(dataHolder, oldDataHolder, context, responseMessage);

        // initial selection comes from the server's response
        if (_teamUIFilter.getDataHolder().isEmpty()) {
            IdAndName currentTeam;
            // A positive team id from the server becomes the selection; 0 or less selects
            // _allItem, so the next request sends only the work order filter.
            if (responseMessage.getTeamId() > 0) {
                currentTeam = new IdAndName(responseMessage.getTeamId(), responseMessage.getTeamDisplayableName());
            } else {
                currentTeam = _allItem;
            }
            _teamUIFilter.getDataHolder().setCurrentSelection(currentTeam);
            Specialty fromMessage;
            int specialtyId = responseMessage.getSpecialtyId();
            // A specialty id of 0 clears the specialty selection; any other id is resolved through
            // static data with getSpecialtyOrUnknown.
            if (specialtyId != 0) {
                fromMessage = context.getStaticData().getSpecialtyOrUnknown(specialtyId);
                _specialtyUIFilter.getDataHolder().setCurrentSelection(new IdAndName(fromMessage));
            } else {
                _specialtyUIFilter.getDataHolder().clear();
            }
        }

        // Runs on every response, not only the first, so each new holder's getWorkOrder and
        // getWoId work.
        dataHolder.setWoDataHolder(_woDataSource.getDataHolder());
    }
}

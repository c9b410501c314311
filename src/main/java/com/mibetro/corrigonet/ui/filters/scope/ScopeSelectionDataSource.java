/*
 * Loads the selectable scopes online. The scope type decides which list message is sent, and a
 * search filter is attached. The type is written to the parcel after the base-class state, so it
 * is kept when the data source is recreated from a parcel.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.corrigonet.ui.scope.CommunityListMessage;
import com.mibetro.corrigonet.ui.scope.PortfolioListMessage;
import com.mibetro.corrigonet.ui.scope.TeamListMessage;

public class ScopeSelectionDataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<BaseOnlineListDataObject, BaseOnlineListMessage<BaseOnlineListDataObject>> {
    private final ScopeType _scopeType;

    public ScopeSelectionDataSource(ParcelReader in){
        // super(in) must read the base-class state before the type is read. This mirrors
        // writeToParcelBeforeFilter, which writes the base state first.
        super(in);
        _scopeType = in.readSerializable();
    }
    public ScopeSelectionDataSource(ScopeType scopeType) {
        _scopeType = scopeType;
    }

    @Override
    public BaseOnlineListMessage<BaseOnlineListDataObject> createMessage() {
        // Each type maps to its own message class; for example, WORK_ZONE sends a
        // CommunityListMessage. Any other value throws IllegalArgumentException.
        switch (_scopeType) {
            case WORK_ZONE:
                return new CommunityListMessage();
            case PORTFOLIO:
                return new PortfolioListMessage();
            case TEAM:
                return new TeamListMessage();
            default:
                throw new IllegalArgumentException("Unexpected scope type");
        }
    }

    @Override
    public DataFiltersContainer createDataFilters() {
        return DataFiltersContainer.createSearch();
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter out) {
        super.writeToParcelBeforeFilter(out);
        out.writeSerializable(_scopeType);
    }
}

/*
 * Describes one customer row: an id, a name and a work-order count. Two ids are reserved: -1 marks
 * the "All customers" header row and 0 marks work orders that have no customer. The parcel form
 * carries all three fields. JSON keeps only the id, and the name is restored later from dependency
 * objects keyed by customer id. Every dependency path skips id 0, because getDependencyId throws
 * for it.
 */
package com.mibetro.corrigonet.ui.filters.allpendingcustomer;

import com.mibetro.common.Displayable;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.ObjectWithId;
import com.mibetro.database.OrmExtension;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

public class CustomerInfo implements ObjectWithId, MibetroParcelable, Displayable, UiStateType {

    public static final int ALL_ID = -1;
    public static final int NO_CUSTOMER_ID = 0;

    private int _id;
    private String _displayableName;
    /**
     * The count starts at 0, and the customer data source increments it directly once for each
     * grouped work order.
     */
    public int _woCount = 0;

    public CustomerInfo() {
    }

    public CustomerInfo(int id, String displayableName) {
        _id = id;
        _displayableName = displayableName;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: id, name, then count.
     */
    private CustomerInfo(ParcelReader p) {
        _id = p.readInt();
        _displayableName = p.readString();
        _woCount = p.readInt();
    }

    public static CustomerInfo getEmptyItem(BaseContext ctx, int totalWoCount) {
        // The header row gets id -1 and the total passed in, so two customers with 3 and 2 work
        // orders plus a caller total of 5 show 5.
        CustomerInfo emptyItem = new CustomerInfo(ALL_ID, ctx.getStringFromResId(R.string.AllCustomers));
        emptyItem._woCount = totalWoCount;
        return emptyItem;
    }

    public static CustomerInfo getNoCustomerItem(BaseContext ctx) {
        return new CustomerInfo(NO_CUSTOMER_ID, ctx.getStringFromResId(R.string.NoCustomer));
    }

    public void writeToParcel(ParcelWriter p) {
        p.writeInt(_id);
        p.writeString(_displayableName);
        p.writeInt(_woCount);
    }

    public int getId() {
        return _id;
    }

    public LS getDisplayableName() {
        // For id 0 the stored name is ignored and the localized "No customer" string is used.
        return _id == NO_CUSTOMER_ID ? LS.fromResId(R.string.NoCustomer) : LS.fromString(_displayableName);
    }

    public void fillJson(JsonNodeWriter nodeWriter) {
        nodeWriter.put("value", _id);
    }

    public void updateFromJson(JsonNodeParser nodeParser) throws UiStateParseException {
        // Only the id comes back, and the name stays as it was until updateFromDependencyObjects
        // sets it.
        _id = nodeParser.getInteger("value");
    }

    public void fillDependencyIds(List<UiStateDependencyId> ids) {
        // Id 0 must be skipped here, or getDependencyId would throw.
        if (_id != NO_CUSTOMER_ID) {
            ids.add(getDependencyId());
        }
    }

    public void fillDependencyObjects(List<OrmUiStateDependencyObject> ormUiStateDependencyObjects) {
        if (_id != NO_CUSTOMER_ID) {
            OrmUiStateDependencyObject ormDo = new OrmUiStateDependencyObject();
            OrmExtension.from(ormDo, getDependencyId(), _displayableName);
            ormUiStateDependencyObjects.add(ormDo);
        }
    }

    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> map) {
        if (_id == NO_CUSTOMER_ID) {
            // do nothing for no customer
            return;
        }
        OrmUiStateDependencyObject dependency = map.get(getDependencyId());
        // If the map has no entry for this customer, the current name is kept.
        if (dependency != null) {
            _displayableName = dependency.getDisplayableName();
        }
    }

    private UiStateDependencyId getDependencyId() {
        if (_id == NO_CUSTOMER_ID) {
            throw new IllegalStateException("There could be no dependency ID for No Customer option");
        }
        return new UiStateDependencyId(_id, ActorType.CUSTOMER);
    }

    public boolean isEmptyItem() {
        // This is true only for the -1 header row, not for the no-customer row.
        return ALL_ID == _id;
    }
}

/*
 * Pairs an integer id with a raw name, so that static data items, online list objects and parceled
 * copies can be carried and shown as one small value. Instances come from a StaticData or
 * BaseOnlineListDataObject item (server id plus name), or are read back from a parcel that
 * writeToParcel wrote, and wrap converts a whole static data list. Equality rests on the id alone.
 * The UiStateType JSON and dependency methods are declared but throw.
 */
package com.mibetro.common.utils;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.staticdata.StaticData;

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdAndName implements MibetroParcelable, Displayable, ObjectWithId, UiStateType {
    private int _id;
    private String _displayableName;

    public IdAndName() {}

    public IdAndName(int id, String name) {
        _id = id;
        _displayableName = name;
    }

    public IdAndName(StaticData item) {
        this(item.getServerId(), item.getRawDisplayableName());
    }

    public IdAndName(BaseOnlineListDataObject item) {
        this(item.getServerId(), item.getStringValue());
    }

    /**
     * Fields are read in the order writeToParcel writes them, id first and then name, so changing
     * one side without the other breaks reading.
     */
    public IdAndName(ParcelReader input) {
        _id = input.readInt();
        _displayableName = (String) input.readSerializable();
    }

    /**
     * The result list is presized to the input count and keeps the input order.
     */
    public static List<IdAndName> wrap(List<? extends StaticData> items) {
        List<IdAndName> result = new ArrayList<>(items.size());
        for(StaticData item : items) {
            result.add(new IdAndName(item));
        }
        return result;
    }

    @Override
    public void writeToParcel(ParcelWriter output) {
        output.writeInt(_id);
        output.writeSerializable(_displayableName);
    }

    @Override
    public int getId() {
        return _id;
    }

    @Override
    public LS getDisplayableName() {
        // A new LS is built from the raw name on each call rather than stored.
        return LS.fromString(_displayableName);
    }

    /**
     * Only ids are compared: IdAndName(3, "A") equals IdAndName(3, "B"), and hashCode returns the
     * id to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof IdAndName)) {
            return false;
        }

        IdAndName idAndName = (IdAndName) o;

        return _id == idAndName._id;
    }

    @Override
    public int hashCode() {
        return _id;
    }

    @Override
    public String toString() {
        return "IdAndName{" +
                "_id=" + _id +
                ", _name='" + _displayableName + '\'' +
                '}';
    }

    /**
     * Each JSON and dependency method throws a RuntimeException, so any attempt to persist an
     * instance through UI state fails at runtime.
     */
    @Override
    public void fillJson(JsonNodeWriter node) {
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public void updateFromJson(JsonNodeParser node) throws UiStateParseException {
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> ids) {
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> objects) {
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> objects) {
        throw new RuntimeException("Json serialization not supported");
    }
}

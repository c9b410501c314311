/*
 * Pairs a ScopeType with an entity id and an optional display name. Parcels hold all three, in the
 * order type, id, name. The JSON UI state keeps only type and id. The name is stored separately as
 * a dependency object, keyed by the id and the type's ActorType, and updateFromDependencyObjects
 * restores it.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import com.mibetro.common.Displayable;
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

import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

public class Scope implements ObjectWithId, MibetroParcelable, Displayable, UiStateType {
    private ScopeType _type;
    private int _id;
    private String _displayableName;

    public Scope(ScopeType type, int id, String displayableName) {
        _type = type;
        _id = id;
        _displayableName = displayableName;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so changing one requires
     * changing the other.
     */
    public Scope(ParcelReader in) {
        _type = in.readSerializable();
        _id = in.readInt();
        _displayableName = in.readString();
    }

    /**
     * Blank instance with a null type and name and id 0.
     * ScopeDataFilterDataHolder.createEmptyObjectWithId returns one of these.
     */
    public Scope() {
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeSerializable(_type);
        out.writeInt(_id);
        out.writeString(_displayableName);
    }

    @Override
    public void fillJson(JsonNodeWriter out) {
        // For example, a PORTFOLIO scope with id 42 becomes a "value" object holding the type via
        // putObjectId and scopeEntityId 42. The display name is not included.
        JsonNodeWriter child = new JsonNodeWriter();
        child.putObjectId("type", _type);
        child.put("scopeEntityId", _id);
        out.put("value", child);
    }

    @Override
    public void updateFromJson(JsonNodeParser parser) throws UiStateParseException {
        JsonNodeParser child = parser.getChildNodeParser("value");
        // The type is resolved with ScopeType.fromUiStateId, which throws UiStateParseException
        // for an unknown id. _displayableName keeps whatever value it had.
        _type = child.getObjectByStringId("type", ScopeType::fromUiStateId);
        _id = child.getInteger("scopeEntityId");
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> dependencyIds) {
        dependencyIds.add(getDependencyId());
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> out) {
        OrmUiStateDependencyObject dependencyObject = new OrmUiStateDependencyObject();
        OrmExtension.from(dependencyObject, getDependencyId(), _displayableName);
        out.add(dependencyObject);
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> nodeId2DependencyObject) {
        // Looks up an entry by the key that getDependencyId builds, so a match needs the same id
        // and actor type. With no entry, the name is left unchanged.
        OrmUiStateDependencyObject dependencyObject = nodeId2DependencyObject.get(getDependencyId());

        if (dependencyObject != null) {
            _displayableName = dependencyObject.getDisplayableName();
        }
    }

    private UiStateDependencyId getDependencyId() {
        // _type must already be set, because the key uses its actor type.
        return new UiStateDependencyId(_id, _type.getActorType());
    }

    @Override
    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }

    public ScopeType getType() {
        return _type;
    }

    @Override
    public LS getDisplayableName() {
        // Falls back to the type's title when no name is stored. For example, a scope restored
        // from JSON without a dependency object shows its type's label.
        if (_displayableName != null) {
            return LS.fromString(_displayableName);
        } else {
            return _type.getDisplayableName();
        }
    }

}

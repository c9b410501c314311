/*
 * Represents the assignee filter's value. It is either a concrete employee or provider (a type, a
 * server id and a name) or one of the pseudo-choices: all, unassigned, all users or all providers.
 * The value is saved three ways: as a parcel holding name, id and type; as JSON UI state holding
 * the type and, for most kinds, the entity id; and as dependency objects that carry a concrete
 * assignee's name, keyed by id and actor type. The JSON form never holds the name, so
 * updateFromDependencyObjects restores it after updateFromJson. Two sentinel ids, -1 and 0, mark
 * values that point at no server entity.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.jcservice.UiStateType;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.state.UiStateDependencyId;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.ObjectWithId;
import com.mibetro.database.OrmExtension;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;

public class Assignee implements MibetroParcelable, ObjectWithId, Displayable, UiStateType {

    /**
     * Used by ALL, ALL_TECHS and ALL_PROVIDERS, and by the "select tech/provider" items before a
     * real entity is chosen.
     */
    public static final int ID_NOT_SET = -1;

    /**
     * Paired with the UNASSIGNED type; isUnassigned needs both the id and the type to match.
     */
    private static final int ID_UNASSIGNED = 0;
    private String _displayableName;
    private int _id;
    private AssigneeType _type;

    /**
     * Each kind carries a title resource, the string id stored in JSON UI state and an actor type
     * for dependency ids; only TECH and PROVIDER have a non-null actor type.
     */
    public static enum AssigneeType implements UiStateIdentifiable, Displayable {

        ALL(R.string.All, "All", null),
        UNASSIGNED(R.string.Unassigned, "Unassigned", null),
        TECH(R.string.TechAssignedFilterName, "Employee", ActorType.EMPLOYEE),
        PROVIDER(R.string.ProviderAssignedFilterName, "Provider", ActorType.PROVIDER),
        ALL_TECHS(R.string.AllUsers, "AllUsers", null),
        ALL_PROVIDERS(R.string.AllProviders, "AllProviders", null);

        private final int _titleResId;
        private final String _uiStateId;
        private final ActorType _actorType;

        private AssigneeType(int titleResId, String uiStateId, ActorType actorType) {
            _titleResId = titleResId;
            _uiStateId = uiStateId;
            _actorType = actorType;
        }

        /**
         * Uses an exact, case-sensitive linear search; an unknown id throws instead of returning
         * null, and a null id fails on the equals call.
         */
        public static AssigneeType fromUiStateId(String uiStateId) throws UiStateParseException {
            for (AssigneeType type : AssigneeType.values()) {
                if (uiStateId.equals(type._uiStateId)) {
                    return type;
                }
            }
            throw new UiStateParseException("Unknown assignee type: " + uiStateId);
        }

        @Override
        public LS getDisplayableName() {
            return LS.fromResId(_titleResId);
        }

        @Override
        public String getUiStateId() {
            return _uiStateId;
        }

        public ActorType getActorType() {
            return _actorType;
        }

    }

    /**
     * Leaves the type null and the id 0, so the object must be filled, for example through
     * updateFromJson, before anything reads its type.
     */
    public Assignee() {
    }

    public Assignee(AssigneeType type, int id, String displayableName) {
        _displayableName = displayableName;
        _id = id;
        _type = type;
    }

    /**
     * Reads name, id and type in exactly the order writeToParcel writes them; reordering either
     * side corrupts the restored object.
     */
    public Assignee(ParcelReader reader) {
        _displayableName = (String) reader.readSerializable();
        _id = reader.readInt();
        _type = (AssigneeType) reader.readSerializable();
    }

    /**
     * This is the "no filter" value, and isEmpty is true only for ALL combined with ID_NOT_SET.
     */
    public static Assignee getEmptyItem() {
        return new Assignee(AssigneeType.ALL, ID_NOT_SET, null);
    }

    public static Assignee getUnassignedItem() {
        return new Assignee(AssigneeType.UNASSIGNED, ID_UNASSIGNED, null);
    }

    public static Assignee getAllTechsItem() {
        return new Assignee(AssigneeType.ALL_TECHS, ID_NOT_SET, null);
    }

    public static Assignee getAllProvidersItem() {
        return new Assignee(AssigneeType.ALL_PROVIDERS, ID_NOT_SET, null);
    }

    public static Assignee createSelectTechItem() {
        return new Assignee(AssigneeType.TECH, ID_NOT_SET, null);
    }

    public static Assignee createSelectProviderItem() {
        return new Assignee(AssigneeType.PROVIDER, ID_NOT_SET, null);
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeSerializable(_displayableName);
        writer.writeInt(_id);
        writer.writeSerializable(_type);
    }

    @Override
    public void fillJson(JsonNodeWriter writer) {
        JsonNodeWriter valueWriter = new JsonNodeWriter();
        valueWriter.putObjectId("type", _type);
        // The entity id is left out for unassigned, all techs and all providers; it is written for
        // ALL (as -1) and for TECH and PROVIDER.
        if (!isUnassigned() && !isAllTechs() && !isAllProviders()) {
            valueWriter.put("assigneeEntityId", _id);
        }
        writer.put("value", valueWriter);
    }

    @Override
    public void updateFromJson(JsonNodeParser parser) throws UiStateParseException {
        JsonNodeParser valueParser = parser.getChildNodeParser("value");
        _type = valueParser.getObjectByStringId("type", AssigneeType::fromUiStateId);
        // The type must be set first because the checks read it; isUnassigned also reads the id
        // from before loading. Example: a new Assignee() (id 0) loading type "Unassigned" passes
        // isUnassigned, so no entity id is read and the id becomes 0.
        _id = (!isUnassigned() && !isAllTechs() && !isAllProviders()) ? valueParser.getInteger("assigneeEntityId") : ID_UNASSIGNED;
    }

    @Override
    public void fillDependencyIds(List<UiStateDependencyId> result) {
        // Only a concrete assignee depends on a server object; the empty ALL item and the three
        // pseudo-choices add nothing.
        if (!isEmpty() && !isUnassigned() && !isAllTechs() && !isAllProviders()) {
            result.add(getDependencyId());
        }
    }

    @Override
    public void fillDependencyObjects(List<OrmUiStateDependencyObject> result) {
        if (!isEmpty() && !isUnassigned() && !isAllTechs() && !isAllProviders()) {
            OrmUiStateDependencyObject dependencyObject = new OrmUiStateDependencyObject();
            // Saves the current display name next to the id so it can be put back after a JSON
            // load, which drops the name.
            OrmExtension.from(dependencyObject, getDependencyId(), _displayableName);
            result.add(dependencyObject);
        }
    }

    @Override
    public void updateFromDependencyObjects(Map<UiStateDependencyId, OrmUiStateDependencyObject> dependencyMap) {
        // The pseudo-choices have no dependency entry and show their type title instead.
        if (isUnassigned() || isAllTechs() || isAllProviders()) {
            return;
        }
        OrmUiStateDependencyObject assigneeDependencyObject = dependencyMap.get(getDependencyId());
        // When the map has no entry, the name stays as it was; after a JSON load that is null, so
        // the type title is shown.
        if (assigneeDependencyObject != null) {
            _displayableName = assigneeDependencyObject.getDisplayableName();
        }
    }

    private UiStateDependencyId getDependencyId() {
        // The key uses both the id and the actor type, so an employee and a provider with the same
        // numeric id get separate entries.
        return new UiStateDependencyId(_id, _type.getActorType());
    }

    @Override
    public LS getDisplayableName() {
        // With no stored name, for example in items built by the static factories, the type's
        // localized title is shown instead.
        return _displayableName == null
                ? _type.getDisplayableName()
                : LS.fromString(_displayableName);
    }

    public boolean isAllTechs() {
        return _type == AssigneeType.ALL_TECHS;
    }

    public boolean isAllProviders() {
        return _type == AssigneeType.ALL_PROVIDERS;
    }

    private boolean isUnassigned() {
        // An UNASSIGNED type with any id other than 0 does not count as unassigned.
        return _id == ID_UNASSIGNED && _type == AssigneeType.UNASSIGNED;
    }

    @Override
    public int getId() {
        return _id;
    }

    public AssigneeType getType() {
        return _type;
    }

    public boolean isEmpty() {
        return AssigneeType.ALL == _type && ID_NOT_SET == _id;
    }

}

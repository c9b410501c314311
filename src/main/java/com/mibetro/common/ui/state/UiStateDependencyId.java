/*
 * Immutable key naming an object by number and actor type; equality and hashing use both, so it
 * works as a map key and with distinct().
 */
package com.mibetro.common.ui.state;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.util.Locale;
import java.util.Objects;

public final class UiStateDependencyId {
	private final int _id;
	private final ActorType _actorType;

	public UiStateDependencyId(int id, ActorType actorType) {
		_id = id;
		_actorType = actorType;
	}

	public int getId() {
		return _id;
	}

	public ActorType getActorType() {
		return _actorType;
	}

	public String getCompositeId() {
		// Actor type's string form, an underscore, then the id, so id 42 gives "<type>_42"; this
		// is the column value matched in getDependencyObjectsMap.
		return String.format(Locale.ROOT, "%1$s_%2$s", _actorType, _id);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UiStateDependencyId)) return false;
		UiStateDependencyId that = (UiStateDependencyId) o;
		return _id == that._id &&
				_actorType == that._actorType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_id, _actorType);
	}
}

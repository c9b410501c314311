/*
 * Loads, parses, validates and saves one kind of UI state that is stored as JSON rows through the
 * UiStateManager. parseUiStateRootType picks a stored row, either the local one or the newest of
 * local and server. It parses that row into a fresh empty state with Jackson and the state's own
 * updateFromJson, then resolves referenced dependency objects from the local table. When no usable
 * row exists it builds a default, and saveUiState writes a state back as JSON plus its dependency
 * objects. Parse failures mark the row rejected, so the non-rejected queries skip it afterwards.
 */
package com.mibetro.common.ui.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.AbstractRootUiStateType;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import mibetro.enterprise.database.orm.table.state.OrmUiState;
import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public abstract class AbstractUiState<T extends AbstractRootUiStateType> implements UiStateValidator {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Fixed at construction from an empty instance and used as the row key for every query and
	 * save of this state type.
	 */
	private final String _uiStateTypeId;

	protected AbstractUiState() {
		// createEmptyState runs here from the base constructor, before a subclass's own field
		// initialisers and constructor body, so it must not depend on them.
		_uiStateTypeId = createEmptyState().getUiStateTypeId();
	}

	/**
	 *
	 * @param context
	 * @param useLatestFromLocalUiStates take the most recently modified state (local or server)
	 *                                   instead of the current local one
	 */
	@NonNull
	public final T parseUiStateRootType(BaseContext context, boolean useLatestFromLocalUiStates) {
		String uiStateTypeId = getUiStateTypeId();
		OrmUiState ormUiState = useLatestFromLocalUiStates
			? context.getUiStateManager().getLatestLocalState(uiStateTypeId, this)
			: context.getUiStateManager().getCurrentLocalState(uiStateTypeId);

		T uiState;

		// A default is built and stored when no row is found, or when latest is requested and the
		// chosen row is still a locally written default; saving with isDefault true keeps it from
		// being uploaded.
		if ((ormUiState == null) || (ormUiState.isLocal() && ormUiState.isDefaultLocal() && useLatestFromLocalUiStates)/*we haven't got uiState from server*/) {
			uiState = createDefaultStateInternal(context);
			saveUiState(context, uiState, true);
		} else {
			// Parse errors raise a user alert only for server rows; a state that fails to parse is
			// replaced by a default that is not saved here.
			uiState = parseUiStateType(context, ormUiState, !ormUiState.isLocal());
			if (uiState == null) {
				uiState = createDefaultStateInternal(context);
			}
		}
		return uiState;
	}

	@NonNull
	public abstract T getUiState(BaseContext context, boolean useLatestFromLocalUiStates);

	@Nullable
	public String getUiStateTypeId() {
		return _uiStateTypeId;
	}

	@NonNull
	private T createDefaultStateInternal(BaseContext context) {
		T state = createDefaultState(context);
		state.setDefault(true);
		return state;
	}

	@Nullable
	private T parseUiStateType(BaseContext context, OrmUiState ormUiState, boolean fireParseError) {
		try {
			T state = parseUiStateType(context, ormUiState.getData(), createEmptyState());
			// The parsed state is flagged default only when its row was a locally written default.
			state.setDefault(ormUiState.isDefaultLocal());
			return state;
		} catch (UiStateParseException e) {
			Timber.e(e, "Failed to parse json string: local = " + ormUiState.isLocal() + " data = " + ormUiState.getData());
			// Rejected rows are skipped by getCurrentLocalState, getLatestLocalState and
			// getAllNonRejectedStates.
			context.getUiStateManager().markAsRejected(ormUiState);
			if (fireParseError) {
				context.getAlertManager().addUiStateParseError(e);
			}
			return null;
		}
	}

	@Override
	public final boolean isValidUiState(BaseContext context, OrmUiState fakeServerOrm) {
		// UiStateManager calls this to vet a server row before copying it to the local row; an
		// invalid row is rejected and alerted as a side effect.
		final T uiStateRoot = parseUiStateType(context, fakeServerOrm, true);
		return uiStateRoot != null;
	}

	private T parseUiStateType(BaseContext context, String data, T emptyUiState) throws UiStateParseException {
		try {
			final ObjectMapper objectMapper = new ObjectMapper();
			// Floating-point numbers are read as BigDecimal so decimal values keep their exact
			// digits.
			objectMapper.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
			final JsonNode jsonNode = objectMapper.readTree(data);

			final JsonNodeParser nodeParser = new JsonNodeParser(jsonNode);

			emptyUiState.updateFromJson(nodeParser);

			// Runs after updateFromJson so the IDs come from the parsed content; the returned map
			// holds only objects already stored locally.
			ArrayList<UiStateDependencyId> dependencyIds = new ArrayList<>();
			emptyUiState.fillDependencyIds(dependencyIds);
			Map<UiStateDependencyId, OrmUiStateDependencyObject> uiStateDependencyObjectsMap = context.getUiStateManager().getDependencyObjectsMap(dependencyIds);
			emptyUiState.updateFromDependencyObjects(uiStateDependencyObjectsMap);
			return emptyUiState;
		} catch (Exception e) {
			// Any failure, from malformed JSON to the dependency lookup, surfaces as this one
			// checked exception, which the caller turns into a rejection.
			throw new UiStateParseException(e);
		}
	}

	public final void saveUiState(BaseContext context, T uiState, boolean isDefault) {
		final JsonNodeWriter jsonNodeCreator = new JsonNodeWriter();

		ArrayList<OrmUiStateDependencyObject> objectDependencies = new ArrayList<>();

		uiState.fillJson(jsonNodeCreator);
		uiState.fillDependencyObjects(objectDependencies);

		// setLocalState also queues a SetUiStateMessage unless isDefault is true.
		context.getUiStateManager().setLocalState(getUiStateTypeId(), jsonNodeCreator.toJson().toString(), isDefault);
		context.getUiStateManager().addDependencyObjects(objectDependencies);
	}

	public abstract T createEmptyState();

	public abstract T createDefaultState(BaseContext context);


	public void fillDependencyIds(BaseContext context, List<UiStateDependencyId> dependencyIds) {
		List<OrmUiState> uiStates = context.getUiStateManager().getAllNonRejectedStates(getUiStateTypeId());
		for (OrmUiState uiState : uiStates) {
			// Parses every non-rejected row of this type, local and server alike; a row that fails
			// is rejected and alerted.
			T state = parseUiStateType(context, uiState, true);
			if (state != null) {
				state.fillDependencyIds(dependencyIds);
			}
		}
	}
}

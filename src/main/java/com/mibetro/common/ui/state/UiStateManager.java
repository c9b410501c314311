/*
 * Keeps UI state rows in the local database, each with JSON data, its SHA-256 hash, a server-time
 * timestamp and rejected and default flags. Per key there is a local row written by the app and a
 * server row mirrored from the server; updateLocalState reuses the first local row for a key.
 * Local saves go through setLocalState, which also queues an upload; replies return through
 * handleSetStateResponse, and server syncs through handleServerRecordsUpdate. Readers choose
 * either the local row or the newest valid row, and a newer server row is copied over the local
 * one. A second table holds display-name objects for IDs referenced from states.
 */
package com.mibetro.common.ui.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.Tools;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.wo.RecordStatus;
import com.mibetro.database.OrmExtension;

import mibetro.enterprise.database.orm.Dao;
import mibetro.enterprise.database.orm.QueryBuilder;
import mibetro.enterprise.database.orm.table.state.OrmUiState;
import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import timber.log.Timber;

public class UiStateManager {
	private static final String TAG = "UiStateManager";
	private final BaseContext _context;
	private final Dao<OrmUiState, Object> _uiStateDao;
	private final Dao<OrmUiStateDependencyObject, Object> _dependencyObjectsDao;

	public UiStateManager(BaseContext context) {
		_context = context;
		_uiStateDao = _context.getDBHelper().getDaoWrapper(OrmUiState.class);
		_dependencyObjectsDao = _context.getDBHelper().getDaoWrapper(OrmUiStateDependencyObject.class);
	}

	public List<OrmUiState> getAllStatesForDebug() {
		return _uiStateDao.queryForAll();
	}

	public List<OrmUiState> getAllServerStates() {
		QueryBuilder<OrmUiState, Object> queryBuilder = _uiStateDao.queryBuilder();
		// Rejected server rows are included.
		queryBuilder.where().eq("local", false);
		return queryBuilder.query();
	}

	@NonNull
	public List<OrmUiState> getAllNonRejectedStates(String filterId) {
		QueryBuilder<OrmUiState, Object> queryBuilder = _uiStateDao.queryBuilder();
		queryBuilder.where()
				.eq("key", filterId)
				.and().eq("rejected", false);
		return queryBuilder.query();
	}

	public void setLocalState(String key, String data, boolean isDefault) {
		long currentServerTime = _context.currentServerUtcTime();
		// The local row is stamped with the current server time, and the same time is sent so the
		// reply can be matched in handleSetStateResponse.
		updateLocalState(key, data, generateHash(data), currentServerTime, isDefault);


		// Defaults stay local and are not uploaded.
		if (!isDefault) {
			_context.getMessageManager().sendMessage(new SetUiStateMessage(key, data, currentServerTime));
			Timber.d("Sent UI state: key = " + key + ", data = " + data);
		}

	}

	@Nullable
	public OrmUiState getCurrentLocalState(String key) {
		QueryBuilder<OrmUiState, Object> queryBuilder = _uiStateDao.queryBuilder();
		queryBuilder.where()
				.eq("key", key)
				.and().eq("rejected", false);
		// Descending on local puts the local row first; if only a server row exists, the method
		// returns null rather than that row.
		queryBuilder.orderBy("local", false);

		@Nullable OrmUiState latestLocalState = queryBuilder.queryForFirst();

		return (latestLocalState == null || latestLocalState.isLocal())
				? latestLocalState
				: null;
	}

	public OrmUiState getLatestLocalState(String key, UiStateValidator uiStateValidator) {
		QueryBuilder<OrmUiState, Object> queryBuilder = _uiStateDao.queryBuilder();
		queryBuilder.where()
				.eq("key", key)
				.and().eq("rejected", false);
		// Newest first; on equal times, ascending local puts the server row ahead, so with both
		// rows at 1000 the server row is picked.
		queryBuilder.orderBy("modifiedDateTimeUtc", false);
		queryBuilder.orderBy("local", true);

		OrmUiState latestLocalState = queryBuilder.queryForFirst();

		// A newer server row must parse; an invalid one is rejected, and the current local row is
		// returned instead.
		if (latestLocalState != null && !latestLocalState.isLocal()) {
			if (!uiStateValidator.isValidUiState(_context, latestLocalState)) {
				return getCurrentLocalState(key);
			}
			// Set latest server state to local
			updateLocalState(key, latestLocalState.getData(), latestLocalState.getDataHash(),
					latestLocalState.getModifiedDateTimeUtc(), false);
		}
		// When a server row wins, that row itself is returned, while its data now also sits in the
		// local row with the default flag cleared.
		return latestLocalState;
	}

	private void updateLocalState(String key, String jsonState, String jsonStateHash, long modifiedDateTimeUtc,
								  boolean isDefault) {
		// Query local state
		QueryBuilder<OrmUiState, Object> queryBuilder = _uiStateDao.queryBuilder();
		queryBuilder.where()
				.eq("key", key)
				.and().eq("local", true);

		@Nullable OrmUiState localState = queryBuilder.queryForFirst();
		if (localState == null) {
			localState = new OrmUiState();
			localState.setLocal(true);
			localState.setKey(key);
		}

		// Try to add/update data
		localState.setData(jsonState);
		localState.setDataHash(jsonStateHash);
		localState.setModifiedDateTimeUtc(modifiedDateTimeUtc);
		// Clears any earlier rejection so the row is readable again.
		localState.setRejected(false);
		localState.setDefaultLocal(isDefault);
		_uiStateDao.createOrUpdate(localState);

	}

	public void handleServerRecordsUpdate(XmlResponseElement stateElement) {
		// The status decides the branch: Deleted needs an existing server row, Inserted needs
		// none, and any other status needs one and is applied only if strictly newer.
		RecordStatus recordStatus = RecordStatus.of(stateElement);
		String key = stateElement.getAttributeValue("key");
		String data = stateElement.getAttributeValue("data");
		long modifiedDateTimeUtc = stateElement.getUtcDateWithMillisAttribute("modifiedDateTimeUtc");

		Timber.d("Received UI state: key = " + key + ", data = " + data);

		QueryBuilder<OrmUiState, Object> queryBuilder = _uiStateDao.queryBuilder();
		queryBuilder.where()
				.eq("key", key)
				.and().eq("local", false);

		OrmUiState serverState = queryBuilder.queryForFirst();

		if (RecordStatus.Deleted == recordStatus) {
			if (serverState == null) {
				throw new IllegalStateException("Server state not found in local storage. "
						+ "Record status: " + recordStatus + ", key: " + key);
			} else {
				_uiStateDao.delete(serverState);
				return;
			}
		} else if (RecordStatus.Inserted == recordStatus) {
			if (serverState != null) {
				throw new IllegalStateException("Server state already exists in local storage. "
						+ "Record status: " + recordStatus + ", key: " + key);
			}
			serverState = new OrmUiState();
			serverState.setKey(key);
		} else {
			if (serverState == null) {
				throw new IllegalStateException("Server state not found in local storage. "
						+ "Record status: " + recordStatus + ", key: " + key);
			}
			// Equal times are skipped too, so a stored 1000 and a received 1000 leave the row
			// unchanged.
			if (serverState.getModifiedDateTimeUtc() >= modifiedDateTimeUtc) {
				Timber.w("Skip updating server state for the key '" + key
						+ "' because received modifiedDateTimeUtc is less than we already have: received "
						+ DateTools.formatUtcDateTime_Debug(modifiedDateTimeUtc)
						+ " and we have: " + DateTools.formatUtcDateTime_Debug(serverState.getModifiedDateTimeUtc()));
				return;
			}
		}
		serverState.setData(data);
		// The hash is recomputed locally from the received data.
		serverState.setDataHash(generateHash(data));
		serverState.setModifiedDateTimeUtc(modifiedDateTimeUtc);
		serverState.setRejected(false);
		_uiStateDao.createOrUpdate(serverState);
	}

	public void handleSetStateResponse(XmlResponseElement response, String requestState, long requestModifiedDateTime) {
		String key = response.getAttributeValue("key");
		String data = response.getAttributeValue("data");
		long modifiedDateTimeUtc = response.getUtcDateWithMillisAttribute("modifiedDateTimeUtc");
		boolean accepted = response.getBoolAttribute("accepted", true);

		// If request data is again actual - update local state
		if (requestState.equals(data) && requestModifiedDateTime == modifiedDateTimeUtc) {
			// Runs only when the reply echoes exactly the sent data and time; a later local save
			// carries a new time, so a stale reply is ignored and cannot overwrite it.
			updateLocalState(key, data, generateHash(data), modifiedDateTimeUtc, false);

			// The state is stored even when the server did not accept it, and the user gets an
			// error alert; accepted counts as true when the attribute is missing.
			if (!accepted) {
				_context.getAlertManager().addError(LS.fromResId(2131820848),
						_context.getStringFromResId(2131820822));
			}
		}
	}

	private String generateHash(String jsonState) {
		return Tools.sha256Hash(jsonState);
	}

	public void markAsRejected(OrmUiState serverState) {
		Timber.e("UI state has been rejected: key = " + serverState.getKey() + ", data = " + serverState.getData());
		// Rejected rows stay stored but are skipped by the readers that filter on rejected.
		serverState.setRejected(true);
		_uiStateDao.createOrUpdate(serverState);
	}

	@NonNull
	public Map<UiStateDependencyId, OrmUiStateDependencyObject> getDependencyObjectsMap(List<UiStateDependencyId> dependencyIds) {
		List<String> compositeIds = dependencyIds.stream().map(UiStateDependencyId::getCompositeId).collect(Collectors.toList());
		QueryBuilder<OrmUiStateDependencyObject, Object> builder = _dependencyObjectsDao.queryBuilder();
		builder.where().in("compositeId", compositeIds);
		// Keys come from the stored objects, so two rows with the same key make toMap throw
		// IllegalStateException; IDs with no stored object are simply absent from the map.
		return builder.query().stream().collect(Collectors.toMap(OrmExtension::getDependencyId, a -> a));
	}

	public void addDependencyObjects(List<OrmUiStateDependencyObject> list) {
		// Adds or updates the objects in one batch without clearing the table
		_dependencyObjectsDao.callBatchTasks(() -> {
			for (OrmUiStateDependencyObject object : list) {
				_dependencyObjectsDao.createOrUpdate(object);
			}
			return null;
		});
	}

	public void setDependencyObjects(List<OrmUiStateDependencyObject> list) {
		// Unlike addDependencyObjects, this empties the table first, so the given list becomes its
		// full content.
		_dependencyObjectsDao.clearTable();
		createOrUpdateDependencyObjects(list);
	}

	private void createOrUpdateDependencyObjects(List<OrmUiStateDependencyObject> list) {
		_dependencyObjectsDao.callBatchTasks(() -> {
			for (OrmUiStateDependencyObject object : list) {
				_dependencyObjectsDao.createOrUpdate(object);
			}
			return null;
		});
	}
}

/*
 * Check that UiStateManager uses to decide whether a server row may be copied into the local
 * state.
 */
package com.mibetro.common.ui.state;

import com.mibetro.common.core.BaseContext;

import mibetro.enterprise.database.orm.table.state.OrmUiState;

public interface UiStateValidator {
	boolean isValidUiState(BaseContext context, OrmUiState serverState);
}

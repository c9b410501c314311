package com.mibetro.common.ui.state;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;

import java.util.List;

public class UiStateSyncHelper {

	/**
	 * Order matters: states are fetched first so the dependency ids come from the fresh server
	 * rows.
	 */
	public static void updateUiStateList(BaseContext context) throws ServerFailureException, LoginFailureException, MissingLocalObjectException, OfflineException {
		// 1. Load the list of UI states from the server
		GetUiStatesMessage message = new GetUiStatesMessage();
		context.getMessageManager().sendMessageOnline(message);

		// 2. Collect the references from the UI states and load their display names
		List<UiStateDependencyId> ids = UiStateRegistry.getUiStateDependencyIds(context);
		// With no references, no request is sent and the dependency table is left as it is.
		if (!ids.isEmpty()) {
			GetUiStateDependencyObjectsMessage item1 = new GetUiStateDependencyObjectsMessage(ids);
			context.getMessageManager().sendMessageOnline(item1);
		}
	}
}

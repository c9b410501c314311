/*
 * Contact list step for choosing who signs, with a "not listed" item as a header entry. show
 * launches the screen with the wizard step stored under the "wizardStep" extra. Choosing the
 * not-listed item runs the step's handleResult in a background job with no contact.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.contact.ContactPersonShortInfo;
import com.mibetro.corrigonet.ui.newwo.BaseContactPersonListActivity;
import com.mibetro.corrigonet.ui.wo.signature.steps.SignWoContactStep;

import java.util.Collections;
import java.util.List;

public class SignWoContactsListActivity
		extends
		BaseContactPersonListActivity<ContactPersonShortInfo, SignatureDataHolder, SignWoContactStep.DataSource> {
	public static void show(final MibetroUiContext context, final SignWoContactStep wizardStep) {
		final Intent intent = context.createIntent(SignWoContactsListActivity.class);
		IntentHelper.putExtra(intent, "wizardStep", wizardStep);
		context.startActivity(intent);
	}

	@Override
	public List<ContactPersonShortInfo> getAlwaysHeaderItems() {
		// Returns a list with exactly one item, the not-listed entry, created again on each call.
		return Collections.singletonList(ContactPersonShortInfo.createFakeNotListedItem(getMibetroContext()));
	}

	@Override
	public void onNotListedClick() {
		executeTask(new DelegatedUIActionAsyncTask() {
			@Override
			public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext)
					throws Exception {
				// Passes null in place of a chosen contact, and false as the last argument, for
				// the step to handle.
				return _wizardStep.handleResult(loadingContext, null, false);
			}
		});
	}
}

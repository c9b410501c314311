/*
 * Contact person list for the wizard's person step, built like the address list. A not-listed
 * header item appears only when the session allows free entry. Choosing it opens
 * EditNewWoContactActivity in ADD_CONTACT mode, so both name and address start empty. The Intent
 * builder is private, so callers use showForward, which starts the list directly, or showSwitch,
 * which wraps it in CreateWoContactNavigation.
 */
package com.mibetro.corrigonet.ui.newwo.contact;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.newwo.contact.NewWoContactPersonStep;
import com.mibetro.corrigonet.ui.newwo.BaseContactPersonListActivity;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

public class NewWoContactPersonsListActivity
	extends BaseContactPersonListActivity<BaseOnlineListDataObject, NewWoContactDataHolder, NewWoContactPersonStep.DataSource>
{
	private static Intent createShowIntent(
		final MibetroUiContext c,
		final NewWoContactPersonStep wizardStep,
		Class<? extends BaseActivity> callerActivityClass
	) {
		Intent intent = c.createIntent(NewWoContactPersonsListActivity.class);
		IntentHelper.putExtra(intent, "wizardStep", wizardStep);
		intent.putExtra(CreateWoContactNavigation.CALLER_ACTIVITY_KEY, callerActivityClass);
		return intent;
	}

	public static void showForward(
		MibetroUiContext c,
		NewWoContactPersonStep step,
		Class<? extends BaseActivity> callerActivityClass
	) {
		c.startActivity(createShowIntent(c, step, callerActivityClass));
	}

	public static void showSwitch(MibetroUiContext c,
	                              NewWoContactPersonStep step,
	                              Class<? extends BaseActivity> callerActivityClass) {
		Intent intent = createShowIntent(c, step, callerActivityClass);
		c.applyCompoundNavigation(new CreateWoContactNavigation(callerActivityClass, intent));
	}

	@Override
	public void onNotListedClick() {
		// The caller class came in with this screen's Intent and goes on to the editor, whose menu
		// throws without it.
		final Class callerActivityClass = (Class) getIntent().getSerializableExtra(CreateWoContactNavigation.CALLER_ACTIVITY_KEY);

		EditNewWoContactActivity.showForward(this,
			_wizardStep.getHandler().getParentHandler(),
			_wizardStep,
			_wizardStep.getWizardData(),
			BaseEditContactActivity.Mode.ADD_CONTACT,
			callerActivityClass);
	}

	@Override
	public List<BaseOnlineListDataObject> getAlwaysHeaderItems() {
		final boolean isFreeEntryAllowed = getMibetroContext().getSession().isWoContactFreeEntryAllowed();
		// One fake item titled with the localized not-listed text, or an empty list when free
		// entry is off.
		return (isFreeEntryAllowed) ? Collections.<BaseOnlineListDataObject>singletonList(
			BaseOnlineListDataObject.createDefaultFakeItem(getString(LS.fromResId(R.string.contact_notListed_item_title)))
		) : Collections.<BaseOnlineListDataObject>emptyList();
	}
}

/*
 * List of contact addresses for the wizard's address step, with a leading not-listed entry when
 * the session allows free entry. Picking a real address goes to the base list handling. Picking
 * the not-listed entry opens EditNewWoContactActivity in ADD_ADDRESS mode for the same wizard
 * data. showForward starts the list directly, while showSwitch wraps the same Intent in
 * CreateWoContactNavigation.
 */
package com.mibetro.corrigonet.ui.newwo.contact;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.newwo.contact.ContactAddress;
import com.mibetro.corrigonet.newwo.contact.NewWoContactAddressStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.ui.newwo.BaseListActivityWithStep;

import java.util.Collections;
import java.util.List;

public class NewWoContactAddressListActivity extends BaseListActivityWithStep<ContactAddress,
	NewWoContactDataHolder,
	NewWoContactAddressStep.DataSource,
	NewWoContactAddressStep.DataHolder
> {

	/**
	 * Carries the step under the same extra name BaseEditContactActivity uses, plus the caller
	 * class for later screens.
	 */
	public static Intent createShowIntent(
		MibetroUiContext c,
		NewWoContactAddressStep wizardStep,
		Class<? extends BaseActivity> callerActivityClass) {
		Intent intent = c.createIntent(NewWoContactAddressListActivity.class);
		IntentHelper.putExtra(intent, "wizardStep", wizardStep);
		intent.putExtra(CreateWoContactNavigation.CALLER_ACTIVITY_KEY, callerActivityClass);
		return intent;
	}

	public static void showForward(MibetroUiContext c,
	                               NewWoContactAddressStep wizardStep,
	                               Class<? extends BaseActivity> callerActivityClass) {
		c.startActivity(createShowIntent(c, wizardStep, callerActivityClass));
	}

	public static void showSwitch(MibetroUiContext c,
	                              NewWoContactAddressStep step,
	                              Class<? extends BaseActivity> callerActivityClass) {
		Intent intent = createShowIntent(c, step, callerActivityClass);
		c.applyCompoundNavigation(new CreateWoContactNavigation(callerActivityClass, intent));
	}

	@Override
	public List<ContactAddress> getAlwaysHeaderItems() {
		// With free entry off there is no header, so only listed addresses can be chosen.
		boolean isFreeEntryAllowed = getMibetroContext().getSession().isWoContactFreeEntryAllowed();
		return isFreeEntryAllowed ? Collections.singletonList(ContactAddress.createFakeNotListedItem(getMibetroContext()))
			: Collections.<ContactAddress>emptyList();
	}

	@Override
	public void onClick(ContactAddress item, int position) {
		if (item.isFakeNotListedItem()) {
			final Class callerActivityClass = (Class) getIntent().getSerializableExtra(CreateWoContactNavigation.CALLER_ACTIVITY_KEY);

			// Reuses this step, its wizard data and its handler's parent handler, so the typed
			// address goes to the handler this step was tied to; the caller class read from this
			// Intent is passed on unchanged.
			EditNewWoContactActivity.showForward(this,
				_wizardStep.getHandler().getParentHandler(),
				_wizardStep,
				_wizardStep.getWizardData(),
				BaseEditContactActivity.Mode.ADD_ADDRESS,
				callerActivityClass);

		} else {
			super.onClick(item, position);
		}
	}
}

/*
 * Forward navigation step that starts one prepared Intent; the contact list screens' showSwitch
 * methods use it through compound navigation. The Intent is its only state. It is written to and
 * read from the parcel after the base class data, in the same order, so the step survives
 * parcelling, and a null Intent is rejected at construction.
 */
package com.mibetro.corrigonet.ui.newwo.contact;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;

public class CreateWoContactNavigation extends BaseSimpleTargetNavigation {
	/**
	 * Extra key under which the contact screens store the caller activity class.
	 */
	public static final String CALLER_ACTIVITY_KEY = "CONTACT_CALLER_ACTIVITY_KEY";
	private final Intent _intent;

	public CreateWoContactNavigation(Class<? extends BaseActivity> parentActivityClass, Intent intent) {
		super(parentActivityClass);
		if (intent == null) {
			throw new IllegalArgumentException("intent is null");
		}
		this._intent = intent;
	}

	public CreateWoContactNavigation(ParcelReader reader) {
		super(reader);
		_intent = reader.readParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeParcelable(_intent, 0);
	}

	@Override
	public final CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
		uiContext.startActivity(_intent);
		return CompoundNavigation.NavigationKind.ForwardNavigationDone;
	}
}

/*
 * Concrete contact editor for the new work-order wizard, built on BaseEditContactActivity. It
 * picks the title by mode and warns when the address is empty but the workflow settings require
 * one. It also replaces the standard save item with a Continue item. When the work order has a
 * customer, the action bar also offers a search that opens a person list or an address list. Each
 * search builds a new wizard step whose result handler is tied to this screen's handler and passes
 * on the caller class taken from the Intent.
 */
package com.mibetro.corrigonet.ui.newwo.contact;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.StepResultHandler;
import com.mibetro.corrigonet.newwo.contact.ContactAddress;
import com.mibetro.corrigonet.newwo.contact.NewWoContactAddressStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.newwo.contact.NewWoContactPersonStep;
import com.mibetro.enterprise.R;

public class EditNewWoContactActivity extends BaseEditContactActivity<NewWoContactDataHolder> {
	/**
	 * Starts this activity directly, unlike the list screens' showSwitch, which go through
	 * CreateWoContactNavigation.
	 */
	public static void showForward(MibetroUiContext mibetroUiContext,
	                               StepResultHandler<NewWoContactDataHolder> resultHandler,
	                               AbstractStepWithListDataSource<?, ?, NewWoContactDataHolder, ?> wizardStep,
	                               NewWoContactDataHolder initialData,
	                               Mode mode,
	                               Class<? extends BaseActivity> callerActivityClass) {

		mibetroUiContext.startActivity(createShowIntent(mibetroUiContext, EditNewWoContactActivity.class, resultHandler, wizardStep, initialData, mode, callerActivityClass));
	}

	@Override
	public StaticTitleProvider getTitleProviderImpl(Mode mode, NewWoContactDataHolder initialData) {
		if (mode == Mode.ADD_CONTACT) {
			return StaticTitleProvider.fromResId(R.string.createwo_title_add_contact);
		} else if (mode == Mode.ADD_ADDRESS) {
			return StaticTitleProvider.fromResId(R.string.createwo_title_add_address);
		} else if (mode == Mode.EDIT_CONTACT || mode == Mode.EDIT_ADDRESS) {
			// An edit mode on a contact with neither person nor address shows the add-contact
			// title instead, for example EDIT_ADDRESS on an empty contact.
			if (initialData.isContactEmpty() && initialData.isAddressEmpty()) {
				return StaticTitleProvider.fromResId(R.string.createwo_title_add_contact);
			}
			return StaticTitleProvider.fromResId(R.string.createwo_title_contact_edit);
		}
		// Reached only when mode is null, since the branches above cover all four values.
		return null;
	}

	@Override
	public void fillValidationMessageBuilder(UIDataHolder<NewWoContactDataHolder> uiDataHolder, ValidationMessageBuilder vmb) {
		super.fillValidationMessageBuilder(uiDataHolder, vmb);

		final String address = uiDataHolder.getAddress();
		final boolean isAddressRequired = getMibetroContext().getWorkflowSettings().isContactAtRequired();
		// An empty address is a warning only when the workflow setting requires it; the message
		// uses the phone field label.
		if (StringTools.isEmpty(address) && isAddressRequired) {
			vmb.addEmptyWarning(R.string.form_field_phone);
		}
	}


	@Override
	public boolean shouldShowSaveMenuItem(DataHolder<NewWoContactDataHolder> dataHolder) {
		return false;
	}

	@Override
	public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
		super.onCreateOptionsMenu(menuBuilder);

		final Class callerActivityClass = (Class) getIntent().getSerializableExtra(CreateWoContactNavigation.CALLER_ACTIVITY_KEY);

		// createShowIntent must have put the caller class into the Intent; it is passed on to the
		// list screens below.
		if (callerActivityClass == null) {
			throw new IllegalStateException("callerActivityClass is null");
		}
		if (getWizardData().isWoHasCustomer()) {
			// Full contact modes offer picking a contact person; address-only modes offer picking
			// an address instead.
			if (!isAddressOnlyMode()) {
				menuBuilder.addToActionBar(R.string.contact_select_title, R.drawable.ic_menu_magnifying_glass,
					new ActivityAction<BaseActivity>() {
						@Override
						public void onAction(BaseActivity activity) {
							final NewWoContactPersonStep wizardStep = new NewWoContactPersonStep();
							final AbstractStepResultHandler<NewWoContactDataHolder, BaseOnlineListDataObject>
								resultHandler = new NewWoContactPersonStep.ResultHandler();
							// The new step's handler is initialised with this screen's handler;
							// the list screens later fetch it back through getParentHandler when
							// they reopen this editor.
							resultHandler.init(getWizardData(), getResultHandler());
							wizardStep.init(getWizardData(), resultHandler);

							NewWoContactPersonsListActivity.showSwitch(activity, wizardStep, callerActivityClass);
						}
					});
			} else if (getInitialData().hasContactPerson() && 
				(!getInitialData().isAddressesInitialized() || !getInitialData().getKnownAddresses().isEmpty())) {
				menuBuilder.addToActionBar(R.string.contact_select_address_menu_title,
					R.drawable.ic_menu_magnifying_glass, new ActivityAction<BaseActivity>() {
						@Override
						public void onAction(BaseActivity activity) {
							final NewWoContactAddressStep wizardStep = new NewWoContactAddressStep();
							final AbstractStepResultHandler<NewWoContactDataHolder, ContactAddress>
								resultHandler = new NewWoContactAddressStep.ResultHandler();
							resultHandler.init(getWizardData(), getResultHandler());
							wizardStep.init(getWizardData(), resultHandler);

							NewWoContactAddressListActivity.showSwitch(activity, wizardStep, callerActivityClass);
						}
					});
			}
		}

		addCustomSaveMenuItem(menuBuilder, PositiveButtonKind.Continue.getTitle(),
			PositiveButtonKind.Continue.getIconResourceId());
	}
}

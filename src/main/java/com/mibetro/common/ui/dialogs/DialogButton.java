/*
 * A serializable button description for persistent dialogs, made of a localized label and a
 * listener that is run with the UI context on click. Shared instances cover common cases: finish
 * buttons call finish on the UI context, and dismiss buttons run an empty listener.
 * OnOptionalDialogButtonClickListener handles dialogs the user can opt out of, recording the
 * opt-out through an OptionalDialogHelper before it runs or confirms the button's action.
 */
package com.mibetro.common.ui.dialogs;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.utils.tools.StringTools;

import java.io.Serializable;

public class DialogButton<UiContextT extends MibetroUiContext> implements Serializable {
	/**
	 * Label values that the buttons and dialogs in this package pass to LS.fromResId.
	 */
	public static final int NO_LABEL = 2131820902;
	public static final int CANCEL_LABEL = 2131820894;
	public static final int OK_LABEL = 2131820908;
	public static final int PROCEED_LABEL = 2131820793;
	public static final int YES_LABEL = 2131820918;
	public static final int DISMISS_LABEL = 2131820791;
	/**
	 * These static instances are shared by every dialog that uses them, and their listeners keep
	 * no per-dialog state.
	 */
	public static final DialogButton<MibetroUiContext> FINISH_OK = new FinishButton(OK_LABEL);
	public static final DialogButton<MibetroUiContext> FINISH_CANCEL = new FinishButton(CANCEL_LABEL);
	public static final DialogButton<MibetroUiContext> FINISH_NO = new FinishButton(NO_LABEL);
	public static final DialogButton<MibetroUiContext> DISMISS_OK = new DismissButton(OK_LABEL);
	public static final DialogButton<MibetroUiContext> DISMISS_CANCEL = new DismissButton(CANCEL_LABEL);
	public static final DialogButton<MibetroUiContext> DISMISS_NO = new DismissButton(NO_LABEL);
	public static final DialogButton<MibetroUiContext> DISMISS_DISMISS = new DismissButton(DISMISS_LABEL);

	private final LS _label;
	private final OnDialogButtonClickListener<UiContextT> _clickListener;

	public DialogButton(LS label, OnDialogButtonClickListener<UiContextT> onDialogButtonClickListener) {
		_label = label;
		_clickListener = onDialogButtonClickListener;
	}

	public DialogButton(int labelId, OnDialogButtonClickListener<UiContextT> onDialogButtonClickListener) {
		this(LS.fromResId(labelId), onDialogButtonClickListener);
	}

	public LS getLabel() {
		return _label;
	}

	public void onClick(UiContextT uiContext) {
		_clickListener.onClick(uiContext);
	}

	public interface OnDialogButtonClickListener<UiContextT extends MibetroUiContext> {
		void onClick(UiContextT uiContext);
	}

	public static abstract class OnOptionalDialogButtonClickListener<UiContextT extends MibetroUiContext>
			implements OnDialogButtonClickListener<UiContextT> {

		private final OptionalDialogHelper _dialogHelper;

		public OnOptionalDialogButtonClickListener(OptionalDialogHelper dialogHelper) {
			_dialogHelper = dialogHelper;
		}

		/**
		 * Final, so the opt-out is always recorded before any subclass action. A checked box marks
		 * the dialog disabled even when getAction returns null and nothing else happens.
		 */
		public final void onClick(UiContextT uiContext) {
			if (_dialogHelper.isChecked()) {
				_dialogHelper.markDisabled(uiContext);
			}

			ParcelableActivityAction<UiContextT> action = getAction();
			if (action == null) {
				return;
			}

			// When the box is checked and a confirmation message is set, the action waits behind
			// an OkDialog titled with that message, whose OK button runs it; otherwise the action
			// runs at once.
			if (_dialogHelper.isChecked()
					&& !StringTools.isEmpty(uiContext.getMibetroContext().getAndroidContext(),
							_dialogHelper.getConfirmationMessage())) {
				uiContext.showDialog(new OkDialog<UiContextT>(
						_dialogHelper.getConfirmationMessage(), action));
			} else {
				action.onAction(uiContext);
			}
		}

		public abstract ParcelableActivityAction<UiContextT> getAction();
	}

	public static class FinishButton extends DialogButton<MibetroUiContext> {
		public FinishButton(int labelResId) {
			super(labelResId, new OnDialogButtonClickListener<MibetroUiContext>() {
				public void onClick(MibetroUiContext uiContext) {
					uiContext.finish();
				}
			});
		}
	}

	public static class DismissButton extends DialogButton<MibetroUiContext> {
		public DismissButton(int labelResId) {
			this(LS.fromResId(labelResId));
		}

		public DismissButton(LS label) {
			super(label, new OnDialogButtonClickListener<MibetroUiContext>() {
				public void onClick(MibetroUiContext uiContext) {
				}
			});
		}
	}

}

/*
 * Builds an AlertDialog from a message, an optional title, an optional custom view and a list of
 * DialogButton values that a subclass fills in createDialogButtons. Each click goes through a
 * wrapper that fills the data holder and dismisses the persistent dialog. The wrapper then posts a
 * PersistentAlertDialogResult to the shared live data, and whichever handler observes that data
 * acts on it. The message is parceled after the superclass state. DismissDialog and FinishDialog
 * are ready-made variants with one button each.
 */
package com.mibetro.common.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.results.PersistentAlertDialogResult;
import com.mibetro.common.utils.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public abstract class PersistentAlertDialog<DialogHandlerT extends MibetroUiContext> extends AbstractPersistentDialog<DialogHandlerT> {

	private LS _message;

	/**
	 * Reads the message after the superclass fields, matching the order of writeToParcel.
	 */
	public PersistentAlertDialog(ParcelReader reader) {
		super(reader);
		_message = (LS) reader.readSerializable();
	}

	public PersistentAlertDialog(LS title, LS message) {
		super(title);
		_message = message;
	}

	public PersistentAlertDialog(LS message) {
		this(null, message);
	}

	public PersistentAlertDialog(int title, LS message) {
		super(title);
		_message = message;
	}

	public PersistentAlertDialog(int title, int message) {
		this(title, LS.fromResId(message));
	}

	/**
	 * Wraps the resource id in an LS, with no title.
	 */
	public PersistentAlertDialog(int message) {
		this(LS.fromResId(message));
	}

	public static PersistentAlertDialog<MibetroUiContext> dismissDialog(LS message) {
		return dismissDialog(null, message);
	}

	public static PersistentAlertDialog<MibetroUiContext> dismissDialog(LS title, LS message) {
		return new DismissDialog(title, message);
	}

	public static PersistentAlertDialog<MibetroUiContext> finishDialog(LS message) {
		return finishDialog(null, message);
	}

	public static PersistentAlertDialog<MibetroUiContext> finishDialog(LS title, LS message) {
		return new FinishDialog(title, message);
	}

	public static class DismissDialog extends PersistentAlertDialog<MibetroUiContext> {

		private DismissDialog(ParcelReader reader) {
			super(reader);
		}

		private DismissDialog(LS title, LS message) {
			super(title, message);
		}

		@Override
		public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
			buttons.add(DialogButton.DISMISS_OK);
		}
	}

	public static class FinishDialog extends PersistentAlertDialog<MibetroUiContext> {

		private FinishDialog(ParcelReader reader) {
			super(reader);
		}

		private FinishDialog(LS title, LS message) {
			super(title, message);
		}

		@Override
		public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
			buttons.add(DialogButton.FINISH_OK);
		}
	}

	public final LS getMessage() {
		return _message;
	}


	/**
	 * Cancellable when the list is null or empty, or when at least one button is a DismissButton.
	 * A list that holds only other buttons makes the dialog non-cancellable, so the user must pick
	 * one.
	 */
	public boolean isCancellable(List<DialogButton<? super DialogHandlerT>> buttons) {
		if (buttons == null || buttons.size() == 0) {
			return true;
		}
		for (DialogButton button : buttons) {
			if (button instanceof DialogButton.DismissButton) {
				return true;
			}
		}
		return false;
	}

	@Override
	public AlertDialog createDialogInstance(
			DialogHandlerT context, final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
		// The builder is themed from the handler's wrapped context. createCustomView receives
		// builder.getContext(), so inflated views match that theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(context.getWrappedContext());

		final List<DialogButton<? super DialogHandlerT>> buttons = new ArrayList<>();
		createDialogButtons(buttons);

		// message stays null when there is no _message, and the alert then shows no message text.
		String message = null;
		if (_message != null) {
			message = context.getString(_message);
		}

		final View view = createCustomView(context, builder.getContext());

		// Chooses one of three layouts. With a custom view, up to three buttons go in the standard
		// slots. Without one, more than three buttons become a list headed by the message.
		// Otherwise the message is shown with up to three standard buttons.
		if (view != null) {
			if (buttons.size() > 3) {
				throw new IllegalStateException(
						"Dialog containing custom view can't display more than more than 3 buttons");
			}

			builder.setView(view);
			setButtons(context, builder, buttons, dialogResults);
		} else if (buttons.size() > 3) {
			// The list layout has room for only one heading, and it uses the message, so a
			// non-empty title together with a non-empty message is rejected.
			if (!StringTools.isEmpty(message) && !StringTools.isEmpty(context.getMibetroContext().getAndroidContext(), getTitle())) {
				throw new IllegalStateException(
						"Dialog containing more than 3 buttons can't display both title and message");
			}
			builder.setTitle(message);
			setItems(context, builder, buttons, dialogResults);
		} else {
			builder.setMessage(message);
			setButtons(context, builder, buttons, dialogResults);
		}

		// Computed from the same list the buttons were built from.
		builder.setCancelable(isCancellable(buttons));

		return builder.create();
	}

	/**
	 * Returning null selects a layout without a custom view. A subclass that returns a view may
	 * supply at most three buttons.
	 */
	public View createCustomView(DialogHandlerT handler, Context androidContext) {
		return null;
	}

	private void setButtons(
			DialogHandlerT context,
			AlertDialog.Builder builder,
			final List<DialogButton<? super DialogHandlerT>> buttons,
			final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
		// With no buttons, a single neutral button labelled from a resource is added and reports
		// DISMISS_OK, so the dialog can still be closed.
		if (buttons.size() == 0) {
			builder.setNeutralButton(
					context.getStringFromResId(2131820908),
					getDialogButtonClickListener(DialogButton.DISMISS_OK, dialogResults));
		} else {
			// Index 0 becomes the positive button, 1 the neutral and 2 the negative. For example,
			// [Yes, Later, No] shows Yes as positive, Later as neutral and No as negative. Entries
			// past the third are not placed here.
			builder.setPositiveButton(
					context.getString(buttons.get(0).getLabel()),
					getDialogButtonClickListener(buttons.get(0), dialogResults));
			if (buttons.size() > 1) {
				builder.setNeutralButton(
						context.getString(buttons.get(1).getLabel()),
						getDialogButtonClickListener(buttons.get(1), dialogResults));
			}
			if (buttons.size() > 2) {
				builder.setNegativeButton(
						context.getString(buttons.get(2).getLabel()),
						getDialogButtonClickListener(buttons.get(2), dialogResults));
			}
		}
	}

	private void setItems(
			DialogHandlerT context,
			AlertDialog.Builder builder,
			final List<DialogButton<? super DialogHandlerT>> buttons,
			final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
		CharSequence[] items = new CharSequence[buttons.size()];
		for (int i = 0; i < buttons.size(); i++) {
			items[i] = context.getString(buttons.get(i).getLabel());
		}
		// which is the index of the tapped row, and rows are in list order, so buttons.get(which)
		// is the chosen button.
		builder.setItems(
				items,
				getWrappedClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogResults.setResult(new PersistentAlertDialogResult<>(buttons.get(which)));
					}
				}));
	}

	private DialogInterface.OnClickListener getDialogButtonClickListener(final DialogButton<? super DialogHandlerT> button,
	                                                                     final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
		return getWrappedClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogResults.setResult(new PersistentAlertDialogResult<>(button));
			}
		});
	}

	/**
	 * The data holder is filled first, then the persistent dialog is dismissed, then the inner
	 * listener posts the result. The handler therefore receives the result only after the dialog
	 * has closed.
	 */
	private DialogInterface.OnClickListener getWrappedClickListener(final DialogInterface.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fillDataHolder();
				dismissPersistentDialog(dialog);
				listener.onClick(dialog, which);
			}
		};
	}

	/**
	 * Writes the superclass state first and then the message, the same order the reader
	 * constructor reads.
	 */
	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeSerializable(_message);
	}

	public abstract void createDialogButtons(List<DialogButton<? super DialogHandlerT>> buttons);
}

/*
 * Collects labelled actions and either shows them as a pick list dialog or runs the single action
 * straight away. Each DialogAction pairs a localized label with a parcelable action and is itself
 * parcelable, so the whole list can travel inside the persistent PersistentPickListDialog.
 * DialogActionClickListener runs the chosen item's action with the UI context it is given. Builder
 * calls chain, and showDialogOrAction is the final step that decides between logging, running and
 * showing.
 */
package com.mibetro.common.ui.dialogs;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class ActionListDialogBuilder<UiContextT extends MibetroUiContext> {
	private final List<DialogAction<UiContextT>> _actions = new ArrayList<>();
	private boolean _addDismissChoice;
	private final boolean _skipSingleActionDialog;
	private LS _title;

	public static class DialogAction<ActivityT extends MibetroUiContext> implements
			MibetroParcelable, Displayable {

		private final LS _label;
		private final ParcelableActivityAction<ActivityT> _action;

		public DialogAction(int labelId, ParcelableActivityAction<ActivityT> action) {
			this(LS.fromResId(labelId), action);
		}

		public DialogAction(LS label, ParcelableActivityAction<ActivityT> action) {
			_label = label;
			_action = action;
		}

		/**
		 * Restores the label and then the action, in the same order writeToParcel writes them.
		 */
		private DialogAction(ParcelReader reader) {
			_label = (LS)reader.readSerializable();
			_action = (ParcelableActivityAction)reader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter out) {
			out.writeSerializable(_label);
			out.writeMibetroParcelable(_action);
		}

		@Override
		public LS getDisplayableName() {
			return _label;
		}

		public ParcelableActivityAction<ActivityT> getAction() {
			return _action;
		}
	}

	public static class DialogActionClickListener<ActivityT extends MibetroUiContext>
			implements PersistentPickListDialog.OnItemClickListener<ActivityT, DialogAction<ActivityT>> {
		@Override
		public void onClick(ActivityT uiContext, DialogAction<ActivityT> item) {
			item.getAction().onAction(uiContext);
		}
	}

	/**
	 * When skipSingleAction is true, a list of exactly one action is run directly instead of being
	 * shown; the no-argument constructor passes true.
	 */
	public ActionListDialogBuilder(boolean skipSingleAction) {
		_skipSingleActionDialog = skipSingleAction;
	}

	public ActionListDialogBuilder() {
		this(true);
	}

	private ActionListDialogBuilder<UiContextT> add(DialogAction<UiContextT> action) {
		_actions.add(action);
		return this;
	}

	public ActionListDialogBuilder<UiContextT> add(int labelId, ParcelableActivityAction<UiContextT> action) {
		add(new DialogAction<>(labelId, action));
		return this;
	}

	public ActionListDialogBuilder<UiContextT> add(LS label, ParcelableActivityAction<UiContextT> action) {
		add(new DialogAction<>(label, action));
		return this;
	}

	public ActionListDialogBuilder<UiContextT> setAddDismissChoice(boolean addDismissChoice) {
		_addDismissChoice = addDismissChoice;
		return this;
	}

	public ActionListDialogBuilder<UiContextT> addAll(Collection<? extends DialogAction<UiContextT>> actions) {
		_actions.addAll(actions);
		return this;
	}

	public ActionListDialogBuilder<UiContextT> setTitle(LS title) {
		_title = title;
		return this;
	}

	public ActionListDialogBuilder<UiContextT> setTitle(int stringResId) {
		_title = LS.fromResId(stringResId);
		return this;
	}

	/**
	 * The title and dismiss-choice flag are handed to the pick list; the click listener holds no
	 * state of its own.
	 */
	private PersistentPickListDialog<UiContextT, DialogAction<UiContextT>> build() {
		return PersistentPickListDialog.createDialog(_title, _actions, _addDismissChoice,
				new DialogActionClickListener<>());
	}

	/**
	 * With no actions only an error is logged. With skipping enabled and one action, that action
	 * runs at once and the title and dismiss choice go unused. Otherwise, for example with two
	 * actions, the pick list dialog is shown.
	 */
	public void showDialogOrAction(UiContextT uiContext) {
		if (_actions.size() == 0) {
			Timber.e("Skip showing empty choose action dialog: %s",
					uiContext.getString(_title));
		} else if (_skipSingleActionDialog && _actions.size() == 1) {
			_actions.get(0).getAction().onAction(uiContext);
		} else {
			uiContext.showDialog(build());
		}
	}
}

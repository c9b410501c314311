/*
 * Shows a PersistentAlertDialog as a full activity. show() parcels the dialog into the launch
 * intent, init() reads it back, createUI() asks the dialog for its buttons and builds one Android
 * Button for each, and onFillUI() fills in the message, the labels and the click handlers. init
 * must run before getTitleProvider and createUI, because both use the dialog it restores. createUI
 * fills the two button lists together, so index i in one matches index i in the other when
 * onFillUI pairs them.
 */
package com.mibetro.corrigonet.ui.notifications;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityWithEmptyDataSource;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class PersistentAlertDialogActivity extends ActivityWithEmptyDataSource {

	private static final String INTENT_DIALOG = "dialog";

	/**
	 * Starts this activity from the given context. The dialog travels as an intent extra under
	 * INTENT_DIALOG, so it must be something IntentHelper can write, and init reads it back.
	 */
	public static void show(MibetroUiContext activity, PersistentAlertDialog<MibetroUiContext> dialog) {
		Intent dlgActivity = activity.createIntent(PersistentAlertDialogActivity.class);
		IntentHelper.putExtra(dlgActivity, INTENT_DIALOG, dialog);
		activity.startActivity(dlgActivity);
	}

	private LinearLayout _btnContainer;
	private TextView _msg;
	private List<Button> _buttons = new ArrayList<>();
	private List<DialogButton<? super MibetroUiContext>> _dialogButtons = new ArrayList<>();
	private PersistentAlertDialog<MibetroUiContext> _dialog;

	@Override
	public void init(Intent intent) {
		super.init(intent);
		//noinspection unchecked
		_dialog = (PersistentAlertDialog<MibetroUiContext>) IntentHelper.getParcelableExtra(intent, INTENT_DIALOG);
	}

	@Override
	public TitleProvider<? super IDataHolder> getTitleProvider() {
		return StaticTitleProvider.fromLS(_dialog.getTitle());
	}

	@Override
	public void createUI() {
		setContentView(R.layout.alert_dialog);
		_msg = (TextView)findViewById(R.id.notification_dispatch_message);
		_btnContainer = (LinearLayout)findViewById(R.id.notification_dispatch_btn_container);

		_dialog.createDialogButtons(_dialogButtons);
		// With more than two buttons, each button takes the full row width and the container turns
		// vertical. With one or two, a width of 0 and a weight of 1 split the row evenly, so two
		// buttons each get half.
		boolean multiLine = _dialogButtons.size() > 2;
		for (DialogButton<? super MibetroUiContext> dialogButton : _dialogButtons) {
			Button button = new Button(this);
			LinearLayout.LayoutParams lp = multiLine ?
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) :
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
			button.setLayoutParams(lp);
			_btnContainer.addView(button);
			_buttons.add(button);
		}
		_btnContainer.setOrientation(_dialogButtons.size() <= 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
	}

	@Override
	public void onFillUI(IDataHolder dataHolder) {
		super.onFillUI(dataHolder);
		_msg.setText(getString(_dialog.getMessage()));
		for (int i = 0; i < _dialogButtons.size(); i++) {
			// The listeners are set here rather than in createUI. A click goes to the dialog
			// button's own handler, with this activity as the UI context.
			final DialogButton dialogButton = _dialogButtons.get(i);
			Button button = _buttons.get(i);
			button.setText(getString(dialogButton.getLabel()));
			button.setOnClickListener(new SafeClickListener() {
				@Override
				public void handle() {
					//noinspection unchecked
					dialogButton.onClick(PersistentAlertDialogActivity.this);
				}
			});
		}
	}

}

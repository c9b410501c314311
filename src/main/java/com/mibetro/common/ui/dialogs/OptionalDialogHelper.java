/*
 * Pairs a per-user boolean setting with a checkbox view. isEnabled reads the setting and treats an
 * unset key as true, markDisabled writes false, and createCustomView builds the checkbox, whose
 * state is mirrored into _isChecked. The helper is parcelable, so the message and the checkbox
 * state are saved and restored together with the dialog that owns it. writeToParcel and the reader
 * constructor must keep the same field order.
 */
package com.mibetro.common.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.enterprise.R;

public class OptionalDialogHelper implements MibetroParcelable {

	/**
	 * Key of the user setting, shared by isEnabled and markDisabled.
	 */
	private final String _settingsKey;
	private final LS _confirmationMessage;
	private boolean _isChecked;

	/**
	 * Reads in exactly the order writeToParcel writes: string, then serializable, then boolean.
	 */
	private OptionalDialogHelper(ParcelReader reader) {
		_settingsKey = reader.readString();
		_confirmationMessage = (LS) reader.readSerializable();
		_isChecked = reader.readBool();
	}

	public OptionalDialogHelper(String settingsKey, LS confirmationMessage) {
		_settingsKey = settingsKey;
		_confirmationMessage = confirmationMessage;
		_isChecked = false;
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		writer.writeString(_settingsKey);
		writer.writeSerializable(_confirmationMessage);
		writer.writeBool(_isChecked);
	}

	public LS getConfirmationMessage() {
		return _confirmationMessage;
	}

	public boolean isChecked() {
		return _isChecked;
	}

	private void setChecked(boolean checked) {
		_isChecked = checked;
	}

	/**
	 * The default of true makes a key that was never written count as enabled.
	 */
	public boolean isEnabled(BaseContext context) {
		return context.getUserSettingsManager().getBoolean(_settingsKey, true);
	}

	public void markDisabled(MibetroUiContext context) {
		context.getMibetroContext().getUserSettingsManager().set(_settingsKey, false);
	}

	/**
	 * Copies every checkbox change into _isChecked, so the state outlives the view and is parceled
	 * with the helper.
	 */
	private final CompoundButton.OnCheckedChangeListener _changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			setChecked(isChecked);
		}
	};

	public View createCustomView(Context context) {
		final View namedView = LayoutInflaterWrapper.getInstance(context).inflate(R.layout.custom_dialog_view_checkbox, null);
		final CheckBox checkBox = namedView.findViewById(R.id.custom_dialog_checkbox);
		// The listener is detached while the box is set from _isChecked, so restoring the value
		// does not feed back into the field. It is then attached again for user changes.
		checkBox.removeOnCheckedChangeListener(_changeListener);
		checkBox.setChecked(_isChecked);
		checkBox.addOnCheckedChangeListener(_changeListener);
		final TextView label = namedView.findViewById(R.id.custom_dialog_checkbox_label);
		label.setText(2131820901);
		// Tapping the label toggles the box, and the checkbox listener carries the change into
		// _isChecked.
		label.setOnClickListener(new SafeClickListener() {
			@Override
			public void handle() {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
		return namedView;
	}
}

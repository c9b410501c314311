/*
 * An abstract text-prompt dialog: an optional message sits above a required text field whose hint
 * is the dialog title. Pressing the positive button validates the text with a serializable
 * callback; only when validation passes does the dialog close and post a result holding the
 * callback and the value. fillDataHolder copies the typed text into _value, and writeToParcel
 * saves it, so a rebuilt dialog refills the field. The negative button only dismisses the dialog.
 */
package com.mibetro.common.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.results.PersistentAlertDialogResult;
import com.mibetro.common.ui.dialogs.results.PersistentPromptDialogResult;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.UITools;
import com.mibetro.enterprise.R;

import java.io.Serializable;

public abstract class PersistentPromptDialog<DialogHandlerT extends MibetroUiContext> extends AbstractPersistentDialog<DialogHandlerT> {

    private LS _message;
    private TextInputLayout _valueLayout;
    /**
     * validate decides whether a press of the positive button closes the dialog; the callback is
     * parcelled with writeSerializable.
     */
    private final PromptDialogCallback<DialogHandlerT> _submitListener;

    /**
     * Null until fillDataHolder runs or the reader constructor restores it.
     */
    private String _value;

    public PersistentPromptDialog(LS title, LS message, PromptDialogCallback<DialogHandlerT> submitListener) {
        super(title);
        _message = message;
        _submitListener = submitListener;
    }

    public PersistentPromptDialog(ParcelReader reader) {
        super(reader);
        // The fields are read in the order writeToParcel writes them: superclass data, message,
        // value, callback.
        _message = (LS) reader.readSerializable();
        _value = reader.readString();
        //noinspection unchecked
        _submitListener = (PromptDialogCallback<DialogHandlerT>) reader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_message);
        writer.writeString(_value);
        writer.writeSerializable(_submitListener);
    }

    @Override
    public AlertDialog createDialogInstance(@NonNull final DialogHandlerT dialogHandler, @NonNull final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(dialogHandler.getWrappedContext());
        dialog.setView(createCustomView(dialogHandler, dialog.getContext()));
        dialog.setCancelable(true);
        // The listener here is null on purpose. Android's own handler on AlertDialog buttons
        // closes the dialog on any click, so the real handler is set on the Button in onShow,
        // which keeps the dialog open when validation fails.
        dialog.setPositiveButton(dialogHandler.getStringFromResId(2131820751), null);
        dialog.setNegativeButton(dialogHandler.getStringFromResId(2131820894), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismissPersistentDialog(dialog);
            }
        });
        final AlertDialog alertDialog = dialog.create();
        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void handle() {
                        // Copies the field's text into _value first, so validate and the result
                        // both see the current input.
                        fillDataHolder();
                        // A false result leaves the dialog open; the callback receives the layout,
                        // for example to show an error on it.
                        if (_submitListener.validate(dialogHandler, _valueLayout, _value)) {
                            dismissPersistentDialog(dialog);
                            dialogResults.setResult(new PersistentPromptDialogResult<DialogHandlerT>(_submitListener, _value));
                        }
                    }
                });

            }
        });
        return alertDialog;
    }

    private View createCustomView(@NonNull final DialogHandlerT dialogHandler, @NonNull Context context) {
        View convertView = LayoutInflaterWrapper.getInstance(context).inflate(R.layout.component_dialog_prompt, null);
        TextView textView = (TextView) convertView.findViewById(R.id.alert_dialog_message);
        // A null message becomes an empty string and the message view is hidden.
        String message = _message == null ? null : dialogHandler.getString(_message);
        message = StringTools.stringOrEmpty(message);
        textView.setText(message);
        textView.setVisibility(StringTools.isEmpty(message)
                ? View.GONE
                : View.VISIBLE);
        _valueLayout = (com.mibetro.common.ui.controls.TextInputLayout) convertView.findViewById(R.id.alert_dialog_value_layout);
        // The builder sets no title, so the title appears only as the field's hint.
        _valueLayout.setHint(getTitle().toString(context));
        // Refills text saved before the dialog was rebuilt; on the first show _value is null.
        _valueLayout.setText(_value);
        _valueLayout.setRequiredBehaviorEnabled(true);
        UITools.requestFocusAndShowKeyboard(_valueLayout);
        return convertView;
    }

    private DialogInterface.OnClickListener getDialogButtonClickListener(final DialogButton<? super DialogHandlerT> clickedDialogButton, @NonNull final PersistentDialogLiveData<DialogHandlerT> dialogResults) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {
                dismissPersistentDialog(dialog);
                dialogResults.setResult(new PersistentAlertDialogResult<DialogHandlerT>(clickedDialogButton));
            }
        };
    }

    @Override
    public void fillDataHolder() {
        super.fillDataHolder();
        // Relies on _valueLayout having been set by createCustomView, so this must not run before
        // the dialog view exists.
        _value = _valueLayout.getStringValue();
    }

    public interface PromptDialogCallback<DialogHandlerT> extends Serializable {
        boolean validate(@NonNull final DialogHandlerT dialogHandler, @NonNull TextInputLayout textInputLayout, @NonNull String value);

        void onSubmit(@NonNull final DialogHandlerT dialogHandler, @NonNull String value);
    }
}

/*
 * A persistent confirmation alert shown before opening a URL custom field value in a browser. The
 * message shows the shortened display form from CfTools, while the full value is kept, parcelled
 * with the dialog and opened when the user chooses Open; the other button dismisses the dialog.
 */
package com.mibetro.corrigonet.ui.customfields;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.corrigonet.R;

import java.util.List;

public class UrlConfirmationDialog extends PersistentAlertDialog<MibetroUiContext> {

  private final String _url;

  public UrlConfirmationDialog(String url) {
    // The message uses the link text or address cut to 100 characters, while _url keeps the full
    // value given here.
    super(LS.fromResId(R.string.confirm_open_url_message, CfTools.getUrlFieldDisplayableValue(url)));
    _url = url;
  }

  /**
   * Reads the URL after the base dialog's fields, matching writeToParcel.
   */
  private UrlConfirmationDialog(ParcelReader in) {
    super(in);
    _url = in.readString();
  }

  @Override
  public void writeToParcel(ParcelWriter dest) {
    super.writeToParcel(dest);
    dest.writeString(_url);
  }

  @Override
  public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
    buttons.add(new DialogButton<>(R.string.open, new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
      @Override
      public void onClick(MibetroUiContext context) {
        // Opens the value given to the constructor, not the shortened text shown in the message.
        StartExternalActivityHelper.showUrlInBrowser(context, _url);
      }
    }));
    buttons.add(DialogButton.DISMISS_CANCEL);
  }

}

/*
 * Defines a parcelable work order action: it supplies a title resource, sends its request either
 * plainly or to a given email address, and adds validation messages for the entered UI data.
 */
package com.mibetro.corrigonet.ui.wo.assignment.wonactions;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;

public interface WonActionHandler extends MibetroParcelable {
  int getTitleResId();
  void sendRequest(MibetroContext correigoContext);
  void sendRequestByEmail(MibetroContext correigoContext, String emaill);
  void fillValidationMessageBuilder(BaseActivity activity, WonActionActivity.UIDataHolder uiData, ValidationMessageBuilder validationMessageBuilder);

}

/*
 * Extends the base handler so that a picked value is saved and then the editor screen is closed.
 * onResult ignores an empty value in an add; otherwise it runs a SAVE async task that picks
 * INSERT, UPDATE or DELETE, calls the subclass's saveValue in the background, and then finishes
 * the editor with OK, returning this handler in the result Intent. The parent name is carried
 * through parcelling after the base fields.
 */
package com.mibetro.corrigonet.ui.customfields;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;

public abstract class PersistentCustomFieldUpdateHandler extends AbstractCustomFieldUpdateHandler {
  private final String _parentName;

  public PersistentCustomFieldUpdateHandler(final CustomFieldMetaDataHolder metaData, String parentName) {
    super(metaData);
    _parentName = parentName;
  }

  /**
   * Reads the parent name after the base fields, in the same order writeToParcel writes them.
   */
  public PersistentCustomFieldUpdateHandler(ParcelReader in) {
    super(in);
    _parentName = in.readString();
  }

  @Override
  public void writeToParcel(ParcelWriter dest) {
    super.writeToParcel(dest);
    dest.writeString(_parentName);
  }

  @Override
  public final void onResult(final MibetroUiContext uiContext, final String value) {
    // Returning here skips finishWithOk, so the editor is not closed by this call.
    if (StringTools.isEmpty(value) && isAddScenario())
      return;  // Nothing to save for an empty value in the "Add" scenario
    uiContext.executeTask(new MibetroAsyncTask<MibetroUiContext, Void>(AsyncTaskKind.SAVE) {

      @Override
      public Void makeBackgroundJob()
        throws Exception {
        // Both the choice of operation and the save run in the background job; handleResult only
        // runs afterwards to close the editor.
        final Operation operation = getOperation(value);
        saveValue(uiContext.getMibetroContext(), value, operation);
        return null;
      }

      @Override
      public void handleResult(Void aVoid, MibetroUiContext customActivity) {
        Intent data = new Intent();
        // The handler goes back to the caller in the result Intent under the same key used to
        // launch the editor.
        IntentHelper.putExtra(data, AbstractCustomFieldUpdateHandler.INTENT_RESULT_HANDLER, PersistentCustomFieldUpdateHandler.this);
        customActivity.finishWithOk(data);
      }
    });
  }

  private Operation getOperation(String value) {
    final Operation operation;
    if (isAddScenario()) {
      operation = Operation.INSERT;
    }
    else {
      // For example, an add with "5" gives INSERT, an edit with "" gives DELETE, and an edit with
      // "5" gives UPDATE; an empty add never gets here.
      operation = StringTools.isEmpty(value) ? Operation.DELETE : Operation.UPDATE;
    }
    return operation;
  }

  /**
   * Stores the value
   *
   * @param value     Value to store
   * @param operation Operation performed
   * @throws Exception In case of failure
   */
  abstract public void saveValue(MibetroContext context, String value, Operation operation) throws Exception;

  final public String getParentName() {
    return _parentName;
  }
}

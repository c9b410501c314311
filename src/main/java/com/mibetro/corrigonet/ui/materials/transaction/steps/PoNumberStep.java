/*
 * Lets the user edit the PO number stored in the shared TransactionDataHolder. start hands back a
 * deferred action that opens EditNumberStepActivity with the current PO number. The nested
 * ResultHandler takes the edited StringWrapper, stores its value as the new PO number on the same
 * holder, and returns control to the parent handler with that holder.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.materials.transaction.EditNumberStepActivity;

public class PoNumberStep extends BaseEditNumberStep {
  public PoNumberStep(){}

  public PoNumberStep(ParcelReader reader){
    super(reader);
  }

  @Override
  public StaticTitleProvider getTitleProvider() {
    return StaticTitleProvider.fromResId(R.string.po_number_title);
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
    // Nothing is shown until the returned action's showUI is given a UI context.
    return new DelegatedUIAction<MibetroUiContext>() {
      @Override
      public void showUI(MibetroUiContext uiContext) {
        // The prefilled value is the PO number at the moment showUI runs.
        EditNumberStepActivity.show(uiContext, PoNumberStep.this, getWizardData().getPoNumber());
      }
    };
  }

  public static class ResultHandler extends AbstractStepResultHandler<TransactionDataHolder, StringWrapper>{
    public ResultHandler(){
    }

    private ResultHandler(ParcelReader reader){
      super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context,
                                                            StringWrapper result,
                                                            boolean markAsDirty) throws Exception {
      TransactionDataHolder wizardData = getWizardData();
      // Overwrites the previous PO number in place; the parent handler receives this same holder.
      wizardData.setPoNumber(result.getValue());
      // markAsDirty passes through untouched.
      return getParentHandler().handleResult(context, wizardData, markAsDirty);
    }
  }
}

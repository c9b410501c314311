/*
 * Lets the user edit the order number kept in the shared TransactionDataHolder. start returns a
 * deferred UI action that opens EditNumberStepActivity prefilled with the current order number.
 * The nested ResultHandler receives the edited text as a StringWrapper, writes it back into the
 * same wizard data, and passes the updated holder to its parent handler, so control returns to the
 * step that launched this one.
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

public class OrderNumberStep extends BaseEditNumberStep {
  public OrderNumberStep(){}

  public OrderNumberStep(ParcelReader reader){
    super(reader);
  }

  @Override
  public StaticTitleProvider getTitleProvider() {
    return StaticTitleProvider.fromResId(R.string.order_number_title);
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
    // start does no UI work itself; the activity opens only when the caller runs showUI with a UI
    // context.
    return new DelegatedUIAction<MibetroUiContext>() {
      @Override
      public void showUI(MibetroUiContext uiContext) {
        // The current order number is read when showUI runs, not when start is called.
        EditNumberStepActivity.show(uiContext, OrderNumberStep.this, getWizardData().getOrderNumber());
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
      // Replaces any earlier order number, and the same holder object is passed on, so the parent
      // sees the change.
      wizardData.setOrderNumber(result.getValue());
      // The markAsDirty flag is forwarded unchanged.
      return getParentHandler().handleResult(context, wizardData, markAsDirty);
    }
  }
}

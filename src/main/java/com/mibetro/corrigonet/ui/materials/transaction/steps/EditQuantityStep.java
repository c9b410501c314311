/*
 * Quantity step that opens TransactionQuantityActivity in edit mode for the product held by the
 * wizard data.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.materials.transaction.TransactionQuantityActivity;

/**
 * Edits quantity for a product.
 */
public class

  EditQuantityStep
  extends BaseQuantityStep {

  public EditQuantityStep() {
  }

  private EditQuantityStep(final ParcelReader in) {
    super(in);
  }

  /**
   * The holder and its getProductToEdit() value are read when showUI runs, not when start is
   * called. Changes made to the holder in between are therefore what the screen receives.
   */
  public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext ctx)
    throws Exception {

    return new DelegatedUIAction<MibetroUiContext>() {
      public void showUI(final MibetroUiContext context) {
        final TransactionDataHolder wizardData = getWizardData();

        TransactionQuantityActivity.showEdit(context, EditQuantityStep.this, wizardData.getProductToEdit());
      }
    };
  }
}

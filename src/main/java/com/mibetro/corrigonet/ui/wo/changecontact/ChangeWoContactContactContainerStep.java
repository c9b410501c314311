/*
 * Provides the contact-selection step of the change-contact wizard by reusing the base contact
 * container step with ChangeWoContactDataHolder as the wizard data. Its ResultHandler stores the
 * chosen contact in the wizard data. It then hands the whole wizard data up to the parent handler,
 * so the wizard's own handler receives the updated holder.
 */
package com.mibetro.corrigonet.ui.wo.changecontact;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.contact.BaseContactContainerStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;

public class ChangeWoContactContactContainerStep extends BaseContactContainerStep<ChangeWoContactDataHolder> {
  public ChangeWoContactContactContainerStep() {
  }

  private ChangeWoContactContactContainerStep(ParcelReader reader) {
    super(reader);
  }

  public static class ResultHandler extends AbstractStepResultHandler<ChangeWoContactDataHolder, NewWoContactDataHolder> {
    public ResultHandler() {
    }

    private ResultHandler(ParcelReader parcelReader) {
      super(parcelReader);
    }

    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, NewWoContactDataHolder result,
        boolean isJustSelectedInList) throws Exception {
      ChangeWoContactDataHolder wizardData = getWizardData();
      wizardData.setContact(result);
      // The isJustSelectedInList flag and the parent's returned action pass through unchanged.
      return getParentHandler().handleResult(context, wizardData, isJustSelectedInList);
    }

  }
}

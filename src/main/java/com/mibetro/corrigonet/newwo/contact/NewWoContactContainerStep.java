/*
 * Provides three ways to finish the contact part of a new work order. Each result handler stores
 * the NewWoContactDataHolder result as the contact of the WoDataHolder; they differ only in where
 * control goes next. ResultHandler moves forward to the work order item step. EditResultHandler
 * returns to the parent handler with proceedFlag forced to false. NavigateToTasksResultHandler
 * jumps to the task step of the first item.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.newwo.steps.TaskStep;
import com.mibetro.corrigonet.newwo.steps.WoItemStep;

public class NewWoContactContainerStep extends BaseContactContainerStep<WoDataHolder> {
  public static class ResultHandler extends AbstractStepResultHandler<WoDataHolder, NewWoContactDataHolder> {
    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, NewWoContactDataHolder result, boolean proceedFlag) throws Exception {
      final WoDataHolder wizardData = getWizardData();
      wizardData.setContact(result);
      return startNextStep(context, WoItemStep.class, WoItemStep.ResultHandler.class, wizardData);
    }

    public ResultHandler() {
      super();
    }

    private ResultHandler(ParcelReader reader) {
      super(reader);
    }
  }

  public static class EditResultHandler extends AbstractStepResultHandler<WoDataHolder, NewWoContactDataHolder> {
    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, NewWoContactDataHolder result, boolean proceedFlag) throws Exception {
      final WoDataHolder wizardData = getWizardData();
      wizardData.setContact(result);
      // The incoming proceedFlag is ignored and false is always passed on to the parent.
      return getParentHandler().handleResult(context, wizardData, false);
    }

    public EditResultHandler() {
      super();
    }

    private EditResultHandler(ParcelReader reader) {
      super(reader);
    }
  }

  public static class NavigateToTasksResultHandler extends AbstractStepResultHandler<WoDataHolder, NewWoContactDataHolder> {
    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, NewWoContactDataHolder result, boolean proceedFlag) throws Exception {
      final WoDataHolder wizardData = getWizardData();
      wizardData.setContact(result);
      // The work order must already have at least one item, because get(0) throws
      // IndexOutOfBoundsException on an empty list.
      final WoItemDataHolder item = wizardData.getWoItems().get(0);
      // The task step reports to a WoItemStep handler bound to the same wizard data and parent, so
      // results from the task step are handled by the item step's handler rather than by this
      // container.
      final AbstractStepResultHandler resultHandler = new WoItemStep.ResultHandler();
      resultHandler.init(wizardData, getParentHandler());
      return AbstractStep.startStep(context, TaskStep.class, TaskStep.ResultHandler.class, item, resultHandler);
    }

    public NavigateToTasksResultHandler() {
      super();
    }

    private NavigateToTasksResultHandler(ParcelReader reader) {
      super(reader);
    }
  }

  public NewWoContactContainerStep() {
    super();
  }

  private NewWoContactContainerStep(ParcelReader reader) {
    super(reader);
  }
}

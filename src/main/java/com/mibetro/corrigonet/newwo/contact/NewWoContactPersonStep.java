/*
 * Runs the contact-person part of the new work order wizard. start chooses between a list of the
 * customer's contacts, loaded online through the nested DataSource, and the edit screen for typing
 * a contact. A person picked from the list reaches ResultHandler, which stores it in the
 * NewWoContactDataHolder and starts NewWoContactAddressStep, while the edit screen is handed the
 * parent handler instead.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseListDataSource;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.StepResultHandler;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;
import com.mibetro.corrigonet.ui.newwo.contact.EditNewWoContactActivity;
import com.mibetro.corrigonet.ui.newwo.contact.NewWoContactPersonsListActivity;

public class NewWoContactPersonStep extends AbstractStepWithListDataSource<
  NewWoContactPersonStep.DataSource,
  SimpleOnlineListDataHolder<BaseOnlineListDataObject>,
  NewWoContactDataHolder,
  BaseOnlineListDataObject>
{
  public static class ResultHandler extends AbstractStepResultHandler<NewWoContactDataHolder, BaseOnlineListDataObject> {
    @Override
    final public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, BaseOnlineListDataObject result, boolean proceedFlag) throws Exception {
      final NewWoContactDataHolder wizardData = getWizardData();
      wizardData.setKnownContactPerson(result);
      return startNextStep(context, NewWoContactAddressStep.class, NewWoContactAddressStep.ResultHandler.class, wizardData);
    }

    public ResultHandler() {
      super();
    }

    private ResultHandler(ParcelReader reader) {
      super(reader);
    }
  }

  @Override
  public StaticTitleProvider getTitleProvider() {
    return StaticTitleProvider.fromResId(2131820937);
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
    final NewWoContactDataHolder wizardData = getWizardData();
    // The list is required when the work order has a customer and either no name is entered yet or
    // free entry is not allowed. For example, a customer, a typed name and free entry allowed give
    // false.
    final boolean shouldAskContact = getWizardData().isWoHasCustomer() && (wizardData.isContactEmpty() || !context.getSession().isWoContactFreeEntryAllowed());
    // An already known contact person also leads to the list, whatever shouldAskContact says.
    if (wizardData.isExistingContact() || shouldAskContact) {
      final BaseListDataSource dataSource = getDataSource();
      context.loadDataSource(dataSource, true);
      // An empty contact list falls through to the edit screen, so an empty picker is never shown.
      final boolean isListEmpty = dataSource.getRecords().isEmpty();
      if (!isListEmpty) {
        return new DelegatedUIAction<MibetroUiContext>() {
          @Override
          public void showUI(MibetroUiContext context) {
            NewWoContactPersonsListActivity.showForward(context, NewWoContactPersonStep.this, context.getMibetroActivity().getClass());
          }
        };
      }
    }

    return new DelegatedUIAction<MibetroUiContext>() {
      @Override
      public void showUI(MibetroUiContext context) {
        // The edit screen receives the parent of this step's handler rather than ResultHandler
        // itself.
        final StepResultHandler<NewWoContactDataHolder> parentHandler = getHandler().getParentHandler();
        EditNewWoContactActivity.showForward(context, parentHandler, NewWoContactPersonStep.this, getWizardData(), BaseEditContactActivity.Mode.EDIT_CONTACT, context.getMibetroActivity().getClass());
      }
    };
  }

  public NewWoContactPersonStep() {
    super();
  }

  private NewWoContactPersonStep(ParcelReader reader) {
    super(reader);
  }

  @Override
  public DataSource createDataSource(NewWoContactDataHolder wizardData) {
    // The list is scoped by the wizard's customer id, which is Integer.MIN_VALUE when the wizard
    // data was built without a customer.
    return new DataSource(wizardData.getCustomerId());
  }

  public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<BaseOnlineListDataObject, CustomerContactsListMessage<BaseOnlineListDataObject>> {
    public DataSource(int customerId) {
      _customerId = customerId;
    }

    public DataSource(ParcelReader reader) {
      super(reader);
      // The customer id is read after the superclass fields, mirroring writeToParcelBeforeFilter,
      // which writes it after the superclass's own data.
      _customerId = reader.readInt();
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter writer) {
      super.writeToParcelBeforeFilter(writer);
      writer.writeInt(_customerId);
    }

    private final int _customerId;

    @Override
    public CustomerContactsListMessage<BaseOnlineListDataObject> createMessage() {
      // Asks the server for the customer's contacts without their addresses; the address step
      // fetches addresses later.
      return CustomerContactsListMessage.createNoAddresses(_customerId);
    }

    @Override
    public DataFiltersContainer createDataFilters() {
      return DataFiltersContainer.createSearch(LS.fromResId(2131820930));
    }
  }
}

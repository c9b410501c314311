/*
 * Runs the address part of the new work order contact wizard. start either goes straight to the
 * edit screen, finishes on its own with the preferred address, shows the address list, or opens
 * the edit screen. The nested DataSource fills a DataHolder with the contact's addresses, fetching
 * them online once and caching them in the NewWoContactDataHolder it was built with. A chosen
 * address reaches ResultHandler, which records it in the wizard data and passes the whole wizard
 * data on to the parent handler.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.ParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.StepResultHandler;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;
import com.mibetro.corrigonet.ui.newwo.contact.EditNewWoContactActivity;
import com.mibetro.corrigonet.ui.newwo.contact.NewWoContactAddressListActivity;

import java.util.ArrayList;
import java.util.List;

public class NewWoContactAddressStep extends AbstractStepWithListDataSource<
  NewWoContactAddressStep.DataSource,
  NewWoContactAddressStep.DataHolder,
  NewWoContactDataHolder,
  ContactAddress>
{
  public static class ResultHandler extends AbstractStepResultHandler<NewWoContactDataHolder, ContactAddress> {
    public ResultHandler() {
      super();
    }

    private ResultHandler(ParcelReader reader) {
      super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, ContactAddress result, boolean proceedFlag) throws Exception {
      final NewWoContactDataHolder wizardData = getWizardData();
      // setExistingAddress with null clears both the address and the existing flag, so a null
      // result forwards a contact with no address.
      wizardData.setExistingAddress(result);
      return getParentHandler().handleResult(context, wizardData, proceedFlag);
    }
  }

  @Override
  public TitleProvider<? super DataHolder> getTitleProvider() {
    // The title joins a localized resource string with the current contact name, which is null for
    // a cleared contact.
    return StaticTitleProvider.fromLS(
            LS.fromResId(2131820934),
            LS.fromString(getWizardData().getName())
    );
  }

  @Override
  public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
    // getContactId returns 0 when no contact person is set, so there are no stored addresses to
    // choose from.
    if (getWizardData().getContactId() == 0) {
      //экран выбора адреса нам не показывают
      return showEditContactScreen();
    }

    final DataSource dataSource = getDataSource();
    // The data source must be loaded first, because the preferred address and the record count
    // below are read from the loaded holder.
    context.loadDataSource(dataSource, true);

    final boolean isDirectRequired = context.getWorkflowSettings().isContactAtRequired();
    final ContactAddress customerAddress = dataSource.getDataHolder().getPreferredAddress();

    // Auto-completion needs the config to allow it, and then either a known address or a workflow
    // that does not require one. In the second case customerAddress may be null, which clears any
    // address before moving on with proceedFlag true.
    if ((customerAddress != null || !isDirectRequired) && getWizardData().getConfig().isAutoCompleteContacts()) {
      return handleResult(context, customerAddress, true);
    }

    // The list is needed when the loaded list has entries and either no address is filled in yet
    // or free entry is not allowed. For example, 3 addresses, a typed address and free entry
    // allowed give false, so the edit screen opens unless the current address was picked from the
    // list.
    final boolean shouldAskAddress = dataSource.getDataHolder().getRecords().size() > 0 && (getWizardData().isAddressEmpty() || !context.getSession().isWoContactFreeEntryAllowed());
    if (getWizardData().isExistingContactAddress() || shouldAskAddress) {
      return new DelegatedUIAction<MibetroUiContext>() {
        @Override
        public void showUI(MibetroUiContext context) {
          NewWoContactAddressListActivity.showForward(context, NewWoContactAddressStep.this, context.getMibetroActivity().getClass());
        }
      };
    }

    return showEditContactScreen();
  }

  private DelegatedUIAction<MibetroUiContext> showEditContactScreen() {
    return new DelegatedUIAction<MibetroUiContext>() {
      @Override
      public void showUI(MibetroUiContext context) {
        // A known contact person only needs its address edited, while a typed contact opens in
        // full contact editing mode.
        final BaseEditContactActivity.Mode mode = getWizardData().isExistingContact() ? BaseEditContactActivity.Mode.EDIT_ADDRESS : BaseEditContactActivity.Mode.EDIT_CONTACT;
        // The edit screen receives the parent of this step's handler, so its result goes to the
        // parent and does not pass through ResultHandler.
        final StepResultHandler<NewWoContactDataHolder> parentHandler = getHandler().getParentHandler();
        EditNewWoContactActivity.showForward(context, parentHandler, NewWoContactAddressStep.this, getWizardData(), mode, context.getMibetroActivity().getClass());
      }
    };
  }

  public NewWoContactAddressStep() {
    super();
  }

  private NewWoContactAddressStep(ParcelReader reader) {
    super(reader);
  }

  @Override
  public DataSource createDataSource(NewWoContactDataHolder wizardData) {
    return new DataSource(wizardData);
  }

  public static class DataHolder extends ParcelableListDataHolder<ContactAddress> {
    public DataHolder() {
      super();
    }

    public DataHolder(DataHolder source) {
      super(source);
    }

    public DataHolder(ParcelReader reader) {
      super(reader);
      // The preferred address is read after the superclass's list data, in the same order
      // writeToParcel writes it.
      _contactAddress = reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
      super.writeToParcel(writer);
      writer.writeMibetroParcelable(_contactAddress);
    }

    private ContactAddress _contactAddress;

    public void setContactAddress(ContactAddress contactAddress) {
      _contactAddress = contactAddress;
    }

    public ContactAddress getPreferredAddress() {
      return _contactAddress;
    }
  }

  public static class DataSource extends ParcelableListDataSource<ContactAddress, DataHolder> {
    private final NewWoContactDataHolder _wizardData;

    public DataSource(NewWoContactDataHolder wizardData) {
      _wizardData = wizardData;
    }

    public DataSource(ParcelReader reader) {
      super(reader);
      // The wizard data is read after the superclass fields, matching the order in writeToParcel.
      _wizardData = reader.readMibetroParcelable();
    }

    @Override
    public DataHolder loadDataList(DataHolder oldDataHolder, boolean userInitiated, DataSourceLoadingContext context) throws Exception {
      final DataHolder dataHolder = createDataHolder(oldDataHolder);
      final List<ContactAddress> addresses = new ArrayList<ContactAddress>();
      // The preferred address is reset to null on every load, whatever the old holder carried.
      dataHolder.setContactAddress(null);
      // Without a contact person no server call is made and the holder gets an empty record list.
      if (_wizardData.hasContactPerson()) {
        // A null list means the addresses were never fetched. A fetched empty list counts as
        // initialized, so it is not fetched again until setKnownContactPerson or setName clears
        // the cache.
        if (!_wizardData.isAddressesInitialized()) {
          final ContactAddressListMessage contactAddressesMessage = new ContactAddressListMessage(_wizardData.getContactId());
          context.sendMessageOnline(contactAddressesMessage);
          // The fetched list is cached in the wizard data this source holds, so later loads reuse
          // it instead of going online.
          _wizardData.setKnownAddresses(contactAddressesMessage.getList());
        }
        addresses.addAll(_wizardData.getKnownAddresses());
      }

      dataHolder.setRecords(addresses);
      return dataHolder;
    }

    @Override
    public DataHolder createEmptyDataHolder() {
      return new DataHolder();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
      super.writeToParcel(writer);
      writer.writeMibetroParcelable(_wizardData);
    }
  }
}

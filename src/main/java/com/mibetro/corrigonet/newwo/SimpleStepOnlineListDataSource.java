/*
 * Base for the online list shown by a wizard step. It keeps the wizard's parcelable data and hands
 * it to subclasses whenever the request message or the filters are built. The final createMessage
 * and createDataFilters forward the stored data to createMessage(WizardDataT) and createUiFilters,
 * which are the methods subclasses implement or override. The data is saved in
 * writeToParcelBeforeFilter after the superclass state, and the parcel constructor reads it back
 * in that same order.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;

public abstract class SimpleStepOnlineListDataSource<WizardDataT extends MibetroParcelable, T extends OnlineListDataObject, MessageT extends BaseOnlineListMessage<? extends T>>
        extends BaseOnlineListDataSourceWithSimpleDataHolder<T, MessageT> {

    /**
     * Set once by either constructor and passed unchanged to every message and filter the source
     * builds.
     */
    private final WizardDataT _wizardData;

    public SimpleStepOnlineListDataSource(WizardDataT wizardData) {
        super();
        _wizardData = wizardData;
    }

    public SimpleStepOnlineListDataSource(ParcelReader in) {
        super(in);
        // Must run after super(in), because writeToParcelBeforeFilter writes the wizard data after
        // the superclass state.
        _wizardData = (WizardDataT) in.readMibetroParcelable();
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter out) {
        super.writeToParcelBeforeFilter(out);
        out.writeMibetroParcelable(_wizardData);
    }

    @Override
    public final MessageT createMessage() {
        return createMessage(_wizardData);
    }

    /**
     * Called on each createMessage() with the data held by this source; subclasses build their
     * request message here.
     */
    public abstract MessageT createMessage(final WizardDataT wizardData);

    @Override
    public SimpleOnlineListDataHolder<T> createEmptyDataHolder() {
        return new SimpleOnlineListDataHolder<>();
    }

    public WizardDataT getWizardData() {
        return _wizardData;
    }

    /**
     * Returns null unless overridden, and the default search filter then gets no hint.
     */
    public LS getSearchFilterHint() {
        return null;
    }

    @Override
    public final DataFiltersContainer createDataFilters() {
        return createUiFilters(_wizardData);
    }

    public DataFiltersContainer createUiFilters(final WizardDataT wizardData) {
        // By default the filters are a single search filter whose hint comes from
        // getSearchFilterHint.
        return DataFiltersContainer.createSearch(getSearchFilterHint());
    }

}

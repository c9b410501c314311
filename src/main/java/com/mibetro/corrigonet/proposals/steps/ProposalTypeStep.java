/*
 * Builds the wizard step where the user picks a proposal type, backed by a list data source, with
 * result handlers that decide where the wizard goes next. start returns a UI action that opens a
 * simple list screen bound to this step, and createDataSource seeds the list's data source with
 * the type already held in the wizard data. When the user picks an entry, BaseResultHandler writes
 * the chosen type into the shared ProposalDataHolder before any subclass runs. ResultHandler then
 * advances to ProposalAmountStep, while EditResultHandler returns control to its parent handler.
 * Each class here can be written to and restored from a parcel.
 */
package com.mibetro.corrigonet.proposals.steps;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.proposals.ProposalDataHolder;
import com.mibetro.corrigonet.ui.newwo.SimpleListActivityWithDataSource;
import com.mibetro.corrigonet.ui.proposals.ProposalType;

import java.util.ArrayList;
import java.util.List;

public class ProposalTypeStep extends AbstractStepWithListDataSource<ProposalTypeStep.DataSource,
        ParcelableListDataHolder<ProposalTypeStep.ProposalTypeWrapper>, ProposalDataHolder, ProposalTypeStep.ProposalTypeWrapper> {
    public ProposalTypeStep() {
        super();
    }

    private ProposalTypeStep(ParcelReader parcel) {
        super(parcel);
    }

    @Override
    public TitleProvider<? super ParcelableListDataHolder<ProposalTypeWrapper>> getTitleProvider() {
        // The title is a fixed resource that does not depend on the loaded list data.
        return StaticTitleProvider.fromResId(2131820947);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
        // Nothing is shown yet; the returned action opens the list screen only when the caller
        // runs showUI with a parent UI context.
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext parent) {
                SimpleListActivityWithDataSource.show(parent, ProposalTypeStep.this);
            }
        };
    }

    @Override
    public DataSource createDataSource(ProposalDataHolder wizardData) {
        // Wraps the wizard's current type so the data source carries the existing selection when
        // the step is reopened.
        return new DataSource(new ProposalTypeWrapper(wizardData.getType()));
    }

    public static class DataSource extends SimpleParcelableListDataSource<ProposalTypeWrapper> {
        private final ProposalTypeWrapper _selectedType;

        public DataSource(ProposalTypeWrapper selectedType) {
            _selectedType = selectedType;
        }

        /**
         * Reads fields in the same order writeToParcel writes them, base state first and then the
         * selected type; changing either order alone breaks restoring.
         */
        private DataSource(ParcelReader parcel) {
            super(parcel);
            _selectedType = parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel) {
            super.writeToParcel(parcel);
            parcel.writeMibetroParcelable(_selectedType);
        }

        @Override
        public List<ProposalTypeWrapper> loadDataListImpl(boolean fromCache, DataSourceLoadingContext loadingContext) throws Exception {
            List<ProposalTypeWrapper> result = new ArrayList<>();
            for (ProposalType type : ProposalType.getStatusesToCreate()) {
                if (ProposalType.Unknown == type) {
                    // skip unknown
                    continue;
                }
                result.add(new ProposalTypeWrapper(type));
            }
            return result;
        }
    }

    /**
     * Adapts a ProposalType to the list's parcelable and displayable item contract; the display
     * name and server id both come from the wrapped type.
     */
    public static class ProposalTypeWrapper implements MibetroParcelable, Displayable {
        private final ProposalType _type;

        public ProposalTypeWrapper(ProposalType type) {
            _type = type;
        }

        private ProposalTypeWrapper(ParcelReader parcel) {
            // Restores the type with readSerializable, the counterpart of writeSerializable in
            // writeToParcel.
            _type = parcel.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel) {
            parcel.writeSerializable(_type);
        }

        @Override
        public LS getDisplayableName() {
            return _type.getDisplayableName();
        }

        public ProposalType getType() {
            return _type;
        }

        public int getServerId() {
            return _type.getId();
        }
    }

    public static class ResultHandler extends BaseResultHandler {
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, ProposalDataHolder wizardData, boolean forNavigation) throws Exception {
            // After the type has been stored, moves the wizard on to the amount step, with that
            // step's own ResultHandler, using the updated wizard data.
            return startNextStep(context, ProposalAmountStep.class, ProposalAmountStep.ResultHandler.class, wizardData);
        }
    }

    public static class EditResultHandler extends BaseResultHandler {
        public EditResultHandler() {
        }

        private EditResultHandler(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, ProposalDataHolder wizardData, boolean forNavigation) throws Exception {
            // In edit mode there is no next step; the updated wizard data goes back to the parent
            // handler, which decides what happens next.
            return getParentHandler().handleResult(context, wizardData, forNavigation);
        }
    }

    /**
     * Subclasses supply only handleResultImpl; the base keeps the rule that the picked type is
     * stored before any navigation.
     */
    public static abstract class BaseResultHandler extends AbstractStepResultHandler<ProposalDataHolder, ProposalTypeWrapper> {
        public BaseResultHandler() {
        }

        public BaseResultHandler(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, ProposalTypeWrapper result, boolean forNavigation) throws Exception {
            ProposalDataHolder wizardData = getWizardData();
            wizardData.setType(result.getType());
            return handleResultImpl(context, wizardData, forNavigation);
        }

        public abstract DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, ProposalDataHolder wizardData, boolean forNavigation) throws Exception;
    }

}

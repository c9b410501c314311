/*
 * Category step of the add-procedure wizard. It loads procedure categories from the server, then
 * either picks the only choice automatically or shows a category list. The request message sends
 * the critical flag and, in critical mode, the work zone. The response's isTwoCategoriesAvailable
 * attribute is copied into the data holder, and start uses it when deciding whether to
 * auto-select. The data source adds an "all procedures" pseudo-item and, outside critical mode, an
 * asset-model filter. The result handler stores the chosen category and filter state in the wizard
 * data and continues to the template step.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithDataSource;
import com.mibetro.corrigonet.ui.wo.procedure.add.category.ProcedureCategory;
import com.mibetro.corrigonet.ui.wo.procedure.add.category.ProcedureCategoryListActivity;

import java.util.Collections;
import java.util.List;

public class AddProcedureCategoryStep extends AbstractStepWithDataSource<
        AddProcedureCategoryStep.DataSource,
        AddProcedureCategoryStep.DataHolder,
        AddProcedureDataHolder,
        AddProcedureCategoryStep.ProcedureCategoryItemWrapper>
{
    public AddProcedureCategoryStep() {}

    public AddProcedureCategoryStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DataSource createDataSource(AddProcedureDataHolder dataHolder) {
        return new DataSource(dataHolder);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext loadingContext) throws Exception {
        AddProcedureCategoryStep.DataSource dataSource = getDataSource();

        loadingContext.loadDataSource(dataSource, false);

        // Auto-selection needs exactly one record and no isTwoCategoriesAvailable flag from the
        // server; the single record goes straight to handleResult with needToGoBack true instead
        // of showing the list.
        if (dataSource.getRecords().size() == 1 && ! dataSource.getDataHolder().isTwoCategoriesAvailable()) {
            return handleResult(
                    loadingContext,
                    dataSource.createProcedureCategoryItemWrapper(
                            dataSource.getRecords().get(0)
                    ),
                    true
            );
        }

        // Otherwise the list activity is shown, and is given this step so it can report the user's
        // choice back.
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiContext) {
                ProcedureCategoryListActivity.show(uiContext, AddProcedureCategoryStep.this);
            }
        };
    }

    /**
     * Carries the chosen category, which is null for the all-procedures item, and the asset-model
     * filter selection, which is null in critical mode.
     */
    public static class ProcedureCategoryItemWrapper implements MibetroParcelable {
        private final ProcedureCategory _procedureCategory;
        private final YesNo _filterByAssetModelsState;

        public ProcedureCategoryItemWrapper(ProcedureCategory procedureCategory, YesNo filterByAssetModelsState) {
            _procedureCategory = procedureCategory;
            _filterByAssetModelsState = filterByAssetModelsState;
        }

        public ProcedureCategoryItemWrapper(ParcelReader reader) {
            _procedureCategory = reader.readMibetroParcelable();
            // Read order must mirror writeToParcel: category first, then filter state.
            _filterByAssetModelsState = reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeMibetroParcelable(_procedureCategory);
            writer.writeSerializable(_filterByAssetModelsState);
        }

        public ProcedureCategory getProcedureCategory() {
            return _procedureCategory;
        }

        public YesNo getFilterByAssetModelsState() {
            return _filterByAssetModelsState;
        }
    }

    public static class ProcedureCategoryListMessage extends SimpleOnlineListMessage<ProcedureCategory> {
        /**
         * Not final because it is filled in from the response after construction.
         */
        private boolean _isTwoCategoriesAvailable;

        private final boolean _isCritical;
        private final int _workZoneId;

        public ProcedureCategoryListMessage(boolean isCritical, int workZoneId) {
            super("procedure_template_categories_list", ProcedureCategory.class, "category");
            _isCritical = isCritical;
            _workZoneId = workZoneId;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            request.attribute("isCritical", _isCritical);
            // A work zone id of 0 leaves the attribute out of the request; the data source passes
            // 0 for non-critical modes.
            if (_workZoneId != 0) {
                request.attribute("workZoneId", _workZoneId);
            }
        }

        @Override
        public void handleCustomResponseAttributes(XmlResponseElement element) {
            super.handleCustomResponseAttributes(element);
            // Captured here and later copied into the data holder by DataSource.onHandleResponse.
            _isTwoCategoriesAvailable = element.getBoolAttribute("isTwoCategoriesAvailable");
        }

        public boolean isTwoCategoriesAvailable() {
            return _isTwoCategoriesAvailable;
        }
    }

    public static class DataHolder extends SimpleOnlineListDataHolder<ProcedureCategory> {
        private boolean _isTwoCategoriesAvailable;

        public DataHolder() {
        }

        /**
         * Copy constructor keeps the flag alongside the records copied by the superclass.
         */
        public DataHolder(DataHolder source) {
            super(source);
            _isTwoCategoriesAvailable = source._isTwoCategoriesAvailable;
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
            // Read after the superclass state, matching the order in writeToParcel.
            _isTwoCategoriesAvailable = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeBool(_isTwoCategoriesAvailable);
        }

        public boolean isTwoCategoriesAvailable() {
            return _isTwoCategoriesAvailable;
        }

        public void setTwoCategoriesAvailable(boolean twoCategoriesAvailable) {
            this._isTwoCategoriesAvailable = twoCategoriesAvailable;
        }
    }

    public static class DataSource extends BaseOnlineListDataSource<
            ProcedureCategory,
            ProcedureCategoryListMessage,
            DataHolder>
    {
        private final AddProcedureWizard.Mode _mode;
        private final int _workZoneId;
        private DataFilterByAssetModel _filterByAssetModels;
        private final int _assetId;

        public DataSource(AddProcedureDataHolder dataHolder) {
            _mode = dataHolder.getMode();
            _workZoneId = dataHolder.getWorkZoneId();
            // Requires the wizard data to already hold an asset; AddProcedureAssetStep sets it
            // before this step starts.
            _assetId = dataHolder.getAsset().getServerId();
        }

        public DataSource(ParcelReader reader) {
            super(reader);
            // Read order matches writeToParcelBeforeFilter: mode, work zone, asset id.
            _mode = reader.readSerializable();
            _workZoneId = reader.readInt();
            _assetId = reader.readInt();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeSerializable(_mode);
            writer.writeInt(_workZoneId);
            writer.writeInt(_assetId);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public ProcedureCategoryListMessage createMessage() {
            // Critical mode sends isCritical true with the real work zone; any other mode sends
            // false and 0, so no work zone is sent.
            return new ProcedureCategoryListMessage(
                    _mode == AddProcedureWizard.Mode.CRITICAL_PROCEDURES,
                    _mode == AddProcedureWizard.Mode.CRITICAL_PROCEDURES ? _workZoneId : 0);
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            return new DataFiltersContainer(
                    createMainFilters(),
                    CommonDataFiltersFactory.createInstantSearchFilter(LS.fromResId(2131822088))
            );
        }

        private List<DataFilterImpl<?>> createMainFilters() {
            // Creates the filter as a side effect, defaulting to NO, only outside critical mode;
            // getFilterByAssetModels stays null until createDataFilters runs, and always in
            // critical mode.
            _filterByAssetModels = _mode != AddProcedureWizard.Mode.CRITICAL_PROCEDURES
                    ? new DataFilterByAssetModel(
                    _assetId,
                    YesNo.NO)
                    : null;

            return _filterByAssetModels != null ?
                    Collections.singletonList((DataFilterImpl<?>) _filterByAssetModels) :
                    Collections.<DataFilterImpl<?>>emptyList();
        }

        public DataFilterByAssetModel getFilterByAssetModels() {
            return _filterByAssetModels;
        }

        @Override
        public void onHandleResponse(
                DataHolder newDataHolder,
                DataHolder prevDataHolder,
                BaseContext messagesContext,
                ProcedureCategoryListMessage message)
        {
            // The all-procedures item is added before the superclass handles the response, only
            // while the holder is empty and the server list does not have exactly one entry. For
            // example, a one-category response gets no pseudo-item, so start can auto-select that
            // category.
            if (newDataHolder.getRecords().isEmpty() && message.getList().size() != 1) {
             newDataHolder.addRecords(Collections.singletonList(
                     ProcedureCategory.createAllProceduresItem(messagesContext))
             );
            }
            super.onHandleResponse(newDataHolder, prevDataHolder, messagesContext, message);
            // Set after the superclass runs so start sees the latest server flag.
            newDataHolder.setTwoCategoriesAvailable(message.isTwoCategoriesAvailable());
        }

        public ProcedureCategoryItemWrapper createProcedureCategoryItemWrapper(ProcedureCategory procedureCategory) {
            // The pseudo-item is turned into a null category, which the wizard treats as no
            // category restriction.
            if (procedureCategory.isAllProceduresItem()) {
                procedureCategory = null;
            }

            // Outside critical mode this dereferences the filter, so createDataFilters must have
            // run first.
            return new ProcedureCategoryItemWrapper(
                    procedureCategory,
                    _mode != AddProcedureWizard.Mode.CRITICAL_PROCEDURES
                            ? getFilterByAssetModels().getDataHolder().getCurrentSelection()
                            : null);
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<AddProcedureDataHolder, ProcedureCategoryItemWrapper> {
        public ResultHandler() {}

        private ResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loadingContext, ProcedureCategoryItemWrapper itemWrapper, boolean needToGoBack)
                throws Exception
        {
            AddProcedureDataHolder wizardDataHolder = getWizardData();

            // Both values are stored in the shared wizard data before the template step starts, so
            // that step can read them.
            wizardDataHolder.setCategory(itemWrapper.getProcedureCategory());
            wizardDataHolder.setFilterByAssetModelsState(itemWrapper.getFilterByAssetModelsState());
            return startNextStep(
                    loadingContext,
                    AddProcedureTemplateStep.class,
                    AddProcedureTemplateStep.ResultHandler.class,
                    wizardDataHolder
            );
        }
    }
}

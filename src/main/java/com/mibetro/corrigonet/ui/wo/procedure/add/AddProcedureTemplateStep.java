/*
 * Shows the wizard step where the user picks a procedure template for the chosen asset, from a
 * list fetched online. createDataSource copies the mode, work zone, asset and filter state from
 * the shared data holder into a DataSource, which builds the list request and the filters;
 * ResultHandler then writes the picked template back into the holder and hands the holder to the
 * parent handler. The asset must already be set before this step starts, since both the data
 * source and the title read it.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;
import com.mibetro.corrigonet.ui.wo.procedure.add.template.ProcedureTemplate;

import java.util.Collections;
import java.util.List;

public class AddProcedureTemplateStep extends AbstractStepWithListDataSource<AddProcedureTemplateStep.DataSource,
        SimpleOnlineListDataHolder<ProcedureTemplate>, AddProcedureDataHolder, ProcedureTemplate>
{
    public AddProcedureTemplateStep()
    {
    }

    public AddProcedureTemplateStep(ParcelReader parcelReader)
    {
        super(parcelReader);
    }

    @Override
    public DataSource createDataSource(AddProcedureDataHolder dataHolder)
    {
        DataSource dataSource = new DataSource(dataHolder);
        BaseOnlineListDataObject category = dataHolder.getCategory();
        // Without a chosen category the list is not limited by category; with one, a permanent
        // filter keyed by the category's server id is added.
        if (category != null)
            dataSource.setPermanentFilters(Collections.singletonList(KnownFiltersFactory.byProcedureCategoryId(category.getServerId())));
        return dataSource;
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<ProcedureTemplate>> getTitleProvider()
    {
        return StaticTitleProvider.fromLS(LS.fromResId(R.string.select_procedure),
                getWizardData().getAsset().getDisplayableName());
    }

    @Override
    public boolean isAutoSelectSingleItem()
    {
        // A list holding just one template still waits for an explicit pick instead of selecting
        // it.
        return false;
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception
    {
        return new SimpleOnlineStepModel<>(this).createShowListActivityInTask(context);
    }

    @Override
    public boolean shouldShowToggleFilterInActionBar()
    {
        // In critical mode createMainFilters returns an empty list, so the toggle is hidden;
        // otherwise the asset-model filter makes the list non-empty and the toggle appears.
        return !getDataSource().getDataFilters().getMainFilters().isEmpty();
    }

    /**
     * Template list request built on the base list message with the strings "ptl" and "tmpl",
     * adding the critical flag and, when non-zero, a work zone id.
     */
    public static class ProcedureTemplateListMessage extends SimpleOnlineListMessage<ProcedureTemplate>
    {
        private final boolean _isCritical;
        private final int _workZoneId;

        public ProcedureTemplateListMessage(Boolean isCritical, int workZoneId)
        {
            super("ptl", ProcedureTemplate.class, "tmpl");
            _isCritical = isCritical;
            _workZoneId = workZoneId;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException
        {
            super.fillRequest(request);
            request.attribute("isCritical", _isCritical);
            // A zone id of 0 is left out of the request rather than sent as 0; createMessage
            // passes 0 in every non-critical case.
            if (_workZoneId != 0)
                request.attribute("workZoneId", _workZoneId);
        }
    }

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<ProcedureTemplate,
            SimpleOnlineListMessage<ProcedureTemplate>>
    {
        private final AddProcedureWizard.Mode _mode;
        private final int _workZoneId;
        private final int _assetId;
        private YesNo _filterByAssetModelsState;

        /**
         * Values are copied once here, so later setter calls on the data holder do not reach an
         * existing data source; getAsset() must be non-null.
         */
        public DataSource(AddProcedureDataHolder dataHolder)
        {
            _mode = dataHolder.getMode();
            _workZoneId = dataHolder.getWorkZoneId();
            _assetId = dataHolder.getAsset().getServerId();
            _filterByAssetModelsState = dataHolder.getFilterByAssetModelsState();
        }

        /**
         * Reads after the base class in the same order writeToParcelBeforeFilter writes: mode,
         * work zone id, asset id, filter state.
         */
        public DataSource(ParcelReader parcelReader)
        {
            super(parcelReader);
            _mode = parcelReader.readSerializable();
            _workZoneId = parcelReader.readInt();
            _assetId = parcelReader.readInt();
            _filterByAssetModelsState = parcelReader.readSerializable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer)
        {
            super.writeToParcelBeforeFilter(writer);
            writer.writeSerializable(_mode);
            writer.writeInt(_workZoneId);
            writer.writeInt(_assetId);
            writer.writeSerializable(_filterByAssetModelsState);
        }

        @Override
        public SimpleOnlineListMessage<ProcedureTemplate> createMessage()
        {
            // Mode decides both arguments: for CRITICAL_PROCEDURES with work zone 7 the message
            // gets isCritical true and zone 7; for NON_CRITICAL_PROCEDURES it gets false and 0, so
            // fillRequest sends no zone attribute.
            return new ProcedureTemplateListMessage(_mode == AddProcedureWizard.Mode.CRITICAL_PROCEDURES,
                    _mode == AddProcedureWizard.Mode.CRITICAL_PROCEDURES ? _workZoneId : 0);
        }

        @Override
        public DataFiltersContainer createDataFilters()
        {
            return new DataFiltersContainer(createMainFilters(),
                    CommonDataFiltersFactory.createInstantSearchFilter(LS.fromResId(R.string.procedure_ths)));
        }

        private List<DataFilterImpl<?>> createMainFilters()
        {
            // Critical mode gets no asset-model filter; otherwise one filter on the stored asset
            // id, starting from the saved state or NO when none was saved.
            return _mode == AddProcedureWizard.Mode.CRITICAL_PROCEDURES ? Collections.<DataFilterImpl<?>>emptyList() :
                    Collections.<DataFilterImpl<?>>singletonList(
                            new DataFilterByAssetModel(_assetId, _filterByAssetModelsState != null ?
                                    _filterByAssetModelsState : YesNo.NO));
        }
    }

    /**
     * Last hop of this step: stores the selected template in the shared holder and forwards the
     * holder, not the template, to the parent handler, always with the barcode flag false.
     */
    public static class ResultHandler extends AbstractStepResultHandler<AddProcedureDataHolder, ProcedureTemplate>
    {
        public ResultHandler()
        {
        }

        private ResultHandler(ParcelReader parcelReader)
        {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context,
                                                                ProcedureTemplate result,
                                                                boolean selectedByBarcodeScanner)
                throws Exception
        {
            AddProcedureDataHolder dataHolder = getWizardData();
            dataHolder.setTemplate(result);
            return getParentHandler().handleResult(context, dataHolder, false);
        }
    }
}

/*
 * Wizard step that lists warranty templates from the server for the warrantor already chosen in
 * the CreateWarrantyDataHolder, then records the user's pick. start shows the list through
 * SimpleOnlineStepModel, and the data source builds a templates message for each load, with no
 * filters. When a template is chosen, ResultHandler stores it, fetches its full details online,
 * stores those too, and then hands the updated wizard data to the parent handler.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListMessage;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;

public class WarrantyTemplateStep
    extends AbstractStepWithListDataSource<WarrantyTemplateStep.DataSource,
        SimpleOnlineListDataHolder<BaseOnlineListDataObject>, CreateWarrantyDataHolder, BaseOnlineListDataObject> {
    
    public WarrantyTemplateStep() {
    }

    public WarrantyTemplateStep(ParcelReader in) {
        super(in);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<BaseOnlineListDataObject>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821860);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext ctx) throws Exception {
        // Wraps this step in a SimpleOnlineStepModel and returns the action that shows its list
        // activity.
        return new SimpleOnlineStepModel<>(this).createShowListActivityInTask(ctx);
    }

    @Override
    public DataSource createDataSource(CreateWarrantyDataHolder parentDataHolder) {
        return new DataSource(parentDataHolder);
    }

    public static class DataSource extends SimpleStepOnlineListDataSource<CreateWarrantyDataHolder, BaseOnlineListDataObject, 
            WarrantyTemplatesListMessage> {
        public DataSource(CreateWarrantyDataHolder parentDataHolder) {
            super(parentDataHolder);
        }

        public DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public DataFiltersContainer createUiFilters(CreateWarrantyDataHolder parentDataHolder) {
            // The container is empty, so the template list offers no filters.
            return new DataFiltersContainer();
        }

        @Override
        public WarrantyTemplatesListMessage createMessage(CreateWarrantyDataHolder parentDataHolder) {
            // The message is built from the wizard data on every load, so the warrantor chosen at
            // that moment is used.
            return new WarrantyTemplatesListMessage(parentDataHolder);
        }
    }

    public static class WarrantyTemplatesListMessage extends SimpleStepOnlineListMessage<BaseOnlineListDataObject, CreateWarrantyDataHolder> {
        public WarrantyTemplatesListMessage(CreateWarrantyDataHolder parentDataHolder) {
            // Request name "templates", records read as BaseOnlineListDataObject under the element
            // name "template".
            super(parentDataHolder, "templates", BaseOnlineListDataObject.class, "template");
        }

        @Override
        public void fillRequest(XmlRequest request, CreateWarrantyDataHolder parentDataHolder) {
            super.fillRequest(request, parentDataHolder);
            // The warrantor must already be set in the wizard data; getWarrantor() is dereferenced
            // here, so a missing warrantor throws a NullPointerException.
            request.attribute("id", parentDataHolder.getWarrantor().getServerId());
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<CreateWarrantyDataHolder,
            BaseOnlineListDataObject> {
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext ctx,
                                                                BaseOnlineListDataObject templateListItem, boolean moveForward) throws Exception {
            // The chosen template is stored before its details are fetched, so the wizard data
            // keeps the choice even if the request below throws.
            CreateWarrantyDataHolder wizardData = getWizardData();
            wizardData.setWarrantyTemplate(templateListItem);

            WarrantyDetailsActivity.WarrantyDetailsMessage warrantyDetailsMessage =
                    new WarrantyDetailsActivity.WarrantyDetailsMessage(templateListItem.getServerId());
            // getWarranty below reads the result of this call, so it must stay after it.
            ctx.sendMessageOnline(warrantyDetailsMessage);

            wizardData.setWarrantyTemplateDetails(warrantyDetailsMessage.getWarranty());
            // Control goes back to the parent handler with the updated data, and moveForward is
            // passed through unchanged.
            return getParentHandler().handleResult(ctx, wizardData, moveForward);
        }
    }
}

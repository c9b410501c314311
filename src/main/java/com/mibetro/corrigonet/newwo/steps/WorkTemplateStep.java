/*
 * Lets the user choose a work template for the asset already chosen in the item wizard. start
 * returns a UI action that opens WorkTemplateListActivity for this step. The list comes from
 * DataSource, which builds a WorkTemplateListMessage from the wizard data; that message adds the
 * asset id to the request. When a template is picked, ResultHandler stores its server id in the
 * shared WoItemDataHolder and passes the holder on to the parent handler.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListMessage;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.ui.newwo.WorkTemplateListActivity;

/**
 * List step typed on its own data source, list holder, the shared wizard data and the WorkTemplate
 * row it returns.
 */
public class WorkTemplateStep extends AbstractStepWithListDataSource<WorkTemplateStep.DataSource,
        SimpleOnlineListDataHolder<WorkTemplateStep.WorkTemplate>, WoItemDataHolder, WorkTemplateStep.WorkTemplate> {

    public WorkTemplateStep() {
    }

    private WorkTemplateStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<WorkTemplate>> getTitleProvider() {
        // The title pairs the work-templates string with the chosen asset's display name, so the
        // holder must already have an asset when the title is requested.
        return StaticTitleProvider.fromLS(
                LS.fromResId(R.string.work_templates),
                getWizardData().getAsset().getDisplayableName());
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext context) {
                // The showUI parameter shadows the outer loading context; WorkTemplateStep.this
                // passes the step itself so the list screen can report its choice back.
                WorkTemplateListActivity.show(context, WorkTemplateStep.this);
            }
        };

    }

    @Override
    public DataSource createDataSource(WoItemDataHolder input) {
        // Every call builds a new data source bound to the given wizard data.
        return new DataSource(input);
    }

    /**
     * Online list source whose only job is to build the request message from the wizard data.
     */
    public static class DataSource extends SimpleStepOnlineListDataSource<WoItemDataHolder, WorkTemplate, WorkTemplateListMessage> {

        public DataSource(WoItemDataHolder input) {
            super(input);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public WorkTemplateListMessage createMessage(WoItemDataHolder wizardData) {
            return new WorkTemplateListMessage(wizardData);
        }

    }

    public static class WorkTemplate extends BaseOnlineListDataObject {
        public WorkTemplate() {
        }

        private WorkTemplate(ParcelReader parcelReader) {
            super(parcelReader);
        }
    }

    public static class WorkTemplateListMessage extends SimpleStepOnlineListMessage<WorkTemplate, WoItemDataHolder> {

        public WorkTemplateListMessage(WoItemDataHolder holder) {
            // The two element names and WorkTemplate.class configure the generic list message that
            // parses rows into WorkTemplate objects.
            super(holder, "work_templates", WorkTemplate.class, "work_template");
        }

        @Override
        public void fillRequest(XmlRequest request, WoItemDataHolder inputData) {
            // The base attributes are written first, then the asset id is added as "xa", so the
            // server lists templates for that asset only.
            super.fillRequest(request, inputData);
            request.attribute("xa", inputData.getAssetId());
        }
    }

    public static class ResultHandler extends AbstractStepResultHandler<
            WoItemDataHolder, WorkTemplate> {

        public ResultHandler() {
        }

        private ResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, WorkTemplate result,
                                        boolean cancelled) throws Exception {
            WoItemDataHolder dataHolder = getWizardData();
            // Only the template's server id is kept; the rest of the row is not stored in the
            // holder.
            dataHolder.setWorkTemplateId(result.getServerId());
            // Forwards the updated holder, not the template, so the parent handler receives the
            // wizard data type it expects; the cancelled flag is passed on unchanged.
            return getParentHandler().handleResult(context, dataHolder, cancelled);
        }
    }
}

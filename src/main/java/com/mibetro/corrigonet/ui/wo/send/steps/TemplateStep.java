/*
 * List-backed wizard step that fetches print templates from the server, with no permanent or UI
 * filters, and shows them through PrintTemplateStepListModel. Along with the list, the message
 * records the response's default template id and can resolve it to a list entry or to a synthetic
 * "none" template with server id -1. ResultHandler stores the chosen template in the wizard data
 * and returns control to the parent handler, always reporting the step as not auto-completed.
 */
package com.mibetro.corrigonet.ui.wo.send.steps;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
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
import com.mibetro.corrigonet.ui.wo.send.PrintTemplateStepListModel;
import com.mibetro.corrigonet.ui.wo.send.SendWoDataHolder;

public class TemplateStep extends AbstractStepWithListDataSource<TemplateStep.DataSource, SimpleOnlineListDataHolder<TemplateStep.PrintTemplate>, SendWoDataHolder, TemplateStep.PrintTemplate> {

    public static class PrintTemplateListMessage extends SimpleOnlineListMessage<PrintTemplate> {
        /**
         * Stays 0 until handleCustomResponseAttributes has processed a response.
         */
        private int _defaultTemplateId;

        public PrintTemplateListMessage() {
            super("print_templ", PrintTemplate.class, "templ");
        }

        @Override
        public void handleCustomResponseAttributes(XmlResponseElement xml) {
            super.handleCustomResponseAttributes(xml);

            // The default id comes from the "defid" response attribute, read without a fallback
            // value.
            _defaultTemplateId = xml.getIntAttribute("defid");
        }

        public PrintTemplate getDefaultTemplate() {
            PrintTemplate defaultTemplate = null;
            // The loop never breaks, so if ids repeat, the last match wins. Example: ids 5 and 7
            // with defid 7 return template 7; defid 9 matches nothing.
            for (PrintTemplate template : getList()) {
                if (template.getServerId() == _defaultTemplateId) {
                    defaultTemplate = template;
                }
            }
            // When nothing matches, as with defid 9 above, a new none item is returned instead of
            // null. Callers always get a template.
            return defaultTemplate == null ? PrintTemplate.createNoneItem() : defaultTemplate;
        }
    }

    public TemplateStep() {}
    public TemplateStep(ParcelReader in) { super(in); }

    @Override
    public DataSource createDataSource(SendWoDataHolder wizardData) {
        // Unlike RecipientStep, no permanent filters are set, so the list is not narrowed to the
        // work order.
        return new DataSource(wizardData);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<PrintTemplate>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822416);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        return new PrintTemplateStepListModel(this).createShowListActivityInTask(context);
    }

    public static class ResultHandler extends AbstractStepResultHandler<SendWoDataHolder, PrintTemplate> {
        public ResultHandler() {}
        private ResultHandler(ParcelReader in) { super(in); }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, PrintTemplate result, boolean stepShouldBeAutoCompleted) throws Exception {
            SendWoDataHolder wizardData = getWizardData();
            wizardData.setTemplate(result);
            // The whole wizard data is passed up, not the template. The auto-complete flag is
            // forced to false regardless of stepShouldBeAutoCompleted.
            return getParentHandler().handleResult(context, wizardData, false);
        }
    }

    public static class DataSource extends SimpleStepOnlineListDataSource<SendWoDataHolder, PrintTemplate, PrintTemplateListMessage> {
        public DataSource(SendWoDataHolder wizardData) {
            super(wizardData);
        }

        private DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public PrintTemplateListMessage createMessage(SendWoDataHolder wizardData) {
            return new PrintTemplateListMessage();
        }

        @Override
        public DataFiltersContainer createUiFilters(SendWoDataHolder holder) {
            return new DataFiltersContainer();
        }
    }

    public static class PrintTemplate extends BaseOnlineListDataObject {
        /**
         * isNoneItem compares the server id, so any template with id -1 counts as none, including
         * one built by createNoneItem.
         */
        private static final int NONE_ITEM_ID = -1;

        public PrintTemplate() {}

        /**
         * Adds no fields of its own; all parcel state belongs to the base class.
         */
        public PrintTemplate(ParcelReader in) {
            super(in);
        }

        public boolean isNoneItem() {
            return getServerId() == NONE_ITEM_ID;
        }

        public static PrintTemplate createNoneItem() {
            PrintTemplate template = new PrintTemplate();
            template.setServerId(NONE_ITEM_ID);
            return template;
        }

        public LS getDisplayableNameForUi() {
            // The none item has no parsed name, so a fixed localized string replaces it.
            return !isNoneItem() ? getDisplayableName() : LS.fromResId(2131822302);
        }
    }
}

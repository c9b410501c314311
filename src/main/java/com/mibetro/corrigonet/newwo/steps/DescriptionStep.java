/*
 * Asks for a work order item's description on its own screen and stores the answer in the item
 * data. start loads nothing and returns a UI action that opens NewWoDescriptionActivity with the
 * item data and this step. The entered text comes back as a Description result. ResultHandler
 * writes it onto the item, then hands the item to the parent handler.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.ui.newwo.NewWoDescriptionActivity;

public class DescriptionStep extends AbstractStep<WoItemDataHolder, DescriptionStep.Description> {
    public DescriptionStep() {
    }

    private DescriptionStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext loader) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext context) {
                // The step itself is passed along so the activity can send the entered Description
                // back to it.
                NewWoDescriptionActivity.show(context, getWizardData(), DescriptionStep.this);
            }
        };
    }

    /**
     * Parcelable result that holds the entered description text.
     */
    public static class Description implements MibetroParcelable {

        private final String _description;

        public Description(String description) {
            _description = description;
        }

        private Description(ParcelReader reader) {
            // Reads the one string that writeToParcel writes.
            _description = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeString(_description);
        }

        public String getDescription() {
            return _description;
        }
    }

    static public class ResultHandler extends AbstractStepResultHandler<WoItemDataHolder, Description> {
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loader, Description description, boolean change) throws Exception {
            WoItemDataHolder wizardData = getWizardData();
            // The item's description is replaced with the entered text, and the change flag is
            // passed on unchanged to the parent handler.
            wizardData.setDescription(description.getDescription());
            return getParentHandler().handleResult(loader, wizardData, change);
        }
    }
}

/*
 * Wizard step that picks who performed a refrigerant transaction from the
 * RefrigerantTransactionPerformer enum. Its EditResultHandler turns the chosen value into a
 * BaseOnlineListDataObject carrying a server id and a display name. It stores that object as the
 * wizard's performer and returns control to the parent handler.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.corrigonet.wo.WorkOrder;

public class PerformerStep extends BaseEnumStep<RefrigerantTransactionDataHolder, RefrigerantTransactionPerformer> {

    public PerformerStep() {
        super();
    }

    public PerformerStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public Class<RefrigerantTransactionPerformer> getEnumClass() {
        return RefrigerantTransactionPerformer.class;
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<EnumWrapper<RefrigerantTransactionPerformer>>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822170);
    }

    public static class EditResultHandler extends BaseEnumStep.BaseResultHandler<RefrigerantTransactionDataHolder, RefrigerantTransactionPerformer> {

        public EditResultHandler() {
            super();
        }

        public EditResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, RefrigerantTransactionPerformer value, boolean clearBackStack) throws Exception {
            RefrigerantTransactionDataHolder wizardData = getWizardData();
            // The work order is looked up by the wizard's storage id; only the WO_ASSIGNEE case
            // reads it.
            WorkOrder wo = context.getWorkOrderManager().getAnyWoByStorageId(wizardData.getWoStorageId());

            // A new object replaces the performer rather than editing the existing one.
            BaseOnlineListDataObject performer = new BaseOnlineListDataObject();
            // Example: CURRENT_USER gives the session user's id, and WO_ASSIGNEE gives the work
            // order's primary assignee id.
            performer.setServerId(getPerformerServerId(context, wo, value));
            // The display name is the localized string of the chosen enum value.
            performer.setDisplayableName(context.getString(value.getDisplayableName()));
            wizardData.setPerformer(performer);

            return getParentHandler().handleResult(context, wizardData, clearBackStack);
        }

        /**
         * Any enum value without a case throws IllegalStateException, so a new performer type
         * needs a case here.
         */
        private int getPerformerServerId(BaseContext context, WorkOrder wo, RefrigerantTransactionPerformer selectedValue) {
            switch (selectedValue) {
                case CURRENT_USER:
                    return context.getSession().getUserId();
                case WO_ASSIGNEE:
                    // This is the only branch that touches wo, so a failed lookup only breaks this
                    // choice.
                    return wo.getPrimaryAssigneeId();
                default:
                    throw new IllegalStateException("Unsupported performer type");
            }
        }
    }
}

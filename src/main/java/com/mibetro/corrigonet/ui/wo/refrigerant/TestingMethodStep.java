/*
 * Lets the user pick a testing method from the static TestingMethod data, listed in id order with
 * an empty filter set. The list is shown through SimpleFilteredListStepActivity when start's
 * action runs. Two handlers consume the choice. ResultHandler, on the forward path, stores the
 * method's server id in the wizard holder and sends OTHER on to the comments step.
 * EditResultHandler stores the id and always returns straight to the parent handler.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.BaseStaticDataListDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.TestingMethod;
import com.mibetro.corrigonet.ui.newwo.SimpleFilteredListStepActivity;

public class TestingMethodStep extends AbstractStepWithListDataSource<TestingMethodStep.DataSource, 
                          NonParcelableListDataHolder<TestingMethod>, RefrigerantTransactionDataHolder, TestingMethod> {
	
    public TestingMethodStep() {
    }

    private TestingMethodStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<TestingMethod>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.RefrigerantTestingMethodStep_title);
    }

    public static class DataSource extends BaseStaticDataListDataSource<TestingMethod, NonParcelableListDataHolder<TestingMethod>> {
        public DataSource() {
            super(TestingMethod.class, null);
        }

        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public NonParcelableListDataHolder<TestingMethod> createEmptyDataHolder() {
            return new NonParcelableListDataHolder<TestingMethod>();
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            return new DataFiltersContainer();
        }

        @Override
        public StaticDataManager.SortBy getSortBy() {
            return StaticDataManager.SortBy.Id;
        }
    }

    @Override
    public DataSource createDataSource(RefrigerantTransactionDataHolder wizardData) {
        return new DataSource();
    }

    public static class ResultHandler extends AbstractStepResultHandler<RefrigerantTransactionDataHolder, TestingMethod> {
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, TestingMethod result, boolean isLastResult) throws Exception {
            RefrigerantTransactionDataHolder wizardData = getWizardData();
            // The id is stored before branching, so the holder already carries it when either the
            // comments step or the parent handler receives it.
            wizardData.setTestingMethodId(result.getServerId());
            // Only server id 6 maps to OTHER: id 6 opens CommentsStep with the holder, while id 1
            // (NOT_TESTED) or an id outside the enum (UNKNOWN) returns to the parent handler.
            if (TestingMethodEnum.OTHER == TestingMethodEnum.fromInt(result.getServerId())) {
                return startNextStep(context, CommentsStep.class, CommentsStep.ResultHandler.class, wizardData);
            } else {
                return getParentHandler().handleResult(context, wizardData, isLastResult);
            }
        }
    }

    public static class EditResultHandler extends AbstractStepResultHandler<RefrigerantTransactionDataHolder, TestingMethod> {
        public EditResultHandler() {
        }

        private EditResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, TestingMethod result, boolean isLastResult) throws Exception {
            RefrigerantTransactionDataHolder wizardData = getWizardData();
            // Unlike ResultHandler, this handler never opens the comments step, even when OTHER is
            // chosen.
            wizardData.setTestingMethodId(result.getServerId());
            return getParentHandler().handleResult(context, wizardData, isLastResult);

        }
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
        // Returns an action rather than showing the list at once; the list activity receives this
        // step instance when the action runs.
        return new DelegatedUIAction<MibetroUiContext>(){
            @Override
            public void showUI(MibetroUiContext context) {
                SimpleFilteredListStepActivity.show(context, TestingMethodStep.this);
            }
        };
    }
}

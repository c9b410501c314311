/*
 * A list model for online selection lists driven by a wizard step. It parcels that step along with
 * its own state. The step supplies the title, the data source, the auto-select rule and the
 * filter-toggle choice, and each clicked item is passed to the step's handleResult. Rows are
 * label-and-chevron layouts that show the item's displayable name. Subclasses can change the
 * auto-select and click behaviour through overloads that receive the step. Filter state is not
 * persisted in settings.
 */
package com.mibetro.corrigonet.ui.newwo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;

public class BaseOnlineStepModel<StepT extends AbstractStepWithListDataSource<DataSourceT, DataHolderT, ?, ResultT>,
        DataSourceT extends BaseOnlineListDataSource<ResultT, ?, DataHolderT>,
        DataHolderT extends BaseOnlineListDataHolder<ResultT>,
        ResultT extends BaseOnlineListDataObject> extends OnlineSelectionListModel<ResultT, DataHolderT> {
    private final StepT _wizardStep;

    public BaseOnlineStepModel(StepT wizardStep) {
        // New models place filters inline.
        super(UIFiltersPosition.INLINE, null);
        _wizardStep = wizardStep;
    }

    /**
     * Reads in the order writeToParcelImpl writes: superclass state first, then the step.
     */
    public BaseOnlineStepModel(ParcelReader parcelReader) {
        super(parcelReader);
        _wizardStep = parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcelImpl(ParcelWriter parcelWriter) {
        super.writeToParcelImpl(parcelWriter);
        parcelWriter.writeMibetroParcelable(_wizardStep);
    }

    @Override
    public String getStateSettingKey() {
        // Adding the step's class name keeps the saved state of different step types apart, even
        // when they share this model class.
        return super.getStateSettingKey() + "_" + _wizardStep.getClass().getName();
    }

    /**
     * Final, so subclasses change the rule through the overload below, which receives the step as
     * an argument.
     */
    @Override
    public final boolean isAutoSelectSingleItem() {
        return isAutoSelectSingleItem(_wizardStep);
    }

    public boolean isAutoSelectSingleItem(StepT wizardStep ) {
        return wizardStep.isAutoSelectSingleItem();
    }

    @Override
    public TitleProvider<? super DataHolderT> getListScreenTitleProvider() {
        return _wizardStep.getTitleProvider();
    }

    @Override
    public SearchOnlineListDataSource<ResultT, ? extends DataHolderT> createDataSource() {
        return _wizardStep.getDataSource();
    }

    @Override
    public View createItemView(Context context, LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, ResultT listItem, MibetroActivity mibetroActivity) {
        LabelIconLayout layout = (LabelIconLayout)view;
        layout.setChevronIconDrawable(true);
        layout.setLabel(listItem.getDisplayableName());
    }

    @Override
    public final DelegatedUIAction<MibetroUiContext> handleClickInTask(ResultT listItem, DataSourceLoadingContext context, boolean filtersChanged) throws Exception {
        return handleClickInTask(listItem, context, filtersChanged, _wizardStep);
    }

    public DelegatedUIAction<MibetroUiContext> handleClickInTask(ResultT listItem, DataSourceLoadingContext context, boolean filtersChanged, StepT wizardStep) throws Exception {
        // Passes filtersChanged through unchanged, unlike the activities, which always pass false.
        return wizardStep.handleResult(context, listItem, filtersChanged);
    }

    @Override
    public boolean shouldShowToggleFilterInActionBar() {
        return _wizardStep.shouldShowToggleFilterInActionBar();
    }

    @Override
    public boolean shouldPersistFiltersStateInSettings() {
        // Always false, so filter choices are not saved to settings between uses of this list.
        return false;
    }

}

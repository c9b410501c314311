/*
 * Adds an editable UI data holder to the list activity, kept by a UiDataHolderHelper. The list
 * data holder makes a separate UI holder that carries the edited values. The helper tracks dirty
 * state, adds the save menu item, decides whether to warn on back and runs the save. The final
 * onFillUI fixes the order: make sure a UI holder exists, fill the list, then let the helper fill
 * from the UI holder. Subclasses implement fillDataHolderImpl to copy view values back into the UI
 * holder.
 */
package com.mibetro.common.ui.activities.lists;

import android.view.MenuItem;
import android.view.View;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiWithDataHolder;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.UiDataHolderHelper;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

public abstract class BaseListActivityWithDataHolder<UIDataHolderT extends BaseDataHolder, T,
        DataSourceT extends ListDataSource<? extends T, ? extends DataHolderT>,
        DataHolderT extends ListDataHolder<T> & IEditDataHolder<UIDataHolderT>>
        extends BaseListActivity<T, DataSourceT, DataHolderT>
        implements MibetroUiWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> {
    /**
     * Separate from the superclass's private ListHelper, which has the same field name; this
     * helper owns only the UI data holder and its dirty and save state.
     */
    private final UiDataHolderHelper<UIDataHolderT, DataHolderT, DataSourceT> _helper = new UiDataHolderHelper<>(this);

    public BaseListActivityWithDataHolder(){
    }

    public BaseListActivityWithDataHolder(int listItemStyleId) {
        super(listItemStyleId);
    }

    @Override
    public void saveDataState(BundleWriter bundleWriter) {
        super.saveDataState(bundleWriter);
        _helper.saveDataState(bundleWriter);
    }

    @Override
    public void restoreDataState(BundleReader bundleReader) {
        super.restoreDataState(bundleReader);
        _helper.restoreDataState(bundleReader);
    }

    @Override
    public final void onFillUI(DataHolderT dataHolder) {
        // The UI holder is created before super.onFillUI, so both the list fill and the helper's
        // fill that follows can rely on it.
        _helper.ensureUiDataHolderCreated(dataHolder);
        super.onFillUI(dataHolder);
        _helper.onFillUi(dataHolder);
    }

    @Override
    public void onFillUI(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {
    }

    @Override
    public UIDataHolderT createUiDataHolder(DataHolderT dataHolder) {
        // By default the list data holder builds the UI holder from the app context and the
        // launching intent.
        return dataHolder.createDataHolder(getMibetroContext(), getIntent());
    }

    public final UIDataHolderT getUiDataHolder() {
        return _helper.getUiDataHolder();
    }

    @Override
    public final UIDataHolderT getUiDataHolderClone() {
        return _helper.getUiDataHolderClone();
    }

    public final void setDataHolder(UIDataHolderT uiDataHolder) {
        _helper.setDataHolder(uiDataHolder);
    }

    public final void setDataHolderAndRebuildUI(UIDataHolderT uiDataHolder) {
        _helper.setDataHolder(uiDataHolder);
        // Replacing the holder does not redraw by itself; this variant also rebuilds the UI so the
        // views match the new holder.
        rebuildUI();
    }

    public final void markAsDirty() {
        _helper.markAsDirty();
    }

    public final void markAsClean() {
        _helper.markAsClean();
    }

    public View.OnClickListener getSubmitClickListener() {
        return _helper.getSubmitClickListener();
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        _helper.createSaveMenuItem(menuBuilder);
    }

    @Override
    public void onPrepareOptionsMenu(DataHolderT dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // The save item's visibility is decided again on each menu preparation, from the current
        // data holder.
        _helper.prepareSaveMenuItem(shouldShowSaveMenuItem(dataHolder));
    }

    public boolean shouldShowSaveMenuItem(DataHolderT dataHolder) {
        return true;
    }

    public final MenuItem addCustomSaveMenuItem(MenuBuilder menuBuilder, LS title, int order) {
        return _helper.addCustomSaveMenuItem(menuBuilder, title, order);
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        // The helper decides from the current list data holder whether leaving should prompt
        // first.
        return _helper.shouldWarnBeforeBack(getDataHolder());
    }

    @Override
    public boolean fillValidationUi(UIDataHolderT uiDataHolder) {
        return true;
    }

    @Override
    public void fillDataHolder() {
        _helper.fillDataHolder();
    }

    @Override
    public void fillDataHolder(UIDataHolderT dataHolder) {
        // A null UI holder is skipped, so fillDataHolderImpl never sees null.
        if (null != dataHolder) {
            fillDataHolderImpl(dataHolder);
        }
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolderT uiDataHolder,
                                             ValidationMessageBuilder messageBuilder) {
    }

    /**
     * Copies the current view values into the given UI holder; fillDataHolder only calls it with a
     * non-null holder.
     */
    public abstract void fillDataHolderImpl(UIDataHolderT uiDataHolder);

    /**
     * Called when the "Save" action is triggered.
     */
    @Override
    public void onSave() {
        _helper.onSave();
    }
}

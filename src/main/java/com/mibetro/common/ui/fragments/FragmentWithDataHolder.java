/*
 * Extends the data-source fragment with an editable UI-side data holder. When the UI is filled,
 * the loaded data holder builds a UI data holder from the context and the fragment arguments. A
 * shared helper then keeps that holder, clones it, tracks whether it is dirty or clean, and saves
 * and restores it. Subclasses copy view edits into it through fillDataHolderImpl, can add
 * validation, and can hide the save menu item that the helper adds and prepares.
 */
package com.mibetro.common.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiWithDataHolder;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.UiDataHolderHelper;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

public abstract class FragmentWithDataHolder<UIDataHolderT extends BaseDataHolder, DataHolderT extends IEditDataHolder
        <UIDataHolderT>, DataSourceT extends DataSource< ? extends DataHolderT> >
        extends FragmentWithDataSource<DataSourceT, DataHolderT>
        implements MibetroUiWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> {

    /**
     * Receives this fragment as its callback target, and holds all UI data holder state, the dirty
     * flag and the save menu item.
     */
    private final UiDataHolderHelper<UIDataHolderT, DataHolderT, DataSourceT> _helper = new UiDataHolderHelper<UIDataHolderT, DataHolderT, DataSourceT>(this);

    public FragmentWithDataHolder() {
    }

    @Override
    public void saveDataState(BundleWriter out) {
        // The base state is written before the helper's, and restoreDataState reads it back in the
        // same order. Keep the two methods matched.
        super.saveDataState(out);
        _helper.saveDataState(out);
    }

    @Override
    public void restoreDataState(BundleReader in) {
        super.restoreDataState(in);
        _helper.restoreDataState(in);
    }

    @Override
    public final void onFillUI(DataHolderT dataHolder) {
        // Runs before the base fill, so the UI data holder already exists when the base fill and
        // the helper's fill use it.
        _helper.ensureUiDataHolderCreated(dataHolder);
        super.onFillUI(dataHolder);
        _helper.onFillUi(dataHolder);
    }

    final public Intent getIntent() {
        // Arguments are copied into a new intent so that createUiDataHolder receives them as
        // extras. Without arguments, an empty intent is returned rather than null.
        final Bundle extras = getArguments();
        final Intent intent = new Intent();
        if (extras == null) {
            return intent;
        }
        intent.putExtras(extras);
        return intent;
    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    public UIDataHolderT createUiDataHolder(DataHolderT dataHolder) {
        //noinspection unchecked
        return dataHolder.createDataHolder(getMibetroContext(), getIntent());
    }

    final public UIDataHolderT getUiDataHolder() {
        return _helper.getUiDataHolder();
    }

    final public UIDataHolderT getUiDataHolderClone() {
        return _helper.getUiDataHolderClone();
    }

    final public void setDataHolder(UIDataHolderT dataHolder) {
        _helper.setDataHolder(dataHolder);
    }

    final public void setDataHolderAndRebuildUI(UIDataHolderT dataHolder) {
        // The holder is replaced first, then the UI is refilled. rebuildUI runs the fill directly
        // on the main thread and posts it from any other thread.
        setDataHolder(dataHolder);
        rebuildUI();
    }

    final public void markAsDirty() {
        _helper.markAsDirty();
    }

    final public void markAsClean() {
        _helper.markAsClean();
    }

    public boolean shouldWarnBeforeBack() {
        return _helper.shouldWarnBeforeBack(getDataHolder());
    }

    public View.OnClickListener getSubmitClickListener() {
        return _helper.getSubmitClickListener();
    }

    @Override
    public boolean canCreateMenu() {
        // No menu is built until the UI data holder exists, and the base check also requires the
        // data source to be loaded.
        return _helper.getUiDataHolder() != null && super.canCreateMenu();
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);
        _helper.createSaveMenuItem(builder);
    }

    @Override
    public void onPrepareOptionsMenu(DataHolderT dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Visibility of the save item comes from shouldShowSaveMenuItem, which shows it by
        // default.
        _helper.prepareSaveMenuItem(shouldShowSaveMenuItem(dataHolder));
    }

    final public MenuItem addCustomSaveMenuItem(MenuBuilder menuBuilder, LS title, int iconResId) {
        return _helper.addCustomSaveMenuItem(menuBuilder, title, iconResId);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public boolean shouldShowSaveMenuItem(DataHolderT dataHolder) {
        return true;
    }

    @Override
    public void fillDataHolder() {
        _helper.fillDataHolder();
    }

    @Override
    public void fillDataHolder(UIDataHolderT dataHolder) {
        // A null holder is ignored, so fillDataHolderImpl is never called with null from here.
        if (dataHolder != null) {
            fillDataHolderImpl(dataHolder);
        }
    }

    public abstract void fillDataHolderImpl(UIDataHolderT dataHolder);

    @SuppressWarnings({"UnusedDeclaration"})
    public void fillValidationMessageBuilder(UIDataHolderT dataHolder, ValidationMessageBuilder validationBuilder) {
        // nop
    }

    public boolean fillValidationUi(UIDataHolderT dataHolder) {
        return true;
    }

    @Override
    public void onSave() {
        _helper.onSave();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void onFillUI(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {
        // nop
    }
}

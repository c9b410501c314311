package com.mibetro.common.ui.core;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;

/**
 * UI whose edits go into a UI holder kept apart from the loaded DataHolderT. The holder extends
 * BaseDataHolder, so it carries the dirty flag and can be parceled.
 */
@SuppressWarnings("unchecked")
public interface MibetroUiWithDataHolder<UIDataHolderT extends BaseDataHolder,
        DataHolderT extends IEditDataHolder<UIDataHolderT>,
        DataSourceT extends DataSource<? extends DataHolderT>>
        extends MibetroUiWithDataSource<DataHolderT, DataSourceT> {

    /**
     * Fill the data holder with data from the UI
     */
    void fillDataHolder();

    /**
     * Builds the UI holder from loaded data; fillDataHolder(UIDataHolderT) later fills that same
     * instance instead of creating a new one.
     */
    UIDataHolderT createUiDataHolder(DataHolderT dataHolder);

    /**
     * @param uiDataHolder Generated object (which is result of {@link #createUiDataHolder(IEditDataHolder)} method).
     *                     DO NOT create new one, just fill this one.
     */
    void fillDataHolder(UIDataHolderT uiDataHolder);

    /**
     * Save contents of the UI data.
     */
    void onSave();

    /**
     * Fills the UI from both the loaded data and the UI holder.
     */
    void onFillUI(DataHolderT d, UIDataHolderT uiDataHolder);

    void save(UIDataHolderT uiData);


    /**
     * @return true if activity is valid
     */
    boolean fillValidationUi(UIDataHolderT d);

    /**
     * Adds validation messages for the given UI holder to the builder passed in.
     */
    void fillValidationMessageBuilder(UIDataHolderT uiDataHolder, final ValidationMessageBuilder vmb);
    
    UIDataHolderT getUiDataHolderClone();

    Intent getIntent();

    @Override
    Lifecycle getLifecycle();

    @Override
    ViewModelStore getViewModelStore();

    @Override
    public boolean shouldWarnBeforeBack();
}

/*
 * Abstract base for screens that edit an asset's name, with the data holder and data source types
 * left to subclasses. init reads an AssetInfo from the intent. createUI inflates a layout with a
 * hint, a name field and a save button, and wires the button to the base submit listener. onFillUI
 * copies the UI holder's name into the field, fillDataHolderImpl copies it back, and validation
 * adds an empty warning when no name was entered.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.enterprise.R;

public abstract class BaseAssetNameActivity<DataHolderT extends IEditDataHolder<BaseAssetNameActivity.UIDataHolder>, DataSourceT extends EmptyDataSource<DataHolderT>> extends ActivityWithDataHolder<BaseAssetNameActivity.UIDataHolder, DataHolderT, DataSourceT> {
    protected final static String INTENT_ASSET_INFO = "assetInfo";

    /**
     * These members are protected so subclasses can use the asset info from the intent and the
     * views created in createUI.
     */
    protected AssetInfo _assetInfo;
    protected Button _saveBtn;
    protected DefaultEditFieldLayout _assetNameField;
    protected TextView _hint;


    @Override
    public void init(final Intent intent) {
        super.init(intent);
        _assetInfo = IntentHelper.getParcelableExtra(intent, INTENT_ASSET_INFO);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.base_asset_name);

        _hint = (TextView) findViewById(R.id.duplicate_asset_hint);
        _assetNameField = (DefaultEditFieldLayout) findViewById(R.id.duplicate_asset_name);
        // Adjusts the field's label and value weights so the name value gets the larger share of
        // the row.
        _assetNameField.setLabelAndBigValueWeights();
        _saveBtn = (Button) findViewById(R.id.duplicate_asset_save_btn);

        // The save button triggers the base class submit listener, which handles submitting the
        // data.
        _saveBtn.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(final DataHolderT dataHolder, final UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _assetNameField.setValue(uiDataHolder.getAssetName());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder newDataToSend) {
        newDataToSend.setAssetName(_assetNameField.getValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder newDataToSend, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(newDataToSend, messageBuilder);
        // An empty name adds a warning captioned with the asset name label.
        if (StringTools.isEmpty(newDataToSend.getAssetName()))
            messageBuilder.addEmptyWarning(R.string.duplicate_asset_asset_name_caption);
    }

    /**
     * Carries the edited asset name. writeToParcel writes the base state and then the name, and
     * the parcel constructor reads them back in that same order.
     */
    public static class UIDataHolder extends BaseDataHolder {
        public String _assetName;

        public UIDataHolder(final String assetName) {
            _assetName = assetName;
        }

        private UIDataHolder(final ParcelReader reader) {
            super(reader);
            _assetName = reader.readString();
        }

        @Override
        public void writeToParcel(final ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_assetName);
        }


        public String getAssetName() {
            return _assetName;
        }

        public void setAssetName(String assetName) {
            _assetName = assetName;
        }

    }
}

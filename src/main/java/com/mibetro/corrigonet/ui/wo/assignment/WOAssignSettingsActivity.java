/*
 * Edits the local and region provider search radii with two seek bars and saves them to user
 * settings. UIDataHolder loads the current values through ProvidersSearchHelper. onFillUI copies
 * them into the seek bars, and fillDataHolderImpl reads them back. save stores them and finishes
 * with OK. DataHolder holds no radii itself and only creates the UIDataHolder, and the empty
 * DataSource supplies a new DataHolder.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Intent;
import android.widget.Button;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.SeekBar;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.filters.zipcode.FilterByZipCodeDataHolder;
import com.mibetro.enterprise.R;

public class WOAssignSettingsActivity extends ActivityWithDataHolder<WOAssignSettingsActivity.UIDataHolder, WOAssignSettingsActivity.DataHolder, WOAssignSettingsActivity.DataSource> {
    /**
     * Seek bar bounds. createUI passes literal 1 and 50 for the local bar, which must agree with
     * the local constants here.
     */
    public static final int MAX_ALLOWED_LOCAL_DISTANCE = 50;
    public static final int MAX_ALLOWED_REGION_DISTANCE = 200;
    public static final int MIN_ALLOWED_LOCAL_DISTANCE = 1;
    public static final int MIN_ALLOWED_REGION_DISTANCE = 20;
    private SeekBar _local;
    private LabelIconLayout _localLabel;
    private SeekBar _region;
    private LabelIconLayout _regionLabel;

    public DataSource createDataSource(Intent data) {
        return new DataSource();
    }

    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821350);
    }

    public void createUI() {
        setContentView(R.layout.wo_assign_settings);
        this._localLabel = (LabelIconLayout) findViewById(R.id.wo_assign_settings_local_label);
        this._local = (SeekBar) findViewById(R.id.local_distance);
        this._local.setRange(1, 50);
        this._regionLabel = (LabelIconLayout) findViewById(R.id.wo_assign_settings_region_label);
        this._region = (SeekBar) findViewById(R.id.region_distance);
        // The region bar covers 20 to 200 and the local bar 1 to 50. The defaults from
        // ProvidersSearchHelper, 5 and 50, lie inside these ranges.
        this._region.setRange(20, MAX_ALLOWED_REGION_DISTANCE);
        ((Button) findViewById(R.id.distance_save_btn)).setOnClickListener(getSubmitClickListener());
        ((Button) findViewById(R.id.distance_cancel_btn)).setOnClickListener(new SafeClickListener() {
            // Cancel finishes without saving and without an OK result.
            public void handle() {
                WOAssignSettingsActivity.this.finish();
            }
        });
    }

    public void onFillUI(DataHolder holderForFill, UIDataHolder holderForUi) {
        super.onFillUI(holderForFill, holderForUi);
        this._localLabel.setLabel(2131821372);
        // The radius is passed from the holder unchanged.
        this._local.setValue(holderForUi.localRadius);
        this._regionLabel.setLabel(2131821381);
        this._region.setValue(holderForUi.regionRadius);
    }

    public void fillDataHolderImpl(UIDataHolder abstractDataHolder) {
        // Copies the current seek bar positions into the holder whose fields save then stores.
        abstractDataHolder.localRadius = this._local.getValue();
        abstractDataHolder.regionRadius = this._region.getValue();
    }

    public void save(UIDataHolder abstractDataHolder) {
        // The settings are written before the activity finishes, so the caller receives OK only
        // after both radii are stored.
        ProvidersSearchHelper.saveSettings(getMibetroContext(), abstractDataHolder.localRadius, abstractDataHolder.regionRadius);
        finishWithOk();
    }

    /**
     * Holds the two radii being edited. The parcel constructor reads local and then region after
     * the base fields, matching writeToParcel.
     */
    public static class UIDataHolder extends BaseDataHolder {
        public int localRadius;
        public int regionRadius;

        public UIDataHolder(MibetroContext ctx) {
            // A new holder starts from the saved settings, for example 5 and 50 when nothing has
            // been saved yet.
            this.localRadius = ProvidersSearchHelper.getRadiusByDistance(ctx, FilterByZipCodeDataHolder.RadiusKind.LOCAL);
            this.regionRadius = ProvidersSearchHelper.getRadiusByDistance(ctx, FilterByZipCodeDataHolder.RadiusKind.REGION);
        }

        private UIDataHolder(ParcelReader dr) {
            super(dr);
            this.localRadius = dr.readInt();
            this.regionRadius = dr.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter dw) {
            super.writeToParcel(dw);
            dw.writeInt(this.localRadius);
            dw.writeInt(this.regionRadius);
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        /**
         * The edited state is built only from the settings available through the context.
         */
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent arguments) {
            return new UIDataHolder(ctx);
        }

        public DataHolder() {
        }

        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }
    }

    /**
     * Nothing is loaded: the empty data source just creates a new DataHolder, and the ParcelReader
     * constructor lets it be restored.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        public DataSource() {
        }

        public DataSource(ParcelReader dr) {
            super(dr);
        }
    }
}

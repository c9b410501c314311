/*
 * Adds an extension-duration step to the base impairment notifications screen. It puts a vertical
 * group at the top of the notifications area with two rows: one for the extension duration and one
 * for the resulting end time. It fills both rows from the UI holder and copies the chosen duration
 * into the impairment when the base class updates it. Tapping the duration row opens a duration
 * dialog. The dialog's listener clones the UI holder, sets the new value and rebuilds the UI, so
 * onFillUI runs again and the end time follows the new duration. The nested holders parcel only
 * the duration, and the data source just produces a blank DataHolder.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.PersistentDurationDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;

public class ExtendImpairmentNotificationsActivity extends BaseImpairmentNotificationsActivity<ExtendImpairmentNotificationsActivity.UIDataHolder, ExtendImpairmentNotificationsActivity.DataHolder, ExtendImpairmentNotificationsActivity.DataSource> {
    /**
     * Both rows are created in createNotificationsUI and read in onFillUI, so the UI must be
     * created before it is filled.
     */
    private HorizontalLabelValueIconLayout _durationField;
    private HorizontalLabelValueIconLayout _endTimeField;

    @Override
    public void createNotificationsUI(ViewGroup notificationsRoot) {
        super.createNotificationsUI(notificationsRoot);

        final LinearListView viewGroup = FieldFactory.getLinearListView(notificationsRoot);
        viewGroup.setOrientation(LinearLayout.VERTICAL);

        _durationField = createDurationField(viewGroup);
        viewGroup.addView(_durationField);

        _endTimeField = createEndTimeField(viewGroup);
        viewGroup.addView(_endTimeField);

        // Index 0 places the duration and end-time group above any views that
        // super.createNotificationsUI added to the same root.
        notificationsRoot.addView(viewGroup, 0);
    }

    private HorizontalLabelValueIconLayout createDurationField(ViewGroup viewGroup) {
        HorizontalLabelValueIconLayout result = FieldFactory.getHorizontalLabelValueArrowLayout(viewGroup);
        result.setLabel(getStringFromResId(2131821435));
        result.setLabelAndBigValueWeights();
        result.setValueGravity(Gravity.END);
        return result;
    }

    private HorizontalLabelValueIconLayout createEndTimeField(ViewGroup viewGroup) {
        HorizontalLabelValueIconLayout result = FieldFactory.getHorizontalLabelValueArrowLayout(viewGroup);
        result.setLabel(getStringFromResId(2131821433));
        result.setLabelAndBigValueWeights();
        result.setValueGravity(Gravity.END);
        return result;
    }

    @Override
    public void onFillUI(final DataHolder dataHolder, final UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        _durationField.setValue(DateTools.formatDuration(uiDataHolder.duration));
        _durationField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // Runs before the dialog opens. When the duration is set, the listener clones the
                // UI holder, so whatever this call stores is the state the rebuild starts from.
                fillDataHolder();
                // Integer.MAX_VALUE is the upper bound passed to the dialog, and the current
                // extension is its starting value.
                showDialog(new PersistentDurationDialog(LS.fromResId(2131821435), new OnDurationChangeListener(),
                        uiDataHolder.duration,  Integer.MAX_VALUE, true));
            }
        });

        // The existing duration plus the extension, both in minutes, is converted to milliseconds
        // at 60000 per minute and added to the start time. For example, 120 existing minutes plus
        // a 30-minute extension gives the start time plus 9,000,000 ms, which is 2.5 hours later.
        long endTime = _impairment.getStartDate() + (_impairment.getDuration() + uiDataHolder.duration) * 60000L;
        _endTimeField.setValue(getString(DateTools.formatDateTime(endTime)));
    }

    /**
     * Because the class is static, the listener holds no reference to an activity instance; the
     * activity arrives as the context argument of onDurationSet.
     */
    public static class OnDurationChangeListener implements PersistentDurationDialog.OnDurationChangedListener<ExtendImpairmentNotificationsActivity> {
        private OnDurationChangeListener() {
        }

        @Override
        public void onDurationSet(ExtendImpairmentNotificationsActivity context, int duration) {
            UIDataHolder clone = context.getUiDataHolderClone();
            clone.duration = duration;
            // Setting a cloned holder rather than changing the current one replaces the UI state
            // as a whole and triggers a rebuild, which refills both rows.
            context.setDataHolderAndRebuildUI(clone);
        }
    }
    
    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, messageBuilder);

        // A zero extension is reported as a warning, not an error. A fresh holder starts at zero,
        // so this warning appears until a duration is chosen.
        if (dataHolder.duration == 0) {
            messageBuilder.addWarning(2131820881);
        }
    }

    @Override
    public void updateImparment(UIDataHolder uiDataHolder) {
        super.updateImparment(uiDataHolder);

        // This runs after the base class's updates and overwrites the impairment's duration with
        // the extension value itself, not with the existing duration plus the extension.
        _impairment.setDuration(uiDataHolder.duration);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    public static class UIDataHolder extends BaseImpairmentNotificationsDataHolder {
        public int duration;

        public UIDataHolder() {
        }

        /**
         * The parcel constructor must read in the same order that writeToParcel writes: the base
         * fields first, then the duration int.
         */
        public UIDataHolder(ParcelReader reader) {
            super(reader);
            duration = reader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeInt(duration);
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent intent) {
            // Each new screen starts from a fresh holder whose duration is 0.
            return new UIDataHolder();
        }
    }

    public static class DataSource extends EmptyDataSource<ExtendImpairmentNotificationsActivity.DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public ExtendImpairmentNotificationsActivity.DataHolder createEmptyDataHolder() {
            return new ExtendImpairmentNotificationsActivity.DataHolder();
        }
    }
}

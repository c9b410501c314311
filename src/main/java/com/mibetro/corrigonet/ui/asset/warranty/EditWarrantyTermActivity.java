/*
 * Screen that edits one WarrantyTerm, an amount plus an interval type, and returns it to the
 * caller. Each show launcher puts the term and a WarrantyType into the intent; init reads the
 * type, which picks the title, and DataHolder builds the UIDataHolder from the term. The user
 * types the amount and picks Day or Year from a dialog, whose listener clones the UI data, sets
 * the type and rebuilds the screen. save returns the edited term under the result key, which
 * getResult reads back.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import android.content.Intent;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public class EditWarrantyTermActivity extends ActivityWithDataHolder<EditWarrantyTermActivity.UIDataHolder, EditWarrantyTermActivity.DataHolder, EditWarrantyTermActivity.DataSource> {

    private static final String INTENT_KEY_WARRANTY_TYPE = "warrantyType";

    /**
     * Decides only the screen title: each constant holds the string resource used as the title for
     * that kind of term.
     */
    public enum WarrantyType {
        LABOR(2131821205),
        MATERIALS(2131821206),
        OTHER(2131821207);

        private final int _titleResId;

        private WarrantyType(int titleResId) {
            _titleResId = titleResId;
        }

        public int getTitleResId() {
            return _titleResId;
        }
    }

    private static final String INTENT_KEY_WARRANTY_TERM = "warrantyTerm";

    private WarrantyType _warrantyType;
    private DefaultEditFieldLayout _amountField;
    private HorizontalLabelValueIconLayout _typeField;

    /**
     * The three launchers differ only in the WarrantyType extra. For example, showLabor gives a
     * screen titled with LABOR's resource, and the caller's request code comes back with the
     * result.
     */
    public static void showLabor(BaseActivity context, WarrantyTerm warrantyTerm, int requestCode) {
        Intent intent = new Intent(context, EditWarrantyTermActivity.class);
        IntentHelper.putExtra(intent, INTENT_KEY_WARRANTY_TERM, warrantyTerm);
        // The enum goes in as a Serializable extra and is read back with getSerializableExtra in
        // init.
        intent.putExtra(INTENT_KEY_WARRANTY_TYPE, WarrantyType.LABOR);
        context.startActivityForResult(intent, requestCode);
    }

    public static void showMaterials(BaseActivity context, WarrantyTerm warrantyTerm, int requestCode) {
        Intent intent = new Intent(context, EditWarrantyTermActivity.class);
        IntentHelper.putExtra(intent, INTENT_KEY_WARRANTY_TERM, warrantyTerm);
        intent.putExtra(INTENT_KEY_WARRANTY_TYPE, WarrantyType.MATERIALS);
        context.startActivityForResult(intent, requestCode);
    }

    public static void showOther(BaseActivity context, WarrantyTerm warrantyTerm, int requestCode) {
        Intent intent = new Intent(context, EditWarrantyTermActivity.class);
        IntentHelper.putExtra(intent, INTENT_KEY_WARRANTY_TERM, warrantyTerm);
        intent.putExtra(INTENT_KEY_WARRANTY_TYPE, WarrantyType.OTHER);
        context.startActivityForResult(intent, requestCode);
    }

    private static final String INTENT_KEY_RESULT = "result";

    public static WarrantyTerm getResult(Intent intent) {
        return IntentHelper.getParcelableExtra(intent, INTENT_KEY_RESULT);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _warrantyType = (WarrantyType)intent.getSerializableExtra(INTENT_KEY_WARRANTY_TYPE);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        // Depends on init having set _warrantyType first, since it is dereferenced here.
        return StaticTitleProvider.fromResId(_warrantyType.getTitleResId());
    }

    @Override
    public void createUI() {
        setContentView(R.layout.edit_warranty_term);
        _amountField = (DefaultEditFieldLayout) findViewById(R.id.edit_warranty_term_amount);
        // The decimal filter governs what can be typed into the amount field. Selecting all on
        // focus lets a new value replace the old one in one go.
        _amountField.setDecimalInputFilter(DecimalInputFilter.createWarrantyTermDurationFilter(getMibetroContext()));
        _amountField.setLabel(2131821834);
        _amountField.setSelectAllOnFocus(true);
        _typeField = (HorizontalLabelValueIconLayout) findViewById(R.id.edit_warranty_term_type);
        _typeField.setLabel(2131821836);
        Button submitButton = (Button) findViewById(R.id.edit_warranty_save_btn);
        submitButton.setText(getStringFromResId(2131820751));
        submitButton.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // The stored amount is wrapped in a BigDecimal and formatted by LS.formatDecimalQuantity
        // before display; the type field shows the interval type's displayable name.
        _amountField.setValue(getString(LS.formatDecimalQuantity(new BigDecimal(uiDataHolder.getWarrantyTerm().getAmount()))));
        _typeField.setValue(uiDataHolder.getWarrantyTerm().getType().getDisplayableName());
        _typeField.setOnClickListenerAndArrow(new SafeClickListener() {
            @Override
            public void handle() {
                // The typed amount is copied into the UI data holder first; otherwise the rebuild
                // after a type is picked would refill the field from the old amount and lose the
                // edit.
                fillDataHolder();
                // The picker offers just these two interval types, in this order.
                WarrantyIntervalType[] intervalTypes = new WarrantyIntervalType[]{WarrantyIntervalType.Day, WarrantyIntervalType.Year};
                showDialog(PersistentPickListDialog.createEnumDialog(null, intervalTypes, true, new OnChooseTypeListener()));
            }
        });
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // Only the amount is read back from the UI, taken as an integer; the type changes only
        // through OnChooseTypeListener.
        uiDataHolder.getWarrantyTerm().setAmount(_amountField.getIntValue());
    }

    @Override
    public void save(UIDataHolder dataHolder) {
        Intent intent = new Intent();
        // The term goes under the same key that getResult reads.
        IntentHelper.putExtra(intent, INTENT_KEY_RESULT, dataHolder.getWarrantyTerm());
        finishWithOk(intent);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(AbstractDataHolder dataHolder) {
            super(dataHolder);
        }

        /**
         * Builds the editable state from the term extra written by the show launchers.
         */
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, Intent intent) {
            return new UIDataHolder(IntentHelper.<WarrantyTerm>getParcelableExtra(intent, INTENT_KEY_WARRANTY_TERM));
        }
    }

    /**
     * Parcelable UI state holding the term being edited. writeToParcel and the reader constructor
     * both handle base fields first, then the term.
     */
    public static class UIDataHolder extends BaseDataHolder {

        private WarrantyTerm _warrantyTerm;

        public UIDataHolder(WarrantyTerm warrantyTerm) {
            _warrantyTerm = warrantyTerm;
        }

        private UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _warrantyTerm = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter destParcel) {
            super.writeToParcel(destParcel);
            destParcel.writeMibetroParcelable(_warrantyTerm);
        }

        public WarrantyTerm getWarrantyTerm() {
            return _warrantyTerm;
        }
    }

    /**
     * Only supplies an empty DataHolder; the term itself comes from the intent through
     * createDataHolder.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {

        public DataSource() {
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    /**
     * Gets the activity as a parameter of onClick rather than capturing it.
     */
    public static class OnChooseTypeListener implements PersistentPickListDialog.OnItemClickListener<EditWarrantyTermActivity, WarrantyIntervalType> {
        @Override
        public void onClick(EditWarrantyTermActivity activity, WarrantyIntervalType type) {
            // Works on a clone so the current UI data is not changed in place.
            // setDataHolderAndRebuildUI then installs the copy with the new type and redraws. For
            // example, choosing Year keeps the amount just typed and shows Year in the type field.
            UIDataHolder dataHolder = activity.getUiDataHolderClone();
            dataHolder.getWarrantyTerm().setType(type);
            activity.setDataHolderAndRebuildUI(dataHolder);
        }
    }
}

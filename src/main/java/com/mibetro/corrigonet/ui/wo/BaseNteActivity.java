/*
 * Edits one money amount, the NTE, that belongs to a larger edit data holder, using a screen with
 * one right-aligned decimal field. The currency context travels in the launching Intent:
 * updateIntent writes it and init reads it back, so callers must use updateIntent when they build
 * the Intent. onFillUI formats the stored BigDecimal for editing, and fillDataHolderImpl parses
 * the field back. Validation warns when the field is empty or the amount is above the user's
 * session NTE limit. Subclasses supply the field label and may turn the limit check off.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.Gravity;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.inputfilters.DecimalInputFilter;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;

import java.math.BigDecimal;

public abstract class BaseNteActivity<DataHolderT extends IEditDataHolder<BaseNteActivity.NteDataHolder>, DataSourceT extends DataSource<? extends DataHolderT>>
        extends ActivityWithDataHolder<BaseNteActivity.NteDataHolder, DataHolderT, DataSourceT> {
    private DefaultEditFieldLayout _nte;
    private CurrencyContext _currencyContext;

    public static void updateIntent(Intent intent, CurrencyContext currencyContext) {
        IntentHelper.putCurrencyContext(intent, currencyContext);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _currencyContext = IntentHelper.getCurrencyContext(intent);
    }

    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    @Override
    public void createUI() {
        LinearListView root = new LinearListView(this);

        _nte = new DefaultEditFieldLayout(this);
        _nte.setLabel(getNteFieldLabel());
        _nte.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Limits what can be typed, using the filter that the shared context builds for NTE
        // amounts.
        _nte.setDecimalInputFilter(DecimalInputFilter.create7xNteFilter(getMibetroContext()));
        _nte.setSelectAllOnFocus(true);
        root.addView(_nte);

        setContentView(root);
    }

    @Override
    public void onFillUI(DataHolderT setWoUiDataHolder, NteDataHolder nteDataHolder) {
        super.onFillUI(setWoUiDataHolder, nteDataHolder);
        _nte.setValue(getString(LS.formatMoneyForEditing(nteDataHolder.getNte())));
    }

    @Override
    public void fillDataHolderImpl(NteDataHolder nteDataHolder) {
        nteDataHolder.setNte(_nte.getBigDecimalValue());
    }

    @Override
    public void fillValidationMessageBuilder(NteDataHolder uiDataHolder, ValidationMessageBuilder builder) {
        super.fillValidationMessageBuilder(uiDataHolder, builder);
        // Checks the raw field text, not the value stored in the holder.
        if (_nte.getValue().length() == 0) {
            builder.addEmptyWarning(getNteFieldLabel());
        }
        if (shouldValidateUsersNteLimit()) {
            final CurrencyValue usersMaxNte = getMibetroContext().getSession().getNteLimit(
                    getMibetroContext().getWorkflowSettings(), getMibetroContext().getStaticData(), _currencyContext);
            // Warns only when a limit exists and is strictly below the entered amount. With a
            // limit of 500 and an entry of 600, compareTo returns -1 and a warning is added. An
            // entry of exactly 500 passes.
            if (usersMaxNte != null && usersMaxNte.getValue().compareTo(uiDataHolder.getNte()) < 0) {
                builder.addWarning(LS.fromResId(2131822429, LS.formatMoney(usersMaxNte)));
            }
        }
    }

    /**
     * Returns true here. Subclasses can override it to return false and skip the session limit
     * lookup.
     */
    public boolean shouldValidateUsersNteLimit() {
        return true;
    }

    public abstract LS getNteFieldLabel();

    /**
     * Parcelable holder for the amount. The reader constructor must read fields in the same order
     * that writeToParcel writes them: base fields first, then the amount.
     */
    public static class NteDataHolder extends BaseDataHolder {
        private BigDecimal _nte;

        public NteDataHolder(ParcelReader reader) {
            super(reader);
            _nte = (BigDecimal) reader.readSerializable();
        }

        public NteDataHolder(BigDecimal nte) {
            _nte = nte;
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_nte);
        }

        public BigDecimal getNte() {
            return _nte;
        }

        public void setNte(BigDecimal nte) {
            _nte = nte;
        }
    }
}

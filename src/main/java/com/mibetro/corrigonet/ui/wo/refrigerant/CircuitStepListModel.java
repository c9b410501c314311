/*
 * Shows the circuit list for CircuitStep. Each row has the circuit's display name as label, its
 * number as value and a chevron. The action bar gets a scan-tag action handled by a
 * WoRefrigerantCircuitTagHandler built from the step. OK results from other activities go to that
 * handler. The handler is parceled with the model so it survives recreation.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;
import com.mibetro.enterprise.R;

public class CircuitStepListModel extends SimpleOnlineStepModel<CircuitStep, CircuitStep.DataSource, CircuitStep.Circuit> {
    /**
     * Built from the step in the public constructor and restored from the parcel otherwise. It is
     * written last in writeToParcelImpl, so it is also read last.
     */
    private WoRefrigerantCircuitTagHandler _scanTagHandler;

    public CircuitStepListModel(final CircuitStep step) {
        super(step);
        _scanTagHandler = new WoRefrigerantCircuitTagHandler(step);
    }

    private CircuitStepListModel(ParcelReader reader) {
        super(reader);
        _scanTagHandler = (WoRefrigerantCircuitTagHandler) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcelImpl(ParcelWriter writer) {
        super.writeToParcelImpl(writer);
        writer.writeMibetroParcelable(_scanTagHandler);
    }

    @Override
    public View createItemView(Context context, LayoutInflaterWrapper layoutInflater, ViewGroup viewGroup, int itemViewType) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(viewGroup);
    }

    @Override
    public void fillItemView(View view, CircuitStep.Circuit circuit, MibetroActivity activity) {
        final HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) view;
        layout.setChevronIconDrawable(true);
        layout.setLabel(circuit.getDisplayableName());
        layout.setValue(circuit.getNumber());
    }

    @Override
    public void onCreateListOptionsMenu(final MibetroContext ctx, final MenuBuilder menu) {
        super.onCreateListOptionsMenu(ctx, menu);
        menu.addToActionBar(R.string.ScanTagActivity_Title, R.drawable.ic_menu_qr_code, new ActivityAction<BaseActivity>(){

            @Override
            public void onAction(BaseActivity activity) {
                _scanTagHandler.scanBarCode(activity);
            }
        });
    }

    @Override
    public boolean handleListOkResult(BaseActivity ctx, int requestCode, Intent data) {
        // While a handler exists, every OK result goes to it and is reported as handled, whatever
        // the request code. The superclass is reached only when the handler is null.
        if (_scanTagHandler != null) {
            _scanTagHandler.handleOnOkResult(ctx, requestCode, data);
            return true;
        }
        return super.handleListOkResult(ctx, requestCode, data);
    }
}

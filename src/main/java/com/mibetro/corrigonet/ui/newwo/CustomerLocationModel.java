package com.mibetro.corrigonet.ui.newwo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep.CustomerLocation;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep.CustomerLocationStepDataHolder;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep.DataSource;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

/**
 * An online step model for picking a customer location, with rows built from a dedicated layout.
 * It can also put a "no customer" option at the top of the list. That option depends on a flag
 * that survives parceling. A row for the "no customer" option hides its location name and address
 * lines. Other rows hide the address only when it is empty.
 */
public class CustomerLocationModel<WizardDataT extends CustomerLocationStepDataHolder>
        extends SimpleOnlineStepModel<BaseCustomerLocationStep<WizardDataT>, DataSource<WizardDataT>, CustomerLocation> {

    /**
     * Written after the superclass state and read back in the same position, so the two must stay
     * in step.
     */
    private final boolean _showNoCustomerOption;

    public CustomerLocationModel(BaseCustomerLocationStep wizardStep, boolean showNoCustomerOption) {
        super(wizardStep);
        _showNoCustomerOption = showNoCustomerOption;
    }

    /**
     * Private, so instances are rebuilt from a parcel only through reflection or a creator defined
     * elsewhere in the class hierarchy.
     */
    private CustomerLocationModel(ParcelReader parcelReader) {
        super(parcelReader);
        _showNoCustomerOption = parcelReader.readBool();
    }

    @Override
    public void writeToParcelImpl(ParcelWriter parcelWriter) {
        super.writeToParcelImpl(parcelWriter);
        parcelWriter.writeBool(_showNoCustomerOption);
    }

    @Override
    public View createItemView(Context context, LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.customer_location_list_item, parent, false);
    }

    @Override
    public void fillItemView(View view, CustomerLocation location, MibetroActivity activity) {
        TextView customerNameView = (TextView) view.findViewById(R.id.customer_location_list_item_label);
        TextView locationNameView = (TextView) view.findViewById(R.id.customer_location_list_item_location_name);
        TextView locationAddressView = (TextView) view.findViewById(R.id.customer_location_list_item_location_address);

        // getDisplayableName is resolved through activity.getString, so it must return something
        // getString accepts, such as a resource id.
        String customerName = activity.getString(location.getDisplayableName());
        customerNameView.setText(customerName);

        boolean noCustomerRecord = location.isNoCustomerRecord();
        // The name text is set even when the view is hidden, so a recycled row always carries the
        // current item's value.
        locationNameView.setVisibility(noCustomerRecord ? View.GONE : View.VISIBLE);
        locationNameView.setText(location.getLocationName());

        // For example, an address of "Main St\nTown" shows as a comma-joined line, while a null or
        // empty address hides the line.
        boolean locationAddressHidden = location.isNoCustomerRecord() || StringTools.isEmpty(location.getLocationAddress());
        locationAddressView.setVisibility(locationAddressHidden ? View.GONE : View.VISIBLE);
        // The text is cleared while hidden so a recycled row does not keep the address of an
        // earlier item.
        locationAddressView.setText(locationAddressHidden ? null : StringTools.replaceNewLinesWithCommas(location.getLocationAddress()));
    }

    @Override
    public List<CustomerLocation> getAlwaysHeaderItems(MibetroContext mibetroContext) {
        if (!_showNoCustomerOption) {
            return Collections.emptyList();
        }
        return Collections.singletonList(CustomerLocation.createNoCustomerOption(mibetroContext));
    }
}

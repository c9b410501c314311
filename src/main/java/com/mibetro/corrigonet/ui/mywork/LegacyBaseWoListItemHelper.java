/*
 * Binds the shared work-order fields of a list row. The constructor looks up each optional
 * TextView and the flag container once from the row view. fillItemView later writes values from a
 * BaseWoListItemData into whichever of those views were found and skips the absent ones. The
 * priority's emergency state can highlight the number and priority text, and empty customer and
 * address values collapse their views to GONE. fillWoNumberOnlyItemView is an alternative fill
 * that leaves only the number visible; the date and assignee subclass extends both fill methods
 * and calls the base versions first.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.enterprise.R;

public abstract class LegacyBaseWoListItemHelper {
    /**
     * Character cap passed to truncateStringSmart for the description preview in fillItemView.
     */
    public static final int MAX_PREVIEW_LENGTH = 150;

    private final TextView _numberField;
    private final TextView _priorityField;
    private final TextView _typeField;
    private final TextView _statusField;
    private final TextView _customerField;
    private final TextView _descriptionField;
    private final TextView _addressField;
    private final ViewGroup _flagContainerField;

    // Emergency highlighting enabled by default
    private final boolean _isDefaultHighlight;

    /**
     * Turns highlighting on, so the number and priority get emergency styling and the status uses
     * the styled caption.
     */
    public LegacyBaseWoListItemHelper(View view) {
        this(view, true);
    }

    /**
     * When isDefaultHighlight is false, the number and priority are shown plain and the status
     * falls back to the displayable name resource of data.getStatus().
     */
    public LegacyBaseWoListItemHelper(View view, boolean isDefaultHighlight) {
        _isDefaultHighlight = isDefaultHighlight;

        // In case of simple text fields, no errors will appear if a corresponding view is not found
        // Fields like date, responsible will be initialized in subclasses
        _numberField = (TextView) view.findViewById(R.id.wo_list_item_number);
        _priorityField = (TextView) view.findViewById(R.id.wo_list_item_priority);
        _typeField = (TextView) view.findViewById(R.id.wo_list_item_type);
        _statusField = (TextView) view.findViewById(R.id.wo_list_item_status);
        _customerField = (TextView) view.findViewById(R.id.wo_list_item_customer);
        _descriptionField = (TextView) view.findViewById(R.id.wo_list_item_description);
        _addressField = (TextView) view.findViewById(R.id.wo_list_item_address);
        _flagContainerField = (ViewGroup) view.findViewById(R.id.wo_list_item_flag_container);
    }

    /**
     * Priority and subtype are resolved through the context before any view is touched, so they
     * are looked up even when the matching views are absent. Each view is then filled only if the
     * constructor found it.
     */
    public void fillItemView(BaseContext context, BaseWoListItemData data) {
        Priority priority = data.getPriority(context);
        StaticData subType = data.getSubType(context);
        // Computed once and reused for both the number and priority text, so the two always agree
        // on emergency styling.
        boolean isEmergency = priority.isEmergency();
        if(_flagContainerField != null) {
            _flagContainerField.setVisibility(data.isFlagged() ? View.VISIBLE : View.GONE);
        }
        if (_numberField != null) {
            CharSequence number = data.getNumber();
            if (_isDefaultHighlight) {
                number = StringTools.getEmergencyText(number, isEmergency);
            }
            _numberField.setText(number);
        }
        if (_priorityField != null) {
            CharSequence priorityName = context.getString(priority.getDisplayableName());
            if (_isDefaultHighlight) {
                priorityName = StringTools.getEmergencyText(priorityName, isEmergency);
            }
            _priorityField.setText(priorityName);
        }
        if (_typeField != null) {
            _typeField.setText(context.getString(subType.getDisplayableName()));
        }
        if (_statusField != null) {
            if (_isDefaultHighlight) {
                _statusField.setText(data.getStyledStatusCaption(context));
            } else {
                _statusField.setText(context.getString(data.getStatus().getDisplayableName()));
            }
        }
        if (_customerField != null) {
            // The text is always set, but visibility follows StringTools.isEmpty, so a customer
            // name that counts as empty leaves the view GONE.
            boolean hasCustomer = !StringTools.isEmpty(data.getCustomerName());
            _customerField.setText(data.getCustomerName());
            _customerField.setVisibility(hasCustomer ? View.VISIBLE : View.GONE);
        }
        if (_descriptionField != null) {
            // The work description is wrapped in a one-element array for TextUtils.join, which
            // then returns that single element with no separator. truncateStringSmart caps the
            // result at MAX_PREVIEW_LENGTH characters.
            CharSequence description = StringTools.truncateStringSmart(TextUtils.join("; ", new String[]{data.getWorkDescription()}), MAX_PREVIEW_LENGTH);
            _descriptionField.setText(description);
        }
        if (_addressField != null) {
            String address = data.getAddress();
            // stringOrEmpty keeps the newline replacement from receiving a missing address.
            // replaceNewLinesWithCommas flattens a multi-line address into one row line.
            _addressField.setText(StringTools.replaceNewLinesWithCommas(StringTools.stringOrEmpty(address)));
            // Visibility is decided from the raw address, not from the flattened text.
            _addressField.setVisibility(!StringTools.isEmpty(address) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the WO number only, hiding most of the fields.
     *
     * @param woNumber string with WO number.
     */
    public void fillWoNumberOnlyItemView(CharSequence woNumber) {
        // Unlike fillItemView, this uses the number, priority, type, status, customer, description
        // and flag views without null checks, so a layout used here must contain all of them. Only
        // the address view may be missing.
        _numberField.setText(woNumber);
        _priorityField.setVisibility(View.GONE);
        _typeField.setVisibility(View.GONE);
        _statusField.setVisibility(View.GONE);
        _customerField.setVisibility(View.GONE);
        _descriptionField.setVisibility(View.GONE);
        if (_addressField != null) {
            _addressField.setVisibility(View.GONE);
        }
        _flagContainerField.setVisibility(View.GONE);
    }
}

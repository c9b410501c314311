/*
 * Wraps one labelled value on the work-order details screen, adding an icon resource id and, for
 * custom fields, the custom field and its metadata. Every shorter constructor funnels into the
 * seven-argument one with icon 0 and no custom field or metadata, so isCustomField is true only
 * for a field built through that constructor with a non-null custom field.
 */
package com.mibetro.corrigonet.ui.wo;

import com.mibetro.corrigonet.staticdata.WOCustomFieldMetaData;
import com.mibetro.corrigonet.ui.UIField;
import com.mibetro.corrigonet.ui.UIFieldStyleHandler;
import com.mibetro.corrigonet.wo.WOCustomField;

public class WODetailsUIField extends UIField<WODetailsDataSource.WODetailsType> {

    private final int _iconResId;
    private final WOCustomField _customField;
    private final WOCustomFieldMetaData _customFieldMetaData;

    public WODetailsUIField(CharSequence label, CharSequence value, WODetailsDataSource.WODetailsType type,
                            UIFieldStyleHandler styleHandler, int iconResId, WOCustomField customField,
                            WOCustomFieldMetaData customFieldMetaData) {
        super(label, value, type, styleHandler);
        _iconResId = iconResId;
        _customField = customField;
        _customFieldMetaData = customFieldMetaData;
    }

    public WODetailsUIField(CharSequence label, CharSequence value, WODetailsDataSource.WODetailsType type, UIFieldStyleHandler styleHandler) {
        this(label, value, type, styleHandler, 0, null, null);
    }

    public WODetailsUIField(CharSequence label, CharSequence value, WODetailsDataSource.WODetailsType type, int iconResId) {
        this(label, value, type, null, iconResId, null, null);
    }

    public WODetailsUIField(CharSequence label, CharSequence value) {
        // The int literal 0 selects the icon overload, giving a field with no detail type, no
        // style handler and icon 0.
        this(label, value, null, 0);
    }

    public boolean isCustomField() {
        return _customField != null;
    }

    public WOCustomField getCustomField() {
        return _customField;
    }

    /**
     * Reads from the metadata passed to the seven-argument constructor; the shorter constructors
     * store null there.
     */
    public int getSortOrder() {
        return _customFieldMetaData.getSortOrder();
    }

    public boolean isShared() {
        return _customFieldMetaData.isShared();
    }

    public int getIconResId() {
        return _iconResId;
    }
}

/*
 * Holds what is needed to show and edit one custom field value, and can be built from four
 * sources: general custom field metadata, asset attribute metadata, a customer custom field, or a
 * procedure step. Display formatting goes through CfTools with the field's type and currency
 * context. Editing converts numeric values through LS formatters. The holder can be passed around
 * through its parcel methods, which must read and write the fields in the same order. Only the
 * data type can change after construction.
 */
package com.mibetro.corrigonet.wo;

import android.content.Context;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.staticdata.AssetAttributeMetaData;
import com.mibetro.corrigonet.staticdata.BaseCustomFieldMetaData;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.ui.customfields.CfTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomFieldMetaDataHolder implements MibetroParcelable {
    private static final String TAG = "CustomFieldMetaDataHolder";

    private final LS _displayableName;
    /**
     * The only mutable field, changed through setDataType; both display and edit formatting branch
     * on it.
     */
    private CustomFieldType _dataType;
    // in case of PickList that's the innerDataType
    private final CustomFieldType _pickListInnerDataType;
    private final int _descriptorId;
    /**
     * Each constructor copies the source values into a new list, but getValues hands out this list
     * itself, so callers' changes are visible here.
     */
    private final ArrayList<String> _values;
    /**
     * Only the general metadata constructor can set this; the other sources always use false.
     */
    private final boolean _onlinePickListHasItems;
    private final CurrencyContext _currencyContext;

    public CustomFieldMetaDataHolder(BaseCustomFieldMetaData customFieldMetaData, CurrencyContext currencyContext) {
        _dataType = customFieldMetaData.getDataType();
        _pickListInnerDataType = customFieldMetaData.getOriginalDataType();
        _displayableName = customFieldMetaData.getDisplayableName();
        _descriptorId = customFieldMetaData.getServerId();
        _values = new ArrayList<>(customFieldMetaData.getValues());
        _onlinePickListHasItems = customFieldMetaData.isOnlinePickListHasItems();
        _currencyContext = currencyContext;
    }

    /**
     * Asset attributes supply their pick list inner type directly, and they never report online
     * pick list items.
     */
    public CustomFieldMetaDataHolder(AssetAttributeMetaData metaData, CurrencyContext currencyContext) {
        _dataType = metaData.getDataType();
        _pickListInnerDataType = metaData.getPickListInnerDataType();
        _displayableName = metaData.getDisplayableName();
        _descriptorId = metaData.getServerId();
        _values = new ArrayList<>(metaData.getValues());
        _onlinePickListHasItems = false;
        _currencyContext = currencyContext;
    }

    /**
     * A customer field has a single type, so it is used both as the data type and as the inner
     * type; it has no predefined values, and its name is wrapped as a plain string.
     */
    public CustomFieldMetaDataHolder(CustomerCustomField customerCustomField, CurrencyContext currencyContext) {
        _dataType = customerCustomField.getType();
        _pickListInnerDataType = customerCustomField.getType();

        _displayableName = LS.fromString(customerCustomField.getDescriptorName());
        _descriptorId = customerCustomField.getDescriptorId();
        _values = new ArrayList<>();
        _onlinePickListHasItems = false;
        _currencyContext = currencyContext;
    }

    public CustomFieldMetaDataHolder(WOProcedureStep step, CurrencyContext currencyContext) {
        _dataType = step.getCustomFieldDataType();
        _pickListInnerDataType = step.getCustomFieldInnerDataType();
        _displayableName = LS.fromString(step.getCustomFieldLabel());
        // Procedure steps keep separate descriptor ids for attributes and custom fields, and the
        // step's attribute flag chooses which one this holder uses.
        _descriptorId = step.isAttribute() ? step.getAttributeDescriptorId() : step.getCustomFieldDescriptorId();

        _values = new ArrayList<>(step.getCustomFieldValues());
        _onlinePickListHasItems = false;
        _currencyContext = currencyContext;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, data type, inner type, descriptor id,
     * values, online flag, currency context.
     */
    private CustomFieldMetaDataHolder(ParcelReader parcel) {
        _displayableName = (LS) parcel.readSerializable();
        _dataType = (CustomFieldType) parcel.readSerializable();
        _pickListInnerDataType = (CustomFieldType) parcel.readSerializable();
        _descriptorId = parcel.readInt();
        _values = parcel.readStringArrayList();
        _onlinePickListHasItems = parcel.readBool();
        _currencyContext = (CurrencyContext) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        parcel.writeSerializable(_displayableName);
        parcel.writeSerializable(_dataType);
        parcel.writeSerializable(_pickListInnerDataType);
        parcel.writeInt(_descriptorId);
        parcel.writeStringArrayList(_values);
        parcel.writeBool(_onlinePickListHasItems);
        parcel.writeSerializable(_currencyContext);
    }

    public LS getDisplayableName() {
        return _displayableName;
    }

    public CustomFieldType getDataType() {
        return _dataType;
    }

    public void setDataType(CustomFieldType dataType) {
        _dataType = dataType;
    }

    /**
     * Falls back to the data type when no inner type was given, so a plain MONEY field returns
     * MONEY.
     */
    public CustomFieldType getOriginalDataType() {
        return _pickListInnerDataType == null ? _dataType : _pickListInnerDataType;
    }

    public List<String> getValues() {
        return _values;
    }

    public int getDescriptorId() {
        return _descriptorId;
    }

    /**
     * Formats the given value depending on the field type; URL fields are styled as links.
     *
     * @return Displayable value to be shown in UI
     */
    public CharSequence getStyledDisplayableValue(Context context, String value, boolean ignoreCurrencyIsoCode) {
        // For example, a URL field's text is returned as styled link text, while any other type
        // returns the formatted characters unchanged.
        CharSequence chars = getDisplayableValue(value, ignoreCurrencyIsoCode).toString(context);
        return CustomFieldType.URL == _dataType ? StringTools.getUrlStyledText(context, chars) : chars;
    }

    public LS getDisplayableValue(String value, boolean ignoreCurrencyIsoCode) {
        // A pick list is formatted by its inner type, so a pick list of MONEY values is shown as
        // money, using this holder's currency context.
        final CustomFieldType type = _dataType == CustomFieldType.PICK_LIST ? _pickListInnerDataType : _dataType;
        return CfTools.getDisplayableValue(value, type, _currencyContext, ignoreCurrencyIsoCode);
    }

    public String getUiEditValue(MibetroContext context, String value) {
        // Null or empty input returns null instead of an edit string.
        if (StringTools.isEmpty(value)) {
            return null;
        }
        // Only MONEY, FLOAT and INTEGER are parsed and reformatted, for example INTEGER "42" goes
        // through Integer.parseInt and LS.formatInteger; a non-numeric string throws
        // NumberFormatException, and every other type, including PICK_LIST, is returned as given.
        switch (_dataType) {
            case MONEY:
                return context.getString(LS.formatMoneyForEditing(new BigDecimal(value)));
            case FLOAT:
                return context.getString(LS.formatDecimalCustomField(new BigDecimal(value)));
            case INTEGER:
                return context.getString(LS.formatInteger(Integer.parseInt(value)));
        }
        return value;
    }

    public boolean isOnlinePickListHasItems() {
        return _onlinePickListHasItems;
    }


    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }
}

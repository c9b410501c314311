/*
 * Stores one community's settings as a database row and fills them from a server XML element. The
 * six workflow switches arrive packed in the "f" byte and are read back bit by bit. The supported
 * appointment types arrive in the "axa" byte and are tested against a mask that each PteType
 * supplies. The currency context is stored as a serialized column and exposed through
 * CurrencyContextProvider.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Contains community level settings.
 */
@DatabaseTable
public class CommunityLevelSettings implements CurrencyContextProvider {
    public static final String ID_FIELD = "id";

    @DatabaseField(columnName = ID_FIELD, id = true)
    private int _id;

    /**
     * Bit field read by the six is... methods: bit 0 means procedure items must be done, bit 1
     * complete items required, bit 2 auto-cancel children, bit 3 children completion required, bit
     * 4 auto disposition update and bit 5 dependency automated.
     */
    @DatabaseField
    private byte _flag;

    @DatabaseField
    private byte _appointmentTypes;

    @DatabaseField
    private int _rootAssetId;

    @DatabaseField
    private boolean _isCritical;

    @DatabaseField
    private String _displayableName;

    @DatabaseField
    private boolean _hasCriticalProcedureTemplates;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CurrencyContext _currencyContext;

    public void updateFromXml(XmlResponseElement xmlResponseElement) {
        _id = xmlResponseElement.getIntAttribute("id");
        // When "f" or "axa" is absent the field keeps its current value, which on a new object is
        // 0. A value that is not a number from -128 to 127 makes Byte.parseByte throw
        // NumberFormatException.
        String f = xmlResponseElement.getAttributeValue("f");
        if (f != null) {
            _flag = Byte.parseByte(f);
        }
        String axa = xmlResponseElement.getAttributeValue("axa");
        if (axa != null)
        {
            _appointmentTypes = Byte.parseByte(axa);
        }
        // A missing "xa" attribute gives a root asset id of 0.
        _rootAssetId = xmlResponseElement.getIntAttribute("xa", 0);
        _displayableName = xmlResponseElement.getAttributeValue("d");
        _currencyContext = CurrencyContext.fromResponse(xmlResponseElement);
        _isCritical = xmlResponseElement.getBoolAttribute("isCritical", false);
        _hasCriticalProcedureTemplates = xmlResponseElement.getBoolAttribute("hasCriticalProcedureTemplates", false);
    }

    /**
     * Example: with "f" set to "5" (binary 101), this and isAutoCancelChildren return true and the
     * other four return false.
     */
    public boolean isProcedureItemsMustBeDone() {
        return (_flag & (1)) != 0;
    }

    public boolean isCompleteItemsRequired() {
        return (_flag & (1 << 1)) != 0;
    }

    public boolean isAutoCancelChildren() {
        return (_flag & (1 << 2)) != 0;
    }

    public boolean isChildrenCompletionRequired() {
        return (_flag & (1 << 3)) != 0;
    }

    public boolean isAutoDispositionUpdate() {
        return (_flag & (1 << 4)) != 0;
    }

    public boolean isDependencyAutomated() {
        return (_flag & (1 << 5)) != 0;
    }

    public int getId() {
        return _id;
    }

    /**
     * True when any bit of the type's mask is also set in the "axa" byte; a mask of 0 always gives
     * false.
     */
    public boolean isAppointmentTypeSupported(BaseContext baseContext, WorkOrder.PteType pteType){
        return(_appointmentTypes & (pteType.getCommunitySettingsMask(baseContext))) != 0;
    }

    public int getRootAssetId() {
        return _rootAssetId;
    }

    public String getDisplayableName() {
        return _displayableName;
    }

    public boolean isCritical() {
        return _isCritical;
    }

    public boolean hasCriticalProcedureTemplates() {
        return _hasCriticalProcedureTemplates;
    }

    @Override
    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }
}

/*
 * Stores a disposition record whose integer state marks it completed (1) or canceled (2). Any
 * other value counts as neither, and isTerminal is true for both.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Disposition extends RemovableStaticData implements MibetroParcelable {


    @DatabaseField
    private int _state;

    public Disposition() {
    }

    /**
     * Reads the state after the superclass fields, matching writeToParcel at the end of the class.
     */
    public Disposition(ParcelReader reader) {
        super(reader);
        _state=reader.readInt();
    }

    @Override
    public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
        super.updateFromXml(context, xmlRootElement);
        String state = xmlRootElement.getAttributeValue("c");
        // A missing c attribute gives state 0, while a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        _state = state == null ? 0 : Integer.parseInt(state);
    }

    @Override
    public void initializeUnknownObject(MibetroContext context, int id) {
        super.initializeUnknownObject(context, id);
        _state = 0;
        // Only the placeholder for id 0 gets a display name, the localized no_selection string.
        // Other unknown ids keep the name the superclass step set.
        if(id == 0){
            setDisplayableName(context.getString(LS.fromResId(R.string.no_selection)));
        }
    }

    public boolean isCompleted(){
        return _state == 1;
    }

    public boolean isCanceled(){
        return _state == 2;
    }

    public boolean isTerminal() {
       return isCompleted() || isCanceled();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeInt(_state);
    }
}

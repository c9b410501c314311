/*
 * Contact person list entry that adds a preferred email and phone, read from response attributes e
 * and p, on top of the base list object's fields and parcel state.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class ContactPersonShortInfo extends BaseOnlineListDataObject {
    private String _preferredEmail;
    private String _preferredPhone;

    public ContactPersonShortInfo() {
        super();
    }

    /**
     * Superclass state is read first, then email and phone, matching writeToParcel.
     */
    public ContactPersonShortInfo(ParcelReader in) {
        super(in);
        _preferredEmail = in.readString();
        _preferredPhone = in.readString();
    }

    /**
     * Builds the "not listed" placeholder through initDefaultFakeItem with a localized label; its
     * email and phone stay null.
     */
    public static ContactPersonShortInfo createFakeNotListedItem(BaseContext ctx) {
        ContactPersonShortInfo item = new ContactPersonShortInfo();
        item.initDefaultFakeItem(LS.fromResId(2131820906).toString(ctx.getAndroidContext()));
        return item;
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeString(_preferredEmail);
        out.writeString(_preferredPhone);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement element) {
        super.parseFromXml(session, element);
        _preferredEmail = element.getAttributeValue("e");
        _preferredPhone = element.getAttributeValue("p");
    }

    public String getPreferredEmail() {
        return _preferredEmail;
    }

    public String getPreferredPhone() {
        return _preferredPhone;
    }
}

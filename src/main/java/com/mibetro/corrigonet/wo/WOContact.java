/*
 * Contact person of a work order, built empty, from a parcel or from XML through the short contact
 * info parsing; only the attribute holding its displayable name is changed, to "n".
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.contact.ContactPersonShortInfo;

/**
 * Представляет контактное лицо из работ
 */
public class WOContact extends ContactPersonShortInfo
{
    public WOContact()
    {
    }

    public WOContact(Session session, XmlResponseElement element)
    {
        this.parseFromXml(session, element);
    }

    public WOContact(ParcelReader in)
    {
        super(in);
    }

    @Override
    public String getDisplayableNameAttribute()
    {
        return "n";
    }
}

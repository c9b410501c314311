/*
 * Sends an insert, update or delete of a labor cost line of a work order under tag "c", marking it
 * with the labor cost category in "t"; the money cost messages use the same tag and set "t" from
 * their own cost type. The currency context is stored in the parcel after the base state.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

/**
 * Работа с трудозатратами WO (WO edit)
 */
public class WOLaborCostMessage extends WOChildUpdateMessage<WOLaborCost>
{
    private final CurrencyContext _currencyContext;

    private WOLaborCostMessage(ParcelReader in)
    {
        super(in);
        _currencyContext = (CurrencyContext) in.readSerializable();
    }

    public WOLaborCostMessage(Operation operation, WOLaborCost labor, CurrencyContext currencyContext)
    {
        super(operation, labor, WOLaborCost.class, "c");
        _currencyContext = currencyContext;
    }

    @Override
    public void writeToParcel(ParcelWriter output)
    {
        super.writeToParcel(output);
        output.writeSerializable(_currencyContext);
    }

    @Override
    public void fillUpdateXml(WOLaborCost child, XmlRequest request)
    {
        request.attribute("t", CostCategory.LABOR.getCategoryId());
        request.attribute("q", child.getDuration());
        request.attribute("xe", child.getEmployeeId());
        request.attribute("e", child.getEmployeeName());
        request.attribute("xlc", child.getLaborCodeId());
        // The start date is sent as local time in the work order's time zone.
        request.attributeLocalTime("sd", child.getStartDateInWoTimeZone());
        // The non-billable flag is sent only when the session's server version supports
        // non-billable costs; other servers get the request without it.
        if (ServerVersionHelper.isNonBillableCostsSupported(getContext().getSession().getServerVersion()))
        {
            request.attribute("nonBillable", child.isNonBillable());
        }
        request.attribute("p", child.getRate().toPlainString());
        _currencyContext.fillRequest(getContext(), request);
    }
}

/*
 * Builds a queued request for computed values of a copied work order and parses the response. The
 * factory methods fix the mode string and either send the server ids of the given WO items or, for
 * a procedure step, no items and a step id. fillRequest writes the attributes and one child tag
 * per item id, and handleResponse stores the parsed values. getCalculatedWoValues returns null
 * until a response has been handled.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.wo.WOItem;

import java.util.Collection;

public class CalculateCopyWoValuesMessage extends BaseSingleMessage {
    private CopyWoCalculatedWoValues _calculatedWoValues;
    private final int _woServerId;
    private final int[] _woItemServerIds;
    private final String _mode;
    private final int _procedureStepServerId;

    private CalculateCopyWoValuesMessage(int woServerId, int[] woItemServerIds, String mode, int procedureStepServerId) {
        _woServerId = woServerId;
        _woItemServerIds = woItemServerIds;
        _mode = mode;
        _procedureStepServerId = procedureStepServerId;
    }

    public static CalculateCopyWoValuesMessage createCopyMessage(int woId, Collection<WOItem> woItems) {
        return new CalculateCopyWoValuesMessage(woId, getWoItemsServerIds(woItems), "co", 0);
    }

    public static CalculateCopyWoValuesMessage createWorkPlanChildMessage(int woId, Collection<WOItem> woItems) {
        return new CalculateCopyWoValuesMessage(woId, getWoItemsServerIds(woItems), "wpch", 0);
    }

    public static CalculateCopyWoValuesMessage createWorkPlanChildCopyMessage(int woId, Collection<WOItem> woItems) {
        return new CalculateCopyWoValuesMessage(woId, getWoItemsServerIds(woItems), "wpsibl", 0);
    }

    /**
     * Sends an empty item list; a step id above 0 makes fillRequest add the prsid attribute and
     * makes handleResponse choose the procedure-specific value class.
     */
    public static CalculateCopyWoValuesMessage createProcedureStepWoCopyMessage(int woId, int procedureStepServerId) {
        return new CalculateCopyWoValuesMessage(woId, new int[0], "co", procedureStepServerId);
    }

    /**
     * The array follows the collection's iteration order; for three items with server ids 4, 9 and
     * 2 it is {4, 9, 2}.
     */
    private static int[] getWoItemsServerIds(Collection<WOItem> woItems) {
        int[] result = new int[woItems.size()];
        int i = 0;
        for (WOItem item : woItems) {
            result[i++] = item.getServerId();
        }
        return result;
    }

    @Override
    public void fillRequest(XmlRequest xw) throws MissingLocalObjectException {
        xw.attribute("id", _woServerId);
        xw.attribute("m", _mode);
        xw.attribute("ac", 1);
        for (int serverId : _woItemServerIds) {
            xw.startTag("i");
            xw.attribute("id", serverId);
            xw.endTag("i");
        }
        if (_procedureStepServerId > 0) {
            xw.attribute("prsid", _procedureStepServerId);
        }
    }

    @Override
    public void handleResponse(XmlResponseElement xResponse) throws MissingLocalObjectException {
        super.handleResponse(xResponse);
        // A message from createProcedureStepWoCopyMessage with a non-zero step id yields a
        // CopyWoFromProcedureCalculatedWoValues; the other factories pass 0 and yield the plain
        // CopyWoCalculatedWoValues.
        _calculatedWoValues = _procedureStepServerId != 0 ?
                new CopyWoFromProcedureCalculatedWoValues(xResponse, getContext()) :
                new CopyWoCalculatedWoValues(xResponse, getContext());
    }

    public CopyWoCalculatedWoValues getCalculatedWoValues() {
        return _calculatedWoValues;
    }

    @Override
    public String getTagName() {
        return "wcodv";
    }
}

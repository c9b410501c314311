/*
 * Requests the historical work orders of one asset or one customer from the server. The
 * constructor passes the tag and element names and the result class to the base list message.
 * fillRequest adds the search context's character and the context id after the base attributes.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.corrigonet.R;

public class HistoricalWOListMessage extends SimpleOnlineListMessage<HistoricalWorkOrder> {

    private final int _contextId;
    private final SearchContext _mode;

    /**
     * contextId is the id of the asset or customer named by the mode.
     */
    public HistoricalWOListMessage(int contextId, SearchContext mode) {
        super("sh", HistoricalWorkOrder.class, "w");
        _contextId = contextId;
        _mode = mode;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // Base attributes are written first, then the mode and id.
        super.fillRequest(request);
        request.attribute("m", _mode.getXmlChar());
        request.attribute("id", _contextId);
    }

    /**
     * Each context carries its request character, 'a' for asset and 'l' for customer, plus a title
     * resource.
     */
    public enum SearchContext {
        Asset('a', R.string.asset_wo_list_title),
        Customer('l', R.string.customer_wo_list_title);

        private final char _xmlChar;
        private final int _uiNameResId;

        SearchContext(char xmlChar, int uiNameResId) {
            _xmlChar = xmlChar;
            _uiNameResId = uiNameResId;
        }

        public char getXmlChar() {
            return _xmlChar;
        }

        public LS getUiName() {
            return LS.fromResId(_uiNameResId);
        }
    }
}

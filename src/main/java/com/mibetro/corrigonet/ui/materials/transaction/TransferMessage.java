/*
 * Builds the request for a stock transfer between two stock locations, sent through the message
 * queue's single-message base class. fillRequest writes the transaction type code, the source and
 * destination ids and the local-time date as attributes, then writes one "li" element per product
 * with its server id and quantity. handleResponse stores the response's "id" attribute, which
 * getTransactionId returns; until a response is handled that value is 0.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransactionType;

import java.util.HashMap;

public class TransferMessage extends BaseSingleMessage {
    private int _transactionId;
    private final long _date;
    private final int _srcStockLocationId;
    private final int _dstStockLocationId;
    /**
     * Stored by reference. Only the values are sent, so line items follow HashMap iteration order,
     * not the key order.
     */
    private final HashMap<Integer, ProductStep.ProductWrapper> _products;

    public TransferMessage(long date, int srcStockLocationId, int dstStockLocationId, HashMap<Integer, ProductStep.ProductWrapper> products) {
        _date = date;
        _srcStockLocationId = srcStockLocationId;
        _dstStockLocationId = dstStockLocationId;
        _products = products;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("t", TransactionType.Transfer.getCode());
        request.attribute("ssl", _srcStockLocationId);
        request.attribute("dsl", _dstStockLocationId);
        request.attributeLocalTime("d", _date);
        for (ProductStep.ProductWrapper product : _products.values()) {
            request.startTag("li");
            request.attribute("pr", product.getProduct().getServerId());
            // toPlainString avoids exponent notation, for example a quantity 1E+3 is sent as
            // "1000".
            request.attribute("q", product.getQuantity().toPlainString());
            request.endTag("li");
        }
    }

    @Override
    public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
        super.handleResponse(response);
        _transactionId = response.getIntAttribute("id");
    }

    @Override
    public String getTagName() {
        return "trf";
    }

    public int getTransactionId() {
        return _transactionId;
    }
}

/*
 * Builds the queued "trf" request for a stock receipt. The constructor stores the header values
 * and the product map. fillRequest writes the header as attributes and adds one "li" element per
 * product. handleResponse reads the "id" attribute that getTransactionId returns, and that value
 * stays 0 until a response is handled.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.TransactionType;

import java.util.HashMap;

public class ReceiveMessage extends BaseSingleMessage {

  private final long _date;
  private final int _dstStockLocationId;
  private final int _supplierId;
  private final int _orderId;
  private final String _orderNumber;
  private final String _poNumber;
  /**
   * The map is kept as passed; only its values are sent, and the Integer keys are never written.
   */
  private final HashMap<Integer, ProductStep.ProductWrapper> _products;

  /**
   * Set from the server response.
   */
  private int _transactionId;

  public ReceiveMessage(
      long date,
      int dstStockLocationId,
      int supplierId,
      int orderId,
      String orderNumber,
      String poNumber,
      HashMap<Integer,ProductStep.ProductWrapper> products) {
    _date = date;
    _dstStockLocationId = dstStockLocationId;
    _supplierId = supplierId;
    _orderId = orderId;
    _orderNumber = orderNumber;
    _poNumber = poNumber;
    _products = products;
  }

  @Override
  public String getTagName() {
    return "trf";
  }

  @Override
  public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
    request.attribute("t", TransactionType.Receive.getCode());
    request.attribute("dsl", _dstStockLocationId);
    request.attributeLocalTime("d", _date); // using local time here
    request.attribute("sup", _supplierId);
    // The order id is sent only when positive, and order item ids below follow the same rule, so a
    // receipt without an order carries neither "xo" nor "xoi".
    if (_orderId > 0) {
      request.attribute("xo", _orderId);
    }
    request.attribute("o", _orderNumber);
    request.attribute("po", _poNumber);
    for (ProductStep.ProductWrapper product : _products.values()) {
      request.startTag("li");
      if (product.getOrderItemId() > 0) {
        request.attribute("xoi", product.getOrderItemId());
      }
      request.attribute("pr", product.getProduct().getServerId());
      // toPlainString writes numbers without exponent notation, so a quantity held as 1E+2 is sent
      // as "100".
      request.attribute("q", product.getQuantity().toPlainString());
      request.attribute("uc", product.getUnitCost().toPlainString());
      request.endTag("li");
    }
  }

  @Override
  public void handleResponse(XmlResponseElement parser) throws MissingLocalObjectException {
    // The base class handles the response first, then the new transaction id is read from the same
    // element.
    super.handleResponse(parser);
    _transactionId = parser.getIntAttribute("id");
  }

  public int getTransactionId() {
    return _transactionId;
  }
}

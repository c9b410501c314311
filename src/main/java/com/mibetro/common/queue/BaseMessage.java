/*
 * Common base for queued server messages. getRequest wraps whatever the subclass writes in
 * fillRequest inside an element named by getTagName, closes the document and keeps the logging
 * text for getXmlForLogging. The context is held only through setContext and must be set before
 * handleError runs, because that method reaches the work order and message managers through it.
 * handleError resets a work order after a server error and may queue a fresh details request for
 * it.
 */
package com.mibetro.common.queue;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.database.orm.table.OrmRawMessage;

import timber.log.Timber;

public abstract class BaseMessage implements Message {
    /**
     * Simple name of the concrete subclass, so each message type logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Marked transient so Java serialization leaves it out; callers must supply it again through
     * setContext.
     */
    private transient MibetroContext _context;
    /**
     * Stays null until getRequest has run at least once.
     */
    private String _xmlForLogging;

    public final MibetroContext getContext() {
        return _context;
    }

    @Override
    public final void setContext(MibetroContext context) {
        _context = context;
    }

    @Override
    public final String getXmlForLogging() {
        return _xmlForLogging;
    }

    @Override
    public final XmlRequest getRequest() throws MissingLocalObjectException {
        final String tagName = getTagName();
        final XmlRequest xmlRequest = new XmlRequest();
        // The order is required: open the tag, let the subclass add content, close the tag, then
        // finish the document before the logging text is taken.
        xmlRequest.startTag(tagName);
        fillRequest(xmlRequest);
        xmlRequest.endTag(tagName);
        xmlRequest.endDocument();
        _xmlForLogging = xmlRequest.getXmlForLogging();
        return xmlRequest;
    }

    /**
     * Reimplement in sub classes to handle error.
     */
    @Override
    public void handleError(ServerFailureException serverFailureException, XmlResponseElement response) {
        // Both arguments are required; null for either is rejected with IllegalArgumentException.
        if (serverFailureException == null)
            throw new IllegalArgumentException("serverFailureException is null");

        if (response == null)
            throw new IllegalArgumentException("response is null");

        DependencyAttribute dependencyAttribute = getDependencyAttribute();
        // Recovery runs only for work-order-id dependencies, and the cast below relies on that
        // type check.
        if (dependencyAttribute != null && OrmRawMessage.Type.WO_ID == dependencyAttribute.getDependencyType()) {
            StorageId woStorageId = ((WoIdDependencyAttribute)dependencyAttribute).getWoStorageId();
            // The work order's state is cleared before it is looked up again, so the check below
            // sees the cleared order.
            _context.getWorkOrderManager().clearWoOnServerError(woStorageId);

            WorkOrder workOrder = _context.getWorkOrderManager().getAnyWoByStorageId(woStorageId);
            // Do not send request for WO details if the WO is not created on server yet
            if (workOrder != null && workOrder.isCreatedOnServer()) {
                WODetailsMessage woDetailsMessage = new WODetailsMessage(woStorageId, true);
                woDetailsMessage.setContext(_context);
                Timber.d("Send wo details message after error: %s", woDetailsMessage.getXmlForLogging());
                _context.getMessageManager().sendMessage(woDetailsMessage);
            } else {
                Timber.d("Skip wo details message after error for new WO");
            }
        }
    }

    /**
     * Reimplement in sub classes to handle binary response.
     */
    @Override
    public void setBinaryResponse(byte[] binaries) {
        // The default only logs the payload length; a null payload is ignored.
        if (binaries != null)
            Timber.i("Got response binary data of size %s", binaries.length);
    }

    @Override
    public boolean prohibitSequenceNumbers() {
        // Sequence numbers are allowed unless a subclass overrides this.
        return false;
    }

    // Inheritance customization
    public abstract void fillRequest(XmlRequest request) throws MissingLocalObjectException;
    public abstract String getTagName();

}

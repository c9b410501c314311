/*
 * Sends several child messages as one "b" element. fillRequest gives each child this batch's
 * context and nests that child's whole request in order. handleResponse pairs reply children with
 * messages by position, skips messages whose dependency already failed, lets only the first
 * failure run handleError, gathers every error description and rethrows that first failure at the
 * end. The parcel holds only the gathered error description, not the children.
 */
package com.mibetro.common.queue;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.jcservice.BaseClient;
import com.mibetro.corrigonet.queue.ServerFailureException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * <p>Message with multiple children messages<br>
 * Generates XML in form:
 *
 * <pre>{@code
 * &lt;b&gt;
 *      &lt;CHILD_NAME1/&gt;
 *      &lt;CHILD_NAME2/&gt;
 * &lt;/b&gt;
 * }</pre>
 */
public abstract class GenericBatchMessage<MessageT extends Message> extends BaseMessage {
    public static final String BATCH_TAG = "b"; //wrapper xml

    protected List<MessageT> _messages = new ArrayList<>();
    /**
     * Filled by handleResponse and returned as-is by getErrorDescription.
     */
    private LS _errorDescription = LS.EMPTY_STRING;

    public GenericBatchMessage() {}

    /**
     * Constructor for deserialization
     *
     * @param in parcel to deserialize with
     */
    public GenericBatchMessage(ParcelReader in) {
        _errorDescription = (LS)in.readSerializable();
    }

    public void writeToParcel(ParcelWriter out) {
        out.writeSerializable(_errorDescription);
    }


    public void addMessage(MessageT message) {
        _messages.add(message);
    }

    public final boolean isEmpty() {
        return _messages.size() == 0;
    }

    public final int getMessagesCount() {
        return _messages.size();
    }

    public final MessageT getTheOnlyMessageOrBatch() {
        // With exactly one child, that child is returned. With zero or two or more, the batch
        // itself is returned.
        return _messages.size() == 1 ? _messages.get(0) : (MessageT) this;
    }

    @Override
    public final void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        for (MessageT message : _messages) {
            // Children need the context before they build their own request.
            message.setContext(getContext());
            try {
                request.addChild(message.getRequest());
            } catch (RuntimeException ex) {
                Timber.e(ex, "Failed to add XML for message %s", message);
                throw ex;
            }
        }
    }

    @Override
    public void handleResponse(XmlResponseElement response)
        throws ServerFailureException, MissingLocalObjectException
    {
        response.requireStartTag(BATCH_TAG);
        ServerFailureException firstServerFailException = null;
        try {
            // Dependency attributes of failed messages. Later messages with an equal attribute are
            // skipped.
            Set<DependencyAttribute> failedDeps = new HashSet<>();
            Iterator<XmlResponseElement> elems = response.getChildren().iterator();
            for (MessageT message : _messages) {
                // The reply element is taken before the skip check, so skipped messages still use
                // up their position and later pairs stay aligned.
                XmlResponseElement elem = elems.next();
                DependencyAttribute dependAttr = message.getDependencyAttribute();
                // If already with error previously, do not process anymore
                if ((dependAttr != null) && failedDeps.contains(dependAttr)) {
                    continue;
                }

                ServerFailureException serverFailureException = BaseClient.parseMessageXsCode(elem);
                if (serverFailureException == null) {
                    message.handleResponse(elem);
                    continue;
                }

                // Tags the failure with the dependency of the message that caused it.
                serverFailureException.setMessageDependencyAttribute(message.getDependencyAttribute());
                // Only the first failed message handles its error
                if (firstServerFailException == null) {
                    firstServerFailException = serverFailureException;
                    message.handleError(serverFailureException, elem);
                }

                // Records the dependency even when it is null; the check above never matches null,
                // so this has no effect for messages without one.
                failedDeps.add(dependAttr);
                LS errorDescription = message.getErrorDescription(serverFailureException);
                // Empty descriptions are dropped; each other description is added to the text so
                // far, separated by a line break.
                if (!StringTools.isEmpty(getContext().getAndroidContext(), errorDescription)) {
                    if (_errorDescription == null) {
                        _errorDescription = errorDescription;
                    } else {
                        _errorDescription = LS.concat(_errorDescription, LS.NEW_LINE, errorDescription);
                    }
                }
            }
        } finally {
            // Will raise first exception detected before, replacing any other failure
            if (firstServerFailException != null)
                throw firstServerFailException;
        }
    }

    @Override
    public final LS getErrorDescription(ServerFailureException serverFailureException) {
        // The argument is ignored; the text gathered during handleResponse is returned.
        return _errorDescription;
    }

    @Override
    public DependencyAttribute getDependencyAttribute() {
        // Returns the first non-null dependency among the children, in order, or null if the batch
        // is empty or no child has one.
        for (MessageT message : _messages) {
            message.setContext(getContext());
            DependencyAttribute result = message.getDependencyAttribute();
            if (result != null)
                return result;
        }
        return null;
    }

    @Override
    public final String getTagName() {
        return BATCH_TAG;
    }

}

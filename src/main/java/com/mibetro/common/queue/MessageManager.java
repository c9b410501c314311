/*
 * Keeps a database queue of outgoing messages, stored as OrmRawMessage rows, and sends them one at
 * a time, lowest id first, through the context's client, inside a background looping service.
 * sendMessage stores a row and calls wakeUp. sendSingleMessageAndThrow takes the head row,
 * deserializes it and sends it through processMessage, then deletes it unless the failure was
 * offline or login. sendMessageOnline makes a caller poll every 500 ms until the queue drains,
 * then sends directly, so earlier queued messages go out first. The lock-guarded offline counter
 * and last offline exception, plus the volatile login failure, carry sending failures to waiting
 * callers and set the sleep back-off.
 */
package com.mibetro.common.queue;

import android.content.Context;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.JCServiceException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.RequestsSequence;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.queue.dependency.UiStateKeyDependencyAttribute;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.services.BaseBackgroundLoopingService;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.BaseClient;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.database.OrmExtension;

import mibetro.enterprise.database.orm.Dao;
import mibetro.enterprise.database.orm.QueryBuilder;
import mibetro.enterprise.database.orm.table.OrmRawMessage;
import mibetro.enterprise.shared.error.data.ErrorReporter;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class MessageManager extends BaseBackgroundLoopingService<MibetroContext> implements IMessageManager {

    /**
     * Sleep intervals in case if device is offline, in seconds.
     */
    private static final int OFFLINE_INTERVALS[] = {0, 1, 2, 3, 4, 5, 7, 10, 15, 20, 30, 45, 60, 90, 120, 150, 200, 300};

    /**
     * Lock guarding the offline counter and the last offline exception.
     */
    private final Object _offlineLock = new Object();
    /**
     * Set by handleLoginException when a send fails on login, and cleared by sendMessageOnline
     * while the client is logged in; volatile so a waiting caller's poll sees a value written by
     * whichever thread ran processMessage.
     */
    private volatile LoginFailureException _loginFailureException = null;

    /**
     * True only while sendMessageOnline waits for the queue to drain; its finally block resets it,
     * so an exception never leaves it set.
     */
    private volatile boolean _hasMessageWaitingForQueue = false;

    /**
     * Number of offline exceptions since the latest successful sending.
     */
    private int _offlineCounter = 0;

    /**
     * Latest offline failure from processMessage, rethrown to a waiting sendMessageOnline caller
     * when the counter rises; cleared by the next outcome that is not an offline failure.
     */
    private OfflineException _lastOfflineException = null;

    public MessageManager(MibetroContext context, Context androidContext) {
        super(context, androidContext);
    }

    /**
     * Drains the queue synchronously. Server failures are skipped because their row is already
     * deleted, while offline, login, missing-object and runtime failures propagate and stop the
     * drain. The 2 * size + 1 attempt limit stops a loop that never empties, e.g. when the client
     * is not logged in and nothing is removed: with 3 rows at start, the RuntimeException comes
     * after 7 attempts.
     */
    public void sendWholeQueueBeforeStart() throws LoginFailureException, OfflineException, MissingLocalObjectException {
        final long size = size();
        Timber.i("Sending queue of size %s", size);
        long i = 0;
        while (!isEmpty()) {
            if (i > 2 * size) {
                Timber.e("Strangely failed to sendWholeQueueBeforeStart in  " + (i + 1) + " iterations");
                throw new RuntimeException(getContext().getString(LS.fromResId(2131821421)));
            }
            i++;

            try {
                sendSingleMessageAndThrow();
            } catch (ServerFailureException e) {
                Timber.d(e, "Sending unsent data");
            }
        }
    }

    public int getOfflineCounter() {
        synchronized (_offlineLock) {
            return _offlineCounter;
        }
    }

    /**
     * Increment {@link #_offlineCounter}.
     */
    private void incrementOfflineDelay(OfflineException e) {
        synchronized (_offlineLock) {
            _offlineCounter++;
            _lastOfflineException = e; // to be rethrown
        }
    }


    /**
     * Set {@link #_offlineCounter} to zero.
     */
    private void resetOfflineDelayAfterSuccess() {
        Timber.i("resetOfflineDelayAfterSuccess %s", _offlineCounter);
        synchronized (_offlineLock) {
            _offlineCounter = 0;
            _lastOfflineException = null;
        }
    }

    @Override
    public boolean isEmpty() {
        // Any row counts, whatever its dependency; this runs the same ordered query as next().
        return next() == null;
    }

    @Override
    public long getSleepInterval() {
        // When not logged in, the sleep is a fixed 10 minutes, since sendSingleMessageAndThrow
        // skips sending in that state.
        if (!getContext().getClient().isLoggedIn()) {
            return TimeUnit.MINUTES.toMillis(10);
        }

        // The offline counter indexes the back-off table, clamped to its last entry: 0 failures
        // give 0 s, 6 give 7 s, and 17 or more give 300 s.
        int idx = Math.min(getOfflineCounter(), OFFLINE_INTERVALS.length - 1);
        return TimeUnit.SECONDS.toMillis(OFFLINE_INTERVALS[idx]);
    }

    public long size() {
        // Counts every row in the OrmRawMessage table, which is every queued message.
        final QueryBuilder<OrmRawMessage, Long> queryBuilder = getDBHelper().queryBuilder(OrmRawMessage.class);
        return queryBuilder.queryForCountAll();
    }

    public boolean hasMessageWaitingForQueue() {
        return _hasMessageWaitingForQueue;
    }

    /**
     * The head is the row with the lowest id; null when the table is empty.
     */
    public OrmRawMessage next() {
        final QueryBuilder<OrmRawMessage, Long> queryBuilder = getDBHelper().queryBuilder(OrmRawMessage.class);
        queryBuilder.orderBy("id", true);
        return queryBuilder.queryForFirst();
    }

    /**
     * Called after each send attempt that ends in anything other than an offline or login failure.
     */
    public void remove(OrmRawMessage rawMessage) {
        getDBHelper().getDaoWrapper(OrmRawMessage.class).delete(rawMessage);
    }


    /**
     * Puts message to the queue
     */
    @Override
    public void sendMessage(OfflineMessage message) {
        message.setContext(getContext());

        final Dao<OrmRawMessage, Long> dao = getDBHelper().getDaoWrapper(OrmRawMessage.class);
        final OrmRawMessage rawMessage = new OrmRawMessage();
        OrmExtension.updateFromOfflineMessage(rawMessage, message);

        // The row is written before wakeUp, so the woken service can find it.
        dao.create(rawMessage);

        Timber.i("Put message " + message + " into queue.");
        wakeUp();
    }


    /**
     * Waits until the queue is sent, then sends the message directly.
     */
    @Override
    public void sendMessageOnline(final Message message) throws ServerFailureException, LoginFailureException,
            OfflineException, MissingLocalObjectException {
        // When the service is not running, the queue is not waited for and the message goes
        // straight to sendDirectMessage.
        if (!isAlive()) { // only when we start (when HttpQueue is not started yet!)
            Timber.i("Send message " + message + " directly because HttpQueue is not started yet.");
        } else {
            if (getContext().getClient().isLoggedIn()) {
                // Clearing a stale login failure while logged in stops an old failure from ending
                // this wait at once; when not logged in, a stored failure stays and is thrown on
                // the first loop check.
                _loginFailureException = null;
            }
            _hasMessageWaitingForQueue = true;
            try {
                // blocking while queue is not sent
                final int queueSize = (int) size(); // not too many messages, no need for long here
                // 1 min per message (up to 5) + 61 sec = 61 sec for 0, 121 sec for 1, etc.
                final long maxMillisToWait = Math.min(5, queueSize) * 60000 + 61000;

                Timber.d("sendMessageOnline waits for queue of size " + queueSize + " for " + maxMillisToWait
                        + " msg = " + message);

                // The budget becomes a count of 500 ms polls: 3 queued rows give 241000 ms, hence
                // 482 tries and 241 seconds in the timeout text; more than 5 rows are capped at
                // 361000 ms.
                final long maxSecondsToWait = maxMillisToWait / 1000;

                int maxTries = (int) (maxMillisToWait / 500);
                long tries = 0;
                // Baseline counter: any rise during the wait means a queued send went offline
                // after this call started.
                int lastOfflineCounter = getOfflineCounter();

                while (!isEmpty()) {
                    if (_loginFailureException != null) {
                        throw _loginFailureException;
                    }
                    getContext().getClient().throwIfKnownOffline();
                    final int newOfflineCounter = getOfflineCounter();
                    if (newOfflineCounter > lastOfflineCounter) {
                        // Something new happened in the Queue sending - we get an offline status.
                        // The original sending seems to be failed. Throwing _lastOfflineException to display proper "please get online.."
                        // And stop the waiting loop
                        final OfflineException lastOfflineException = _lastOfflineException;
                        if (lastOfflineException != null) {
                            throw lastOfflineException;
                        } else {
                            Timber.e(TAG, "newOfflineCounter > lastOfflineCounter while _lastOfflineException is null. Throw fake offline exception.");
                            throw BaseClient.createDefaultOfflineException();
                        }
                    }

                    // Lowering the baseline after a success has reset the counter lets a fresh
                    // failure still count as a rise: baseline 4, reset to 0, then 1, and 1 > 0
                    // throws.
                    lastOfflineCounter = Math.min(lastOfflineCounter, newOfflineCounter);

                    // Calls wakeUp on every poll so the service keeps working the queue while this
                    // caller waits.
                    wakeUp();

                    // Pre-increment, so the wait ends after maxTries polls, about maxMillisToWait,
                    // and is reported as an OfflineException.
                    if (++tries >= maxTries) {
                        throw new OfflineException(getContext().getString(LS.fromResId(2131821423, LS.formatInteger(maxSecondsToWait))));
                    }
                    Tools.sleep(500);
                }
            } finally {
                _hasMessageWaitingForQueue = false;
            }
        }

        // Reached either when the service is not alive or once the queue is empty, using the
        // OnlineMessages sequence rather than OfflineQueue.
        sendDirectMessage(message, RequestsSequence.OnlineMessages);
    }

    /**
     * Sends message directly to the Web service.
     * It will throw OfflineException in case of no internet instead of putting to the HttpQueue.
     */
    public void sendDirectMessage(final Message message, RequestsSequence requestsSequence) throws ServerFailureException, LoginFailureException, OfflineException, MissingLocalObjectException {
        processMessage(message, requestsSequence);
    }


    /**
     * Tries to send message from the DB queue.
     */
    @Override
    public void sendSingleMessage() {
        // Logs and swallows every exception; the row is kept or deleted by the same rules as in
        // sendSingleMessageAndThrow.
        try {
            sendSingleMessageAndThrow();
        } catch (Exception e) {
            Timber.d(e);
        }
    }


    /**
     * Sends the next message from the DB queue.
     *
     * @throws RuntimeException in case of unexpected exception.
     */
    public void sendSingleMessageAndThrow() throws ServerFailureException, LoginFailureException, OfflineException, RuntimeException, MissingLocalObjectException {
        // The row is read before the login check; when the client is not logged in, nothing is
        // sent or removed and the row stays queued.
        final OrmRawMessage rawMessage = next();
        if (!getContext().getClient().isLoggedIn()) {
            Timber.i("Skip sendSingleMessageAndThrow because client is not logged in.");
            return;
        }

        if (rawMessage == null) {
            Timber.i("Skip sendSingleMessageAndThrow because rawMessage is null.");
            return;
        }

        Timber.d("sending %s", rawMessage);

        // Keep the message in the DB queue on offline and login failures, delete it otherwise.
        boolean deleteMessageOnExit = true;
        Message message = null;
        try {
            message = OrmExtension.deserializeMessage(rawMessage);
            processMessage(message, RequestsSequence.OfflineQueue);
        } catch (OfflineException e) {
            deleteMessageOnExit = false;
            throw e;
        } catch (LoginFailureException e) {
            deleteMessageOnExit = false;
            throw e;
        } catch (ServerFailureException e) {
            // Server failures raise an alert only when the message gives a description; the row is
            // still deleted in finally.
            String messageDescription = getContext().getString(message.getErrorDescription(e));
            if (messageDescription != null) {
                getContext().getAlertManager().addServerError(getContext().getAndroidContext(), e, StringTools.stringOrEmpty(messageDescription));
            }
            throw e;
        } catch (RuntimeException e) {
            Timber.d("Runtime exception in HttpQueue");
            // Runtime failures, including any thrown while deserializing, raise an error alert and
            // the row is still deleted, so an unreadable row does not block the queue.
            getContext().getAlertManager().addError(LS.fromResId(2131821422), e.toString());
            throw e;
        } catch (MissingLocalObjectException e) {
            // A missing local object raises an alert, and the row is deleted like any other
            // non-offline failure.
            getContext().getAlertManager().addError(LS.fromResId(2131820848), getContext().getStringFromResId(2131821299));
            throw e;
        } finally {
            // Also runs on success, so a sent row is removed once processMessage returns.
            if (deleteMessageOnExit) {
                remove(rawMessage);
            }
        }
    }

    /**
     * Synchronously (in execution thread) sends single message directly through the client.
     * All exceptions are rethrown.
     */
    public void processMessage(final Message message, RequestsSequence requestsSequence) throws ServerFailureException, LoginFailureException, OfflineException, MissingLocalObjectException {
        // The flag is set only for an offline failure, so finally resets the back-off after a
        // success and after every other failure, and only consecutive offline failures lengthen
        // the sleep interval.
        boolean errorWasOfflince = false;
        try {
            getContext().getClient().sendMessage(message, requestsSequence);
        } catch (final OfflineException e) {
            Timber.e(e, "OfflineException happened");
            errorWasOfflince = true;
            // The counter increase and the stored exception feed getSleepInterval and any
            // sendMessageOnline caller watching the counter.
            incrementOfflineDelay(e);

            // The ErrorReporter is fetched through the Hilt application entry point each time an
            // offline failure occurs.
            final ErrorReporter errorReporter = EntryPointAccessors.fromApplication(getAppContext(),
                    MessageManagerEntryPoint.class).provideErrorReporter();
            errorReporter.incrementOfflineExceptionsCount();
            throw e;
        } catch (final LoginFailureException e) {
            Timber.e(e, "LoginFailureException happened");
            // Stores the failure for waiting callers and raises a logout alert; dependent messages
            // are kept, just as sendSingleMessageAndThrow keeps the row.
            handleLoginException(e);
            throw e;
        } catch (final ServerFailureException e) {
            // Failures other than offline or login log the message and delete queued rows that
            // share its dependency attribute.
            _logError(e, message);
            deleteDependedMessages(message);
            throw e;
        } catch (final JCServiceException e) {
            _logError(e, message);
            deleteDependedMessages(message);
            throw e;
        } catch (final RuntimeException e) {
            _logError(e, message);
            deleteDependedMessages(message);
            throw e;
        } finally {
            if (!errorWasOfflince) {
                resetOfflineDelayAfterSuccess();
            }
        }
    }

    /**
     * Builds a log line from the message class and its logging XML; a RuntimeException while
     * producing the XML is logged and replaced by "error", so it does not displace the exception
     * being handled.
     */
    private void _logError(Exception e, Message message) {
        final String messageName = (message != null) ? message.getClass().toString() : "null";
        String messageXML;
        if (message != null) {
            try {
                messageXML = message.getXmlForLogging();
            } catch (final RuntimeException e1) {
                Timber.e(e1, "Failed to getXmlForLogging for %s", messageName);
                messageXML = "error";
            }
        } else {
            messageXML = "null";
        }

        Timber.e(e, "Unexpected error for '%s', request '%s'", messageName, messageXML);
    }

    private void handleLoginException(LoginFailureException e) {
        _loginFailureException = e;
        getContext().getAlertManager().addLogoutError(e);
    }

    /**
     * Removes from DB all messages that depend on a given message.
     */
    private void deleteDependedMessages(final Message failedMessage) {
        if (failedMessage == null) {
            Timber.e("deleteDependedMessages: failedMessage is null)");
            return;
        }

        // A message without a dependency attribute deletes nothing.
        final DependencyAttribute dependencyAttribute = failedMessage.getDependencyAttribute();
        if (dependencyAttribute != null) {
            deleteDependentMessages(dependencyAttribute);
        }
    }

    /**
     * Removes messages that depend on dependencyAttribute.
     */
    private void deleteDependentMessages(final DependencyAttribute dependencyAttribute) {

        // Only the dependency type is filtered in the query; the exact work order or key is
        // compared after each row's serialized attribute is deserialized.
        final Dao<OrmRawMessage, Long> dao = getDBHelper().getDaoWrapper(OrmRawMessage.class);
        final OrmRawMessage.Type type = dependencyAttribute.getDependencyType();

        final QueryBuilder<OrmRawMessage, Long> queryBuilder = getDBHelper().queryBuilder(OrmRawMessage.class);
        queryBuilder.where().eq("dependencyType", type);

        final List<OrmRawMessage> messageList = queryBuilder.query();

        final List<OrmRawMessage> messagesToDelete;
        if (OrmRawMessage.Type.WO_ID == type) {
            final StorageId storageId = ((WoIdDependencyAttribute) dependencyAttribute).getWoStorageId();
            // The work order may be null, and the WO filter then falls back to comparing storage
            // ids.
            final WorkOrder messagesWorkOrder = getContext().getWorkOrderManager().getAnyWoByStorageId(storageId);
            messagesToDelete = getDependentWoMessages(storageId, messagesWorkOrder, messageList);
        } else if (OrmRawMessage.Type.UI_STATE_KEY == type) {
            final String messagesUiStateKey = ((UiStateKeyDependencyAttribute) dependencyAttribute).getKey();
            messagesToDelete = getDependentUiStateMessages(messagesUiStateKey, messageList);
        } else {
            // Thrown from inside processMessage's catch blocks, so this exception reaches the
            // caller in place of the send failure.
            throw new IllegalArgumentException("Unknown dependency attribute type: " + type);
        }

        Timber.d("Removed " + dao.delete(messagesToDelete) + " failed and depended messages from Queue");
    }

    /**
     * Filters the message list passed and returns only the messages dependent on the WO with the specified ID
     */
    private List<OrmRawMessage> getDependentWoMessages(StorageId storageId, WorkOrder workOrder, List<OrmRawMessage> messageList) {
        // With a known work order, a row matches by local id, or by server id once the order
        // exists on the server. For example, with local id 12 and server id 340, rows keyed to
        // local 12 or server 340 both match. Without a work order, only an equal StorageId
        // matches.
        final List<OrmRawMessage> dependentMessages = new ArrayList<>();
        for (final OrmRawMessage om : messageList) {
            // Rows come from the WO_ID query, so the attribute is read as a
            // WoIdDependencyAttribute; rows with no attribute are skipped.
            final WoIdDependencyAttribute msgWoId = (WoIdDependencyAttribute) OrmExtension.getSerializedDependencyAttribute(om);
            if (msgWoId == null) {
                continue;
            }

            if (workOrder != null) {
                if (msgWoId.getWoStorageId().isLocalId() && msgWoId.getWoStorageId().getId() == workOrder.getLocalId()) {
                    Timber.i("Deleting dependent message " + om + " by WO local ID " + workOrder.getLocalId());
                    dependentMessages.add(om);
                }

                if (workOrder.isCreatedOnServer() && msgWoId.getWoStorageId().isServerId() && msgWoId.getWoStorageId().getId() == workOrder.getServerId()) {
                    Timber.i("Deleting dependent message " + om + " by WO server ID " + workOrder.getServerId());
                    dependentMessages.add(om);
                }
            } else if (storageId.equals(msgWoId.getWoStorageId())) {
                dependentMessages.add(om);
                Timber.i("Deleting dependent message " + om + " by WO storage ID " + storageId);
            }
        }
        return dependentMessages;
    }

    /**
     * Filters the message list and returns only the messages dependent on UI state element passed
     */
    private List<OrmRawMessage> getDependentUiStateMessages(String uiStateKey, List<OrmRawMessage> messageList) {
        final List<OrmRawMessage> dependentMessages = new ArrayList<>();
        for (final OrmRawMessage om : messageList) {
            final UiStateKeyDependencyAttribute message = (UiStateKeyDependencyAttribute) OrmExtension.getSerializedDependencyAttribute(om);
            if (message == null) {
                continue;
            }

            // Exact string match on the key; rows with no attribute were skipped above.
            if (uiStateKey.equals(message.getKey())) {
                dependentMessages.add(om);
                Timber.i("Deleting dependent message " + om + " by UI state key " + uiStateKey);
            }
        }
        return dependentMessages;
    }

    /**
     * Returns the local ids of work orders that still have dependent queued messages, one entry
     * per row, so an order with several messages appears several times; server-id dependencies are
     * left out.
     */
    public List<Integer> getDependedWoIds() {
        final QueryBuilder<OrmRawMessage, Long> queryBuilder = getDBHelper().queryBuilder(OrmRawMessage.class);
        queryBuilder.where().eq("dependencyType", OrmRawMessage.Type.WO_ID);

        final List<OrmRawMessage> messagesDependOnWoId = queryBuilder.query();

        final List<Integer> woLocalIds = new ArrayList<>(messagesDependOnWoId.size());
        for (OrmRawMessage omMessage : messagesDependOnWoId) {
            final WoIdDependencyAttribute message = (WoIdDependencyAttribute) OrmExtension.getSerializedDependencyAttribute(omMessage);
            if (message != null && message.getWoStorageId().isLocalId()) {
                woLocalIds.add(message.getWoStorageId().getId());
            }
        }

        return woLocalIds;
    }

    /**
     * Hilt entry point from which processMessage gets the ErrorReporter in the application
     * component.
     */
    public interface MessageManagerEntryPoint {

        ErrorReporter provideErrorReporter();
    }
}

/*
 * Triggers a poll by building a message with PollMessageFactory and sending it through
 * MessageManager's direct path with the PollService request sequence.
 */
package com.mibetro.network

import com.mibetro.common.jcservice.RequestsSequence
import com.mibetro.common.queue.MessageManager
import com.mibetro.corrigonet.poll.PollMessageFactory

import mibetro.enterprise.shared.wo.offline.data.api.ApiPollProvider

class ApiPollProviderImpl(
    private val messageManager: MessageManager,
    private val pollMessageFactory: PollMessageFactory,
) : ApiPollProvider {
    override suspend fun poll() {
        val message = pollMessageFactory.create()
        // No dispatcher switch here, so the send runs on the caller's coroutine context.
        messageManager.sendDirectMessage(message, RequestsSequence.PollService)
    }
}

/*
 * Builds a PollMessage that is given the alert handler and every server update handler, each
 * registered under its own tag name.
 */
package com.mibetro.corrigonet.poll

import android.content.Context
import mibetro.enterprise.shared.error.data.ErrorReporter

/**
 * Creates poll messages with all necessary handlers
 */
class PollMessageFactory(private val errorReporter: ErrorReporter,
                         private val context: Context,
                         private val alertHandler: AlertHandler,
                         private val updateHandlers: List<ServerUpdateHandler>) {

    /**
     * Each call makes a new message and registers all the handlers on it again.
     */
    fun create() : PollMessage {
        val message = PollMessage(errorReporter, context)
        message.setAlertHandler(alertHandler)
        updateHandlers.forEach { message.setServerUpdateHandler(it.tagName, it) }
        return message
    }
}

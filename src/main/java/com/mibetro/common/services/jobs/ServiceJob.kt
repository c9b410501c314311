package com.mibetro.common.services.jobs

import com.mibetro.common.jcservice.OfflineException
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.jcservice.LoginFailureException
import com.mibetro.corrigonet.queue.ServerFailureException

import timber.log.Timber

/**
 * The work of one scheduled job; BaseJobService runs it once per scheduled run, off the main
 * thread.
 */
interface ServiceJob {
    fun doJob(context: MibetroContext)
}

/**
 * Runs the server exchange of a job. Offline, server and login failures are only logged: the next
 * scheduled run tries again, and a login failure has already been handed to the alert manager.
 */
internal inline fun syncWithServer(what: String, exchange: () -> Unit) {
    try {
        exchange()
    } catch (e: OfflineException) {
        Timber.i(e, "Failed to %s due to offline", what)
    } catch (e: ServerFailureException) {
        Timber.e(e, "Failed to %s", what)
    } catch (e: LoginFailureException) {
        Timber.e(e, "Failed to %s", what)
    }
}

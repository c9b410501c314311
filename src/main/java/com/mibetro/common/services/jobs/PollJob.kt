/*
 * Runs a poll as a service job. PollRepository and PollMessageFactory come from the Hilt singleton
 * component through an entry point. Each helper uses runBlocking to turn a suspending repository
 * call into a blocking one for synchronous callers. In doJob, offline failures are logged and
 * swallowed.
 */
package com.mibetro.common.services.jobs

import android.content.Context

import com.mibetro.common.core.BaseContext
import com.mibetro.common.jcservice.OfflineException
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.poll.PollMessage
import com.mibetro.corrigonet.poll.PollMessageFactory

import mibetro.enterprise.shared.wo.offline.domain.PollRepository

import dagger.Lazy
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.runBlocking

import timber.log.Timber

class PollJob : ServiceJob {

    /**
     * Only OfflineException is caught here; any other exception from the poll reaches the caller.
     */
    override fun doJob(context: MibetroContext) {
        try {
            invokePoll(context)
        } catch (e: OfflineException) {
            Timber.i("Failed to poll due to offline", e)
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PollJobEntryPoint {
        fun pollRepositoryProvider(): Lazy<PollRepository>
        fun pollMessageFactoryProvider(): Lazy<PollMessageFactory>
    }

    companion object {
        /**
         * Each call looks up the entry point again from the application context.
         */
        private fun getEntryPoint(context: Context): PollJobEntryPoint =
            EntryPointAccessors.fromApplication(
                context,
                PollJobEntryPoint::class.java
            )

        fun BaseContext.getPollRepository(): PollRepository =
            getEntryPoint(androidContext).pollRepositoryProvider().get()

        private fun BaseContext.getPollMessageFactory(): PollMessageFactory =
            getEntryPoint(androidContext).pollMessageFactoryProvider().get()

        @JvmStatic
        @Throws(InterruptedException::class)
        fun canSendPoll(context: BaseContext): Boolean = runBlocking {
            context.getPollRepository().canPoll()
        }

        @JvmStatic
        fun createPollMessage(context: BaseContext): PollMessage {
            // The last-invocation time is recorded before the message is built, and the factory
            // runs only after that update has finished.
            runBlocking {
                context.getPollRepository().updateLastInvocationTime()
            }
            return context.getPollMessageFactory().create()
        }

        @JvmStatic
        fun invokePoll(context: BaseContext) {
            runBlocking {
                context.getPollRepository().poll()
            }
        }
    }
}

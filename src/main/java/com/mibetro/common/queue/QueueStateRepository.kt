/*
 * Publishes the progress of sending queued messages as a StateFlow by polling a MessageManager.
 * start launches a loop that waits three seconds and then samples the manager every second, until
 * the manager is no longer alive or stop is called. stop cancels the loop and resets the state to
 * Idle. updateQueueProgress compares the current queue size with the size seen at construction to
 * report a position. lastSentCount carries the previous position between polls, so the total can
 * be extended when messages are added.
 */
package com.mibetro.common.queue

import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

class QueueStateRepository(private val messageManager: MessageManager?) {

    sealed class State {
        object Idle : State()
        object Loading : State()
        /**
         * queueSize holds the tracked total (originalQueueSize), not the remaining count;
         * currentTask is how many have left the queue.
         */
        class Queuing(val queueSize: Long, val currentTask: Long) : State()
    }

    /**
     * Taken once at construction; it is 0 when there is no manager.
     */
    private var originalQueueSize: Long = messageManager?.size() ?: 0
    private var lastSentCount: Long = 0

    private val _currentState = MutableStateFlow<State>(State.Idle)
    val currentState: StateFlow<State> = _currentState.asStateFlow()
    private var queueUpdateJob: Job? = null

    suspend fun start() {
        if (messageManager == null) {
            Timber.d("NOT STARTING: message manager is null")
            return
        }
        if (queueUpdateJob?.isActive == true) {
            Timber.d("NOT STARTING: queue update already runs")
            return
        }
        // coroutineScope waits for the launched job, so start suspends until the loop ends or is
        // cancelled. Meanwhile the isActive check turns away a second caller.
        coroutineScope {
            queueUpdateJob = launch {
                Timber.d("scheduling queue loading update after ${DELAY_BEFORE_QUEUEING / 1000}s")
                // here queued messages not loaded fully, so wait for some time
                delay(DELAY_BEFORE_QUEUEING)
                while (true) {
                    // здесь тоже нет смысла проверять, но проверяем ещё на всякий случай
                    if (messageManager.isAlive()) {
                        Timber.d("updating queue loading")
                        updateQueueProgress()
                        delay(QUEUEING_INTERVAL)
                    } else {
                        Timber.d("stopping queue loading update, because message manager is not alive")
                        stop()
                        break
                    }
                }
            }
        }
    }

    fun stop() {
        Timber.d("Stopping queue loading update")
        queueUpdateJob?.cancel()
        queueUpdateJob = null
        _currentState.value = State.Idle
    }

    private fun updateQueueProgress() {
        val messageManager = this.messageManager ?: return
        val state = when {
            // Progress numbers are shown only when a message waits for the queue, at least two
            // were queued at construction and some remain; otherwise the state is Loading.
            messageManager.hasMessageWaitingForQueue() && originalQueueSize >= 2 && messageManager.size() > 0 -> {
                val queueSize = messageManager.size()
                var currentTask = originalQueueSize - queueSize
                // looks like we queued more messages than we have originally - refreshing original queue size to
                // display correct numbers.
                if (currentTask < lastSentCount) {
                    Timber.tag(TAG).d(
                        "Extending max progress $originalQueueSize queue size $queueSize sent $lastSentCount"
                    )
                    // For example, an original size of 5, a last position of 3 and 4 messages now
                    // queued give position 1, which is below 3. The total then becomes 3 + 4 + 1 =
                    // 8 and the position becomes 4.
                    originalQueueSize = lastSentCount + queueSize + 1
                    currentTask = originalQueueSize - queueSize
                }
                Timber.tag(TAG).d(String.format(Locale.ROOT, "Update queue progress %d / %d", currentTask, originalQueueSize))
                lastSentCount = currentTask
                State.Queuing(originalQueueSize, currentTask)
            }
            else -> {
                Timber.d("Keeping loading state, because there are no multiple queued messages")
                State.Loading
            }
        }
        _currentState.value = state
    }

    private companion object {
        const val DELAY_BEFORE_QUEUEING = 3_000L
        const val QUEUEING_INTERVAL = 1_000L

        const val TAG = "QueueRepository"
    }

}

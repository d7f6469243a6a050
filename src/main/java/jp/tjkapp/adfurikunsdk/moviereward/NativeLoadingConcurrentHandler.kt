/*
 * Limits how many native, banner and rectangle loads run at once. addQueue puts an item in
 * pendingQueue and starts a single repeating tick on a dedicated HandlerThread. Each tick moves
 * items into activeItems and starts them through loadQueuedItem, then reposts itself until both
 * lists are empty. Items leave activeItems only through removeQueue, so a slot stays taken until
 * its owner calls it. pause and resume stop and restart the tick and keep the queued items.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.HandlerThread
import java.util.Collections
import java.util.LinkedList

object NativeLoadingConcurrentHandler {
    private val eventTrackerTag = "AdfurikunEventTracker"

    private var tickTask: Runnable? = null
    private val activeItems = Collections.synchronizedList(LinkedList<Any>())
    private val pendingQueue = Collections.synchronizedList(LinkedList<Any>())
    private var retryDelayMillis = 100L
    private var paused = false
    /**
     * Read once when the object is created. A value of zero or less turns queueing off: addQueue
     * then loads at once and no tick is ever posted. The per-tick batch size is read fresh in
     * startQueuedLoads.
     */
    private var concurrentLimit = AdfurikunMovieOptions.nativeLoadingConcurrentCount
    private var handler: Handler?

    init {
        val handlerThread = HandlerThread(eventTrackerTag)
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    // In wait mode a new batch starts only once no load is active
    @Synchronized
    private fun startQueuedLoads() {
        val parallelCapacity = AdfurikunMovieOptions.nativeLoadingConcurrentCount
        var pendingCount = pendingQueue.size
        // Wait mode starts whole batches. With capacity 3 and 5 pending, a tick starts 3, and the
        // other 2 start only after all 3 are removed. The tick after a batch waits the configured
        // interval instead of 100 ms.
        if (AdfurikunMovieOptions.isNativeLoadingConcurrentWait()) {
            if (activeItems.size != 0 || pendingCount <= 0) {
                return
            }
            retryDelayMillis = AdfurikunMovieOptions.nativeLoadingConcurrentWaitInterval
            if (pendingCount > parallelCapacity) {
                pendingCount = parallelCapacity
            }
            for (index in 0 until pendingCount) {
                val item = pendingQueue.removeAt(0)
                if (item != null) {
                    activeItems.add(item)
                    loadQueuedItem(item)
                }
            }
        } else {
            // Otherwise free slots are refilled at once. For example, capacity 3 with 1 active and
            // 5 pending starts 2 loads and leaves 3 pending.
            val availableSlots = parallelCapacity - activeItems.size
            if (availableSlots <= 0 || pendingCount <= 0) {
                return
            }
            if (pendingCount > availableSlots) {
                pendingCount = availableSlots
            }
            for (index in 0 until pendingCount) {
                val item = pendingQueue.removeAt(0)
                if (item != null) {
                    activeItems.add(item)
                    loadQueuedItem(item)
                }
            }
        }
    }

    internal fun removeQueue(queuedItem: Any) {
        // Removes every occurrence from both lists, which frees the slot for the next tick. An
        // item that is not present is ignored.
        activeItems.removeAll(Collections.singleton(queuedItem))
        pendingQueue.removeAll(Collections.singleton(queuedItem))
    }

    private fun runQueueTick() {
        retryDelayMillis = 100L
        startQueuedLoads()
        // The tick chain ends when nothing is active or pending; the next addQueue or resume
        // starts a new one.
        if (activeItems.isEmpty() && pendingQueue.isEmpty()) {
            cancelQueueTick()
            return
        }
        tickTask?.let { task ->
            handler?.postDelayed(task, retryDelayMillis)
        }
    }

    private fun cancelQueueTick() {
        tickTask?.let { task ->
            handler?.removeCallbacks(task)
            tickTask = null
        }
    }

    @Synchronized
    internal fun addQueue(queuedItem: Any) {
        if (concurrentLimit > 0) {
            scheduleQueueTick()
            pendingQueue.add(queuedItem)
        } else {
            loadQueuedItem(queuedItem)
        }
    }

    internal fun pause() {
        paused = true
        cancelQueueTick()
    }

    internal fun resume() {
        paused = false
        scheduleQueueTick()
    }

    private fun scheduleQueueTick() {
        // The null check keeps at most one tick chain alive.
        if (concurrentLimit > 0 && !paused && tickTask == null) {
            val task = Runnable { runQueueTick() }
            tickTask = task
            handler?.post(task)
        }
    }

    private fun loadQueuedItem(queuedItem: Any) {
        when (queuedItem) {
            is BannerMediator -> queuedItem.loadPassive()
            is NativeAdMediator -> queuedItem.loadPassive()
            is RectangleMediator -> queuedItem.loadPassive()
            is AdfurikunLightNativeAd -> queuedItem.loadToWaiting()
            is AdfurikunLightRectangle -> queuedItem.loadToWaiting()
        }
    }
}

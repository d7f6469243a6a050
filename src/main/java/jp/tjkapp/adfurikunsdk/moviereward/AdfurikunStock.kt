/*
 * Keeps a pool of preloaded ads of one type (native, banner or rectangle) so callers can take an
 * already loaded ad with pop(). New ads go into waitItems and are loaded once by a loop that runs
 * every second on its own HandlerThread. Their load listeners then move finished ads into
 * readyItems or drop failed ones from waitItems. The loop refills waitItems when it is empty and
 * fires onReady when the first ad becomes ready, then stops itself after 30 runs. pop() resets
 * that count and adds a replacement ad. startStock() must be called after construction to begin,
 * and stopStock() clears both lists and cancels the loop.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.LinkedList

/**
 * uniqueId only names the handler thread, and count caps both waitItems and readyItems.
 */
open class AdfurikunStock(type: AdfurikunStock.Type,
                          uniqueId: String,
                          ctx: Activity,
                          appId: String?,
                          count: Int) {
    private val tag = AdfurikunStock::class.java.simpleName
    /**
     * Runs only on the handler thread, one second apart. It makes 30 loading runs and stops on the
     * 31st. Started at t=0, it loads at 1 s through 30 s and stops at 31 s. After that, only pop()
     * on an empty stock or startStock() posts it again.
     */
    private val retryTask = object : Runnable {
        override fun run() {
            LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock loop run wait[${waitItems.size}] ready[${readyItems.size}]")
            // Refills only when nothing is waiting and fewer than adCount ads are ready. With
            // adCount 3, one ready and none waiting, fillWaitItems adds three new ads, not two.
            if (waitItems.size == 0) {
                if (readyItems.size < adCount) {
                    LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock loop run wait == 0")
                    fillWaitItems()
                }
            }
            if (retryCount < 30) {
                loadWaitItems(waitItems)
                retryCount++
                LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock Retry nextLoad .. count:[${retryCount}]")
                // onReady fires only when ready goes from false to true, not once per ready ad.
                if (!ready) {
                    if (size() > 0) {
                        LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock ReadyCount:[${size()}]")

                        ready = true
                        stockListener?.onReady()
                    }
                }

                handler?.postDelayed(this, 1000)
            } else {
                // Clearing ready here lets onReady fire again after a later restart.
                ready = false
                retryCount = 0

                handler?.removeCallbacks(this)
                LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock Retry count out stop.. !!")
            }
        }
    }
    interface StockListener {
        fun onReady()
    }
    enum class Type {
        NATIVE,
        BANNER,
        RECTANGLE
    }

    /**
     * Loaded ads in load order, handed out oldest first by pop(). The list is synchronized because
     * the loop, pop() callers and load listeners all touch it.
     */
    private val readyItems: MutableList<Any?> = Collections.synchronizedList(LinkedList<Any?>())
    /**
     * Created ads that have not finished loading, with status none or loading; an entry leaves on
     * load finish or on a non-LOADING error.
     */
    private val waitItems = Collections.synchronizedList(LinkedList<Stock.StockItem>())

    /**
     * Whether onReady has fired since the last start, stop or count-out.
     */
    private var ready = false

    /**
     * Bound to the thread started in initialize(); every loop run and start task executes there.
     */
    private var handler: Handler? = null

    private var type = Type.NATIVE
    private var threadName = ""
    private var stockListener: StockListener? = null
    /**
     * Pixel size for native and rectangle ads; createItemAd replaces both with defaults when
     * either is zero or less. Banners ignore them.
     */
    var width = 0
    /**
     * Loop runs since the last reset; the loop stops at 30, and pop() and stopStock() set it back
     * to 0.
     */
    private var retryCount = 0
    private var activity: Activity? = null
    private var appId: String? = null
    private var adCount = 0
    var height = 0
    init {
        this.type = type
        threadName = uniqueId
        activity = ctx
        this.appId = appId
        adCount = count

        // Starts the thread here so the handler exists before startStock() posts to it.
        initialize()
    }
    fun setStockListener(listener: StockListener?) {
        stockListener = listener
    }
    fun size(): Int {
        return readyItems.size
    }
    /**
     * Posts the start work, so filling and the first loop run happen on the handler thread, not
     * the caller's.
     */
    @Synchronized
    fun startStock() {
        handler?.post {
            runStartTask(this@AdfurikunStock)
        }
    }
    @Synchronized
    fun stopStock() {
        // Both lists are cleared and the loop cancelled, but the handler thread keeps running, so
        // startStock() can be called again.
        ready = false
        retryCount = 0

        readyItems.clear()
        waitItems.clear()

        handler?.removeCallbacks(retryTask)
    }
    /**
     * The ad is cast to the class for this stock's type; an ad of another class or null is
     * silently ignored.
     */
    fun pauseAd(ad: Any?) {
        try {
            when (type) {
                Type.NATIVE -> {
                    (ad as? AdfurikunNativeAd)?.pause()
                }
                Type.BANNER -> {
                    (ad as? AdfurikunBanner)?.pause()
                }
                Type.RECTANGLE -> {
                    (ad as? AdfurikunRectangle)?.pause()
                }
            }
        } catch (ex: ConcurrentModificationException) {
            LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock pauseAd ConcurrentModificationException")
        }
    }
    fun resumeAd(ad: Any?) {
        try {
            when (type) {
                Type.NATIVE -> {
                    (ad as? AdfurikunNativeAd)?.resume()
                }
                Type.BANNER -> {
                    (ad as? AdfurikunBanner)?.resume()
                }
                Type.RECTANGLE -> {
                    (ad as? AdfurikunRectangle)?.resume()
                }
            }
        } catch (ex: ConcurrentModificationException) {
            LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock resumeAd ConcurrentModificationException")
        }
    }
    /**
     * Inserts at index c while the list is below adCount. With adCount 3 and one item already
     * waiting, c=0 and c=1 insert new ads and c=2 is skipped, giving three. If the list shrinks
     * meanwhile so c exceeds its size, the insert fails and is logged.
     */
    private fun fillWaitItems() {
        for (c in 0 until adCount) {
            LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock create Count:[${c}]")
            if (waitItems.size < adCount) {
                try {
                    waitItems.add(c, Stock.StockItem(
                            createItemAd(),
                            0)
                    )
                } catch (ex: ConcurrentModificationException) {
                    LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock create ConcurrentModificationException")
                } catch (ex: IndexOutOfBoundsException) {
                    LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock create IndexOutOfBoundsException")
                }
            }
        }
    }
    /**
     * Removing pending posts first keeps at most one queued run from this path.
     */
    private fun scheduleRetry() {
        handler?.removeCallbacks(retryTask)
        handler?.postDelayed(retryTask, 1000)
    }
    /**
     * Resetting retryCount gives the loop a fresh 30 runs. On an empty stock it returns null and
     * restarts the loop in one second. Otherwise it removes the oldest ready ad and adds one
     * replacement to waitItems, which the next loop run loads.
     */
    @Synchronized
    fun pop(): Any? {
        retryCount = 0
        val item: Any?

        if (readyItems.size == 0) {
            scheduleRetry()
            item = null
        } else {
            item = readyItems.removeAt(0)
            if (waitItems.size < adCount) {
                try {
                    waitItems.add(Stock.StockItem(
                            createItemAd(),
                            0)
                    )
                } catch (ex: ConcurrentModificationException) {
                    LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock pop ConcurrentModificationException")
                }
            }

            LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock push Wait Count:[${waitItems.size}]")
            LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock pop Ready Count:[${readyItems.size}]")
        }

        return item
    }
    /**
     * Status 0 means created but not yet loading, and 1 means load() was called, so each ad is
     * loaded at most once here. It walks a copy of the list, as load listeners and pop() may change
     * the list meanwhile.
     */
    private fun loadWaitItems(list: MutableList<Stock.StockItem>?) {
        LogUtil.debug("adfurikun/" + tag, "${type.toString()}:Stock nextLoad..")
        list?.let { ArrayList(it) }?.forEachIndexed { index, item ->
            if (item.status == Stock.STATUS_NONE) {
                when (type) {
                    Type.NATIVE -> {
                        (item.ad as? AdfurikunNativeAd)?.load()
                    }
                    Type.BANNER -> {
                        (item.ad as? AdfurikunBanner)?.load()
                    }
                    Type.RECTANGLE -> {
                        (item.ad as? AdfurikunRectangle)?.load()
                    }
                }
                item.status = Stock.STATUS_LOADING

                LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock nextLoad.. wait index: [${index}]")
            } else {
                LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock nextLoad.. loading index: [${index}]")
            }
        }
    }
    /**
     * Returns null when there is no activity. The listeners link each ad back to the stock: load
     * finish calls addReadyItem and load error calls removeWaitItem.
     */
    private fun createItemAd(): Any? {
        LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock createItemAd")

        var ad: Any? = null
        activity?.let { ctx ->
            if (width <= 0 || height <= 0) {
                width = Util.convertDpToPx(ctx, when (type) {
                    Type.RECTANGLE -> 300
                    else -> 320
                })
                height = Util.convertDpToPx(ctx, when (type) {
                    Type.RECTANGLE -> 250
                    else -> 180
                })
            }

            when (type) {
                Type.NATIVE -> {
                    ad = AdfurikunNativeAd(ctx, appId, width, height)

                    with (ad as AdfurikunNativeAd) {
                        setIsAutoCenterAlign(false)
                        adfurikunNativeAdLoadListener = object : AdfurikunNativeAdLoadListener {
                            override fun onNativeAdLoadError(errorInfo: AdfurikunMovieError?, appId: String?) {
                                LogUtil.debug("adfurikun/" + tag, "${type.toString()}:Stock LoadError ${errorInfo?.errorMessage}")
                                removeWaitItem(errorInfo, ad)
                            }

                            override fun onNativeAdLoadFinish(adInfo: AdfurikunNativeAdInfo?, appId: String?) {
                                LogUtil.debug("adfurikun/" + tag, "${type.toString()}:Stock LoadFinish")
                                addReadyItem(ad)
                            }
                        }
                    }
                }
                Type.BANNER -> {
                    // Banners always use 320x50 dp, whatever width and height hold.
                    ad = AdfurikunBanner(ctx, appId,
                            Util.convertDpToPx(ctx, 320),
                            Util.convertDpToPx(ctx, 50))

                    with (ad as AdfurikunBanner) {
                        this.setIsAutoCenterAlign(false)
                        this.adfurikunBannerLoadListener = object : AdfurikunBannerLoadListener {
                            override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?) {
                                LogUtil.debug("adfurikun/" + tag, "${type.toString()}:Stock LoadFinish")
                                addReadyItem(ad)
                            }

                            override fun onBannerLoadError(errorInfo: AdfurikunMovieError?, appId: String?) {
                                LogUtil.debug("adfurikun/" + tag, "${type.toString()}:Stock LoadError ${errorInfo?.errorMessage}")
                                removeWaitItem(errorInfo, ad)
                            }
                        }
                    }
                }
                Type.RECTANGLE -> {
                    ad = AdfurikunRectangle(ctx, appId, width, height)

                    with (ad as AdfurikunRectangle) {
                        this.setIsAutoCenterAlign(false)
                        this.adfurikunRectangleLoadListener = object : AdfurikunRectangleLoadListener {
                            override fun onRectangleLoadError(errorInfo: AdfurikunMovieError?, appId: String?) {
                                LogUtil.debug("adfurikun/" + tag, "${type.toString()}:Stock LoadError ${errorInfo?.errorMessage}")
                                removeWaitItem(errorInfo, ad)
                            }

                            override fun onRectangleLoadFinish(adInfo: AdfurikunRectangleAdInfo?, appId: String?) {
                                LogUtil.debug("adfurikun/" + tag, "${type.toString()}:Stock LoadFinish")
                                addReadyItem(ad)
                            }
                        }
                    }
                }
            }
        }

        return ad
    }
    /**
     * Called with this stock, so the with block reads and writes the same fields as the loop.
     */
    private fun runStartTask(stock: AdfurikunStock) {
        LogUtil.debug_e("adfurikun/" + stock.tag, "${stock.type.toString()}:Stock start")
        with(stock) {
            ready = false
            fillWaitItems()
            // The first loop run, one second after filling, is what calls load() on the new ads.
            handler?.postDelayed(retryTask, 1000)
        }
    }
    private fun initialize() {
        LogUtil.debug("adfurikun/" + tag, "${type.toString()}:Stock initialize")

        readyItems.clear()
        waitItems.clear()

        val thread = HandlerThread(threadName)
        thread.start()
        handler = Handler(thread.looper)
    }
    private fun addReadyItem(ad: Any?) {
        // When readyItems is already full, the loaded ad is not stored, but its wait item is still
        // removed so that the wait list can be refilled.
        if (readyItems.size < adCount) {
            if (ad != null) {
                try {
                    readyItems.add(ad)

                    // Only a single matching wait item is removed; none if several match
                    val readyItem: Stock.StockItem? = waitItems.singleOrNull { it.ad == ad }

                    readyItem?.let {
                        waitItems.remove(it)
                    }
                    LogUtil.detail("adfurikun/" + tag, "${type.toString()}:Stock addItem and remove item in WaitList[${waitItems.size}]")

                } catch (ex: ConcurrentModificationException) {
                    LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock addItem ConcurrentModificationException")
                }
            }
        } else {
            removeWaitItem(null, ad)
        }
    }
    /**
     * A LOADING-type error keeps the wait item. A null error, as passed by addReadyItem when the
     * ready list is full, or any other type removes it. When all waiting ads fail, waitItems
     * empties and the next loop run refills it.
     */
    private fun removeWaitItem(error: AdfurikunMovieError?, ad: Any?) {
        if (error?.errorType != AdfurikunMovieError.MovieErrorType.LOADING) {
            try {
                // Removes nothing when no wait item holds this ad or when several do.
                val removeItem: Stock.StockItem? = waitItems.singleOrNull { it.ad == ad }

                removeItem?.let {
                    waitItems.remove(it)
                    LogUtil.detail("adfurikun/" + tag, "${type.toString()}: >>>>> Stock removeItem [${waitItems.size}] !!!!")
                }
            } catch (ex: ConcurrentModificationException) {
                LogUtil.detail_e("adfurikun/" + tag, "${type.toString()}:Stock removeItem ConcurrentModificationException")
            }
        }
    }
}

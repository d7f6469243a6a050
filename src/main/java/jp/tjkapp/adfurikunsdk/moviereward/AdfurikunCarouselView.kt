/*
 * Shows a row of native ad tiles in a horizontal scroll strip and reports load, impression, click
 * and failure events to one AdfurikunCarouselListener. The constructor sizes the tiles from the
 * screen and builds a FrameLayout holding a HorizontalScrollView holding a LinearLayout. load()
 * splits appIds into a first page of items and a waiting queue, and gives each item an ad. Each
 * ad's listeners update shared counters, mark items ready, retry or replace failed tiles, and
 * attach views to the row. play() attaches the ready tiles; impressions call loadNextPage, which
 * moves waiting ids into items.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * The context must be an Activity, because the sizing in init and every createAd call cast it. A
 * null appIds gives a carousel with no tiles.
 */
class AdfurikunCarouselView(
    context: Context,
    val appIds: ArrayList<String>?
) :
    FrameLayout(context) {
    /**
     * container holds the tile views in order, and scrollView wraps it so the row can scroll
     * sideways.
     */
    private var container: LinearLayout? = null
    private var scrollView: HorizontalScrollView? = null

    private var listener: AdfurikunCarouselListener? = null
    /**
     * Becomes true once onCarouselLoadFinish has been sent. After that, each finished load
     * attaches its tile at once instead of counting toward the first page.
     */
    private var loadCompleted = false
    /**
     * Only the replacement path in onNativeAdLoadError checks and sets this flag.
     */
    private var errorReported = false
    /**
     * loadFinishCount and loadErrorCount are compared against the current items size to decide
     * when the first page is settled.
     */
    private var loadFinishCount = 0
    private var loadErrorCount = 0
    /**
     * Counts view play starts; loadNextPage uses it modulo 3.
     */
    private var impressionCount = 0

    /**
     * When set, an 8dp margin goes before the first tile or after the last one; styleChildAt reads
     * both flags.
     */
    private var startMargin = false
    private var endMargin = true

    /**
     * Assigned to each ad inside createAd, so it only reaches ads created after it is set, meaning
     * it must be set before load().
     */
    var mTrackingIdInfo: Map<String, String>? = null

    private val TAG: String
        get() = "adfurikun/" + AdfurikunCarousel.CAR_TAG

    // ---- タイル関連 ----
    private val itemSpacing = 80
    /**
     * play and the late-attach path skip ad.play for this key and for "6019" and "6060", but still
     * attach those tiles.
     */
    private val excludedNetworkKey = "6016"
    /**
     * These defaults are replaced by configureItemCount before they are read.
     */
    private var itemWidthRatio: Double = 2.5
    private var visibleItemCount: Int = 4

    /**
     * Tiles being loaded or shown. A tile's list position is the key used in viewsByIndex and the
     * index passed around by the callbacks.
     */
    private var items: ArrayList<Item>? = ArrayList()
    /**
     * Queue of app ids not yet given an ad; the head is taken first when refilling a tile or
     * loading a page.
     */
    private var waitingAppIds: ArrayList<String>? = ArrayList()
    /**
     * Built tile views keyed by item index. A view stays here until attachItem adds its whole
     * group to the container.
     */
    private var viewsByIndex: HashMap<Int, View>? = HashMap()

    private var itemWidth = 0
    private var itemHeight = 0

    init {
        // Must run before calcItemWidth, because the width is derived from itemWidthRatio.
        configureItemCount()
        LogUtil.debug(TAG, "Is it a Tablet?[${isTablet()}]")
        itemWidth = calcItemWidth(itemWidthRatio)
        // Height is 1.8 times the width with integer math, e.g. a width of 450 gives 450 + 360 =
        // 810.
        itemHeight = itemWidth + itemWidth * (itemSpacing) / 100
        if (isTablet()) {
            // On tablets, screens shorter than 1000dp get 150 more, then anything still under 500
            // gets 50 more.
            if (context.resources.configuration.screenHeightDp < 1000) {
                itemHeight += 150
            }
            if (itemHeight < 500) {
                itemHeight += 50
            }
            LogUtil.debug(
                TAG,
                "Is it a TabletSize:[${context.resources.configuration.screenHeightDp}]"
            )
        }
        // Runs last so the layout exists once the tile sizes are known.
        initLayout()
    }

    private fun configureItemCount() {
        if (isTablet()) {
            visibleItemCount = 5
            itemWidthRatio = 4.5
        } else {
            visibleItemCount = 4
            itemWidthRatio = 2.5
        }
    }

    private fun isTablet(): Boolean {
        // Uses the 600dp smallest-width threshold, so rotating the device does not change the
        // answer.
        return context.resources.configuration.smallestScreenWidthDp >= 600
    }

    /**
     * Clears views, counters and old ads so load() can run again. It then rebuilds items from
     * appIds.
     */
    private fun resetState() {
        container?.removeAllViews()

        loadCompleted = false
        errorReported = false
        impressionCount = 0
        loadFinishCount = 0
        loadErrorCount = 0

        waitingAppIds?.clear()
        viewsByIndex?.clear()

        items?.forEach { it.ad?.remove() }
        items?.clear()

        appIds?.let { ids ->
            for (i in ids.indices) {
                val id = ids[i]
                // Blank ids are skipped but still use up their position. For example,
                // ["a","","b","c","d"] on a phone gives items a, b, c and the waiting queue d.
                if (id.isBlank()) continue
                if (i < visibleItemCount) {
                    items?.add(Item(id, createAd(id)))
                } else {
                    waitingAppIds?.add(id)
                }
            }
        }
    }

    private fun initLayout() {
        // The scroll view is WRAP_CONTENT wide and MATCH_PARENT high inside this frame, and the
        // row wraps its tiles.
        removeAllViews()
        val inner = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }
        container = inner
        val scroll = HorizontalScrollView(context).apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
        scrollView = scroll

        inner.let {
            scroll.apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }.addView(it)

            this.addView(scroll)
        }

        setBackgroundColor(Color.WHITE)
    }

    fun destroy() {
        removeAllViews()
        // items becomes null, so later load, play and ad callbacks find no tiles and return early.
        items?.forEach { it.ad?.remove() }
        items = null
        listener = null
    }

    /**
     * カルーセルの各タイルに対して広告の読み込みを開始します。
     */
    fun load() {
        LogUtil.debug(TAG, "load")
        // resetState creates the ads, so this call loads every first-page item again from scratch.
        resetState()

        items?.forEach { it.ad?.load() }
    }

    /**
     * カルーセルの各ビューに対して広告の再生を開始します。
     *
     * @param customParams カスタムデータ(key, value)。
     */
    fun play(customParams: Map<String, String>?) {
        LogUtil.debug(TAG, "play")
        // Every item passes through attachItem, but only ready items get a view. The others only
        // trigger a restyle.
        items?.forEach { item ->
            if (item.adInfo?.adNetworkKey != excludedNetworkKey && item.adInfo?.adNetworkKey != "6019" && item.adInfo?.adNetworkKey != "6060") {
                item.ad?.play(customParams)
            }
            attachItem(item)
        }
        // The x offset is 0, so this returns the strip to its start.
        scrollView?.scrollTo(0, scrollView!!.bottom)
    }

    /**
     * Builds a fresh view for a ready item and stores it at the item's index. It adds views to the
     * container only in groups: the target end is items.size when nothing is waiting, otherwise
     * childCount plus visibleItemCount. For example, on a phone with an empty row and a non-empty
     * queue, nothing is added until four views are stored; then indexes 0 to 3 are appended in
     * order.
     */
    private fun attachItem(item: AdfurikunCarouselView.Item?) {
        val currentContainer: LinearLayout = container ?: return

        if (item != null && item.ready) {
            val reuseView = AdfurikunCarouselChildViewTamplate(
                context,
                item.ad,
                item.adInfo,
                itemWidth,
                itemHeight
            ).adView

            val isvIndex = items?.indexOf(item)
            if (isvIndex != null) {
                viewsByIndex?.set(isvIndex, reuseView)
                val cnt = currentContainer.childCount
                val checkStartIndex =
                    if (waitingAppIds != null && waitingAppIds!!.size == 0) items?.size ?: 0 else cnt + visibleItemCount
                // Either the stored views cover up to the target end or every item has a view.
                // Otherwise the new view stays stored and only the styling is refreshed.
                if (checkStartIndex == viewsByIndex?.size || items?.size == viewsByIndex?.size) {
                    LogUtil.detail(TAG, "attach childview group!")

                    var startIndex = cnt
                    while (startIndex < checkStartIndex) {
                        viewsByIndex?.get(startIndex)?.let {
                            currentContainer.addView(it)
                        }
                        startIndex++
                    }
                } else {
                    refreshChildLayouts()
                    return
                }
            }
        }

        refreshChildLayouts()
    }

    /**
     * Restyles every child, because the first and last tiles get different margins once the row
     * grows.
     */
    private fun refreshChildLayouts() {
        container?.let { currentContainer ->
            if (currentContainer.childCount > 0)
                for (i in 0 until currentContainer.childCount) {
                    styleChildAt(i)
                }
            currentContainer.requestLayout()
        }
    }

    /**
     * Returns the item's position in the row as text, or "UNKNOWN" when no child has a matching
     * appId. The load-error path reads "UNKNOWN" as "tile not shown yet".
     */
    private fun findViewIndex(i: Int): String {
        var index: String = "UNKNOWN"
        container?.let {
            for (j in 0 until it.childCount) {
                val childView = it.getChildAt(j)
                if (childView is AdfurikunCarouselChildViewTamplate) {
                    val currentId: String? = childView.nativeAd?.appId
                    if (currentId == items?.get(i)?.id) {
                        index = j.toString()
                        LogUtil.debug(TAG, "same view indexOf[$j]")
                        break
                    }
                }
            }
        }
        return index
    }

    private fun indexOfItem(item: Item?): Int {
        // indexOfFirst returns -1 when the item is absent; 0 is returned only when items is null.
        return items?.indexOfFirst { it == item } ?: 0
    }

    /**
     * Each ad gets its own pair of listeners. These capture the local item, indexItem and
     * nativeAdInfo, which are refreshed on every load callback. Clicks and impressions therefore
     * report the network key and position found at that tile's latest load.
     */
    private fun createAd(appId: String): AdfurikunLightNativeAd {
        // 各タイルの広告を生成
        LogUtil.debug(TAG, "ItemWH[$itemWidth]:[$itemHeight]")
        var nativeAdInfo: AdfurikunNativeAdInfo? = null

        var item: Item? = null
        var indexItem = 0
        val ad = AdfurikunLightNativeAd(
            context as Activity,
            appId,
            itemWidth,
            itemHeight
        )
        ad.trackingId = mTrackingIdInfo

        // Builds the nesting "adnetwork_parameter" → network key "6019" or "6060" →
        // "adChoices_placement" = 0, with one inner bundle shared by both keys.
        val bundle = Bundle()
        // AdChoicesアイコン位置設定
        bundle.putInt("adChoices_placement", 0)
        val bundleSetting = Bundle()
        bundleSetting.putBundle("6019", bundle)
        bundleSetting.putBundle("6060", bundle)

        val outerBundleSetting = Bundle()
        outerBundleSetting.putBundle("adnetwork_parameter", bundleSetting)

        // AdChoices設定を広告ネットワークに渡す
        ad.addCustomEventExtras(outerBundleSetting)

        ad.adfurikunNativeAdLoadListener = object : AdfurikunNativeAdLoadListener {
            // The error count rises first and is taken back only when the tile is not yet in the
            // row. Such a tile is retried once, then removed and replaced from the queue. Errors
            // for tiles already shown, and exceptions thrown here, are only logged.
            override fun onNativeAdLoadError(error: AdfurikunMovieError, id: String) {
                loadErrorCount++
                val currentItems = items ?: return
                item = currentItems.firstOrNull { it.id == id }
                indexItem = indexOfItem(item)
                try {
                    LogUtil.debug(TAG, "Item[$indexItem]_LoadError ")

                    if(findViewIndex(indexItem)=="UNKNOWN"&& indexItem > -1) {
                        // The tile loads again or is removed from items, so its error is not
                        // counted among the errors of items.
                        loadErrorCount--
                        if ((items?.get(indexItem)?.retry ?: 1) < 1) {
                            ad.load()
                            items?.get(indexItem)?.retry = 1
                            LogUtil.debug(
                                TAG,
                                "Item[$indexItem]_LoadError appId = $id, item[$indexItem] retry"
                            )
                        } else {
                            // When no replacement exists, removeItemAt reports false only after
                            // the last item is gone. The listener then gets this error at most
                            // once per load.
                            removeItemAt(indexItem) { isNewAdCreated ->
                                if (!isNewAdCreated) {
                                    // 差し替える広告がなければエラー
                                    if (!errorReported) {
                                        LogUtil.debug(TAG, "onCarouselLoadError")
                                        listener?.onCarouselLoadError(error)
                                        errorReported = true
                                    }
                                } else {
                                    LogUtil.debug(
                                        TAG, "Item[$indexItem]_LoadError appId = $id, item[$indexItem] new ad load"
                                    )
                                    LogUtil.debug(TAG, "Item[$indexItem]_LoadError WaitAdSize = ${waitingAppIds?.size}")
                                }
                            }
                        }
                    }
                }
                catch (e: Exception) {
                    LogUtil.debug_e(TAG,"onNativeAdLoadError exception ",e)
                    e.printStackTrace()
                }
            }

            // Stores the info and marks the item ready, then decides whether the first page is
            // settled.
            override fun onNativeAdLoadFinish(adInfo: AdfurikunNativeAdInfo, id: String) {
                nativeAdInfo = adInfo
                loadFinishCount++
                val currentItems = items ?: return
                item = items?.firstOrNull { it.id == id }
                indexItem = indexOfItem(item)
                LogUtil.debug(TAG, "Item[$indexItem]_LoadFinish")

                item?.ready = true
                item?.adInfo = nativeAdInfo

                val allReady = currentItems.filter { it.ready }.size

                LogUtil.debug(TAG, "ready cnt[$allReady] restAd[${waitingAppIds?.size}] load status[$loadCompleted]")
                if (!loadCompleted) {
                    // Loading counts as settled when a full first page or every current item is
                    // ready and more apps are waiting, or when any tile is ready and nothing is waiting.
                    if (((allReady == visibleItemCount || allReady == currentItems.size) && waitingAppIds?.size ?: 0 > 0)
                        || (allReady > 0 && waitingAppIds?.size == 0)
                    ) {
                        // For example, a phone with 4 items and 2 waiting sends finish when the
                        // fourth load finishes and loadFinishCount is 4. If errors plus finishes
                        // cover all items instead, NO_AD is sent.
                        if (currentItems.size == loadFinishCount) {
                            // 各タイルすべて読み込み終わったら通知
                            LogUtil.debug(TAG, "onCarouselLoadFinish")
                            listener?.onCarouselLoadFinish()
                            loadCompleted = true
                        } else if (currentItems.size == loadErrorCount || currentItems.size == loadErrorCount + loadFinishCount) {
                            // 各タイル読み込み失敗、かつ全タイル埋まらない場合はエラー
                            LogUtil.debug(TAG, "onCarouselLoadError")
                            listener?.onCarouselLoadError(
                                AdfurikunMovieError(
                                    AdfurikunMovieError.MovieErrorType.NO_AD
                                )
                            )
                        }
                    }
                } else {
                    // After completion, a late tile is attached only once the row holds at least a
                    // full page. runOnUiThread is used because attachItem changes views.
                    if (container?.childCount == visibleItemCount || (container?.childCount ?: 0) > visibleItemCount) {
                        val attachItems = items
                        if (attachItems != null) {
                            (context as Activity).runOnUiThread {
                                val item = attachItems[indexItem]
                                if (item.adInfo?.adNetworkKey != excludedNetworkKey && item.adInfo?.adNetworkKey != "6019" && item.adInfo?.adNetworkKey != "6060") {
                                    item.ad?.play()
                                }
                                attachItem(item)

                                LogUtil.debug(
                                    TAG,
                                    "Item[$indexItem]_loadfinish attach on View:${items?.get(indexItem)?.ready}"
                                )
                            }
                        } else {
                            LogUtil.debug(TAG, "onCarouselLoadError")
                            listener?.onCarouselLoadError(
                                AdfurikunMovieError(
                                    AdfurikunMovieError.MovieErrorType.NO_AD
                                )
                            )
                        }
                    }
                }
            }
        }

        // The video callbacks report the tile's row position through findViewIndex, so a tile not
        // in the row reports "UNKNOWN".
        ad.adfurikunNativeAdVideoListener = object : AdfurikunNativeAdVideoListener {
            override fun onNativeAdViewClicked(id: String) {
                LogUtil.debug(TAG, "Item[$indexItem]_ViewClicked appId = $id")

                listener?.onCarouselViewClicked(
                    id,
                    nativeAdInfo?.adNetworkKey,
                    findViewIndex(indexItem)
                )
            }

            override fun onNativeAdViewPlayFail(
                id: String,
                error: AdfurikunMovieError?
            ) {
                LogUtil.debug(
                    TAG,
                    "Item[$indexItem]_ViewPlayFail appId = $id, errorType = ${error?.errorType?.name}"
                )

                listener?.onCarouselViewShowFail(
                    id,
                    error,
                    nativeAdInfo?.adNetworkKey,
                    findViewIndex(indexItem)
                )
            }

            override fun onNativeAdViewPlayFinish(id: String, isHaveMovieAd: Boolean) {
                LogUtil.debug(
                    TAG,
                    "Item[$indexItem]_ViewPlayFinish appId = $id, isVideoAd = $isHaveMovieAd"
                )
            }

            override fun onNativeAdViewPlayStart(id: String) {
                LogUtil.debug(
                    TAG,
                    "Item[$indexItem]_ViewPlayStart appId = $id"
                )
                // Counted before loadNextPage so that page loading sees this impression.
                impressionCount++

                listener?.onCarouselImpression(
                    id,
                    nativeAdInfo?.adNetworkKey,
                    findViewIndex(indexItem)
                )

                loadNextPage()
            }
        }
        return ad
    }

    // 失敗したタイルを外し、待機中の広告があれば差し替えて読み込む
    private fun removeItemAt(index: Int, onResult: (Boolean) -> Unit) {
        items?.let { currentItems ->
            currentItems.removeAt(index)
            LogUtil.debug(TAG, "mItems.remove($index)")
            val nextAppId = waitingAppIds?.getOrNull(0)
            if (nextAppId != null) {
                val nextAd = createAd(nextAppId)
                currentItems.add(Item(nextAppId, nextAd))
                waitingAppIds?.removeAt(0)
                nextAd.load()
                onResult(true)
            } else if (currentItems.isEmpty() && waitingAppIds?.size == 0) {
                onResult(false)
            } else if (!loadCompleted && currentItems.size == loadFinishCount) {
                LogUtil.debug(TAG, "onCarouselLoadFinish")
                listener?.onCarouselLoadFinish()
                loadCompleted = true
            }
        }
    }

    // 3回に1回読み込みを行う
    private fun loadNextPage() {
        val currentLoadedSize = items?.size ?: 0
        var maxLoadCount = currentLoadedSize + visibleItemCount

        LogUtil.debug(TAG, "cntVimp[$impressionCount] check:[${impressionCount % 3}]")
        if ((waitingAppIds?.size ?: 0) > 0 && impressionCount % 3 == 0 || impressionCount % 3 != 0 && (waitingAppIds?.size
                ?: 3) < 3
        ) {
            if ((waitingAppIds?.size ?: 0) > 0) {
                val restSize = items?.let { it.size + (waitingAppIds?.size ?: 0) } ?: 0
                if (maxLoadCount > restSize) {
                    maxLoadCount = restSize
                }

                LogUtil.debug(TAG, "add load page!!")
                var index = currentLoadedSize
                while (index < maxLoadCount) {
                    waitingAppIds?.getOrNull(0)?.let { nextAppId ->
                        items?.add(Item(nextAppId, createAd(nextAppId)))
                        // The new item is at position index because items grows by one on each
                        // pass, starting from currentLoadedSize.
                        items?.get(index)?.ad?.load()
                        waitingAppIds?.remove(nextAppId)
                    }
                    index++
                }
            } else {
                LogUtil.debug(TAG, "no ads to add page!!")
            }
        }
    }

    /**
     * Reads the ratio's text form, where the integer part is the tile count and a ".5" fraction
     * means half a tile. For a fraction of 5 it divides by count + 1 and adds that share divided
     * again. For example, a phone with 2.5 and a width of 1080 gives 360 + 120 = 480, minus 30 =
     * 450. Any other fraction divides by the integer part.
     */
    private fun calcItemWidth(itemWidthRatio: Double): Int {
        val wid = itemWidthRatio.toString().split(".")
        val width: Int

        val w = context as Activity
        val widthSize = Util.screenWidthSize(w)

        val size = wid[0].toInt()
        // The deduction is 30 on phones, 40 on tablets under 1000dp tall, and 50 on taller
        // tablets.
        val mergin = if (!isTablet()) 30 else if (context.resources.configuration.screenHeightDp < 1000) 40 else 50
        width = if (wid[1].toInt() == 5) {
            val size2 = size + 1
            widthSize / size2 + widthSize / size2 / size2
        }else {
            widthSize / size
        }

        return width - mergin
    }

    private fun styleChildAt(index: Int) {
        scrollView?.let {
            container?.let { linear ->
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Gives an 8dp gap to the right of every tile except the last. The first tile gets
                // a left gap only with startMargin, and the last a right gap only with endMargin.
                layoutParams.setMargins(
                    if (index == 0 && startMargin) Util.convertDpToPx(
                        linear.context,
                        8
                    ) else 0, 0,
                    if (index == linear.childCount - 1) {
                        if (endMargin) Util.convertDpToPx(
                            linear.context,
                            8
                        ) else 0
                    } else Util.convertDpToPx(linear.context, 8), 0
                )

                linear.getChildAt(index)?.layoutParams = layoutParams

                (linear.getChildAt(index) as? AdfurikunCarouselChildViewTamplate)?.apply {
                    val gd = GradientDrawable()
                    gd.cornerRadius = 15f
                    gd.setStroke(3, Color.parseColor("#e3e3e3"))
                    gd.setColor(Color.WHITE)
                    background = gd
                }
            }

        }
    }

    /**
     * カルーセル再生を一時停止します。
     */
    fun pause() {
        items?.forEach { item -> item.ad?.pause() }
    }

    /**
     * カルーセル再生を再開します。
     */
    fun resume() {
        items?.forEach { item -> item.ad?.resume() }
    }

    /**
     * The listener is read when callbacks fire, so it may be set after load().
     */
    fun setAdfurikunCarouselShowListener(listener: AdfurikunCarouselListener?) {
        this.listener = listener
    }

    /**
     * Takes effect the next time the tiles are restyled.
     */
    fun setEndMargin(enable: Boolean) {
        endMargin = enable
    }

    fun setStartMargin(enable: Boolean) {
        startMargin = enable
    }

    /**
     * Equality compares all fields, including the ad, so items with the same id stay distinct in
     * indexOf. retry goes from 0 to 1 after the single reload.
     */
    private data class Item(
        val id: String,
        val ad: AdfurikunLightNativeAd?,
        var adInfo: AdfurikunNativeAdInfo? = null,
        var ready: Boolean = false,
        var retry: Int = 0
    )
}

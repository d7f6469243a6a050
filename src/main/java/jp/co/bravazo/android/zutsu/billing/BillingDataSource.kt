/*
 * Wraps a single Play Billing client. It connects when built and reconnects with a doubling delay
 * after a failed setup or a disconnect. A successful setup loads product details into one state
 * flow per known SKU and then queries existing subscriptions. Purchases from that query and from
 * onPurchasesUpdated both pass through processPurchaseList. It checks each purchase's signature,
 * records a SkuState per product and emits purchases on newPurchase for the caller to acknowledge.
 * Several mutable flags carry state across these callbacks: whether a refresh, a billing flow or a
 * subscription replacement is under way, and whether the last purchase came from the billing flow.
 */
package jp.co.bravazo.android.zutsu.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Sets up the BillingClient and provides access to the Google Play Billing Client.
 * It provides the following capabilities:
 *   - Connect to Google Play
 *   - Query subscription purchases
 *   - Query product details
 *   - Launch the purchase flow
 *   - Acknowledge purchases
 */
class BillingDataSource private constructor(
    application: Application,
    private val defaultScope: CoroutineScope,
    knownSubscriptionSKUs: Array<String>
) : LifecycleObserver,
    PurchasesUpdatedListener,
    BillingClientStateListener {

    /**
     * Set to true when onPurchasesUpdated gets OK with a list. A successful refreshPurchases query
     * and disableFirstPurchaseFlag set it back to false; isFirstPurchase reads it.
     */
    private var firstPurchaseFlag: Boolean = false
    /**
     * Set by refreshPurchases to block a second refresh. It is cleared on query failure, on an
     * empty list, on a non-purchased purchase, when a premium user has nothing new to emit, and by
     * disableRefreshPurchaseFlag, which acknowledgePurchase calls.
     */
    private var refreshPurchaseInProcessFlag: Boolean = false
    /**
     * Set when launchBillingFlow gets OK. While it is set, create skips its refresh.
     * onPurchasesUpdated clears it at the end, but its OK-with-list path returns before that
     * point, so the flag stays set there.
     */
    private var billingFlowInProcessFlag: Boolean = false
    /**
     * Set when launchBillingFlow finds an existing purchase to replace. It lets
     * processPurchaseList emit even for a premium user. It is reset after each purchased
     * purchase's coroutine, at each launch, and on every non-OK update.
     */
    private var isSubscriptionUpdate: Boolean = false
    /**
     * Holds the SKU being replaced during an upgrade or downgrade. It is passed as skusToUpdate,
     * so that SKU becomes UNPURCHASED when the returned purchases no longer contain it.
     */
    private var skusToUpdateItem: MutableList<String> = mutableListOf()

    /**
     * setSkuStateFromPurchase picks the state from the purchase state and, for PURCHASED, from
     * whether it is acknowledged.
     */
    private enum class SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * Its entries are the keys of both per-SKU maps and the product list for every details and
     * purchase refresh.
     */
    private val knownSubscriptionSKUs = listOf(*knownSubscriptionSKUs)
    private val billingClient: BillingClient

    /**
     * Starts at 1000 ms, doubles after each scheduled retry up to 15 minutes, and returns to 1000
     * ms after a successful setup.
     */
    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS


    /**
     * State and product details flows for all known SKUs.
     */
    private val skuStateFlowMap: MutableMap<String, MutableStateFlow<SkuState>> = HashMap()
    /**
     * Each value is null until details arrive; launchBillingFlow reads the current value and gives
     * up if it is still null.
     */
    private val productDetailsFlowMap: MutableMap<String, MutableStateFlow<ProductDetails?>> = HashMap()

    /**
     * newPurchaseFlow reports new purchases.
     */
    private val newPurchaseFlow = MutableSharedFlow<Purchase>(extraBufferCapacity = 1)

    /**
     * Latest SkuState of each known SKU.
     */
    private val skuStateMap: MutableMap<String, SkuState> = HashMap()


    /**
     * The start value makes the first subscriber trigger a query: -14,400,000 + 14,400,000 = 0,
     * which is less than any positive elapsedRealtime.
     */
    private var skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME

    /**
     * Refreshes on ON_CREATE only when no billing flow is marked in progress and the client is
     * already connected. Otherwise the setup callback does the refresh.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        footprint("start", LogPriority.DEBUG)
        if (!billingFlowInProcessFlag) {
            if (billingClient.isReady) {
                defaultScope.launch { refreshPurchases() }
            }
        }
    }

    /**
     * Closes the connection only when the client is ready. sInstance keeps this object, and
     * nothing here builds a new client.
     */
    fun dispose() {
        footprint("start", LogPriority.DEBUG)
        if (billingClient.isReady) {
            footprint(
                "BillingClient can only be used once -- closing connection",
                LogPriority.DEBUG
            )
            billingClient.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        footprint("${billingResult.responseCode} ${billingResult.debugMessage}", LogPriority.DEBUG)
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (response) {
            // Both queries run in one coroutine, so purchases are refreshed only after product
            // details have been requested and handled.
            BillingClient.BillingResponseCode.OK -> {
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS
                defaultScope.launch {
                    querySkuDetailsAsync()
                    refreshPurchases()
                }
            }
            else -> {
                // Every non-OK setup result is treated as a reason to reconnect, not as a final
                // failure.
                retryBillingServiceConnectionWithExponentialBackoff("code:$response,message:$debugMessage")
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Disconnects use the same backoff as failed setups.
        retryBillingServiceConnectionWithExponentialBackoff("BillingService is disconnected")
    }

    /**
     * Restarts the connection of the BillingClient after a delay that doubles on each retry.
     *
     * Called when the setup fails and when the billing service disconnects.
     */
    private fun retryBillingServiceConnectionWithExponentialBackoff(msg: String) {
        footprint(
            "error : [$msg]",
            LogPriority.INFO
        )

        // The retry uses the current delay, and the delay doubles only afterwards. Retries come
        // after 1 s, 2 s, 4 s and so on up to 512 s. The next delay is min(1,024,000, 900,000) =
        // 900,000 ms, and it stays there.
        handler.postDelayed(
            {
                billingClient.startConnection(this)
            },
            reconnectMilliseconds
        )
        reconnectMilliseconds = min(
            reconnectMilliseconds * 2,
            RECONNECT_TIMER_MAX_TIME_MILLISECONDS
        )
    }

    /**
     * Receives the result from [querySkuDetailsAsync].
     *
     * Posts the ProductDetails in the [productDetailsFlowMap].
     */
    private fun onSkuDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>?
    ) {
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        when (response) {
            BillingClient.BillingResponseCode.OK -> {
                footprint("$response $debugMessage", LogPriority.INFO)
                // An OK response with no details only logs. The timestamp below is still set, so
                // no requery happens for four hours.
                if (productDetailsList.isNullOrEmpty()) {
                    footprint(
                        "Found null or empty SkuDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console.",
                        LogPriority.ERROR
                    )
                } else {
                    for (productDetails in productDetailsList) {
                        val productId = productDetails.productId
                        // Emitting on a MutableStateFlow returns true, so the log runs only when
                        // the product id has no flow in the map.
                        productDetailsFlowMap[productId]?.tryEmit(productDetails)
                            ?: footprint(
                                "Unknown productId: $productId",
                                LogPriority.WARN
                            )
                    }
                }
            }
            // None of these codes changes state; each is only logged. The timestamp reset below
            // makes the next subscriber requery.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR -> {
                footprint(
                    "$response $debugMessage",
                    LogPriority.WARN
                )
            }
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                footprint("$response $debugMessage", LogPriority.WARN)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                footprint("$response $debugMessage", LogPriority.WARN)
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                footprint("$response $debugMessage", LogPriority.WARN)
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                footprint("$response $debugMessage", LogPriority.INFO)
            }
            else -> {
                footprint("$response $debugMessage", LogPriority.WARN)
            }
        }
        // Only an OK response counts as fresh. Any other code restores the start value, so the
        // next subscription to a details flow queries again.
        skuDetailsResponseTime =
            if (response == BillingClient.BillingResponseCode.OK) {
                SystemClock.elapsedRealtime()
            } else {
                -SKU_DETAILS_REQUERY_TIME
            }
    }

    private suspend fun querySkuDetailsAsync() {
        // With no known SKUs no query is sent, onSkuDetailsResponse never runs, and the timestamp
        // keeps its value.
        if (!knownSubscriptionSKUs.isNullOrEmpty()) {
            val list = mutableListOf<QueryProductDetailsParams.Product>()
            for (productId in knownSubscriptionSKUs) {
                list.add(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS).build()
                )
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(list).build()
            val productDetailsResult = billingClient.queryProductDetails(params)
            onSkuDetailsResponse(productDetailsResult.billingResult, productDetailsResult.productDetailsList)
        }
    }

    /**
     * Query Google Play Billing for existing purchases.
     *
     * New purchases are emitted through [newPurchase].
     */
    suspend fun refreshPurchases() {
        footprint("Refreshing purchases.", LogPriority.DEBUG)
        // A refresh already under way normally makes this call a no-op. When the stored restore
        // preference is true, the flag and the preference are cleared and the refresh runs again.
        // That inner call sees the flag cleared and does the full query.
        if (refreshPurchaseInProcessFlag) {
            footprint("Refreshing purchases aborted.", LogPriority.DEBUG)
            if (!PreferenceUtility().getBoolean("is_emitted_purchase_for_restore", false)) return
            refreshPurchaseInProcessFlag = false
            PreferenceUtility().putBoolean(
                "is_emitted_purchase_for_restore",
                false
            )
            refreshPurchases()
            return
        }
        refreshPurchaseInProcessFlag = true

        val purchasesResult: PurchasesResult = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val (billingResult, purchasesList) = purchasesResult
        // On failure the flag is cleared here. On success, processPurchaseList decides when to
        // clear it.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            footprint(
                "Problem getting subscriptions: ${billingResult.debugMessage}",
                LogPriority.WARN
            )
            refreshPurchaseInProcessFlag = false
        } else {
            // Cleared so that isFirstPurchase is false for purchases found by a refresh rather
            // than returned by onPurchasesUpdated.
            firstPurchaseFlag = false
            // Passing every known SKU as skusToUpdate sets each SKU missing from the results to
            // UNPURCHASED, for example all of them when the user has no subscriptions.
            processPurchaseList(purchasesList, knownSubscriptionSKUs)
        }
        footprint("Refreshing purchases finished.", LogPriority.DEBUG)
    }

    /**
     * Called by [processPurchaseList].
     * Updates the states of the SKUs in the purchase.
     */
    private fun setSkuStateFromPurchase(purchase: Purchase) {
        // A purchase can list several products, and each known one gets the same state.
        for (purchaseSku in purchase.products) {
            val skuStateFlow = skuStateFlowMap[purchaseSku]
            val skuState = skuStateMap[purchaseSku]
            if (skuStateFlow == null || skuState == null) {
                footprint(
                    "Unknown SKU $purchaseSku. Check to make sure " +
                        "SKU matches SKUS in the Play developer console.",
                    LogPriority.ERROR
                )
                continue
            }
            // PENDING and UNSPECIFIED_STATE map directly. PURCHASED splits on acknowledgment, and
            // any other value leaves the stored state unchanged.
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PENDING -> {
                    skuStateFlow.tryEmit(SkuState.SKU_STATE_PENDING)
                    skuStateMap[purchaseSku] = SkuState.SKU_STATE_PENDING
                }
                Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                    skuStateFlow.tryEmit(SkuState.SKU_STATE_UNPURCHASED)
                    skuStateMap[purchaseSku] = SkuState.SKU_STATE_UNPURCHASED
                }
                Purchase.PurchaseState.PURCHASED -> {
                    if (purchase.isAcknowledged) {
                        skuStateFlow.tryEmit(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                        skuStateMap[purchaseSku] = SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                    } else {
                        skuStateFlow.tryEmit(SkuState.SKU_STATE_PURCHASED)
                        skuStateMap[purchaseSku] = SkuState.SKU_STATE_PURCHASED
                    }
                }
                else -> {
                    footprint(
                        "Purchase in unknown state: ${purchase.purchaseState}",
                        LogPriority.WARN
                    )
                }
            }
        }
    }

    /**
     * Updates the state flow and the stored state of the SKU.
     */
    private fun setSkuState(sku: String, newSkuState: SkuState) {
        // Both the flow and the map are updated. An unknown SKU gets only a map entry, so later
        // isPurchased calls for it return its state without the unknown log.
        val skuStateFlow = skuStateFlowMap[sku]
        if (skuStateFlow == null) {
            footprint(
                "Unknown SKU " + sku + ". Check to make sure " +
                    "SKU matches SKUS in the Play developer console.",
                LogPriority.ERROR
            )
        } else {
            skuStateFlow.tryEmit(newSkuState)
        }
        skuStateMap[sku] = newSkuState
    }

    val newPurchase: SharedFlow<Purchase> = newPurchaseFlow.asSharedFlow()

    /**
     * Check if SKU is purchased either in SKU_STATE_PURCHASED or SKU_STATE_PURCHASED_AND_ACKNOWLEDGED states.
     */
    fun isPurchased(sku: String): Boolean {
        // Reads the plain map, not the flows, so the answer is available synchronously. Unknown,
        // UNPURCHASED and PENDING all give false.
        return when {
            skuStateMap[sku] == null -> {
                footprint(
                    "Unknown SKU " + sku + ". Check to make sure " +
                        "SKU matches SKUS in the Play developer console.",
                    LogPriority.ERROR
                )
                false
            }
            skuStateMap[sku] == SkuState.SKU_STATE_PURCHASED
                || skuStateMap[sku] == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Take the valid purchases and set their states for the skus in them. Purchased ones are
     * emitted as new purchases.
     */
    private fun processPurchaseList(
        purchases: List<Purchase>?,
        skusToUpdate: List<String>?
    ) {
        // Collects every known SKU that appears in any purchase. They are added before the state
        // and signature checks, so a purchase with a bad signature still keeps its SKUs out of the
        // UNPURCHASED reset at the end.
        val updatedSkus = HashSet<String>()
        // An empty or null list clears the refresh flag, and the loop at the end then marks every
        // SKU in skusToUpdate as UNPURCHASED.
        if (purchases.isNullOrEmpty()) {
            footprint("Empty purchase list.", LogPriority.DEBUG)
            refreshPurchaseInProcessFlag = false
        } else {
            for (purchase in purchases) {
                for (sku in purchase.products) {
                    val skuStateFlow = skuStateFlowMap[sku]
                    if (skuStateFlow == null) {
                        footprint(
                            "Unknown SKU " + sku + ". Check to make sure " +
                                "SKU matches SKUS in the Play developer console.",
                            LogPriority.ERROR
                        )
                        continue
                    }
                    updatedSkus.add(sku)
                }
                // Only PURCHASED purchases need a valid signature. Pending and other states set
                // their state without one.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!isSignatureValid(purchase)) {
                        footprint(
                            "Invalid signature. Check to make sure your " +
                                "public key is correct.",
                            LogPriority.ERROR
                        )
                        continue
                    }
                    // only set the purchased state after we've validated the signature.
                    setSkuStateFromPurchase(purchase)
                    // This runs later on defaultScope, after the state above is set. A premium
                    // user outside a replacement gets no emission, and the refresh flag is
                    // cleared. Otherwise the purchase is emitted and the refresh flag stays set
                    // until acknowledgePurchase clears it.
                    defaultScope.launch {
                        if (MainApplication.isPremiumUser() && !isSubscriptionUpdate) {
                            // already a premium user, nothing new to emit
                            refreshPurchaseInProcessFlag = false
                        } else {
                            // With extraBufferCapacity 1, tryEmit can hold one value for a slow
                            // subscriber. With no subscribers the value is dropped.
                            newPurchaseFlow.tryEmit(purchase)
                            // Both callers pass a non-null list, so every emission here sets the
                            // restore preference that refreshPurchases checks.
                            if (skusToUpdate != null) {
                                PreferenceUtility().putBoolean(
                                    "is_emitted_purchase_for_restore", true
                                )
                            }
                        }
                        // Resets after each PURCHASED purchase, so a list with two such purchases
                        // treats only the first coroutine to run as a replacement.
                        isSubscriptionUpdate = false
                    }
                } else {
                    setSkuStateFromPurchase(purchase)
                    // A purchase that is not PURCHASED is never emitted, so nothing would clear
                    // the flag later.
                    refreshPurchaseInProcessFlag = false
                }
            }
        }
        // SKUs to update that are not in any purchase are set to SKU_STATE_UNPURCHASED.
        if (skusToUpdate != null) {
            // For example, in an upgrade from A to B, skusToUpdateItem is [A]. The returned
            // purchase lists only B, so A is set to UNPURCHASED.
            for (sku in skusToUpdate) {
                if (!updatedSkus.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED)
                }
            }
        }
    }

    /**
     * Acknowledge a purchase.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        // Purchases that are not PURCHASED are ignored without a log.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!isSignatureValid(purchase)) {
                footprint(
                    "Invalid signature. Check to make sure your " +
                        "public key is correct.",
                    LogPriority.ERROR
                )
                return
            }
            defaultScope.launch {
                // An already acknowledged purchase only releases the refresh flag; its SKU state
                // is left as processPurchaseList set it.
                if (purchase.isAcknowledged) {
                    disableRefreshPurchaseFlag()
                } else {
                    val ackPurchaseResult = billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken).build()
                    )
                    // Whether or not acknowledgment succeeds, the refresh flag is cleared
                    // afterwards. Only success raises the state to PURCHASED_AND_ACKNOWLEDGED.
                    if (ackPurchaseResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        footprint(
                            "Error acknowledging purchase: ${purchase.products}",
                            LogPriority.WARN
                        )
                    } else {
                        for (skuToChangeStatus in purchase.products) {
                            setSkuState(skuToChangeStatus, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                        }
                    }
                    disableRefreshPurchaseFlag()
                }
            }
        }
    }

    /**
     * Launch the billing flow. This will launch an external Activity for a result, so it requires
     * an Activity reference. For subscriptions, it supports upgrading from one SKU type to another
     * by passing in the SKU to be replaced.
     *
     * @param activity active activity to launch our billing flow from.
     * @param sku SKU (subscription) to be purchased.
     * @param purchasedSku SKU (subscription) currently owned that is to be replaced.
     */
    fun launchBillingFlow(
        activity: Activity,
        sku: String,
        purchasedSku: String? = null
    ) {
        // Replacement state is reset before each launch, so a cancelled earlier flow leaves
        // nothing behind.
        isSubscriptionUpdate = false
        skusToUpdateItem = mutableListOf()
        // Details load asynchronously after setup. Until they arrive this is null and the else
        // branch only logs.
        val productDetails = productDetailsFlowMap[sku]?.value
        var offerToken: String? = null

        if (productDetails != null) {
            // Only the first offer's token is used. With no offers the builder gets no token.
            offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .let { if (offerToken != null) it.setOfferToken(offerToken) else it }
                    .build()
            )

            defaultScope.launch {
                val purchasesResult: PurchasesResult = billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS).build()
                )

                // Current subscriptions are queried to find the purchase that contains
                // purchasedSku. When purchasedSku is null or not owned, no token is found and a
                // plain purchase is launched.
                val oldPurchaseToken: String? =
                    purchasesResult.purchasesList.find { it.products.contains(purchasedSku) }?.purchaseToken
                // Moving to a lower code, for example from code "3" to code "1", counts as a
                // downgrade and uses WITHOUT_PRORATION. Any other case uses WITH_TIME_PRORATION.
                val replacementMode =
                    if (isDownGrade(purchasedSku, sku))
                        BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION
                    else BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
                // A token is found only when the user owns purchasedSku, so only then does the
                // launch count as a replacement and record the SKU to reset.
                if (oldPurchaseToken != null) {
                    isSubscriptionUpdate = true
                    purchasedSku?.let { skusToUpdateItem.add(it) }
                }
                val billingFlowParams =
                    if (oldPurchaseToken != null) BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldPurchaseToken)
                                .setSubscriptionReplacementMode(replacementMode).build()
                        ).build()
                    else BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()
                val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
                val response = billingResult.responseCode
                // Only an OK launch marks a flow in progress. A failure logs and leaves the
                // replacement fields as set above.
                if (response == BillingClient.BillingResponseCode.OK) billingFlowInProcessFlag = true
                else footprint(
                    "Billing failed: + " + billingResult.debugMessage,
                    LogPriority.WARN
                )
            }
        } else {
            footprint(
                "SkuDetails not found for: $sku",
                LogPriority.WARN
            )
        }
    }

    /**
     * Called by the BillingLibrary when new purchases are detected; typically in response to a [launchBillingFlow] call.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: MutableList<Purchase>?
    ) {
        // OK with a list marks a first purchase and processes it with the pending replacement
        // SKUs, then returns early. Every other outcome resets the replacement state before
        // clearing billingFlowInProcessFlag.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (list != null) {
                    firstPurchaseFlag = true
                    processPurchaseList(list, skusToUpdateItem)
                    return
                } else {
                    footprint(
                        "Null Purchase List Returned from OK response!",
                        LogPriority.DEBUG
                    )
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                isSubscriptionUpdate = false
                skusToUpdateItem = mutableListOf()
                footprint("User canceled the purchase", LogPriority.INFO)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                isSubscriptionUpdate = false
                skusToUpdateItem = mutableListOf()
                footprint("The user already owns this item", LogPriority.INFO)
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                isSubscriptionUpdate = false
                skusToUpdateItem = mutableListOf()
                footprint(
                    "Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.",
                    LogPriority.ERROR
                )
            }
            else -> {
                isSubscriptionUpdate = false
                skusToUpdateItem = mutableListOf()
                footprint(
                    "BillingResult [" + billingResult.responseCode + "]: " +
                        billingResult.debugMessage,
                    LogPriority.DEBUG
                )
            }
        }
        billingFlowInProcessFlag = false
    }

    // Verifies the signature of the purchase.
    private fun isSignatureValid(purchase: Purchase): Boolean {
        // The decision belongs entirely to Security.verifyPurchase, which gets the purchase's
        // original JSON and its signature.
        return Security.verifyPurchase(purchase.originalJson, purchase.signature)
    }

    /**
     * check if it's DownGrade condition
     */
    private fun isDownGrade(purchasedSku: String?, targetSku: String): Boolean {
        // With no owned SKU, or when either id has no code in Define.PurchaseIds, the change is
        // never treated as a downgrade.
        if (purchasedSku == null) return false
        val purchasedSubsCode = Define.PurchaseIds.getCodeById(purchasedSku)
        val targetSubsCode = Define.PurchaseIds.getCodeById(targetSku)
        return purchasedSubsCode != null && targetSubsCode != null && purchasedSubsCode.toInt() > targetSubsCode.toInt()
    }

    /**
     * Thread-safe singleton.
     */
    companion object {

        /**
         * Time after which product details are requeried.
         */
        private const val SKU_DETAILS_REQUERY_TIME = 4 * 60 * 60 * 1000L

        /**
         * Reconnect on disconnect, with exponential backoff.
         */
        private const val RECONNECT_TIMER_START_MILLISECONDS = 1000L
        /**
         * 900,000 ms caps the reconnect delay.
         */
        private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L

        /**
         * Retries are posted to the main looper through this one handler, which all instances
         * share.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Volatile so that a thread outside the lock sees a fully published instance.
         */
        @Volatile private var sInstance: BillingDataSource? = null

        /**
         * The first call's arguments build the instance. Later calls get that same object and
         * ignore their own arguments.
         */
        @JvmStatic
        fun getInstance(
            application: Application,
            defaultScope: CoroutineScope,
            knownSubscriptionSKUs: Array<String>
        ): BillingDataSource =
            sInstance ?: synchronized(this) {
                sInstance ?: BillingDataSource(
                    application,
                    defaultScope,
                    knownSubscriptionSKUs
                ).also {
                    sInstance = it
                }
            }
    }

    /**
     * Flows are created before the client connects, so the setup callback's queries find every
     * known SKU in both maps.
     */
    init {
        initializeFlows()

        billingClient = BillingClient.newBuilder(application)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // The result arrives in onBillingSetupFinished, which loads details and purchases or
        // schedules a retry.
        billingClient.startConnection(this)
    }

    /**
     * Each SKU starts UNPURCHASED with null details. A duplicate SKU replaces the earlier flows.
     */
    private fun addSkuFlows(
        skuList: List<String>
    ) {
        for (sku in skuList) {
            val newSkuStateFlow =
                MutableStateFlow(SkuState.SKU_STATE_UNPURCHASED)
            skuStateFlowMap[sku] = newSkuStateFlow
            skuStateMap[sku] = SkuState.SKU_STATE_UNPURCHASED

            val newDetailsFlow =
                MutableStateFlow<ProductDetails?>(null)
            // Requery the product details when the details flow gets subscribers and the details are stale.
            newDetailsFlow.subscriptionCount
                .map { count -> count > 0 }
                .distinctUntilChanged()
                .onEach { isSubscribed ->
                    if (isSubscribed) {
                        // Only the change from no subscribers to some subscribers reaches here.
                        // For example, with details fetched at 1,000 ms, a subscriber at
                        // 10,000,000 ms sees 14,401,000 > 10,000,000 and skips the query.
                        val currentTime = SystemClock.elapsedRealtime()
                        if (skuDetailsResponseTime + SKU_DETAILS_REQUERY_TIME < currentTime) {
                            // The time is set before the query, so other SKUs' flows that gain
                            // subscribers meanwhile do not query again. onSkuDetailsResponse later
                            // overwrites it.
                            skuDetailsResponseTime = SystemClock.elapsedRealtime()
                            footprint(
                                "Skus not fresh, requerying",
                                LogPriority.VERBOSE
                            )
                            querySkuDetailsAsync()
                        }
                    }
                }
                .launchIn(defaultScope)
            productDetailsFlowMap[sku] = newDetailsFlow
        }
    }

    /**
     * In order to make purchases and get details for all the SKUs, we need to
     * connect those SKUs to MutableStateFlows in two Maps that BillingDataSource maintains.
     */
    private fun initializeFlows() {
        addSkuFlows(knownSubscriptionSKUs)
    }

    fun disableFirstPurchaseFlag() {
        firstPurchaseFlag = false
    }

    /**
     * acknowledgePurchase calls this; so can callers, through the repository.
     */
    fun disableRefreshPurchaseFlag() {
        refreshPurchaseInProcessFlag = false
    }

    fun isFirstPurchase(): Boolean {
        return firstPurchaseFlag
    }
}

/*
 * Relays purchases from a BillingDataSource to UI callers and passes the other billing calls
 * straight through to it. At construction a coroutine starts collecting the source's newPurchase
 * flow. It keeps only purchases whose first product id is in SUBSCRIPTION_SKUS and emits them
 * again on a shared flow that callers read as LiveData.
 */
package jp.co.bravazo.android.zutsu.billing

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.android.billingclient.api.Purchase
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.util.Define
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class BillingDataRepository constructor( private val billingDataSource: BillingDataSource ) {

    private val defaultScope: CoroutineScope = GlobalScope

    /**
     * No replay or buffer is configured, so a purchase emitted while nothing observes the LiveData
     * is dropped.
     */
    private val purchaseMutableSharedFlow = MutableSharedFlow<Purchase>()
    private val purchaseFlow: Flow<Purchase>
        get() = purchaseMutableSharedFlow

    /**
     * Each read builds a new LiveData over the same shared flow.
     */
    val purchaseLiveData: LiveData<Purchase>
        get() = purchaseFlow.asLiveData()

    /**
     * The cast succeeds because BillingDataSource implements LifecycleObserver.
     */
    val billingLifecycleObserver: LifecycleObserver
        get() = billingDataSource as LifecycleObserver

    companion object {
        /**
         * Exposed to Java as a static field; the collector below uses it to filter purchases.
         */
        @JvmField
        val SUBSCRIPTION_SKUS = Define.PurchaseIds.getAllIds().toTypedArray()
    }

    init {
        // Collection starts here, so purchases are forwarded from the moment the repository
        // exists.
        postPurchaseFromBillingFlow()
    }

    fun dispose() {
        billingDataSource.dispose()
    }

    private fun postPurchaseFromBillingFlow() {
        defaultScope.launch {
            try {
                // Forward only purchases of the known subscription products
                billingDataSource.newPurchase.collect {
                    if(it.products[0] != null && SUBSCRIPTION_SKUS.contains(it.products[0])) {
                        purchaseMutableSharedFlow.emit(it)
                    }
                }
            } catch ( e: Throwable  ) {
                footprint("Collection complete", LogPriority.DEBUG)
                footprint("Collection Coroutine Scope Exited", LogPriority.DEBUG)
            }
        }
    }

    fun acknowledgePurchase(purchase:Purchase) {
        billingDataSource.acknowledgePurchase(purchase)
    }

    fun buySku(activity: Activity, sku: String, purchasedSku: String? = null) {
        billingDataSource.launchBillingFlow(activity, sku, purchasedSku)
    }

    fun refreshPurchases() {
        // Launched because the source's refreshPurchases suspends, so this call returns at once.
        defaultScope.launch {
            billingDataSource.refreshPurchases()
        }
    }

    fun isPurchased(sku:String): Boolean {
        return billingDataSource.isPurchased(sku)
    }

    fun disableRefreshPurchaseFlag(){
        billingDataSource.disableRefreshPurchaseFlag()
    }

    fun isFirstPurchase(): Boolean {
        return billingDataSource.isFirstPurchase()
    }

    fun disableFirstPurchaseFlag() {
        billingDataSource.disableFirstPurchaseFlag()
    }
}

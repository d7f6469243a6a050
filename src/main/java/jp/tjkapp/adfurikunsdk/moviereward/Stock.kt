/*
 * Shared constants for ad stock loading (interval, retry cap, status codes) and StockItem, which
 * pairs a held ad with its status.
 */
package jp.tjkapp.adfurikunsdk.moviereward

object Stock {
     const val STOCK_DEFAULT_INTERVAL = 1000L
     /**
      * Defined as the default interval, so changing the default changes this too.
      */
     const val STOCK_LIST_LOADING_INTERVAL = STOCK_DEFAULT_INTERVAL
     const val STOCK_LOAD_RETRY_COUNT_MAX = 30

     const val STATUS_NONE = 0
     const val STATUS_LOADING = 1

     /**
      * The ad is read-only after construction and only status can change; defaults are no ad and
      * STATUS_NONE.
      */
     data class StockItem(private var stockAd: Any? = null,
                          private var stockStatus: Int = STATUS_NONE) {
          val ad: Any?
               get() = stockAd

          var status: Int
               get() = stockStatus
               set(value) {
                    stockStatus = value
               }
     }
}

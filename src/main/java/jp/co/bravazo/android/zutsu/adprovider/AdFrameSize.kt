/*
 * The two ad frame shapes callers choose from, which AdgProvider maps to ADG frame sizes.
 */
package jp.co.bravazo.android.zutsu.adprovider

enum class AdFrameSize {
    Banner,
    Rectangle
}

/*
 * Two Serializable singletons, WEATHER and GRAPH, used as locationType.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import java.io.Serializable

sealed class LocationType : Serializable {
    data object WEATHER : LocationType()
    data object GRAPH : LocationType()
}

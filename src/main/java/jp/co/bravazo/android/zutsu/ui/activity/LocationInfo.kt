/*
 * Five Serializable variants, each with an optional LocationType and LocationTool. Being data
 * classes, they compare by value, which LocationListActivity relies on when matching results.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import java.io.Serializable

sealed class LocationInfo : Serializable {
    data class WV(val locationType: LocationType?, val locationTool: LocationTool?) : LocationInfo()
    data class TOOLBAR(val locationType: LocationType?, val locationTool: LocationTool?) : LocationInfo()
    data class TUTORIAL(val locationType: LocationType?, val locationTool: LocationTool?) : LocationInfo()
    data class SIDE(val locationType: LocationType?, val locationTool: LocationTool?) : LocationInfo()
    data class INTRO(val locationType: LocationType?, val locationTool: LocationTool?) : LocationInfo()
}

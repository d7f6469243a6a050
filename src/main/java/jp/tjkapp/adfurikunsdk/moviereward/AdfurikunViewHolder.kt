/*
 * Holds a mutable width and height, both zero by default.
 */
package jp.tjkapp.adfurikunsdk.moviereward

data class AdfurikunViewHolder(
        var width: Int = 0,
        var height: Int = 0
)

/*
 * Two values recording whether a user is linked or unlinked.
 */
package jp.co.bravazo.android.zutsu.fitbit

enum class UserLinkedStatus {
	LINKED, UNLINKED
}

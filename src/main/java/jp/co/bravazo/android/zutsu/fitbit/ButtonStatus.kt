/*
 * Two states a button can be in: CLICK or WAIT.
 */
package jp.co.bravazo.android.zutsu.fitbit

enum class ButtonStatus {
	CLICK, WAIT
}

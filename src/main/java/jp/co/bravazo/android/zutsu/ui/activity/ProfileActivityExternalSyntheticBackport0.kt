/*
 * Declares an empty class with no members or behaviour.
 */
package jp.co.bravazo.android.zutsu.ui.activity

public /* synthetic */ class `ProfileActivity$$ExternalSyntheticBackport0` {}

/*
 * Wraps the receiver fragment in a lambda that always returns it.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import androidx.fragment.app.Fragment

fun Fragment.fragmentProducer(): () -> Fragment = { this }

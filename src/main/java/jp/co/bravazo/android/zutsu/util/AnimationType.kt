/*
 * Each value selects a frame animation.
 */
package jp.co.bravazo.android.zutsu.util

/**
 * Utility.createAnimation で使うコマ送りアニメーションの種類
 */
enum class AnimationType {
    RELOAD,
    PAIN,
    SETTING,
    SHARE,
}

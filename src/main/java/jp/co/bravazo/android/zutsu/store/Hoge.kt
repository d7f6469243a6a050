/*
 * Declares an empty class with no fields, methods or behavior.
 */
package jp.co.bravazo.android.zutsu.store

class Hoge {
}

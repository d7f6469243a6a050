/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package jp.co.bravazo.android.zutsu;

public class DataBindingTriggerClass {
}

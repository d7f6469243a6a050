package jp.co.bravazo.android.zutsu;

/**
 * Holds a single constant, _all, whose value is 0.
 */
public class BR {
  public static final int _all = 0;
}

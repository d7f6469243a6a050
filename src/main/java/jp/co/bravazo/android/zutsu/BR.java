/*
 * Assigns each bindable variable name a fixed integer id from 0 to 11, and InnerBrLookup in
 * DataBinderMapperImpl maps those ids back to the same names.
 */
package jp.co.bravazo.android.zutsu;

public class BR {
  /**
   * The named variables take ids 1 through 11 in alphabetical order, so 0 is left for _all alone.
   */
  public static final int _all = 0;

  public static final int accountListViewModel = 1;

  public static final int familyAccount = 2;

  public static final int fitbitBodyInfoViewModel = 3;

  public static final int fitbitInfoViewModel = 4;

  public static final int fitbitViewModel = 5;

  public static final int locationListViewModel = 6;

  public static final int locationSettingViewModel = 7;

  public static final int manageFamilyViewModel = 8;

  public static final int selectAreaViewModel = 9;

  public static final int selectCityViewModel = 10;

  public static final int viewModel = 11;
}

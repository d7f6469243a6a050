/*
 * Orders menu records by their order value, smallest first; equal values compare as 0.
 */
package jp.co.bravazo.android.zutsu.hamburger;

import java.util.Comparator;

/**
 * Hamburgerメニューのコンパレーター
 */
public class HamburgerRecordComparator implements Comparator<HamburgerRecordBean> {

    @Override
    public int compare(HamburgerRecordBean bean1, HamburgerRecordBean bean2) {
        // Uses explicit comparisons rather than subtraction, so extreme int values cannot overflow
        // the result.
        if (bean1.getOrder() < bean2.getOrder()) {
            return -1;
        } else if (bean2.getOrder() < bean1.getOrder()) {
            return 1;
        } else {
            return 0;
        }
    }
}

/*
 * Collects every view in a hierarchy whose runtime class is the given class or a subtype, starting
 * with the root itself and recursing depth-first into ViewGroup children.
 */
package com.socdm.d.adgeneration.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class UIUtils {
    @SuppressWarnings("unchecked")
    public static List findViewsWithClass(View target, Class findClass) {
        List matchViews = new ArrayList();
        findViewsWithClass(target, findClass, matchViews);
        return matchViews;
    }

    @SuppressWarnings("unchecked")
    public static void findViewsWithClass(View view, Class findClass, List matchViews) {
        // The node is checked before its children, so matches come back in pre-order.
        if (findClass.isAssignableFrom(view.getClass())) {
            matchViews.add(findClass.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findViewsWithClass(((ViewGroup) view).getChildAt(i), findClass, matchViews);
            }
        }
    }
}

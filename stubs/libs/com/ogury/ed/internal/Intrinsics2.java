// Stand-in for a missing helper of an ad SDK whose payload models sit in the tree: its not-null parameter check.
package com.ogury.ed.internal;

public class Intrinsics2 {
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}

// Stand-in for the unserved ad-generation SDK core: the counter of failed loads its listener wrapper checks against the listener's limit.
package com.socdm.d.adgeneration.utils;

public class LimitCounter {
    private final int limit;
    private int count;

    public LimitCounter(int limit) {
        this.limit = limit;
    }

    public void count() {
        count++;
    }

    public boolean isLimit() {
        return limit > 0 && count >= limit;
    }

    public void reset() {
        count = 0;
    }
}

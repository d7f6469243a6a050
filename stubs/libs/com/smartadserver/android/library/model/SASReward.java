// Stand-in for a missing piece of the in-tree ad-server SDK: the reward a rewarded-video listener is handed (nothing reads it).
package com.smartadserver.android.library.model;

public class SASReward {
}

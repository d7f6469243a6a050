// Stand-in for a missing piece of the in-tree ad-server SDK: the bid price its bidding ad response holds (nothing reads it).
package com.smartadserver.android.library.headerbidding;

public class SASBiddingAdPrice {
}

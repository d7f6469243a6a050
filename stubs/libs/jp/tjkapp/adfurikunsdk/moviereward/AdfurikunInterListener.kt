// Stand-in for a missing piece of the reward-video SDK core: the listener type of its interstitial (its object listener takes the calls; nothing of this type is called).
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunInterListener

/*
 * Process-wide static store for package info, talk data, notices and an image map. The lists and
 * the map start empty rather than null, and package info is null until setPackageInfo is called.
 * Setters replace the stored reference, so passing null makes the matching getter return null.
 * Getters hand out the stored objects themselves, so a caller that changes them changes the shared
 * state.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class SystemConfig {

	private static PackageInfo mPackageInfo;
	private static List<TalkItem> talkDataList = new ArrayList<TalkItem>();
	private static List<TreeMap<String, String>> noticeList = new ArrayList<TreeMap<String, String>>();
	private static HashMap<String, String> imageMap = new HashMap<String, String>();

	public static HashMap<String, String> getImageMap() {
		return imageMap;
	}

	public static List<TreeMap<String, String>> getNoticeList() {
		return noticeList;
	}

	public static PackageInfo getPackageInfo() {
		return mPackageInfo;
	}

	public static List<TalkItem> getTalkDataList() {
		return talkDataList;
	}

	/**
	 * @param noticeList
	 *            the noticeList to set
	 */
	public static void setNoticeList(List<TreeMap<String, String>> noticeList) {
		SystemConfig.noticeList = noticeList;
	}

	public static void setImageMap(HashMap<String, String> imageMap) {
		SystemConfig.imageMap = imageMap;
	}

	public static void setPackageInfo(PackageInfo packageInfo) {
		mPackageInfo = packageInfo;
	}

	/**
	 * @param talkDataList
	 *            the talkDataList to set
	 */
	public static void setTalkDataList(List<TalkItem> talkDataList) {
		SystemConfig.talkDataList = talkDataList;
	}
}

package com.socdm.d.adgeneration.mediation;

/**
 * Every callback is an empty default. Unlike the child listener, this class has onReachRotateTime
 * but no onShowInterstitial or onReplayMovieAd.
 */
public abstract class ADGNativeInterfaceListener {
	/**
	 * メディエーションビューを利用する準備が整ったときに呼ばれます。
	 * 
	 * @param view 表示させたいViewのオブジェクトです。
	 */
	public void onReadyMediation(Object view) {
	}

	/**
	 * 広告の取得に失敗したときに呼ばれます。
	 */
	public void onFailedToReceiveAd() {
	}

	/**
	 * 広告の取得に成功したときに広告タイプに従って呼ばれます。
	 * @param view 取得した広告です。
	 */
	public void onReceiveAd(Object view) {
	}

	/**
	 * 広告の取得に成功したときに呼ばれます。
	 */
	public void onReceiveAd() {
	}

	/**
	 * 広告がクリックされた際に呼ばれます。
	 */
	public void onClickAd() {
	}

	/**
	 * 広告が全画面表示から閉じられたときに呼ばれます。
	 * このイベントを監視して一時停止状態などを解除してください。
	 */
	public void onCloseInterstitial() {
	}

	/**
	 * 動画広告終了時に呼ばれます。
	 */
	public void onCompleteMovieAd() {
	}

	/**
	 * 広告のローテーションタイムに達したときに呼ばれます。
	 */
	public void onReachRotateTime() {
	}

}

/*
 * Holds the deep-link URL and a change flag, which AppsflyerManager posts from its deep-link
 * callback for observers to react to.
 */
package jp.co.bravazo.android.zutsu.adprovider

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AppLinksViewModel : ViewModel() {
    val url:  MutableLiveData<String> by lazy { // AppLinksに使用するURL
        MutableLiveData<String>()
    }
    val isAppLinksState: MutableLiveData<Boolean> by lazy { // 状態変化フラグ
        MutableLiveData<Boolean>()
    }
}

/*
 * Builds one page of the premium-service introduction by using the "page_num" argument as an index
 * into Define.mPremiumIntroItem and filling an image, a title and a caption from that item.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.Define

class PremiumIntroFragment : ExtensionFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no arguments, the safe call yields null. Any exception yields 0. Either way,
        // pageNum falls back to the first item.
        val pageNumTmp = try {
            arguments?.getInt("page_num", 0)
        } catch (e: Exception) {
            0
        }
        val pageNum = pageNumTmp ?: 0
        // page_num must be a valid index into mPremiumIntroItem.
        val item = Define.mPremiumIntroItem[pageNum]
        val layout = inflater.inflate(R.layout.fragment_premium_service_intro, null)
        layout.findViewById<ImageView>(R.id.image).apply {
            setImageResource(item.imgId)
        }
        layout.findViewById<TextView>(R.id.title).apply {
            setText(item.title)
            // Title uses the medium font at 17sp; the caption below uses the regular font at 15sp.
            typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
            textSize = 17F
        }
        layout.findViewById<TextView>(R.id.caption).apply {
            setText(item.caption)
            typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
            textSize = 15F
        }
        return layout
    }

}

/*
 * Builds one tutorial page from its arguments: "mode" selects the Define list (1 newbie, 2 update)
 * and "page_num" indexes into it. A page named gps_terms shows an embedded terms page whose start
 * button hands control to TutorialActivity. Any other name is resolved as a drawable and shown as
 * an image, with the go-to-main button only on the final page. Every page styles the
 * terms-of-service link label, and host callbacks run only when a TutorialActivity was captured.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.ui.activity.TutorialActivity
import jp.co.bravazo.android.zutsu.util.CustomTypefaceSpan
import jp.co.bravazo.android.zutsu.util.Define

class TutorialFragment : ExtensionFragment() {
    /**
     * Records the mode of the image page built: 1 or 2, and left at 0 for gps_terms pages or
     * unknown modes.
     */
    private var mMode = 0
    private var parentActivity: TutorialActivity? = null
    /**
     * Size of the selected page list. It stays 0 for an unknown mode, so the last-page check never
     * matches a non-negative page number.
     */
    private var totalTutorialLength = 0

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // Keeps the host only when it is a TutorialActivity. Otherwise parentActivity stays null
        // and button taps and link clicks do nothing.
        activity.let {
            if (it is TutorialActivity) {
                parentActivity = it
            }
        }

        // Falls back to 0 only if reading throws. A null arguments bundle gives null, which later
        // counts as page 0 but also skips the button-visibility update.
        val pageNum: Int? = try {
            arguments?.getInt("page_num", 0)
        } catch (e: Exception) {
            0
        }

        // With a null parent, the layout root's layout_ attributes are not applied.
        val v = inflater.inflate(R.layout.fragment_update_launch, null)
        val img: ImageView = v.findViewById(R.id.tutorial_img)
        val ivBtnToMain: ImageView = v.findViewById(R.id.iv_toMain)

        val rlTerms: RelativeLayout = v.findViewById(R.id.rl_gps_terms_parent)

        ivBtnToMain.setOnClickListener {
            if (parentActivity != null && !parentActivity!!.isFinishing) {
                parentActivity?.openMain()
            }
        }

        val tutorialPage: String
        // Example: mode 1 with page_num 2 picks the third newbie entry, and an index past the list
        // end throws.
        if (arguments?.getInt("mode", 0) == 1) {
            tutorialPage = Define.mTutorialNewbie[pageNum ?: 0]
            totalTutorialLength = Define.mTutorialNewbie.size
        } else if (arguments?.getInt("mode", 0) == 2) {
            tutorialPage = Define.mTutorialUpdate[pageNum ?: 0]
            totalTutorialLength = Define.mTutorialUpdate.size
        } else {
            tutorialPage = ""
        }

        if ("gps_terms" == tutorialPage) {
            rlTerms.visibility = View.VISIBLE
            ivBtnToMain.visibility = View.GONE
            img.visibility = View.GONE

            val wbGpsTerms:WebView = rlTerms.findViewById(R.id.wb_gps_terms)
            wbGpsTerms.loadUrl("https://www.weather-app.example/app_android_tos.htm")

            // Every link followed inside the terms page goes out through an ACTION_VIEW intent,
            // and returning true stops the WebView from navigating itself.
            wbGpsTerms.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                        view: WebView, request: WebResourceRequest
                ): Boolean {
                    val url = request.getUrl().toString()
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (parentActivity != null) {
                        parentActivity?.startActivity(i)
                    }
                    return true
                }
            }

            val btnGpsStart : Button = rlTerms.findViewById(R.id.btn_gps_start)

            btnGpsStart.setOnClickListener {
                if (parentActivity != null && !parentActivity!!.isFinishing) {
                    // Play Store builds call showGpsInfo on the host and other builds call
                    // requestGps.
                    if (isPlayStore()) {
                        parentActivity?.showGpsInfo()
                    } else {
                        parentActivity?.requestGps()
                    }
                }
            }

            btnGpsStart.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        } else {
            rlTerms.visibility = View.GONE
            img.visibility = View.VISIBLE

            if (pageNum != null) {
                // Example: with 5 pages, only page_num 4 shows the go-to-main button.
                if (pageNum + 1 == totalTutorialLength) {
                    ivBtnToMain.visibility = View.VISIBLE
                } else {
                    ivBtnToMain.visibility = View.GONE
                }
            }

            var newbieImgId: Int? = null
            if (arguments?.getInt("mode", 0) == 1) {
                mMode = 1
                // getIdentifier returns 0 when no drawable has that name, and a null result from a
                // missing activity also becomes 0 below.
                newbieImgId = activity?.let { it.resources?.getIdentifier(tutorialPage, "drawable", it.packageName) }
            } else if (arguments?.getInt("mode", 0) == 2) {
                mMode = 2
                newbieImgId = activity?.let { it.resources?.getIdentifier(tutorialPage, "drawable", it.packageName) }
            }
            img.setImageResource(newbieImgId ?: 0)
            //mainパターン以外のfragmentが追加された際の修正必須コード（img.setTag）
            img.setTag(Integer.toBinaryString(pageNum ?: 0))
        }

        val termsServiceLabel = v.findViewById<TextView>(R.id.terms_of_service)
        // The custom span is applied only when the font loads. Otherwise the label keeps its
        // layout text, but the link color and movement method are still set.
        var latoFont = MainApplication.getFont("font/mplus-1c-regular.ttf")
        if (latoFont != null) {
            val ssb = CustomTypefaceSpan(latoFont, 1.2f).termSpannableStringBuilder
            termsServiceLabel.text = ssb
        }

        termsServiceLabel.setLinkTextColor(resources.getColor(R.color.zutool_green, null))
        // Without this movement method, link spans in the label would not respond to taps.
        termsServiceLabel.movementMethod = LinkMovementMethod.getInstance()



        return v
    }
}

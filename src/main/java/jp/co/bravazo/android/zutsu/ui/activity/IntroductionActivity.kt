/*
 * Shows the introduction layout without a title bar. When MainApplication.displayType() is 2, it
 * moves the speech-balloon image by giving it a 120 dp bottom margin. The profile button opens
 * SelectAreaActivity with INTRO location info, then finishes so that Back does not return to this
 * screen.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import java.io.Serializable
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.Utility

/**
 * IntroductionActivity<BR>
 * イントロダクション画面<BR>
 */

class IntroductionActivity : ExtensionActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {

        // ActionBarを非表示にする
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window feature must be requested before super.onCreate and setContentView, or
        // requesting it fails.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_introduction)

        // 表示タイプが2の場合は吹き出しの下マージンを調整
        if (MainApplication.displayType() == 2) {
            val imageView = findViewById<View>(R.id.tutorial_fuki) as ImageView
            val relativeLayoutParam = imageView.layoutParams as RelativeLayout.LayoutParams
            // Utility.getPxFromDp converts the margin, so the offset looks the same on any screen
            // density.
            relativeLayoutParam.bottomMargin = Utility.getPxFromDp(120)
            // Assigning the params back makes the view lay itself out again with the new margin.
            imageView.layoutParams = relativeLayoutParam
        }

        val profileBtn = findViewById<View>(R.id.toProfile_btn) as ImageView
        profileBtn.setOnClickListener {
            val intent = Intent(this, SelectAreaActivity::class.java)
            // The cast selects the Serializable overload of putExtra, and both INTRO fields are
            // null here.
            intent.putExtra("locationInfo", LocationInfo.INTRO(null, null) as Serializable)
            startActivity(intent)
            finish()
        }
    }
}

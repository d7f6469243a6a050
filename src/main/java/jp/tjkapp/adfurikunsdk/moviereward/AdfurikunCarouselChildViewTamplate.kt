/*
 * Builds one page of an ad carousel as a vertical LinearLayout, with content chosen by the ad
 * network key in nativeInfo. The init block picks one builder: a com.facebook.ads layout, a
 * FiveAdNative layout, an AdMob view made by AdMobHighNativeAd or AdMobLowerNativeAd, or a generic
 * layout of image, title and call-to-action text. The non-AdMob builders stack a thumbnail, title
 * and button area inside an inner LinearLayout of weightSum 7.3 and size width × height. The three
 * default weights 4.1 + 2.4 + 0.8 add up to exactly 7.3, so they split that height with nothing
 * left over. Every builder clears this view before adding to it. The Facebook, Five and AdMob
 * paths also give a view to their parts object's setVimpTargetView.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.elvovia.ad.FiveAdNative

/**
 * The whole layout is built once, in init. width and height default to 0, and in that case the
 * inner layouts get LayoutParams(0, 0), so callers are expected to pass the page size.
 */
internal class AdfurikunCarouselChildViewTamplate(
    context: Context,
    val nativeAd: AdfurikunLightNativeAd?,
    val nativeInfo: AdfurikunNativeAdInfo?,
    private val width: Int = 0,
    private val height: Int = 0) : LinearLayout(context) {

    /**
     * Fallback call-to-action text. The text and Facebook layouts always show it. The Five layout
     * shows it only when getButtonText() is blank.
     */
    private val ctaText = "詳しくはこちら"
    private val borderColor = "#dddddd"
    private val cornerRadius = 15.0f
    private val adLabelText = "広告"
    /**
     * The view id given to the ad label TextView. advertiserName's RIGHT_OF rule looks the label
     * up by this id, so both must sit in the same RelativeLayout and no sibling may reuse the id.
     */
    private val adLabelId = 100
    /**
     * Title TextViews stop at this many lines and end with an ellipsis, so long bodies never push
     * into the button area.
     */
    private val maxTitleLines = 3
    /**
     * Read once at construction. It decides which AdMob view factory addAdMobView uses for the
     * life of this view.
     */
    private var adMobHighVersion: Boolean = Util.isAdMobHighVersion()

    /**
     * Thumbnail share of the inner layout's 7.3 weightSum, about 56% of its height.
     * secondaryWeight (2.4, about 33%) goes to the title area and tertiaryWeight (0.8, about 11%)
     * to the button frame.
     */
    private val primaryWeight = 4.1f
    private val secondaryWeight = 2.4f
    private val tertiaryWeight = 0.8f

    /**
     * Returns this same instance, so callers attach the carousel child itself.
     */
    val adView: View
        get() = this

    init {
        // A null nativeInfo gives a null key. That fails every branch below, including the
        // startsWith check (null == true is false), so it falls to the generic text layout with a
        // null title.
        val adNetworkKey = nativeInfo?.getAdNetworkKey()
        LogUtil.debug_i(
            "adfurikun/${AdfurikunCarousel.CAR_TAG}",
            "AdfurikunCarouselChildView init $adNetworkKey"
        )
        // The exact key matches for "6016" and "6018" are tested before the "8" prefix test. The
        // AdMob keys "6060" and "6019" begin with "6", so they never overlap the prefix branch.
        when {
            // Nothing is built unless attachFanMediaView finds FanParts with a non-null media
            // view. In that case this child stays empty.
            adNetworkKey == "6016" -> {
                // Facebookの場合
                attachFanMediaView(nativeInfo) {
                    addFacebookAdView(
                        it,
                        primaryWeight,
                        secondaryWeight,
                        tertiaryWeight
                    )
                }
            }
            adNetworkKey == "6018" -> {
                // Fiveの場合
                addFiveAdView(
                    primaryWeight,
                    secondaryWeight,
                    tertiaryWeight
                )
            }
            // Passing weight 0 makes addTextAdView give the whole 7.3 height to the ad's own view
            // and skip the title and button areas.
            adNetworkKey?.startsWith("8") == true -> {
                // "8"で始まるネットワークの場合(テキストなし)
                addTextAdView(null, 0.0f, 0.0f, 0.0f)
            }
            adNetworkKey == "6060" || adNetworkKey == "6019" -> {
                // ADMobの場合
                addAdMobView(
                    primaryWeight,
                    secondaryWeight,
                    tertiaryWeight
                )
            }
            else -> {
                // 他全て(テキスト)
                addTextAdView(
                    nativeInfo?.getTitle(),
                    primaryWeight,
                    secondaryWeight,
                    tertiaryWeight
                )
            }
        }

    }

    /**
     * 1.画像広告の一部
     * 2.タイトルの一部
     * 3.CTAの一部
     * ここまでのviewを作成する。
     */
    private fun addAdMobView(
        weight: Float,
        textWeight: Float,
        buttonWeight: Float) {
        context ?: return

        // Clears any earlier content so calling a builder again does not stack a second page.
        removeAllViews()

        val parts: AdMobParts? = nativeInfo?.getParts() as? AdMobParts

        if (parts != null) {
            var view: View? = null
            val detail: HashMap<String, View>? = if (adMobHighVersion) {
                AdMobHighNativeAd().createCarouselView(context, parts.getDetail(), width,
                    height, weight, textWeight, buttonWeight)
            } else {
                AdMobLowerNativeAd().createCarouselView(context, parts.getDetail(), width,
                    height, weight, textWeight, buttonWeight)
            }

            if (detail != null) {
                detail["NATIVE_AD_VIEW"]?.let {
                    view = it
                }
                // The target is registered and prepareVideoListener is called before the view is
                // attached. Both run only when the helper returned a map.
                parts.setVimpTargetView(detail["WRAPPER"])
                parts.prepareVideoListener(nativeAd)

                addView(view)
            }
        }
    }

    /**
     * タイトル、ディスクリプションのみの広告
     * 1.画像広告の一部
     * 2.タイトルの一部
     * 3.CTAの一部
     * ここまでのviewを作成する。
     */
    private fun addTextAdView(text: String?,
                              weight: Float,
                              textWeight: Float,
                              buttonWeight: Float) {
        var ctx = context ?: return

        removeAllViews()

        val indexLL = LinearLayout(getContext())
        indexLL.orientation = LinearLayout.VERTICAL
        indexLL.weightSum = 7.3f
        // The inner layout takes the exact page size given to the constructor. Its weightSum 7.3
        // matches the sum of the three default weights.
        indexLL.layoutParams = LayoutParams(width, height)
        indexLL.removeAllViews()

        // サムネイル領域
        val thumbnailLL = LinearLayout(ctx)
        // Weight 0 (the "8" keys) maps to 7.3, the full weightSum, so the thumbnail alone fills
        // the page.
        val thumbnailLayoutParams =
            if (weight == 0.0f)
                LayoutParams(LayoutParams.MATCH_PARENT, 0, 7.3f)
            else
                LayoutParams(LayoutParams.MATCH_PARENT, 0, weight)

            thumbnailLayoutParams.gravity = Gravity.CENTER
            thumbnailLL.orientation = LinearLayout.VERTICAL
            thumbnailLL.layoutParams = thumbnailLayoutParams
            thumbnailLL.removeAllViews()
            indexLL.removeView(thumbnailLL)
            indexLL.addView(thumbnailLL, 0)
            // Inside the thumbnail, weightSum 10 is split 2 + 6 + 2 between the upper border, the
            // image area and the bottom border.
            if (weight > 0.0f) {
                thumbnailLL.setPadding(2, 2, 2, -2)
                thumbnailLL.weightSum = 10.0f
                val imageUpperBorder = View(ctx)
                imageUpperBorder.layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, 0, 2.0f)
                val imageUpperBorderShape = GradientDrawable()
                imageUpperBorderShape.setColor(Color.parseColor("#eeeeee"))
                imageUpperBorderShape.shape = GradientDrawable.RECTANGLE
                // The radii are (x, y) pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, in that order. Only the top-right pair is (cornerRadius,
                // cornerRadius).
                imageUpperBorderShape.cornerRadii = floatArrayOf(
                    0.0f, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, 0.0f,
                    0.0f, 0.0f)
                val imageUpperBorderDrawable = LayerDrawable(arrayOf<Drawable>(imageUpperBorderShape))
                // Insets the shape by 2 px on the left and right, so the grey bar lines up with
                // the thumbnail's 2 px side padding.
                imageUpperBorderDrawable.setLayerInset(0, 2, 0, 2, 0)
                imageUpperBorder.background = imageUpperBorderDrawable
                val imageLL = LinearLayout(ctx)
                val imageLLLayoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, 0, 6.0f)
                imageLL.layoutParams = imageLLLayoutParams
                imageLL.orientation = LinearLayout.VERTICAL
                imageLL.setBackgroundColor(Color.parseColor("#eeeeee"))
                if (weight > 0.0f) {
                    imageLL.weightSum = 10.0f
                }

                if (nativeAd != null) {
                    val dw = width
                    // The ad is resized to fit inside the image area. For example, with height
                    // 500: 500 * 60 / 100 = 300, 300 * 60 / 100 = 180, then 180 - 30 = 150 px.
                    // Each division is integer division, so it truncates before ceil runs.
                    val dh = Math.ceil((height * 60 / 100 * 60 / 100).toDouble()).toInt() - 30 // FIXME マジックナンバー
                    nativeAd!!.changeAdSize(dw, dh)
                    imageLL.removeAllViews()
                    // A view that still has a parent cannot be added to another ViewGroup, since
                    // addView throws IllegalStateException. So the ad view is first removed from
                    // wherever it was shown before, such as a previous carousel page.
                    val imageParent = if (nativeAd.getNativeAdView()?.parent is ViewGroup) {
                        nativeAd.getNativeAdView()?.parent as ViewGroup?
                    } else {
                        null
                    }
                    imageParent?.let { imageParent.removeView(nativeAd.getNativeAdView()) }
                    imageLL.addView(nativeAd.getNativeAdView())
                }
                val imageBottomBorder = View(ctx)
                imageBottomBorder.layoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, 0, 2.0f)
                imageBottomBorder.setBackgroundColor(Color.parseColor("#eeeeee"))

                thumbnailLL.addView(imageUpperBorder, 0)
                thumbnailLL.addView(imageLL, 1)
                thumbnailLL.addView(imageBottomBorder, 2)

                // タイトル領域
                val indexTitleLL = RelativeLayout(ctx)
                val indexTitleLayoutParams =
                    LayoutParams(LayoutParams.MATCH_PARENT, 0, textWeight)
                indexTitleLL.layoutParams = indexTitleLayoutParams
                // The 12 px side padding keeps the title off the rounded border drawn by the
                // thumbnail and the button frame.
                indexTitleLL.setPadding(12, 5, 12, 5)

                val indexTitle = TextView(ctx)
                val indexTitleParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                indexTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                indexTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                indexTitle.layoutParams = indexTitleParams
                indexTitle.maxLines = maxTitleLines
                indexTitle.ellipsize = TextUtils.TruncateAt.END
                indexTitle.setTextColor(Color.BLACK)
                indexTitle.setLineSpacing(0.5f, 1.0f)
                indexTitle.setText(text)
                // COMPLEX_UNIT_PX makes the TextView use the value returned by Util.convertDpToPx
                // as-is, with no second scaling.
                indexTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertDpToPx(ctx, 15))
                indexTitle.typeface = Typeface.create("sans-serif", Typeface.BOLD)

                indexTitleLL.addView(indexTitle)

                // CTA領域
                val buttonFrameLayout = createButtonFrame(ctx, buttonWeight)
                val indexButton = TextView(ctx)
                val indexButtonLp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
                indexButtonLp.gravity = Gravity.CENTER
                // The 3 px top margin is about half of the 6 px top inset that createButtonFrame
                // gives its background.
                indexButtonLp.topMargin = 3

                indexButton.layoutParams = indexButtonLp
                indexButton.setTextColor(Color.parseColor("#466DB2"))
                indexButton.text = ctaText
                indexButton.gravity = Gravity.CENTER
                indexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertDpToPx(ctx, 13))
                indexButton.typeface = Typeface.create("sans-serif", Typeface.NORMAL)

                buttonFrameLayout.removeView(indexButton)
                buttonFrameLayout.addView(indexButton)
                // The explicit indices keep the vertical order thumbnail (0), title (1), button
                // (2). The thumbnail was already inserted at index 0 above.
                indexLL.addView(indexTitleLL, 1)
                indexLL.addView(buttonFrameLayout, 2)
            } else {
                // Padding for the full-height case; the extra 11 px at the bottom lifts the ad
                // view off the page edge.
                thumbnailLL.setPadding(2, 3, 2, 11)
                if (nativeAd != null) {
                    val sframe = if (nativeAd.getNativeAdView()?.parent is ViewGroup) {
                        nativeAd.getNativeAdView()?.parent as ViewGroup?
                    } else {
                        null
                    }
                    sframe?.let{ it.removeView(nativeAd.getNativeAdView()) }
                    // The ad view is removed from its old parent before insertion at index 0 of
                    // the thumbnail, for the same parent rule as above.
                    thumbnailLL.removeView(nativeAd.getNativeAdView())
                    thumbnailLL.addView(nativeAd.getNativeAdView(), 0)
                }
            }
            addView(indexLL)

    }

    /**
     * 4.media image 枠
     * 5.AdChoice 枠
     * 6.タイトルのアドバタイズ文字枠
     * ここまでのviewを作成する。
     */
    private fun addFacebookAdView(
        nativeAd: NativeAd,
        weight: Float,
        textWeight: Float,
        buttonWeight: Float) {
        var ctx = context ?: return

        removeAllViews()

        // NativeAdLayout is the root passed to both AdOptionsView and registerViewForInteraction,
        // so indexLL must be its child before those calls.
        val nativeAdLayout = NativeAdLayout(ctx)

        val indexLL = LinearLayout(getContext())
        indexLL.orientation = LinearLayout.VERTICAL
        indexLL.weightSum = 7.3f
        indexLL.layoutParams = LayoutParams(width, height)

        nativeAdLayout.addView(indexLL)

        // サムネイル領域
        val thumbnailLL = LinearLayout(ctx)
        val thumbnailLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0,
            weight
        )
        thumbnailLayoutParams.gravity = Gravity.CENTER
        thumbnailLL.orientation = LinearLayout.VERTICAL
        thumbnailLL.weightSum = 10.0f
        thumbnailLL.layoutParams = thumbnailLayoutParams
        // Same 2 px side padding and 2 + 6 + 2 split of the thumbnail's weightSum 10 as the
        // generic layout.
        thumbnailLL.setPadding(2, 2, 2, -2)
        val imageUpperBorder = View(ctx)
        imageUpperBorder.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f
        )
        val imageUpperBorderShape = GradientDrawable()
        imageUpperBorderShape.setColor(Color.parseColor("#eeeeee"))
        imageUpperBorderShape.shape = GradientDrawable.RECTANGLE
        imageUpperBorderShape.cornerRadii = floatArrayOf(
            0.0f,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            0.0f,
            0.0f,
            0.0f
        )
        val imageUpperBorderDrawable = LayerDrawable(arrayOf<Drawable>(imageUpperBorderShape))
        imageUpperBorderDrawable.setLayerInset(0, 2, 0, 2, 0)
        imageUpperBorder.background = imageUpperBorderDrawable
        val imageLL = LinearLayout(ctx)
        val imageLLLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 6.0f
        )
        imageLL.layoutParams = imageLLLayoutParams
        imageLL.orientation = LinearLayout.VERTICAL
        imageLL.setBackgroundColor(Color.parseColor("#eeeeee"))
        imageLL.weightSum = 10.0f

        val imageBottomBorder = View(ctx)
        imageBottomBorder.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f
        )
        imageBottomBorder.setBackgroundColor(Color.parseColor("#eeeeee"))
        thumbnailLL.addView(imageUpperBorder, 0)
        thumbnailLL.addView(imageLL, 1)
        thumbnailLL.addView(imageBottomBorder, 2)

        val facebookThumbnailFrame = FrameLayout(ctx)
        val facebookThumbnailFrameLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        facebookThumbnailFrame.layoutParams = facebookThumbnailFrameLayoutParams
        // Colour 0 is fully transparent, so the grey of imageLL shows through behind the media
        // views.
        facebookThumbnailFrame.setBackgroundColor(0)
        val facebookImageView = com.facebook.ads.MediaView(ctx)
        facebookImageView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val facebookAdIconView = com.facebook.ads.MediaView(ctx)
        facebookAdIconView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Tags this MediaView as the ad icon component. The other MediaView is left untagged.
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(
            facebookAdIconView,
            com.facebook.ads.NativeAdBase.NativeComponentTag.AD_ICON
        )
        imageLL.removeAllViews()
        imageLL.addView(facebookThumbnailFrame)
        facebookThumbnailFrame.removeAllViews()
        facebookThumbnailFrame.addView(facebookImageView, 0)
        facebookThumbnailFrame.addView(facebookAdIconView, 1)
        // The ad choices view is added last, so it is drawn above both MediaViews in the
        // FrameLayout.
        val adChoicesViewHolder = com.facebook.ads.AdOptionsView(ctx, nativeAd, nativeAdLayout)
        facebookThumbnailFrame.addView(adChoicesViewHolder)
        indexLL.removeView(thumbnailLL)
        indexLL.addView(thumbnailLL, 0)

        // タイトル領域
        val indexTitleLL = RelativeLayout(ctx)
        val indexTitleLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0,
            textWeight
        )
        indexTitleLL.layoutParams = indexTitleLayoutParams
        // The receiver here is this carousel child, not indexTitleLL, so this sets the outer
        // layout's orientation.
        orientation = LinearLayout.VERTICAL
        indexTitleLL.setPadding(12, 5, 12, 5)

        val indexTitle = TextView(ctx)
        val indexTitleParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        indexTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        indexTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        indexTitle.maxLines = maxTitleLines
        indexTitle.ellipsize = TextUtils.TruncateAt.END
        indexTitle.layoutParams = indexTitleParams
        indexTitle.setTextColor(Color.BLACK)
        // The bold title slot shows the ad body text. It is tagged as AD_TITLE further down.
        indexTitle.text = nativeAd.adBodyText
        indexTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertDpToPx(ctx, 14))
        indexTitle.setLineSpacing(0.5f, 1.0f)
        indexTitle.typeface = Typeface.create("sans-serif", Typeface.BOLD)
        val advertisedTV = TextView(ctx)
        val advertisedLp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The label is pinned bottom-left. advertiserName is placed to its right through adLabelId
        // and shares the bottom edge, so the two read as one line under the title.
        advertisedLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        advertisedLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        advertisedLp.setMargins(0, 0, 3, 0)

        advertisedTV.layoutParams = advertisedLp
        advertisedTV.setTextColor(Color.parseColor("#888888"))
        advertisedTV.text = adLabelText
        advertisedTV.id = adLabelId
        val adLabelPadding = 6
        advertisedTV.setPadding(
            adLabelPadding,
            adLabelPadding,
            adLabelPadding,
            adLabelPadding
        )

        val adLabelRadius = 9.0f
        val adLabelStrokeWidth = 3
        // A grey filled pill: the 3 px stroke is the same #eeeeee as the fill, so only the 9 px
        // corner rounding shows.
        val adLabelDrawable = GradientDrawable()
        adLabelDrawable.cornerRadius = adLabelRadius
        adLabelDrawable.setStroke(
            adLabelStrokeWidth, Color.parseColor(
                "#eeeeee"
            )
        )
        adLabelDrawable.setColor(Color.parseColor("#eeeeee"))
        advertisedTV.background = adLabelDrawable
        advertisedTV.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            Util.convertDpToPx(ctx, 10)
        )

        val advertiserName = TextView(ctx)
        val advertiserNameLp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        advertiserNameLp.addRule(RelativeLayout.CENTER_IN_PARENT)
        advertiserNameLp.addRule(RelativeLayout.RIGHT_OF, adLabelId)
        advertiserNameLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        advertiserName.layoutParams = advertiserNameLp
        advertiserName.setTextColor(Color.parseColor("#888888"))
        advertiserName.text = nativeAd.adSocialContext
        advertiserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertDpToPx(ctx, 10))
        com.facebook.ads.NativeAdBase.NativeComponentTag.tagView(
            indexTitle,
            com.facebook.ads.NativeAdBase.NativeComponentTag.AD_TITLE
        )
        indexTitleLL.addView(indexTitle, 0)
        indexTitleLL.addView(advertisedTV, 1)
        indexTitleLL.addView(advertiserName, 2)

        // CTA領域
        val buttonFrameLayout = createButtonFrame(ctx, buttonWeight)
        val indexButton = TextView(ctx)
        val indexButtonLp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        indexButtonLp.gravity = Gravity.CENTER
        indexButtonLp.topMargin = 3

        indexButton.layoutParams = indexButtonLp
        indexButton.setTextColor(Color.BLUE)
        indexButton.text = ctaText
        indexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertDpToPx(ctx, 13))
        // This colour replaces the Color.BLUE set a few lines above, so the button text ends up
        // #466DB2, matching the other layouts.
        indexButton.setTextColor(Color.parseColor("#466DB2"))

        indexButton.gravity = Gravity.CENTER
        indexButton.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        buttonFrameLayout.removeView(indexButton)
        buttonFrameLayout.addView(indexButton)
        indexLL.addView(indexTitleLL, 1)
        indexLL.addView(buttonFrameLayout, 2)

        // Taps on the whole inner layout, not only the button, are sent to the ad as clicks.
        val clickableViews = ArrayList<View>()
        clickableViews.add(indexLL)
        clickableViews.add(facebookAdIconView)
        clickableViews.add(facebookImageView)
        nativeAd.registerViewForInteraction(
            nativeAdLayout,
            facebookAdIconView,
            facebookImageView,
            clickableViews
        )

        // Only indexLL is passed as the impression target. This path does not call
        // prepareVideoListener.
        val parts: FanParts? = nativeInfo?.getParts() as? FanParts
        if (parts != null) {
            parts.setVimpTargetView(indexLL)
        }
        addView(nativeAdLayout)
    }

    /**
     * 4.画像広告の一部
     * 5.AdChoice 枠
     * 6.タイトルのアドバタイズ文字枠
     * ここまでのViewを作成する。
     */
    private fun addFiveAdView(weight: Float,
                              textWeight: Float,
                              buttonWeight: Float) {
        var ctx = context ?: return

        removeAllViews()
        // The return inside let leaves the whole method when the parts are not FiveParts. Because
        // removeAllViews already ran, the child is then left empty. The cast after getDetail()
        // throws ClassCastException if the detail is not a FiveAdNative.
        val detail: FiveAdNative = nativeInfo?.getParts().let {
            if (it is FiveParts) {
                it
            } else {
                return
            }
        }.getDetail() as FiveAdNative
        val nativeAdMainView = detail.getAdMainView()

        val indexLL = LinearLayout(getContext())
        indexLL.orientation = LinearLayout.VERTICAL
        indexLL.weightSum = 7.3f
        indexLL.layoutParams = LayoutParams(width, height)
        indexLL.removeAllViews()

        // サムネイル領域
        val thumbnailLL = LinearLayout(ctx)
        val thumbnailLayoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, 0, weight)
        thumbnailLayoutParams.gravity = Gravity.CENTER
        thumbnailLL.orientation = LinearLayout.VERTICAL
        thumbnailLL.weightSum = 10.0f
        thumbnailLL.layoutParams = thumbnailLayoutParams
        thumbnailLL.setPadding(2, 2, 2, -2)
        thumbnailLL.removeAllViews()
        // The only caller passes primaryWeight 4.1, which selects this branch. imageLL's height of
        // -1 equals MATCH_PARENT, so it fills the thumbnail.
        if (weight > 0.0f) {
            thumbnailLL.setPadding(2, 2, 2, -2)
            thumbnailLL.weightSum = 10.0f
            val imageLL = LinearLayout(ctx)
            val imageLLLayoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, -1)
            imageLL.layoutParams = imageLLLayoutParams
            imageLL.orientation = LinearLayout.VERTICAL
            imageLL.setBackgroundColor(Color.parseColor("#eeeeee"))
            if (weight > 0.0f) {
                imageLL.weightSum = 10.0f
            }
            imageLL.removeAllViews()
            // The main view is detached from any earlier parent before being re-added, since
            // addView rejects a view that still has a parent.
            if (nativeAdMainView.getParent() is ViewGroup) {
                (nativeAdMainView.getParent() as ViewGroup).removeView(
                    nativeAdMainView
                )
            }
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER
            // The 1 px margins leave a thin ring of imageLL's grey background around the ad view.
            params.setMargins(1, 1, 1, 1)
            nativeAdMainView.layoutParams = params
            imageLL.addView(nativeAdMainView)
            thumbnailLL.addView(imageLL, 0)
        } else {
            // In this branch the ad view is added only when nativeAd is non-null, even though the
            // view itself comes from detail.
            thumbnailLL.setBackgroundColor(0)

            if (nativeAd != null) {
                val sframe = if (nativeAdMainView.parent is ViewGroup) {
                    nativeAdMainView.parent as ViewGroup?
                } else {
                    null
                }
                sframe?.let{ it.removeView(nativeAdMainView) }
                thumbnailLL.removeView(nativeAdMainView)
                thumbnailLL.addView(nativeAdMainView)
            }
        }
        indexLL.removeView(thumbnailLL)
        indexLL.addView(thumbnailLL, 0)

        // タイトル領域
        val indexTitleLL = RelativeLayout(ctx)
        val indexTitleLayoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, 0, textWeight)
        indexTitleLL.layoutParams = indexTitleLayoutParams
        indexTitleLL.setPadding(12, 5, 12, 5)
        val indexTitle = TextView(ctx)
        val indexTitleParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        indexTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        indexTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        indexTitle.layoutParams = indexTitleParams
        indexTitle.setTextColor(Color.BLACK)
        indexTitle.setLineSpacing(0.5f, 1.0f)
        indexTitle.typeface = Typeface.create("sans-serif", Typeface.BOLD)
        indexTitle.id = 232342
        indexTitle.maxLines = maxTitleLines
        indexTitle.ellipsize = TextUtils.TruncateAt.END
        indexTitle.text = detail.getDescriptionText()
        indexTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertDpToPx(ctx, 14))
        indexTitleLL.addView(indexTitle, 0)

        val advertisedTV = TextView(ctx)
        val advertisedLp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        advertisedLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        advertisedLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        advertisedLp.setMargins(0, 0, 3, 0)

        advertisedTV.layoutParams = advertisedLp
        advertisedTV.setTextColor(Color.parseColor("#888888"))
        advertisedTV.text = adLabelText
        advertisedTV.id = adLabelId
        val adLabelPadding = 6
        advertisedTV.setPadding(
            adLabelPadding,
            adLabelPadding,
            adLabelPadding,
            adLabelPadding
        )
        val adLabelRadius = 9.0f
        val adLabelStrokeWidth = 3
        val adLabelDrawable = GradientDrawable()
        adLabelDrawable.cornerRadius = adLabelRadius
        adLabelDrawable.setStroke(
            adLabelStrokeWidth,
            Color.parseColor("#eeeeee")
        )
        adLabelDrawable.setColor(Color.parseColor("#eeeeee"))
        advertisedTV.background = adLabelDrawable
        advertisedTV.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            Util.convertDpToPx(ctx, 10)
        )
        indexTitleLL.addView(advertisedTV, 1)

        val advertiserName = TextView(ctx)
        val advertiserNameLp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        advertiserNameLp.addRule(RelativeLayout.CENTER_IN_PARENT)
        advertiserNameLp.addRule(RelativeLayout.RIGHT_OF, adLabelId)
        advertiserNameLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        advertiserName.layoutParams = advertiserNameLp
        advertiserName.setTextColor(Color.parseColor("#888888"))
        advertiserName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            Util.convertDpToPx(ctx, 10)
        )
        advertiserName.text = detail.advertiserName
        indexTitleLL.addView(advertiserName, 2)

        // CTA領域
        val buttonFrameLayout = createButtonFrame(ctx, buttonWeight)
        val indexButton = TextView(ctx)
        // A blank button text, such as "" or "  ", falls back to ctaText.
        val buttonText = detail.getButtonText().let {
            if (it.isBlank()) {
                ctaText
            } else {
                it
            }
        }

        val indexButtonLp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        indexButtonLp.gravity = Gravity.CENTER
        indexButtonLp.topMargin = 3
        indexButton.layoutParams = indexButtonLp
        indexButton.setTextColor(Color.parseColor("#466DB2"))
        indexButton.text = buttonText
        indexButton.gravity = Gravity.CENTER
        indexButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertDpToPx(ctx, 13))
        indexButton.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        buttonFrameLayout.removeView(indexButton)
        buttonFrameLayout.addView(indexButton)

        indexLL.addView(indexTitleLL, 1)
        indexLL.addView(buttonFrameLayout, 2)
        // Unlike the Facebook path, only the button frame and the title are passed as clickable.
        // The main view goes separately as the first argument to registerViews.
        val clickableViews = ArrayList<View>()
        clickableViews.add(buttonFrameLayout)
        clickableViews.add(indexTitle)

        detail.registerViews(nativeAdMainView, null, clickableViews)
        // The parts are read again. The impression target and video listener are set only if they
        // are still FiveParts.
        nativeInfo?.getParts()?.let {
            if (it is FiveParts) {
                it
            } else {
                null
            }
        }?.apply {
            setVimpTargetView(indexLL)
            prepareVideoListener(nativeAd)
        }
        addView(indexLL)
    }

    /**
     * Runs the given builder only when info holds FanParts with a non-null media view. It first
     * detaches that media view from any parent, then passes the parts' detail cast to NativeAd.
     * The cast throws if the detail is some other type.
     */
    private fun attachFanMediaView(info: AdfurikunNativeAdInfo?,
                                   function: (nativeAd: NativeAd) -> Unit) {
        val parts = info?.getParts() as? FanParts
        if (parts != null) {
            val view = parts.getMediaView()
            if (view != null) {
                val parentView = view.parent as ViewGroup?
                if (parentView != null) {
                    parentView.removeView(view)
                }
                function((parts.getDetail() as NativeAd))
            }
        }
    }

    /**
     * 広告のボタン用のFrameLayoutを制作
     */
    private fun createButtonFrame(context: Context, weight: Float): FrameLayout {
        // The frame takes weight out of its parent's weightSum; for example 0.8 of 7.3 gives about
        // 11% of the page height.
        val buttonFrameLayout = FrameLayout(context)
        val buttonFrameLp =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                0,
                weight
            )
        buttonFrameLp.gravity = Gravity.CENTER
        buttonFrameLayout.layoutParams = buttonFrameLp

        val buttonLineBorderWidth = 2
        val buttonShape = GradientDrawable()
        buttonShape.setStroke(buttonLineBorderWidth, Color.parseColor(borderColor))
        buttonShape.setColor(Color.WHITE)
        buttonShape.shape = GradientDrawable.RECTANGLE
        // The top-left and top-right pairs have a y radius of 0, while both bottom pairs are
        // (cornerRadius, cornerRadius). The bottom corners follow the rounded page corners.
        buttonShape.cornerRadii = floatArrayOf(
            cornerRadius, 0.0f,
            cornerRadius, 0.0f,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius
        )
        val buttonDrawable = LayerDrawable(arrayOf<Drawable>(buttonShape))
        // The 6 px top inset leaves a gap between the title area and the drawn button box. The
        // button TextView's 3 px top margin sits inside that gap.
        buttonDrawable.setLayerInset(0, 0, 6, 0, 0)
        buttonFrameLayout.background = buttonDrawable
        return buttonFrameLayout
    }

}

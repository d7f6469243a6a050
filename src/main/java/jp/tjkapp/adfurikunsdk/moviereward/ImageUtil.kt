/*
 * Decides whether a WebView has drawn anything visible. isEmptyWebView draws the view into an
 * offscreen RGB_565 bitmap and shrinks it to a quarter when large enough. isEmptyBitmap then
 * samples a pixel grid and calls the image blank unless enough distinct colors, row sums or column
 * sums appear. createBitmap supplies both the canvas and the scaled copy, and returns null instead
 * of throwing. Missing bitmaps and failures resolve to "empty".
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Bitmap
import android.graphics.Canvas
import android.webkit.WebView

object ImageUtil {

	private const val TAG = "adfurikun/ImageUtil"

	/**
	 * Scales origin without filtering when it is given. Otherwise, or if scaling yields null, a
	 * blank bitmap is created. Any Exception or Error, including OutOfMemoryError, is logged and
	 * leaves null.
	 */
	fun createBitmap(width: Int, height: Int, origin: Bitmap?): Bitmap? {
		var bitmap: Bitmap? = null
		try {
			if (origin != null) {
				bitmap = Bitmap.createScaledBitmap(origin, width, height, false) // リサイズ
			}

			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
			}
		} catch (e: OutOfMemoryError) {
			LogUtil.debug_e(TAG, "out of memory error");
		} catch (e: Exception) {
			LogUtil.debug_e(TAG, e);
		} catch (e: Error) {
			LogUtil.debug_e(TAG, e.localizedMessage ?: "");
		}

		return bitmap
	}

	fun isEmptyBitmap(bitmap : Bitmap?, checkPixelCount: Int, threshold: Int): Boolean {
		if (bitmap != null) {
			val width = bitmap.width
			val height = bitmap.height
			val colors = HashSet<Int>()
			val rowSum = HashSet<Int>()

			val pixelsX = IntArray(width) // X座標取得用
			// With height 45 and checkPixelCount 10 the step is 44/10 = 4, so rows 0, 4, …, 44 are
			// sampled. A count of zero or less samples every row, and coerceAtLeast(1) keeps the
			// step positive for small images.
			val skipY = if (checkPixelCount > 0) ((height - 1) / checkPixelCount).coerceAtLeast(1) else 1;
			val skipX = if (checkPixelCount > 0) ((width - 1) / checkPixelCount).coerceAtLeast(1) else 1;

			LogUtil.detail("ImageUtil", "width:$width, height:$height, stepW $skipX, stepH:$skipY, checkPixelCount:$checkPixelCount, threshold:$threshold")
			// Y座標ベースで画像チェック
			for (y in 0 until height step skipY) {
				bitmap.getPixels(pixelsX, 0, width, 0, y, width, 1) // 横一列を取得
				// 横軸を調査
				var colorRowSum = 0
				for (x in 0 until width step skipX) {
					val col = pixelsX[x]
					colors.add(col)
					// The sum wraps on Int overflow. It is only compared for equality inside the
					// set.
					colorRowSum += col // X軸の色の合計
				}

				rowSum.add(colorRowSum)
			}

			// 指定された(予測)数以上色があったら真っ白ではない判定
			if (colors.size >= threshold) {
				LogUtil.detail("ImageUtil", "bitmap have content: colors.size:[${colors.size}]")
				return false
			}

			// Y軸の色の合計に違いがあったら真っ白ではない判定
			if (rowSum.size >= threshold) {
				LogUtil.detail("ImageUtil", "bitmap have content: rowSum.size:[${rowSum.size}]")
				return false
			}

			// X座標ベースで画像チェック
			val colSum = HashSet<Int>()
			val pixelsY = IntArray(height) // Y座標取得用

			// Reached only when both row tests found too little variety. The column pass uses the
			// same sampling grid.
			for (x in 0 until width step skipX) {
				// A stride of 1 with width 1 packs the column's pixels contiguously, so index y
				// holds row y.
				bitmap.getPixels(pixelsY, 0, 1, x, 0, 1, height) // 縦一列を取得

				// 縦軸を調査
				var colorColSum = 0
				for (y in 0 until height step skipY) {
					val col = pixelsY[y]
					colorColSum += col // Y軸の色の合計
				}

				colSum.add(colorColSum)
			}

			LogUtil.detail("ImageUtil", "bitmap empty colSum.size:[${colSum.size}]")

			// Blank only if the column sums also show fewer distinct values than the threshold.
			return colSum.size < threshold
		}

		LogUtil.detail("ImageUtil", "bitmap empty null")
		return true // 真っ白
	}

	fun isEmptyWebView(webView: WebView, mWidth: Int, mHeight: Int, checkPixelCount: Int, threshold: Int): Boolean {
		// A zero width or height counts as empty without drawing.
		if (mWidth == 0 || mHeight == 0) {
			return true
		} else {
			var bitmap: Bitmap? = null
			var rawImage: Bitmap? = null
			try {
				rawImage = createBitmap(mWidth, mHeight, null)
				if (rawImage != null) {
					val canvas = Canvas(rawImage)
					// Forcing the layout to the capture size makes the draw render at that size,
					// whatever the on-screen layout is.
					webView.layout(0, 0, mWidth, mHeight)
					canvas.save()
					canvas.translate(0F, 0F)
					canvas.scale(1F, 1F)
					webView.draw(canvas)
					canvas.restore()

					// 320x180 becomes 80x45, and both exceed 10, so the scaled copy is checked.
					// 40x40 becomes 10x10, so the raw image is checked.
					val scaledWidth = (mWidth / 4.0).toInt()
					val scaledHeight = (mHeight / 4.0).toInt()

					if (scaledWidth > 10 && scaledHeight > 10) {
						// リサイズ
						bitmap = createBitmap(scaledWidth, scaledHeight, rawImage)
					}
				}

				// The scaled copy is preferred, then the raw image. If neither exists, the result
				// is empty.
				val isEmpty = bitmap?.let {
					isEmptyBitmap(bitmap, checkPixelCount, threshold)
				} ?: rawImage?.let {
					isEmptyBitmap(rawImage, checkPixelCount, threshold)
				} ?: true

				// Both bitmaps are freed once the verdict is computed.
				rawImage?.recycle()
				bitmap?.recycle()

				return isEmpty
			} catch (e: Exception) {
				LogUtil.debug_e(TAG, e)
			}
		}

		// Reached after a caught exception, which counts as empty.
		return true
	}

}

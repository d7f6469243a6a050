/*
 * Draws the x-axis labels of a horizontal bar chart as images instead of text. Each label string
 * is mapped to an image file path by Utility.imgPath, decoded and drawn at the label position.
 * drawLabel sends the library's label drawing into drawXAxisValue. Rotated labels are drawn on a
 * translated and rotated canvas, and the rotated-size helpers supply the bounding box used for
 * anchor offsets. Unrotated labels are placed with their right edge at the label position,
 * vertically centred on it.
 */
package jp.co.bravazo.android.zutsu.report.graph;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * XAxisを拡張して画像を表示させる
 */
public class ExtendXAxis extends XAxisRendererHorizontalBarChart {

    /** 角度→ラジアン変換 */
    public static final float FDEG2RAD = (float) (Math.PI/180);
    /** 名前リスト */
    private List<String> namesList;
    /** Activity */
    private Activity activity;

    /** テキストサイズ計算用Rect */
    private static Rect mDrawTextRectBuffer = new Rect();
    /** フォントメトリック */
    private static Paint.FontMetrics mFontMetricsBuffer = new Paint.FontMetrics();

    public ExtendXAxis(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart, Activity activity, List<String> names) {
        super(viewPortHandler, xAxis, trans, chart);
        this.activity = activity;
        this.namesList = names;
    }

    /** 角度→サイズ変換 */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        return getSizeOfRotatedRectangleByRadians(width, height, degrees * FDEG2RAD);
    }

    /** ラジアン→サイズ変換 */
    public static FSize getSizeOfRotatedRectangleByRadians(float width, float height, float radians) {
        // Gives the axis-aligned bounding box of a rotated rectangle: width |w·cos|+|h·sin|,
        // height |w·sin|+|h·cos|. Example: 10×4 at 90° gives about 4×10. The box comes from the
        // FSize pool, so the caller must recycle it.
        return FSize.getInstance(
                Math.abs(width * (float) Math.cos(radians)) + Math.abs(height * (float) Math.sin(radians)),
                Math.abs(width * (float) Math.sin(radians)) + Math.abs(height * (float) Math.cos(radians)));
    }

    /** ラベルを描画 */
    @Override
    protected void drawLabel(Canvas c, String label, float x, float y, MPPointF anchor, float degrees) {
        // Every label goes through the image path with the axis label paint, so no text is drawn
        // for any label.
        drawXAxisValue(c, label, x, y, mAxisLabelPaint, anchor, degrees);
    }

    /** X軸のValueを描画(画像) */
    public void drawXAxisValue(Canvas c, String s, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {

        activity.getResources();
        // Fills the static metrics buffer and returns the font's line spacing, used as the label
        // height. The buffers are shared by every instance, so draw calls must not overlap.
        float labelheight = paint.getFontMetrics(mFontMetricsBuffer);
        // BitmapFactory returns null when the file is missing or cannot be decoded, and such a
        // label is skipped, leaving a gap on the axis.
        Bitmap bitmap = BitmapFactory.decodeFile(Utility.imgPath(s));
        if (bitmap == null) {
            return;
        }
        float labelx = 0f - mDrawTextRectBuffer.left;
        // Ascent is negative, so this puts labely below the origin by the text's ascent, as for a
        // text baseline.
        float labely = 0f - mFontMetricsBuffer.ascent;


        // 角度が指定された場合
        if(angleDegrees != 0f) {
            // 正しく整列するためにアフィンラベルの幅と高さを取得します
            final float originalWidth  = mDrawTextRectBuffer.width() ;
            final float originalHeight = labelheight;

            // これらはグリフを描くために使用されるデフォルトのオフセットです。
            labelx -= originalWidth * 0.5f;
            // Shifts the drawing back by half the size so the label is centred on the rotation
            // origin.
            labely -= originalHeight * 0.5f;

            // 外側の寸法を取得します。
            // anchor設定されている場合は、それを基準にして外側の寸法を追加します。
            if (anchor.x != 0.5f || anchor.y != 0.5f) {
                // The anchor is relative to the rotated box. Example: anchor.x 1 with a rotated
                // width of 20 moves x left by 10.
                final FSize rotatedSize = getSizeOfRotatedRectangleByDegrees(originalWidth, originalHeight, angleDegrees);
                x -= rotatedSize.width * (anchor.x - 0.5f);
                y -= rotatedSize.height * (anchor.y - 0.5f);
                FSize.recycleInstance(rotatedSize);
            }

            // save and restore keep this translate and rotate from affecting later drawing on the
            // shared canvas.
            c.save();
            c.translate(x, y);
            c.rotate(angleDegrees);

            c.drawBitmap(bitmap, labelx, labely, null);

            c.restore();
        } else {
            // An anchor of (0, 0) means no offset; any other anchor scales the offset by the label
            // width and height.
            if (anchor.x != 0.f || anchor.y != 0.f) {
                labelx -= mDrawTextRectBuffer.width() * anchor.x;
                labely -= labelheight * anchor.y;
            }
            labelx += x;
            labely += y;
            float width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The right edge of the bitmap sits at labelx, and its middle sits at labely. height/2
            // is integer division, so a height of 15 gives 7.
            c.drawBitmap(bitmap, labelx-width, labely-(height/2), null);

        }
    }
}

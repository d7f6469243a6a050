/*
 * Draws one calendar day cell. The DayView(Context, Day) constructor builds every Paint, then
 * picks a background drawable from the day's highest warning icon name and loads pain and drug
 * icons from image files. The first onDraw renders the background and icons into a cached square
 * bitmap one seventh of the display width wide. Every draw then paints that bitmap, the date
 * number with its today and selection circles, and a top border line. setTextNormal,
 * setTextHighlightMode and removeBorderHighlight change the shared Paints; callers then call
 * invalidateView so the change is drawn. The two AttributeSet constructors leave day and every
 * Paint null.
 */
package jp.co.bravazo.android.zutsu.report.calendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.calendar.model.Day;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.IIcons;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * A single calendar day cell, drawn on a canvas.
 */
public class DayView extends View {

    /**
     * Java requires final fields to be assigned in every constructor, so the Paints are set to
     * null here. day also stays null.
     */
    public DayView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        backgroundDrawable = null;
        painDrawable = null;
        drugDrawable = null;
        borderPaint = null;
        drawTextPaint = null;
        drawTextRect = null;
        drawBackground = null;
        drawText = null;
        drawCirclePaint = null;
        drawSelectCirclePaint = null;
    }

    /**
     * As with the three-argument constructor, the final Paints are assigned null and no day is
     * set.
     */
    public DayView(Context context, AttributeSet attrs){
        super(context, attrs);
        backgroundDrawable = null;
        painDrawable = null;
        drugDrawable = null;
        borderPaint = null;
        drawText = null;
        drawTextPaint = null;
        drawTextRect = null;
        drawBackground = null;
        drawCirclePaint = null;
        drawSelectCirclePaint = null;
    }

    public Day getDay()
    {
        return day;
    }

    /**
     * Chosen in the constructor from the warning icon name. When it is null, clickable days get no
     * background.
     */
    private Drawable backgroundDrawable   = null;
    private Drawable painDrawable = null;
    private Drawable drugDrawable = null;
    /**
     * Set to true by the Day constructor and cleared by setBackgroundColor, so the cache is built
     * on the first draw.
     */
    private boolean firstTimeDrawing = false;
    private Bitmap cachedBitmap = null;
    private Day day = null;
    /**
     * Recorded in onSizeChanged. The drawing methods read their sizes from the canvas clip bounds
     * instead.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Side length of the cached bitmap, using integer division; for example, a 1080 px wide
     * display gives 154.
     */
    private int oneDayWidth = MainApplication.displayData().x / 7;
    private final Paint borderPaint;
    private final Paint drawTextPaint;
    private final Paint drawTextRect;
    private final Paint drawBackground;
    private final Paint drawText;
    /**
     * Fill colour for the grey circle behind today's date, set inside drawText.
     */
    private Paint drawCirclePaint = null;
    /**
     * setTextNormal makes this transparent and setTextHighlightMode makes it blue. It is drawn on
     * every pass.
     */
    private Paint drawSelectCirclePaint = null;
    private boolean isSelected = false;

    /**
     * Clearing firstTimeDrawing here ends the first-draw phase. Clickable days get
     * backgroundDrawable inset by 10% on each side, and other days get a full white rectangle.
     */
    private void setBackgroundColor(Canvas canvas){
        firstTimeDrawing = false;
        Rect rect = canvas.getClipBounds();

        if(day.getClickable()) {
            if (backgroundDrawable != null) {
                //まずは全域に背景色
                backgroundDrawable.setBounds(
                        rect.right / 10,
                        rect.bottom / 10,
                        rect.right * 9 / 10,
                        rect.bottom * 9 / 10);
                backgroundDrawable.draw(canvas);
            }
        }
        else {
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, drawBackground);
        }
    }

    /**
     * Icons are squares 23dp on a side, placed relative to the centre of the clip bounds.
     */
    private void drawIcons(Canvas canvas) {

        Rect rect = canvas.getClipBounds();
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        int centerX = width/2;
        int centerY = height/2;
        //add icons
        IIcons.Pain pain = day.getDataHolder().getMaxPain();


        // When there is both a drug and a pain icon, the drug sits half an icon higher and is
        // drawn second, so it covers the overlap. For example, at 46 px icons with centre 77: left
        // 54, pain top 66, drug top 43. A drug without pain draws nothing.
        if (day.getDataHolder().getMaxDrug() != null && pain != null) {
            int left = centerX - Utility.getPxFromDp(23) / 2;
            int topPain = centerY - Utility.getPxFromDp(23) / 4;
            int topMed = centerY - Utility.getPxFromDp(23) * 3 / 4;
            painDrawable.setBounds(left, topPain, Utility.getPxFromDp(23) + left, Utility.getPxFromDp(23) + topPain);
            painDrawable.draw(canvas);

            drugDrawable.setBounds(left, topMed, Utility.getPxFromDp(23) + left, Utility.getPxFromDp(23) + topMed);
            drugDrawable.draw(canvas);
        } else if (pain != null) {
                //center pain
                int top = centerY - Utility.getPxFromDp(23) / 2;
                int left = centerX - Utility.getPxFromDp(23) / 2;
                painDrawable.setBounds(left, top, Utility.getPxFromDp(23) + left, Utility.getPxFromDp(23) + top);
                painDrawable.draw(canvas);
        }
    }

    /**
     * Top and bottom are both 0, so the stroke draws a horizontal line along the top edge, inset 1
     * px from each side.
     */
    private void drawBorder(Canvas canvas){
        Rect rect = canvas.getClipBounds();

        canvas.drawRect(rect.left + 1, 0, rect.right - 1, 0, borderPaint);
    }

    /**
     * Restores the grey, non-bold border at normal thickness. The constructor calls it to set the
     * initial border.
     */
    public void removeBorderHighlight()
    {
        borderPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.borderGray));
        borderPaint.setFakeBoldText(false);
        int thickBorderWidth = getResources().getDimensionPixelSize(R.dimen.thicknessForBorderNormal);
        borderPaint.setStrokeWidth(thickBorderWidth);
    }

    /**
     * Draws the date at the top-left after paddingForText. A today circle comes first, then the
     * selection circle, then the digits, so the digits stay on top.
     */
    private void drawText(Canvas canvas) {
        String specificDate = this.day.getDay() + "";
        Rect rect = canvas.getClipBounds();
        float px = getResources().getDimensionPixelSize(R.dimen.paddingForText);
        drawTextPaint.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        // 14sp is converted to pixels by toDimensionTextSize.
        drawTextPaint.setTextSize(toDimensionTextSize(this.getContext(), 14));
        drawTextPaint.setFakeBoldText(true);
        Rect specificDateSize = new Rect();
        drawTextPaint.getTextBounds(specificDate, 0, specificDate.length(), specificDateSize);

        // The Paint persists between draws, so this colour remains until setTextNormal or
        // setTextHighlightMode changes it.
        if (!day.getClickable()){
            // semi-transparent black for days outside the month
            drawTextPaint.setColor(Color.argb(0x66, 0x00 ,0x00, 0x00));
        }

        String twoDigitDateString = specificDate;
        int oneDigitOffset = 0;
        // A single digit is measured against its zero-padded form and shifted right by half the
        // width difference. For example, "5" at 16 and "05" at 32 give an offset of 16 - 8 = 8,
        // which centres it where a two-digit date sits.
        if(specificDate.length() == 1) {
            twoDigitDateString = "0" + specificDate;
            int specificDateLength = (int)drawTextPaint.measureText(specificDate)/2;
            int twoDigitDateStringLength = (int)drawTextPaint.measureText(twoDigitDateString)/2;
            oneDigitOffset = twoDigitDateStringLength - specificDateLength;
        }

        if(this.isToday()) {
            drawTextPaint.setColor(Color.WHITE);
            drawCirclePaint.setColor(Color.argb(0xDE, 0x99, 0x99, 0x99));
            // The circle is centred on the two-digit text width, half a font line height plus 6 px
            // down. Its radius is half the line height.
            canvas.drawCircle(rect.left + px + drawTextPaint.measureText(twoDigitDateString) / 2, (drawTextPaint.getFontMetrics().bottom - drawTextPaint.getFontMetrics().top) / 2 + 6.0F, this.getCircleRadius(specificDate), drawCirclePaint);
        }


        // This is drawn every pass, but it is invisible until setTextHighlightMode makes its
        // colour opaque.
        canvas.drawCircle(rect.left + px + drawTextPaint.measureText(twoDigitDateString) / 2, (drawTextPaint.getFontMetrics().bottom - drawTextPaint.getFontMetrics().top) / 2 + 6.0F, this.getCircleRadius(specificDate), drawSelectCirclePaint);
        // The baseline at |ascent| + 6 puts the top of the text 6 px down, matching the 6 px
        // offset of the circle centres.
        canvas.drawText(specificDate, rect.left + px + oneDigitOffset, Math.abs(drawTextPaint.ascent()) + 6.0F, drawTextPaint);
    }

    /**
     * Black date on a transparent selection circle. The change appears only after invalidation.
     */
    public void setTextNormal(){
        drawTextPaint.setColor(Color.BLACK);
        drawSelectCirclePaint.setColor(Color.argb(0x00, 0x00, 0x00, 0x00));
    }

    /**
     * White date on a blue selection circle at alpha 0xDE.
     */
    public void setTextHighlightMode(){
        drawTextPaint.setColor(Color.WHITE);
        drawSelectCirclePaint.setColor(Color.argb(0xDE, 0x00, 0x71, 0xDB));
    }

    public void invalidateView()
    {
        invalidate();
    }

    public void debugMethod(){
        DebugLogger.e("CurrDay:" +day.getDay(), "isItEmpty: "+day.getDataHolder().getNumberOfComments());
    }

    /**
     * The constructor used for real cells. It keeps the day, builds the Paints, and selects the
     * drawables.
     */
    public DayView(Context context, Day day) {
        super(context);

        this.day = day;
        backgroundDrawable = null;
        painDrawable = null;
        drugDrawable = null;

        firstTimeDrawing = true;

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        int borderWidth = getResources().getDimensionPixelSize(R.dimen.thicknessForBorderNormal);
        borderPaint.setStrokeWidth(borderWidth);

        drawTextPaint = new Paint();
        drawTextPaint.setStyle(Paint.Style.FILL);
        drawTextRect = new Paint();
        drawTextRect.setStyle(Paint.Style.FILL);
        drawBackground = new Paint();
        drawBackground.setStyle(Paint.Style.FILL);
        drawBackground.setColor(Color.WHITE);
        drawText = new Paint();
        drawText.setStyle(Paint.Style.STROKE);
        drawText.setColor(ContextCompat.getColor(context, R.color.white));
        drawText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        drawCirclePaint = new Paint();        //set date circle color
        drawCirclePaint.setStyle(Paint.Style.FILL);
        drawSelectCirclePaint = new Paint();
        drawSelectCirclePaint.setStyle(Paint.Style.FILL);

        // Both calls write to Paints created above, so they must come after those assignments.
        setTextNormal();
        removeBorderHighlight();
        // Makes sure onDraw is not skipped for this view.
        setWillNotDraw(false);

        IIcons.Pain pain = this.day.getDataHolder().getMaxPain();
        IIcons.Drug drug = this.day.getDataHolder().getMaxDrug();
        // The background is looked up by drawable resource name. A warning image of level 0 leaves
        // the background empty.
        if(this.day.getDataHolder().getMaxWarning() != null) {
            DebugLogger.d("day[" + this.day + "]");
            DebugLogger.d("day.getDataHolder().getMaxWarning().getIconImageName()[" + this.day.getDataHolder().getMaxWarning().getIconImageName() + "]");
            String imageName = day.getDataHolder().getMaxWarning().getIconImageName();
            if ("cal_cell_warning_0".equals(imageName)) {
                backgroundDrawable = null;
            } else if ("cal_cell_warning_6".equals(imageName)) {
                // warning level 6 is shown with the level 5 image
                backgroundDrawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("cal_cell_warning_5", "drawable", context.getPackageName()));
            } else {
                // getIdentifier returns 0 when no drawable has that name, and both lookups then
                // throw Resources.NotFoundException.
                if (Build.VERSION.SDK_INT >= 21) {
                    backgroundDrawable = getResources().
                            getDrawable(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()), context.getTheme());
                } else {
                    backgroundDrawable = ContextCompat.getDrawable(context,
                            context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
                }
            }
        } else {
            // With no warning, the background is a transparent 10×10 bitmap, so the drawable is
            // non-null but draws nothing visible.
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        if (drug != null) {
            // decodeFile returns null when the file at Utility.imgPath is missing or cannot be
            // decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(Utility.imgPath(drug.getIconImageName() + ".png"));
            drugDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        if (pain != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(Utility.imgPath(pain.getIconImageName() + ".png"));
            painDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * Half the font line height, truncated before the division. For example, 37.9 becomes 37,
     * which gives 18.
     */
    private int getCircleRadius(String specificDate){

        float px = drawTextPaint.getFontMetrics().bottom - drawTextPaint.getFontMetrics().top;
        return (int)px/2;
    }

    /**
     * Converts sp to pixels using display metrics. With a null context, system resources are used
     * instead; for example, 14sp at a scaled density of 3 gives 42 px.
     */
    private float toDimensionTextSize(Context context, float fontSize) {
        Resources r;
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        float dimensionText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, r.getDisplayMetrics());
        return dimensionText;
    }

    /**
     * Builds an unpadded year年month月day日 string, adding 1 because Calendar.MONTH is zero-based. It
     * matches only if getFullDate uses the same format.
     */
    private boolean isToday()
    {
        Calendar today = Calendar.getInstance();
        String currentDate = day.getFullDate();
        String thisDate =  today.get(Calendar.YEAR)+"年"+(today.get(Calendar.MONTH)+1)+"月"+today.get(Calendar.DATE)+"日";
        if(thisDate.equals(currentDate))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * The first draw paints background and icons into a bitmap of oneDayWidth squared. Every
     * draw shows that bitmap and paints text and border over it, so selection and
     * today changes appear without rebuilding the background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(this.firstTimeDrawing) {
            cachedBitmap = Bitmap.createBitmap(oneDayWidth, oneDayWidth, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(cachedBitmap);

            // The background goes into the cache before the icons, so the icons are drawn over it.
            setBackgroundColor(newCanvas);
            drawIcons(newCanvas);
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
            // Text and border are drawn straight onto the view canvas every time, never into the
            // cache, so colour changes show without rebuilding it.
            drawText(canvas);
            drawBorder(canvas);
        } else {
            // Later draws reuse the bitmap built on the first pass.
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
            drawText(canvas);
            drawBorder(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // The new height becomes the minimum height, so later measurement does not shrink the cell
        // below it.
        this.setMinimumHeight(h);
    }
}

/*
 * Binds a list of note records to list rows, one row per record, and reuses row views passed back
 * in. getView reads the record at a position and fills the date header, hour, warning icon,
 * weather icon, temperature, time-of-day image, pressure, pressure change, symptom and drug icons
 * and comment. Each of these comes from a private helper that indexes the same shared list.
 * Records without a pain value become hidden rows with a null tag. Shown rows carry the record
 * time in seconds as their tag. Icons are looked up by drawable name at runtime or decoded from
 * image files.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;

public class NoteItemAdapter extends ArrayAdapter<NoteItem> {

    private static final String TAG = NoteItemAdapter.class.getSimpleName();

    /**
     * Same list handed to the superclass; every helper below indexes into it directly with the row
     * position.
     */
    private List<NoteItem> mNoteItemList;
    private LayoutInflater mInflater;
    private Context mContext;

    public NoteItemAdapter(Context context, List<NoteItem> list){
        super(context, 0, list);
        mContext = context;
        mNoteItemList = list;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view keeps the visibility, images and margins set for an earlier record, so
        // each branch below resets whatever it touches.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_note_item, parent, false);
        }

        LinearLayout groupLayout = (LinearLayout) convertView.findViewById(R.id.note_item_group_layout);

        // The tag is cleared as well, so a reused view hidden here does not keep the time of the
        // record it showed before.
        if(mNoteItemList.get(position).getPain() == null){  //PAINに記録がないのは出力しない
            convertView.setVisibility(View.GONE);
            convertView.setTag(null);
            return convertView;
        }
        // Needed because a reused view may have been hidden by the branch above while showing a
        // different record.
        convertView.setVisibility(View.VISIBLE);
        // A record without an item tag hides the date header; one with a tag shows it with the
        // year, month, day and weekday text.
        if(mNoteItemList.get(position).getmItemTag() == null){
            groupLayout.setVisibility(View.GONE);
        }else {
            //日付
            groupLayout.setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.note_item_group_date)).setText(createDateText(position));
        }

        //時
        ((TextView) convertView.findViewById(R.id.note_item_time_text)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        ((TextView) convertView.findViewById(R.id.note_item_time_text)).setTextSize(15);
        ((TextView) convertView.findViewById(R.id.note_item_time_text)).setText(createTimeText(position)+"時");

        //警告アイコン
        ((ImageView) convertView.findViewById(R.id.note_item_warning_icon)).setImageResource(createWarningIcon(position));

        //天気アイコン
        int weatherParts = createWeather(position); //天気アイコン

        // -1 means the weather matched no icon; the bitmap is cleared so a reused row does not
        // keep the earlier record's weather.
        if(weatherParts != -1){
            ((ImageView) convertView.findViewById(R.id.note_item_weather)).setImageResource(weatherParts);
        }else {
            ((ImageView) convertView.findViewById(R.id.note_item_weather)).setImageBitmap(null);
        }

        //気温
        ((TextView) convertView.findViewById(R.id.note_item_temp)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        ((TextView) convertView.findViewById(R.id.note_item_temp)).setTextSize(13);
        ((TextView) convertView.findViewById(R.id.note_item_temp)).setText(createTempText(position));

        //時間帯パーツ
        ((ImageView) convertView.findViewById(R.id.note_item_parts)).setImageResource(createTimeParts(position));

        //気圧
        ((TextView) convertView.findViewById(R.id.note_item_press_text)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        ((TextView) convertView.findViewById(R.id.note_item_press_text)).setTextSize(13);
        ((TextView) convertView.findViewById(R.id.note_item_press_text)).setText(createPressText(position));

        //気圧変動
        ((TextView) convertView.findViewById(R.id.note_item_delta_text)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        ((TextView) convertView.findViewById(R.id.note_item_delta_text)).setTextSize(13);
        ((TextView) convertView.findViewById(R.id.note_item_delta_text)).setText(createDeltaText(position));

        // These params are edited in both branches below and reapplied to the comment view, so its
        // top margin follows the chosen icon layout.
        LinearLayout.LayoutParams noteCommentLLP = (LinearLayout.LayoutParams) convertView.findViewById(R.id.note_comment).getLayoutParams();

        //薬→記録アイコン
        if(mNoteItemList.get(position).getDrug().getIconImageName().contains("inp_icon_drug_nein_1")){   //薬なしのアイコンの時は症状アイコンだけ表示
            (convertView.findViewById(R.id.note_pain_icon_single)).setVisibility(View.VISIBLE);
            (convertView.findViewById(R.id.note_drug_icon)).setVisibility(View.GONE);
            (convertView.findViewById(R.id.note_pain_icon)).setVisibility(View.GONE);
            (convertView.findViewById(R.id.note_drug_name)).setVisibility(View.GONE);

            ((ImageView) convertView.findViewById(R.id.note_pain_icon_single)).setImageBitmap(createCommentIcon(position, "pain"));
            // Only the single symptom icon is shown here, so the comment sits 18dp below it; the
            // two-icon branch uses -4dp instead.
            noteCommentLLP.topMargin = Utility.getPxFromDp(18);
        }else{
            (convertView.findViewById(R.id.note_pain_icon_single)).setVisibility(View.GONE);
            (convertView.findViewById(R.id.note_drug_icon)).setVisibility(View.VISIBLE);
            (convertView.findViewById(R.id.note_pain_icon)).setVisibility(View.VISIBLE);
            (convertView.findViewById(R.id.note_drug_name)).setVisibility(View.VISIBLE);

            ((ImageView) convertView.findViewById(R.id.note_drug_icon)).setImageBitmap(createCommentIcon(position, "drug"));

            //症状アイコン
            ((ImageView) convertView.findViewById(R.id.note_pain_icon)).setImageBitmap(createCommentIcon(position, "pain"));

            // Shown after a full-width colon in the drug name view.
            String drugName = mNoteItemList.get(position).getDrugName();
            //薬名
            ((TextView) convertView.findViewById(R.id.note_drug_name)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
            ((TextView) convertView.findViewById(R.id.note_drug_name)).setTextSize(10.3f);
            ((TextView) convertView.findViewById(R.id.note_drug_name)).setText("："+drugName);

            noteCommentLLP.topMargin = Utility.getPxFromDp(-4);
        }

        //コメント
        ((TextView) convertView.findViewById(R.id.note_comment)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        ((TextView) convertView.findViewById(R.id.note_comment)).setTextSize(10.3f);
        ((TextView) convertView.findViewById(R.id.note_comment)).setText(createCommentText(position));
        ((TextView) convertView.findViewById(R.id.note_comment)).setLayoutParams(noteCommentLLP);

        //記録時刻（秒）をタグに格納
        convertView.setTag(mNoteItemList.get(position).getCalendar().getTimeInMillis()/1000);

        return convertView;
    }

    /**
     * 日にちセット
     * @param index
     * @return
     */
    private String createDateText(int index){
        // Calendar months start at 0, so the +1 turns MONTH 0 into "1月"; the weekday text from
        // Utility.getWeek is appended last.
        Calendar cal = mNoteItemList.get(index).getCalendar();
        String date = cal.get(Calendar.YEAR)+ "年";
        date += (cal.get(Calendar.MONTH)+1)+ "月";
        date += cal.get(Calendar.DAY_OF_MONTH) + "日";
        date += Utility.getWeek(cal);
        return date;
    }

    /**
     * 時間セット
     * @param index
     * @return
     */
    private String createTimeText(int index) {
        Calendar cal = mNoteItemList.get(index).getCalendar();
        // 24-hour hour with no padding, e.g. 9 gives "9"; createWeather parses this text back into
        // an int.
        String hour = cal.get(Calendar.HOUR_OF_DAY) + "";
        return hour;
    }

    /**
     * 警告アイコンセット
     * @param index
     * @return
     */
    private int createWarningIcon(int index){
        // Levels 1 to 5 map straight to their icon name; 0 reuses the list1 icon and 6 the list5
        // icon. For example, level 3 gives "warning_icon_list3" and level 6 gives
        // "warning_icon_list5".
        int warningLevel = mNoteItemList.get(index).getmDeltaLv();
        int resoruceId;
        if(warningLevel == 6){
            resoruceId = mContext.getResources().getIdentifier("warning_icon_list5", "drawable", mContext.getPackageName());
        }else if(warningLevel == 0){
            resoruceId = mContext.getResources().getIdentifier("warning_icon_list1", "drawable", mContext.getPackageName());
        }else {
            resoruceId = mContext.getResources().getIdentifier(("warning_icon_list"+warningLevel), "drawable", mContext.getPackageName());
        }
        return resoruceId;
    }

    /**
     * 天気アイコンセット
     * @param index
     * @return
     */
    private int createWeather(int index){
        String weatherStr = mNoteItemList.get(index).getmWeatherDetails();
        // Codes 1 to 4 pick an icon below; any other code leaves resourceId at -1.
        int weatherLevel = WeatherUtility.getWeatherCode(weatherStr);
        int resourceId = -1;    //該当する天気がないとき
        switch(weatherLevel){
            case 1:
                // For code 1 the hour picks day or night: hours 5 through 17 get the sun, so hour
                // 4 or hour 18 gets the moon.
                int hour = Integer.parseInt(createTimeText(index));
                if(hour > 4 && hour < 18){
                    resourceId = mContext.getResources().getIdentifier("note_parts_sun", "drawable", mContext.getPackageName());
                }else {
                    resourceId = mContext.getResources().getIdentifier("note_parts_moon", "drawable", mContext.getPackageName());
                }
                break;
            case 2:
                resourceId = mContext.getResources().getIdentifier("note_parts_cloud", "drawable", mContext.getPackageName());
                break;
            case 3:
                resourceId = mContext.getResources().getIdentifier("note_parts_rain", "drawable", mContext.getPackageName());
                break;
            case 4:
                resourceId = mContext.getResources().getIdentifier("note_parts_snow", "drawable", mContext.getPackageName());
                break;
        }
        return resourceId;
    }

    /**
     * 気温セット
     * @param index
     * @return
     */
    private String createTempText(int index){
        return mNoteItemList.get(index).getmDegree();   //すでに文字列で返ってきている
    }

    /**
     * 時間帯パーツセット
     * @param index
     * @return
     */
    private int createTimeParts(int index){
        Calendar cal = mNoteItemList.get(index).getCalendar();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int resourceId = -1;
        // Four six-hour bands: 3–8, 9–14, 15–20, and 21–2 across midnight. Hour 1, for example,
        // reaches the last band through hour < 3.
        if(3 <= hour && hour < 9){ //3~9時まで
            resourceId = mContext.getResources().getIdentifier("note_parts_03_09", "drawable", mContext.getPackageName());
        }else if(9 <= hour && hour < 15){   //9~15時まで
            resourceId = mContext.getResources().getIdentifier("note_parts_09_15", "drawable", mContext.getPackageName());
        }else if(15 <= hour && hour < 21){  //15～21時まで
            resourceId = mContext.getResources().getIdentifier("note_parts_15_21", "drawable", mContext.getPackageName());
        }else if(21 <= hour || hour < 3){  //21時～3時
            resourceId = mContext.getResources().getIdentifier("note_parts_21_03", "drawable", mContext.getPackageName());
        }
        return resourceId;
    }

    /**
     * 気圧セット
     * @param index
     * @return
     */
    private String createPressText(int index){
        return mNoteItemList.get(index).getmPressure();

    }

    /**
     * デルタ気圧セット
     * @param index
     * @return
     */
    private String createDeltaText(int index){
        try {
            // The delta text is parsed as a float and formatted with one decimal. Positive values
            // get an explicit "+", while zero and negatives get no added sign.
            if (Float.parseFloat(mNoteItemList.get(index).getmDelta()) > 0) {
                return "+" + Utility.createFormat(Float.parseFloat(mNoteItemList.get(index).getmDelta()), "%.1f");
            } else {
                return Utility.createFormat(Float.parseFloat(mNoteItemList.get(index).getmDelta()), "%.1f");
            }
        }catch(NumberFormatException e){
            // Text that does not parse as a float is shown as "-".
            return "-";
        }
    }

    /**
     * コメントアイコンセット
     * @param index
     * @param category
     * @return
     */
    private Bitmap createCommentIcon(int index, String category){
        String imgPath = "";
        // "pain" takes the symptom's icon name and "drug" the drug's. The name gets ".png" and is
        // resolved to a file path through Utility.imgPath.
        switch (category) {
            case "pain":
                imgPath = mNoteItemList.get(index).getPain().getIconImageName();
                break;
            case "drug":
                imgPath = mNoteItemList.get(index).getDrug().getIconImageName();
                break;
        }
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves the
        // ImageView empty.
        Bitmap noteIconBitmap = BitmapFactory.decodeFile(Utility.imgPath(imgPath + ".png"));
        return noteIconBitmap;
    }

    /**
     * コメントテキストセット
     * @param index
     * @return
     */
    private String createCommentText(int index){
        String commentStr = mNoteItemList.get(index).getmUserComments();
        // The colon is prefixed only to non-empty comments; null or empty values are returned as
        // they are.
        if(!StringUtility.isNullOrEmpty(commentStr)){
            commentStr = "：" + commentStr;
        }
        return commentStr;
    }
}

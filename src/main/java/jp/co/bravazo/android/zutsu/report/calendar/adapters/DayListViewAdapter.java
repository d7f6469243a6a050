/*
 * Builds each row of a list of day records entirely in code and fills it from a
 * GetDataFromYourModel entry. getView builds the row tree only when no recycled view is offered.
 * Three helper methods each create widgets, store them in a ViewHolder and attach them to a
 * container, and the holder is then kept as the row's tag. Later calls fetch the holder and reset
 * widget content, so anything that varies per row must be set on every bind. Icon names from the
 * model are turned into drawable ids by name lookup, and the context must be an Activity.
 */
package jp.co.bravazo.android.zutsu.report.calendar.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.report.calendar.model.interfaces.GetDataFromYourModel;

// ********************************************************************************
// This class is "ArrayAdapter" for a ListView
// ********************************************************************************
/**
 * List ADAPTER
 */
public class DayListViewAdapter extends ArrayAdapter {
  private LayoutInflater theWorker;
  /**
   * Backing list read by getView and getCount; updateListWithNewList replaces it as a whole.
   */
  private List<GetDataFromYourModel> list;

  /**
   * Pixel size passed to setTextSize on most text views, chosen once from screen density.
   */
  private final int textSizeForCell;
  /**
   * The context cast to Activity, used by the builder methods for dimension lookups.
   */
  private Activity activity;
  
  /**
   * コンストラクタ LayoutInflaterを設定する
   */
  public DayListViewAdapter(Context context, List<GetDataFromYourModel> list) {
    super(context, R.layout.list_view, list);
    theWorker = LayoutInflater.from(context);
    // The cast throws ClassCastException unless the adapter is created with an Activity context.
    this.activity = (Activity)context;
    this.list = list;

    // A density below 2, e.g. 1.5, selects textSizeForCell; 2 or above, e.g. 3.0, selects
    // textSizeForCellDP.
    float displayScaler = getContext().getResources().getDisplayMetrics().density;
    textSizeForCell = context.getResources().getDimensionPixelSize(displayScaler < 2 ? R.dimen.textSizeForCell : R.dimen.textSizeForCellDP);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // List Item View Initialization
    View columnView;
    ViewHolder holder;
    // Only a null convertView builds a new row; a recycled view takes its holder from the tag, so
    // each row view is built once.
    if (convertView == null) {
      // To LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT
      LinearLayout.LayoutParams paramsListItem = null;
      // Left Rel
      LinearLayout.LayoutParams paramsLeftRel = null;
      // Right Rel
      LinearLayout.LayoutParams paramsRightRel = null;
      // Middle Rel
      LinearLayout.LayoutParams paramsMiddleRel = null;

      LinearLayout convertViewLayout = new LinearLayout(getContext());
      columnView = convertViewLayout;

      int cellHeight = activity.getResources().getDimensionPixelSize(R.dimen.listCell);

      int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding5dip);

      paramsListItem = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      paramsListItem.setMargins(padding, padding, padding, padding);

      convertViewLayout.setOrientation(LinearLayout.HORIZONTAL);
      convertViewLayout.setPadding(padding, padding, padding, padding);
      convertViewLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

      holder = new ViewHolder();

      LinearLayout getViewUpRel = new LinearLayout(getContext());

      paramsLeftRel = new LinearLayout.LayoutParams(
          LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      // The bottom margin of 3 is in raw pixels and leaves a gap under the top row.
      paramsLeftRel.setMargins(0, 0, 0, 3);

      getViewUpRel.setOrientation(LinearLayout.HORIZONTAL);

      paramsLeftRel.weight = 1;

      // Call order sets the left-to-right order in the top row: the orange weather and temperature
      // block first, then the green pressure block.
      handleOrangePortion(holder, getViewUpRel);
      greenPortion(holder, getViewUpRel);

      paramsRightRel = new LinearLayout.LayoutParams(
          LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      // Top and bottom rows both weigh 1 inside the vertical getViewRel.
      paramsRightRel.weight = 1;

      // Start Bottom Row
      View bottomRow = setupBottomPortion(holder);

      LinearLayout getViewRel = new LinearLayout(getContext());

      paramsMiddleRel = new LinearLayout.LayoutParams(
          LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      getViewRel.setOrientation(LinearLayout.VERTICAL);
      getViewRel.addView(getViewUpRel, paramsLeftRel);
      getViewRel.addView(bottomRow, paramsRightRel);

      // Runs before getViewRel is added, so the time and warning column sits at the left edge of
      // the row.
      getTimeAndWarningLayout(holder, convertViewLayout);

      convertViewLayout.addView(getViewRel, paramsMiddleRel);


      // Layout Finished
      convertViewLayout.setLayoutParams(paramsListItem);

      // Storing the holder lets recycled rows skip all construction above.
      columnView.setTag(holder);
    }
    else {
      holder = (ViewHolder)convertView.getTag();
      columnView = convertView;
    }



    // Get the model for this position
    GetDataFromYourModel model = list.get(position);



    // Sets Icon
    holder.weatherIcon.setImageResource(getResourceIdFor(model.getWeatherIcon().getIconImageName()));

    // Sets Drug icon as long as there is one
    if (model.getDrugIcon() != null) {
      holder.drug.setVisibility(View.VISIBLE);
      holder.drug.setImageResource(getResourceIdFor(model.getDrugIcon().getIconImageName()));

    } else {
      holder.drug.setImageDrawable(null);
      holder.drug.setVisibility(View.GONE);
    }

    // Sets Pain Icon
    holder.pain.setImageResource(getResourceIdFor(model.getPainIcon().getIconImageName()));


    // The hour gets the 時 suffix, e.g. 9 shows as "9時".
    holder.time.setText(model.getTime() + "時");//getTime() returns time from data model

    holder.warning.setImageResource(getResourceIdFor(model.getWarningIcon().getIconImageName()));


    holder.weatherDescription.setText("晴れ");//模範回答

    holder.degrees.setText("気温(℃)");

    holder.tempValue.setText(model.getDegree());//Returns Temp from data model


    // These three values are constant text and replace the "00-00" placeholder that greenPortion
    // gives pressure at construction.
    holder.pressure.setText("60");

    holder.pressValue.setText("1008.9");

    holder.deltaValue.setText("7");



    holder.comment.setText(model.getUserComments());//getUserComments() returns comments from the data model



    return columnView;
  }

  /**
   * Builds a vertical column with the hour text above the warning image and appends it to the row
   * passed in, sized to wrap its content. The warning height is fixed by the warningImageHeight
   * dimension, and setAdjustViewBounds lets its width follow the image's aspect ratio.
   */
  private void getTimeAndWarningLayout(ViewHolder holder,
      LinearLayout convertViewLayout) {
    LinearLayout.LayoutParams params;

    // Time Rel
    LinearLayout getViewRelTime= new LinearLayout(getContext());

    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.weight = 0;

    getViewRelTime.setOrientation(LinearLayout.VERTICAL);
    getViewRelTime.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

    holder.time=new TextView(getContext());

    LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    holder.time.setGravity(Gravity.CENTER);

    holder.warning=new ImageView(getContext());
    int whImage = activity.getResources().getDimensionPixelSize(R.dimen.warningImageHeight);
    LinearLayout.LayoutParams warningParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, whImage);
    holder.warning.setAdjustViewBounds(true);

    getViewRelTime.addView(holder.time, timeParams);
    getViewRelTime.addView(holder.warning, warningParams);

    convertViewLayout.addView(getViewRelTime, params);
  }

  /**
   * Looks up a drawable by name in the app's own package; getIdentifier returns 0 when no drawable
   * of that name exists.
   */
  private int getResourceIdFor(String resName) {
    return getContext().getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
  }

  /**
   * Replaces only this adapter's list field, so getCount and getView follow the new list. The list
   * handed to the ArrayAdapter superclass in the constructor stays as it was, so superclass
   * methods such as getItem still read it.
   */
  public void updateListWithNewList(List<GetDataFromYourModel> list) {
    this.list = null;
    this.list = list;
  }

  @Override
  public int getCount() {
    return this.list.size();
  }

  public int returnSize() {
    return list.size();
  }


  /**
   * Holds every widget the builder methods create, so binding a recycled row needs no view
   * lookups. getView rebinds most fields; hpaHolder and the three bar images keep their
   * construction-time content.
   */
  private static class ViewHolder {
    public TextView pressure;
    public TextView hpaHolder;
    ImageView pain;
    ImageView weatherIcon;
    ImageView warning;
    ImageView drug;
    TextView comment;
    TextView degrees;
    TextView tempValue;
    TextView time;
    TextView pressValue;
    TextView deltaValue;
    TextView weatherDescription;
    ImageView orangeBar;
    ImageView greenBar;
    ImageView grayBar;
  }

  /**
   * Builds the bottom row from left to right: the gray bar, a frame stacking the pain and drug
   * images, and the comment text. The row is returned to getView rather than being attached here.
   */
  private View setupBottomPortion(ViewHolder holder){
    LinearLayout.LayoutParams params;
    FrameLayout.LayoutParams posParams;

    LinearLayout getViewAbs = new LinearLayout(getContext());
    getViewAbs.setOrientation(LinearLayout.HORIZONTAL);

    holder.grayBar = new ImageView(getContext());
    holder.grayBar.setAdjustViewBounds(true);
    holder.grayBar.setImageResource(getResourceIdFor("listbar3"));


    // Image View
    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
    params.gravity = Gravity.BOTTOM;
    getViewAbs.addView(holder.grayBar, params);

    // Pain Rel

    FrameLayout getViewRelPain= new FrameLayout(getContext());

    posParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);



    holder.pain = new ImageView(getContext());
    holder.pain.setAdjustViewBounds(true);



    // Setting parameters
    FrameLayout.LayoutParams posParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    posParams2.gravity = Gravity.BOTTOM;
    int panainFrame = activity.getResources().getDimensionPixelSize(R.dimen.negative3dip);
    // The pain image is bottom-aligned in the frame, and this negative3dip dimension is used as
    // its bottom margin.
    posParams2.setMargins(0, 0, 0, panainFrame);

    // Drug Image
    holder.drug = new ImageView(getContext());
    holder.drug.setAdjustViewBounds(true);
    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params1.gravity = Gravity.TOP;
    params1.setMargins(0, 0, 0, panainFrame);


    getViewRelPain.addView(holder.pain,posParams2);
    // Drug is added after pain, so the frame draws it over the pain image whenever both are shown.
    getViewRelPain.addView(holder.drug, params1);

    getViewAbs.addView(getViewRelPain,posParams);

    holder.comment = new TextView(getContext());
    holder.comment.setEllipsize(TextUtils.TruncateAt.END);
    // The comment wraps rather than scrolling sideways and stops at three lines, with an ellipsis
    // at the end of the last.
    holder.comment.setMaxLines(3);
    holder.comment.setHorizontallyScrolling(false);
    holder.comment.setTextSize(textSizeForCell);
    LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(
        0, LayoutParams.FILL_PARENT);
    // Zero width with weight 1 gives the comment all the width left after the bar and the pain
    // frame.
    commentParams.weight = 1;

    getViewAbs.addView(holder.comment, commentParams);

    return getViewAbs;
  }

  /**
   * Builds the green block and appends it to the top row with weight 1. The block holds the green
   * bar, then a column with the "気圧(hpa)" heading above the pressure text, then a column with
   * pressValue above deltaValue.
   */
  private void greenPortion(ViewHolder holder, LinearLayout getViewUpRel){
    LinearLayout.LayoutParams params;
    LinearLayout.LayoutParams posParams;


     // this holds the rest of the values in one line

    // Green Bar Rel
    LinearLayout getViewRelGreen= new LinearLayout(getContext());
    getViewRelGreen.setOrientation(LinearLayout.HORIZONTAL);

    holder.greenBar = new ImageView(getContext());
    holder.greenBar.setAdjustViewBounds(true);
    holder.greenBar.setImageResource(getResourceIdFor("listbar2"));
    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
    params.gravity = Gravity.TOP;
    getViewRelGreen.addView(holder.greenBar, params);

    // hPa Layout

    LinearLayout hpaLayout = new LinearLayout(getContext());
    LinearLayout.LayoutParams hpaLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    // hPa Rel
    LinearLayout getViewRelhPa= new LinearLayout(getContext());
    posParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    getViewRelhPa.setOrientation(LinearLayout.HORIZONTAL);

    hpaLayout.setOrientation(LinearLayout.VERTICAL);

    holder.hpaHolder = new TextView(getContext());
    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    // hPa
    holder.hpaHolder.setText("気圧(hpa)");
    holder.hpaHolder.setTextSize(textSizeForCell);

    holder.pressure = new TextView(getContext());
    holder.pressure.setText("00-00");
    holder.pressure.setTextSize(textSizeForCell);

    LinearLayout.LayoutParams hpaStatLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


    hpaLayout.addView(holder.hpaHolder, params);
    hpaLayout.addView(holder.pressure, hpaStatLayoutParams);


    getViewRelhPa.addView(hpaLayout, hpaLayoutParams);


    // Values are placed above each other
    LinearLayout values = new LinearLayout(getContext());
    LinearLayout.LayoutParams valuesParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    values.setOrientation(LinearLayout.VERTICAL);

    holder.pressValue = new TextView(getContext());
    holder.pressValue.setTextSize(textSizeForCell);
    LinearLayout.LayoutParams pressValueParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    int tenDip = activity.getResources().getDimensionPixelSize(R.dimen.tenDip);
    // The tenDip left margin, shared with deltaValue, indents both values from the label column.
    pressValueParams.setMargins(tenDip, 0, 0, 0);



    holder.deltaValue = new TextView(getContext());

    holder.deltaValue.setTextSize(textSizeForCell);
    LinearLayout.LayoutParams deltaValueParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    deltaValueParams.gravity = Gravity.CENTER_VERTICAL;
    deltaValueParams.setMargins(tenDip, 0, 0, 0);

    values.addView(holder.pressValue, pressValueParams);
    values.addView(holder.deltaValue, deltaValueParams);

    getViewRelhPa.addView(values, valuesParams);

    getViewRelGreen.addView(getViewRelhPa, posParams);


    params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

    params.weight = 1;
    getViewUpRel.addView(getViewRelGreen,params);
  }

  /**
   * Builds the orange block and appends it to the top row with weight 1.25. The block holds the
   * orange bar, then a two-row table: weather icon and description in the first row, degrees label
   * and temperature value in the second.
   */
  private void handleOrangePortion(ViewHolder holder, LinearLayout getViewUpRel){
    LinearLayout.LayoutParams params;
    LinearLayout.LayoutParams posParams;


    // Orange Bar
    LinearLayout getViewRelOrange= new LinearLayout(getContext());
    getViewRelOrange.setOrientation(LinearLayout.HORIZONTAL);
    params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    params.weight = 1.25f;

    holder.orangeBar = new ImageView(getContext());
    holder.orangeBar.setAdjustViewBounds(true);
    holder.orangeBar.setImageResource(getResourceIdFor("listbar1"));

    // Weather Table

    holder.weatherIcon = new ImageView(getContext());

    holder.weatherDescription = new TextView(getContext());
    holder.weatherDescription.setTextSize(textSizeForCell);


    LinearLayout weatherTable = new LinearLayout(getContext());
    weatherTable.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams weatherTableParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

    LinearLayout row1 = new LinearLayout(getContext());
    LinearLayout.LayoutParams orangeBarParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
    orangeBarParams.gravity = Gravity.TOP;

    LinearLayout.LayoutParams row1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
    // Both table rows weigh 1, so they split the table's height equally.
    row1Params.weight = 1;

    posParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    posParams.gravity = Gravity.CENTER_VERTICAL;
    holder.weatherIcon.setAdjustViewBounds(true);
    row1.addView(holder.weatherIcon, posParams);
    LinearLayout.LayoutParams weatherDescParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    posParams.gravity = Gravity.CENTER_VERTICAL;
    row1.addView(holder.weatherDescription, weatherDescParams);
    // Added before weatherTable, so the bar sits at the left of the block.
    getViewRelOrange.addView(holder.orangeBar, orangeBarParams);

    weatherTable.addView(row1, row1Params);

    LinearLayout row2 = new LinearLayout(getContext());
    row2.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams row2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
    row2Params.weight = 1;
    holder.degrees = new TextView(getContext());
    holder.degrees.setTextSize(textSizeForCell);

    LinearLayout.LayoutParams degreesParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    holder.tempValue = new TextView(getContext());

    holder.tempValue.setTextSize(textSizeForCell);

    posParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    int tenDip = activity.getResources().getDimensionPixelSize(R.dimen.tenDip);
    // tenDip margins on both sides separate the temperature value from its label.
    posParams.setMargins(tenDip, 0, tenDip, 0);

    row2.addView(holder.degrees, degreesParams);
    row2.addView(holder.tempValue, posParams);
    weatherTable.addView(row2, row2Params);

    getViewRelOrange.addView(weatherTable, weatherTableParams);

    getViewUpRel.addView(getViewRelOrange, params);
  }

}

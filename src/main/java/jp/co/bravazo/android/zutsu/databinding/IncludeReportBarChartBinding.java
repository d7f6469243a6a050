/*
 * Wraps include_report_bar_chart, a RelativeLayout root with a header title, a bottom stub and two
 * RelativeLayout containers, one for a bar chart and one for a horizontal bar chart. Both inflate
 * overloads end in bind, which checks each child id and either builds the binding or throws,
 * naming the missing id. Fields are final and set once in the private constructor.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class IncludeReportBarChartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomStub;

  @NonNull
  public final TextView headerTitle;

  /**
   * These containers must really be RelativeLayouts. The lookup result in bind is assigned to a
   * RelativeLayout variable, so a view of another class with this id throws ClassCastException
   * there.
   */
  @NonNull
  public final RelativeLayout reportBarChart;

  @NonNull
  public final RelativeLayout reportHorizontalBarChart;

  private IncludeReportBarChartBinding(@NonNull RelativeLayout rootView, @NonNull View bottomStub,
      @NonNull TextView headerTitle, @NonNull RelativeLayout reportBarChart,
      @NonNull RelativeLayout reportHorizontalBarChart) {
    this.rootView = rootView;
    this.bottomStub = bottomStub;
    this.headerTitle = headerTitle;
    this.reportBarChart = reportBarChart;
    this.reportHorizontalBarChart = reportHorizontalBarChart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeReportBarChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root's layout_ attributes are dropped and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeReportBarChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the root by hand keeps inflate's result as this
    // layout's own root, which is what bind expects. A null parent with a true flag fails on
    // addView.
    View root = inflater.inflate(R.layout.include_report_bar_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeReportBarChartBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break jumps past the return to the error code below; at that point id names the failing
    // lookup.
    missingId: {
      id = R.id.bottomStub;
      View bottomStub = ViewBindings.findChildViewById(rootView, id);
      if (bottomStub == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.report_bar_chart;
      RelativeLayout reportBarChart = ViewBindings.findChildViewById(rootView, id);
      if (reportBarChart == null) {
        break missingId;
      }

      id = R.id.report_horizontal_bar_chart;
      RelativeLayout reportHorizontalBarChart = ViewBindings.findChildViewById(rootView, id);
      if (reportHorizontalBarChart == null) {
        break missingId;
      }

      return new IncludeReportBarChartBinding((RelativeLayout) rootView, bottomStub, headerTitle,
          reportBarChart, reportHorizontalBarChart);
    }
    // Example: with report_bar_chart absent, the first two lookups pass, id holds
    // R.id.report_bar_chart, and the message ends in ":id/report_bar_chart".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Turns an x value into an axis label by reading the data attached to the entry at that x. Numeric
 * data gets a blank label at the first tick and "24" at the last tick. Between them, it shows the
 * number plus one when that is a multiple of three. Non-numeric data is returned unchanged.
 */
package jp.co.bravazo.android.zutsu.report.graph;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 棒グラフの軸ラベルをフォーマットする
 */
public class BarValueFormatter implements IAxisValueFormatter {

	private final DataSet mData;

	public BarValueFormatter(DataSet data) {
		this.mData = data;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		String label = null;
		// If the entry carries no data, String.valueOf gives "null", which isNumber rejects, so
		// "null" is shown as the label.
		label = String.valueOf(mData.getEntryForXValue(value).getData());
		if(isNumber(label)) {
			if(value != axis.mEntries[0]) {
				// 最後の目盛りは24を表示
				if(value == axis.mEntries[axis.mEntries.length-1]) {
					return "24";
				}
				// Example: data 2 gives 3, and 3 % 3 is 0, so "3" is shown; data 3 gives 4 and
				// falls through to the blank label.
				int showLabel = Integer.parseInt(label)+1;
				// 3の倍数のみ表示
				if(1 > showLabel % 3) {
					return String.valueOf(showLabel);
				}
			}
			return "";
		}
		return label;
	}

	private boolean isNumber(String s){
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** デシマルデジットを返す */
	@Override
	public int getDecimalDigits() {
		return 0;
	}
}

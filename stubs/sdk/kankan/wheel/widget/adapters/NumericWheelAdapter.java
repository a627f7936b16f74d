// Stand-in for the android-wheel library's (kankan.wheel) NumericWheelAdapter: wheel items are
// the numbers minValue..maxValue, each followed by an optional unit text (setTextType, e.g. "年").
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String textType = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Unit text shown after each number.
	 */
	public void setTextType(String textType) {
		this.textType = textType == null ? "" : textType;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return (minValue + index) + textType;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}

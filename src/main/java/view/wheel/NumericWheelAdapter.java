package view.wheel;

/**
 * 数字滚轮适配器：min到max，按format格式化（如"%02d"）
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Both ends are inclusive, so 0 to 23 gives 24 items.
	 */
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.format(format, minValue + index);
		}
		return null;
	}

	public int getMaximumLength() {
		// Both ends are measured because a negative minimum can be longer: with "%02d", -10 is
		// three characters and 9 is two.
		return Math.max(String.format(format, maxValue).length(), String.format(format, minValue).length());
	}
}

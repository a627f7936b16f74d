// Stand-in for the android-wheel library's (kankan.wheel) OnWheelChangedListener: told when the
// current item of a WheelView changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	/**
	 * Called when the current item of the wheel changes from oldValue to newValue.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

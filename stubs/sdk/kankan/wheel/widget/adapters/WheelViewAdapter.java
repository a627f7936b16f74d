// Stand-in for the android-wheel library's (kankan.wheel) WheelViewAdapter: the items a WheelView
// shows.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	/**
	 * Number of items.
	 */
	int getItemsCount();

	/**
	 * The view showing the item at index (convertView is reused when not null).
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}

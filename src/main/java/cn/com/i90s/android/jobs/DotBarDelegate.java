/*
 * Builds the page dots for a VLPagerView and links checked dots to pages in one direction. When
 * the bar is created it gets one stated button per adapter page, and checking a button scrolls the
 * pager to the page at that offset. Each dot has its own small ImageView whose drawable follows
 * the button's checked state. The page count is read only when the bar is created, so pages added
 * later get no dot.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.i90s.android.R;

import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLStatedButtonBar;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton.VLButtonState;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton.VLStatedButtonDelegate;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButtonBarDelegate;
import com.brarario.android.vl.VLUtils;

/**
 * Dot indicator of a banner pager: one dot button per page of the pager (its pages must be set
 * before this delegate is given to the bar); checking a dot goes to its page.
 */
public class DotBarDelegate implements VLStatedButtonBarDelegate {

	private Context mContext;
	private VLPagerView mPagerView;

	public DotBarDelegate(Context context, VLPagerView pagerView) {
		mContext = context;
		mPagerView = pagerView;
	}

	@Override
	public void onStatedButtonBarCreated(VLStatedButtonBar buttonBar) {
		PagerAdapter adapter = mPagerView.viewPager().getAdapter();
		// A pager with no adapter yet counts as having zero pages, which gives an empty bar.
		int count = (adapter == null ? 0 : adapter.getCount());
		for (int i = 0; i < count; i++) {
			VLStatedButton button = new VLStatedButton(mContext);
			button.setStatedButtonDelegate(new DotButtonDelegate());
			buttonBar.addStatedButton(button);
		}
	}

	@Override
	public void onStatedButtonBarChanged(VLStatedButtonBar buttonBar, int offset) {
		// The offset is the index of the checked dot. It equals the page index because the dots
		// are added in page order.
		mPagerView.gotoPage(offset, true);
	}

	/**
	 * A dot: dot_focus when checked, dot_normal otherwise.
	 */
	private static class DotButtonDelegate implements VLStatedButtonDelegate {

		private ImageView mDot;

		@Override
		public void onStatedButtonCreated(VLStatedButton button, LayoutInflater inflater) {
			mDot = new ImageView(button.getContext());
			// Each dot is a 6 dp square, centred, with 4 dp margins above and below that set the
			// bar's height.
			int size = VLUtils.dip2px(6);
			FrameLayout.LayoutParams params = VLUtils.paramsFrame(size, size);
			params.gravity = Gravity.CENTER;
			params.topMargin = VLUtils.dip2px(4);
			params.bottomMargin = VLUtils.dip2px(4);
			button.addView(mDot, params);
		}

		@Override
		public void onStatedButtonChanged(VLStatedButton button, VLButtonState buttonState, int userState) {
			mDot.setImageResource(buttonState == VLButtonState.StateChecked ? R.drawable.dot_focus : R.drawable.dot_normal);
		}
	}
}

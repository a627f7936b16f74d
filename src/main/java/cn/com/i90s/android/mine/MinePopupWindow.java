/*
 * Wraps a full-screen, focusable PopupWindow around an inflated layout. The constructor walks the
 * view tree once: every TextView with an id gets itemsOnClick, every nested ViewGroup is made
 * clickable, and the main view dismisses the window when clicked. showAtLocation and dismiss just
 * pass through to the window.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部弹出的选择窗 (拍照/相册, 性别, 学历, 月薪, 日期/地区滚轮...).
 * layoutId 是弹出窗的布局, mainViewId 是布局中的主视图 (点按钮面板以外的阴影处关闭弹出窗);
 * 布局中有id的文字按钮 (TextView) 都交给 itemsOnClick.
 * 包着一个 PopupWindow (不继承它: 它的 showAtLocation 另有 IBinder 的重载, 与 findViewById 的结果一起用时会有歧义).
 */
public class MinePopupWindow {

	/**
	 * Public so callers can find and fill in views of the inflated layout.
	 */
	public View mMenuView;
	private final PopupWindow mPopupWindow;

	public MinePopupWindow(Context context, int layoutId, int mainViewId, int animationStyle, Drawable background,
			View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(layoutId, null);
		setClickListener(mMenuView, itemsOnClick);

		View mainView = mMenuView.findViewById(mainViewId);
		if (mainView != null) {
			mainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setAnimationStyle(animationStyle);
		mPopupWindow.setBackgroundDrawable(background);
	}

	private static void setClickListener(View view, View.OnClickListener listener) {
		// TextViews are checked first, so a Button, which is a TextView subclass, also gets the
		// listener. TextViews without an id are left alone.
		if (view instanceof TextView) {
			if (view.getId() != View.NO_ID) {
				view.setOnClickListener(listener);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// The root was inflated without a parent, so it is skipped here and its own
			// clickability is left as inflated.
			if (group.getParent() != null) {
				// 按钮面板吃掉点击, 只有阴影处关闭弹出窗
				group.setClickable(true);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				setClickListener(group.getChildAt(i), listener);
			}
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}

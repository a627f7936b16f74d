package cn.com.i90s.android.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView: 高度按全部行展开, 放在ScrollView等里面时显示所有行
 */
public class MineGridView extends GridView {

	public MineGridView(Context context) {
		super(context);
	}

	public MineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size: the grid measures to the height of all its rows
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

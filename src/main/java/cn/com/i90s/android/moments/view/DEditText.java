package cn.com.i90s.android.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 详情页底部的回复输入框 (et_reply of the post detail screens); a plain EditText that layouts name
 * by this class.
 */
public class DEditText extends EditText {

	public DEditText(Context context) {
		super(context);
	}

	public DEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * Builds a white vertical header with an icon above a centred grey label, sized from dimension
 * resources. Callers fill in the image and text through the two getters.
 */
package cn.com.i90s.android.moments.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.R;

public class TalkHeaderView extends LinearLayout{

	private ImageView mImageView;

	private TextView mTextView;

	public TalkHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		mImageView = new ImageView(context);
		mTextView = new TextView(context);

		mTextView.setBackgroundColor(0xFFFFFFFF);//白色背景
		mTextView.getPaint().setAntiAlias(true);//设置抗锯齿
		mTextView.setTextSize(14);
		mTextView.setTextColor(0xFF495969);//设置字体颜色
		mTextView.setGravity(Gravity.CENTER);

		LayoutParams envelopParams = new LayoutParams(getResources()
				.getDimensionPixelSize(R.dimen.talkHeaderIconW),
				getResources().getDimensionPixelSize(R.dimen.talkHeaderIconH));
		// The label uses the same talkHeaderIconW width as the icon, so both line up in one
		// column. The heights come from separate dimensions.
		LayoutParams textParams = new LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.talkHeaderIconW),
				getResources().getDimensionPixelSize(R.dimen.talkHeaderTxtH));

		mImageView.setLayoutParams(envelopParams);
		mTextView.setLayoutParams(textParams);

		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setAdjustViewBounds(true);//图片自适应，设置后当图片将被缩放时，保持图片比例
		mImageView.setBackgroundColor(0xFFFFFFFF);
		addView(mImageView);
		addView(mTextView);

		setBackgroundColor(0xFFFFFFFF);
		
	}

	/**
	 * Returns the same child each time; callers set the picture on it directly.
	 */
	public ImageView getImageView() {
		return mImageView;
	}

	public TextView getTextView() {
		return mTextView;
	}

}

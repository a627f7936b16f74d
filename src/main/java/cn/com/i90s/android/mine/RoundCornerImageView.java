/*
 * Clips whatever ImageView draws to a rounded rectangle or to a circle, chosen per view from
 * layout attributes. The constructor fixes the corner radius and the shape once. On each frame,
 * onDraw rebuilds one reused path at the current size, clips the canvas to it, lets ImageView draw
 * inside the clip and then restores the canvas.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.i90s.android.R;

/**
 * 圆角图片 (type round, 默认) 或圆形图片 (type circle); 属性见 R.styleable.RoundImageViewByXfermode
 */
public class RoundCornerImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;
	private static final int DEFAULT_BORDER_RADIUS_DP = 6;

	private int mType = TYPE_ROUND;
	private int mBorderRadius;
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundCornerImageView(Context context) {
		this(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default radius is 6dp in pixels, rounded to the nearest pixel. At density 1.5 this
		// is 6 × 1.5 + 0.5 = 9.5, which truncates to 9 px. A borderRadius attribute replaces it.
		mBorderRadius = (int) (DEFAULT_BORDER_RADIUS_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
			mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageViewByXfermode_borderRadius, mBorderRadius);
			mType = a.getInt(R.styleable.RoundImageViewByXfermode_type, TYPE_ROUND);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Before layout the size is zero and no path can be built, so the image is drawn without a
		// clip.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		mClipPath.reset();
		if (mType == TYPE_CIRCLE) {
			// The circle uses the smaller side: a 200×120 view gets radius 60 centred at (100,
			// 60), so the ends of the longer side are cut off.
			mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			mRect.set(0, 0, w, h);
			mClipPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
		}
		int saved = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}

// Stand-in for Chris Banes' PhotoView library's PhotoViewAttacher (not served by the registry): it
// attaches to an ImageView and delivers single taps on the shown picture to an OnPhotoTapListener;
// no pinch zoom.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

	/**
	 * A tap on the picture; x and y are the tap's place within the picture, from 0 to 1 of its
	 * width and height.
	 */
	public interface OnPhotoTapListener {

		void onPhotoTap(View view, float x, float y);
	}

	private ImageView mImageView;
	private GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}
		});
		// from now on the attacher takes the view's touches (and so its clicks)
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Lets go of the ImageView; no more taps are delivered.
	 */
	public void cleanup() {
		if (mImageView != null) {
			mImageView.setOnTouchListener(null);
		}
		mImageView = null;
		mPhotoTapListener = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private void onTap(float x, float y) {
		if (mImageView == null || mPhotoTapListener == null) {
			return;
		}
		RectF rect = displayRect();
		// taps beside the picture are not photo taps
		if (rect != null && rect.width() > 0 && rect.height() > 0 && rect.contains(x, y)) {
			mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
		}
	}

	/**
	 * Where the picture is shown within the view, or null without a picture.
	 */
	private RectF displayRect() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			// a picture without a size of its own fills the view
			return new RectF(mImageView.getPaddingLeft(), mImageView.getPaddingTop(),
					mImageView.getWidth() - mImageView.getPaddingRight(), mImageView.getHeight() - mImageView.getPaddingBottom());
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Matrix matrix = mImageView.getImageMatrix();
		matrix.mapRect(rect);
		rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
		return rect;
	}
}

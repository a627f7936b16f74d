package com.brarario.android.vl;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: a Gallery whose items away from the centre are drawn smaller, fainter, less
 * saturated and turned, by how far their centre lies from the gallery's centre. Items actionDistance
 * pixels or more away get the full "unselected" look (Integer.MAX_VALUE, the default, means half
 * the gallery's width plus half the item's); the centre item is drawn as it is.
 * <p>
 * The look is set in code: unselectedAlpha, unselectedSaturation, unselectedScale (each 0..1, 1
 * means unchanged), maxRotation (degrees around the vertical axis), scaleDownGravity (0 shrinks
 * towards the top, 0.5 the middle, 1 the bottom) and actionDistance. The adapter should be a
 * VLFancyCoverFlowAdapter.
 */
public class VLFancyCoverFlow extends Gallery {

    private float mUnselectedAlpha = 0.3f;
    private float mUnselectedSaturation = 0.0f;
    private float mUnselectedScale = 0.75f;
    private int mMaxRotation = 75;
    private float mScaleDownGravity = 0.5f;
    private int mActionDistance = Integer.MAX_VALUE;

    private Camera mCamera;
    private ColorMatrix mColorMatrix = new ColorMatrix();
    private Paint mSaturationPaint = new Paint();

    public VLFancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public VLFancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VLFancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        mUnselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        mMaxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        mActionDistance = actionDistance;
    }

    /**
     * -1..1: how far (and to which side) the child's centre is from the gallery's centre, as a part
     * of the action distance.
     */
    private float effectOffset(View child) {
        int coverFlowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int actionDistance = (mActionDistance == Integer.MAX_VALUE
                ? (int) ((getWidth() + child.getWidth()) / 2.0f)
                : mActionDistance);
        if (actionDistance <= 0) {
            return 0;
        }
        float offset = (childCenter - coverFlowCenter) / (float) actionDistance;
        return Math.min(1.0f, Math.max(-1.0f, offset));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = effectOffset(child);
        float amount = Math.abs(effect);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        t.setAlpha(1.0f - (1.0f - mUnselectedAlpha) * amount);

        Matrix matrix = t.getMatrix();
        int width = child.getWidth();
        int height = child.getHeight();
        if (mMaxRotation != 0) {
            if (mCamera == null) {
                mCamera = new Camera();
            }
            mCamera.save();
            mCamera.rotateY(-effect * mMaxRotation);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            matrix.preTranslate(-width / 2.0f, -height / 2.0f);
            matrix.postTranslate(width / 2.0f, height / 2.0f);
        }
        float scale = 1.0f - (1.0f - mUnselectedScale) * amount;
        if (scale != 1.0f) {
            matrix.postScale(scale, scale, width / 2.0f, height * mScaleDownGravity);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float amount = Math.abs(effectOffset(child));
        float saturation = 1.0f - (1.0f - mUnselectedSaturation) * amount;
        if (saturation >= 1.0f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        mColorMatrix.setSaturation(saturation);
        mSaturationPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mSaturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}

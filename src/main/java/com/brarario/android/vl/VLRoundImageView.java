/*
 * Shows an ImageView's content with its four corners rounded off. Each draw renders the normal
 * image into an offscreen bitmap, erases a quarter-ellipse corner region in each corner with a
 * DST_OUT paint, then copies the result to the real canvas. The corner radii default to half the
 * view's width and height unless setRoundWidthHeight supplies them.
 */
package com.brarario.android.vl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class VLRoundImageView extends ImageView {
    
    /**
     * Shared by every instance: gPaint erases with DST_OUT to cut the corners, and gPaint2 copies
     * the finished bitmap onto the view.
     */
    private static Paint gPaint;
    private static Paint gPaint2;
    
    static {
        // Erases whatever it draws over, used to cut out the corners
        gPaint = new Paint();
        gPaint.setColor(Color.WHITE);
        gPaint.setAntiAlias(true);
        gPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        gPaint2 = new Paint();
        gPaint2.setXfermode(null);
    }

    private int roundWidth;
    private int roundHeight;

    public VLRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VLRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VLRoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // -1 means unset; draw replaces it with half the view size.
        roundWidth = -1;
        roundHeight = -1;
    }
    
    /**
     * Horizontal and vertical corner radii in pixels; a negative value falls back to half the view
     * size on the next draw.
     */
    public void setRoundWidthHeight(int width, int height) {
        roundWidth = width;
        roundHeight = height;
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid out
        // draws nothing.
        if (getWidth() <= 0 || getHeight() <= 0)
            return;
        // The computed default is stored, so it stays fixed if the view later changes size.
        // Example: a 100x60 view gets radii 50 and 30, the four arcs meet, and the image becomes
        // the ellipse inscribed in the view.
        if (roundWidth < 0)
            roundWidth = getWidth() / 2;
        if (roundHeight < 0)
            roundHeight = getHeight() / 2;
        // Drawing offscreen first lets DST_OUT erase only the image's own pixels and leave
        // transparent corners; the bitmap is recycled once copied.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        drawLeftUp(bitmapCanvas);
        drawRightUp(bitmapCanvas);
        drawLeftDown(bitmapCanvas);
        drawRightDown(bitmapCanvas);
        canvas.drawBitmap(bitmap, 0, 0, gPaint2);
        bitmap.recycle();
    }
    
    /**
     * Fills the area between the top-left corner and an arc of the ellipse bounded by 2*roundWidth
     * by 2*roundHeight, running from its top point (roundWidth, 0) counterclockwise to its left
     * point (0, roundHeight). The other three methods do the same for their corners.
     */
    private void drawLeftUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, gPaint);
    }
    
    private void drawLeftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2,
                roundWidth * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, gPaint);
    }
    
    private void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 0,
                getWidth(), roundHeight * 2 + 0), -90, 90);
        path.close();
        canvas.drawPath(path, gPaint);
    }
    
    private void drawRightDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2,
                getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, gPaint);
    }
    
}

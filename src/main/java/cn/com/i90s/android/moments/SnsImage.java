package cn.com.i90s.android.moments;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 发表说说时选中的一张图片: the file to upload and the small bitmap shown in the grid.
 */
public class SnsImage {
	// 网格里展示的缩略图
	public Bitmap showBitmap;
	public File file;
	public String filepath;
	public String filename;

	/**
	 * Frees the thumbnail's pixels; the grid must not show this image afterwards.
	 */
	public void recycleRescource() {
		if (showBitmap != null && !showBitmap.isRecycled()) {
			showBitmap.recycle();
		}
		showBitmap = null;
	}
}

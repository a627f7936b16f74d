package cn.com.i90s.android.moments.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.brarario.android.vl.VLDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: one current picture file (picFile/PicPath/Picname) that the camera writes to and
 * that a picked or taken image is compressed into, plus the thumbnail for the publish grid.
 */
public class ImageUtil {

	// 当前图片文件
	public static File picFile;
	public static String PicPath = "";
	public static String Picname = "";

	private static final String PIC_DIR = "i90s/images";

	/**
	 * Names a new picture file (not yet written) under the external storage folder.
	 */
	public static void createPicPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), PIC_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Picname = "IMG_" + System.currentTimeMillis() + ".jpg";
		picFile = new File(dir, Picname);
		PicPath = picFile.getAbsolutePath();
	}

	/**
	 * Decodes srcPath scaled down to fit within width x height and stores it as the current
	 * picture file (PicPath).
	 */
	public static void compressImageFromFile(String srcPath, int width, int height) {
		Bitmap bitmap = decodeSampled(srcPath, width, height);
		if (bitmap != null) {
			saveBitmapToSD(bitmap);
			bitmap.recycle();
		}
	}

	/**
	 * Writes the bitmap as a JPEG to the current picture file.
	 */
	public static void saveBitmapToSD(Bitmap bitmap) {
		if (picFile == null) {
			createPicPath();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(picFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			VLDebug.logE("saveBitmapToSD failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A width x height thumbnail of the image at path (cropped to fill), or null if it can't be
	 * decoded.
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		Bitmap bitmap = decodeSampled(path, width, height);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	// 按目标尺寸取样解码, 省内存
	private static Bitmap decodeSampled(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (options.outWidth > 0 && options.outHeight > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

/*
 * Starts the camera or an image picker and then, once a result comes back, turns the chosen image
 * into the picture file that ImageUtil tracks. Each request method first calls
 * ImageUtil.createPicPath, which prepares the target. The camera is told to write to
 * ImageUtil.picFile. After the result arrives, dealWithPhoto runs on a worker thread. It
 * compresses the camera file or reads the gallery URI, depending on the request code. It then
 * tells the optional callback whether the file at ImageUtil.PicPath exists.
 */
package cn.com.i90s.android.moments.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLScheduler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageManager {

	/**
	 * dealWithPhoto only does image work when its requestCode equals one of these two values, so
	 * callers pass them to the request methods and back again.
	 */
	public static final int RESULT_CODE_PHOTO_CAMERA 	= 0x10;
	public static final int RESULT_CODE_PHOTO_PIC 	= 0x11;
	
	/**
	 * Null when the no-argument constructor is used; dealWithPhoto then processes the image but
	 * reports nothing.
	 */
	private DealWithPhotoStateCallback mCallback; 
	
	public interface DealWithPhotoStateCallback {
		/**
		 * Receives true when the file at ImageUtil.PicPath exists after processing. It is called
		 * on the scheduler's worker thread, not the UI thread.
		 */
		void state(boolean state);
	}
	
	public ImageManager(DealWithPhotoStateCallback callback) {
		this.mCallback = callback;
	}
	
	public ImageManager() {}

	/**
	 * EXTRA_OUTPUT makes the camera app write the full image to that file instead of returning it
	 * in the result intent. The result reaches this activity's onActivityResult with requestCode.
	 */
	public void requestForCamera(final Activity activity, final int requestCode){
		ImageUtil.createPicPath();
		File path = ImageUtil.picFile;
		Uri u = Uri.fromFile(path);
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamera.putExtra("orientation", 0);
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
		activity.startActivityForResult(intentCamera, requestCode);
	}

	/**
	 * Same as the activity variant, but the result is delivered to this fragment's
	 * onActivityResult.
	 */
	public void requestForCamera(final Fragment fragment, final int requestCode){
		ImageUtil.createPicPath();
		File path = ImageUtil.picFile;
		Uri u = Uri.fromFile(path);
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamera.putExtra("orientation", 0);
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
		fragment.startActivityForResult(intentCamera, requestCode);
	}
	
	
	public void dealWithPhoto(final Intent intent, final int requestCode, final Activity activity){
		
		VLDebug.logD("-----dealWithPhoto----"+requestCode);
		// The delay is 0, so the work starts on the worker thread as soon as it is free. The
		// intent is only read in the gallery case, so a null intent is fine for the camera.
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			
			@Override
			protected void process(boolean canceled) {
					
					// Any other request code does no image work; the callback hears whether the
					// picture file exists.
					switch (requestCode) {
					case RESULT_CODE_PHOTO_CAMERA:
						
						managerResaultForCamera(null, activity.getApplicationContext());
						
						break;
	
					case RESULT_CODE_PHOTO_PIC:
						
						managerResault(intent, activity.getApplicationContext());
						
						break;
					}
					
					if (null != mCallback) {
						mCallback.state(new File(ImageUtil.PicPath).exists());
					}
			}
			
		});
		
	}
	
	/**
	 * First tries ACTION_PICK on internal images, then falls back to ACTION_GET_CONTENT. If
	 * neither resolves, nothing starts and no error is raised.
	 */
	public void requestForPic(final Activity activity, final int requestCode) {
		ImageUtil.createPicPath();
		try
		{
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
			i.putExtra("return-data", true);
			
			if (null != i.resolveActivity(activity.getPackageManager())) {
				activity.startActivityForResult(i, requestCode);
			} else {
				
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
				intent.setType("image/*");
			    intent.putExtra("return-data", true); 
				if (null != intent.resolveActivity(activity.getPackageManager())) {
					activity.startActivityForResult(intent, requestCode);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The activity is only used to resolve handlers through its package manager; the fragment
	 * starts the request and receives the result.
	 */
	public void requestForPic(final Activity activity,final Fragment fragment, final int requestCode) {
		ImageUtil.createPicPath();
		try
		{
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
			i.putExtra("return-data", true);
			
			if (null != i.resolveActivity(activity.getPackageManager())) {
				fragment.startActivityForResult(i, requestCode);
			} else {
				
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
				intent.setType("image/*");
			    intent.putExtra("return-data", true); 
				if (null != intent.resolveActivity(activity.getPackageManager())) {
					fragment.startActivityForResult(intent, requestCode);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Does nothing when the intent or its URI is null. If the URI can be queried, the file at its
	 * DATA path is compressed to 480x800. If that leaves no picture file, the stream is decoded
	 * and the bitmap is saved.
	 */
	public void managerResault(Intent data, final Context mContext) {
		if (data != null) {	
			Uri mPhotoUri = data.getData();
			if (mPhotoUri != null) {
				
				String[] proj = { MediaStore.Images.Media.DATA };                  //选择图库的data，最为照片的地址

				Cursor cursor = mContext.getContentResolver().query(mPhotoUri, proj, null, null, null);  //将其赋予一个Cursor对象

				if (cursor != null) {
					try {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// On an empty cursor getString throws. The catch absorbs it, and the
						// stream fallback below then runs if no picture file exists.
						cursor.moveToFirst();
						String picPath = cursor.getString(column_index);
						VLDebug.logD("cursor--picPath===" + picPath);
						ImageUtil.compressImageFromFile(picPath, 480, 800);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
				// Covers a query that returned no cursor, gave no usable path, or produced no
				// file. In that case the image is decoded straight from the URI's content stream.
				if (!new File(ImageUtil.PicPath).exists()) {   //重新从输入流中新建图片库
					InputStream inputStream = null;
					try {
						inputStream = mContext.getContentResolver().openInputStream(mPhotoUri);
						VLDebug.logD("InputStream--picPath===" + inputStream);
						if (null != inputStream) {
							Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);                          //从输入流新建位图
							if (mBitmap != null) {
								// This path saves the decoded bitmap without the 480x800 bounds
								// used above.
								ImageUtil.saveBitmapToSD(mBitmap);              //保存到SD卡
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (null != inputStream) {
								inputStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				VLDebug.logD("手机相册选择图片失败");
			}
		}
	}

	/**
	 * Compresses the file at ImageUtil.PicPath. Exceptions are only logged; dealWithPhoto then
	 * reports whether the camera's file is there.
	 */
	public void managerResaultForCamera(Handler handler, final Context mContext) {
		try{
			// Uses the same 480 and 800 bounds as the gallery path, so both sources end up with
			// the same size limits.
			ImageUtil.compressImageFromFile(ImageUtil.PicPath, 480, 800);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
}

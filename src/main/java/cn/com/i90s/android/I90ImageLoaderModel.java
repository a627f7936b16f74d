package cn.com.i90s.android;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.i90.app.web.dto.AppClientConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLAsyncHandler.VLAsyncRes;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLImageLoaderModel;
import com.brarario.android.vl.VLScheduler;

/**
 * Builds image URIs as server prefix + path + size suffix, using prefixes from the client config,
 * and displays them through the image loader.
 */
public class I90ImageLoaderModel extends VLImageLoaderModel {

	/**
	 * Size suffixes go after the path. With prefix P and path "a.jpg", HEADSMALL gives
	 * "Pa.jpg@!user-icon-small".
	 */
	public final static String RENDER_IMAGE_HEADSMALL = "@!user-icon-small";
	public final static String RENDER_IMAGE_HEADMINI = "@!user-icon-mini";
	public final static String RENDER_IMAGE_HEADBIG = "@!user-icon-big";

	public final static String RENDER_IMAGE_EPMID = "@!ep-photo-mid-img";

	/**
	 * An empty suffix leaves the path unchanged, so the URI is just prefix + path.
	 */
	public final static String RENDER_IMAGE_ORIGIN = "";

	/**
	 * Shown whenever the matching prefix is still null; path and size are then ignored.
	 */
	private static final String RENDER_DEFAULT_URI = "drawable://2130837513";

	private static final String RENDER_AVATAR_BG_DEFAULT_URI = "drawable://2130837569";

	/**
	 * Both prefixes stay null until setClientConfig supplies them, and every URI falls back to a
	 * default until then.
	 */
	private String mSnsImageUrlPrefix = null;
	private String mShareImageUrlPrefix = null;

	@Override
	protected void onConfigImageLoader(ImageLoaderConfiguration.Builder asConfig, DisplayImageOptions.Builder asImageOptions) {
		// Two below normal priority, so decoding yields to the UI thread.
		asConfig.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps only one decoded size per URI in memory, so the 10 MiB cache is not filled with
		// variants of one image.
		asConfig.denyCacheImageMultipleSizesInMemory();
		// 10 * 1024 * 1024 = 10 MiB for memory; the disk cache below gets 50 MiB.
		asConfig.memoryCacheSize(10 * 1024 * 1024);
		asConfig.diskCacheSize(50 * 1024 * 1024);
		asConfig.threadPoolSize(10);
		// LIFO serves the most recent request first, so newly shown views load before ones that
		// have scrolled away.
		asConfig.tasksProcessingOrder(QueueProcessingType.LIFO);
		// MD5 names keep cache file names valid whatever characters the URI holds.
		asConfig.diskCacheFileNameGenerator(new Md5FileNameGenerator());

		asImageOptions.cacheInMemory(true);
		asImageOptions.cacheOnDisk(true);
		asImageOptions.resetViewBeforeLoading(true);
		asImageOptions.delayBeforeLoading(150);
		asImageOptions.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		// RGB_565 uses half the memory of ARGB_8888 but drops alpha. getMyImageOptions uses
		// ARGB_8888 instead.
		asImageOptions.bitmapConfig(Bitmap.Config.RGB_565);
		asImageOptions.showImageOnLoading(R.drawable.bg_image_loading);
		asImageOptions.showImageForEmptyUri(R.drawable.bg_image_loading);
		asImageOptions.showImageOnFail(R.drawable.bg_image_loading);
	}

	/**
	 * A null config keeps the old prefixes. A null getter value resets that prefix and brings back
	 * the default URI.
	 */
	protected void setClientConfig(AppClientConfig clientConfig) {
		if (clientConfig != null) {
			mShareImageUrlPrefix = clientConfig.getShareImgUrlPrefix();
			mSnsImageUrlPrefix = clientConfig.getSnsImgUrlPrefix();
		}
	}

	private String getShareUri(String path, String size) {
		return mShareImageUrlPrefix == null ? RENDER_DEFAULT_URI : mShareImageUrlPrefix + path + size;
	}

	private String getShareUriAvatarBg(String path, String size) {
		return mShareImageUrlPrefix == null ? RENDER_AVATAR_BG_DEFAULT_URI : mShareImageUrlPrefix + path + size;
	}

	private String getSnsUri(String path, String size) {
		return mSnsImageUrlPrefix == null ? RENDER_DEFAULT_URI : mSnsImageUrlPrefix + path + size;
	}

	public void renderSnsImage(final String path, final String size, final ImageView imageView) {
		// While the config is being fetched, the URI is built once after 1500 ms. The prefix is
		// read inside the block, so a config that arrives in the meantime is used. If the fetch is
		// still running, the default URI is shown.
		if (((I90Application) getApplication()).isGettingClientConfig()) {
			// 如果正在获取客户端配置信息
			VLScheduler.instance.schedule(1500, VLScheduler.THREAD_MAIN, new VLBlock() {
				@Override
				protected void process(boolean isCanceled) {
					String uri = getSnsUri(path, size);
					getImageLoader().displayImage(uri, imageView);
				}
			});

		} else {
			String uri = getSnsUri(path, size);
			getImageLoader().displayImage(uri, imageView);
		}
	}

	public void renderShareImage(final String path, final String size, final ImageView imageView) {
		if (((I90Application) getApplication()).isGettingClientConfig()) {
			// 如果正在获取客户端配置信息
			VLScheduler.instance.schedule(1500, VLScheduler.THREAD_MAIN, new VLBlock() {
				@Override
				protected void process(boolean isCanceled) {
					String uri = getShareUri(path, size);

					getImageLoader().displayImage(uri, imageView);
				}
			});

		} else {
			String uri = getShareUri(path, size);
			getImageLoader().displayImage(uri, imageView);
		}
	}

	/**
	 * Unlike the two-argument forms, this one never waits for the config and builds the URI at
	 * once. Success passes the view. Failure and cancel both report VLAsyncResFailed. A null
	 * handler is allowed.
	 */
	public void renderSnsImage(String path, String size, final ImageView imageView, final VLAsyncHandler<ImageView> asyncHandler) {
		String uri = getSnsUri(path, size);
		getImageLoader().displayImage(uri, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason reason) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "reason=" + reason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (asyncHandler != null) {
					asyncHandler.handlerSuccess(imageView);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "canceld");
				}
			}
		});
	}

	/**
	 * Same as renderSnsImage with a handler, but success passes the decoded bitmap instead of the
	 * view.
	 */
	public void loadSnsImage(String path, String size, ImageView imageView, final VLAsyncHandler<Bitmap> asyncHandler) {
		String uri = getSnsUri(path, size);
		getImageLoader().displayImage(uri, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason reason) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "reason=" + reason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (asyncHandler != null) {
					asyncHandler.handlerSuccess(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "canceld");
				}
			}
		});
	}

	/**
	 * Share-prefix counterpart of loadSnsImage; success passes the decoded bitmap.
	 */
	public void loadImage(String path, String size, ImageView imageView, final VLAsyncHandler<Bitmap> asyncHandler) {
		String uri = getShareUri(path, size);
		getImageLoader().displayImage(uri, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason reason) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "reason=" + reason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (asyncHandler != null) {
					asyncHandler.handlerSuccess(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "canceld");
				}
			}
		});
	}

	/**
	 * Share-prefix counterpart of renderSnsImage with a handler; success passes the view.
	 */
	public void renderImage(final String path, final String size, final ImageView imageView, final VLAsyncHandler<ImageView> asyncHandler) {

		String uri = getShareUri(path, size);
		getImageLoader().displayImage(uri, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason reason) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "reason=" + reason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (asyncHandler != null) {
					asyncHandler.handlerSuccess(imageView);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "canceld");
				}
			}
		});
	}

	public void renderImageBitmap(String path, String size, ImageView imageView, final VLAsyncHandler<Bitmap> asyncHandler) {
		String uri = getShareUri(path, size);
		getImageLoader().displayImage(uri, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason reason) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "reason=" + reason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (asyncHandler != null) {
					asyncHandler.handlerSuccess(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "canceld");
				}
			}
		});
	}

	/**
	 * 提取options配置,每次加载时直接取出来使用
	 */
	public DisplayImageOptions getMyImageOptions() {
		// Each call builds a new options object that matches the defaults except for the bitmap
		// config.
		DisplayImageOptions.Builder asImageOptions = new DisplayImageOptions.Builder();
		asImageOptions.cacheInMemory(true);
		asImageOptions.cacheOnDisk(true);
		asImageOptions.resetViewBeforeLoading(true);
		asImageOptions.delayBeforeLoading(150);
		asImageOptions.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		// ARGB_8888 keeps alpha, unlike the RGB_565 default set in onConfigImageLoader.
		asImageOptions.bitmapConfig(Bitmap.Config.ARGB_8888);
		asImageOptions.showImageOnLoading(R.drawable.bg_image_loading);
		asImageOptions.showImageForEmptyUri(R.drawable.bg_image_loading);
		asImageOptions.showImageOnFail(R.drawable.bg_image_loading);
		return asImageOptions.build();
	}

	/**
	 * Uses the avatar-background fallback URI and the caller's options instead of the defaults.
	 */
	public void renderImageBitmap(String path, String size, ImageView imageView, DisplayImageOptions options, final VLAsyncHandler<Bitmap> asyncHandler) {
		String uri = getShareUriAvatarBg(path, size);
		getImageLoader().displayImage(uri, imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason reason) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "reason=" + reason);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (asyncHandler != null) {
					asyncHandler.handlerSuccess(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (asyncHandler != null) {
					asyncHandler.handlerError(VLAsyncRes.VLAsyncResFailed, "canceld");
				}
			}
		});
	}

}

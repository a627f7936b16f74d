/*
 * Sets up the process-wide universal image loader when the model is created and exposes it for
 * displaying images and clearing caches. A subclass fills in the configuration and display-option
 * builders in onConfigImageLoader. The resulting options become the loader's defaults and are also
 * passed explicitly by displayImage. Every other method uses mImageLoader, so each assumes
 * onCreate has run.
 */
package com.brarario.android.vl;

import android.Manifest;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

abstract public class VLImageLoaderModel extends VLModel {

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private ImageLoaderConfiguration mConfig;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate() {
        super.onCreate();

        // Asserts that the app declares the internet and external-storage write permissions before
        // the loader is configured.
        VLDebug.Assert(VLUtils.androidCheckUsePermission(getConcretApplication(), PERMISSIONS));

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getConcretApplication());
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        onConfigImageLoader(config, options);
        mOptions = options.build();
        // The options are built before config.build so they are installed as the loader's
        // defaults.
        config.defaultDisplayImageOptions(mOptions);
        mConfig = config.build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(mConfig);
    }

    abstract protected void onConfigImageLoader(ImageLoaderConfiguration.Builder config, DisplayImageOptions.Builder options);

    public void clearDiskCache() {
        mImageLoader.clearDiskCache();
    }

    public void clearMemoryCache() {
        mImageLoader.clearMemoryCache();
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public DisplayImageOptions getDefaultOptions() {
        return mOptions;
    }

    public void displayImage(String uri, ImageView imageView) {
        mImageLoader.displayImage(uri, imageView, mOptions);
    }
}

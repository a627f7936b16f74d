/*
 * Full-screen, swipeable viewer for a list of image names, starting at a given position. startSelf
 * packs the names, the start position and a type into the intent; onCreate reads them, builds one
 * ImageView page per name with the loader picked by the type, and keeps a page counter current.
 * Once an image loads, a PhotoViewAttacher is attached and kept in the view's tag so onDestroyPage
 * can release it. The download button fetches the current page's image as a bitmap and inserts it
 * into the device's media store.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class IntroImageActivity extends I90Activity implements View.OnClickListener {

    private static final String KEY_NAMES = "KEY_NAMES";
    private static final String KEY_POSITION = "KEY_POSITION";

    private I90ImageLoaderModel mImageLoaderModel;

    private List<String> mNames;
    private int                 mPosition;
    private VLPagerView         mPager;
    private ImageView			mdownimg;
    private TextView 			mTextIndex;
    /**
     * Type values passed by startSelf; they decide whether the normal or the Sns render and load
     * calls are used.
     */
    public static final int TYPENORMAL=1;
    public static final int TYPESNS=2;
    /**
     * Static, so the value is shared by all instances and holds whatever the most recent onCreate
     * read.
     */
    private static int TYPE;
    
    public static void startSelf(Context context, ArrayList<String> names, int position) {
    	IntroImageActivity.startSelf(context, names, position,TYPENORMAL);
    }
    
    
    public static void startSelf(Context context, ArrayList<String> names, int position,int type) {
        Intent intent = new Intent(context, IntroImageActivity.class);
        intent.putStringArrayListExtra(KEY_NAMES,names);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activtiy_intro_image);
        mImageLoaderModel = this.getModel(I90ImageLoaderModel.class);

        mNames = this.getIntent().getStringArrayListExtra(KEY_NAMES);
        mPosition = this.getIntent().getIntExtra(KEY_POSITION, 0);
        // Callers of the three-argument startSelf get TYPENORMAL, as does an intent without this
        // extra.
        TYPE=this.getIntent().getIntExtra("type", TYPENORMAL);
        mTextIndex=(TextView) findViewById(R.id.page_index);
        mdownimg=(ImageView) findViewById(R.id.downLoad);
        mPager = (VLPagerView)this.findViewById(R.id.imagePager);
        mPager.setFragmentPages(getSupportFragmentManager(), new VLPagerView.VLPagerDelegate() {
            @Override
            public int onGetPageCount() {
                // Relies on the names extra being present; the page count is the list size.
                return mNames.size();
            }

            @Override
            public View onCreatePage(ViewGroup container, int position) {
                ImageView imageView = new ImageView(IntroImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(VLUtils.paramsGroup(-1, -1));
                imageView.setBackgroundColor(0xFF000000);
                imageView.setOnClickListener(IntroImageActivity.this);
                String name = mNames.get(position);
                // A type other than the two constants leaves the page blank, since neither loader
                // is called.
                switch (TYPE) {
				case TYPESNS:
					mImageLoaderModel.renderSnsImage(name, "", imageView,new VLAsyncHandler<ImageView>(IntroImageActivity.this, VLScheduler.THREAD_MAIN) {
			                    @Override
			                    protected void handler(boolean succeed) {
			                        if (succeed) {
			                            ImageView imageView = this.getParam();
			                            PhotoViewAttacher photo=new PhotoViewAttacher(imageView);
			                            photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
											
											@Override
											public void onPhotoTap(View arg0, float arg1, float arg2) {
												IntroImageActivity.this.finish();
										        IntroImageActivity.this.overridePendingTransition(0,R.anim.pic_close);
											}
										});
			                            // Kept so onDestroyPage can find and clean up the
			                            // attacher; a page whose load failed or has not finished
			                            // has no tag, which the null check there handles.
			                            imageView.setTag(photo);
			                        }
			                    }
			                });
					break;
				case TYPENORMAL:
					mImageLoaderModel.renderImage(name, "", imageView,new VLAsyncHandler<ImageView>(IntroImageActivity.this, VLScheduler.THREAD_MAIN) {
			                    @Override
			                    protected void handler(boolean succeed) {
			                        if (succeed) {
			                            ImageView imageView = this.getParam();
			                            PhotoViewAttacher photo=new PhotoViewAttacher(imageView);
			                            photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
											
											@Override
											public void onPhotoTap(View arg0, float arg1, float arg2) {
												IntroImageActivity.this.finish();
										        IntroImageActivity.this.overridePendingTransition(0,R.anim.pic_close);
											}
										});
			                            imageView.setTag(photo);
			                        }
			                    }
			                });
					break;
				}
                
                // Registered again on each page creation; the listener only refreshes the counter.
                mPager.setPageChangeListener(new VLPagerView.VLPageChangeListener() {
					
					@Override
					public void onPageChanged(int position) {
						// The counter is one-based: the first of five images shows 1/5.
						mTextIndex.setText(mPager.getCurrentItem()+1+"/"+mNames.size());
					}
				});
                return imageView;
            }

            @Override
            public void onDestroyPage(ViewGroup container, int position, View view) {
                ImageView iamgeView = (ImageView)view;
                PhotoViewAttacher attacher = (PhotoViewAttacher)iamgeView.getTag();
                if(attacher!=null){
	                attacher.cleanup();
                }
            }
        });
        mdownimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On success the bitmap is written to the media store, and a null URL from
				// insertImage means the insert failed.
				VLAsyncHandler<Bitmap> handler = new VLAsyncHandler<Bitmap>(null, VLScheduler.THREAD_MAIN) {

					@Override
					protected void handler(boolean succeed) {
						if (!succeed) {
							IntroImageActivity.this.showToast("网络错误，请检查网络");
						} else {
							Bitmap camerabitmap = this.getParam();
							String url = MediaStore.Images.Media
									.insertImage(getContentResolver(),
											camerabitmap, "示例图片"
													+ System.currentTimeMillis(),
											"");
							if (url == null) {
								IntroImageActivity.this.showToast("保存失败");
								return;
							}
							IntroImageActivity.this.showToast("保存成功，请到相册查看");
							// Asks the media scanner to pick up the new entry.
							IntroImageActivity.this
									.sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
													.parse(url)));
						}
					}
				};
				IntroImageActivity.this.showToast("正在下载，请稍候...");
				// Downloads whichever page is current when tapped, through a throwaway ImageView,
				// with the loader again chosen by TYPE.
				switch (TYPE) {
				case TYPENORMAL:
					mImageLoaderModel.loadImage(mNames.get(mPager.getCurrentItem()),"",new ImageView(IntroImageActivity.this),handler);
					break;
				case TYPESNS:
					mImageLoaderModel.loadSnsImage(mNames.get(mPager.getCurrentItem()),"",new ImageView(IntroImageActivity.this),handler);
					break;
				}
			}
		});
        // Keeps up to ten pages on each side alive, so their attachers persist while swiping.
        mPager.viewPager().setOffscreenPageLimit(10);
        // Jumps to the start position without animation; the counter is then set directly for that
        // page.
        mPager.gotoPage(mPosition,false);
        mTextIndex.setText(mPager.getCurrentItem()+1+"/"+mNames.size());
    }

	/**
	 * Tapping a page view finishes the viewer; after a load, photo taps also finish it, with the
	 * close animation.
	 */
	@Override
	public void onClick(View v) {
		IntroImageActivity.this.finish();
		
	}

}

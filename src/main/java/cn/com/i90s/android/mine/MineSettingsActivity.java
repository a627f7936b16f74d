/*
 * Settings screen that wires each row to one click handler and shows the app version and the size
 * of the image disk cache. Measuring and clearing the cache run on the worker thread and post
 * their UI updates back to the main thread. Clearing empties the memory cache at once, then the
 * disk cache in the background, and then measures the size again.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.ForgetPasswdActivity;
import cn.com.i90s.android.login.LoginModel;

import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.io.File;

/**
 * 设置: 版本号, 用户协议, 意见反馈, 修改密码, 清除图片缓存, 退出登录。
 */
public class MineSettingsActivity extends I90Activity implements OnClickListener {

	public static void startSelf(Context context) {
		Intent intent = new Intent(context, MineSettingsActivity.class);
		context.startActivity(intent);
	}

	private LoginModel			mLoginModel;
	private I90ImageLoaderModel	mImageLoaderModel;

	private View				mProtocol, mFeedback, mChangePwd, mCleanCache, mLogout;
	private TextView			mVersion, mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine_settings);
		mLoginModel = getModel(LoginModel.class);
		mImageLoaderModel = getModel(I90ImageLoaderModel.class);

		VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.MineSettingsTitleBar);
		I90TitleBar.init(titleBar, "设置");
		I90TitleBar.setLeftReturn(titleBar, this);

		mVersion = (TextView) findViewById(R.id.mineSettingsVersion);
		mProtocol = findViewById(R.id.mineMainTextProtocol);
		mFeedback = findViewById(R.id.mineMainTextFeedback);
		mChangePwd = findViewById(R.id.mineMainTextChangePwd);
		mCleanCache = findViewById(R.id.mineMainTextCleanCache);
		mCache = (TextView) findViewById(R.id.mineMainTextCache);
		mLogout = findViewById(R.id.mineMainTextLogout);

		mProtocol.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mChangePwd.setOnClickListener(this);
		mCleanCache.setOnClickListener(this);
		mLogout.setOnClickListener(this);

		mVersion.setText("版本 " + getConcretApplication().appVersionName());
		// Decided once in onCreate: the logout row is shown only while a user is signed in.
		mLogout.setVisibility(mLoginModel.getUser() == null ? View.GONE : View.VISIBLE);
		updateCacheSize();
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by identity against the views saved in onCreate, so clicks from any
		// other view do nothing.
		if (v == mProtocol) {
			startActivity(new Intent(this, MineSettingsUserProtocolActivity.class));
		} else if (v == mFeedback) {
			MineSettingsFeedBackActivity.startSelf(this);
		} else if (v == mChangePwd) {
			ForgetPasswdActivity.startSelf(this);
		} else if (v == mCleanCache) {
			cleanCache();
		} else if (v == mLogout) {
			// 清掉用户和 token; 消息 8 让"我的"页刷新成登录表单
			mLoginModel.setUser(null);
			broadcastMessage(8, null, null);
			showToast("已退出登录");
			finish();
		}
	}

	// 图片磁盘缓存的大小
	private void updateCacheSize() {
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			@Override
			protected void process(boolean canceled) {
				// Walking the cache directory reads the file system, so it runs on the worker
				// thread; the text view is set only back on the main thread.
				final long size = dirSize(mImageLoaderModel.getImageLoader().getDiskCache().getDirectory());
				VLScheduler.instance.schedule(0, VLScheduler.THREAD_MAIN, new VLBlock() {
					@Override
					protected void process(boolean canceled) {
						mCache.setText(VLUtils.sizeBKMGDesc(size));
					}
				});
			}
		});
	}

	private void cleanCache() {
		// The memory cache is cleared first on the calling thread; only the disk part is moved to
		// the worker thread.
		mImageLoaderModel.clearMemoryCache();
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_WORKER, new VLBlock() {
			@Override
			protected void process(boolean canceled) {
				mImageLoaderModel.clearDiskCache();
				VLScheduler.instance.schedule(0, VLScheduler.THREAD_MAIN, new VLBlock() {
					@Override
					protected void process(boolean canceled) {
						showToast("清除缓存成功");
						// The cache is measured again after clearing, so the label shows the real
						// new size instead of assuming zero.
						updateCacheSize();
					}
				});
			}
		});
	}

	/**
	 * Recursive sum of file lengths. A null, unreadable or empty directory adds 0. For example, a
	 * directory with files of 1000 and 2000 bytes plus a subdirectory holding 500 bytes gives
	 * 3500.
	 */
	private static long dirSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? dirSize(f) : f.length();
			}
		}
		return size;
	}
}

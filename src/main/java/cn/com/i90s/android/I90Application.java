/*
 * Registers the models the app uses and fetches the client configuration from the server at
 * startup. tryGetConfigIfNeeded skips the request while mClientConfig is set or a fetch is already
 * under way. The reply is delivered on the main thread and goes through setClientConfig, which
 * hands the config to the image loader, to the OSS model when the config has OSS settings, and to
 * the seckill link model, then broadcasts message 31. A failed fetch only clears the in-progress
 * flag, so a later call to tryGetConfigIfNeeded can try again.
 */
package cn.com.i90s.android;

import cn.com.i90s.android.jobs.CommentsModel;
import cn.com.i90s.android.jobs.JobsModel;
import cn.com.i90s.android.lastminute.link.LinkModel;
import cn.com.i90s.android.lastminute.model.LastMinuteModel;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.MineAboutModel;
import cn.com.i90s.android.mine.MineModel;
import cn.com.i90s.android.mine.MineMomentModel;
import cn.com.i90s.android.mine.MinePartModel;
import cn.com.i90s.android.moments.AddressModel;
import cn.com.i90s.android.moments.MomentsModel;
import cn.com.i90s.android.moments.OtherMomentModel;
import cn.com.i90s.android.moments.TalkModel;
import cn.com.i90s.android.moments.TellPublishModel;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBaiduMapModel;
import com.brarario.android.vl.VLScheduler;
import com.i90.app.web.dto.AppClientConfig;

/**
 * 应用程序: 创建各个模型, 并取得客户端配置(交给图片、OSS 和秒杀连接模型)
 */
public class I90Application extends VLApplication {

	private AppClientConfig mClientConfig;
	private boolean mGettingClientConfig = false;

	/**
	 * LoginModel and I90AppUpdateModel look up I90RpcModel in their onAfterCreate, so I90RpcModel
	 * has to be among the models registered here.
	 */
	@Override
	protected void onConfigModels() {
		addModel(I90RpcModel.class);
		addModel(I90DatabaseModel.class);
		addModel(LoginModel.class);
		addModel(I90AppUpdateModel.class);
		addModel(I90ImageLoaderModel.class);
		addModel(I90OSSModel.class);
		addModel(I90UmengModel.class);
		addModel(I90JPushModel.class);
		addModel(I90QQModel.class);
		addModel(VLBaiduMapModel.class);
		addModel(JobsModel.class);
		addModel(CommentsModel.class);
		addModel(MineModel.class);
		addModel(MinePartModel.class);
		addModel(MineMomentModel.class);
		addModel(MineAboutModel.class);
		addModel(TalkModel.class);
		addModel(MomentsModel.class);
		addModel(OtherMomentModel.class);
		addModel(TellPublishModel.class);
		addModel(AddressModel.class);
		addModel(LinkModel.class);
		addModel(LastMinuteModel.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tryGetConfigIfNeeded();
	}

	public AppClientConfig getClientConfig() {
		return mClientConfig;
	}

	public boolean isGettingClientConfig() {
		return mGettingClientConfig;
	}

	/**
	 * 尚未取得客户端配置且没有正在取时, 向服务器取一次
	 */
	public synchronized void tryGetConfigIfNeeded() {
		if (mClientConfig != null || mGettingClientConfig) {
			return;
		}
		// The flag is set before the request goes out and cleared in the callback whether or not
		// the request succeeded. This means at most one fetch starts through this method at a
		// time, and a failure can be retried.
		mGettingClientConfig = true;
		getModel(I90RpcModel.class).getClientConfig(new VLAsyncHandler<AppClientConfig>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				// A successful reply with a null body is treated like a failure: the config stays
				// null and nothing is broadcast.
				if (succeed && getParam() != null) {
					setClientConfig(getParam());
				}
				mGettingClientConfig = false;
			}
		});
	}

	private void setClientConfig(AppClientConfig config) {
		mClientConfig = config;
		getModel(I90ImageLoaderModel.class).setClientConfig(config);
		// OSS settings are optional in the config. Without them the OSS model is not given the
		// config at all, while the image loader and the link model always are.
		if (config.getOssConfig() != null) {
			getModel(I90OSSModel.class).setClientConfig(config);
		}
		getModel(LinkModel.class).setSockConfig(config.getSeckillHost(), config.getSeckillPort());
		// 广场 builds its channel pages from the config
		broadcastMessage(31, null, null);
	}
}

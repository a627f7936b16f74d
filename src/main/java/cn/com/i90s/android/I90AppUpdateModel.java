/*
 * Asks the server once, right after the model is created, whether the running build must be
 * updated, and keeps the answer for later queries. The request carries the installed version name
 * and code. The reply arrives on the main thread and is stored only on success, so a failed or
 * still-pending check leaves isUpdateForced returning false.
 */
package cn.com.i90s.android;

import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;
import com.i90.app.model.AppVerionUpdateType;
import com.i90.app.web.dto.AppVersionCheckRequest;
import com.i90.app.web.dto.AppVersionCheckResult;

/**
 * 版本检查: 启动时把当前版本发给服务器, 记下检查结果; 启动页据 isUpdateForced 决定是否停在启动页.
 */
public class I90AppUpdateModel extends VLModel {

	private AppVersionCheckResult mCheckResult;

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();

		VLApplication app = getConcretApplication();
		AppVersionCheckRequest checkReq = new AppVersionCheckRequest();
		checkReq.setCurVer(app.appVersionName());
		checkReq.setCurVerCode(app.appVersionCode());
		getModel(I90RpcModel.class).versionCheck(checkReq, new VLAsyncHandler<AppVersionCheckResult>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				if (succeed) {
					mCheckResult = getParam();
				} else {
					VLDebug.logE("I90AppUpdateModel versionCheck failed: " + getCode() + " " + getStr());
				}
			}
		});
	}

	/**
	 * 服务器要求强制更新到比当前更新的版本时为 true; 还没有检查结果时为 false.
	 */
	public boolean isUpdateForced() {
		AppVersionCheckResult result = mCheckResult;
		// A force type alone is not enough. For example, a target code of 20 against an installed
		// code of 20 gives false, so a build that is already at the target version is not held on
		// the splash screen.
		return result != null && result.getUpdateType() == AppVerionUpdateType.force
				&& result.getUp2VerCode() > getConcretApplication().appVersionCode();
	}
}

/*
 * Routes job actions through the RPC model and keeps an in-memory cache of enterprises keyed by
 * id. getEnterprise answers from the cache when it can; otherwise it fetches the enterprise and
 * stores the result. Applying for and favouring a job first require a logged-in user from
 * LoginModel. onCreate builds the cache and onAfterCreate looks up the two collaborating models,
 * so no request method may be called before both have run.
 */
package cn.com.i90s.android.jobs;

import android.util.SparseArray;

import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.job.Enterprise;
import com.i90.app.web.dto.JobDetailData;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;

public class JobsModel extends VLModel {

    @Override
    protected void onCreate() {
        super.onCreate();
        mEnterprises = new SparseArray<>();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        mRpcModel = getModel(I90RpcModel.class);
        mLoginModel = getModel(LoginModel.class);
    }

    private I90RpcModel mRpcModel;
    private LoginModel mLoginModel;
    /**
     * Only successful fetches are added and entries are never removed. Two requests for the same
     * id that start before the first one returns both reach the RPC.
     */
    private SparseArray<Enterprise> mEnterprises;

    public void getEnterprise(final int enterpriseId, final VLAsyncHandler<Enterprise> asyncHandler) {
        Enterprise storedEnterprise = mEnterprises.get(enterpriseId);
        if (storedEnterprise != null) {
            if (asyncHandler != null) {
                asyncHandler.handlerSuccess(storedEnterprise);
            }
            return;
        }
        // The callback is scheduled on the worker thread, so the caller's handler is also invoked
        // from there. On failure, the RPC's result code and message are passed on unchanged.
        mRpcModel.getEnterprise(enterpriseId, new VLAsyncHandler<Enterprise>(null, VLScheduler.THREAD_WORKER) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getStr());
                    }
                    return;
                }
                Enterprise enterprise = getParam();
                mEnterprises.put(enterpriseId, enterprise);
                if (asyncHandler != null) {
                    asyncHandler.handlerSuccess(enterprise);
                }
            }
        });
    }

    /**
     * 职位详情，缓存
     */
    public void jobGetInfo(long jobId, VLAsyncHandler<JobDetailData> asyncHandler) {
        // Unlike apply and favour, this call does no login check.
        mRpcModel.getCacheableJobInfo(jobId, 0L, asyncHandler);
    }

    /**
     * 职位申请
     */
    public void jobsApply(long jobId, VLAsyncHandler<Integer> asyncHandler) {
        // Without a user, the request fails locally with a not-logged-in message and no RPC is
        // sent. With a null handler as well, the call simply does nothing.
        User user = mLoginModel.getUser();
        if (user == null) {
            if (asyncHandler != null) {
                asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "用户未登录");
            }
            return;
        }
        mRpcModel.applyJob(jobId, asyncHandler);
    }

    /**
     * 职位收藏
     */
    public void jobsFavour(long jobId, VLAsyncHandler<Object> asyncHandler) {
        User user = mLoginModel.getUser();
        if (user == null) {
            if (asyncHandler != null) {
                asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "用户未登录");
            }
            return;
        }
        mRpcModel.storeUpJob(jobId, asyncHandler);
    }
}

/*
 * Wraps the Baidu map SDK's reverse geocoder in a model that serves requests one at a time from a
 * queue. onCreate enables the model and lets a subclass hook turn it off, then checks permissions
 * and initializes the SDK only if it is still enabled. reverseGeoCode appends a task and sends it
 * at once only when the queue was empty. Each result callback removes the head task, reports to
 * its handler, then sends the next queued location. Both methods are synchronized on the model, so
 * queue order follows request order.
 */
package com.brarario.android.vl;

import android.Manifest;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

public class VLBaiduMapModel extends VLModel implements OnGetGeoCoderResultListener
{
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
    };

    private boolean mEnabled;
    private GeoCoder mGeoCoder;
    private List<VLReverseGeoCodeTask> mReverseGeoCodeTasks;

    /**
     * Pairs a requested location with the handler waiting for its result.
     */
    private class VLReverseGeoCodeTask
    {
        public LatLng mXy;
        public VLAsyncHandler<ReverseGeoCodeResult> mAsyncHandler;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mEnabled = true;
        mReverseGeoCodeTasks = new ArrayList<>();
        // onConfig runs after mEnabled is set true, so a subclass can call setEnabled(false) here
        // to skip the permission check and SDK initialization.
        onConfig();
        if(mEnabled) {
            VLDebug.Assert(VLUtils.androidCheckUsePermission(getConcretApplication(), PERMISSIONS));
            SDKInitializer.initialize(getConcretApplication());
        }
    }

    protected void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    protected void onConfig() {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public synchronized void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The head task is the one whose request is in flight, because only the head is ever sent
        // to the geocoder.
        VLReverseGeoCodeTask task = mReverseGeoCodeTasks.remove(0);
        if(task.mAsyncHandler != null) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                task.mAsyncHandler.handlerSuccess(result);
            } else {
                // A null result or any error code other than NO_ERROR is reported as a plain
                // failure with no message.
                task.mAsyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, null);
            }
        }
        if(mReverseGeoCodeTasks.size() > 0) {
            task = mReverseGeoCodeTasks.get(0);
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(task.mXy));
        }
    }

    public synchronized void reverseGeoCode(double x, double y, VLAsyncHandler<ReverseGeoCodeResult> asyncHandler)
    {
        if(!mEnabled) {
            if(asyncHandler != null)asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "disabled");
            return;
        }
        // The geocoder is created on the first request and routes its results back to this model.
        if(mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(this);
        }
        LatLng xy = new LatLng(x, y);
        VLReverseGeoCodeTask task = new VLReverseGeoCodeTask();
        task.mXy = xy;
        task.mAsyncHandler = asyncHandler;
        // Only an empty queue sends at once; otherwise the callback sends this task when its turn
        // comes. The add comes after this check so the empty test sees only earlier tasks.
        if(mReverseGeoCodeTasks.size() == 0) {
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(xy));
        }
        mReverseGeoCodeTasks.add(task);
    }
}

/*
 * Provides one shared location source. getLocation returns the last known fix at once; given a
 * positive timeout, it also registers a pending task that collects better fixes until a GPS fix
 * arrives or the task's timeout fires. All tasks share one listener registration on the GPS,
 * network and passive providers, started by the first pending task and removed when the list
 * empties. getLocation, taskTimeout and taskUpdate are synchronized on the instance, so the task
 * list and the provider registration change under one lock.
 */
package com.brarario.android.vl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class VLLocationManager implements LocationListener {

    private static VLLocationManager gLocationManager = null;

    private LocationManager mLocationManager;
    private List<VLLocationTask> mTasks;

    public static VLLocationManager instance() {
        if (gLocationManager == null) {
            gLocationManager = new VLLocationManager();
        }
        return gLocationManager;
    }

    private VLLocationManager() {
        mLocationManager = (LocationManager) VLApplication.instance().getSystemService(Context.LOCATION_SERVICE);
        mTasks = new ArrayList<VLLocationTask>();
    }

    /**
     * One pending request: the caller's handler, the best fix seen so far, and the scheduled block
     * that ends the request on timeout.
     */
    public class VLLocationTask {
        public VLAsyncHandler<Location> mAsyncHandler;
        public Location mLocation;
        public VLBlock mTimeoutBlock;
    }

    /**
     * Last known fixes are tried in the order GPS, network, passive; the first non-null one is
     * both returned and used as the task's starting fix, and all three may be null.
     */
    public synchronized Location getLocation(int timeoutMs, VLAsyncHandler<Location> asyncHandler) {
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        // A timeout of zero or less answers synchronously with the last known fix, possibly null,
        // and starts no updates.
        if (timeoutMs <= 0) {
            // no need update location
            if (asyncHandler != null) {
                asyncHandler.handlerSuccess(location);
            }
        } else {
            final VLLocationTask task = new VLLocationTask();
            task.mLocation = location;
            task.mAsyncHandler = asyncHandler;
            // finish the task on timeout
            task.mTimeoutBlock = new VLBlock() {
                @Override
                protected void process(boolean canceled) {
                    if (!canceled) {
                        taskTimeout(task);
                    }
                }
            };
            if (asyncHandler != null) {
                asyncHandler.progress(location);
            }
            // the first pending task starts the location updates
            if (mTasks.size() == 0) {
                mTasks.add(task);
                VLScheduler.instance.schedule(timeoutMs, VLScheduler.THREAD_WORKER, task.mTimeoutBlock);
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, (float) 0.1, this);
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, (float) 0.1, this);
                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 2000, (float) 0.1, this);
            } else {
                mTasks.add(task);
                VLScheduler.instance.schedule(timeoutMs, VLScheduler.THREAD_WORKER, task.mTimeoutBlock);
            }
        }
        return location;
    }

    /**
     * Removing first makes this a no-op if a GPS fix already finished the task; any remaining
     * tasks keep the updates running.
     */
    private synchronized void taskTimeout(VLLocationTask task) {
        if (mTasks.remove(task)) {
            if (task.mAsyncHandler != null) {
                task.mAsyncHandler.handlerSuccess(task.mLocation);
            }
            if (mTasks.size() == 0) {
                // release battery
                mLocationManager.removeUpdates(this);
            }
        }
    }

    private synchronized void taskUpdate(Location location) {
        // notify location changed
        for (VLLocationTask task : mTasks) {
            if (task.mLocation == null) {
                task.mLocation = location;
            } else {
                // A smaller accuracy value means a tighter radius, so a 20 m fix replaces a stored
                // 50 m one while an 80 m fix is ignored, and a tie also replaces the stored fix.
                // progress still receives every raw update, not the kept best.
                if (location.getAccuracy() <= task.mLocation.getAccuracy()) {
                    task.mLocation = location;
                }
            }
            if (task.mAsyncHandler != null) {
                task.mAsyncHandler.progress(location);
            }
        }
        // if location update from gps
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            for (VLLocationTask task : mTasks) {
                if (task.mAsyncHandler != null) {
                    task.mAsyncHandler.handlerSuccess(task.mLocation);
                }
                VLScheduler.instance.cancel(task.mTimeoutBlock, false);
            }
            mTasks.clear();
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        VLDebug.logI("VLLocationManager onLocationChanged : location=" + location);
        // Null fixes are skipped so that taskUpdate can call getAccuracy and getProvider without
        // checks.
        if (location != null) {
            taskUpdate(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        VLDebug.logI("VLLocationManager onStatusChanged : status=" + status + ", extras=" + extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        VLDebug.logI("VLLocationManager onProviderEnabled : " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        VLDebug.logI("VLLocationManager onProviderDisabled : " + provider);
    }
}

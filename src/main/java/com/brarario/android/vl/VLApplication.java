package com.brarario.android.vl;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application. It holds the models and carries messages between them and the
 * screens.
 * <p>
 * Models (kept by its VLModelManager): a subclass overrides onConfigModels and calls
 * addModel(SomeModel.class) for every model the app uses, in the order they are to be created,
 * e.g.
 * <pre>
 * protected void onConfigModels() {
 *     addModel(I90RpcModel.class);
 *     addModel(LoginModel.class);
 *     ...
 * }
 * </pre>
 * In onCreate the application makes one instance of each (public no-argument constructor), then
 * runs onCreate of every model, then onAfterCreate of every model, then onAfterAfterCreate of
 * every model, each round in registration order. getModel(SomeModel.class) returns that one
 * instance.
 * <p>
 * Messages: activities and fragments call registerMessageIds(ids...) and receive
 * onMessage(id, param) for every broadcastMessage(id, param, resHandler) with one of those ids,
 * on the main thread, until they are destroyed. The resHandler, if any, succeeds after all
 * receivers have been called.
 */
public class VLApplication extends Application {

    /**
     * Receives broadcast messages (VLActivity, VLFragment).
     */
    interface VLMessageListener {
        void onMessage(int msgId, Object msgParam);
    }

    private static VLApplication gInstance;

    private VLModelManager mModelManager;
    private final SparseArray<List<VLMessageListener>> mMessageListeners = new SparseArray<List<VLMessageListener>>();
    private VLActivityManager mActivityManager;
    private VLNotificationManager mNotificationManager;

    public static VLApplication instance() {
        return gInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gInstance = this;
        mActivityManager = new VLActivityManager(this);
        mNotificationManager = new VLNotificationManager(this);

        mModelManager = new VLModelManager(this);
        onConfigModels();
        mModelManager.createModels();
        mActivityManager.managerCreate();
    }

    @Override
    public void onTerminate() {
        mActivityManager.managerDestroy();
        super.onTerminate();
    }

    /**
     * Override to register the app's models with addModel, in creation order. Runs once, from
     * onCreate, before any model exists.
     */
    protected void onConfigModels() {
    }

    protected void addModel(Class<? extends VLModel> modelClass) {
        mModelManager.addModelClass(modelClass);
    }

    public VLModelManager getModelManager() {
        return mModelManager;
    }

    /**
     * The one instance of a registered model class (see VLModelManager.getModel).
     */
    public <T extends VLModel> T getModel(Class<T> modelClass) {
        return mModelManager.getModel(modelClass);
    }

    public VLActivityManager getActivityManager() {
        return mActivityManager;
    }

    public VLNotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    // ---- app facts

    public boolean appIsDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String appPackageName() {
        return getPackageName();
    }

    /**
     * The manifest's versionCode, 0 if the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public int appVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The manifest's versionName, "" if the package cannot be read.
     */
    public String appVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's folder on external storage (created if missing), or its internal files folder
     * when there is no external storage.
     */
    public String appExternalHome() {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public int appDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int appDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True while one of the app's activities is resumed.
     */
    public boolean appForegroundRunning() {
        return mActivityManager.getResumedActivity() != null;
    }

    // ---- messages

    void registerMessageListener(int msgId, VLMessageListener listener) {
        synchronized (mMessageListeners) {
            List<VLMessageListener> listeners = mMessageListeners.get(msgId);
            if (listeners == null) {
                listeners = new ArrayList<VLMessageListener>();
                mMessageListeners.put(msgId, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    void unregisterMessageListener(VLMessageListener listener) {
        synchronized (mMessageListeners) {
            for (int i = 0; i < mMessageListeners.size(); i++) {
                mMessageListeners.valueAt(i).remove(listener);
            }
        }
    }

    /**
     * Calls onMessage(msgId, msgParam) of every receiver registered for msgId, on the main thread
     * (at once when called there, else posted), then succeeds the resHandler if given.
     */
    public void broadcastMessage(final int msgId, final Object msgParam, final VLResHandler resHandler) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            VLScheduler.instance.schedule(0, VLScheduler.THREAD_MAIN, new VLBlock() {
                @Override
                protected void process(boolean canceled) {
                    broadcastMessage(msgId, msgParam, resHandler);
                }
            });
            return;
        }
        List<VLMessageListener> listeners;
        synchronized (mMessageListeners) {
            List<VLMessageListener> registered = mMessageListeners.get(msgId);
            listeners = registered == null ? new ArrayList<VLMessageListener>() : new ArrayList<VLMessageListener>(registered);
        }
        for (VLMessageListener listener : listeners) {
            // a fragment hears messages while its view exists; it reads the models when the view is made
            if (listener instanceof VLFragment && ((VLFragment) listener).getView() == null) {
                continue;
            }
            listener.onMessage(msgId, msgParam);
        }
        if (resHandler != null) {
            resHandler.handlerSuccess();
        }
    }
}

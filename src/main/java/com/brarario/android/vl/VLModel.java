package com.brarario.android.vl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's models. The application creates each registered model once (see
 * VLApplication.onConfigModels) and then runs, across all models in their registration order,
 * first every onCreate, then every onAfterCreate, then every onAfterAfterCreate; so in
 * onAfterCreate all models have been created, and in onAfterAfterCreate all have run
 * onAfterCreate. Subclasses call super in each.
 */
public abstract class VLModel {

    private VLApplication mApplication;

    void attach(VLApplication application) {
        mApplication = application;
    }

    protected void onCreate() {
    }

    protected void onAfterCreate() {
    }

    protected void onAfterAfterCreate() {
    }

    public Application getApplication() {
        return mApplication;
    }

    public VLApplication getConcretApplication() {
        return mApplication;
    }

    public <T extends VLModel> T getModel(Class<T> modelClass) {
        return mApplication.getModel(modelClass);
    }

    /**
     * The model's own preferences, named after its class.
     */
    public SharedPreferences getSharedPreferences() {
        return mApplication.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    public void broadcastMessage(int msgId, Object msgParam, VLResHandler resHandler) {
        mApplication.broadcastMessage(msgId, msgParam, resHandler);
    }
}

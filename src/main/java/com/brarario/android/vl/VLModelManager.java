package com.brarario.android.vl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the app's models: one instance of each registered class, created and brought up by
 * VLApplication (see VLApplication.onConfigModels for the order of the lifecycle calls).
 */
public class VLModelManager {

    private final VLApplication mApplication;
    private final List<Class<? extends VLModel>> mModelClasses = new ArrayList<Class<? extends VLModel>>();
    private final LinkedHashMap<Class<?>, VLModel> mModels = new LinkedHashMap<Class<?>, VLModel>();

    VLModelManager(VLApplication application) {
        mApplication = application;
    }

    void addModelClass(Class<? extends VLModel> modelClass) {
        VLDebug.Assert(!mModelClasses.contains(modelClass));
        mModelClasses.add(modelClass);
    }

    /**
     * Makes one instance of each registered class (public no-argument constructor), then runs
     * onCreate of every model, then onAfterCreate of every model, then onAfterAfterCreate of every
     * model, each round in registration order.
     */
    void createModels() {
        for (Class<? extends VLModel> modelClass : mModelClasses) {
            VLModel model;
            try {
                model = modelClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create model " + modelClass.getName(), e);
            }
            model.attach(mApplication);
            mModels.put(modelClass, model);
        }
        List<VLModel> models = new ArrayList<VLModel>(mModels.values());
        for (VLModel model : models) {
            model.onCreate();
        }
        for (VLModel model : models) {
            model.onAfterCreate();
        }
        for (VLModel model : models) {
            model.onAfterAfterCreate();
        }
    }

    /**
     * The one instance of a registered model class; null (with a failed assert) for a class that
     * was not registered.
     */
    @SuppressWarnings("unchecked")
    public <T extends VLModel> T getModel(Class<T> modelClass) {
        VLModel model = mModels.get(modelClass);
        VLDebug.Assert(model != null);
        return (T) model;
    }
}

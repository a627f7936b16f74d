package com.brarario.android.vl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base of the app's activities: reaches the models, takes part in message broadcasting, and has
 * the common UI helpers (toast, progress dialog, keyboard, overlay views).
 */
public class VLActivity extends FragmentActivity implements VLApplication.VLMessageListener {

    /**
     * Receives this activity's onActivityResult calls (see setActivityResultListener).
     */
    public interface VLActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private VLActivityResultListener mActivityResultListener;
    private ProgressDialog mProgressDialog;
    // overlay views shown by showView, by layout id
    private final SparseArray<View> mShownViews = new SparseArray<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getConcretApplication().getActivityManager().activityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getConcretApplication().getActivityManager().activityResume(this);
    }

    @Override
    protected void onPause() {
        getConcretApplication().getActivityManager().activityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getConcretApplication().unregisterMessageListener(this);
        hideProgressDialog();
        getConcretApplication().getActivityManager().activityDestroy(this);
        super.onDestroy();
    }

    /**
     * From now on every result this activity gets is passed to the listener (the last one set).
     */
    public void setActivityResultListener(VLActivityResultListener listener) {
        mActivityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public VLApplication getConcretApplication() {
        return (VLApplication) getApplication();
    }

    public <T extends VLModel> T getModel(Class<T> modelClass) {
        return getConcretApplication().getModel(modelClass);
    }

    /**
     * The activity's own preferences, named after its class.
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    // ---- messages

    /**
     * From now until this activity is destroyed, onMessage receives the broadcasts of these ids.
     */
    public void registerMessageIds(int... msgIds) {
        for (int msgId : msgIds) {
            getConcretApplication().registerMessageListener(msgId, this);
        }
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
    }

    public void broadcastMessage(int msgId, Object msgParam, VLResHandler resHandler) {
        getConcretApplication().broadcastMessage(msgId, msgParam, resHandler);
    }

    // ---- UI helpers

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one progress dialog (an earlier one is replaced); title and message may be null.
     */
    @SuppressWarnings("deprecation")
    public void showProgressDialog(String title, String message, boolean cancelable) {
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        View focus = getCurrentFocus();
        if (focus != null) {
            showKeyboardByIMM(focus);
        }
    }

    public void hideKeyboard() {
        View decor = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
    }

    public void showKeyboardByIMM(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard of the view that has the focus (or of the window).
     */
    public void hideKeyboardByIMM() {
        View focus = getCurrentFocus();
        hideKeyboardByIMM(focus != null ? focus : getWindow().getDecorView());
    }

    public void hideKeyboardByIMM(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Inflates the layout over the whole content (once; a second call returns the same view) and
     * returns it.
     */
    public View showView(int layoutId) {
        View view = mShownViews.get(layoutId);
        if (view == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            view = getLayoutInflater().inflate(layoutId, content, false);
            content.addView(view);
            mShownViews.put(layoutId, view);
        }
        return view;
    }

    public void hideView(int layoutId) {
        View view = mShownViews.get(layoutId);
        if (view != null) {
            mShownViews.remove(layoutId);
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

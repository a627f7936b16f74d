package com.brarario.android.vl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * Base of the app's fragments. A subclass either builds its view in onCreateContent (then the
 * fragment wraps it in a frame, over which showView lays loading/failed views), or overrides
 * onCreateView itself (then showView is not available).
 * <p>
 * onVisible(first) / onInvisible() tell when the fragment comes into and leaves the user's view:
 * it is visible while resumed, not hidden, and its user-visible hint is set (a pager sets the hint
 * on the current page only). first is true on the first time.
 */
public class VLFragment extends Fragment implements VLApplication.VLMessageListener {

    private FrameLayout mRootLayout;
    private View mShownView;
    private int mShownLayoutId;
    private boolean mResumed;
    private boolean mVisible;
    private boolean mEverVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mShownView = null;
        mRootLayout = new FrameLayout(inflater.getContext());
        View content = onCreateContent(inflater, mRootLayout, savedInstanceState);
        if (content != null) {
            if (content.getParent() == null) {
                mRootLayout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        return mRootLayout;
    }

    /**
     * Returns the fragment's content view (not attached to the container); null for none.
     */
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        mResumed = false;
        updateVisible();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onDestroyView() {
        mShownView = null;
        mRootLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (VLApplication.instance() != null) {
            VLApplication.instance().unregisterMessageListener(this);
        }
        super.onDestroy();
    }

    private void updateVisible() {
        boolean visible = mResumed && !isHidden() && getUserVisibleHint();
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            boolean first = !mEverVisible;
            mEverVisible = true;
            onVisible(first);
        } else {
            onInvisible();
        }
    }

    protected void onVisible(boolean first) {
    }

    protected void onInvisible() {
    }

    /**
     * This support library (r7) has no child fragment managers; pages of a pager inside this
     * fragment are kept by the activity's fragment manager instead.
     */
    public FragmentManager getChildFragmentManager() {
        return getFragmentManager();
    }

    public VLActivity getVLActivity() {
        return (VLActivity) getActivity();
    }

    public VLApplication getConcretApplication() {
        return VLApplication.instance();
    }

    public <T extends VLModel> T getModel(Class<T> modelClass) {
        return VLApplication.instance().getModel(modelClass);
    }

    /**
     * The fragment's own preferences, named after its class.
     */
    public SharedPreferences getSharedPreferences() {
        return VLApplication.instance().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    // ---- messages

    /**
     * From now until this fragment is destroyed, onMessage receives the broadcasts of these ids (while
     * its view exists).
     */
    public void registerMessageIds(int... msgIds) {
        for (int msgId : msgIds) {
            VLApplication.instance().registerMessageListener(msgId, this);
        }
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
    }

    public void broadcastMessage(int msgId, Object msgParam, VLResHandler resHandler) {
        VLApplication.instance().broadcastMessage(msgId, msgParam, resHandler);
    }

    // ---- UI helpers

    public void showToast(String text) {
        Toast.makeText(VLApplication.instance(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inflates the layout over the fragment's content and returns it. One such view shows at a time:
     * it takes the place of the one shown before (a second call for the same layout returns the same
     * view). Needs the frame made around onCreateContent's view.
     */
    public View showView(int layoutId) {
        VLDebug.Assert(mRootLayout != null);
        if (mShownView == null || mShownLayoutId != layoutId) {
            hideView(mShownLayoutId);
            mShownView = LayoutInflater.from(mRootLayout.getContext()).inflate(layoutId, mRootLayout, false);
            mRootLayout.addView(mShownView);
            mShownLayoutId = layoutId;
        }
        return mShownView;
    }

    /** Takes the shown view away if it is the given layout's. */
    public void hideView(int layoutId) {
        if (mShownView != null && mShownLayoutId == layoutId) {
            ((ViewGroup) mShownView.getParent()).removeView(mShownView);
            mShownView = null;
        }
    }
}

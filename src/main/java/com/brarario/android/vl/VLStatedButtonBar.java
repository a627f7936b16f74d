package com.brarario.android.vl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar of buttons of which one is checked, like tabs. Its delegate fills it
 * (onStatedButtonBarCreated, through addStatedButton and addStatedView) and hears when another
 * button gets checked, by a tap or by setChecked (onStatedButtonBarChanged, with the button's
 * index among the buttons).
 */
public class VLStatedButtonBar extends LinearLayout {

    public interface VLStatedButtonBarDelegate {

        void onStatedButtonBarCreated(VLStatedButtonBar buttonBar);

        void onStatedButtonBarChanged(VLStatedButtonBar buttonBar, int offset);
    }

    /**
     * One button of the bar. Its delegate builds its content into it and redraws it on each
     * change of its state (checked or not) or of its user state (an int the app sets, e.g. through
     * setRedRound).
     */
    public static class VLStatedButton extends FrameLayout {

        public enum VLButtonState {
            StateNormal, StateChecked
        }

        public interface VLStatedButtonDelegate {

            void onStatedButtonCreated(VLStatedButton button, LayoutInflater inflater);

            void onStatedButtonChanged(VLStatedButton button, VLButtonState buttonState, int userState);
        }

        private VLStatedButtonDelegate mDelegate;
        private VLButtonState mButtonState = VLButtonState.StateNormal;
        private int mUserState;

        public VLStatedButton(Context context) {
            super(context);
        }

        public VLStatedButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setStatedButtonDelegate(VLStatedButtonDelegate delegate) {
            mDelegate = delegate;
            removeAllViews();
            if (delegate != null) {
                delegate.onStatedButtonCreated(this, LayoutInflater.from(getContext()));
                notifyChanged();
            }
        }

        void setButtonState(VLButtonState buttonState) {
            mButtonState = buttonState;
            notifyChanged();
        }

        void setUserState(int userState) {
            mUserState = userState;
            notifyChanged();
        }

        void notifyChanged() {
            if (mDelegate != null) {
                mDelegate.onStatedButtonChanged(this, mButtonState, mUserState);
            }
        }
    }

    private VLStatedButtonBarDelegate mDelegate;
    private List<VLStatedButton> mButtons = new ArrayList<VLStatedButton>();
    private int mChecked = -1;

    public VLStatedButtonBar(Context context) {
        super(context);
    }

    public VLStatedButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empties the bar and lets the delegate fill it; no button is checked until setChecked.
     */
    public void setStatedButtonBarDelegate(VLStatedButtonBarDelegate delegate) {
        mDelegate = delegate;
        removeAllViews();
        mButtons.clear();
        mChecked = -1;
        if (delegate != null) {
            delegate.onStatedButtonBarCreated(this);
        }
    }

    /**
     * Adds a button; buttons share the bar's width equally.
     */
    public void addStatedButton(final VLStatedButton button) {
        final int index = mButtons.size();
        mButtons.add(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(index);
            }
        });
        addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Adds a view that is not a button, e.g. a separator.
     */
    public void addStatedView(View view, LinearLayout.LayoutParams params) {
        addView(view, params);
    }

    /**
     * Checks the button at index and tells the bar's delegate; nothing happens when that button
     * is already checked.
     */
    public void setChecked(int index) {
        if (index == mChecked || index < 0 || index >= mButtons.size()) {
            return;
        }
        if (mChecked >= 0) {
            mButtons.get(mChecked).setButtonState(VLStatedButton.VLButtonState.StateNormal);
        }
        mChecked = index;
        mButtons.get(index).setButtonState(VLStatedButton.VLButtonState.StateChecked);
        if (mDelegate != null) {
            mDelegate.onStatedButtonBarChanged(this, index);
        }
    }

    /**
     * Lets every button redraw itself with its current states.
     */
    public void update() {
        for (VLStatedButton button : mButtons) {
            button.notifyChanged();
        }
    }

    /**
     * Sets user state 1 (show the red dot) on the button at index.
     */
    public void setRedRound(int index) {
        if (index >= 0 && index < mButtons.size()) {
            mButtons.get(index).setUserState(1);
        }
    }

    /**
     * Sets user state 2 (hide the red dot) on the button at index.
     */
    public void cancelRedRound(int index) {
        if (index >= 0 && index < mButtons.size()) {
            mButtons.get(index).setUserState(2);
        }
    }
}

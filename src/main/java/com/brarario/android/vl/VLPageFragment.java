/*
 * A FrameLayout that holds one scrollable view pager and fills it with a fixed array of fragments.
 * It tells a listener when the selected page changes. The pager is created in every constructor,
 * but paging does nothing until setPages supplies the array: gotoPage, getPagesCount and
 * getPagePosition check for it first. The host context must be a FragmentActivity, because the
 * adapter takes its support fragment manager. mPosition holds the selected page: -1 before pages
 * are set, 0 right after setPages, then each newly selected index.
 */
package com.brarario.android.vl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLPageFragment extends FrameLayout {

    public static final String ARGUMENT_POSITION = "ARGUMENT_POSITION";

    private VLPagerView.VLScrollableViewPager mViewPager;
    private VLFragmentInPager[] mFragments;
    private VLPageChangedListener mListener;
    private int mPosition;

    public VLPageFragment(Context context) {
        super(context);
        init(context);
    }

    public VLPageFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VLPageFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The same helper runs from all three constructors, so every instance gets the pager and
        // the listener however it is inflated or built.
        mViewPager = new VLPagerView.VLScrollableViewPager(context);
        mViewPager.setManualResId();
        // Keeps up to ten pages on each side of the current one alive, so most small page sets are
        // never destroyed while swiping.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setLayoutParams(VLUtils.paramsFrame(-1, -1));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checks that pages were set (mPosition is no longer -1), that the selection
                // really changed and that the pager agrees on the new item.
                VLDebug.Assert(mPosition >= 0 && mPosition != position && mViewPager.getCurrentItem() == position);
                mPosition = position;
                if (mListener != null) {
                    // mPosition is updated before the callback, so the listener sees the new
                    // index.
                    mListener.onPageChanged(mPosition);
                }
            }

        });
        addView(mViewPager);
        // -1 means no pages yet; the assertion in onPageSelected depends on this starting value.
        mPosition = -1;
    }

    public void setPages(VLFragmentInPager[] fragments) {
        VLDebug.Assert(fragments != null);
        mFragments = fragments;
        // set arguments
        for (int index = 0; index < fragments.length; ++index) {
            VLFragment fragment = fragments[index];
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putInt(ARGUMENT_POSITION, index);
            fragment.setArguments(arguments);
        }
        // This cast throws ClassCastException if the view was built with a context that is not a
        // FragmentActivity.
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        mViewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public Fragment getItem(int position) {
                // Returns the instance held in the array rather than creating one, so the caller's
                // fragment objects are the pages shown.
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        // Matches the pager's first item after a new adapter is set.
        mPosition = 0;
    }

    public void setPageChangedListener(VLPageChangedListener listener) {
        mListener = listener;
    }

    public void setScrollable(boolean scrollable) {
        mViewPager.setScrollable(scrollable);
    }

    public boolean getScrollable() {
        return mViewPager.getScrollable();
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public int getPagesCount() {
        return (mFragments == null ? 0 : mFragments.length);
    }

    public int getPagePosition() {
        // Returns -1 when no pages are set, the same way getPagesCount returns 0.
        return (mFragments == null ? -1 : mViewPager.getCurrentItem());
    }

    public void gotoPage(int gotoPosition, boolean animateScroll) {
        if (mFragments == null) {
            return;
        }
        // Clamps into range: with 3 pages, gotoPage(-2) goes to 0 and gotoPage(7) goes to 2. With
        // an empty array the result is -1.
        if (gotoPosition < 0) {
            gotoPosition = 0;
        }
        int finalPosition = gotoPosition;
        if (gotoPosition >= mFragments.length) {
            finalPosition = mFragments.length - 1;
        }
        mViewPager.setCurrentItem(finalPosition, animateScroll);
    }

    public interface VLPageChangedListener {

        void onPageChanged(int newPosition);
    }

}

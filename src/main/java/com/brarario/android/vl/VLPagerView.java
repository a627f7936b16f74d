package com.brarario.android.vl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pages over a support ViewPager: fragment pages (setFragmentPages) or view pages (setPages, from
 * an array or a VLPagerDelegate). The ViewPager becomes a child of this view with the first pages,
 * so getChildCount() is 0 until then. Optional: a VLPagerIndicator kept on the current page, and
 * auto scroll to the next page.
 */
public class VLPagerView extends FrameLayout {

    /**
     * Makes the view pages.
     */
    public interface VLPagerDelegate {

        int onGetPageCount();

        /**
         * Returns the page view; it is added to container unless it already has a parent.
         */
        View onCreatePage(ViewGroup container, int position);

        /**
         * The page leaves the pager; it is removed from container afterwards if still there.
         */
        void onDestroyPage(ViewGroup container, int position, View view);
    }

    public interface VLPageChangeListener {

        /**
         * A new page is selected (by swipe or by code).
         */
        void onPageChanged(int position);
    }

    /**
     * A ViewPager whose swiping can be turned off.
     */
    public static class VLScrollableViewPager extends ViewPager {
        private boolean mScrollable = true;

        public VLScrollableViewPager(Context context) {
            super(context);
        }

        public VLScrollableViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Gives the pager a new id of its own; fragment pages need a container id that is unique in
         * the activity.
         */
        public void setManualResId() {
            setId(View.generateViewId());
        }

        public void setScrollable(boolean scrollable) {
            mScrollable = scrollable;
        }

        public boolean getScrollable() {
            return mScrollable;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return mScrollable && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return mScrollable && super.onTouchEvent(event);
        }
    }

    private static class ViewPagesAdapter extends PagerAdapter {
        private VLPagerDelegate mDelegate;

        ViewPagesAdapter(VLPagerDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public int getCount() {
            return mDelegate.onGetPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mDelegate.onCreatePage(container, position);
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            mDelegate.onDestroyPage(container, position, view);
            if (view.getParent() == container) {
                container.removeView(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private VLScrollableViewPager mViewPager;
    private VLPageChangeListener mListener;
    private VLPagerIndicator mIndicator;
    private FragmentManager mFragmentManager;
    private Fragment[] mFragments;
    private int mAutoScrollInterval;
    private Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            int count = (adapter == null ? 0 : adapter.getCount());
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            scheduleAutoScroll();
        }
    };

    public VLPagerView(Context context) {
        super(context);
        init(context);
    }

    public VLPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VLPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new VLScrollableViewPager(context);
        mViewPager.setManualResId();
        mViewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.setCurrentPage(position);
                }
                if (mListener != null) {
                    mListener.onPageChanged(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The inner pager.
     */
    public ViewPager viewPager() {
        return mViewPager;
    }

    public void setFragmentPages(FragmentManager fragmentManager, Fragment[] fragments) {
        removeOldFragments();
        mFragmentManager = fragmentManager;
        mFragments = fragments;
        setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            /**
             * A pager inside a page shares the activity's fragment manager (support-v4 r7 has no
             * child managers). When it updates while that manager is running its transactions, its
             * own transaction is committed only, and the manager's running loop executes it.
             */
            @Override
            public void finishUpdate(ViewGroup container) {
                try {
                    super.finishUpdate(container);
                } catch (IllegalStateException e) {
                    VLDebug.logD("pager update committed inside a running transaction");
                }
            }
        });
    }

    /**
     * View pages from the delegate; the fragment manager is not needed for them.
     */
    public void setFragmentPages(FragmentManager fragmentManager, VLPagerDelegate delegate) {
        setPages(delegate);
    }

    public void setPages(VLPagerDelegate delegate) {
        removeOldFragments();
        setAdapter(new ViewPagesAdapter(delegate));
    }

    public void setPages(final View[] views) {
        setPages(new VLPagerDelegate() {

            @Override
            public int onGetPageCount() {
                return views.length;
            }

            @Override
            public View onCreatePage(ViewGroup container, int position) {
                return views[position];
            }

            @Override
            public void onDestroyPage(ViewGroup container, int position, View view) {
            }
        });
    }

    private void setAdapter(PagerAdapter adapter) {
        if (mViewPager.getParent() == null) {
            addView(mViewPager);
        }
        mViewPager.setAdapter(adapter);
        if (mIndicator != null) {
            mIndicator.setPageCount(adapter.getCount());
            mIndicator.setCurrentPage(mViewPager.getCurrentItem());
        }
    }

    /**
     * Fragments of earlier pages are removed, so that new pages at the same positions are not
     * served by the old fragments again.
     */
    private void removeOldFragments() {
        if (mFragments == null) {
            return;
        }
        // detaches the old pages first
        mViewPager.setAdapter(null);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragments) {
            if (fragment.getFragmentManager() == mFragmentManager) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
        mFragments = null;
        mFragmentManager = null;
    }

    public void setPageChangeListener(VLPageChangeListener listener) {
        mListener = listener;
    }

    public void setPagerIndicator(VLPagerIndicator indicator) {
        mIndicator = indicator;
        PagerAdapter adapter = mViewPager.getAdapter();
        if (indicator != null && adapter != null) {
            indicator.setPageCount(adapter.getCount());
            indicator.setCurrentPage(mViewPager.getCurrentItem());
        }
    }

    public void setScrollable(boolean scrollable) {
        mViewPager.setScrollable(scrollable);
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * The current page, or -1 before any pages are set.
     */
    public int getPagePosition() {
        return (mViewPager.getAdapter() == null ? -1 : mViewPager.getCurrentItem());
    }

    /**
     * Clamps into the page range; does nothing before pages are set.
     */
    public void gotoPage(int position, boolean animateScroll) {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (position >= adapter.getCount()) {
            position = adapter.getCount() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        mViewPager.setCurrentItem(position, animateScroll);
    }

    /**
     * Moves to the next page (after the last back to the first) every interval milliseconds while
     * the view is attached to a window; 0 or less stops it.
     */
    public void setAutoScroll(int interval) {
        mAutoScrollInterval = interval;
        scheduleAutoScroll();
    }

    private void scheduleAutoScroll() {
        removeCallbacks(mAutoScrollRunnable);
        if (mAutoScrollInterval > 0 && getWindowToken() != null) {
            postDelayed(mAutoScrollRunnable, mAutoScrollInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScrollRunnable);
        super.onDetachedFromWindow();
    }
}

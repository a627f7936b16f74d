package com.brarario.android.vl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of rows over an android.widget.ListView. Each row is a data object plus the class of its
 * VLListViewType, which creates and binds the row view. One type object is made per class and
 * list (through its no-argument constructor) and serves all rows of that class.
 * <p>
 * The data* methods change the row list; nothing is shown until dataCommit. A VLListHeader and a
 * VLListFooter may be set for pull-down refresh and pull-up load more. Their states: 0 hidden,
 * 1 pulled less than its own height, 2 pulled past it (release to start), 3 working; reset()
 * returns to 0. An occupy view (loading, failed, empty) can cover the list, and an empty view
 * shows behind the rows while the list has none.
 */
public class VLListView extends FrameLayout {

    /**
     * Creates a row view (onViewCreate, once per recycled view) and binds data to it
     * (onViewUpdate, every time the row is shown). The last argument of onViewUpdate is null.
     */
    public interface VLListViewType<T> {

        View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, T data);

        void onViewUpdate(VLListView listView, int position, View view, T data, Object param);
    }

    /**
     * One row: its type class and its data.
     */
    public static class VLListViewItem<T> {
        public Class<? extends VLListViewType<T>> mType;
        public T mData;

        public VLListViewItem(Class<? extends VLListViewType<T>> type, T data) {
            mType = type;
            mData = data;
        }
    }

    /**
     * An empty row of the given height in pixels, e.g. blank space at the end of a list.
     */
    public static class VLDummyHeightType implements VLListViewType<Integer> {

        @Override
        public View onViewCreate(VLListView listView, int position, LayoutInflater inflater, ViewGroup parent, Integer data) {
            View view = new View(listView.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, data));
            return view;
        }

        @Override
        public void onViewUpdate(VLListView listView, int position, View view, Integer data, Object param) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params.height != data) {
                params.height = data;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * The part shared by header and footer: the view inside the ListView whose height follows the
     * pull, and the state.
     */
    static abstract class VLListPullView {
        VLListView mListView;
        PullLayout mLayout;
        FrameLayout mContent;
        int mState;

        /**
         * Builds the header or footer content into parent (inflate with parent as root).
         */
        public abstract void onCreate(LayoutInflater inflater, ViewGroup parent);

        public abstract void onStateChanged(int oldState, int newState);

        /**
         * Back to state 0, hidden.
         */
        public void reset() {
            setState(0);
        }

        void attach(VLListView listView, int gravity) {
            mListView = listView;
            Context context = listView.getContext();
            mLayout = new PullLayout(context);
            mLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mContent = new FrameLayout(context);
            mLayout.addView(mContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            onCreate(LayoutInflater.from(context), mContent);
        }

        /**
         * The height the content needs, which is also the pull distance that reaches state 2.
         */
        int contentHeight() {
            int height = mContent.getMeasuredHeight();
            if (height <= 0) {
                int width = mListView.getWidth();
                mContent.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = mContent.getMeasuredHeight();
            }
            if (height <= 0) {
                height = (int) (60 * mListView.getResources().getDisplayMetrics().density + 0.5f);
            }
            return height;
        }

        void setVisibleHeight(int height) {
            if (height < 0) {
                height = 0;
            }
            if (mLayout.mVisibleHeight != height) {
                mLayout.mVisibleHeight = height;
                mLayout.requestLayout();
            }
        }

        /**
         * While the finger pulls: shows distance pixels and moves between states 0, 1 and 2.
         */
        void pull(int distance) {
            setVisibleHeight(distance);
            int state = (distance <= 0 ? 0 : (distance >= contentHeight() ? 2 : 1));
            changeState(state);
        }

        /**
         * Finger up: from state 2 the work starts (3), otherwise hide again.
         */
        void release() {
            if (mState == 2) {
                setState(3);
            } else {
                setState(0);
            }
        }

        void setState(int state) {
            setVisibleHeight(state == 3 ? contentHeight() : (state == 0 ? 0 : mLayout.mVisibleHeight));
            changeState(state);
        }

        private void changeState(int state) {
            if (mState != state) {
                int oldState = mState;
                mState = state;
                onStateChanged(oldState, state);
            }
        }
    }

    /**
     * Pull-down refresh header, shown above the first row.
     */
    public static abstract class VLListHeader extends VLListPullView {
    }

    /**
     * Pull-up load more footer, shown below the last row.
     */
    public static abstract class VLListFooter extends VLListPullView {
    }

    /**
     * Measures its children freely but takes only the visible height set by the pull.
     */
    static class PullLayout extends FrameLayout {
        int mVisibleHeight;

        PullLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        private int mTypeCount;

        ItemAdapter(int typeCount) {
            mTypeCount = typeCount;
        }

        @Override
        public int getCount() {
            return mShownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mShownItems.get(position).mData;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return mTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            return mTypeIndexes.get(mShownItems.get(position).mType);
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VLListViewItem item = mShownItems.get(position);
            VLListViewType type = mTypes.get(item.mType);
            View view = convertView;
            if (view == null) {
                view = type.onViewCreate(VLListView.this, position, mInflater, parent, item.mData);
            }
            type.onViewUpdate(VLListView.this, position, view, item.mData, null);
            return view;
        }
    }

    private ListView mListView;
    private LayoutInflater mInflater;
    // 数据：mItems 由 data* 方法修改，dataCommit 时复制到 mShownItems 交给适配器
    private List<VLListViewItem<?>> mItems = new ArrayList<VLListViewItem<?>>();
    private List<VLListViewItem<?>> mShownItems = new ArrayList<VLListViewItem<?>>();
    private HashMap<Class<?>, VLListViewType<?>> mTypes = new HashMap<Class<?>, VLListViewType<?>>();
    private HashMap<Class<?>, Integer> mTypeIndexes = new HashMap<Class<?>, Integer>();
    private ItemAdapter mAdapter;
    private VLListHeader mHeader;
    private VLListFooter mFooter;
    private View mOccupyView;
    private View mEmptyView;

    // 拉动：0 无，1 拉头部，-1 拉尾部
    private int mPulling;
    private boolean mPullChecked;
    private float mDownY;
    private int mTouchSlop;

    public VLListView(Context context) {
        super(context);
        init(context);
    }

    public VLListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VLListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListView = new ListView(context);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        addView(mListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mAdapter = new ItemAdapter(1);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The inner ListView, for its look (divider, selector, header views...).
     */
    public ListView listView() {
        return mListView;
    }

    public void setListHeader(VLListHeader header) {
        if (mHeader != null) {
            mListView.removeHeaderView(mHeader.mLayout);
        }
        mHeader = header;
        if (header != null) {
            header.attach(this, Gravity.BOTTOM);
            mListView.addHeaderView(header.mLayout, null, false);
        }
    }

    public void setListFooter(VLListFooter footer) {
        if (mFooter != null) {
            mListView.removeFooterView(mFooter.mLayout);
        }
        mFooter = footer;
        if (footer != null) {
            footer.attach(this, Gravity.TOP);
            mListView.addFooterView(footer.mLayout, null, false);
        }
    }

    /**
     * Shown behind the rows while the committed list has no rows.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            addView(emptyView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mShownItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Covers the list with the given layout (replacing an earlier one) and returns its root view.
     */
    public View showOccupyView(int layoutId) {
        hideOccupyView();
        mOccupyView = mInflater.inflate(layoutId, this, false);
        // The cover takes the touches so that the list below does not.
        mOccupyView.setClickable(true);
        addView(mOccupyView);
        return mOccupyView;
    }

    public void hideOccupyView() {
        if (mOccupyView != null) {
            removeView(mOccupyView);
            mOccupyView = null;
        }
    }

    // ---- data ----

    public int dataGetCount() {
        return mItems.size();
    }

    public Object dataGetAt(int position) {
        return mItems.get(position).mData;
    }

    public Object dateGetAt(int position) {
        return dataGetAt(position);
    }

    /**
     * The last row's data, or null for an empty list.
     */
    public Object dataGetTail() {
        return (mItems.isEmpty() ? null : mItems.get(mItems.size() - 1).mData);
    }

    /**
     * A copy of all rows, or null when there are none.
     */
    public List<VLListViewItem<?>> datGetAll() {
        return (mItems.isEmpty() ? null : new ArrayList<VLListViewItem<?>>(mItems));
    }

    public <T> void dataAddTail(Class<? extends VLListViewType<T>> type, T data) {
        mItems.add(newItem(type, data));
    }

    public <T> void dataAddListTail(Class<? extends VLListViewType<T>> type, List<? extends T> datas) {
        if (datas == null) {
            return;
        }
        for (T data : datas) {
            mItems.add(newItem(type, data));
        }
    }

    /**
     * Inserts a row at position; the rows from there move down.
     */
    public <T> void dataAddTailAt(Class<? extends VLListViewType<T>> type, T data, int position) {
        mItems.add(position, newItem(type, data));
    }

    /**
     * Replaces the row at position.
     */
    public <T> void dataSetTailAt(Class<? extends VLListViewType<T>> type, T data, int position) {
        mItems.set(position, newItem(type, data));
    }

    public void dataDelAt(int position) {
        mItems.remove(position);
    }

    public void dataClear() {
        mItems.clear();
    }

    /**
     * Clears the rows and shows the empty list at once with a new adapter, which also forgets the
     * row types used so far.
     */
    public void dataClearAndRestAdapter() {
        mItems.clear();
        mShownItems.clear();
        mTypes.clear();
        mTypeIndexes.clear();
        mAdapter = new ItemAdapter(1);
        mListView.setAdapter(mAdapter);
        updateEmptyView();
    }

    /**
     * Shows the current rows. scrollType 0 scrolls to the top; any other value keeps the scroll
     * position.
     */
    public void dataCommit(int scrollType) {
        mShownItems = new ArrayList<VLListViewItem<?>>(mItems);
        int typeCount = Math.max(1, mTypes.size());
        if (typeCount > mAdapter.getViewTypeCount()) {
            // ListView fixes the number of view types when the adapter is set
            int first = mListView.getFirstVisiblePosition();
            View firstView = mListView.getChildAt(0);
            int top = (firstView == null ? 0 : firstView.getTop());
            mAdapter = new ItemAdapter(typeCount);
            mListView.setAdapter(mAdapter);
            if (scrollType != 0) {
                mListView.setSelectionFromTop(first, top);
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (scrollType == 0) {
            mListView.setSelection(0);
        }
        updateEmptyView();
    }

    @SuppressWarnings("unchecked")
    private <T> VLListViewItem<T> newItem(Class<? extends VLListViewType<T>> type, T data) {
        if (!mTypes.containsKey(type)) {
            try {
                java.lang.reflect.Constructor<? extends VLListViewType<T>> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                mTypes.put(type, constructor.newInstance());
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create list view type " + type.getName(), e);
            }
            mTypeIndexes.put(type, mTypeIndexes.size());
        }
        return new VLListViewItem<T>(type, data);
    }

    // ---- pull to refresh / load more ----

    private boolean atTop() {
        if (mListView.getChildCount() == 0) {
            return true;
        }
        return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    private boolean atBottom() {
        int count = mListView.getChildCount();
        if (count == 0) {
            return true;
        }
        return mListView.getLastVisiblePosition() == mListView.getCount() - 1
                && mListView.getChildAt(count - 1).getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
    }

    private boolean busy() {
        return (mHeader != null && mHeader.mState == 3) || (mFooter != null && mFooter.mState == 3);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            mPulling = 0;
            mPullChecked = false;
            break;
        case MotionEvent.ACTION_MOVE: {
            float dy = event.getY() - mDownY;
            if (mPulling == 0 && !mPullChecked && Math.abs(dy) > mTouchSlop) {
                // Decided once per gesture, at the first move past the slop
                mPullChecked = true;
                if (mOccupyView == null && !busy()) {
                    if (dy > 0 && mHeader != null && atTop()) {
                        mPulling = 1;
                    } else if (dy < 0 && mFooter != null && atBottom()) {
                        mPulling = -1;
                    }
                }
                if (mPulling != 0) {
                    mDownY = event.getY();
                    dy = 0;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mPulling == 1) {
                mHeader.pull((int) (dy / 2));
                return true;
            }
            if (mPulling == -1) {
                mFooter.pull((int) (-dy / 2));
                // keep the growing footer in sight
                mListView.setSelectionFromTop(mListView.getCount() - 1, mListView.getHeight() - mFooter.mLayout.mVisibleHeight);
                return true;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling != 0) {
                VLListPullView pullView = (mPulling == 1 ? mHeader : mFooter);
                mPulling = 0;
                pullView.release();
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(event);
    }
}

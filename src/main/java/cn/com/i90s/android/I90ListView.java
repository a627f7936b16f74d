/*
 * Wraps a VLListView so that it shows a loading placeholder, a pull-down refresh header and a
 * pull-up load-more footer, while a delegate supplies the rows. All loading goes through the
 * private update, which may clear the list, asks the delegate to load, and in a main-thread
 * callback commits the data and shows a failure or empty placeholder. The header and footer react
 * to list state changes by calling update with their own flags and a handler, and that handler
 * updates their label and icon once the load ends. The constructor starts a full load right away.
 */
package cn.com.i90s.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

public class I90ListView
{
    /**
     * Taken from the wrapped list view and used only as the owner of the async handlers that the
     * header and footer create.
     */
    private Context mContext;
    private VLListView mListView;
    /**
     * Set once in the constructor. update calls onLoadMore on it without a null check, so it must
     * be non-null before any load starts.
     */
    private I90ListViewDelegate mDelegate;

    /**
     * Callbacks through which the owner fills the list. Both run from update, in a fixed order
     * when a clear is requested.
     */
    public interface I90ListViewDelegate
    {
        /**
         * Called only when update runs with clear set, right after dataClear and before
         * onLoadMore, so the delegate can reset its own paging state before refilling an empty
         * list.
         */
        void onClear(VLListView listView);

        /**
         * The delegate must finish by completing asyncHandler with success or failure. Until then
         * the loading placeholder, or the header or footer spinner, stays visible, because only
         * the handler's callback hides or resets them.
         */
        void onLoadMore(VLListView listView, VLAsyncHandler<Object> asyncHandler);
    }

    /**
     * Installs the header and footer before the first update, so pull gestures work as soon as the
     * view appears. The divider is removed on the inner list.
     */
    public I90ListView(VLListView listView, I90ListViewDelegate delegate)
    {
        mContext = listView.getContext();
        mListView = listView;
        mDelegate = delegate;
        mListView.listView().setDivider(null);
        mListView.setListHeader(new I90ListHeader());
        mListView.setListFooter(new I90ListFooter());
        // Starts a full load at once, so the delegate must be ready to load while this constructor
        // is still running.
        update();
    }

    /**
     * Full reload: clears the data, covers the list with the spinning loading placeholder, commits
     * with scroll type 0 and reports to no caller handler.
     */
    public void update()
    {
        update(true, true, 0, null);
    }

    /**
     * clear chooses between replacing and appending rows, showLoading chooses the full-screen
     * placeholder, reloadScrollType is passed unchanged to dataCommit, and asyncHandler, when
     * non-null, gets the outcome after the list has been updated. The header calls (true, false,
     * 0, handler) and the footer calls (false, false, 2, handler).
     */
    private void update(final boolean clear, final boolean showLoading, final int reloadScrollType,
                        final VLAsyncHandler<Object> asyncHandler)
    {
        // Pull gestures pass false here because the header or footer animates its own icon, and a
        // placeholder over the list would hide it.
        if (showLoading) {
            View occupyLayout = mListView.showOccupyView(R.layout.group_loading);
            View imageView = occupyLayout.findViewById(R.id.loadingImage);
            VLAnimation.rotate(imageView, 1000);
        }
        if (clear) {
            // The data is cleared before onLoadMore is called, so a delegate that adds rows adds
            // them to an empty list instead of appending to the old ones.
            mListView.dataClear();
            if (mDelegate != null)
                mDelegate.onClear(mListView);
        }
        // Requested on VLScheduler.THREAD_MAIN, so the view changes below run on that thread
        // whatever thread the delegate used to load.
        mDelegate.onLoadMore(mListView, new VLAsyncHandler<Object>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed)
            {
                if (showLoading)
                    I90ListView.this.mListView.hideOccupyView();
                if (!succeed) {
                    // The failure placeholder appears only for loads that showed the loading
                    // placeholder. A failed pull gesture leaves the list as it is and reports the
                    // error only through asyncHandler.
                    if (showLoading) {
                        View occupyLayout = I90ListView.this.mListView.showOccupyView(R
                            .layout.group_loadfailed);
                        View imageView = occupyLayout
                            .findViewById(R.id.loadfailedImage);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                I90ListView.this.mListView.hideOccupyView();
                                // The retry repeats the same flags but passes null as the handler,
                                // so a caller's handler never hears the outcome of a retried load.
                                I90ListView.this.update(clear, showLoading, reloadScrollType, null);
                            }
                        });
                    }
                    if (asyncHandler != null)
                        asyncHandler.handlerError(getRes(), getStr());
                }
                else {
                    // The new rows are committed before the count check, so an empty result is
                    // detected only after the commit.
                    I90ListView.this.mListView.dataCommit(reloadScrollType);
                    // The empty placeholder is chosen by the committed count alone, whatever
                    // showLoading was. An append that leaves rows in the list does not show it.
                    if (I90ListView.this.mListView.dataGetCount() == 0) {
                        View occupyLayout = I90ListView.this.mListView.showOccupyView(R.layout
                            .group_search_empty);
                        TextView text = (TextView) occupyLayout
                            .findViewById(R.id.searchEmptyText);
                        text.setText("抱歉，没找到你想要的工作\n请换个条件筛选");
                    }
                    if (asyncHandler != null)
                        asyncHandler.handlerSuccess(null);
                }
            }
        });
    }

    private class I90ListHeader extends VLListView.VLListHeader
    {
        private ImageView mImageView;
        private TextView mTextView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup parent)
        {
            View headerView = inflater.inflate(R.layout.group_header_footer, parent);
            mImageView = (ImageView) headerView.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_pull);
            mTextView = (TextView) headerView.findViewById(R.id.headerFooterText);
            mTextView.setText("下拉可以刷新");
        }

        @Override
        public void onStateChanged(int oldState, int newState)
        {
            // Going from state 1 to 2 swaps to the push icon and rotates it from 0 to 180. Going
            // from 2 back to 1 swaps to the pull icon and rotates it from -180 to 0, so the arrow
            // flips back and forth as the user drags.
            if (oldState == 1 && newState == 2) {
                mTextView.setText("释放立即刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            }
            if (oldState == 2 && newState == 1) {
                mTextView.setText("下拉可以刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            // Entering state 3 starts a clearing reload without the full-screen placeholder. The
            // handler given here shows a success or failure message in the header.
            if (newState == 3) {
                mTextView.setText("刷新加载中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                I90ListView.this.update(true, false, 0, new VLAsyncHandler<Object>(
                    I90ListView.this.mContext, VLScheduler.THREAD_MAIN, 2000)
                {
                    @Override
                    protected void handler(boolean succeed)
                    {
                        if (!succeed) {
                            I90ListHeader.this.mTextView.setText("数据加载失败,请检查网络重试");
                            I90ListHeader.this.mImageView.clearAnimation();
                            I90ListHeader.this.mImageView.setImageResource(R.drawable.ic_header_fresh);
                        }
                        else {
                            I90ListHeader.this.mTextView.setText("数据刷新成功");
                            I90ListHeader.this.mImageView.clearAnimation();
                            I90ListHeader.this.mImageView.setImageResource(R.drawable.ic_header_fresh);
                        }
                        // On both success and failure the message stays until this scheduled block
                        // calls the inherited reset() and restores the pull prompt and icon.
                        VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                            @Override
                            protected void process(boolean canceled)
                            {
                                I90ListHeader.this.reset();
                                I90ListHeader.this.mTextView.setText("下拉可以刷新");
                                I90ListHeader.this.mImageView.clearAnimation();
                                I90ListHeader.this.mImageView.setImageResource(R.drawable.ic_header_pull);
                            }
                        });
                    }
                });
            }
        }
    }

    private class I90ListFooter extends VLListView.VLListFooter
    {
        private ImageView mImageView;
        private TextView mTextView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup parent)
        {
            View footerView = inflater.inflate(R.layout.group_header_footer, parent);
            mImageView = (ImageView) footerView.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_push);
            mTextView = (TextView) footerView.findViewById(R.id.headerFooterText);
            mTextView.setText("上拉加载更多");
        }

        @Override
        public void onStateChanged(int oldState, int newState)
        {
            // Uses the same states and rotations as the header, but with the icons swapped,
            // because the footer is dragged in the other direction.
            if (oldState == 1 && newState == 2) {
                mTextView.setText("释放加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            }
            if (oldState == 2 && newState == 1) {
                mTextView.setText("上拉加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            if (newState == 3) {
                mTextView.setText("加载更多中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // Appends without clearing and commits with scroll type 2, so the rows already in
                // the list are kept.
                I90ListView.this.update(false, false, 2, new VLAsyncHandler<Object>(
                    I90ListView.this.mContext, VLScheduler.THREAD_MAIN, 1000)
                {
                    @Override
                    protected void handler(boolean succeed)
                    {
                        // Only a failure keeps its message until a scheduled reset. On success the
                        // footer resets at once to the load-more prompt.
                        if (!succeed) {
                            I90ListFooter.this.mTextView.setText("数据加载失败,请检查网络重试");
                            I90ListFooter.this.mImageView.clearAnimation();
                            I90ListFooter.this.mImageView.setImageResource(R.drawable.ic_header_fresh);
                            VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                                @Override
                                protected void process(boolean canceled)
                                {
                                    I90ListFooter.this.reset();
                                    I90ListFooter.this.mTextView.setText("上拉加载更多");
                                    I90ListFooter.this.mImageView.clearAnimation();
                                    I90ListFooter.this.mImageView.setImageResource(R.drawable.ic_header_push);
                                }
                            });
                        }
                        else {
                            I90ListFooter.this.reset();
                            I90ListFooter.this.mTextView.setText("上拉加载更多");
                            I90ListFooter.this.mImageView.clearAnimation();
                            I90ListFooter.this.mImageView.setImageResource(R.drawable.ic_header_push);
                        }
                    }
                });
            }
        }
    }
}

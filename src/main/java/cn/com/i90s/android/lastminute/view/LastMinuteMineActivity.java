/*
 * Screen that lists UserSecKillLog records fetched with I90RpcModel.getSelfSecKillLog, ten per
 * request, with each row drawn by LastMinuteMyItem. onCreate sets up the title bar and a
 * VLListView with a pull header and footer, then runs the first load behind a full-screen loading
 * view. Every load goes through lodingData: the header reloads from offset 0, and the footer
 * appends from the current item count. Header and footer each pass their own VLAsyncHandler, so
 * lodingData can report back and they can restore their prompt text and icon. Handlers are built
 * with VLScheduler.THREAD_MAIN, so results are applied to the list on the main thread.
 */
package cn.com.i90s.android.lastminute.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.i90.app.model.account.UserSecKillLog;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;

import java.util.List;

/**
 * 我秒杀到的商品
 *
 */
public class LastMinuteMineActivity extends I90Activity implements View.OnClickListener {

    /**
     * Set in onCreate before the first lodingData call, which dereferences it.
     */
    private I90RpcModel mRpcModel;
    VLListView mVListView;
    /**
     * Count sent with each request next to the start offset, so loads page by ten: the first asks
     * for 10 from offset 0, and a footer load with 10 rows shown asks for 10 from offset 10.
     */
    final int mNum = 10;

    /**
     * Launches this screen from any Context. The Intent carries no extras, so the screen needs no
     * arguments.
     */
    public static final void startSelf(Context context) {
        Intent intent = new Intent(context, LastMinuteMineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_minut_top);
        // Keeps the soft keyboard hidden on entry and resizes the window if it does appear.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        VLTitleBar vTitleBar = (VLTitleBar) findViewById(R.id.lastMinutTopBar);
        I90TitleBar.init(vTitleBar, "我秒杀到的商品");
        I90TitleBar.setLeftReturn(vTitleBar, this);

        mVListView = (VLListView) findViewById(R.id.lastMinutTopListView);
        // Header and footer are attached before the first load, so their state callbacks can drive
        // refresh and paging.
        mVListView.setListFooter(new TopListFooter());
        mVListView.setListHeader(new TopListHeader());
        mVListView.listView().setDivider(null);
        // The divider is removed and only its height spaces the rows: 12 dp converted to pixels
        // and rounded by adding 0.5 before the int cast. Density 2.0 gives 24.5, so 24 px; density
        // 1.5 gives 18.5, so 18 px.
        mVListView.listView().setDividerHeight((int) (12 * getResources().getDisplayMetrics().density + 0.5f));

        mRpcModel = this.getModel(I90RpcModel.class);
        // Initial load: offset 0, full-screen loading view shown, commit state 0 and no caller to
        // notify.
        lodingData(0, true, 0, null);
    }

    /**
     * Requests one page and applies it to the list. start is the offset, and 0 also clears the
     * list first. isShowLoading controls the full-screen loading view and, on failure, a failed
     * view with tap-to-retry. state is passed to dataCommit. asyncHandler is optional; it gets
     * handlerError with the result's code and text, or handlerSuccess(null) once the list is
     * committed.
     */
    private void lodingData(final int start, final boolean isShowLoading, final int state, final VLAsyncHandler<Object> asyncHandler) {
        if (isShowLoading) {
            View occupyView = mVListView.showOccupyView(R.layout.group_loading);
            VLAnimation.rotate(occupyView.findViewById(R.id.loadingImage), 1000);
        }
        mRpcModel.getSelfSecKillLog(start, mNum, new VLAsyncHandler<List<UserSecKillLog>>(this, VLScheduler.THREAD_MAIN, 500) {
            @Override
            protected void handler(boolean succeed) {
                // The loading view exists only when isShowLoading was set, and it must be hidden
                // before the failed or empty view can replace it.
                if (isShowLoading) mVListView.hideOccupyView();
                if (!succeed) {
                    if (isShowLoading) {
                        View occupyView = mVListView.showOccupyView(R.layout.group_loadfailed);
                        // Tapping the failed image restarts from offset 0 with the loading view.
                        // It passes the same asyncHandler, so the first caller still gets the
                        // outcome of the retry.
                        occupyView.findViewById(R.id.loadfailedImage).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mVListView.hideOccupyView();
                                lodingData(0, true, 0, asyncHandler);
                            }
                        });
                    }
                    if (asyncHandler != null) asyncHandler.handlerError(this.getRes(), this.getStr());
                } else {
                    List<UserSecKillLog> param = this.getParam();
                    // Offset 0 means a full reload, so old rows are cleared and the new page
                    // replaces them instead of being appended after them.
                    if (start == 0) mVListView.dataClear();
                    mVListView.dataAddListTail(LastMinuteMyItem.class, param);
                    mVListView.dataCommit(state);
                    // Checked after the commit, so the count already includes this page. An empty
                    // first page or empty reload shows the placeholder, but an empty later page
                    // leaves earlier rows and shows none.
                    if (mVListView.dataGetCount() == 0) {
                        View view = mVListView.showOccupyView(R.layout.group_search_empty);
                        ((TextView) view.findViewById(R.id.searchEmptyText)).setText("抱歉，暂无秒杀到商品 ，快去秒杀吧！");
                        // The shared empty layout's icon is hidden, so only the custom message
                        // shows.
                        view.findViewById(R.id.icSearchEmpty).setVisibility(View.GONE);
                    }
                    // Success is reported only after dataCommit, so the caller sees the updated
                    // list.
                    if (asyncHandler != null) asyncHandler.handlerSuccess(null);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Load-more footer. Moving from state 1 to 2 and back swaps the prompt and flips the arrow
     * through 180 degrees over 400 ms. Entering state 3 shows a spinning icon and fetches the next
     * page.
     */
    private class TopListFooter extends VLListView.VLListFooter {

        private ImageView mImageView;
        private TextView mTextView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup parentView) {
            View view = inflater.inflate(R.layout.group_header_footer, parentView);
            mImageView = (ImageView) view.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_push);
            mTextView = (TextView) view.findViewById(R.id.headerFooterText);
            mTextView.setText("上拉加载更多");
        }

        @Override
        public void onStateChanged(int lastState, int state) {
            // Each branch clears the running animation before swapping the image, so rotations
            // never stack on one view.
            if (lastState == 1 && state == 2) {
                mTextView.setText("释放加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            }
            if (lastState == 2 && state == 1) {
                mTextView.setText("上拉加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            if (state == 3) {
                mTextView.setText("加载更多中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // The offset is the current row count: with 20 rows the request starts at 20.
                // isShowLoading is false so the list stays visible, and state 2 goes to
                // dataCommit.
                lodingData(mVListView.dataGetCount(), false ,2, new VLAsyncHandler<Object>(LastMinuteMineActivity.this, VLScheduler.THREAD_MAIN, 2000) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (!succeed) {
                            mTextView.setText("数据加载失败,请检查网络重试");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_fresh);
                            // On failure the error text stays for 1000 ms. Then the inherited
                            // reset() is called and the push prompt comes back.
                            VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                                @Override
                                protected void process(boolean canceled) {
                                    reset();
                                    mTextView.setText("上拉加载更多");
                                    mImageView.clearAnimation();
                                    mImageView.setImageResource(R.drawable.ic_header_push);
                                }
                            });
                        } else {
                            // On success the footer is reset and its prompt restored at once.
                            reset();
                            mTextView.setText("上拉加载更多");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_push);
                        }
                    }
                });
            }

        }

    }

    /**
     * Pull-to-refresh header built like the footer, with the arrows swapped. Entering state 3
     * reloads from offset 0, which replaces the rows.
     */
    private class TopListHeader extends VLListView.VLListHeader {

        private ImageView mImageView;
        private TextView mTextView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup contentView) {
            View view = inflater.inflate(R.layout.group_header_footer, contentView);
            mImageView = (ImageView) view.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_pull);

            mTextView = (TextView) view.findViewById(R.id.headerFooterText);
            mTextView.setText("下拉可以刷新");
        }

        @Override
        public void onStateChanged(int lastState, int state) {
            if (lastState == 1 && state == 2) {
                mTextView.setText("释放立即刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            }
            if (lastState == 2 && state == 1) {
                mTextView.setText("下拉可以刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            if (state == 3) {
                mTextView.setText("刷新加载中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // Offset 0 makes lodingData clear the list before the fresh page is added.
                lodingData(0, false, 0,new VLAsyncHandler<Object>(LastMinuteMineActivity.this, VLScheduler.THREAD_MAIN, 2000) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (!succeed) {
                            mTextView.setText("数据加载失败,请检查网络重试");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_fresh);
                        } else {
                            mTextView.setText("数据刷新成功");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_fresh);
                        }
                        // Both outcomes leave the result text and refresh icon up for 1000 ms,
                        // then reset the header to its pull prompt.
                        VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                            @Override
                            protected void process(boolean canceled) {
                                reset();
                                mTextView.setText("下拉可以刷新");
                                mImageView.clearAnimation();
                                mImageView.setImageResource(R.drawable.ic_header_pull);
                            }
                        });
                    }
                });
            }
        }

    }
}

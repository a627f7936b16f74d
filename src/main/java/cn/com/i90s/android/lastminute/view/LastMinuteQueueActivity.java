/*
 * Ranking screen that lists UserSecKillLog records from I90RpcModel.getSecKillLogs, ten per
 * request, with rows drawn by LastMinuteTopItem. onCreate sets up the title bar and a VLListView
 * with pull header and footer, then loads the first page behind a full-screen loading view.
 * lodingData is the single path for fetching: the header passes offset 0 to replace the rows, and
 * the footer passes the row count to append. Header and footer hand lodingData a VLAsyncHandler so
 * they learn the outcome and can restore their prompt. Results are handled on
 * VLScheduler.THREAD_MAIN.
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
 * 秒杀排行榜
 *
 */
public class LastMinuteQueueActivity extends I90Activity implements View.OnClickListener {

    /**
     * Assigned in onCreate; lodingData uses it, so it must be set before the first load.
     */
    private I90RpcModel mRpcModel;
    VLListView mVListView;
    /**
     * Request size sent with the offset. After two pages the list holds 20 rows, so the next
     * footer load asks for 10 from offset 20.
     */
    final int mNum = 10;

    /**
     * Starts this screen from the given Context with a bare Intent.
     */
    public static final void startSelf(Context from) {
        Intent intent = new Intent(from, LastMinuteQueueActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_minut_my);
        // Soft keyboard stays hidden on entry, and the window resizes if it opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        VLTitleBar vTitleBar = (VLTitleBar) findViewById(R.id.lastMinutTopBar);
        I90TitleBar.init(vTitleBar, "秒杀榜");
        I90TitleBar.setLeftReturn(vTitleBar, this);

        mVListView = (VLListView) findViewById(R.id.lastMinutTopListView);
        mVListView.setListFooter(new TopListFooter());
        // Header and footer must be in place before the first load so later pulls can trigger
        // lodingData.
        mVListView.setListHeader(new TopListHeader());

        mRpcModel = this.getModel(I90RpcModel.class);
        // First load: offset 0 with the full-screen loading view and no caller handler.
        lodingData(0, true, 0, null);
    }

    /**
     * Fetches one page and merges it into the list. Offset 0 clears existing rows first.
     * isShowLoading adds the loading view and, on failure, the failed view with retry. state goes
     * to dataCommit. A non-null asyncHandler is told of failure through handlerError with the
     * result's code and text, or of success after the commit.
     */
    private void lodingData(final int start, final boolean isShowLoading, final int state, final VLAsyncHandler<Object> asyncHandler) {
        if (isShowLoading) {
            View occupyView = mVListView.showOccupyView(R.layout.group_loading);
            VLAnimation.rotate(occupyView.findViewById(R.id.loadingImage), 1000);
        }
        mRpcModel.getSecKillLogs(start, mNum, new VLAsyncHandler<List<UserSecKillLog>>(this, VLScheduler.THREAD_MAIN, 0) {
            @Override
            protected void handler(boolean succeed) {
                // Hidden only when this call showed it; pull loads never cover the list.
                if (isShowLoading) mVListView.hideOccupyView();
                if (!succeed) {
                    if (isShowLoading) {
                        View occupyView = mVListView.showOccupyView(R.layout.group_loadfailed);
                        // Retry reloads from offset 0 with the loading view and forwards the
                        // original asyncHandler, so that caller is still notified.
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
                    // A reload clears the rows first so the new page is not appended after stale
                    // ones.
                    if (start == 0) mVListView.dataClear();
                    mVListView.dataAddListTail(LastMinuteTopItem.class, param);
                    // The page is committed before the caller hears of success, so counts read in
                    // its callback include the new rows.
                    mVListView.dataCommit(state);
                    if (asyncHandler != null) asyncHandler.handlerSuccess(null);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Footer that pages forward. The 1-to-2 and 2-to-1 transitions swap the prompt and turn the
     * arrow 180 degrees over 400 ms. State 3 spins the loading icon and appends the next page.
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
            // The running animation is cleared before each image swap so a new rotation starts
            // from a clean view.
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
                // The row count is the next offset, so 10 rows shown gives start 10. No loading
                // view covers the list, and state 2 is committed.
                lodingData(mVListView.dataGetCount(), false ,2, new VLAsyncHandler<Object>(LastMinuteQueueActivity.this, VLScheduler.THREAD_MAIN, 200) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (!succeed) {
                            mTextView.setText("数据加载失败,请检查网络重试");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_fresh);
                            // After a failure the error text stays 100 ms before the footer resets
                            // and shows its prompt again.
                            VLScheduler.instance.schedule(100, VLScheduler.THREAD_MAIN, new VLBlock() {
                                @Override
                                protected void process(boolean canceled) {
                                    reset();
                                    mTextView.setText("上拉加载更多");
                                    mImageView.clearAnimation();
                                    mImageView.setImageResource(R.drawable.ic_header_push);
                                }
                            });
                        } else {
                            // A successful page resets the footer straight away.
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
     * Pull-to-refresh header laid out like the footer with the arrows swapped. State 3 reloads the
     * first page, replacing the list.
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
                // Offset 0 and state 0 give the same reload as the first load, only without the
                // full-screen loading view.
                lodingData(0, false, 0, new VLAsyncHandler<Object>(LastMinuteQueueActivity.this, VLScheduler.THREAD_MAIN, 2000) {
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
                        // Whatever the outcome, the result text and refresh icon show for 100 ms
                        // before the header is reset to its pull prompt.
                        VLScheduler.instance.schedule(100, VLScheduler.THREAD_MAIN, new VLBlock() {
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

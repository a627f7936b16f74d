/*
 * A pager fragment that shows the user's stored jobs, fetched from `MineModel.getStoredJobs` in
 * pages of 10, as `JobsEnterpriseRowType` rows. `mSearchJobInfos` accumulates every loaded item.
 * `updateSearch` either restarts at offset 0 or continues at that list's size, then rebuilds the
 * whole list view from it. The header's pull triggers a clearing reload and the footer's pull
 * triggers an append. Each one animates an arrow and label through states 1, 2 and 3, then resets
 * itself one second after the request finishes.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.JobsEnterpriseRowType;

import com.i90.app.web.dto.SearchJobInfo;
import com.i90.app.web.dto.SearchJobResult;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLFragmentInPager;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;

public class MineStoredFragment extends VLFragmentInPager {

    /**
     * Number of jobs requested per call; after 20 items are loaded, for example, the next page
     * starts at offset 20.
     */
    private static final int PAGE_SIZE = 10;
    private View view;
    private VLListView mListView;
    private MineModel mMineModel;
    /**
     * Holds every job loaded so far; the list view is rebuilt from it after each successful fetch.
     */
    private ArrayList<SearchJobInfo> mSearchJobInfos;

    public static MineStoredFragment newInstance() {
        MineStoredFragment fragment = new MineStoredFragment();
        return fragment;
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The model and the backing list must exist before `updateSearch` runs, because it reads
        // both; the first load clears and shows the occupy-view spinner.
        mMineModel = getModel(MineModel.class);
        mSearchJobInfos = new ArrayList<>();
        view = inflater.inflate(R.layout.fragment_mine_applied_work, container, false);
        mListView = (VLListView) view.findViewById(R.id.mineAppliedWorkVLListview);
        mListView.listView().setDivider(null);
        mListView.setListHeader(new JobsListHeader());
        mListView.setListFooter(new JobsListFooter());
        updateSearch(true, true, 0, null);
        return view;
    }

    /**
     * `clear` restarts from offset 0, `showLoading` shows the occupy view and the retry view, and
     * `reloadScrollType` is passed to `dataCommit`. `asyncHandler` is told the outcome.
     */
    private void updateSearch(final boolean clear, final boolean showLoading, final int reloadScrollType, final VLAsyncHandler<SearchJobResult> asyncHandler) {
        if (showLoading) {
            View loadingView = mListView.showOccupyView(R.layout.group_loading);
            VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
        }
        // For example, with 10 jobs held, an append requests from offset 10 and a clearing reload
        // requests from 0.
        int start = mSearchJobInfos.size();
        if (clear) {
            start = 0;
        }
        mMineModel.getStoredJobs(start, PAGE_SIZE, new VLAsyncHandler<SearchJobResult>(MineStoredFragment.this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                // The spinner is removed first, so the failed or empty view can take its place.
                if (showLoading) {
                    mListView.hideOccupyView();
                }
                if (!succeed) {
                    // Only calls that showed the spinner get a tap-to-retry view. Header and
                    // footer calls learn of failures through `asyncHandler` instead.
                    if (showLoading) {
                        View failedView = mListView.showOccupyView(R.layout.group_loadfailed).findViewById(R.id.loadfailedImage);
                        failedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListView.hideOccupyView();
                                // The retry repeats the same request with no handler.
                                updateSearch(clear, showLoading, reloadScrollType, null);
                            }
                        });
                    }
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                } else {
                    if (clear) {
                        // Old items are dropped only after a successful reply, so a failed refresh
                        // keeps what was shown.
                        mSearchJobInfos.clear();
                    }
                    SearchJobResult searchJobResult = getParam();
                    if (searchJobResult != null && searchJobResult.getJobList() != null) {
                        mSearchJobInfos.addAll(searchJobResult.getJobList());
                    }
                    // The whole list view is replaced from `mSearchJobInfos` rather than only the
                    // new page being appended.
                    mListView.dataClear();
                    mListView.dataAddListTail(JobsEnterpriseRowType.class, mSearchJobInfos);
                    mListView.dataCommit(reloadScrollType);
                    // With no jobs at all, the empty placeholder is shown over the list.
                    if (mSearchJobInfos.size() == 0) {
                        mListView.showOccupyView(R.layout.group_comments_empty);
                    }
                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * Pull-down header. Going from state 1 to 2 flips the arrow and label to the release prompt,
     * going from 2 back to 1 restores them, and entering state 3 starts a reload.
     */
    private class JobsListHeader extends VLListView.VLListHeader {

        private TextView mTextView;
        private ImageView mImageView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup root) {
            View view = inflater.inflate(R.layout.group_header_footer, root);
            mImageView = (ImageView) view.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_pull);
            mTextView = (TextView) view.findViewById(R.id.headerFooterText);
            mTextView.setText("下拉可以刷新");
        }

        @Override
        public void onStateChanged(int from, int to) {

            if (from == 1 && to == 2) {
                mTextView.setText("释放立即刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            } else if (from == 2 && to == 1) {
                mTextView.setText("下拉可以刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            } else if (to == 3) {

                mTextView.setText("刷新加载中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);

                // A clearing reload without the spinner, using scroll type 0. Either outcome shows
                // a fresh icon and message. After 1000 ms `reset()` returns the header to idle and
                // restores the pull label.
                updateSearch(true, false, 0, new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN) {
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

                        VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                            @Override
                            protected void process(boolean canceled) {
                                JobsListHeader.this.reset();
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

    /**
     * Pull-up footer that mirrors the header with the arrow icons swapped; entering state 3
     * appends the next page instead of reloading.
     */
    private class JobsListFooter extends VLListView.VLListFooter {

        private TextView mTextView;
        private ImageView mImageView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup root) {
            View view = inflater.inflate(R.layout.group_header_footer, root);
            mImageView = (ImageView) view.findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_push);
            mTextView = (TextView) view.findViewById(R.id.headerFooterText);
            mTextView.setText("上拉加载更多");
        }

        @Override
        public void onStateChanged(int from, int to) {

            if (from == 1 && to == 2) {
                mTextView.setText("释放加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            } else if (from == 2 && to == 1) {
                mTextView.setText("上拉加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            } else if (to == 3) {

                mTextView.setText("加载更多中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);


                // An append from the current item count, using scroll type 2. On success the label
                // goes straight back to idle. In both cases `reset()` runs after 1000 ms.
                updateSearch(false, false, 2, new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN, 2000) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (!succeed) {
                            mTextView.setText("数据加载失败,请检查网络重试");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_fresh);
                        } else {
                            mTextView.setText("上拉加载更多");
                            mImageView.clearAnimation();
                            mImageView.setImageResource(R.drawable.ic_header_push);
                        }

                        VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock() {
                            @Override
                            protected void process(boolean canceled) {
                                JobsListFooter.this.reset();
                                mTextView.setText("上拉加载更多");
                                mImageView.clearAnimation();
                                mImageView.setImageResource(R.drawable.ic_header_push);
                            }
                        });
                    }
                });
            }

        }
    }
}

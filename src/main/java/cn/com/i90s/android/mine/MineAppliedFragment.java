/*
 * Fragment page that lists the jobs returned by MineModel.getAppliedJobs in pages of 10, drawn as
 * JobsEnterpriseRowType rows. updateSearch is the single loading path. It asks for a page starting
 * at 0 or after the rows already held, merges the result into mSearchJobInfos, and redraws the
 * whole list from that list. The first load shows a spinning overlay and a tap-to-retry failure
 * view. The pull header reloads from 0 and the pull footer appends the next page. Each one drives
 * its own arrow and text through drag states and resets itself one second after its request ends.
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

public class MineAppliedFragment extends VLFragmentInPager {
    /**
     * Number of jobs requested per call; after a full page the next start index grows by this
     * much.
     */
    private static final int PAGE_SIZE = 10;

    private VLListView mListView;
    private MineModel mMineModel;

    /**
     * Every job loaded so far, in order. On success the list view is rebuilt from this list, and
     * its size sets the next start index.
     */
    private ArrayList<SearchJobInfo> mSearchJobInfos;

    private View view;

    /**
     * Takes no arguments; all state is created in onCreateContent.
     */
    public static MineAppliedFragment newInstance() {

        MineAppliedFragment fragment = new MineAppliedFragment();

        return fragment;
    }

    @Override
    public View onCreateContent(LayoutInflater inflater,
                                ViewGroup container, Bundle savedInstanceState) {
        // The model and the accumulated list must exist before the first updateSearch, which reads
        // mSearchJobInfos.size().
        mMineModel = getModel(MineModel.class);
        mSearchJobInfos = new ArrayList<SearchJobInfo>();
        view = inflater.inflate(
                R.layout.fragment_mine_applied_work, container, false);
        mListView = (VLListView) view.findViewById(R.id.mineAppliedWorkVLListview);

        mListView.listView().setDivider(null);
        mListView.setListHeader(new JobsListHeader());
        mListView.setListFooter(new JobsListFooter());
        // First load starts from 0, shows the loading overlay, uses reload scroll type 0 and has
        // no caller handler.
        updateSearch(true, true, 0,
                null);
        return view;
    }

    /**
     * clear picks the start index and whether held jobs are dropped on success. showLoading turns
     * on the overlay and retry view. reloadScrollType goes unchanged to dataCommit. asyncHandler,
     * if not null, receives the outcome.
     */
    private void updateSearch(final boolean clear, final boolean showLoading,
                              final int reloadScrollType,
                              final VLAsyncHandler<SearchJobResult> asyncHandler) {
        if (showLoading) {
            View loadingView = mListView
                    .showOccupyView(R.layout.group_loading);
            View loadingImage = loadingView
                    .findViewById(R.id.loadingImage);
            VLAnimation.rotate(loadingImage, 1000);
        }
        // The next page starts after the rows already held. For example, with 20 jobs loaded a
        // load-more asks for 10 starting at 20, while a refresh asks for 10 starting at 0.
        int startIdx = mSearchJobInfos.size();
        if (clear) {
            startIdx = 0;
        }

        mMineModel.getAppliedJobs(startIdx, PAGE_SIZE,
                new VLAsyncHandler<SearchJobResult>(MineAppliedFragment.this, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean bln) {
                        // The overlay is hidden first in both outcomes so the failure view or the
                        // data can take its place.
                        if (showLoading) {
                            mListView.hideOccupyView();
                        }
                        if (!bln) {
                            // Only loads that showed the overlay get the load-failed view. Its tap
                            // hides the view and repeats the call with the same arguments but no
                            // handler.
                            if (showLoading) {
                                View errorView = mListView
                                        .showOccupyView(R.layout.group_loadfailed);
                                View imgLoadFailed = errorView
                                        .findViewById(R.id.loadfailedImage);
                                imgLoadFailed
                                        .setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                mListView.hideOccupyView();
                                                updateSearch(clear,
                                                        showLoading,
                                                        reloadScrollType,
                                                        null);
                                            }
                                        });
                            }
                            // The model's result, code and message are forwarded to the caller's
                            // handler. The held jobs are untouched because nothing was cleared.
                            if (asyncHandler != null) {
                                asyncHandler.handlerError(this.getRes(),
                                        this.getCode(), this.getStr());
                            }
                            return;
                        }
                        // Clearing waits until success, so a failed refresh keeps the existing
                        // jobs and the start index based on them.
                        if (clear) {
                            mSearchJobInfos.clear();
                        }
                        SearchJobResult result = this.getParam();
                        // A null result or job list adds nothing, but the list is still redrawn
                        // and may show the empty view.
                        if ((result != null) && (result.getJobList() != null)) {
                            mSearchJobInfos.addAll(result.getJobList());
                        }
                        // The list view is emptied and refilled from the whole accumulated list,
                        // not just the new page, so its rows match mSearchJobInfos after each
                        // success.
                        mListView.dataClear();
                        mListView.dataAddListTail(
                                JobsEnterpriseRowType.class, mSearchJobInfos);

                        mListView.dataCommit(reloadScrollType);
                        // When no jobs are held at all, the empty layout is shown as an occupy
                        // view over the list.
                        if (mSearchJobInfos.size() == 0) {
                            mListView
                                    .showOccupyView(R.layout.group_comments_empty);
                        }
                        if (asyncHandler != null) {
                            // Success is reported with a null parameter, not with the fetched
                            // result.
                            asyncHandler.handlerSuccess(null);
                        }
                    }
                });
    }

    /**
     * Pull-up footer that loads the next page. Its arrow and text follow the state numbers given
     * to onStateChanged, and state 3 starts the request.
     */
    private class JobsListFooter extends VLListView.VLListFooter {
        private TextView mTextView;
        private ImageView mImageView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup root) {
            // Passing root attaches the layout and returns root, so the lookups below search
            // inside it.
            View view = inflater.inflate(R.layout.group_header_footer, root);
            mImageView = (ImageView) view
                    .findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_push);
            mTextView = (TextView) view
                    .findViewById(R.id.headerFooterText);
            mTextView.setText("上拉加载更多");
        }

        @Override
        public void onStateChanged(int prevState, int newState) {
            // The three checks are separate ifs, so a change into state 3 runs only the loading
            // branch. Going from 1 to 2 turns the arrow from 0 to 180 degrees, and going from 2
            // back to 1 turns it from -180 to 0.
            if ((prevState == 1)
                    && (newState == 2)) {
                mTextView.setText("释放加载更多");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            }
            if ((prevState == 2)
                    && (newState == 1)) {
                mTextView.setText("上拉加载更多");
                // 还原箭头指向上
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            }
            if (newState == 3) {
                mTextView.setText("加载更多中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // Loads without clearing and without the overlay, using reload scroll type 2, so
                // the new jobs land after the current ones.
                updateSearch(false, false, 2,
                        new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN, 2000) {
                            @Override
                            protected void handler(boolean bln) {
                                // Shows the outcome on the footer first; the block scheduled below
                                // then resets it whichever way the request went.
                                if (!bln) {
                                    mTextView.setText("数据加载失败,请检查网络重试");
                                    mImageView.clearAnimation();
                                    mImageView
                                            .setImageResource(R.drawable.ic_header_fresh);

                                } else {
                                    mTextView.setText("上拉加载更多");
                                    mImageView.clearAnimation();
                                    mImageView
                                            .setImageResource(R.drawable.ic_header_push);
                                }
                                // Runs one second later on the main thread and ignores the
                                // canceled flag. The result text therefore stays for that second
                                // before reset() and the idle prompt and icon return.
                                VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN,
                                        new VLBlock() {
                                            @Override
                                            protected void process(boolean canceled) {
                                                reset();
                                                mTextView
                                                        .setText("上拉加载更多");
                                                mImageView.clearAnimation();
                                                mImageView
                                                        .setImageResource(R.drawable.ic_header_push);
                                            }
                                        });
                            }
                        });
            }
        }
    }

    /**
     * Pull-down header that reloads from the first page. It handles the same states as the footer,
     * but in one else-if chain.
     */
    private class JobsListHeader extends VLListView.VLListHeader {
        private TextView mTextView;
        private ImageView mImageView;

        @Override
        public void onCreate(LayoutInflater inflater, ViewGroup root) {
            View view = inflater.inflate(R.layout.group_header_footer, root);
            mImageView = (ImageView) view
                    .findViewById(R.id.headerFooterImage);
            mImageView.setImageResource(R.drawable.ic_header_pull);
            mTextView = (TextView) view
                    .findViewById(R.id.headerFooterText);
            mTextView.setText("下拉可以刷新");
        }

        @Override
        public void onStateChanged(int prevState, int newState) {
            if ((prevState == 1) && (newState == 2)) {
                mTextView.setText("释放立即刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_push);
                VLAnimation.rotate(mImageView, 0, 180, 400);
            } else if ((prevState == 2) && (newState == 1)) {
                mTextView.setText("下拉可以刷新");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_pull);
                VLAnimation.rotate(mImageView, -180, 0, 400);
            } else if (newState == 3) {
                mTextView.setText("刷新加载中..");
                mImageView.clearAnimation();
                mImageView.setImageResource(R.drawable.ic_header_loading);
                VLAnimation.rotate(mImageView, 1000);
                // clear true restarts at index 0 and replaces all held jobs on success. Scroll
                // type 0 matches the first load.
                updateSearch(true, false, 0,
                        new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN) {
                            @Override
                            protected void handler(boolean bln) {
                                if (!bln) {
                                    mTextView.setText("数据加载失败,请检查网络重试");
                                    mImageView.clearAnimation();
                                    // Success and failure set the same refresh icon and differ
                                    // only in their text.
                                    mImageView.setImageResource(R.drawable.ic_header_fresh);
                                } else {
                                    mTextView.setText("数据刷新成功");
                                    mImageView.clearAnimation();
                                    mImageView.setImageResource(R.drawable.ic_header_fresh);
                                }
                                // After one second the header is reset and shows its idle prompt
                                // and pull arrow again, as the footer does.
                                VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN,
                                        new VLBlock() {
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

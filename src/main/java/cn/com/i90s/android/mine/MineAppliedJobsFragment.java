/*
 * Shows the jobs the user has applied to, fetched from MineModel in pages of PAGE_SIZE using a row
 * offset. updateAppliedJobs loads offset 0 and replaces the rows on the first load and on
 * pull-to-refresh. loadMoreAppliedJobs appends the next page, using the current row count as the
 * offset. Both show a loading view while waiting. A failed first load shows a retry view, while a
 * failed page shows a toast.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.JobsEnterpriseRowType;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;

import com.i90.app.web.dto.SearchJobInfo;
import com.i90.app.web.dto.SearchJobResult;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;

public class MineAppliedJobsFragment extends VLFragment {
    /**
     * Also the page step: with 20 rows shown, the next request asks for 10 jobs from offset 20.
     */
    private static final int PAGE_SIZE = 10;
    private MineModel mMineModel;
    /**
     * Holds only the most recent page received, since each response reassigns it; the list view
     * holds all the rows.
     */
    private ArrayList<SearchJobInfo> mSearchJobInfos;

    private View view;
    private VLListView mListView;

    public static MineAppliedJobsFragment newInstance() {
        MineAppliedJobsFragment fragment = new MineAppliedJobsFragment();
        return fragment;
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMineModel = getModel(MineModel.class);
        mSearchJobInfos = new ArrayList<>();

        view = inflater.inflate(R.layout.fragment_mine_applied_work, container, false);
        mListView = (VLListView) view.findViewById(R.id.mineAppliedWorkVLListview);

        mListView.listView().setDivider(null);
        mListView.setListHeader(new ListHeader() {
            @Override
            protected void Refresh(VLAsyncHandler<Object> handler) {
                super.Refresh(handler);
                updateAppliedJobs(false, handler);
            }
        });
        mListView.setListFooter(new ListFooter() {
            @Override
            protected void LoadMore(VLAsyncHandler<Object> handler) {
                super.LoadMore(handler);
                loadMoreAppliedJobs(handler);
            }
        });

        // The initial load shows the loading view; no header or footer handler is waiting yet.
        updateAppliedJobs(true, null);

        return view;
    }

    /**
     * @param isFirstLoad 第一次加载
     */

    public void updateAppliedJobs(final boolean isFirstLoad, final VLAsyncHandler<Object> handler) {
        if (isFirstLoad) {
            View loadingView = showView(R.layout.group_loading);
            VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000); // loadingImage
        }

        mMineModel.getAppliedJobs(0, PAGE_SIZE, new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                // The loading view is hidden before either outcome is handled, so the failure or
                // empty view never sits under it.
                hideView(R.layout.group_loading);
                if (!succeed) {
                    View failedView = showView(R.layout.group_loadfailed);
                    View imageView = failedView.findViewById(R.id.loadfailedImage);

                    // Tapping the failure image retries as a first load, which shows the loading
                    // view again.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideView(R.layout.group_loading);
                            updateAppliedJobs(true, null);
                        }
                    });
                    if (handler != null) {
                        handler.handlerError(getRes(), getCode(), getStr());
                    }

                } else {
                    SearchJobResult searchJobResult = getParam();
                    mSearchJobInfos = (ArrayList<SearchJobInfo>) searchJobResult.getJobList();

                    // A null job list means nothing was returned: the empty view is shown and any
                    // existing rows are left as they were. A non-null empty list instead clears
                    // the rows.
                    if (mSearchJobInfos == null) {
                        showView(R.layout.group_comments_empty);

                        if (handler != null) {
                            handler.handlerSuccess();
                        }
                    } else {

                        // Rows are cleared first, so a refresh replaces the list rather than
                        // appending to it.
                        mListView.dataClear();
                        mListView.dataAddListTail(JobsEnterpriseRowType.class, mSearchJobInfos);
                        mListView.dataCommit(2);
                        if (handler != null) {
                            handler.handlerSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载更多数据
     */

    public void loadMoreAppliedJobs(final VLAsyncHandler<Object> handler) {

        // With no rows nothing is requested and the handler is finished at once, so paging only
        // follows a loaded first page.
        if (mListView.dataGetCount() > 0) {
            View loadingView = showView(R.layout.group_loading);
            VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000); // loadingImage

            int listViewCount = mListView.dataGetCount();
            // The offset is the number of rows already shown; for example, after one page of 10
            // the request starts at 10.
            mMineModel.getAppliedJobs(listViewCount, PAGE_SIZE, new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    hideView(R.layout.group_loading);
                    if (!succeed) {
                        String str;
                        // A negative code gets a fixed network-error message; otherwise the
                        // server's own text is shown.
                        if (getCode() < 0) {
                            str = "联网出错，请检查网络";
                        } else {
                            str = getStr();
                        }
                        I90Dialog.showToast(getActivity(), str);
                        if (handler != null) {
                            handler.handlerError(getRes(), getCode(), getStr());
                        }

                    } else {
                        SearchJobResult searchJobResult = getParam();
                        mSearchJobInfos = (ArrayList<SearchJobInfo>) searchJobResult.getJobList();
                        // A null list is treated as the end of the data: a toast is shown and no
                        // rows are added.
                        if (mSearchJobInfos == null) {
                            I90Dialog.showToast(getActivity(), "没有更多数据了");
                            if (handler != null) {
                                handler.handlerSuccess();
                            }

                        } else {
                            // Appended after the existing rows without clearing, so earlier pages
                            // stay in place.
                            mListView.dataAddListTail(JobsEnterpriseRowType.class, mSearchJobInfos);
                            mListView.dataCommit(3);
                            if (handler != null) {
                                handler.handlerSuccess();
                            }
                        }
                    }
                }
            });
        } else if (handler != null) {
            handler.handlerSuccess();
        }
    }


}

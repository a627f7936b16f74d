/*
 * Lists the user's stored jobs page by page in a pull-to-refresh list. The first load and each
 * refresh fetch from offset 0 and replace all rows, while the footer's load-more starts at the
 * current row count and appends the next page. Loading, failure and empty states appear as overlay
 * views. Model results are handled on the main thread, and the header's or footer's handler is
 * told when its request ends.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MineStoredJobsFragment extends VLFragment {

	public static MineStoredJobsFragment newInstance() {
		MineStoredJobsFragment fragment = new MineStoredJobsFragment();
		return fragment;
	}

	private MineModel					mMineModel;
	private VLListView					mListView;
	private ArrayList<SearchJobInfo>	mSearchJobInfos;
	private View						view;

	@Override
	public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMineModel = getModel(MineModel.class);
		mSearchJobInfos = new ArrayList<SearchJobInfo>();
		view = inflater.inflate(R.layout.fragment_mine_applied_work, container, false);

		mListView = (VLListView) view.findViewById(R.id.mineAppliedWorkVLListview);
		mListView.listView().setDivider(null);

		// Refresh passes false, which skips the full-screen spinner in favour of the header's own
		// indicator; every result branch completes the header's handler.
		mListView.setListHeader(new ListHeader() {

			@Override
			protected void Refresh(final VLAsyncHandler<Object> asyncHandler) {
				super.Refresh(asyncHandler);
				updateStoredJobs(false, asyncHandler);
			}
		});
		mListView.setListFooter(new ListFooter() {

			@Override
			protected void LoadMore(final VLAsyncHandler<Object> asyncHandler) {
				super.LoadMore(asyncHandler);
				loadMoreStoredJobs(asyncHandler);
			}
		});
		// The first load has no header or footer to notify, so it passes null and shows the
		// spinner.
		updateStoredJobs(true, null);
		return view;
	}

	/**
	 * isFirst controls the full-screen spinner; asyncHandler may be null and is checked before
	 * each use.
	 */
	public void updateStoredJobs(boolean isFirst, final VLAsyncHandler<Object> asyncHandler) {
		if (isFirst) {
			View itemView = showView(R.layout.group_loading);
			VLAnimation.rotate(itemView.findViewById(R.id.loadingImage), 1000);
		}
		mMineModel.getStoredJobs(0, PAGE_SIZE, new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN) {

			@Override
			protected void handler(boolean succeed) {
				hideView(R.layout.group_loading);
				if (succeed == false) {
					View itemView = showView(R.layout.group_loadfailed);
					View reflush = itemView.findViewById(R.id.loadfailedImage);
					// Tapping the failure image clears the overlay and retries as a first load.
					reflush.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mListView.hideOccupyView();
							updateStoredJobs(true, null);
						}
					});
					if (asyncHandler != null)
						asyncHandler.handlerError(getRes(), getCode(), getStr());
				} else {
					SearchJobResult searchJobResult = getParam();
					// A null result counts as no stored jobs: the list is emptied and the empty
					// view is shown.
					if (searchJobResult == null) {
						mListView.dataClearAndRestAdapter();
						showView(R.layout.group_comments_empty);
						if (asyncHandler != null)
							asyncHandler.handlerSuccess();
					} else {
						mSearchJobInfos = (ArrayList<SearchJobInfo>) searchJobResult.getJobList();
						mListView.dataClearAndRestAdapter();
						mListView.dataAddListTail(JobsEnterpriseRowType.class, mSearchJobInfos);
						mListView.dataCommit(2);
						if (asyncHandler != null)
							asyncHandler.handlerSuccess();
					}
				}
			}
		});
	}

	public void loadMoreStoredJobs(final VLAsyncHandler<Object> asyncHandler) {
		// The offset is the current row count: after one page of 10 rows the next request asks for
		// offset 10, size 10. With an empty list no request is made and the footer is told it
		// succeeded at once.
		if (mListView.dataGetCount() > 0) {
			View itemView = showView(R.layout.group_loading);
			VLAnimation.rotate(itemView.findViewById(R.id.loadingImage), 1000);
			mMineModel.getStoredJobs(mListView.dataGetCount(), PAGE_SIZE, new VLAsyncHandler<SearchJobResult>(this, VLScheduler.THREAD_MAIN) {

				@Override
				protected void handler(boolean succeed) {
					hideView(R.layout.group_loading);
					if (succeed == false) {
						// A negative code means a connection problem; otherwise the server's text
						// is shown.
						String str = "";
						if (getCode() < 0) {
							str = "联网出错，请检查网络";
						} else {
							str = getStr();
						}
						I90Dialog.showToast(getActivity(), str);
						if (asyncHandler != null)
							asyncHandler.handlerError(getRes(), getCode(), getStr());
					} else {
						SearchJobResult searchJobResult = getParam();
						// A null page means the end was reached, and the existing rows stay as
						// they are.
						if (searchJobResult == null) {
							I90Dialog.showToast(getActivity(), "没有更多数据了");
							if (asyncHandler != null)
								asyncHandler.handlerSuccess();
						} else {
							mSearchJobInfos = (ArrayList<SearchJobInfo>) searchJobResult.getJobList();
							mListView.dataAddListTail(JobsEnterpriseRowType.class, mSearchJobInfos);
							mListView.dataCommit(3);
							if (asyncHandler != null)
								asyncHandler.handlerSuccess();
						}
					}
				}
			});
		} else if (asyncHandler != null) {
			asyncHandler.handlerSuccess();
		}
	}

	/**
	 * Rows requested per call, used both for the first page and for each further page.
	 */
	private static final int	PAGE_SIZE	= 10;
}

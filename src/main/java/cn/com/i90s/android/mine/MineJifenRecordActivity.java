/*
 * Shows a paged list of UserScoreLog entries loaded through MineModel. onCreate wires the list
 * header's refresh to update(false, ...) and the footer's load-more to loadMoreLogs, then calls
 * update(true, null) for the first load, which shows a spinning loading overlay. update replaces
 * the list with the first page, or shows an empty view or a tap-to-retry failure view;
 * loadMoreLogs appends the next page. Both handlers run on the main thread and report back to the
 * header or footer callback so it can finish its own state.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;

import com.i90.app.model.account.UserScoreLog;
import com.i90.app.web.dto.UserScoreLogLoadResult;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;

import java.util.ArrayList;

public class MineJifenRecordActivity extends I90Activity {
	private VLTitleBar mJifenRecordTitleBar;

	/**
	 * Passes no extras, since the screen loads everything itself in onCreate.
	 */
	public static void startSelf(Context context) {
		Intent intent = new Intent(context, MineJifenRecordActivity.class);
		context.startActivity(intent);
	}

	private VLListView mJifenLv;
	private MineModel mMineModel;
	/**
	 * Holds only the page returned by the latest response and is overwritten by each one; the
	 * accumulated rows live in the list view.
	 */
	ArrayList<UserScoreLog> mRecordLogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_jifen_record);

		mMineModel = this.getModel(MineModel.class);

		mJifenRecordTitleBar = (VLTitleBar) this
				.findViewById(R.id.jifenRecordTitleBar);
		mJifenLv = (VLListView) this.findViewById(R.id.jifenRecordLv);

		I90TitleBar.init(mJifenRecordTitleBar, "积分记录");
		I90TitleBar.setLeftReturn(mJifenRecordTitleBar, this);
		mJifenLv.listView().setDivider(null);
		mJifenLv.setListHeader(new ListHeader() {

			@Override
			protected void Refresh(VLAsyncHandler<Object> callback) {
				super.Refresh(callback);
				// Passing false skips the loading overlay, so a pull refresh does not cover the
				// list.
				update(false, callback);
			}

		});
		mJifenLv.setListFooter(new ListFooter() {

			@Override
			protected void LoadMore(VLAsyncHandler<Object> callback) {
				super.LoadMore(callback);
				loadMoreLogs(callback);
			}

		});
		// First load shows the overlay and has no header or footer to notify, hence the null
		// callback.
		update(true, null);
	}

	protected void loadMoreLogs(final VLAsyncHandler<Object> callback) {
		// With no rows there is nothing to page from, so the footer is told success at once and no
		// request is made, for example after an empty or failed first load.
		if (mJifenLv.dataGetCount() > 0) {
			View loadingImage = mJifenLv.showOccupyView(R.layout.group_loading)
					.findViewById(R.id.loadingImage);
			VLAnimation.rotate(loadingImage, 1000);
			// The current row count is passed to the model, e.g. 20 after a first page of 20 rows.
			mMineModel.loadMoreScoreLog(mJifenLv.dataGetCount(), new VLAsyncHandler<UserScoreLogLoadResult>(null, VLScheduler.THREAD_MAIN) {

				@Override
				protected void handler(boolean succeed) {
					mJifenLv.hideOccupyView();
					if (!succeed) {
						String string = "";
						// A negative code is treated as a connection failure and gets a fixed
						// network-error text; otherwise the server's message from getStr is shown.
						if (getCode() < 0)
							string = "联网错误，请检查网络。";
						else
							string = getStr();
						I90Dialog.showToast(MineJifenRecordActivity.this, string);
						if (callback != null)
							callback.handlerError(getRes(), getCode(), getStr());
					} else {
						UserScoreLogLoadResult userScoreLogLoadResult = getParam();
						mRecordLogs = (ArrayList<UserScoreLog>) userScoreLogLoadResult.getLogs();
						// Success is reported before rows are added; an empty page only shows a
						// "no more data" toast and leaves the list unchanged.
						if (callback != null)
							callback.handlerSuccess();
						if (mRecordLogs.size() == 0) {
							I90Dialog.showToast(MineJifenRecordActivity.this,"没有更多数据了！");
						}else{
							mJifenLv.dataAddListTail(MineJifenRecordRowType.class,mRecordLogs);
							mJifenLv.dataCommit(1);
						}
					}
				}
			});
		} else if (callback != null) {
			callback.handlerSuccess();
		}
	}

	private void update(boolean isFirst, final VLAsyncHandler<Object> callback) {
		if (isFirst) {
			// Only the first load and retries show the spinning overlay; it is hidden again at the
			// start of the handler on both outcomes.
			View loadingImage = mJifenLv
					.showOccupyView(R.layout.group_loading).findViewById(
							R.id.loadingImage);
			VLAnimation.rotate(loadingImage, 1000);
		}
		mMineModel.loadScoreLog(new VLAsyncHandler<UserScoreLogLoadResult>(
				null, VLScheduler.THREAD_MAIN) {

			@Override
			protected void handler(boolean succeed) {
				mJifenLv.hideOccupyView();
				if (!succeed) {
					String string = "";
					if (getCode() < 0)
						string = "联网错误，请检查网络";
					else
						string = getStr();
					I90Dialog.showToast(MineJifenRecordActivity.this, string);
					// On failure the overlay becomes a failed view whose image retries with
					// isFirst true and the same callback, after hiding that failed view.
					mJifenLv
							.showOccupyView(R.layout.group_loadfailed)
							.findViewById(R.id.loadfailedImage)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									hideView(R.layout.group_loadfailed);
									update(true, callback);
								}
							});
					if (callback != null)
						callback.handlerError(getRes(), getCode(), getStr());
				} else {
					UserScoreLogLoadResult userScoreLogLoadResult = getParam();
					mRecordLogs = (ArrayList<UserScoreLog>) userScoreLogLoadResult
							.getLogs();
					// Clearing before showing the empty view keeps a refresh that returns nothing
					// from leaving stale rows.
					if (mRecordLogs.size() == 0) {
						mJifenLv.dataClearAndRestAdapter();
						mJifenLv.showOccupyView(R.layout.group_comments_empty);
						if (callback != null)
							callback.handlerSuccess();
					} else {
						// Clear then append, so a refresh replaces the rows instead of duplicating
						// them.
						mJifenLv.dataClearAndRestAdapter();
						mJifenLv.dataAddListTail(
								MineJifenRecordRowType.class,
								mRecordLogs);
						mJifenLv.dataCommit(2);
						if (callback != null)
							callback.handlerSuccess();
					}
				}
			}
		});
	}
}

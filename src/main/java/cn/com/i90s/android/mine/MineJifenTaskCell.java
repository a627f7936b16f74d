/*
 * Renders one ScoreTaskDetail in a task list and lets the user claim the reward of a reached task.
 * onViewCreate inflates the cell and keeps its text views plus the owning list view in a
 * ViewHolder tag; onViewUpdate hands holder and data to updateTaskItem, which sets the name,
 * target description, reward label and claim button state. Clicking the button of a reached task
 * calls getScore, which covers the list with a loading overlay, asks MineModel for the rewards,
 * and on success stores the new total on the logged-in user and broadcasts two messages. The model
 * is fetched in onViewCreate, so getScore needs a created view first.
 */
package cn.com.i90s.android.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.ScoreRewardsType;
import com.i90.app.model.account.UserTaskStatus;
import com.i90.app.web.dto.GetTaskRewardsResult;
import com.i90.app.web.dto.ScoreTaskDetail;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

public class MineJifenTaskCell implements
		VLListView.VLListViewType<ScoreTaskDetail> {

	/**
	 * A single field, so it reflects whichever row was bound or claimed last, not a particular
	 * cell.
	 */
	private ScoreTaskDetail mCurScoreTaskDetail;
	private MineModel mMineModel;

	@Override
	public View onViewCreate(VLListView listView, int position,
			LayoutInflater inflater, ViewGroup parent, ScoreTaskDetail data) {
		// Taken from the application singleton because the cell has no activity of its own.
		mMineModel = VLApplication.instance().getModel(MineModel.class);
		View view = inflater.inflate(R.layout.cell_mine_jifen_task,
				parent, false);
		ViewHolder holder = new ViewHolder();
		// Kept so getScore can show and hide the overlay on the owning list.
		holder.mListView = listView;
		holder.mTaskTv = (TextView) view.findViewById(R.id.cellJifenTaskText);
		holder.mTaskAwardTv = (TextView) view
				.findViewById(R.id.cellJifenTaskAwardText);
		holder.mTaskDescTv = (TextView) view
				.findViewById(R.id.cellJifenTaskDescText);
		holder.mTaskExchangeTv = (TextView) view
				.findViewById(R.id.cellJifenTaskExchangeTv);
		view.setTag(holder);
		return view;
	}

	@Override
	public void onViewUpdate(VLListView listView, int position,
			View view, final ScoreTaskDetail data, Object listener) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		mCurScoreTaskDetail = data;
		updateTaskItem(holder, mCurScoreTaskDetail);
	}

	private void updateTaskItem(final ViewHolder holder, final ScoreTaskDetail data) {
		System.out.println("updataTask");
		String taskName = data.getName();
		holder.mTaskTv.setText(taskName);
		String taskDesc = data.getTargetDescr();
		holder.mTaskDescTv.setText(taskDesc);
		// Sign tasks show tomorrow's score once finished, e.g. next-day score 5 gives "明日+5", and
		// "+score" before that; rand shows "+?"; score and inviteInstall show "+score"; other
		// types keep the previous label.
		if (data.getRwdType().equals(ScoreRewardsType.sign)) {
			if (data.getStatus().equals(UserTaskStatus.finished)) {
				holder.mTaskAwardTv.setText("明日+" + data.getNextDayScore());
			} else {
				holder.mTaskAwardTv.setText("+" + data.getScore());
			}
		} else if (data.getRwdType().equals(ScoreRewardsType.rand)) {
			holder.mTaskAwardTv.setText("+?");
		} else if (data.getRwdType().equals(ScoreRewardsType.score)
			|| data.getRwdType().equals(ScoreRewardsType.inviteInstall)) {
			holder.mTaskAwardTv.setText("+" + data.getScore());
		}
		// Status drives the button. Unreached and finished disable it, while reached enables it and
		// attaches a listener, and setOnClickListener also makes the view clickable.
		if (data.getStatus().equals(UserTaskStatus.unreached)) {
			holder.mTaskExchangeTv.setTextColor(0xFF999999);
			holder.mTaskExchangeTv.setBackgroundColor(0xFFFFFFFF);
			holder.mTaskExchangeTv.setText("未完成");
			holder.mTaskExchangeTv.setClickable(false);
			holder.mTaskExchangeTv.setEnabled(false);
		} else if (data.getStatus().equals(UserTaskStatus.reached)) {
			System.out.println("领取");
			// 领取
			holder.mTaskExchangeTv.setTextColor(0xFFFF751C);
			holder.mTaskExchangeTv.setText("领取");
			holder.mTaskExchangeTv.setEnabled(true);
			holder.mTaskExchangeTv
					.setBackgroundResource(R.drawable.ic_bg_mine_jifen_exchange);
			holder.mTaskExchangeTv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The id comes from the data captured at bind time, not from
							// mCurScoreTaskDetail.
							long taskId = data.getId();
							getScore(holder, taskId);
						}
					});
		} else if (data.getStatus().equals(UserTaskStatus.finished)) {
			System.out.println("已领取");
			// 已经领取
			holder.mTaskExchangeTv.setText("已领取");
			holder.mTaskExchangeTv.setBackgroundColor(0xFFFFFFFF);
			holder.mTaskExchangeTv.setTextColor(0xFFA6C634);
			holder.mTaskExchangeTv.setClickable(false);
			holder.mTaskExchangeTv.setEnabled(false);
		}
	}

	protected void getScore(final ViewHolder holder, long taskId) {
		View loadingImage = holder.mListView
				.showOccupyView(R.layout.group_loading).findViewById(
						R.id.loadingImage);
		VLAnimation.rotate(loadingImage, 1000);
		mMineModel.getTaskRewards(taskId,
				new VLAsyncHandler<GetTaskRewardsResult>(null, VLScheduler.THREAD_MAIN) {

					@Override
					protected void handler(boolean succeed) {
						// The overlay is removed on both outcomes; on failure only a negative code
						// gives a network toast, other failures stay silent.
						holder.mListView.hideOccupyView();
						if (!succeed) {
							if (getCode() < 0)
								I90Dialog.showToast(VLApplication.instance(), "联网出错，请检查网路");
						} else {
							GetTaskRewardsResult getTaskRewardsResult = getParam();
							mCurScoreTaskDetail = getTaskRewardsResult
									.getScoreTask();
							// score is the new total written to LoginModel's user, while the
							// increment is only shown, e.g. 10 gives the toast "+10".
							int score = getTaskRewardsResult.getScore();
							int mIncScore = getTaskRewardsResult.getIncScore();
							I90Dialog.showToast(
									VLApplication.instance(),
									"+" + mIncScore);
							VLApplication.instance()
									.getModelManager()
									.getModel(LoginModel.class).getUser()
									.setScore(score);
							// The first broadcast carries the new total as its argument, the
							// second an empty string.
							VLApplication.instance().broadcastMessage(
									17, score, null);
							VLApplication
									.instance()
									.broadcastMessage(
											52,
											"", null);
						}
					}
				});
	}

	/**
	 * Holds the owning list view along with the text views, so a click handler can reach the list
	 * without extra lookups.
	 */
	public static class ViewHolder {
		public TextView mTaskTv;
		public TextView mTaskAwardTv;
		public TextView mTaskDescTv;
		public TextView mTaskExchangeTv;
		public VLListView mListView;

	}

}

/*
 * Shows the user's score tasks and, when the result carries an invite entry, a merchant panel with
 * invite count, total refund and a button for entering a redemption code. Data comes either from
 * the UserScoreDetailResult passed through newInstance and read in onCreate, or from
 * MineModel.getScoreInfo via update. update runs on a first load without initial data, on
 * pull-to-refresh, on load-more, on message 52, on a retry tap and after a code is redeemed.
 * initJifenTask and the success branch of update fill the same views the same way, and both need
 * onCreateContent to have bound the views and the model first.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;

import com.i90.app.web.dto.MerchantCodeSubmitResult;
import com.i90.app.web.dto.MerchantInviteEntry;
import com.i90.app.web.dto.ScoreTaskDetail;
import com.i90.app.web.dto.UserScoreDetailResult;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;

public class MineJifenTaskFragment extends VLFragment
{
	// ui
	private View           view;
	private VLListView     mJifenTaskLv;
	private MineModel      mMineModel;
	// data
	private UserScoreDetailResult mInitTaskResult;
	private ArrayList<ScoreTaskDetail> mJifenTask;
	// merchant invite section
	private RelativeLayout mJifenTaskMerchant;
	private TextView       mJifenTaskMerchantName;
	private TextView       mJifenTaskMerchantDesc;
	private TextView       mJifenTaskMerchantCode;

	/**
	 * Key under which newInstance stores the initial result and onCreate reads it back.
	 */
	private static String KEY_USERSCOREDETAILRESULT = "KEY_JIFENTASKRESULT";

	public MineJifenTaskFragment()
	{
		super();
	}

	/**
	 * getArguments is null on a freshly constructed fragment, so a new Bundle is made. Passing a
	 * null result stores null, and onCreateContent then loads from the network instead.
	 */
	public static MineJifenTaskFragment newInstance(UserScoreDetailResult taskResult)
	{
		MineJifenTaskFragment fragment = new MineJifenTaskFragment();
		Bundle args = fragment.getArguments();
		if (args == null)
		{
			args = new Bundle();
		}
		args.putSerializable(KEY_USERSCOREDETAILRESULT, taskResult);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Message 52, registered in onCreate, reloads as a first load with no caller handler, so the
	 * loading placeholder is shown.
	 */
	@Override
	public void onMessage(int msgId, Object msgParam)
	{
		switch (msgId)
		{
			case 52:
				update(true, null);
				break;
		}
	}

	/**
	 * The initial result is read here, before onCreateContent, so the view can be filled without a
	 * request. getArguments must be non-null, which holds when the fragment comes from
	 * newInstance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mInitTaskResult = (UserScoreDetailResult) args.getSerializable(KEY_USERSCOREDETAILRESULT);
		registerMessageIds(52);
	}

	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mMineModel = getModel(MineModel.class);
		view = inflater.inflate(R.layout.fragment_mine_jifen_task, container, false);
		// 商家邀请码
		mJifenTaskMerchant = (RelativeLayout) view.findViewById(R.id.mineJifenTaskMerchant);
		mJifenTaskMerchantName = (TextView) view.findViewById(R.id.mineJifenTaskMerchantName);
		mJifenTaskMerchantDesc = (TextView) view.findViewById(R.id.mineJifenTaskMerchantDesc);
		mJifenTaskMerchantCode = (TextView) view.findViewById(R.id.mineJifenTaskMerchantCode);
		mJifenTaskMerchantName.setText("商家邀请注册");
		mJifenTaskMerchantCode.setText("输入兑换码");
		// 任务列表
		mJifenTaskLv = (VLListView) view.findViewById(R.id.mineJifenTaskVLListview);
		mJifenTaskLv.listView().setDivider(null);
		// Refresh and load-more both call update with the list's handler so it learns when the
		// request ends. Load-more reloads the whole task list, not a next page, with isFirst false
		// so no loading placeholder covers the rows.
		mJifenTaskLv.setListHeader(new ListHeader()
		{
			@Override
			protected void Refresh(VLAsyncHandler<Object> vlAsyncHandler)
			{
				super.Refresh(vlAsyncHandler);
				update(true, vlAsyncHandler);
			}
		});
		mJifenTaskLv.setListFooter(new ListFooter()
		{
			@Override
			protected void LoadMore(VLAsyncHandler<Object> vlAsyncHandler)
			{
				super.LoadMore(vlAsyncHandler);
				update(false, vlAsyncHandler);
			}
		});
		// With an initial result the list fills at once; otherwise a request starts behind the
		// loading placeholder.
		if (mInitTaskResult != null)
		{
			initJifenTask(mInitTaskResult);
		} else
		{
			update(true, null);
		}

		return view;
	}

	/**
	 * The merchant panel is made visible only when an invite entry exists; otherwise it keeps the
	 * visibility its layout gives it. An empty task list shows the empty placeholder; a non-empty
	 * one replaces the adapter data and commits with 2, as a first load in update does.
	 */
	private void initJifenTask(UserScoreDetailResult taskResult)
	{
		if (taskResult.getInviteEntry() != null)
		{
			mJifenTaskMerchant.setVisibility(View.VISIBLE);
			int inviteCount = taskResult.getInviteEntry().getInviteInfo().getInviteCount();
			float refund = taskResult.getInviteEntry().getInviteInfo().getTotalGotRefund();

			// For 3 invites and a refund of 12.5 the text embeds 3 and 12.5; the float goes
			// through Java string conversion, so a whole amount of 10 appears as 10.0.
			mJifenTaskMerchantDesc.setText("邀请" + inviteCount + "人，累计获得" + refund + "元");
			mJifenTaskMerchantCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog lives in the static I90Dialog.mDialog, which
					// onMerchantCodeListener reads later to find the entered text and to dismiss
					// it.
					I90Dialog.showEditTextDialog(getActivity(), "兑换码", "", "请输入6位兑换码", "确定", "取消", onMerchantCodeListener);
					I90Dialog.mDialog.show();
				}
			});
		}

		mJifenTask = (ArrayList<ScoreTaskDetail>) taskResult.getTaskList();
		if(mJifenTask.size() == 0)
		{
			mJifenTaskLv.showOccupyView(R.layout.group_comments_empty);
		}
		else
		{
			mJifenTaskLv.dataClearAndRestAdapter();
			mJifenTaskLv.dataAddListTail(MineJifenTaskCell.class, mJifenTask);
			mJifenTaskLv.dataCommit(2);
		}
	}
	
	/**
	 * Requests the score detail and redraws the panel and list on the main thread. isFirst shows a
	 * rotating loading placeholder before the request and picks the commit mode afterwards; a
	 * non-null vlAsyncHandler is told of success or failure so the header or footer can end its
	 * refresh.
	 */
	protected void update(final boolean isFirst, final VLAsyncHandler<Object> vlAsyncHandler)
	{
		if (isFirst)
		{
			View loadingView = mJifenTaskLv.showOccupyView(R.layout.group_loading);
			View loadingImageView = loadingView.findViewById(R.id.loadingImage);
			VLAnimation.rotate(loadingImageView, 1000);
		}
		mMineModel.getScoreInfo(new VLAsyncHandler<UserScoreDetailResult>(null, VLScheduler.THREAD_MAIN)
		{
			@Override protected void handler(boolean succeed)
			{
				// Hidden for both outcomes, so a first load's loading view does not stay on
				// screen.
				mJifenTaskLv.hideOccupyView();
				if (!succeed)
				{
					// A negative code is treated as a network failure with a fixed message;
					// otherwise the server text from getStr is shown.
					String msg = (getCode() < 0) ? "联网出错，请检查网络。" : getStr();
					I90Dialog.showToast(getActivity(), msg);
					View failView = showView(R.layout.group_loadfailed);
					View triggerView = failView.findViewById(R.id.loadfailedImage);
					// Tapping the failure image hides it and retries as a first load, passing the
					// same outer handler along.
					triggerView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							hideView(R.layout.group_loadfailed);
							update(true, vlAsyncHandler);
						}
					});
					if (vlAsyncHandler != null)
					{
						vlAsyncHandler.handlerError(getRes(), getCode(), getStr());
					}
				} else
				{
					UserScoreDetailResult userScoreDetailResult = getParam();
					if (userScoreDetailResult.getInviteEntry() != null)
					{
						mJifenTaskMerchant.setVisibility(View.VISIBLE);
						int inviteCount = userScoreDetailResult.getInviteEntry().getInviteInfo().getInviteCount();
						float refund = userScoreDetailResult.getInviteEntry().getInviteInfo().getTotalGotRefund();

						mJifenTaskMerchantDesc.setText("邀请" + inviteCount + "人，累计获得" + refund + "元");
						mJifenTaskMerchantCode.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								I90Dialog.showEditTextDialog(getActivity(), "兑换码", "", "请输入6位兑换码", "确定", "取消", onMerchantCodeListener);
								I90Dialog.mDialog.show();
							}
						});
					}

					mJifenTask = (ArrayList<ScoreTaskDetail>) userScoreDetailResult.getTaskList();
					if(mJifenTask.size() == 0)
					{
						// Clearing before showing the empty placeholder keeps rows from an earlier
						// load from staying behind it.
						mJifenTaskLv.dataClearAndRestAdapter();
						mJifenTaskLv.showOccupyView(R.layout.group_comments_empty);
						if(vlAsyncHandler != null)
						{
							vlAsyncHandler.handlerSuccess();
						}
					}
					else
					{
						mJifenTaskLv.dataClearAndRestAdapter();
						mJifenTaskLv.dataAddListTail(MineJifenTaskCell.class, mJifenTask);
						// Refresh and first loads commit with 2; load-more and the reload after a
						// redeemed code pass isFirst false and commit with 1.
						if (isFirst)
						{
							mJifenTaskLv.dataCommit(2);
						} else
						{
							mJifenTaskLv.dataCommit(1);
						}
						if (vlAsyncHandler != null)
						{
							vlAsyncHandler.handlerSuccess();
						}
					}
				}
			}
		});
	}

	// 确定按钮监听商家邀请码
	private View.OnClickListener onMerchantCodeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Buttons are told apart by view id. OK with blank input (after trim) only shows a
			// toast; OK with text submits the code. Cancel is the only branch that dismisses the
			// shared dialog.
			switch (v.getId())
			{
				case R.id.editDialogOk:
					EditText dialogEdit = (EditText) I90Dialog.mDialog.getWindow().findViewById(R.id.editDialogEdit);
					String code = dialogEdit.getText().toString().trim();
					if (TextUtils.isEmpty(code))
					{
						I90Dialog.showToast(getActivity(), "邀请码不能为空");
					} else
					{
						mMineModel.submitMerInviteCode(code, new VLAsyncHandler<MerchantCodeSubmitResult>(null, VLScheduler.THREAD_MAIN)
						{
							@Override
							protected void handler(boolean succeed)
							{
								if (!succeed)
								{
									String msg = (getCode() < 0) ? "联网失败，请检查网络" : getStr();
									I90Dialog.showToast(getActivity(), msg);
								} else
								{
									// The score data is reloaded with isFirst false so no loading
									// placeholder covers the list, and the amount added by this
									// code is shown, e.g. an increment of 5 prints as 5.0.
									MerchantCodeSubmitResult codeSubmitResult = getParam();
									float incRefund = codeSubmitResult.getIncRefund();
									update(false, null);
									I90Dialog.showOkDialog(null, "成功兑换了" + incRefund + "元", "确定", getActivity());
								}
							}
						});
					}
					break;
				case R.id.editDialogCancel:
					I90Dialog.mDialog.dismiss();
					break;
			}
		}
	};
}

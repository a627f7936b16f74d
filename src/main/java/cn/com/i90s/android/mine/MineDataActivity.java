/*
 * Hosts the profile-editing screen, where three pager fragments edit one shared working copy of
 * the logged-in user. A three-button top bar switches pages and shows each section's progress
 * count. initCopyUser fills mCopyUser from LoginModel's user and stores an MD5 of its JSON, which
 * isModify recomputes to detect edits. Saving sends the copy to LoginModel.updateUser, and on
 * success stores the returned user and closes. Leaving with unsaved changes asks for confirmation
 * first. The bar buttons read MineModel's progress arrays, and onDestroy zeroes their first
 * entries.
 */
package cn.com.i90s.android.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLStatedButtonBar;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MineDataActivity extends I90Activity {

	private VLTitleBar mMineDataTitleBar;
	private VLPagerView mMineDataPager;
	private VLStatedButtonBar mMineDataTopBar;
	private LoginModel mLoginModel;
	private SimpleDateFormat mSdf;
	/**
	 * Birthday as a yyyy-MM-dd string, used only while building mCopyUser.
	 */
	private String mAge;
	/**
	 * Working copy passed by reference to all three fragments; their edits land here and are what
	 * gets hashed and saved.
	 */
	private User mCopyUser;
	/**
	 * MD5 of mCopyUser's JSON taken right after the copy is built; isModify compares it with
	 * mEndMD5.
	 */
	private String mStartMD5;
	private String mEndMD5;

	public static void startSelf(Context context) {
		Intent intent = new Intent(context, MineDataActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onMessage(int msgId, Object msgParam) {
		switch (msgId) {
		// Message 27 refreshes the top bar so each button redraws its progress count from the
		// MineModel arrays.
		case 27:
			mMineDataTopBar.update();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the first entry of each progress array is reset; the second entries, shown after
		// the slash, keep their values.
		MineModel.PERSONALPROGRESS[0] = 0;
		MineModel.JOBPROGRESS[0] = 0;
		MineModel.EMPLOYMENTPROGRESS[0] = 0;
	}

	@SuppressLint("SimpleDateFormat")
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_data);

		mLoginModel = getModel(LoginModel.class);
		// Has to exist before initCopyUser, which formats and parses the birthday with it.
		mSdf = new SimpleDateFormat("yyyy-MM-dd");
		User tempUser = mLoginModel.getUser();
		mCopyUser = new User();

		registerMessageIds(27);

		initCopyUser(tempUser);

		mMineDataTitleBar = (VLTitleBar) findViewById(R.id.mineDataTitleBar);
		mMineDataTopBar = (VLStatedButtonBar) findViewById(R.id.mineDataTopBar);
		mMineDataPager = (VLPagerView) findViewById(R.id.mineDataPager);
		// With three pages, a limit of 2 keeps every fragment created together, so none loses its
		// views while another page is shown.
		mMineDataPager.setOffscreenPageLimit(2);
		I90TitleBar.init(mMineDataTitleBar, "完善资料");
		I90TitleBar.setLeftReturn2Listener(mMineDataTitleBar,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isModify()) {
							// With unsaved edits the user is asked before discarding them; the
							// dialog's handler closes the screen.
							I90Dialog.showOkCancelDialog("是否放弃对资料的修改",
									"放弃", "继续编辑", MineDataActivity.this,
									new VLResHandler() {
										@Override
										protected void handler(boolean succeed) {
											finish();
										}
									});
						} else {
							finish();
						}
					}
				});
		I90TitleBar.setRightText(mMineDataTitleBar, "保存",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						hideKeyboard();
						// Saving an unchanged copy just closes the screen without calling the
						// server.
						if (isModify()) {
							saveModify();
						} else {
							finish();
						}
					}
				});
		mMineDataTopBar.setStatedButtonBarDelegate(new TopbarDelegate());

		if (tempUser != null) {
			// All three fragments get the same mCopyUser instance, so edits made on any page are
			// seen by isModify and saveModify.
			PersonalDataFragment frag1 = PersonalDataFragment
					.newInstance(mCopyUser);
			JobDataFragment frag2 = JobDataFragment.newInstance(mCopyUser);
			EmploymentDataFragment frag3 = EmploymentDataFragment
					.newInstance(mCopyUser);

			mMineDataPager.setFragmentPages(getSupportFragmentManager(),
					new VLFragment[] { frag1, frag2, frag3 });
			mMineDataPager.gotoPage(0, false);
			// Pager and bar stay in step both ways: swiping checks the matching button here, and
			// tapping a button moves the pager in onStatedButtonBarChanged, which relies on button
			// offsets 0 to 2 matching the page order.
			mMineDataPager.setPageChangeListener(new VLPagerView.VLPageChangeListener() {

				@Override
				public void onPageChanged(int offset) {
					mMineDataTopBar.setChecked(offset);
				}
			});

			mMineDataTopBar.setChecked(0);
		}

	};

	private void initCopyUser(User tempUser) {
		// A null nickname becomes an empty string, so saveModify can trim it and reject it as
		// blank.
		if (tempUser.getNickname() == null) {
			mCopyUser.setNickname("");
		} else {
			mCopyUser.setNickname(tempUser.getNickname());
		}
		mCopyUser.setTagName(tempUser.getTagName());
		mCopyUser.setGender(tempUser.getGender());

		// 日期格式转化
		if (("" + tempUser.getBirthday().getTime()).equals("-62135798400000")) {
			mAge = "1990-01-01";
		} else {
			mAge = mSdf.format(tempUser.getBirthday());
		}
		// Formatting and then parsing with yyyy-MM-dd keeps only the calendar date, so the copy
		// holds that day at midnight in the default time zone.
		try {
			Date dt2;
			dt2 = mSdf.parse(mAge);
			mCopyUser.setBirthday(dt2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mCopyUser.setSignTxt(tempUser.getSignTxt());
		mCopyUser.setTel(tempUser.getTel());
		mCopyUser.setHometown(tempUser.getHometown());
		mCopyUser.setHomeDistrictId(tempUser.getHomeDistrictId());
		mCopyUser.setLivePlace(tempUser.getLivePlace());
		mCopyUser.setLiveDistrictId(tempUser.getLiveDistrictId());
		mCopyUser.setCurEnterprise(tempUser.getCurEnterprise());
		mCopyUser.setCurJobCat(tempUser.getCurJobCat());
		mCopyUser.setCurJobPost(tempUser.getCurJobPost());
		mCopyUser.setCurJobSTime(tempUser.getCurJobSTime());
		mCopyUser.setCurMSalaryFloor(tempUser.getCurMSalaryFloor());
		mCopyUser.setCurMSalaryCeil(tempUser.getCurMSalaryCeil());
		mCopyUser.setRealname(tempUser.getRealname());
		mCopyUser.setEducation(tempUser.getEducation());
		mCopyUser.setExpWorkDistrictId(tempUser.getExpWorkDistrictId());
		mCopyUser.setMonthSalaryFloor(tempUser.getMonthSalaryFloor());
		mCopyUser.setMonthSalaryCeil(tempUser.getMonthSalaryCeil());
		mCopyUser.setExpJobCat(tempUser.getExpJobCat());
		mCopyUser.setExpJobPost(tempUser.getExpJobPost());

		// The baseline hash is taken after every field is copied, so isModify reports a change
		// only when a fragment has altered mCopyUser since then.
		String temp = MineUtils.toJson1(mCopyUser);
		mStartMD5 = VLUtils.stringMd5(temp);
	}

	/**
	 * Recomputes the hash of the current copy; equal hashes mean no edit, so changing the nickname
	 * and then typing the old one back counts as unmodified.
	 */
	protected boolean isModify() {
		String temp = MineUtils.toJson1(mCopyUser);
		mEndMD5 = VLUtils.stringMd5(temp);

		if (TextUtils.equals(mStartMD5, mEndMD5)) {
			return false;
		} else {
			return true;
		}
	}

	protected void saveModify() {
		// A blank or whitespace-only nickname blocks the request and only shows a toast.
		if (TextUtils.equals(mCopyUser.getNickname().toString().trim(), "")) {
			showToast("昵称不能为空");
		} else {
			// The callback runs on the main thread, so it can show toasts and finish the activity
			// directly.
			mLoginModel.updateUser(mCopyUser, new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN) {
				@Override
				protected void handler(boolean succeed) {
					if (!succeed) {
						// Only negative codes get the network-error toast; other failures leave
						// the screen open with no message.
						if (getCode() < 0) {
							I90Dialog.showToast(MineDataActivity.this,
									"联网出错，请检查网络");
						}
					} else {
						User updateUser = getParam();
						if (updateUser != null) {
							// The user returned by the server replaces the one in LoginModel, then
							// message 8 is broadcast with an empty string before the screen
							// closes.
							mLoginModel.setUser(updateUser);
							I90Dialog.showToast(MineDataActivity.this, "修改资料成功");
							MineDataActivity.this.broadcastMessage(8, "",
									null);
							MineDataActivity.this.finish();
						}
						MineDataActivity.this.finish();
					}
				}
			});
		}

	}

	/**
	 * Builds the three top-bar buttons and moves the pager whenever the checked button changes.
	 */
	private class TopbarDelegate implements VLStatedButtonBar.VLStatedButtonBarDelegate {

		@Override
		public void onStatedButtonBarCreated(VLStatedButtonBar buttonBar) {
			// Buttons are added in the order personal, job, employment, with a thin separator view
			// between each pair.
			VLStatedButtonBar.VLStatedButton statedButton1 = new VLStatedButtonBar.VLStatedButton(
					MineDataActivity.this);
			statedButton1
					.setStatedButtonDelegate(new TopbarButtonDelegate("个人信息",
							MineModel.PERSONALPROGRESS));
			buttonBar.addStatedButton(statedButton1);
			View view = new View(MineDataActivity.this);
			view.setBackgroundColor(0xffEDEDED);
			// Each separator is 0.5dp wide and full height, inset 16dp at top and bottom.
			LinearLayout.LayoutParams layoutParams = VLUtils.paramsLinear(
					VLUtils.dip2px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = VLUtils.dip2px(16f);
			layoutParams.bottomMargin = VLUtils.dip2px(16f);
			buttonBar.addStatedView(view, layoutParams);
			VLStatedButtonBar.VLStatedButton statedButton2 = new VLStatedButtonBar.VLStatedButton(
					MineDataActivity.this);
			statedButton2.setStatedButtonDelegate(new TopbarButtonDelegate(
					"工作信息", MineModel.JOBPROGRESS));
			buttonBar.addStatedButton(statedButton2);
			View view2 = new View(MineDataActivity.this);
			view2.setBackgroundColor(0xffEDEDED);
			LinearLayout.LayoutParams layoutParams2 = VLUtils.paramsLinear(
					VLUtils.dip2px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams2.topMargin = VLUtils.dip2px(16f);
			layoutParams2.bottomMargin = VLUtils.dip2px(16f);
			buttonBar.addStatedView(view2, layoutParams2);
			VLStatedButtonBar.VLStatedButton statedButton3 = new VLStatedButtonBar.VLStatedButton(
					MineDataActivity.this);
			statedButton3.setStatedButtonDelegate(new TopbarButtonDelegate(
					"求职信息", MineModel.EMPLOYMENTPROGRESS));
			buttonBar.addStatedButton(statedButton3);
		}

		@Override
		public void onStatedButtonBarChanged(VLStatedButtonBar buttonBar,
				int offset) {
			mMineDataPager.gotoPage(offset, true);
		}
	}

	/**
	 * Draws one top-bar button: its label, an indicator for the checked state and a progress
	 * count.
	 */
	private class TopbarButtonDelegate implements VLStatedButtonBar.VLStatedButton.VLStatedButtonDelegate {

		private TextView mTextView;
		private String mText;
		/**
		 * Holds the MineModel array itself, so values changed there show up the next time the
		 * button redraws; index 0 goes before the slash and index 1 after it, so {3, 8} shows 3/8.
		 */
		private int[] mNumbers;
		private View mIndicator;
		private TextView mTextProgress;

		public TopbarButtonDelegate(String string, int[] progress) {
			mText = string;
			mNumbers = progress;
		}

		@Override
		public void onStatedButtonCreated(VLStatedButtonBar.VLStatedButton statedButton,
				LayoutInflater inflater) {
			View mineDataTopBarButtonView = inflater.inflate(
					R.layout.group_minedata_topbar_button, statedButton);
			mineDataTopBarButtonView
					.setBackgroundResource(R.drawable.selector_bg_white);
			mTextView = (TextView) mineDataTopBarButtonView
					.findViewById(R.id.mineDataTopbarButtonText);
			mIndicator = mineDataTopBarButtonView
					.findViewById(R.id.mineDataTopbarButtonIndicator);
			mTextProgress = (TextView) mineDataTopBarButtonView
					.findViewById(R.id.mineDataTopbarButtonProgress);
			mTextProgress.setText(mNumbers[0] + "/" + mNumbers[1]);
		}

		@Override
		public void onStatedButtonChanged(VLStatedButtonBar.VLStatedButton statedButton,
				VLStatedButtonBar.VLStatedButton.VLButtonState state, int offset) {
			mTextView.setText(Html.fromHtml(mText));
			// The checked button gets the resource colour and a visible indicator; the others get
			// grey text and an indicator that is invisible but still laid out.
			if (state == VLStatedButtonBar.VLStatedButton.VLButtonState.StateChecked) {
				mTextProgress.setTextColor(getResources().getColor(
						R.color.reply_unpress));
				mIndicator.setVisibility(View.VISIBLE);
			} else {
				mTextProgress.setTextColor(0xff808080);
				mIndicator.setVisibility(View.INVISIBLE);
			}
			mTextProgress.setText(mNumbers[0] + "/" + mNumbers[1]);
		}
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean runSuper;
		// Only the first back press is intercepted; held-key repeats and all other keys go to the
		// default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!isModify()) {
				finish();
			}else{
				I90Dialog.showOkCancelDialog("是否放弃对资料的修改",
						"放弃", "继续编辑", MineDataActivity.this,
						new VLResHandler() {
							@Override
							protected void handler(boolean succeed) {
								finish();
							}
						});
			}
			// Returning true consumes the back event, so the default handling does not also close
			// the screen while the dialog is showing.
			runSuper = true;
		} else {
			runSuper = super.onKeyDown(keyCode, event);
		}
		return runSuper;
	};
}

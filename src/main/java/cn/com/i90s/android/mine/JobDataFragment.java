/*
 * Edits a user's current job details (employer, job category, post, start date and salary band) on
 * the User taken from the fragment arguments. Employer, category and post are picked in separate
 * activities whose results come back through mVLActivityResultListener; the start date uses a
 * three-wheel popup, and the salary uses a button popup. Every text change runs a watcher that
 * recounts the filled fields into the shared static MineModel.JOBPROGRESS array, copies the text
 * into the User where a field is mapped, and broadcasts message 27 through VLApplication. Date
 * state flows through mEntryTime: onCreate seeds it, the wheel listener rewrites it, and the OK
 * button parses it into the User.
 */
package cn.com.i90s.android.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.i90.app.model.account.User;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

@SuppressLint("SimpleDateFormat")
public class JobDataFragment extends VLFragment implements View.OnClickListener {

	public final static String KEY_USER = "KEY_USER";
	/**
	 * Request codes matched in mVLActivityResultListener; each one selects the extra key and the
	 * text view that receive the returned value.
	 */
	private static final int COMPANY_CHOOSE = 0;
	private static final int JOBTYPE_CHOOSE = 1;
	private static final int CURJOB_CHOOSE = 2;

	private LinearLayout mMineDataCompanyLl;
	private TextView mMineDataCompany;
	private LinearLayout mMineDataJobTypeLl;
	private TextView mMineDataJobType;
	private LinearLayout mMineDataCurJobLl;
	private TextView mMineDataCurJob;
	private LinearLayout mMineDataEntryTimeLl;
	private TextView mMineDataEntryTime;
	private LinearLayout mMineDataSalaryLevelLl;
	private TextView mMineDataSalaryLevel;
	/**
	 * 从业生涯详细资料弹出窗口选择器
	 */
	private MinePopupWindow mMinePopupWindow;
	/**
	 * Wheels found inside the date popup each time it is opened; updateDays reads their current
	 * indexes.
	 */
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;
	private DateNumericAdapter mYearAdapter;
	private DateNumericAdapter mMonthAdapter;
	private DateNumericAdapter mDayAdapter;
	/**
	 * Wheel indexes used when the date popup opens. The year index runs from 0 to 100 across the
	 * last hundred years, and month and day are zero-based; these defaults are replaced whenever
	 * mEntryTime contains a dash.
	 */
	private int mCurYear = 80;
	private int mCurMonth = 5;
	private int mCurDay = 14;
	/**
	 * Unit suffixes read from R.array.date: index 0 for years, 1 for months and 2 for days.
	 */
	private String[] mDateType;
	/**
	 * User taken from the arguments; the watchers, the popup handlers and the activity results
	 * write edits straight into it.
	 */
	private User mCopyUser;
	/**
	 * yyyy-MM-dd formatter shared by onCreate, initJobData and the OK handler's parse.
	 */
	private SimpleDateFormat mSdf;
	/**
	 * Start date as year-month-day text. The wheels read it when the popup opens, updateDays
	 * rewrites it on each wheel change, and the OK handler parses it.
	 */
	private String mEntryTime;

	/**
	 * Stores the given User under KEY_USER in a new or existing argument Bundle.
	 */
	public static JobDataFragment newInstance(User user) {
		JobDataFragment fragment = new JobDataFragment();
		Bundle args = fragment.getArguments();
		if (args == null)
			args = new Bundle();
		args.putSerializable(KEY_USER, user);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Requires the arguments and a User with a non-null start time, or this throws. When the start
	 * time equals the fixed millisecond value compared here, mEntryTime is seeded from the current
	 * date, so the wheels open on today.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		mSdf = new SimpleDateFormat("yyyy-MM-dd");
		mCopyUser = (User) bundle.getSerializable(KEY_USER);
		if (("" + mCopyUser.getCurJobSTime().getTime()).equals("-62135798400000")) {
			mEntryTime = mSdf.format(new Date()); // 设置默认时间为当前时间
		} else {
			mEntryTime = mSdf.format(mCopyUser.getCurJobSTime());
		}
	}

	/**
	 * Fills the rows from the User and computes progress before addListener runs, so the setText
	 * calls in initJobData do not trigger the watchers that write back into the User.
	 */
	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_job_data, container, false);

		mMineDataCompanyLl = (LinearLayout) view.findViewById(R.id.mineDataCompanyLl);
		mMineDataCompany = (TextView) view.findViewById(R.id.mineDataCompany);
		mMineDataJobTypeLl = (LinearLayout) view.findViewById(R.id.mineDataJobTypeLl);
		mMineDataJobType = (TextView) view.findViewById(R.id.mineDataJobType);
		mMineDataCurJobLl = (LinearLayout) view.findViewById(R.id.mineDataCurJobLl);
		mMineDataCurJob = (TextView) view.findViewById(R.id.mineDataCurJob);
		mMineDataEntryTimeLl = (LinearLayout) view.findViewById(R.id.mineDataEntryTimeLl);
		mMineDataEntryTime = (TextView) view.findViewById(R.id.mineDataEntryTime);
		mMineDataSalaryLevelLl = (LinearLayout) view.findViewById(R.id.mineDataSalaryLevelLl);
		mMineDataSalaryLevel = (TextView) view.findViewById(R.id.mineDataSalaryLevel);

		mMineDataCompanyLl.setOnClickListener(this);
		mMineDataCompany.setOnClickListener(this);
		mMineDataJobTypeLl.setOnClickListener(this);
		mMineDataJobType.setOnClickListener(this);
		mMineDataCurJobLl.setOnClickListener(this);
		mMineDataCurJob.setOnClickListener(this);
		mMineDataEntryTimeLl.setOnClickListener(this);
		mMineDataEntryTime.setOnClickListener(this);
		mMineDataSalaryLevelLl.setOnClickListener(this);
		mMineDataSalaryLevel.setOnClickListener(this);

		initJobData();
		initJobDataProgress();
		addListener();
		return view;
	}

	/**
	 * Each watcher recounts the filled fields through initJobDataProgress, stores the text in the
	 * matching User field where one exists, and broadcasts message 27. The entry-time and salary
	 * handlers set their User fields themselves, so those two watchers only recount and broadcast.
	 */
	private void addListener() {
		mMineDataCompany.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					initJobDataProgress();
				} else {
					initJobDataProgress();
				}
				// Employer text is trimmed before it is stored; category and post are stored as
				// typed.
				mCopyUser.setCurEnterprise(s.toString().trim());
				VLApplication.instance().broadcastMessage(27, "", null);
			}
		});
		mMineDataJobType.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					initJobDataProgress();
				} else {
					initJobDataProgress();
				}
				mCopyUser.setCurJobCat(s.toString());
				VLApplication.instance().broadcastMessage(27, "", null);
			}
		});
		mMineDataCurJob.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					initJobDataProgress();
				} else {
					initJobDataProgress();
				}
				mCopyUser.setCurJobPost(s.toString());
				VLApplication.instance().broadcastMessage(27, "", null);
			}
		});
		mMineDataEntryTime.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					initJobDataProgress();
				} else {
					initJobDataProgress();
				}
				VLApplication.instance().broadcastMessage(27, "", null);
			}
		});
		mMineDataSalaryLevel.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					initJobDataProgress();
				} else {
					initJobDataProgress();
				}
				VLApplication.instance().broadcastMessage(27, "", null);

			}
		});
	}

	/**
	 * Copies the User fields into the text views. A start time equal to the fixed millisecond
	 * value shows as empty; any other start time is formatted as yyyy-MM-dd and re-joined with the
	 * 年, 月 and 日 unit characters.
	 */
	private void initJobData() {
		mMineDataCompany.setText(mCopyUser.getCurEnterprise());
		mMineDataJobType.setText(mCopyUser.getCurJobCat());
		mMineDataCurJob.setText(mCopyUser.getCurJobPost());
		if (("" + mCopyUser.getCurJobSTime().getTime()).equals("-62135798400000")) {
			mMineDataEntryTime.setText(""); // 设置默认时间为空
		} else {
			String str = mSdf.format(mCopyUser.getCurJobSTime());
			String[] split = str.split("-");
			mMineDataEntryTime.setText(split[0] + "年" + split[1] + "月" + split[2] + "日");
		}
		// A floor of 8000 marks the open-ended band, whose stored ceiling is -1, so it gets its
		// own label. A floor of 0 shows as empty, and other floors show as floor-ceiling, so 3000
		// and 5000 give 3000-5000元.
		if (mCopyUser.getCurMSalaryFloor() == 8000) {
			mMineDataSalaryLevel.setText("8000以上");
		} else if (mCopyUser.getCurMSalaryFloor() == 0) {
			mMineDataSalaryLevel.setText(""); // 设置默认薪酬为空
		} else {
			mMineDataSalaryLevel.setText(mCopyUser.getCurMSalaryFloor() + "-" + mCopyUser.getCurMSalaryCeil() + "元");
		}
	}

	/**
	 * Slot 0 of the shared array is reset and then incremented once per non-blank field, and slot
	 * 1 holds the total of 5; with only the employer and the salary filled, the result is {2, 5}.
	 * Because of the trim, whitespace-only text counts as empty. Resetting slot 0 first keeps
	 * repeated calls from accumulating.
	 */
	private void initJobDataProgress() {
		MineModel.JOBPROGRESS[0] = 0;
		MineModel.JOBPROGRESS[1] = 5;
		if (!TextUtils.equals(mMineDataCompany.getText().toString().trim(), "")) {
			MineModel.JOBPROGRESS[0]++;
		}
		if (!TextUtils.equals(mMineDataJobType.getText().toString().trim(), "")) {
			MineModel.JOBPROGRESS[0]++;
		}
		if (!TextUtils.equals(mMineDataCurJob.getText().toString().trim(), "")) {
			MineModel.JOBPROGRESS[0]++;
		}
		if (!TextUtils.equals(mMineDataEntryTime.getText().toString().trim(), "")) {
			MineModel.JOBPROGRESS[0]++;
		}
		if (!TextUtils.equals(mMineDataSalaryLevel.getText().toString().trim(), "")) {
			MineModel.JOBPROGRESS[0]++;
		}
		// Broadcasts message 27 once the array is updated, so receivers can read the new counts.
		VLApplication.instance().broadcastMessage(27, "", null);
	}

	@Override
	public void onClick(View v) {
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// The host activity must be a VLActivity, or this cast throws.
		VLActivity activity = (VLActivity) this.getActivity();
		activity.hideKeyboard(); // 隐藏键盘
		if (v == mMineDataCompanyLl || v == mMineDataCompany) {
			// Results come back through mVLActivityResultListener, which sets the employer text
			// and so triggers its watcher.
			MineCompanyActivity.startSelf(getVLActivity(), mVLActivityResultListener);

		} else if (v == mMineDataJobTypeLl || v == mMineDataJobType) {
			MineJobTypeActivity.startSelf(getVLActivity(), mVLActivityResultListener);

		} else if (v == mMineDataCurJobLl || v == mMineDataCurJob) {
			MineCurJobActivity.startSelf(getVLActivity(), mVLActivityResultListener);

		} else if (v == mMineDataEntryTimeLl || v == mMineDataEntryTime) {
			// Builds the date popup each time; the wheels and adapters below are re-created
			// against this new window.
			mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_age_popupwindow, R.id.mainMainAge,
					R.style.PopupAnimation, dw, itemsEntryTimeOnClick);
			if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) { // 魅族机器显示额外的空白区域
				mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectAgeEmpty).setVisibility(View.VISIBLE);
			}
			mWheelYear = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelYear);
			mWheelMonth = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelMonth);
			mWheelDay = (WheelView) mMinePopupWindow.mMenuView.findViewById(R.id.wheelDay);
			Calendar calendar = Calendar.getInstance();
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays(mWheelYear, mWheelMonth, mWheelDay);
				}
			};

			// Converts mEntryTime into wheel indexes. The year index is 100 minus the number of
			// years since the entry year, so a date four years back gives index 96, month 06 gives
			// index 5 and day 15 gives index 14.
			int curYear = calendar.get(Calendar.YEAR);
			if (mEntryTime != null && mEntryTime.contains("-")) {
				String[] str = mEntryTime.split("-");
				mCurYear = 100 - (curYear - Integer.parseInt(str[0]));
				mCurMonth = Integer.parseInt(str[1]) - 1;
				mCurDay = Integer.parseInt(str[2]) - 1;
			}
			mDateType = getResources().getStringArray(R.array.date);
			mMonthAdapter = new DateNumericAdapter(getActivity(), 1, 12, 5);
			mMonthAdapter.setTextType(mDateType[1]);
			mWheelMonth.setViewAdapter(mMonthAdapter);
			mWheelMonth.setCurrentItem(mCurMonth);
			mWheelMonth.addChangingListener(listener);
			// The year wheel spans curYear-100 to curYear, so index i means year curYear-100+i,
			// the same mapping that updateDays uses.
			mYearAdapter = new DateNumericAdapter(getActivity(), curYear - 100, curYear, 80);
			mYearAdapter.setTextType(mDateType[0]);
			mWheelYear.setViewAdapter(mYearAdapter);
			mWheelYear.setCurrentItem(mCurYear);
			mWheelYear.addChangingListener(listener);
			// The day adapter depends on the year and month, so it is built only after both wheels
			// are positioned. The second call runs after the day index is restored, so mEntryTime
			// reflects that restored day.
			updateDays(mWheelYear, mWheelMonth, mWheelDay);
			mWheelDay.setCurrentItem(mCurDay);
			updateDays(mWheelYear, mWheelMonth, mWheelDay);
			// Each wheel gets the change listener only after its own initial setCurrentItem.
			mWheelDay.addChangingListener(listener);

			// Anchors the popup to the fragment's mineDataJob view, at the bottom centre.
			mMinePopupWindow.showAtLocation(getView().findViewById(R.id.mineDataJob), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		} else if (v == mMineDataSalaryLevelLl || v == mMineDataSalaryLevel) {
			// Builds the salary popup with itemsSalaryOnClick handling its band buttons.
			mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_salary_popupwindow,
					R.id.mineMainSelectSalary, R.style.PopupAnimation, dw, itemsSalaryOnClick);
			if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) { // 魅族机器显示额外的空白区域
				mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectSalaryEmpty).setVisibility(View.VISIBLE);
			}
			mMinePopupWindow.showAtLocation(getView().findViewById(R.id.mineDataJob), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 为弹出窗口popuwindow选项按钮添加监听
	 */
	private View.OnClickListener itemsEntryTimeOnClick = new View.OnClickListener() {

		// Dismisses on every button, but only OK commits. It parses mEntryTime into the User start
		// time and shows the date with the unit characters, using the unpadded wheel values. If
		// the parse fails, the stack trace is printed and both the User and the text stay
		// unchanged.
		public void onClick(View v) {
			mMinePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.wheelAgeCancel:
				mMinePopupWindow.dismiss();
				break;
			case R.id.wheelAgeChoose:
				mMinePopupWindow.dismiss();
				break;
			case R.id.wheelAgeOk:
				mMinePopupWindow.dismiss();
				try {
					Date dt = mSdf.parse(mEntryTime);
					mCopyUser.setCurJobSTime(dt);
					String[] split = mEntryTime.split("-");
					String entryTime = split[0] + "年" + split[1] + "月" + split[2] + "日";
					mMineDataEntryTime.setText(entryTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 为弹出窗口popuwindow选项按钮添加监听
	 */
	private View.OnClickListener itemsSalaryOnClick = new View.OnClickListener() {

		// Maps each band button to a label and a floor/ceiling pair. The open-ended band stores a
		// ceiling of -1, and initJobData recognises it by its floor of 8000. Setting the label
		// fires the salary watcher.
		public void onClick(View v) {
			mMinePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.mineSelectSalaryCancel:
				mMinePopupWindow.dismiss();
				break;
			case R.id.mineSelectSalarySanQian:
				mMineDataSalaryLevel.setText("3000-5000元");
				mCopyUser.setCurMSalaryFloor(3000);
				mCopyUser.setCurMSalaryCeil(5000);
				break;
			case R.id.mineSelectSalaryWuQian:
				mMineDataSalaryLevel.setText("5000-8000元");
				mCopyUser.setCurMSalaryFloor(5000);
				mCopyUser.setCurMSalaryCeil(8000);
				break;
			case R.id.mineSelectSalaryBaQian:
				mMineDataSalaryLevel.setText("8000以上");
				mCopyUser.setCurMSalaryFloor(8000);
				mCopyUser.setCurMSalaryCeil(-1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles results from the three chooser activities. A null Intent leaves the field unchanged;
	 * otherwise setting the text fires that field's watcher, which stores the value in the User.
	 */
	private VLActivity.VLActivityResultListener mVLActivityResultListener = new VLActivity.VLActivityResultListener() {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case COMPANY_CHOOSE:
				if (data != null) {
					String company = data.getStringExtra("COMPANY_CHOOSE");
					mMineDataCompany.setText(company);
				}
				break;
			case JOBTYPE_CHOOSE:
				if (data != null) {
					String jobType = data.getStringExtra("JOBTYPE_CHOOSE");
					mMineDataJobType.setText(jobType);
				}
				break;
			case CURJOB_CHOOSE:
				if (data != null) {
					String curJob = data.getStringExtra("CURJOB_CHOOSE");
					mMineDataCurJob.setText(curJob);
				}
				break;
			}
		}

	};

	/**
	 * Numeric wheel adapter with text size 16, grey text and a sans-serif typeface; the current
	 * argument is not passed to the superclass.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			setTextSize(16);
			setTextColor(0xFF555555);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			return super.getItemText(index);
		}
	}

	/**
	 * Rebuilds the day wheel for the selected year and month, then rewrites mEntryTime from the
	 * three wheel indexes. The year is the current year minus 100 plus the year index.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day 1 is set before the year and month, so a long current day cannot roll the calendar
		// into the next month; for example, day 31 combined with a 30-day month would otherwise
		// spill over.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDayAdapter = new DateNumericAdapter(getActivity(), 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		mDayAdapter.setTextType(mDateType[2]);
		day.setViewAdapter(mDayAdapter);
		// Clamps the previous day to the new month length, so index 30 (day 31) in a 28-day month
		// becomes index 27.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);

		int years = calendar.get(Calendar.YEAR);
		// Month and day are written without zero padding: month index 2 and day index 6 give
		// Y-3-7, which the yyyy-MM-dd parse still accepts.
		mEntryTime = years + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);

	}

}

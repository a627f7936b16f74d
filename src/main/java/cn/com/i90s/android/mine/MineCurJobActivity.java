/*
 * Lets the user choose a current job title from a fixed built-in list, filtered by the typed text,
 * and returns it to the caller. onCreate copies the array into mInitJobsList and shows it in full.
 * Each text change mirrors the text into the label and lists only the titles that contain it. The
 * chosen title goes back in an Intent extra "CURJOB_CHOOSE" with result code 2, either through
 * message 44 from the keyboard action or by tapping the label.
 */
package cn.com.i90s.android.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLListView;

import java.util.ArrayList;

public class MineCurJobActivity extends I90Activity implements
		View.OnClickListener {
	/**
	 * Serves both as the request code in startSelf and as every result code this screen sets.
	 */
	private static final int CURJOB_CHOOSE = 2;
	private ImageView mJobBack;
	private EditText mJobText;
	private TextView mJobName;
	private VLListView mJobList;
	/**
	 * Unfiltered titles, filled once in initData from mJobsList.
	 */
	private ArrayList<String> mInitJobsList;
	/**
	 * Reused buffer for filter results; initDynamicList clears and refills it, so the same list
	 * instance is returned on every call.
	 */
	private ArrayList<String> mDynamicJobsList;
	private String[] mJobsList = new String[] { "普工", "组长", "班长", "拉长", "质检员",
			"采购员", "车间主任", "仓库管理员", "销售经理", "售后服务员", "客服主管", "客服", "导购员", "业务员",
			"项目经理", "生产经理", "统计员", "人事助理", "人事经理", "行政", "前台", "出纳", "初级会计员",
			"中级会计员", "工程师" ,};

	public static void startSelf(VLActivity activity,
			VLActivity.VLActivityResultListener activityResultListener) {
		Intent intent = new Intent(activity, MineCurJobActivity.class);
		activity.startActivityForResult(intent, CURJOB_CHOOSE);
		activity.setActivityResultListener(activityResultListener);
	}

	@Override
	public void onMessage(int msgId, Object msgParam) {
		switch (msgId) {
		case 44:
			String str = (String) msgParam;
			Intent intent = new Intent();
			intent.putExtra("CURJOB_CHOOSE", str);
			setResult(CURJOB_CHOOSE, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cur_job_mine);

		mInitJobsList = new ArrayList<String>();
		mDynamicJobsList = new ArrayList<String>();

		// Message 44 is broadcast by the editor action listener with the typed title and handled
		// in onMessage.
		registerMessageIds(44);

		initView();
		// initData has to run before initListView, or the first list shown would be empty.
		initData();
		initListView(mInitJobsList);

	}

	/**
	 * Replaces the list view's contents with the given titles.
	 */
	private void initListView(ArrayList<String> arrayList) {
		mJobList.dataClear();
		mJobList.dataAddListTail(CurJobCell.class, arrayList);
		mJobList.dataCommit(2);
	}

	private void initView() {
		mJobBack = (ImageView) findViewById(R.id.jobBack);
		mJobText = (EditText) findViewById(R.id.jobText);
		mJobName = (TextView) findViewById(R.id.jobName);
		mJobList = (VLListView) findViewById(R.id.jobList);

		mJobBack.setOnClickListener(this);
		mJobName.setOnClickListener(this);

		mJobName.setText("请选择你的工作");

		addListener();

	}

	private void addListener() {
		mJobBack.setOnClickListener(this);

		mJobText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String str = v.getText().toString();
				if (!TextUtils.isEmpty(str)) {
					broadcastMessage(44, str, null);
				}
				return false;
			}
		});

		mJobText.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field restores the prompt in the label; every title contains the empty
				// string, so the list also goes back to showing all of them.
				if (s.toString().length() == 0) {
					mJobName.setText("请选择你的工作");
				} else {
					mJobName.setText(s.toString());
				}
				ArrayList<String> dynamicList = initDynamicList(s.toString());
				initListView(dynamicList);
			}

		});

	}

	private void initData() {
		for (int i = 0; i < mJobsList.length; i++) {
			mInitJobsList.add(mJobsList[i]);
		}
	}

	/**
	 * Substring filter over the full list: "经理" keeps the four titles that end in it, and an empty
	 * string keeps all 25.
	 */
	private ArrayList<String> initDynamicList(String string) {
		mDynamicJobsList.clear();
		for (String s : mInitJobsList) {
			if (s.contains(string)) {
				mDynamicJobsList.add(s);
			}
		}
		return mDynamicJobsList;
	}

	public void onClick(View v) {
		if (v == mJobBack) {
			setResult(CURJOB_CHOOSE);
			finish();
		} else if (v == mJobName) {
			// The label text is returned only when it is neither empty nor the prompt.
			if (!TextUtils.equals(mJobName.getText(), "")) {
				if (!TextUtils.equals(mJobName.getText(), "请选择你的工作")) {
					Intent intent = new Intent();
					intent.putExtra("CURJOB_CHOOSE", mJobName.getText());
					setResult(CURJOB_CHOOSE, intent);
					finish();
				}
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(CURJOB_CHOOSE);
		finish();
		super.onBackPressed();
	}
}

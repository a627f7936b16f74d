/*
 * Lets the user pick a job category, from a list fetched through MineModel.getJobCatList or by
 * typing a name. Typing filters the fetched list by substring and mirrors the text into the title
 * view. Tapping that title or pressing the keyboard action returns the typed text; the keyboard
 * action goes through message 43, which onMessage puts into the result Intent under the extra
 * JOBTYPE_CHOOSE before finishing. startSelf launches the screen for a result and registers the
 * caller's listener to receive it.
 */
package cn.com.i90s.android.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLScheduler;

import java.util.ArrayList;
import java.util.List;

public class MineJobTypeActivity extends I90Activity implements View.OnClickListener
{
	// ui
	private TextView mJobTypeText;
	private VLListView mJobTypeList;
	private ImageView mJobTypeBack;
	private TextView mJobTypeName;
	// data
	private ArrayList<String> mInitJobTypesList;
	private ArrayList<String> mDynamicJobTypesList;
	// intent返回
	private final static int JOBTYPE_CHOOSE = 1;
	// model
	private MineModel mMineModel;
	
	/**
	 * JOBTYPE_CHOOSE is the request code here and also the result code this activity sets; a
	 * result carrying the extra means a choice, one without it means the user backed out.
	 */
	public static void startSelf(VLActivity activity, VLActivity.VLActivityResultListener activityResultListener)
	{
		Intent i = new Intent(activity, MineJobTypeActivity.class);
		activity.startActivityForResult(i, JOBTYPE_CHOOSE);
		activity.setActivityResultListener(activityResultListener);
	}

	@Override public void onMessage(int msgId, Object msgParam)
	{
		switch (msgId)
		{
			case 43:
					// msgParam must be the chosen name as a String, or the cast fails.
					String jobType = (String) msgParam;
					Intent i = new Intent();
					i.putExtra("JOBTYPE_CHOOSE", jobType);
					setResult(JOBTYPE_CHOOSE, i);
					finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_type_mine);
		mMineModel = getModel(MineModel.class);
		// Both lists exist before initData, whose callback appends to mInitJobTypesList, and views
		// are bound before addListener attaches watchers to them.
		mInitJobTypesList = new ArrayList<String>();
		mDynamicJobTypesList = new ArrayList<String>();
		registerMessageIds(43);
		initView();
		initData();
		addListener();
	}

	private void initView()
	{
		mJobTypeBack = (ImageView) findViewById(R.id.jobTypeBack);
		mJobTypeText = (TextView) findViewById(R.id.jobTypeText);
		mJobTypeName = (TextView) findViewById(R.id.jobTypeName);
		mJobTypeList = (VLListView) findViewById(R.id.jobTypeList);
		mJobTypeName.setText("请选择工作种类");
		mJobTypeBack.setOnClickListener(this);
		mJobTypeName.setOnClickListener(this);
	}

	private void addListener()
	{
		mJobTypeText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				String s = v.getText().toString();
				if (TextUtils.isEmpty(s))
				{
					return false;
				} else
				{
					broadcastMessage(43, s, null);
					return false;
				}
			}
		});
		mJobTypeText.addTextChangedListener(new MyTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.toString().length() == 0)
				{
					mJobTypeName.setText("请选择工作种类");
				} else
				{
					mJobTypeName.setText(s.toString());
				}
				ArrayList<String> dynamicList = initDynamicList(s.toString());
				initListView(dynamicList);
			}
		});
	}

	/**
	 * Refills and returns the shared mDynamicJobTypesList, so each call hands back the same
	 * object. Matching is a case-sensitive substring test; an empty query matches every entry, so
	 * clearing the text restores the full fetched list.
	 */
	private ArrayList<String> initDynamicList(String s)
	{
		mDynamicJobTypesList.clear();
		for(String string : mInitJobTypesList)
		{
			if(string.contains(s))
			{
				mDynamicJobTypesList.add(string);
			}
		}
		return mDynamicJobTypesList;
	}
	
	/**
	 * On failure or a null list nothing is added. Fetched names go into mInitJobTypesList, which
	 * later typing filters against.
	 */
	private void initData()
	{
		mMineModel.getJobCatList(new VLAsyncHandler<List<String>>(this, VLScheduler.THREAD_MAIN)
		{
			@Override protected void handler(boolean succeed)
			{
				if(succeed)
				{
					List<String> jobCatList = getParam();
					if(jobCatList != null)
					{
						for(String string : jobCatList)
						{
							mInitJobTypesList.add(string);
							initListView(mInitJobTypesList);
						}
					}
				}
			}
		});
	}
	
	protected void initListView(ArrayList<String> jobTypes)
	{
		mJobTypeList.dataClear();
		mJobTypeList.dataAddListTail(JobTypeCell.class, jobTypes);
		mJobTypeList.dataCommit(2);
	}

	@Override
	public void onClick(View v)
	{
		if (v == mJobTypeBack)
		{
			setResult(JOBTYPE_CHOOSE);
			finish();
		} else if (v == mJobTypeName)
		{
			// The placeholder prompt counts as no choice, so tapping the title before typing does
			// nothing.
			if (!TextUtils.isEmpty(mJobTypeName.getText()) && !mJobTypeName.getText().equals("请选择工作种类"))
			{
				Intent i = new Intent();
				i.putExtra("JOBTYPE_CHOOSE", mJobTypeName.getText());
				setResult(JOBTYPE_CHOOSE, i);
				finish();
			}
		}
	}

	/**
	 * Back, like the back icon, returns JOBTYPE_CHOOSE without an Intent, so the caller finds no
	 * extra.
	 */
	public void onBackPressed()
	{
		setResult(JOBTYPE_CHOOSE);
		finish();
		super.onBackPressed();
	}
}

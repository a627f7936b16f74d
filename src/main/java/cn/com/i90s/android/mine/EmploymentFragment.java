/*
 * Shows an employment-preferences form for the User passed in through the fragment arguments, and
 * routes taps on each row and on its value text to one click handler in this class. Tapping the
 * education row builds a MinePopupWindow whose option buttons go to itemsEduOnClick, which closes
 * the window and writes the chosen education label into the education text view. The popup field
 * is replaced on every such tap, so the option listener always acts on the most recently built
 * window.
 */
package cn.com.i90s.android.mine;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.i90.app.model.account.User;
import com.brarario.android.vl.VLFragment;

public class EmploymentFragment extends VLFragment implements View.OnClickListener {

	/**
	 * Argument key under which newInstance stores the User; JobDataFragment uses the same literal
	 * for its own argument.
	 */
	public final static String KEY_USER = "KEY_USER";

	private EditText mMineEditRealName;
	private LinearLayout mMineDataEduLl;
	private TextView mMineDataEdu;
	private LinearLayout mMineDataWorkExceptAddressLl;
	private TextView mMineDataWorkExceptAddress;
	private LinearLayout mMineDataExceptSalaryLl;
	private TextView mMineDataExceptSalary;
	private LinearLayout mMineDataExceptJobTypeLl;
	private TextView mMineDataExceptJobType;
	private LinearLayout mMineDataExceptJobLl;
	private TextView mMineDataExceptJob;

	/**
	 * 弹出窗口选择器
	 */
	private MinePopupWindow mMinePopupWindow;

	/**
	 * Stores the given User as a Serializable argument; a freshly constructed fragment has no
	 * arguments yet, so a new Bundle is normally created here before setArguments.
	 */
	public static EmploymentFragment newInstance(User user) {
		EmploymentFragment fragment = new EmploymentFragment();
		Bundle args = fragment.getArguments();
		if (args == null)
			args = new Bundle();
		args.putSerializable(KEY_USER, user);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Inflates the form without attaching it to the container, keeps a reference to every row
	 * layout and value text, and registers this fragment as click listener on both, so a tap
	 * anywhere on a row reaches onClick.
	 */
	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_employment_data, container, false);

		mMineEditRealName = (EditText) view.findViewById(R.id.mineEditRealName);
		mMineDataEduLl = (LinearLayout) view.findViewById(R.id.mineDataEduLl);
		mMineDataEdu = (TextView) view.findViewById(R.id.mineDataEdu);
		mMineDataWorkExceptAddressLl = (LinearLayout) view.findViewById(R.id.mineDataExceptWorkAddressLl);
		mMineDataWorkExceptAddress = (TextView) view.findViewById(R.id.mineDataExceptWorkAddress);
		mMineDataExceptSalaryLl = (LinearLayout) view.findViewById(R.id.mineDataExceptSalaryLl);
		mMineDataExceptSalary = (TextView) view.findViewById(R.id.mineDataExceptSalary);
		mMineDataExceptJobTypeLl = (LinearLayout) view.findViewById(R.id.mineDataExceptJobTypeLl);
		mMineDataExceptJobType = (TextView) view.findViewById(R.id.mineDataExceptJobType);
		mMineDataExceptJobLl = (LinearLayout) view.findViewById(R.id.mineDataExceptJobLl);
		mMineDataExceptJob = (TextView) view.findViewById(R.id.mineDataExceptJob);
		mMineDataExceptJob.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// onClick tells rows apart by reference equality against these fields, so they must point
		// at the views of the current layout.
		mMineDataEduLl.setOnClickListener(this);
		mMineDataEdu.setOnClickListener(this);
		mMineDataWorkExceptAddressLl.setOnClickListener(this);
		mMineDataWorkExceptAddress.setOnClickListener(this);
		mMineDataExceptSalaryLl.setOnClickListener(this);
		mMineDataExceptSalary.setOnClickListener(this);
		mMineDataExceptJobLl.setOnClickListener(this);
		mMineDataExceptJob.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Background drawable handed to the popup constructor; it is built on every click,
		// whichever branch is taken.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		if (v == mMineDataEduLl || v == mMineDataEdu) {
			// Uses the education popup layout and its root id, and wires itemsEduOnClick as the
			// handler for the option buttons inside it.
			mMinePopupWindow = new MinePopupWindow(getActivity(), R.layout.mine_select_edu_popupwindow, R.id.mineMainSelectEdu,
					R.style.PopupAnimation, dw, itemsEduOnClick);
			if (TextUtils.equals("Meizu", MineUtils.getPhoneBrand())) { // 魅族机器显示额外的空白区域
				// mMenuView is the popup's inflated content, which lets views inside the layout be
				// toggled before the popup appears.
				mMinePopupWindow.mMenuView.findViewById(R.id.mineSelectEduEmpty).setVisibility(View.VISIBLE);
			}

		} else if (v == mMineDataWorkExceptAddressLl || v == mMineDataWorkExceptAddress) {

		} else if (v == mMineDataExceptSalaryLl || v == mMineDataExceptSalary) {

		} else if (v == mMineDataExceptJobTypeLl || v == mMineDataExceptJobType) {

		} else if (v == mMineDataExceptJobLl || v == mMineDataExceptJob) {

		}
	}

	/**
	 * 为弹出窗口popuwindow选项按钮添加监听
	 */
	private View.OnClickListener itemsEduOnClick = new View.OnClickListener() {

		// Dismisses first, so every button, cancel included, closes the window; the clicked id is
		// then mapped to a fixed education label, and an unknown id only closes the window.
		public void onClick(View v) {
			mMinePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.mineSelectEduCancel:
				mMinePopupWindow.dismiss();
				break;
			case R.id.mineSelectEduChu:
				mMineDataEdu.setText("初中及以下");
				break;
			case R.id.mineSelectEduGao:
				mMineDataEdu.setText("高中");
				break;
			case R.id.mineSelectEduJi:
				mMineDataEdu.setText("中专/技校");
				break;
			case R.id.mineSelectEduZhuan:
				mMineDataEdu.setText("专科");
				break;
			case R.id.mineSelectEduBen:
				mMineDataEdu.setText("本科");
				break;
			default:
				break;
			}
		}
	};


}

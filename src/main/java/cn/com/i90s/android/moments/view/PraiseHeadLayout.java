/*
 * Draws a horizontal row of small round avatars, one for each distinct reply author, five at most.
 * It adds a "等N人" label when the join count is larger than the number of distinct replies.
 * setJoinNum must be called before initialData, because the count is read only while the row is
 * built.
 */
package cn.com.i90s.android.moments.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90ImageLoaderModel;

import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞头像布局
 */
@SuppressLint("NewApi")
public class PraiseHeadLayout extends LinearLayout {
	/**
	 * Total participant count. The default of 0 never exceeds the reply count, so no label is
	 * shown.
	 */
	int mJoinNum;
	LayoutInflater inflater;

	public PraiseHeadLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initialize(context);
	}

	public PraiseHeadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public PraiseHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public PraiseHeadLayout(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		inflater = LayoutInflater.from(context);
	}

	public void setJoinNum(int num) {
		mJoinNum = num;
	}

	public void initialData(List<ForumReply> replys) {
		
		// The row is rebuilt from scratch on every call.
		this.removeAllViews();
		List<ForumReply> replys1 = removeRe(replys);
		
		if (replys1 == null)
			return;
		// The first five distinct replies are checked. A reply without user info takes a slot but
		// draws no avatar, so fewer than five avatars can appear.
		if (replys1.size() >= 5) {
			for (int i = 0; i < 5; i++) {
				ForumReply reply = replys1.get(i);
				UserBaseViewInfo uinf = reply.getUinf();
				if (uinf != null) {
					CircleImageView head = new CircleImageView(getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(VLUtils.dip2px(25f), VLUtils.dip2px(25f));
					param.setMargins(0, 0, VLUtils.dip2px(5f), 0);
					head.setLayoutParams(param);
					I90Application.instance().getModel(I90ImageLoaderModel.class).renderShareImage(uinf.getHeadIconUrl(), "@!user-icon-mini", head);
					addView(head);
				}
			}
			// For example, 7 distinct replies with mJoinNum 12 show five avatars and "等12人".
			if (mJoinNum > replys1.size()) {
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER_VERTICAL;
				TextView join = new TextView(getContext());
				join.setLayoutParams(param);
				String finalName = "等" + (mJoinNum == 0 ? replys1.size() : mJoinNum) + "人";
				join.setText(finalName);
				join.setTextSize(15.0f);

				addView(join);
			}

		} else if (replys1.size() > 0 && replys1.size() < 5) {
			for (ForumReply reply : replys1) {
				UserBaseViewInfo uinf = reply.getUinf();
				if (uinf != null) {
					CircleImageView head = new CircleImageView(getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(VLUtils.dip2px(25f), VLUtils.dip2px(25f));
					param.setMargins(0, 0, VLUtils.dip2px(5f), 0);
					head.setLayoutParams(param);
					I90Application.instance().getModel(I90ImageLoaderModel.class).renderShareImage(uinf.getHeadIconUrl(), "@!user-icon-mini", head);
					addView(head);
				}
			}

			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER_VERTICAL;
			// For example, 3 distinct replies with mJoinNum 3 show three avatars and no label;
			// with mJoinNum 8 they add "等8人".
			if (mJoinNum > replys1.size()) {
				TextView join = new TextView(getContext());
				join.setLayoutParams(param);
				join.setText("等" + mJoinNum + "人");
				join.setTextSize(15.0f);
				addView(join);
			}
		}

	}

	/**
	 * Keeps the first reply for each id and preserves order by comparing ids with ==. For example,
	 * ids [4,7,4,9] give [4,7,9]. This is quadratic in the list size.
	 */
	public List<ForumReply> removeRe(List<ForumReply> replys) {
		List<ForumReply> rr = new ArrayList<ForumReply>();
		for (int i = 0; i < replys.size(); i++) {
			boolean flag = false;
			for (int s = 0; s < rr.size(); s++) {
				if (rr.get(s).getId() == replys.get(i).getId()) {
					flag = true;
				} 
			}
			if(!flag){
				rr.add(replys.get(i));
			}
		}
		return rr;
	}

}

/*
 * A vertical container that adds one CommentReplyView per reply, and all rows share the same click
 * and long-click listeners. initialData only appends, so call clearData before refilling or the
 * rows will repeat.
 */
package cn.com.i90s.android.moments.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.i90s.android.R;

import com.i90.app.model.job.ReplyMessage;

import java.util.ArrayList;

/**
 * 回复view的布局容器
 */
@SuppressLint("NewApi")
public class CommentReplyViewGroup extends LinearLayout {

	private Context mcontext;

	public CommentReplyViewGroup(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initialize(context);
	}

	public CommentReplyViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public CommentReplyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CommentReplyViewGroup(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		this.mcontext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.color.replybg);
	}

	/**
	 * A null list adds nothing. The rows keep the order of the list.
	 */
	public void initialData(ArrayList<? extends ReplyMessage> list, View.OnClickListener listener, View.OnLongClickListener longclck) {

		if (list != null) {
			for (ReplyMessage rm : list) {
				CommentReplyView comment = new CommentReplyView(getContext());
				comment.setContetent(listener, rm, longclck);
				this.addView(comment);
			}
		}
	}

	/**
	 * Removes every reply row; the background and orientation set in initialize stay.
	 */
	public void clearData() {
		this.removeAllViews();
	}

}

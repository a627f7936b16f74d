/*
 * A bottom popup with a text field and a send button for writing a reply. show puts the target's
 * name in the hint and attaches the caller's object to the send button's tag. The single click
 * listener passed in can then read that tag along with getText. disMiss hides the popup and
 * empties the field.
 */
package cn.com.i90s.android.moments.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLActivity;

@SuppressLint("InflateParams")
public class ReplyPop extends PopupWindow {
	/**
	 * Holds a message, an optional reply and a list position; this class stores them but never
	 * reads them.
	 */
	public static class ReplyData {
		public boolean isreplyonce;
		public ForumMessage tell;
		public ForumReply  tellReply;
		public int         position;
		public ReplyData(boolean isreplyonce, ForumMessage tell,ForumReply tellReply, int position) {
			super();
			this.isreplyonce = isreplyonce;
			this.tell        = tell;
			this.tellReply   = tellReply;
			this.position    = position;
		}
	}

	private LayoutInflater inflater;
	public  Activity       context;
	private EditText       et_reply;
	private TextView       btn_reply;

	/**
	 * The listener is attached only to the send button.
	 */
	public ReplyPop(Activity context, View.OnClickListener onClickListener) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		View editView = inflater.inflate(R.layout.reply_edit_layout, null);
		setContentView(editView);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because, on older platforms, a PopupWindow dismisses on
		// outside touches only when it has one.
		setBackgroundDrawable(context.getResources().getDrawable(android.R.color.white));
		setOutsideTouchable(true);

		et_reply  = (EditText) editView.findViewById(R.id.et_reply);
		btn_reply = (TextView) editView.findViewById(R.id.btn_reply);
		btn_reply.setOnClickListener(onClickListener);
	}

	/**
	 * The context given to the constructor must be a VLActivity; otherwise show throws
	 * ClassCastException.
	 */
	public void show(View parent, String name, Object tag) {
		et_reply.requestFocus();
		this.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// Each setSoftInputMode call replaces the one before, so the popup ends with
		// SOFT_INPUT_ADJUST_RESIZE.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		et_reply.setHint("回复 " + name + ":");
		btn_reply.setTag(tag);
		
		((VLActivity) context).hideKeyboardByIMM();   //隐藏键盘
	}

	/**
	 * The text is cleared only when the popup is showing; a hidden popup keeps whatever was typed.
	 */
	public void disMiss() {
		if (this.isShowing()) {
			et_reply.setText("");
			this.dismiss();
		}
	}

	public String getText() {
		// Input made only of whitespace returns an empty string.
		return et_reply.getText().toString().trim();
	}
}

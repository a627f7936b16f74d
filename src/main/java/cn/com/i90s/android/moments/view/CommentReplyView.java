/*
 * Shows one ReplyMessage as a single line of coloured, clickable text: "sender：message", or
 * "sender 回复 target：message" when the reply has a positive rid. Each clickable part writes a map
 * to the TextView's tag before calling the shared click listener. The map holds the message, a
 * "name" or "content" tag, and an mi value. The listener reads that tag to know which part was
 * tapped. A long press anywhere on the line reports the message part. setContetent must run before
 * getText.
 */
package cn.com.i90s.android.moments.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.job.ReplyMessage;
import com.brarario.android.vl.VLUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class CommentReplyView extends LinearLayout {
	private final static String TAG = "CommentReplyView";
	/**
	 * The only child view; each setContetent call replaces its text.
	 */
	TextView tv_reply_content;// 回复的内容
	private Context mcontext;

	public CommentReplyView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initialize(context);
	}

	public CommentReplyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public CommentReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CommentReplyView(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * All four constructors come here. The text size is in scaled pixels, because
	 * setTextSize(float) uses SP.
	 */
	private void initialize(Context context) {
		mcontext = context;

		tv_reply_content = new TextView(getContext());
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.topMargin = VLUtils.dip2px(4);//调整回复条目间距
		tv_reply_content.setLayoutParams(param);
		tv_reply_content.setTextSize(15.0f);
		addView(tv_reply_content);
	}

	private ReplyMessage mRm;

	/**
	 * Missing user info or a missing message becomes an empty string. mi marks the part: 1 for the
	 * sender, 2 for the replied-to user, 0 for the message. longClck is called without a null
	 * check, so callers must pass one.
	 */
	public void setContetent(OnClickListener onClickListener, final ReplyMessage rm, final OnLongClickListener longClck) {
		this.mRm = rm;
		UserBaseViewInfo uinf = rm.getUinf();
		String uname = "";
		UserBaseViewInfo ruinf = rm.getRuinf();
		String runame = "";
		String msg = "";
		if (uinf != null) {
			uname = uinf.getNickname();
		}

		if (ruinf != null) {
			runame = ruinf.getNickname();
		}

		if (rm.getMsg() != null) {
			msg = rm.getMsg();
		}

		String rep = " 回复 ";
		String sep = "：";
		// Example: sender "A", target "B" and message "hi" give "A 回复 B：hi" when rid > 0. With rid
		// 0 the same reply gives "A：hi".
		if (rm.getRid() > 0) {
			tv_reply_content.setText(androidClickSpan(uname, getResources().getColor(R.color.comment_name_color), 0, rm, "name", 1,onClickListener, longClck));
			tv_reply_content.append(rep);
			tv_reply_content.append(androidClickSpan(runame, getResources().getColor(R.color.comment_name_color), 0, rm, "name", 2,onClickListener, longClck));
			tv_reply_content.append(sep);
			tv_reply_content.append(androidClickSpan(msg, getResources().getColor(R.color.text3), 0, rm, "content", 0, onClickListener,longClck));
		} else {
			tv_reply_content.setText(androidClickSpan(uname, getResources().getColor(R.color.comment_name_color), 0, rm, "name", 1,onClickListener, longClck));
			tv_reply_content.append(sep);
			tv_reply_content.append(androidClickSpan(msg, getResources().getColor(R.color.text3), 0, rm, "content", 0, onClickListener,longClck));
		}
		// Without LinkMovementMethod, taps never reach the ClickableSpan onClick handlers.
		tv_reply_content.setMovementMethod(LinkMovementMethod.getInstance());
		// The long-click listener goes on the whole text view, not on a span. It reports the
		// message part.
		tv_reply_content.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("ReplyMessage", rm);
				map.put("tag", "content");
				map.put("mi", 0);
				v.setTag(map);
				longClck.onLongClick(v);
				return true;
			}
		});
	}

	/**
	 * android中实现部分文字点击事件
	 * @param content     内容
	 * @param textColor	          文本颜色
	 * @param bgcolor             背景颜色
	 * @param listener   点击事件  最终使用ClickableSpan的onClick回调监听
	 */
	public static final SpannableString androidClickSpan(String content, final int textColor, int bgcolor, final ReplyMessage rm,final String tag,
			final int mi, final OnClickListener listener, final OnLongClickListener longClck) {

		// A colour of 0 means "add no span", so fully transparent black cannot be applied.
		// setContetent always passes 0 for the background. A null listener leaves the text
		// unclickable.
		SpannableString span = new SpannableString(content);
		int strLen = content.length();

		if (textColor != 0) {
			span.setSpan(new ForegroundColorSpan(textColor), 0, strLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (bgcolor != 0) {
			span.setSpan(new BackgroundColorSpan(bgcolor), 0, strLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (listener != null) {
			span.setSpan(new ClickableSpan() {

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// The default link style underlines the text and uses the link colour; this
					// keeps the chosen colour and drops the underline.
					ds.setUnderlineText(false);
					ds.setColor(textColor);
				}

				@Override
				public void onClick(View v) {
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("ReplyMessage", rm);
					map.put("tag", tag);
					map.put("mi", mi);
					// Later clicks overwrite the tag, so the listener must read it straight away.
					v.setTag(map);
					listener.onClick(v);

				}
			}, 0, strLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
	
	/**
	 * mRm is set only by setContetent; calling this earlier throws NullPointerException.
	 */
	public String getText(){
		return mRm.getMsg();
	}
}

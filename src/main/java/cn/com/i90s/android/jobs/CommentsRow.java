/*
 * Builds and fills one list row for each EnterpriseComment shown in VLListView. onViewCreate
 * inflates the row once and caches its child views in a ViewHolder stored as the row's tag.
 * onViewUpdate rebinds those views on every pass, including reused rows. Each clickable part
 * carries a ViewTag naming its action. onClick broadcasts that tag under message id 18, which
 * CommentsFragment.onMessage receives. At most three replies are drawn inline, plus a "more" entry
 * when the comment's reply count is above three.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90DateFormat;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.job.EnterpriseComment;
import com.i90.app.model.job.EnterpriseCommentReply;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLRoundImageView;
import com.brarario.android.vl.VLUtils;

import java.util.List;

public class CommentsRow implements VLListView.VLListViewType<EnterpriseComment>, View.OnClickListener
{

	/**
	 * Action string plus the comment and, for reply-level actions only, the reply; comment-level
	 * tags carry a null reply.
	 */
	public static class ViewTag {
		public String mTag;
		public EnterpriseComment	mComment;
		public EnterpriseCommentReply mReply;
		public ViewTag(String tag, EnterpriseComment comment, EnterpriseCommentReply reply){
			mTag = tag;
			mComment = comment;
			mReply = reply;
		}
	}

	private static class ViewHolder
	{
		public VLRoundImageView	mAvatar;
		public TextView			mName;
		public TextView			mComment;
		public TextView			mTime;
		public TextView			mDelete;
		public LinearLayout		mReplies;
		public View				mDivider;
	}

	// model
	private I90ImageLoaderModel	mImageLoaderModel	= VLApplication.instance().getModel(I90ImageLoaderModel.class);
	/**
	 * Both models are fetched from the application instance when the row type is constructed and
	 * reused for every row.
	 */
	private LoginModel		mLoginModel			= VLApplication.instance().getModel(LoginModel.class);

	@Override
	public View onViewCreate(VLListView listView, int typeId, LayoutInflater inflater, ViewGroup viewParent, EnterpriseComment data)
	{
		View vContainer = inflater.inflate(R.layout.group_comments_row, viewParent, false);
		ViewHolder holder = new ViewHolder();
		holder.mAvatar = (VLRoundImageView) vContainer.findViewById(R.id.commentAvatar);
		holder.mName = (TextView) vContainer.findViewById(R.id.commentName);
		holder.mComment = (TextView) vContainer.findViewById(R.id.commentComment);
		holder.mTime = (TextView) vContainer.findViewById(R.id.commentTime);
		holder.mDelete = (TextView) vContainer.findViewById(R.id.commentDelete);
		holder.mReplies = (LinearLayout) vContainer.findViewById(R.id.commentReplies);
		holder.mDivider = vContainer.findViewById(R.id.commentDivider);
		vContainer.setTag(holder);
		return vContainer;
	}

	@Override
	public void onViewUpdate(VLListView listView, int position, View viewRow, EnterpriseComment data, Object dataUpdate)
	{
		Context context = listView.getContext();
		User user = mLoginModel.getUser();
		UserBaseViewInfo info = data.getUserViewInfo();
		// Every later step reads avatar, name and id from info, so a comment without user view
		// info is not supported.
		VLDebug.Assert(info != null);
		ViewHolder holder = (ViewHolder) viewRow.getTag();
		mImageLoaderModel.renderShareImage(info.getHeadIconUrl(), "", holder.mAvatar);
		holder.mAvatar.setTag(new ViewTag("user", data, null));
		holder.mAvatar.setOnClickListener(this);
		holder.mName.setText(VLUtils.V(info.getNickname()));
		holder.mName.setTag(new ViewTag("user", data, null));
		holder.mName.setOnClickListener(this);
		holder.mComment.setText(VLUtils.V(data.getMsg()));
		holder.mComment.setTag(new ViewTag("content", data, null));
		holder.mComment.setOnClickListener(this);
		holder.mTime.setText(I90DateFormat.i90TimeFormat(data.getCtime().getTime()));
		// The delete view starts hidden (INVISIBLE keeps its space) on every bind, so a reused row
		// never shows delete for another user's comment. It appears only when the commenter's id
		// equals the logged-in user's id.
		holder.mDelete.setVisibility(View.INVISIBLE);
		holder.mDelete.setOnClickListener(this);
		if ( user != null && info.getId() == user.getId()){
			holder.mDelete.setVisibility(View.VISIBLE);
			holder.mDelete.setTag(new ViewTag("delcomment", data, null));
		}

		// Hides the divider under the final row only. For example, with 5 rows, position 4 hides
		// it and positions 0 to 3 show it.
		if (position == listView.dataGetCount() - 1)
			holder.mDivider.setVisibility(View.INVISIBLE);
		else
			holder.mDivider.setVisibility(View.VISIBLE);

		// Reused rows still hold the previous comment's reply views, so they are removed before
		// new ones are added.
		holder.mReplies.removeAllViews();
		holder.mReplies.setVisibility(View.GONE);
		
		int lineReplyMoreMaxCount = 3; 
		// The "more" entry depends on this server-side count, not on how many replies the list
		// actually contains.
		int replyCount = data.getReplyCount();
		
		int padding = VLUtils.dip2px(6);

		List<EnterpriseCommentReply> replies = data.getReplies();
		if ( replies != null && replies.size() > 0 ){
			holder.mReplies.setVisibility(View.VISIBLE);
			// Draws min(3, replies.size()) replies.
			for ( int i = 0; i < lineReplyMoreMaxCount && i < replies.size(); i++){
				EnterpriseCommentReply reply = replies.get(i);
				TextView tvReply = new TextView(context);
				tvReply.setLayoutParams(VLUtils.paramsLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tvReply.setTextSize(15);
				tvReply.setTextColor(Color.DKGRAY);
				// A reply is last if it is the third one drawn or the list's final one. It gets
				// bottom padding only when no "more" entry follows. For example, count 2 with 2
				// replies pads the second; count 7 pads none, and the "more" entry carries its own
				// padding.
				boolean isLast  = i == 2 || i == replies.size() - 1;
				boolean entended = replyCount > lineReplyMoreMaxCount;
				tvReply.setPadding(padding, padding, padding, isLast&&!entended?padding:0);
				// Without a link movement method the click spans appended below would not respond
				// to taps.
				tvReply.setMovementMethod(LinkMovementMethod.getInstance());
				String content = reply.getMsg();
				String replyUName = reply.getUinf().getNickname();
				// A rid of 0 renders "name：content". Any other rid renders the replier, the word
				// 回复, the replied-to user, then the content, each name a separate click target.
				if ( reply.getRid() == 0 ){
					tvReply.append(VLUtils.androidClickSpan(replyUName, 0xFF6A77B6, 0, new ViewTag("ruser", data, reply), this));
					tvReply.append("：");
					tvReply.append(VLUtils.androidClickSpan(content, 0xFF444444, 0, new ViewTag("rcontent", data, reply), this));
				}else{
					String origName = reply.getRuinf().getNickname();
					tvReply.append(VLUtils.androidClickSpan(replyUName, 0xFF6A77B6, 0, new ViewTag("ruser", data, reply), this));
					tvReply.append("回复");
					tvReply.append(VLUtils.androidClickSpan(origName, 0xFF6A77B6, 0, new ViewTag("rruser", data, reply), this));
					tvReply.append("：");
					tvReply.append(VLUtils.androidClickSpan(content, 0xFF444444, 0, new ViewTag("rcontent", data, reply), this));
				}
				holder.mReplies.addView(tvReply);
			}
		}
		if ( replyCount > lineReplyMoreMaxCount ){
			TextView tvReplyMore = new TextView(context);
			tvReplyMore.setLayoutParams(VLUtils.paramsLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tvReplyMore.setTextSize(16);
			tvReplyMore.setTextColor(Color.DKGRAY);
			
			tvReplyMore.setText("查看更多 >>");
			tvReplyMore.setTag(new ViewTag("loadmore", data, null));
			tvReplyMore.setOnClickListener(this);
			tvReplyMore.setPadding(padding, padding, padding, padding);
			holder.mReplies.addView(tvReplyMore);
			holder.mReplies.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v)
	{
		// Reads the ViewTag set on the tapped view and broadcasts it. This class performs no
		// action itself.
		ViewTag tag = (ViewTag)v.getTag();
		// handled by CommentsFragment.onMessage
		VLApplication.instance().broadcastMessage(18, tag, null);
	}

}

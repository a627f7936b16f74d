/*
 * Binds a forum message to one row of a moments list, implementing the list view type contract.
 * onViewCreate inflates the row layout and caches its child views in a ViewHolder stored as the
 * row's tag, and onViewUpdate reads that holder back to fill the row. Only messages of the common
 * type are filled in: author info, text, time, counts, up to three images, an optional video,
 * deduplicated like avatars and the first three replies. Most taps and long presses store a
 * MomentsCell.TData action in the shared TalkModel, then broadcast message 35 or open a long-press
 * dialog. Head, video and praise-avatar taps open other screens directly, and the viewer's user
 * id, cached in a field on each update, decides which delete and reply actions apply.
 */
package cn.com.i90s.android.moments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90DateFormat;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90Dialog.deleteType;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90OSSModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.OtherDataActivity;
import cn.com.i90s.android.moments.SnsTellDetailFragment.ParentType;
import cn.com.i90s.android.moments.view.CircleImageView;
import cn.com.i90s.android.moments.view.CommentReplyViewGroup;
import cn.com.i90s.android.moments.view.PraiseHeadLayout;

import com.i90.app.model.Gender;
import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.job.ReplyMessage;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.model.sns.ForumType;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLListView.VLListViewType;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicMomentsCell implements VLListViewType<ForumMessage>, OnClickListener {

	/**
	 * Taken from the list view's activity in onViewCreate and shared by every row; each listener
	 * writes its TData here before broadcasting or showing a dialog.
	 */
	TalkModel mModel;
	/**
	 * Refreshed from LoginModel on each common-message update and set to 0 when no user is logged
	 * in. Listeners read this field when they are clicked, not when they are created, so they
	 * compare against the value left by the most recent update of any row.
	 */
	int mId;
	User mUser;

	/**
	 * Does nothing; all tap handling comes from the per-view listeners attached in onViewUpdate.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public View onViewCreate(final VLListView listView, final int position, LayoutInflater inflater, ViewGroup parent, final ForumMessage data) {
		View view = inflater.inflate(R.layout.cell_moments, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		// Casting the list's context requires the list to be hosted in an I90Activity; any other
		// context throws ClassCastException here.
		mModel = ((I90Activity) listView.getContext()).getModel(TalkModel.class);

		viewHolder.commontView = (LinearLayout) view.findViewById(R.id.commont_view);
		viewHolder.topicView = (RelativeLayout) view.findViewById(R.id.topic_view);
		viewHolder.topicDes = (TextView) view.findViewById(R.id.topic_des);
		viewHolder.allNums = (Button) view.findViewById(R.id.all_nums);

		viewHolder.mContext = listView.getContext();
		viewHolder.headView = (CircleImageView) view.findViewById(R.id.headview);
		viewHolder.nickName = (TextView) view.findViewById(R.id.name_cellmoment);
		viewHolder.content_cellmoment = (TextView) view.findViewById(R.id.content_cellmoment);
		viewHolder.time_cellmoment = (TextView) view.findViewById(R.id.time_cellmoment);
		viewHolder.delete_cellmoment = (TextView) view.findViewById(R.id.delete_cellmoment);

		viewHolder.ll_praisecount = (LinearLayout) view.findViewById(R.id.ll_praisecount);
		viewHolder.tv_praisecount = (TextView) view.findViewById(R.id.tv_praisecount);
		viewHolder.tv_replycount = (TextView) view.findViewById(R.id.tv_replycount);
		viewHolder.ll_replycount = (LinearLayout) view.findViewById(R.id.ll_replycount);
		viewHolder.tv_location = (TextView) view.findViewById(R.id.tv_location);

		viewHolder.pics_layout = (LinearLayout) view.findViewById(R.id.pics_layout);
		viewHolder.videosize = (TextView) view.findViewById(R.id.videosize);
		viewHolder.img_video = (ImageView) view.findViewById(R.id.img_video);
		viewHolder.img_top = (ImageView) view.findViewById(R.id.img_top);
		viewHolder.videolayout = (RelativeLayout) view.findViewById(R.id.videolayout);

		viewHolder.img1_cellmoment = (ImageView) view.findViewById(R.id.img1_cellmoment);
		viewHolder.img2_cellmoment = (ImageView) view.findViewById(R.id.img2_cellmoment);
		viewHolder.img3_cellmoment = (ImageView) view.findViewById(R.id.img3_cellmoment);

		viewHolder.img_praisecount = (ImageView) view.findViewById(R.id.img_praisecount);
		viewHolder.img_replycount = (ImageView) view.findViewById(R.id.img_replycount);
		viewHolder.tv_lookmorecomment = (TextView) view.findViewById(R.id.tv_lookmorecomment);

		viewHolder.replys = (LinearLayout) view.findViewById(R.id.replys);
		viewHolder.praiselayout = (LinearLayout) view.findViewById(R.id.praiselayout);
		viewHolder.replylayout = (RelativeLayout) view.findViewById(R.id.replylayout);
		viewHolder.praiseheads = (PraiseHeadLayout) view.findViewById(R.id.praiseheads);
		viewHolder.replysgroup = (CommentReplyViewGroup) view.findViewById(R.id.replysgroup);


		viewHolder.cell_divide = view.findViewById(R.id.cell_divide);
		viewHolder.img_guan = (ImageView) view.findViewById(R.id.guan);
		viewHolder.img_sex = (ImageView) view.findViewById(R.id.user_sex);
		viewHolder.userPart = (TextView) view.findViewById(R.id.user_part);
		viewHolder.partView = view.findViewById(R.id.part_view);
		viewHolder.epName = (TextView) view.findViewById(R.id.company_name);
		// Storing the holder as the tag is what lets onViewUpdate recover these references from a
		// recycled view.
		view.setTag(viewHolder);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewUpdate(final VLListView listView, final int position, View view, final ForumMessage data, Object param) {
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		final UserBaseViewInfo mInfo;
		// Only common messages are bound; for any other type the method changes nothing in the
		// view.
		if (data.getType() == ForumType.common) {
			viewHolder.commontView.setVisibility(View.VISIBLE);
			viewHolder.topicView.setVisibility(View.GONE);
			mUser = I90Application.instance().getModel(LoginModel.class).getUser();
			// A logged-out viewer gets id 0, which the ownership checks below then compare against
			// author ids.
			mId = (mUser != null) ? mUser.getId() : 0;
			mInfo = data.getUserViewInfo();
			viewHolder.position = position;
			viewHolder.data = data;
			viewHolder.headView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						// mInfo is read only when the head is tapped; by then it has already
						// passed the assert further down.
						OtherDataActivity.startSelf(listView.getContext(), mInfo.getId());
					}
				}
			});
			if (TextUtils.isEmpty(data.getEpName())) {
				viewHolder.epName.setVisibility(View.GONE);
			} else {
				viewHolder.epName.setVisibility(View.VISIBLE);
				viewHolder.epName.setText(data.getEpName());
			}
			// Any positive top order marks the message as pinned; INVISIBLE rather than GONE keeps
			// the icon's space in the layout.
			if (data.getTopOrder() > 0) {
				viewHolder.img_top.setVisibility(View.VISIBLE);
			} else {
				viewHolder.img_top.setVisibility(View.INVISIBLE);
			}
			// Records a praise action every time, but broadcasts only while the message is not yet
			// liked, so tapping an already liked message sends nothing.
			viewHolder.ll_praisecount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						MomentsCell.TData tData = new MomentsCell.TData("SNSTELL_PRAISE", position, data, null);
						mModel.setTData(tData);
						if(!data.isLiked()){
							VLApplication.instance().broadcastMessage(35, null, null);
						}
					}
				}
			});
			viewHolder.ll_replycount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						MomentsCell.TData tDate = new MomentsCell.TData("SNSTELL_COMMENT", position, data, null);
						mModel.setTData(tDate);
						VLApplication.instance().broadcastMessage(35, null, null);
					}
				}
			});
			viewHolder.tv_lookmorecomment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						MomentsCell.TData tDate = new MomentsCell.TData("SNSTELL_DETAIL", position, data, null);
						mModel.setTData(tDate);
						VLApplication.instance().broadcastMessage(35, null, null);
					}
				}
			});
			// Uses the server's reply count rather than the size of the loaded reply list; for
			// example, a count of 5 shows the link, while a count of 3 hides it.
			if (data.getReplyCount() > 3) {
				viewHolder.tv_lookmorecomment.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_lookmorecomment.setVisibility(View.GONE);
			}
			VLDebug.Assert(mInfo != null);
			viewHolder.nickName.setText(mInfo.getNickname());
			I90Application.instance().getModel(I90ImageLoaderModel.class).renderShareImage(mInfo.getHeadIconUrl(), "@!user-icon-mini", viewHolder.headView);

			// The delete control is shown only to the author; for other viewers INVISIBLE keeps
			// its space, and no listener is attached.
			if (mId == mInfo.getId()) {
				viewHolder.delete_cellmoment.setVisibility(View.VISIBLE);
				viewHolder.delete_cellmoment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!VLUtils.isReClick(v)) {
							MomentsCell.TData tDate = new MomentsCell.TData("SNSTELL_DELETE", position, data, null);
							mModel.setTData(tDate);
							VLApplication.instance().broadcastMessage(35, null, null);
						}
					}
				});
			} else {
				viewHolder.delete_cellmoment.setVisibility(View.INVISIBLE);
			}

			
			
			boolean islike = data.isLiked();
			VLDebug.logD("islike ==" + islike);
			if (islike) {
				viewHolder.img_praisecount.setSelected(true);
			} else {
				viewHolder.img_praisecount.setSelected(false);
			}

			int currentFlag = listView.dataGetCount();
			int BtnFlag = position;
			// Hides the divider only on the last row; with 10 items, position 9 hides it and
			// positions 0 to 8 show it.
			if (BtnFlag == currentFlag - 1) {
				viewHolder.cell_divide.setVisibility(View.GONE);
			} else {
				viewHolder.cell_divide.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(data.getMsg())) {
				viewHolder.content_cellmoment.setText(data.getMsg());
				viewHolder.content_cellmoment.setVisibility(View.VISIBLE);
			} else {
				viewHolder.content_cellmoment.setVisibility(View.GONE);
			}
			// A long press on the text records a delete action and opens the long-press dialog
			// with the text and the TALK delete type.
			viewHolder.content_cellmoment.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					MomentsCell.TData tDate = new MomentsCell.TData("SNSTELL_DELETE", position, data, null);
					mModel.setTData(tDate);
					I90Dialog.showLongPressDialog(listView.getContext(),
							viewHolder.content_cellmoment.getText().toString(),
							ParentType.TOPIC, null, deleteType.TALK, null);
					// Returning true consumes the long press, so the click listener below does
					// not also run.
					return true;
				}
			});
			viewHolder.content_cellmoment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						// Tapping the text starts a comment only when the viewer is not the
						// author; for the author, a tap does nothing.
						if (mId != data.getUserViewInfo().getId()) {
							MomentsCell.TData tDate = new MomentsCell.TData("SNSTELL_COMMENT", position, data, null);
							mModel.setTData(tDate);
							VLApplication.instance().broadcastMessage(35, null, null);
						}
					}
				}
			});

			// The creation time is passed to the formatter in epoch milliseconds.
			String time = I90DateFormat.i90TimeFormat(data.getCtime().getTime());
			viewHolder.time_cellmoment.setText(time);

			int likeCount = data.getLikeCount();
			viewHolder.tv_praisecount.setText(likeCount + "");

			int replyCount = data.getReplyCount();
			viewHolder.tv_replycount.setText(replyCount + "");
			
			String location =data.getAddr();
			viewHolder.tv_location.setText(VLUtils.V(location));
			if (!TextUtils.isEmpty(location)) {
				viewHolder.tv_location.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_location.setVisibility(View.GONE);
			}

			// Each image slot records an INTROIMAGE action: img1 uses the four-argument TData,
			// while img2 adds 1L and img3 adds 2L.
			viewHolder.img1_cellmoment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						MomentsCell.TData tDate = new MomentsCell.TData("INTROIMAGE", position, data, null);
						mModel.setTData(tDate);
						VLApplication.instance().broadcastMessage(35, null, null);
					}
				}
			});
			viewHolder.img2_cellmoment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						MomentsCell.TData tDate = new MomentsCell.TData("INTROIMAGE", position, data, null, 1L);
						mModel.setTData(tDate);
						VLApplication.instance().broadcastMessage(35, null, null);
					}
				}
			});
			viewHolder.img3_cellmoment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!VLUtils.isReClick(v)) {
						MomentsCell.TData tDate = new MomentsCell.TData("INTROIMAGE", position, data, null, 2L);
						mModel.setTData(tDate);
						VLApplication.instance().broadcastMessage(35, null, null);
					}
				}
			});
			// The cast requires getPicPaths to return an ArrayList at runtime; any other List type
			// throws ClassCastException here.
			ArrayList<String> pics = (ArrayList<String>) data.getPicPaths();
			// 用户上传了图片
			if (pics != null && pics.size() > 0) {
				int picsSize = pics.size();
				viewHolder.pics_layout.setVisibility(View.VISIBLE);
				// Four or more pictures show the same three slots as exactly three, because only
				// three image views exist.
				if (picsSize == 1) {
					viewHolder.img1_cellmoment.setVisibility(View.VISIBLE);
					viewHolder.img2_cellmoment.setVisibility(View.GONE);
					viewHolder.img3_cellmoment.setVisibility(View.GONE);
				} else if (picsSize == 2) {
					viewHolder.img1_cellmoment.setVisibility(View.VISIBLE);
					viewHolder.img2_cellmoment.setVisibility(View.VISIBLE);
					viewHolder.img3_cellmoment.setVisibility(View.GONE);
				} else if (picsSize == 3) {
					viewHolder.img1_cellmoment.setVisibility(View.VISIBLE);
					viewHolder.img2_cellmoment.setVisibility(View.VISIBLE);
					viewHolder.img3_cellmoment.setVisibility(View.VISIBLE);
				} else {
					viewHolder.img1_cellmoment.setVisibility(View.VISIBLE);
					viewHolder.img2_cellmoment.setVisibility(View.VISIBLE);
					viewHolder.img3_cellmoment.setVisibility(View.VISIBLE);
				}
				// The loop runs over every path but renders only indices 0 to 2; for 5 paths,
				// paths 3 and 4 are logged but never shown.
				for (int i = 0; i < pics.size(); i++) {
					VLDebug.logD("pics.get(i). ==" + pics.get(i));
					if (i == 0) {
						I90Application.instance().getModel(I90ImageLoaderModel.class)
								.renderSnsImage(pics.get(i), "@!ep-photo-mid-img", viewHolder.img1_cellmoment);
					} else if (i == 1) {
						I90Application.instance().getModel(I90ImageLoaderModel.class)
								.renderSnsImage(pics.get(i), "@!ep-photo-mid-img", viewHolder.img2_cellmoment);
					} else if (i == 2) {
						I90Application.instance().getModel(I90ImageLoaderModel.class)
								.renderSnsImage(pics.get(i), "@!ep-photo-mid-img", viewHolder.img3_cellmoment);
					}
				}

			} else {
				viewHolder.pics_layout.setVisibility(View.GONE);
			}

			String videoPic = data.getVideoScreenPath();
			String videoPath = data.getVideoPath();
			// The video block depends only on the video path; the screenshot path is passed to the
			// image loader without its own emptiness check.
			if (!TextUtils.isEmpty(videoPath)) {
				viewHolder.videolayout.setVisibility(View.VISIBLE);
				viewHolder.videolayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!VLUtils.isReClick(v)) {
							SnsVideoDetailActivity.startSelf(listView.getContext(), data.getVideoPath());
						}
					}
				});
				I90OSSModel i90OSSModel = I90Application.instance().getModel(I90OSSModel.class);
				// Looks up the video's size in the SNS bucket and hands the TextView to the model
				// to display it.
				i90OSSModel.getSize(viewHolder.videosize, i90OSSModel.getSnsBucketName(), videoPath);
				I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(videoPic, "", viewHolder.img_video);
			} else {
				viewHolder.videolayout.setVisibility(View.GONE);
			}

			ArrayList<ForumReply> replies = (ArrayList<ForumReply>) data.getReplies();
			ArrayList<ForumReply> likeReplies = (ArrayList<ForumReply>) data.getLikieReplies();
			// 处理赞的数据
			if (likeReplies != null && likeReplies.size() > 0) {
				viewHolder.praiselayout.setVisibility(View.VISIBLE);
				boolean isRepect = false;
				List<ForumReply> result = new ArrayList<ForumReply>();
				for (int i = 0; i < likeReplies.size(); i++) {
					isRepect = false;
					// result never holds two entries with the same id, so each later entry matches
					// at most once and likeCount drops at most once per entry.
					for (int s = 0; s < result.size(); s++) {
						if (result.get(s).getId() == likeReplies.get(i).getId()) {
							isRepect = true;
							likeCount = likeCount - 1;
						}
					}
					if (!isRepect) {
						result.add(likeReplies.get(i));
					}
				}
				likeReplies = (ArrayList<ForumReply>) result;

				// The adjusted count is passed, so duplicate likes are not counted twice in the
				// join number.
				viewHolder.praiseheads.setJoinNum(likeCount);
				viewHolder.praiseheads.initialData(likeReplies);
				viewHolder.praiseheads.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!VLUtils.isReClick(v)) {
							SnsAllPraiseActivity.startSelf(listView.getContext(), data, ParentType.TOPIC, 0);
						}
					}
				});
			} else {
				viewHolder.praiselayout.setVisibility(View.GONE);
			}
			// 处理评论的数据
			if (replies != null && replies.size() > 0) {
				viewHolder.replylayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.replylayout.setVisibility(View.GONE);
			}

			// The container is hidden only when there are neither replies nor likes; deduplication
			// never empties a non-empty like list, so checking it here after deduplication gives
			// the same result.
			if ((replies == null || replies.size() == 0) && (likeReplies == null || likeReplies.size() == 0)) {
				viewHolder.replys.setVisibility(View.GONE);
			} else {
				viewHolder.replys.setVisibility(View.VISIBLE);
			}

			// 平台类型
			if (data.getOfficial() == 1) {
				viewHolder.img_guan.setVisibility(View.GONE);
			}
			// 用户标签
			if (!TextUtils.isEmpty(mInfo.getTagName()) || mInfo.getGender() != Gender.unknow) {
				viewHolder.partView.setVisibility(View.VISIBLE);

				// 性别
				if (mInfo.getGender() == Gender.unknow) {
					viewHolder.img_sex.setVisibility(View.GONE);
					viewHolder.partView.setBackgroundResource(R.drawable.part_bg_boy);
				} else if (mInfo.getGender() == Gender.male) {
					viewHolder.img_sex.setVisibility(View.VISIBLE);
					viewHolder.img_sex.setImageResource(R.drawable.boy);
					viewHolder.partView.setBackgroundResource(R.drawable.part_bg_boy);
				} else if (mInfo.getGender() == Gender.female) {
					viewHolder.img_sex.setVisibility(View.VISIBLE);
					viewHolder.img_sex.setImageResource(R.drawable.girl);
					viewHolder.partView.setBackgroundResource(R.drawable.part_bg_girl);
				}
				viewHolder.userPart.setText(mInfo.getTagName());

			} else {
				viewHolder.partView.setVisibility(View.GONE);
			}

			// clearData runs first so the group is reset before initialData receives this
			// message's replies.
			viewHolder.replysgroup.clearData();

			ArrayList<ReplyMessage> listReplys = new ArrayList<ReplyMessage>();
			if(replies != null){
				// Copies at most the first three replies into a new list; for example, 5 replies
				// give replies 0 to 2.
				listReplys.addAll((replies.size() > 3) ? replies.subList(0, 3) : replies);
			}
			viewHolder.replysgroup.initialData(listReplys,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!VLUtils.isReClick(v)) {
								// Each reply child view carries a map tag with the ForumReply
								// under "ReplyMessage", the tapped part under "tag" and, for
								// names, an "mi" value.
								Map<String, Object> mapTag = (Map<String, Object>) v.getTag();
								ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
								String tag = (String) mapTag.get("tag");
								int mi = ((Integer) mapTag.get("mi")).intValue();

								UserBaseViewInfo uInfo = reply.getUinf();
								UserBaseViewInfo rUInfo = reply.getRuinf();
								switch (tag) {
								case "name":
									// mi 1 opens the reply author's profile data and mi 2 opens
									// that of the user being replied to; any other mi does
									// nothing.
									if (mi == 1) {
										MomentsCell.TData tDate = new MomentsCell.TData("OTHERDATA",
															position, data, reply, (long) uInfo.getId());
										mModel.setTData(tDate);
										VLApplication.instance().broadcastMessage(35, null, null);
									} else if (mi == 2) {
										MomentsCell.TData tDate = new MomentsCell.TData("OTHERDATA",
															position, data, reply, (long) rUInfo.getId());
										mModel.setTData(tDate);
										VLApplication.instance().broadcastMessage(35, null, null);
									}
									break;
								case "content":
									VLDebug.logI("position ===" + position);
									// Tapping someone else's reply starts a reply to it, while
									// tapping the viewer's own reply records a reply delete
									// instead.
									if (mId != uInfo.getId()) {
										MomentsCell.TData tDate = new MomentsCell.TData("SNSTELL_REPLY", position, data, reply);
										mModel.setTData(tDate);
										VLApplication.instance().broadcastMessage(35, null, null);
									} else {
										MomentsCell.TData tDate = new MomentsCell.TData("SNSTELL_DELETE_REPLY", position, data, reply);
										mModel.setTData(tDate);
										VLApplication.instance().broadcastMessage(35, null, null);
									}
									break;
								default:
									break;
								}
							}
						}
					}, new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {

							Map<String, Object> mapTag = (Map<String, Object>) v.getTag();
							ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
							String tag = (String) mapTag.get("tag");
							// Only a long press on reply content opens the dialog, with the REPLY
							// delete type; the press is consumed for every tag.
							switch (tag) {
							case "content":
								MomentsCell.TData tDate = new MomentsCell.TData("SNSTELL_DELETE_REPLY", position, data, reply);
								mModel.setTData(tDate);
								I90Dialog.showLongPressDialog(listView.getContext(),
										reply.getMsg(),
										ParentType.TOPIC, null,
										deleteType.REPLY, null);
								break;
							}

							return true;
						}
					});
		}
	}

	/**
	 * Holds the child views found once in onViewCreate; position and data are filled in only when
	 * a common message is bound.
	 */
	static class ViewHolder {
		public ImageView img_top;
		public TextView videosize;
		public RelativeLayout videolayout;
		public Context mContext;
		int position;
		CircleImageView headView;
		TextView nickName, content_cellmoment, time_cellmoment, delete_cellmoment, tv_praisecount, tv_replycount, tv_location;
		LinearLayout pics_layout;
		ImageView img_video;
		ImageView img1_cellmoment, img2_cellmoment, img3_cellmoment, img_praisecount, img_replycount;

		LinearLayout replys, praiselayout, commontView;
		RelativeLayout replylayout, topicView;
		public LinearLayout ll_praisecount, ll_replycount;
		public TextView tv_lookmorecomment;
		PraiseHeadLayout praiseheads;
		CommentReplyViewGroup replysgroup;
		Button allNums;
		TextView topicDes;

		ForumMessage data;

		public View cell_divide;

		ImageView img_guan, img_sex;
		TextView userPart;
		View partView;

		TextView epName;

	}

}

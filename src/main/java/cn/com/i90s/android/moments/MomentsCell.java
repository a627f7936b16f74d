/*
 * Binds forum messages to rows of a list. onViewCreate inflates one row layout, caches its child
 * views in a ViewHolder and stores that holder as the view's tag. onViewUpdate reads the tag back
 * and fills the row for one message: topic messages get a compact banner, and common messages get
 * the author, text, pictures, video, likes and up to three replies. Most taps do not act directly.
 * They store a TData describing the event in the shared TalkModel and then broadcast message 29,
 * so a receiver elsewhere must read that TData. onViewCreate must run before onViewUpdate, because
 * it sets mModel and attaches the holder.
 */
package cn.com.i90s.android.moments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90OSSModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.OtherDataActivity;
import cn.com.i90s.android.moments.view.CircleImageView;
import cn.com.i90s.android.moments.view.CommentReplyViewGroup;
import cn.com.i90s.android.moments.view.PraiseHeadLayout;

import com.i90.app.model.Gender;
import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.account.UserType;
import com.i90.app.model.job.ReplyMessage;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.i90.app.model.sns.ForumType;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Click handlers created in onViewUpdate read the fields mId and mModel when the tap happens. They
 * therefore see the values from the most recent bind or creation, not the values from the bind
 * that made them.
 */
public class MomentsCell implements VLListView.VLListViewType<ForumMessage> {
    User mUser;
    /**
     * Holds the logged-in user's id, or 0 when no user is logged in. Click handlers compare it
     * with author ids to choose between delete and reply actions.
     */
    int mId;
    TalkModel mModel;

    /**
     * Caches the child lookups from onViewCreate so recycled rows skip findViewById. vChannelId is
     * copied from the list's tag. position and data are filled only when a common message is
     * bound.
     */
    static class ViewHolder {
        int vChannelId;
        LinearLayout commontView;
        RelativeLayout topicView;
        TextView topicDes;
        Button allNums;
        CircleImageView headView;
        TextView nickName;
        TextView content_cellmoment;
        TextView time_cellmoment;
        TextView delete_cellmoment;
        LinearLayout ll_praisecount;
        TextView tv_praisecount;
        TextView tv_replycount;
        LinearLayout ll_replycount;
        TextView tv_location;
        LinearLayout pics_layout;
        TextView videosize;
        ImageView img_video;
        ImageView img_top;
        RelativeLayout videolayout;
        ImageView img1_cellmoment;
        ImageView img2_cellmoment;
        ImageView img3_cellmoment;

        ImageView img_praisecount;
        ImageView img_replycount;
        TextView tv_lookmorecomment;

        LinearLayout replys;
        LinearLayout praiselayout;
        RelativeLayout replylayout;
        PraiseHeadLayout praiseheads;
        CommentReplyViewGroup replysgroup;
        View cell_divide;
        ImageView img_guan;
        ImageView img_sex;
        TextView userPart;
        View partView;
        int position;
        Context mContext;
        TextView commentDivider;
        TextView epName;
        ForumMessage data;
        ImageView img_manager;
    }

    @Override
    public View onViewCreate(final VLListView listView, int item, LayoutInflater layoutInflater, ViewGroup viewGroup, ForumMessage data) {
        // mModel is fetched again each time a row is created. The cast requires the list's context
        // to be an I90Activity, otherwise it throws ClassCastException.
        mModel = ((I90Activity) listView.getContext()).getModel(TalkModel.class);
        View view = layoutInflater.inflate(R.layout.cell_moments, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder();
        // The list view's tag must hold an Integer. The unboxing cast throws NullPointerException
        // when the tag is null and ClassCastException when it holds another type. This id is
        // passed on to every TData and to every screen started from this row.
        viewHolder.vChannelId = (int) listView.getTag();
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
        viewHolder.commentDivider = (TextView) view.findViewById(R.id.commen_devide);
        viewHolder.epName = (TextView) view.findViewById(R.id.company_name);
        viewHolder.img_manager = (ImageView) view.findViewById(R.id.manager);
        // The tag is how onViewUpdate recovers the holder from a recycled view, so it must be set
        // before the view is returned.
        view.setTag(viewHolder);
        return view;
    }

    //ForumMessage 为listview的单条item
    @Override
    public void onViewUpdate(final VLListView listView, final int position, View view, final ForumMessage data, Object data2) {
        // Assumes the view came from onViewCreate; a view without this holder tag fails here.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final int uChannelId = viewHolder.vChannelId;//跳转页面使用同一的channelId，根据position的不同加载详情
        // Only topic and common messages are handled. For any other type the row's views keep
        // whatever the previous bind left in them.
        if (data.getType() == ForumType.topic) {
            viewHolder.topicView.setVisibility(View.VISIBLE);
            viewHolder.commontView.setVisibility(View.GONE);
            viewHolder.commentDivider.setVisibility(View.GONE);
            viewHolder.topicDes.setText(data.getMsg());
            // Shows the larger of the model's local count and the server's join count. For
            // example, local 12 and server 10 gives "12人参与", while local 8 and server 10 gives
            // "10人参与".
            int localNum = mModel.getTopicNum(data.getId());
            if (localNum > data.getJoinCnt()) {
                viewHolder.allNums.setText(localNum + "人参与");
            } else {
                viewHolder.allNums.setText(data.getJoinCnt() + "人参与");
            }
            viewHolder.allNums.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// When VLUtils.isReClick reports the view as re-clicked, the tap is dropped
                	// and nothing is opened. The same guard starts most handlers below.
                	if(VLUtils.isReClick(v)){
                		return ; 
                	}
                    TopicActivity.startSelf(uChannelId, listView.getContext(), data.getId(), data.getMsg());
                }
            });
            // The whole banner and its count button open the same topic screen, with the same
            // channel id, message id and text.
            viewHolder.topicView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    TopicActivity.startSelf(uChannelId, listView.getContext(), data.getId(), data.getMsg());
                }
            });
        } else if (data.getType() == ForumType.common) {
            viewHolder.commontView.setVisibility(View.VISIBLE);
            viewHolder.topicView.setVisibility(View.GONE);
            viewHolder.commentDivider.setVisibility(View.VISIBLE);
            // The user is looked up again on every common-row bind, so mId follows login changes
            // the next time a row is bound.
            mUser = I90Application.instance().getModel(LoginModel.class).getUser();
            mId = mUser == null ? 0 : mUser.getId();

            // mInfo is captured for the head-image click and is dereferenced further down without
            // a null check. A message with no user info fails during the bind.
            final UserBaseViewInfo mInfo = data.getUserViewInfo();
            viewHolder.position = position;
            viewHolder.data = data;

            viewHolder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    OtherDataActivity.startSelf(listView.getContext(), mInfo.getId());
                }
            });

            // An empty or null company name hides the label entirely, so it takes no space.
            if (TextUtils.isEmpty(data.getEpName())) {
                viewHolder.epName.setVisibility(View.GONE);
            } else {
                viewHolder.epName.setVisibility(View.VISIBLE);
                viewHolder.epName.setText(data.getEpName());
            }

            //置顶
            if (data.getTopOrder() > 0) {
                // A top order above 0 marks the message as pinned. INVISIBLE rather than GONE
                // keeps the icon's space, so the header layout does not shift between rows.
                viewHolder.img_top.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_top.setVisibility(View.INVISIBLE);
            }
            viewHolder.ll_praisecount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    // This TData uses the five-argument int constructor, so tag stays 0.
                    TData tData = new TData("SNSTELL_PRAISE", position, data, null, uChannelId);
                    tData.tChannelId = uChannelId;
                    // The like event is only sent when the message is not yet liked; a tap on an
                    // already-liked message does nothing here.
                    if (!data.isLiked()) {
                        mModel.setTData(tData);
                        VLApplication.instance().broadcastMessage(29, null, null);
                    }
                }
            });
            viewHolder.ll_replycount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    // Posts a comment event for the message; unlike the text tap further down,
                    // this one is sent whether or not the viewer wrote the message.
                    mModel.setTData(new TData("SNSTELL_COMMENT", position, data, null, uChannelId));
                    VLApplication.instance().broadcastMessage(29, null, null);
                }
            });

            viewHolder.tv_lookmorecomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    // Posts a detail event so the receiver of message 29 can show every reply, not
                    // just the three drawn in this row.
                    mModel.setTData(new TData("SNSTELL_DETAIL", position, data, null, uChannelId));
                    VLApplication.instance().broadcastMessage(29, null, null);
                }
            });

            // The link appears only when the reply count is over 3, matching the cap of three
            // replies drawn below. For example, a count of 3 hides it and 4 shows it.
            if (data.getReplyCount() > 3) {
                viewHolder.tv_lookmorecomment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_lookmorecomment.setVisibility(View.GONE);
            }

            //头部及名字
            VLDebug.Assert(mInfo != null);
            viewHolder.nickName.setText(mInfo.getNickname());
            // Loads the author's avatar into the circular head view, passing a size suffix string
            // to the image loader.
            I90Application.instance().getModel(I90ImageLoaderModel.class).renderShareImage(mInfo.getHeadIconUrl(), "@!ep-photo-mid-img", viewHolder.headView);

            //删除
            if (mId == mInfo.getId()) {
                // Shown only when the author's id equals mId. When nobody is logged in, mId is 0,
                // so the link appears only for an author id of 0. INVISIBLE in the else branch
                // keeps its space in the header.
                viewHolder.delete_cellmoment.setVisibility(View.VISIBLE);
                viewHolder.delete_cellmoment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VLUtils.isReClick(v)) {
                            return;
                        }
                        // Stores a delete event for this message before broadcasting, so the
                        // receiver knows which message to act on.
                        mModel.setTData(new TData("SNSTELL_DELETE", position, data, null, uChannelId));
                        VLApplication.instance().broadcastMessage(29, null, null);
                    }
                });
            } else {
                viewHolder.delete_cellmoment.setVisibility(View.INVISIBLE);
            }

            //点赞
            boolean islike = data.isLiked();
            VLDebug.logD("islike ==" + islike);
            if (islike) {
                // The selected state of the icon reflects whether the message is liked; it is
                // reset on every bind so recycled rows do not keep another message's state.
                viewHolder.img_praisecount.setSelected(true);
            } else {
                viewHolder.img_praisecount.setSelected(false);
            }

            //最后一个item的分割线
            if (position == listView.dataGetCount() - 1) {
                // Hides the divider under the last row. For example, with 5 items only position 4
                // loses it.
                viewHolder.cell_divide.setVisibility(View.GONE);
            } else {
                viewHolder.cell_divide.setVisibility(View.VISIBLE);
            }
            //文字内容
            String content = data.getMsg();
            // Empty or null text hides the text view, so a picture-only message shows no blank
            // line.
            if (!TextUtils.isEmpty(content)) {
                viewHolder.content_cellmoment.setText(content);
                viewHolder.content_cellmoment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.content_cellmoment.setVisibility(View.GONE);
            }
            viewHolder.content_cellmoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    // Tapping the text starts a comment only on messages by other users; tapping
                    // your own text does nothing. The author id is read again from data when the
                    // tap happens.
                    if (mId != data.getUserViewInfo().getId()) {
                        mModel.setTData(new TData("SNSTELL_COMMENT", position, data, null, uChannelId));
                        VLApplication.instance().broadcastMessage(29, null, null);
                    }
                }
            });

            viewHolder.content_cellmoment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The delete TData is stored before the dialog opens, so the dialog's delete
                    // action works on this message. Returning true consumes the long press.
                    mModel.setTData(new TData("SNSTELL_DELETE", position, data, null, uChannelId));
                    // The dialog receives the text as currently shown in the view and the TALK
                    // delete type, so its delete action applies to the stored message TData.
                    I90Dialog.showLongPressDialog(listView.getContext(), viewHolder.content_cellmoment.getText().toString(), SnsTellDetailFragment.ParentType.DEFAUTL, null, I90Dialog.deleteType.TALK, null);
                    return true;
                }
            });

            //时间
            String timeDesc = I90DateFormat.i90TimeFormat(data.getCtime().getTime());
            // Formats the creation time from its millisecond value; getCtime must not be null
            // here.
            viewHolder.time_cellmoment.setText(timeDesc);

            //点赞数量
            int likeCount = data.getLikeCount();
            // Concatenating with "" turns the number into text. Passing the int alone to setText
            // would be read as a string resource id.
            viewHolder.tv_praisecount.setText("" + likeCount);
            //评论数量
            int replyCount = data.getReplyCount();
            viewHolder.tv_replycount.setText("" + replyCount);

            //显示位置信息
            String location = data.getAddr();
            // VLUtils.V is applied before setText, but visibility is decided on the raw location,
            // so an empty or null address hides the row.
            viewHolder.tv_location.setText(VLUtils.V(location));
            if (!TextUtils.isEmpty(location)) {
                viewHolder.tv_location.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_location.setVisibility(View.GONE);
            }
            // The three picture views send the same INTROIMAGE event and differ only in the tag,
            // which holds the picture index 0, 1 or 2 through the six-argument constructor.
            viewHolder.img1_cellmoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    mModel.setTData(new TData("INTROIMAGE", position, data, null, 0, uChannelId));
                    VLApplication.instance().broadcastMessage(29, null, null);

                }
            });
            viewHolder.img2_cellmoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    mModel.setTData(new TData("INTROIMAGE", position, data, null, 1, uChannelId));
                    VLApplication.instance().broadcastMessage(29, null, null);
                }
            });
            viewHolder.img3_cellmoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    mModel.setTData(new TData("INTROIMAGE", position, data, null, 2, uChannelId));
                    VLApplication.instance().broadcastMessage(29, null, null);
                }
            });

            //数据轮询,加载图片
            ArrayList<String> pics = (ArrayList<String>) data.getPicPaths();
            // The cast requires getPicPaths to return an ArrayList, otherwise it throws
            // ClassCastException. A null or empty list hides the whole picture strip.
            if (pics != null && pics.size() > 0) {
                int picsSize = pics.size();
                viewHolder.pics_layout.setVisibility(View.VISIBLE);
                // Sets how many of the three picture slots are visible. With four or more pictures
                // the row behaves as with three, so only three slots are ever shown.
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

                // Renders only indexes 0 to 2 into the three slots; later paths are logged but not
                // drawn.
                for (int i = 0; i < pics.size(); i++) {
                    VLDebug.logD("pics.get(i). ==" + pics.get(i));
                    if (i == 0) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(pics.get(i), "@!ep-photo-mid-img", viewHolder.img1_cellmoment);
                    } else if (i == 1) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(pics.get(i), "@!ep-photo-mid-img", viewHolder.img2_cellmoment);
                    } else if (i == 2) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(pics.get(i), "@!ep-photo-mid-img", viewHolder.img3_cellmoment);
                    }
                }
            } else {
                viewHolder.pics_layout.setVisibility(View.GONE);
            }
            //数据轮询，加载视频
            String videoPic = data.getVideoScreenPath();
            final String videoPath = data.getVideoPath();

            // The video block appears only when the video path is non-empty. Its click reads
            // data.getVideoPath() again when the tap happens.
            if (!TextUtils.isEmpty(videoPath)) {
                viewHolder.videolayout.setVisibility(View.VISIBLE);
                viewHolder.videolayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VLUtils.isReClick(v)) {
                            return;
                        }
                        SnsVideoDetailActivity.startSelf(listView.getContext(), data.getVideoPath());
                    }
                });
                //向云端请求视频的大小
                I90OSSModel i90OSSModel = I90Application.instance().getModel(I90OSSModel.class);
                // Passes the size text view to the OSS model together with the bucket name and
                // path, so the model fills in the video size.
                i90OSSModel.getSize(viewHolder.videosize, i90OSSModel.getSnsBucketName(), videoPath);
                // The screenshot is rendered with an empty size suffix, unlike the avatar and
                // picture calls that pass a suffix.
                I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(videoPic, "", viewHolder.img_video);
            } else {
                viewHolder.videolayout.setVisibility(View.GONE);
            }

            //数据轮询，加载已赞和评论列表
            ArrayList<ForumReply> likeReplies = (ArrayList<ForumReply>) data.getLikieReplies();
            ArrayList<ForumReply> replies = (ArrayList<ForumReply>) data.getReplies();
            // The like block appears only when there is at least one like reply.
            if (likeReplies != null && likeReplies.size() > 0) {
                viewHolder.praiselayout.setVisibility(View.VISIBLE);
                //处理数据 相同id 的排除
                ArrayList<ForumReply> result = new ArrayList<>();
                // Removes repeated ids and keeps the first occurrence; each repeat subtracts 1
                // from the local likeCount. For example, a count of 5 with ids [7, 9, 7] gives the
                // list [7, 9] and a count of 4. Because result never holds duplicates, each item
                // can subtract at most once.
                for (int i = 0; i < likeReplies.size(); i++) {
                    boolean isRepect = false;
                    for (int s = 0; s < result.size(); s++) {
                        if (result.get(s).getId() == likeReplies.get(i).getId()) {
                            isRepect = true;
                            likeCount--;
                        }
                    }
                    if (!isRepect) {
                        result.add(likeReplies.get(i));
                    }
                }
                likeReplies = result;
                likeReplies = likeReplies;
                // The deduplicated count goes only to the head strip. The number text set earlier
                // keeps the count as the server sent it.
                viewHolder.praiseheads.setJoinNum(likeCount);
                viewHolder.praiseheads.initialData(likeReplies);
                viewHolder.praiseheads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VLUtils.isReClick(v)) {
                            return;
                        }
                        // Opens the screen listing everyone who liked the message, passing the
                        // message and the holder's channel id.
                        SnsAllPraiseActivity.startSelf(listView.getContext(), data, SnsTellDetailFragment.ParentType.DEFAUTL, viewHolder.vChannelId);
                    }
                });
            } else {
                viewHolder.praiselayout.setVisibility(View.GONE);
            }
            // The reply area is shown only when there is at least one reply.
            if (replies == null || replies.size() <= 0) {
                viewHolder.replylayout.setVisibility(View.GONE);
            } else {
                viewHolder.replylayout.setVisibility(View.VISIBLE);
            }
            // The outer container hides only when both lists are empty. Deduplication never
            // empties a non-empty like list, so the check gives the same result as on the raw
            // list.
            if ((replies == null || replies.size() == 0) && (likeReplies == null || likeReplies.size() == 0)) {
                viewHolder.replys.setVisibility(View.GONE);
            } else {
                viewHolder.replys.setVisibility(View.VISIBLE);
            }

            //添加官称
            if (mInfo.getType() == UserType.Official) {
                // The official and manager badges are checked separately. A user type can turn on
                // at most one of them, and every other type hides both.
                viewHolder.img_guan.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_guan.setVisibility(View.GONE);
            }
            if (mInfo.getType() == UserType.snsMan) {
                viewHolder.img_manager.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_manager.setVisibility(View.GONE);
            }
            //添加性别和部门
            if (TextUtils.isEmpty(mInfo.getTagName()) && mInfo.getGender() == Gender.unknow) {
                // The tag block hides only when both the tag name is empty and the gender is
                // unknown. An unknown gender that has a tag uses the boy background with no gender
                // icon. A gender value outside these three leaves the icon and background as the
                // previous bind set them.
                viewHolder.partView.setVisibility(View.GONE);
            } else {
                viewHolder.partView.setVisibility(View.VISIBLE);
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
            }
            //限制评论的显示条数,cell的优化解决方案
            viewHolder.replysgroup.clearData();
            ArrayList<ReplyMessage> subReplies = new ArrayList<>();
            if (replies != null) {
                // Copies at most the first three replies into a new list. For example, five
                // replies give indexes 0 to 2.
                subReplies.addAll(replies.size() > 3 ? replies.subList(0, 3) : replies);
            }

            viewHolder.replysgroup.initialData(subReplies, new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {

                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    // Expects the clicked view's tag to be a Map with the keys "ReplyMessage",
                    // "tag" and "mi". Unboxing a missing "mi" throws NullPointerException.
                    Map<String, Object> mapTag = (Map<String, Object>) v.getTag();
                    ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
                    String tag = (String) mapTag.get("tag");
                    int mi = (int) mapTag.get("mi");
                    UserBaseViewInfo uInfo = reply.getUinf();
                    UserBaseViewInfo rUInfo = reply.getRuinf();
                    switch (tag) {
                        case "name":
                            // An mi of 1 opens the replier's profile and 2 opens the profile of
                            // the user being replied to. The chosen user id travels in the TData
                            // tag, and any other mi does nothing.
                            if (mi == 1) {
                                mModel.setTData(new TData("OTHERDATA", position, data, reply, uInfo.getId(), uChannelId));
                                VLApplication.instance().broadcastMessage(29, null, null);
                            } else if (mi == 2) {
                                mModel.setTData(new TData("OTHERDATA", position, data, reply, rUInfo.getId(), uChannelId));
                                VLApplication.instance().broadcastMessage(29, null, null);
                            }
                            break;
                        case "content":
                            // Tapping another user's reply starts a reply to it; tapping your own
                            // reply starts deleting it.
                            if (mId != uInfo.getId()) {
                                mModel.setTData(new TData("SNSTELL_REPLY", position, data, reply, uChannelId));
                                VLApplication.instance().broadcastMessage(29, null, null);
                            } else {
                                mModel.setTData(new TData("SNSTELL_DELETE_REPLY", position, data, reply, uChannelId));
                                VLApplication.instance().broadcastMessage(29, null, null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }, new View.OnLongClickListener() {
                //长按回复所触发的事件
                @Override
                public boolean onLongClick(View v) {
                    Map<String, Object> mapTag = (Map<String, Object>) v.getTag();
                    ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
                    String tag = (String) mapTag.get("tag");
                    // Only a long press on reply content acts: it stores the delete-reply TData
                    // first and then opens the dialog with the REPLY type. Other tags do nothing,
                    // and the method still returns true, which consumes the press.
                    switch (tag) {
                        case "content":
                            mModel.setTData(new TData("SNSTELL_DELETE_REPLY", position, data, reply, uChannelId));
                            I90Dialog.showLongPressDialog(listView.getContext(), reply.getMsg(), SnsTellDetailFragment.ParentType.DEFAUTL, null, I90Dialog.deleteType.REPLY, null);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * The event record read by whoever receives broadcast 29. type names the action, and the other
     * fields carry the message, reply, extra value and channel as each call site needs.
     */
    public static class TData {

        public String type; // 事件类型，如 INTROIMAGE
        public int position; //数据在list中的位置 
        public ForumMessage tell;//评论对应的说说
        public ForumReply reply; //评论对应的回复
        /**
         * In the calls above, this holds the picture index (0 to 2) for INTROIMAGE or a user id
         * for OTHERDATA; it stays 0 otherwise.
         */
        public long tag; //保存点击的图片序数或用户id
        public int tChannelId;

        /**
         * Overloads matter here: a fifth argument of type int picks this constructor and sets the
         * channel id, not tag. To set tag without a channel, a long must be passed so the
         * constructor that takes a long tag is chosen.
         */
        public TData(String type, int position, ForumMessage tell, ForumReply reply, int uChannelId) {
            this.type = type;
            this.position = position;
            this.tell = tell;
            this.reply = reply;
            this.tChannelId = uChannelId;
        }

        /**
         * Sets both the extra value and the channel id; the picture and user-profile events above
         * use this one.
         */
        public TData(String type, int position, ForumMessage tell, ForumReply reply, long tag, int uChannelId) {
            this.type = type;
            this.position = position;
            this.tell = tell;
            this.reply = reply;
            this.tag = tag;
            this.tChannelId = uChannelId;
        }

        /**
         * Leaves tag and tChannelId at 0.
         */
        public TData(String type, int position, ForumMessage tell, ForumReply reply) {
            this.type = type;
            this.position = position;
            this.tell = tell;
            this.reply = reply;
        }

        /**
         * Leaves tChannelId at 0.
         */
        public TData(String type, int position, ForumMessage tell, ForumReply reply, long tag) {
            this.type = type;
            this.position = position;
            this.tell = tell;
            this.reply = reply;
            this.tag = tag;
        }
    }
}

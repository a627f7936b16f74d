/*
 * Binds one forum post (a ForumMessage) from the user's own moments list into a list row: text,
 * time, location, up to three pictures, an optional video, deduplicated like avatars, and at most
 * three replies. onViewCreate inflates the row once and caches its child views in a ViewHolder
 * stored as the view tag, and onViewUpdate reads that holder back each time the row is rebound.
 * Most user actions are not handled here; they are broadcast through the application with message
 * id 30 and a MyTellTag naming the action, the row position and the post. Pictures, video, like
 * lists and profiles open their own activities directly.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90DateFormat;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.moments.SnsAllPraiseActivity;
import cn.com.i90s.android.moments.SnsTellDetailFragment;
import cn.com.i90s.android.moments.SnsVideoDetailActivity;
import cn.com.i90s.android.moments.view.CommentReplyViewGroup;
import cn.com.i90s.android.moments.view.PraiseHeadLayout;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.job.ReplyMessage;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineMomentsCell implements VLListView.VLListViewType<ForumMessage>, View.OnClickListener {
    /**
     * Payload for the id-30 broadcasts: mTag names the action (for example "praise", "unpraise",
     * "comment", "detail", "deletetell", "reply", "delete_reply"), mPosition is the list row,
     * mtell is the post, and mReply is the affected reply or like, left null for post-level
     * actions.
     */
    public static class MyTellTag implements Serializable {
        public String mTag;
        public ForumReply mReply;
        public ForumMessage mtell;
        public int mPosition;

        public MyTellTag(String tag, int position, ForumMessage tell, ForumReply reply) {
            this.mTag = tag;
            this.mtell = tell;
            this.mReply = reply;
            this.mPosition = position;
        }
    }

    /**
     * Built once per inflated row in onViewCreate and kept as the root view's tag so onViewUpdate
     * can reach the child views without calling findViewById again; data and position are
     * overwritten on every rebind.
     */
    static class ViewHolder {
        ForumMessage data;
        public LinearLayout ll_praisecount;
        public LinearLayout ll_replycount;
        TextView content_cellmoment;
        TextView delete_cellmoment;
        TextView time_cellmoment;
        TextView timeleft;
        LinearLayout pics_layout;
        ImageView img1_cellmoment;
        ImageView img2_cellmoment;
        ImageView img3_cellmoment;
        ImageView img_video;
        public RelativeLayout videolayout;
        ImageView img_praisecount; //点赞
        TextView tv_praisecount;
        ImageView img_replycount; //评论
        TextView tv_replycount;
        TextView tv_location; //地址
        public TextView tv_lookmorecomment;  //查看更多
        LinearLayout replys;  //评论回复

        LinearLayout praiselayout;  //点赞显示区域
        PraiseHeadLayout praiseheads;  //点赞头像数据
        RelativeLayout replylayout; //回复头像布局
        CommentReplyViewGroup replysgroup;
        int position;
        public Context mContext;
    }

    /**
     * Refreshed from LoginModel on every onViewUpdate; mId is 0 when no user is logged in, so no
     * post author id can match it unless an author's id is itself 0.
     */
    User mUser;
    int mId;

    @Override
    public View onViewCreate(final VLListView listView, final int position, LayoutInflater inflater, ViewGroup parent, ForumMessage data) {
        // Only builds and caches views; nothing row-specific is set here, because onViewUpdate
        // fills in every field and listener each time the row is bound.
        View view = inflater.inflate(R.layout.cell_mine_moments, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.mContext = listView.getContext();
        holder.content_cellmoment = (TextView) view.findViewById(R.id.content_cellmoment);
        holder.time_cellmoment = (TextView) view.findViewById(R.id.time_cellmoment);
        holder.timeleft = (TextView) view.findViewById(R.id.timeleft);
        holder.delete_cellmoment = (TextView) view.findViewById(R.id.delete_cellmoment);
        holder.ll_praisecount = (LinearLayout) view.findViewById(R.id.ll_praisecount);
        holder.tv_praisecount = (TextView) view.findViewById(R.id.tv_praisecount);
        holder.tv_replycount = (TextView) view.findViewById(R.id.tv_replycount);
        holder.ll_replycount = (LinearLayout) view.findViewById(R.id.ll_replycount);
        holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
        holder.pics_layout = (LinearLayout) view.findViewById(R.id.pics_layout);
        holder.img_video = (ImageView) view.findViewById(R.id.img_video);
        holder.videolayout = (RelativeLayout) view.findViewById(R.id.videolayout);
        holder.img1_cellmoment = (ImageView) view.findViewById(R.id.img1_cellmoment);
        holder.img2_cellmoment = (ImageView) view.findViewById(R.id.img2_cellmoment);
        holder.img3_cellmoment = (ImageView) view.findViewById(R.id.img3_cellmoment);
        holder.img_praisecount = (ImageView) view.findViewById(R.id.img_praisecount);
        holder.img_replycount = (ImageView) view.findViewById(R.id.img_replycount);
        holder.tv_lookmorecomment = (TextView) view.findViewById(R.id.tv_lookmorecomment);
        holder.replys = (LinearLayout) view.findViewById(R.id.replys);
        holder.praiselayout = (LinearLayout) view.findViewById(R.id.praiselayout);
        holder.replylayout = (RelativeLayout) view.findViewById(R.id.replylayout);
        holder.praiseheads = (PraiseHeadLayout) view.findViewById(R.id.praiseheads);
        holder.replysgroup = (CommentReplyViewGroup) view.findViewById(R.id.replysgroup);
        // onViewUpdate and onClick both cast the tag back to ViewHolder, so the tag must stay this
        // holder.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onViewUpdate(final VLListView listView, final int position, View view, final ForumMessage data, Object extra) {

        // The row may be a recycled view, so every visibility, text and listener below is set in
        // both branches to clear state left by the previous post.
        final ViewHolder viewHolder = (ViewHolder) (view.getTag());
        mUser = I90Application.instance().getModel(LoginModel.class).getUser();
        mId = (mUser != null ? mUser.getId() : 0);
        final UserBaseViewInfo mInfo = data.getUserViewInfo();
        viewHolder.position = position;
        viewHolder.data = data;
        // Listeners are bound again on each update so they capture this call's final position and
        // data rather than those of an earlier post.
        viewHolder.ll_praisecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VLUtils.isReClick(v)) {
                    // When the post is already liked, the click broadcasts an "unpraise" tag for
                    // each like reply whose author id equals mId, carrying that reply. When it is
                    // not liked, the click broadcasts a single "praise" tag with no reply.
                    if (data.isLiked()) {
                        List<ForumReply> praises = data.getLikieReplies();
                        if (praises != null) {
                            for (ForumReply forumReply : praises) {
                                if (forumReply.getUinf().getId() == mId) {
                                    I90Application.instance().broadcastMessage(
                                            30,
                                            new MyTellTag("unpraise", position, data, forumReply),
                                            null);
                                }
                            }
                        }
                    } else {
                        I90Application.instance().broadcastMessage(30, new MyTellTag("praise", position, data, null), null);
                    }
                }
            }
        });
        viewHolder.ll_replycount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VLUtils.isReClick(v)) {
                    I90Application.instance().broadcastMessage(30, new MyTellTag("comment", position, data, null), null);
                }
            }
        });
        viewHolder.tv_lookmorecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VLUtils.isReClick(v)) {
                    I90Application.instance().broadcastMessage(30, new MyTellTag("detail", position, data, null), null);
                }
            }
        });
        // 更多条评论
        if (data.getReplyCount() > 3) {
            viewHolder.tv_lookmorecomment.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_lookmorecomment.setVisibility(View.GONE);
        }
        // mInfo is dereferenced on the next line, so the post must carry its author's view info.
        VLDebug.Assert(mInfo != null);
        // Only the author of the post gets the delete action. INVISIBLE rather than GONE keeps the
        // text's space in the layout for other users.
        if (mId == mInfo.getId()) {  // 删除
            viewHolder.delete_cellmoment.setVisibility(View.VISIBLE);
            viewHolder.delete_cellmoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    I90Application.instance().broadcastMessage(30, new MyTellTag("deletetell", position, data, null), null);
                }
            });
        } else {
            viewHolder.delete_cellmoment.setVisibility(View.INVISIBLE);
        }
        boolean islike = data.isLiked();
        VLDebug.logD("islike ==" + islike);
        if (islike) {
            // The selected state drives the like icon's appearance, so it must be reset to false
            // for unliked posts on recycled rows.
            viewHolder.img_praisecount.setSelected(true);

        } else {
            viewHolder.img_praisecount.setSelected(false);

        }

        if (!TextUtils.isEmpty(data.getMsg())) {

            viewHolder.content_cellmoment.setText(data.getMsg());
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

                if (mId != data.getUserViewInfo().getId()) {

                    I90Application.instance().broadcastMessage(30, new MyTellTag("comment", position, data, null), null);
                }

            }
        });
        // Tapping the post text opens the long-press dialog with the displayed text and a
        // "deletetell" tag of type TALK.
        viewHolder.content_cellmoment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                I90Dialog.showLongPressDialog(listView.getContext(), viewHolder.content_cellmoment.getText().toString(),
                    SnsTellDetailFragment.ParentType.MINE, new MyTellTag("deletetell", position, data, null), I90Dialog.deleteType.TALK, null);

            }
        });
        // The full time string is built from epoch milliseconds, while the side label shows only
        // month and day taken from the same creation Date.
        String time = I90DateFormat.i90TimeFormat(data.getCtime().getTime());
        String timeleft = I90DateFormat.monthAndDay(data.getCtime());
        viewHolder.time_cellmoment.setText(time);
        viewHolder.timeleft.setText(timeleft);

        int likeCount = data.getLikeCount();
        // Concatenating with an empty string turns the int into its decimal text; it must not be
        // passed to setText as an int, because an int there is read as a string resource id.
        viewHolder.tv_praisecount.setText(likeCount + "");

        int replyCount = data.getReplyCount();
        viewHolder.tv_replycount.setText(replyCount + "");

        String location = data.getAddr();
        viewHolder.tv_location.setText(VLUtils.V(location));
        // Each of the three image slots opens the image viewer on the whole picture list, starting
        // at index 0, 1 or 2 to match the tapped slot.
        viewHolder.img1_cellmoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VLUtils.isReClick(v)) {
                    IntroImageActivity.startSelf(listView.getContext(), (ArrayList<String>) data.getPicPaths(), 0, 2);
                }
            }
        });
        viewHolder.img2_cellmoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VLUtils.isReClick(v)) {
                    IntroImageActivity.startSelf(listView.getContext(), (ArrayList<String>) data.getPicPaths(), 1, 2);
                }
            }
        });
        viewHolder.img3_cellmoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VLUtils.isReClick(v)) {
                    IntroImageActivity.startSelf(listView.getContext(), (ArrayList<String>) data.getPicPaths(), 2, 2);
                }
            }
        });

        // The cast assumes getPicPaths returns an ArrayList; the list is reused both to choose
        // visible slots and to load thumbnails.
        ArrayList<String> pics = (ArrayList<String>) data.getPicPaths();
        //设置说说的图片
        if (pics != null && pics.size() > 0) {
            int picsSize = pics.size();
            viewHolder.pics_layout.setVisibility(View.VISIBLE);
            // Sizes of three or more show all three images; the loop below renders at most the
            // first three paths.
            if (picsSize == 1) {
                viewHolder.img1_cellmoment.setVisibility(View.VISIBLE);
                viewHolder.img2_cellmoment.setVisibility(View.GONE);
                viewHolder.img3_cellmoment.setVisibility(View.GONE);
            } else if (picsSize == 2) {
                viewHolder.img1_cellmoment.setVisibility(View.VISIBLE);
                viewHolder.img2_cellmoment.setVisibility(View.VISIBLE);
                viewHolder.img3_cellmoment.setVisibility(View.GONE);
            } else {
                viewHolder.img1_cellmoment.setVisibility(View.VISIBLE);
                viewHolder.img2_cellmoment.setVisibility(View.VISIBLE);
                viewHolder.img3_cellmoment.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < pics.size(); i++) {
                VLDebug.logD("pics.get(i). ==" + pics.get(i));
                if (i == 0) {
                    // All three slots load with the same "@!ep-photo-mid-img" style string passed
                    // to the loader.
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
        final String videoPic = data.getVideoScreenPath();
        final String videoPath = data.getVideoPath();
        //设置说说的视频
        if (!TextUtils.isEmpty(videoPath)) {
            viewHolder.videolayout.setVisibility(View.VISIBLE);
            viewHolder.videolayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!VLUtils.isReClick(v)) {
                        // The listener reads the path from data at click time rather than using
                        // the captured videoPath.
                        SnsVideoDetailActivity.startSelf(listView.getContext(), data.getVideoPath());
                    }
                }
            });
            I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(videoPic, "", viewHolder.img_video);
        } else {
            viewHolder.videolayout.setVisibility(View.GONE);
        }
        //处理点赞数据
        ArrayList<ForumReply> likeReplies = (ArrayList<ForumReply>) data.getLikieReplies();
        ArrayList<ForumReply> replies = (ArrayList<ForumReply>) data.getReplies();

        // The like area shows only when the post has at least one like reply; otherwise it is
        // hidden and likeCount is shown unadjusted only in the counter above.
        if (likeReplies != null && likeReplies.size() > 0) {
            viewHolder.praiselayout.setVisibility(View.VISIBLE);
            // 去掉重复的点赞，并相应减少点赞数
            List<ForumReply> result = new ArrayList<>();
            // Quadratic scan that keeps the first like reply for each id and lowers likeCount once
            // per later duplicate. Since result never holds two equal ids, each duplicate matches
            // at most one entry. Example: ids [5, 7, 5] with likeCount 3 give result [5, 7] and
            // likeCount 2.
            for (int i = 0; i < likeReplies.size(); i++) {
                boolean isRepect = false;
                for (int s = 0; s < result.size(); s++) {
                    if (result.get(s).getId() == likeReplies.get(i).getId()) {
                        isRepect = true;
                        likeCount--;
                    }
                }
                if (!isRepect)
                    result.add(likeReplies.get(i));
            }
            // From here on likeReplies is the deduplicated list, which also feeds the replys
            // visibility check below.
            likeReplies = (ArrayList<ForumReply>) result;
            //处理评论点赞
            viewHolder.praiseheads.setJoinNum(likeCount);
            viewHolder.praiseheads.initialData(likeReplies);
            viewHolder.praiseheads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!VLUtils.isReClick(v)) {
                        SnsAllPraiseActivity.startSelf(listView.getContext(), data, SnsTellDetailFragment.ParentType.MINE, 0);
                    }
                }
            });
        } else {
            viewHolder.praiselayout.setVisibility(View.GONE);
        }

        //处理评论数据
        if (replies != null && replies.size() > 0) {
            viewHolder.replylayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replylayout.setVisibility(View.GONE);
        }
        if ((replies != null && replies.size() != 0) || (likeReplies != null && likeReplies.size() != 0)) {
            viewHolder.replys.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replys.setVisibility(View.GONE);
        }
        // Clearing first stops replies from the post previously shown in this recycled row from
        // remaining.
        viewHolder.replysgroup.clearData();
        ArrayList<ReplyMessage> subReplies = new ArrayList<>();
        if (replies != null) {
            // Copies at most the first three replies; subList is a view of the source list, so
            // addAll copies its elements into the new list the group receives.
            subReplies.addAll((replies.size() > 3 ? replies.subList(0, 3) : replies));
        }
        viewHolder.replysgroup.initialData(subReplies,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (VLUtils.isReClick(v)) {
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> mapTag = (Map<String, Object>) v.getTag();
                    ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
                    String tag = (String) mapTag.get("tag");
                    int mi = (Integer) mapTag.get("mi");
                    UserBaseViewInfo uInfo = reply.getUinf();
                    UserBaseViewInfo rUInfo = reply.getRuinf();
                    switch (tag) {
                        case "name": {
                            // For a name click, mi 1 opens the reply author's profile and mi 2
                            // opens the profile of the user being replied to; any other value does
                            // nothing.
                            if (mi == 1) {
                                OtherDataActivity.startSelf(listView.getContext(), uInfo.getId());
                            } else if (mi == 2) {
                                OtherDataActivity.startSelf(listView.getContext(), rUInfo.getId());
                            }

                            break;
                        }
                        case "content":
                            VLDebug.logI("position ===" + position);
                            // Tapping a reply written by someone else broadcasts "reply" to answer
                            // it, while tapping one's own reply broadcasts "delete_reply" instead.
                            if (mId != uInfo.getId()) {
                                VLApplication.instance().broadcastMessage(30, new MyTellTag("reply", position, data, reply), null);
                            } else {
                                VLApplication.instance().broadcastMessage(30, new MyTellTag("delete_reply", position, data, reply), null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            },
            new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    @SuppressWarnings("unchecked")
                    final Map<String, Object> mapTag = (Map<String, Object>) v.getTag();
                    final ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
                    String tag = (String) mapTag.get("tag");
                    switch (tag) {
                        case "content": {
                            // A long press on reply text opens the same dialog used for the post,
                            // with the reply's message, a "delete_reply" tag and type REPLY.
                            I90Dialog.showLongPressDialog(listView.getContext(), reply.getMsg(), SnsTellDetailFragment.ParentType.MINE, new MyTellTag("delete_reply", position, data, reply),
                                I90Dialog.deleteType.REPLY, null);
                            break;
                        }
                        default:
                            break;
                    }

                    // Returning true consumes the long press even for tags other than "content",
                    // so no click is fired after it.
                    return true;
                }
            }
        );

    }

    @Override
    public void onClick(View v) {
        if (!VLUtils.isReClick(v)) {
            // Expects the clicked view's tag to be a ViewHolder; its data must be bound by
            // onViewUpdate before a click, or holder.data is null.
            ViewHolder holder = (ViewHolder) v.getTag();
            final UserBaseViewInfo user = holder.data.getUserViewInfo();

            if (mUser != null && mUser.getId() == user.getId()) {
            }
        }
    }


}

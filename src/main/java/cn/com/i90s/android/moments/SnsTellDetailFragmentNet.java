/*
 * Shows one forum post fetched over the network with its text, pictures or video, likes and
 * replies, and lets the user like it, comment on it, reply to a reply, delete their own reply and
 * open profiles, pictures or the video. newInstance stores the post in the arguments; onCreate
 * reads it back along with the logged-in user's id; onActivityCreated calls updateTell, which
 * fetches the post by id, draws it through initialData and initComment, then fetchDataMore appends
 * further replies. Each action calls TalkModel or I90RpcModel asynchronously behind a progress
 * dialog and redraws from the returned post on success. The shared state is mTell, mId and the two
 * tags on btn_reply that decide whether the send button comments on the post or replies to one
 * reply.
 */
package cn.com.i90s.android.moments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90DateFormat;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.OtherDataActivity;
import cn.com.i90s.android.moments.view.CommentReplyViewGroup;
import cn.com.i90s.android.moments.view.DEditText;
import cn.com.i90s.android.moments.view.PraiseHeadLayout;

import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLRoundImageView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also its own click listener: onClick dispatches on the id of each header view, the reply count,
 * the like count, the like avatars and the send button.
 */
public class SnsTellDetailFragmentNet extends VLFragment implements View.OnClickListener{

    /**
     * Bundle key under which newInstance stores the post and onCreate reads it back.
     */
    private static final String             KEY_FORUMMESSAGE = "KEY_TELL";
    private VLRoundImageView headView;
    private VLTitleBar titleBar;
    private TextView nickName;
    private TextView content_cellmoment;
    private TextView time_cellmoment;
    private TextView tv_praisecount;
    private TextView tv_replycount;
    private LinearLayout ll_replycount;
    private LinearLayout ll_praisecount;
    private RelativeLayout videolayout;
    private LinearLayout pics_layout;
    private ImageView img_video;
    private ImageView img1_cellmoment;
    private ImageView img2_cellmoment;
    private ImageView img3_cellmoment;
    private ImageView img_praisecount;
    private LinearLayout replys;
    private LinearLayout praiselayout;
    private LinearLayout replylayout;

    private PraiseHeadLayout praiseheads;
    private CommentReplyViewGroup replysgroup;
    private TextView btn_reply;
    private DEditText et_reply;
    /**
     * Current post; replaced by the fetched copy in updateTell and in the message 7 handler, and
     * read by every click handler and by deleteTell and deleteTellReply.
     */
    protected ForumMessage mTell;		//Tell对象
    /**
     * Stays 0 in the shown code; it is only passed through to commentTell and replyOnce.
     */
    private int position =0;

    private UserBaseViewInfo mUser;   //用户信息
    /**
     * Logged-in user's id, or 0 when nobody is logged in; compared with a reply author's id to
     * choose between replying and deleting.
     */
    private int mId;                  //用户id
    /**
     * Reuses the fragment's arguments if any exist; a freshly constructed fragment has none, so a
     * new Bundle is created and the post is put in it as a Serializable.
     */
    public static SnsTellDetailFragmentNet newInstance(ForumMessage tell){
        SnsTellDetailFragmentNet fragment = new SnsTellDetailFragmentNet();
        Bundle args = fragment.getArguments();
        if(args == null){
            args = new Bundle();
        }
        args.putSerializable(KEY_FORUMMESSAGE , tell);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance, so that the arguments hold
        // the post under KEY_FORUMMESSAGE.
        mTell  = (ForumMessage) getArguments().getSerializable(KEY_FORUMMESSAGE);
        mUser = I90Application.instance().getModel(LoginModel.class).getUser();
        // Falls back to 0 when LoginModel has no user, so no reply then counts as the viewer's
        // own.
        mId = mUser!=null ? mUser.getId():0;
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snstelldetail , container , false);
        headView = (VLRoundImageView) view.findViewById(R.id.headview);
        headView.setOnClickListener(this);
        titleBar = (VLTitleBar) view.findViewById(R.id.titleBar);
        I90TitleBar.init(titleBar, "回复详情");
        I90TitleBar.setLeftReturn(titleBar, getActivity());
        nickName = (TextView) view.findViewById(R.id.name_cellmoment);
        content_cellmoment = (TextView) view.findViewById(R.id.content_cellmoment);
        time_cellmoment = (TextView) view.findViewById(R.id.time_cellmoment);
        tv_praisecount = (TextView) view.findViewById(R.id.tv_praisecount);
        tv_replycount = (TextView) view.findViewById(R.id.tv_replycount);
        ll_praisecount = (LinearLayout) view.findViewById(R.id.ll_praisecount);
        ll_replycount = (LinearLayout) view.findViewById(R.id.ll_replycount);
        ll_praisecount.setOnClickListener(this);
        ll_replycount.setOnClickListener(this);
        videolayout = (RelativeLayout) view.findViewById(R.id.videolayout);
        videolayout.setOnClickListener(this);
        pics_layout = (LinearLayout) view.findViewById(R.id.pics_layout);
        img_video = (ImageView) view.findViewById(R.id.img_video);
        img1_cellmoment = (ImageView) view.findViewById(R.id.img1_cellmoment);
        img2_cellmoment = (ImageView) view.findViewById(R.id.img2_cellmoment);
        img3_cellmoment = (ImageView) view.findViewById(R.id.img3_cellmoment);
        img1_cellmoment.setOnClickListener(this);
        img2_cellmoment.setOnClickListener(this);
        img3_cellmoment.setOnClickListener(this);
        img_praisecount = (ImageView) view.findViewById(R.id.img_praisecount);
        replys = (LinearLayout) view.findViewById(R.id.replys);
        praiselayout = (LinearLayout) view.findViewById(R.id.praiselayout);
        replylayout = (LinearLayout) view.findViewById(R.id.replylayout);
        praiseheads = (PraiseHeadLayout) view.findViewById(R.id.praiseheads);
        replysgroup= (CommentReplyViewGroup) view.findViewById(R.id.replysgroup);
        btn_reply =  (TextView) view.findViewById(R.id.btn_reply);
        // false means the send button comments on the post itself; clicking someone else's reply
        // sets it to true and stores that reply under tell_comment_reply.
        btn_reply.setTag(R.id.isreplyonce, false);
        btn_reply.setOnClickListener(this);
        et_reply = (DEditText) view.findViewById(R.id.et_reply);
        praiseheads.setOnClickListener(this);
        et_reply.setOnClickListener(this);
        // A long press on the post text opens the shared long-press dialog with that text and the
        // TALK delete type.
        content_cellmoment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                I90Dialog.showLongPressDialog(getActivity() ,content_cellmoment.getText().toString(), SnsTellDetailFragment.ParentType.SNSNET,null, I90Dialog.deleteType.TALK, null);
                return false;
            }
        });
        // 47: reply deleted, 48: tell deleted, 7: tell updated
        registerMessageIds(47);
        // These ids are the cases handled in onMessage: 47 deletes a reply, 48 deletes the post, 7
        // refreshes it.
        registerMessageIds(48);
        registerMessageIds(7);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the id of the passed-in post is used here; the screen is filled from the copy that
        // updateTell fetches.
        updateTell(mTell.getId());
    }



    /**
     * Asks for up to 200 replies, paging from replyId, appends them to mTell's reply list and
     * redraws the reply views. The casts expect the model to return ArrayLists.
     */
    private void fetchDataMore(long tellId, long replyId) {
        getVLActivity().showProgressDialog(null, null, false);
        getModel(I90RpcModel.class).getMoreTellReplies(tellId, replyId, 200, new VLAsyncHandler<List<ForumReply>>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed) {
                    ArrayList<ForumReply> replies = (ArrayList<ForumReply>) getParam();
                    ArrayList<ForumReply> srcReplies = (ArrayList<ForumReply>) mTell.getReplies();
                    // Appends rather than replaces, so the first page drawn by updateTell keeps
                    // its place at the top.
                    srcReplies.addAll(replies);
                    mTell.setReplies(srcReplies);
                    initComment(srcReplies);
                }
            }
        });
    }



    /**
     * Clears replysgroup and refills it from the given list. Every reply view carries a tag map
     * with the keys "ReplyMessage", "tag" and "mi", which both listeners read.
     */
    private void initComment(ArrayList<ForumReply> replies) {

        replysgroup.clearData();

        replysgroup.initialData(replies, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Drops the click when VLUtils.isReClick reports it as a repeat on the same view.
                if(!VLUtils.isReClick(v)) {

                    @SuppressWarnings("unchecked")
                    Map<String , Object> mapTag = (Map<String, Object>) v.getTag();
                    final ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
                    final String tag = (String) mapTag.get("tag");
                    // mi tells which name was tapped: 1 opens the reply author's profile, 2 opens
                    // the profile of the user being replied to.
                    int mi = (int) mapTag.get("mi");
                    final UserBaseViewInfo uInfo = reply.getUinf();
                    final UserBaseViewInfo rUInfo = reply.getRuinf();

                    switch (tag) {

                        // Tapping another user's reply sets up a reply to it: a hint with their
                        // nickname, the flag set to true, the reply stored on btn_reply, and the
                        // keyboard shown. Tapping one's own reply asks whether to delete it
                        // instead.
                        case "content":
                            if(mId!=uInfo.getId()) {
                                et_reply.setHint("回复：" + uInfo.getNickname());
                                btn_reply.setTag(R.id.isreplyonce, true);
                                btn_reply.setTag(R.id.tell_comment_reply, reply);
                                ((VLActivity)getActivity()).showKeyboardByIMM(et_reply);
                            }else{
                                // After the dialog, TalkModel.deleteTellReplyNet removes the
                                // reply; on success only the reply list is redrawn, from the
                                // returned post's replies, and on failure a toast is shown.
                                I90Dialog.showOkCancelDialog("删除回复吗?",getActivity(), new VLResHandler(){
                                    @Override
                                    protected void handler(boolean succeed) {
                                        getVLActivity().showProgressDialog(null, null, false);
                                        getModel(TalkModel.class).deleteTellReplyNet(mTell, reply, new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {
                                            @Override
                                            protected void handler(boolean succeed) {
                                                getVLActivity().hideProgressDialog();
                                                if (!succeed) {
                                                    I90Dialog.showToast(getActivity(), "删除失败");
                                                } else {
                                                    ForumMessage tell = getParam();
                                                    initComment((ArrayList<ForumReply>) tell.getReplies());
                                                }
                                            }
                                        });
                                    }
                                });

                            }
                            break;
                        case "name":
                            if(mi==1){
                                OtherDataActivity.startSelf(getActivity(), uInfo.getId());
                            }else if(mi==2){
                                OtherDataActivity.startSelf(getActivity(), rUInfo.getId());
                            }

                            break;

                    }
                }
            }
        },new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on a reply opens the long-press dialog with its text, the reply
                // itself and the REPLY delete type.
                ForumReply reply = (ForumReply) ((Map<String , Object>) v.getTag()).get("ReplyMessage");
                I90Dialog.showLongPressDialog(getActivity() ,reply.getMsg(), SnsTellDetailFragment.ParentType.SNSNET,reply, I90Dialog.deleteType.REPLY, null);
                return false;
            }
        });
    }
    /**
     * Ignores repeated clicks, then handles the view by id; views with other ids fall through
     * without action.
     */
    @Override
    public void onClick(View v) {

        if(!VLUtils.isReClick(v)){
            switch (v.getId()) {
                case R.id.headview:
                    OtherDataActivity.startSelf(getActivity() , mTell.getUserViewInfo().getId());
                    break;
                case R.id.img1_cellmoment:
                    // Each of the three thumbnails opens the picture viewer on the post's picture
                    // list, starting at index 0, 1 or 2 to match the thumbnail.
                    IntroImageActivity.startSelf(getActivity(), (ArrayList<String>) mTell.getPicPaths(), 0, 2);
                    break;
                case R.id.img2_cellmoment:
                    IntroImageActivity.startSelf(getActivity(), (ArrayList<String>) mTell.getPicPaths(), 1, 2);
                    break;
                case R.id.img3_cellmoment:
                    IntroImageActivity.startSelf(getActivity(), (ArrayList<String>) mTell.getPicPaths(), 2, 2);
                    break;
                case R.id.videolayout:
                    SnsVideoDetailActivity.startSelf(getActivity() ,mTell.getVideoPath());
                    break;
                // Switches the send button back to commenting on the post: the hint shows the
                // author's nickname and the flag is reset to false, undoing any earlier
                // reply-to-reply setup.
                case R.id.ll_replycount:
                    if(mTell.getUserViewInfo() != null){
                        et_reply.setHint("回复:"+mTell.getUserViewInfo().getNickname());
                        btn_reply.setTag(R.id.isreplyonce, false);
                        ((VLActivity)getActivity()).showKeyboardByIMM(et_reply);
                    }
                    break;
                case R.id.ll_praisecount:
                    // Goes ahead only when I90Common returns non-null, meaning the user is logged
                    // in and has a nickname and avatar; otherwise the given messages apply.
                    if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(),"请登录后再点赞","请先添加头像、填写昵称\n再来跟大家互动") != null) {
                        praiseItemTell(mTell);
                    }
                    break;
                case R.id.praiseheads:
                    SnsAllPraiseActivity.startSelf(getActivity(), mTell);
                    break;
                // Trims the input and stops with a toast when it is empty, leaving the keyboard
                // open. Otherwise the isreplyonce flag chooses commentTell or replyOnce, and the
                // keyboard is hidden right after the request is sent.
                case R.id.btn_reply:
                    if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(),"请登录后再回复","请先添加头像、填写昵称\n再来跟大家互动") != null) {
                        String content = et_reply.getText().toString().trim();


                        if (TextUtils.isEmpty(content)) {
                            I90Dialog.showToast(getActivity(), "请输入内容");
                            return;
                        }

                        // Never null here, because onCreateContent sets this tag to false before
                        // any click can arrive.
                        boolean isreplyonce = (Boolean) btn_reply.getTag(R.id.isreplyonce);
                        if (!isreplyonce) {
                            if (mTell != null) {
                                commentTell(mTell, content, position);
                            }
                        } else {
                            // Set together with isreplyonce = true in initComment's "content"
                            // branch, so it holds the reply last tapped.
                            ForumReply tellReply = (ForumReply) btn_reply.getTag(R.id.tell_comment_reply);
                            replyOnce(mTell, tellReply, content, position);
                        }
                        ((VLActivity) getActivity()).hideKeyboardByIMM(et_reply);
                    }
                    break;
            }
        }
    }

    /**
     * Sends a comment on the post. On success the input is cleared and both the header and the
     * reply list are redrawn from the returned post; on failure only a debug log is written.
     */
    private void commentTell(ForumMessage tell, String replyStr, int position) {
        getVLActivity().showProgressDialog(null, null, false);
        getModel(TalkModel.class).sendCommenToTellNet(tell, replyStr, position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed) {
                    et_reply.setText("");
                    ForumMessage tell = this.getParam();
                    initialData(tell);
                    initComment((ArrayList<ForumReply>) tell.getReplies());
                } else {
                    VLDebug.logD("comments_http_error ="+getStr());
                }

            }
        });
    }

    /**
     * Same flow as commentTell, but the text is sent as a reply to tellReply within the post.
     */
    private void replyOnce(ForumMessage tell, ForumReply tellReply, String replyStr, int position) {
        getVLActivity().showProgressDialog(null, null, false);
        getModel(TalkModel.class).replyOnceByNet(tell, tellReply,  replyStr, position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed) {
                    et_reply.setText("");
                    ForumMessage tell = this.getParam();
                    initialData(tell);
                    initComment((ArrayList<ForumReply>) tell.getReplies());
                } else {
                    VLDebug.logD("comments_http_error ="+getStr());
                }

            }
        });
    }


    /**
     * Sends a like for the post through TalkModel; on success only the header is redrawn,
     * including like state, like count and like avatars, while the reply list is left as it is.
     */
    private void praiseItemTell(ForumMessage tell) {
        getVLActivity().showProgressDialog(null, null, false);
        getModel(TalkModel.class).praiseItemTellByNet(tell, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed) {
                    ForumMessage tell = this.getParam();
                    initialData(tell);
                }
            }
        });
    }

    /**
     * Fills the header and the like/reply sections from a post; a null post leaves every view
     * untouched.
     */
    private void initialData(ForumMessage tell){

        if(tell != null){
            UserBaseViewInfo mInfo = tell.getUserViewInfo();
            // A post without author info shows an empty name and passes an empty icon URL to the
            // image loader.
            this.nickName.setText(mInfo!=null ? VLUtils.V(mInfo.getNickname()):"");
            I90Application.instance().getModel(I90ImageLoaderModel.class).renderShareImage(mInfo!=null ?VLUtils.V(mInfo.getHeadIconUrl()):"" , "", headView);
            String content = tell.getMsg();
            this.content_cellmoment.setText(content!=null? content :"");
            // Expects a creation time; it is formatted by I90DateFormat from its millisecond
            // value.
            String time = I90DateFormat.i90TimeFormat(tell.getCtime().getTime());
            this.time_cellmoment.setText(time);
            if(tell.isLiked()){
                img_praisecount.setSelected(true);
            }else{
                img_praisecount.setSelected(false);
            }
            ArrayList<String> pics = (ArrayList<String>) tell.getPicPaths();
            if(pics != null && pics.size() >0){
                int picsSize = pics.size();
                pics_layout.setVisibility(View.VISIBLE);
                // Only 1, 2 or 3 pictures change thumbnail visibility. With four or more,
                // pics_layout is shown and the thumbnails keep whatever visibility they had
                // before.
                if(picsSize==1){
                    img1_cellmoment.setVisibility(View.VISIBLE);
                    img2_cellmoment.setVisibility(View.GONE);
                    img3_cellmoment.setVisibility(View.GONE);
                }else if(picsSize==2){
                    img1_cellmoment.setVisibility(View.VISIBLE);
                    img2_cellmoment.setVisibility(View.VISIBLE);
                    img3_cellmoment.setVisibility(View.GONE);
                }else if(picsSize==3){
                    img1_cellmoment.setVisibility(View.VISIBLE);
                    img2_cellmoment.setVisibility(View.VISIBLE);
                    img3_cellmoment.setVisibility(View.VISIBLE);
                }



                // Loads at most the first three pictures, one per thumbnail; any further entries
                // are skipped.
                for (int i = 0; i < pics.size(); i++) {
                    if (i == 0) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(pics.get(i), "@!ep-photo-mid-img", img1_cellmoment);
                    } else if (i == 1) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(pics.get(i), "@!ep-photo-mid-img", img2_cellmoment);
                    } else if (i == 2) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(pics.get(i), "@!ep-photo-mid-img", img3_cellmoment);
                    }
                }
            }else{
                pics_layout.setVisibility(View.GONE);
            }
            int likeCount = tell.getLikeCount();

            ArrayList<ForumReply> likeReplies = (ArrayList<ForumReply>) tell.getLikieReplies();
            List<ForumReply> result = new ArrayList<>();

            // drop duplicate likes and lower the like count for each one
            for(int i=0 ; likeReplies!=null && i<likeReplies.size() ; i++){
                boolean isRepect = false;
                for(int s=0 ; s<result.size() ; s++){
                    if(result.get(s).getId() == likeReplies.get(i).getId()){
                        isRepect = true;
                        likeCount--;
                    }
                }

                if(!isRepect){
                    result.add(likeReplies.get(i));
                }
            }

            likeReplies = (ArrayList<ForumReply>) result;

            //如果likeReplies为null 说明此Tell没有赞
            likeReplies = likeReplies==null ? new ArrayList<ForumReply>():likeReplies;
            // May be null; the visibility checks below treat null the same as empty.
            ArrayList<ForumReply> replies = (ArrayList<ForumReply>) tell.getReplies();
            // The like count is the server's count minus dropped duplicates; the reply count comes
            // from getReplyCount, not from the size of the loaded list.
            tv_praisecount.setText(likeCount+"");
            tv_replycount.setText(tell.getReplyCount()+"");


            String videoPic = tell.getVideoScreenPath();
            String videoPath = tell.getVideoPath();
            // The video block appears only when there is a video path, with the screenshot path
            // loaded as its thumbnail.
            if(!TextUtils.isEmpty(videoPath)) {
                I90Application.instance().getModel(I90ImageLoaderModel.class).renderSnsImage(videoPic, "@!ep-photo-mid-img", img_video);
                videolayout.setVisibility(View.VISIBLE);
            }else{
                videolayout.setVisibility(View.GONE);
            }

            if(likeReplies !=null && likeReplies.size()>0){
                praiselayout.setVisibility(View.VISIBLE);
            }else{
                praiselayout.setVisibility(View.GONE);
            }

            if(replies !=null && replies.size()>0){
                replylayout.setVisibility(View.VISIBLE);
            }else{
                replylayout.setVisibility(View.GONE);
            }
            // The shared replies container is hidden only when there are neither replies nor
            // likes; if either exists it is shown.
            if(replies==null || replies.size()==0){
                if(likeReplies ==null || likeReplies.size()==0){
                    replys.setVisibility(View.GONE);
                }else{
                    replys.setVisibility(View.VISIBLE);
                }
            }else{
                replys.setVisibility(View.VISIBLE);
            }
            for(ForumReply like : likeReplies){
                VLDebug.logD("like == "+like.getUinf());
            }
            // The like avatars are built from the deduplicated list, so they agree with the shown
            // count.
            praiseheads.initialData(likeReplies);
        }
    }

    /**
     * Fetches the post by id, makes it mTell and draws the header. If it has replies, they are
     * drawn, and fetchDataMore is then called with the id of the last one as the paging point.
     * Example: a first page ending at reply id 900 leads to a request for up to 200 more starting
     * from 900. With no replies, replysgroup is not refilled and no further request is made.
     */
    public void updateTell(long tellId){
        getVLActivity().showProgressDialog(null, null, false);
        getModel(TalkModel.class).getTellByNet(tellId, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if(succeed)	{
                    mTell = this.getParam();
                    initialData(mTell);
                    List<ForumReply> replies = mTell.getReplies();
                    // Expects getReplies to return a list, not null, on a successful fetch.
                    if(replies.size()>0){
                        initComment((ArrayList<ForumReply>) replies);
                        fetchDataMore(mTell.getId(), replies.get(replies.size() - 1).getId());
                    }
                }
            }
        });
    }


    /**
     * 删除动态
     */
    public void deleteTell(){
        // Reached through message 48. On failure a toast is shown and the dialog is hidden at
        // once. On success the progress dialog stays up for 3000 ms on the main thread before the
        // success toast and closing the activity.
        getVLActivity().showProgressDialog(null, null, false);
        getModel(I90RpcModel.class).delTell(mTell.getId(), new VLAsyncHandler<Object>(getActivity(),VLScheduler.THREAD_MAIN){
            @Override
            protected void handler(boolean succeed) {

                if(!succeed){
                    showToast("删除失败");
                    getVLActivity().hideProgressDialog();
                }else{
                    VLScheduler.instance.schedule(3000, VLScheduler.THREAD_MAIN, new VLBlock(){
                        @Override
                        protected void process(boolean canceled) {
                            getVLActivity().hideProgressDialog();
                            showToast("删除成功");
                            getActivity().finish();
                        }
                    });

                }
            }
        });
    }


    /**
     *  删除回复
     * @param reply
     */

    public void deleteTellReply(final ForumReply reply){
        // Reached through message 47 with the reply to remove. On success it removes the reply
        // from mTell's list, lowers the reply count by one and redraws both the header and the
        // reply list.
        getVLActivity().showProgressDialog(null, null, false);
        getModel(I90RpcModel.class).deleteTellReply(reply.getId(), new VLAsyncHandler<Object>(null,VLScheduler.THREAD_MAIN){
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if(!succeed){
                    showToast("删除失败");
                }else{
                    List<ForumReply> replies = mTell.getReplies();
                    // List.remove(Object) finds the entry by ForumReply's equals; the count on the
                    // next line is lowered whether or not an entry matched.
                    replies.remove(reply);
                    mTell.setReplyCount(mTell.getReplyCount()-1);
                    initialData(mTell);
                    initComment((ArrayList<ForumReply>) mTell.getReplies());
                }
            }
        });
    }

    @Override
    public void onMessage(int msgId, final Object msgParam) {

        switch (msgId) {
            case 7:

                // The parameter is unboxed as an int and compared with the post id. Only a refresh
                // for this post refetches it and redraws the header and replies, without a
                // progress dialog.
                if(msgParam!=null && (int)msgParam == mTell.getId()) {

                    getModel(I90RpcModel.class).getTell(mTell.getId(), new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
                        @Override
                        protected void handler(boolean succeed) {
                            if (succeed) {
                                mTell = getParam();
                                initialData(mTell);
                                initComment((ArrayList<ForumReply>) mTell.getReplies());
                            }
                        }
                    });
                }else{
                    // A refresh for another post returns here, so super.onMessage is not called
                    // for it.
                    return;
                }
                break;
            case 47:
                deleteTellReply((ForumReply) msgParam);
                break;
            case 48:
                deleteTell();
                break;
        }

        // Reached for ids 47 and 48, for a matching 7, and for any id not handled above.
        super.onMessage(msgId, msgParam);
    }


}

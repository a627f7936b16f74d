/*
 * Shows one forum post with its like avatars and reply thread, and lets the user like it, comment
 * on it, reply to a single reply, delete their own replies and delete the post. The fragment is
 * not handed the post itself. Its arguments carry a list position, an optional channel id and a
 * ParentType, and the post is read by position from the TalkModel, MineMomentModel or
 * OtherMomentModel list. Every action switches on mType to call the matching model method with
 * that same position. On success, reSetData reads the post again from the model list and redraws
 * both the header and the replies. Lifecycle order matters: onCreate finds the post,
 * onCreateContent builds and wires the views, onViewCreated draws them, and onActivityCreated
 * starts the reply fetch.
 */
package cn.com.i90s.android.moments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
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
import cn.com.i90s.android.mine.MineMomentModel;
import cn.com.i90s.android.mine.MineMomentsCell;
import cn.com.i90s.android.mine.OtherDataActivity;
import cn.com.i90s.android.moments.view.CommentReplyViewGroup;
import cn.com.i90s.android.moments.view.DEditText;
import cn.com.i90s.android.moments.view.PraiseHeadLayout;

import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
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

public class SnsTellDetailFragment extends VLFragment implements OnClickListener {

    /**
     * Despite its name, this key stores the post's int position in its parent list, not the post;
     * initCreateData reads it back with getInt.
     */
    public static final String KEY_FORUMMESSAGE = "KEY_TELL";
    private LinearLayout mReplyLayout;
    /**
     * Owns the reply rows; initComment clears and refills it every time the post is redrawn.
     */
    private CommentReplyViewGroup mReplysGroup;
    private LinearLayout mPraiseLayout;
    private LinearLayout mReplysLayout;
    private RelativeLayout mVideoLayout;
    private ImageView mVideoImg;
    private VLRoundImageView headView;
    private TextView mNickName;
    private TextView mContentTalk;
    private TextView mTvPraiseCount;
    private TextView mTcReplyCount;
    private TextView mTalkTime;

    private LinearLayout mReplyCountLLayout;
    private LinearLayout mPraiseCountLLayout;
    private LinearLayout mPicsLayout;
    private ImageView mCellTalkImgFir;
    private ImageView mCellTalkImgSec;
    private ImageView mCellTalkImgThi;
    private ImageView mPraiseCountImg;
    /**
     * Shows the avatars of users who liked the post; clicking it opens the full like list.
     */
    private PraiseHeadLayout mPraiseHeadsLayout;
    private MineMomentModel mMineModel;
    private OtherMomentModel mOtherModel;
    private TextView mReplyText;
    private DEditText mETReplyDEdit;
    /**
     * The post author's info, used by the avatar click; it is set only when initCreateData finds a
     * post.
     */
    private UserBaseViewInfo mTalkerinfo;
    /**
     * position indexes the parent model list for every read and every network call. mChannelId is
     * read from the arguments only in the DEFAUTL case; every other type leaves it at 0.
     */
    private int position, mChannelId;
    /**
     * Model shared by the TOPIC and DEFAUTL types; it also receives the TData built on a long
     * press.
     */
    private TalkModel mModel;
    /**
     * Picks which model list the post comes from and which model method each action calls; SNS and
     * SNSNET fall to the default branch of every switch.
     */
    private ParentType mType;
    private UserBaseViewInfo mUserInfo;
    /**
     * The logged-in user's id, or 0 when no user is logged in. It is compared with reply authors
     * to decide between deleting a reply and replying to it.
     */
    private int mId;
    private VLTitleBar mTitleBar;
    /**
     * The post currently shown; reSetData and message 7 replace it after server updates.
     */
    private ForumMessage mTalk;

    /**
     * Builds a fragment without a channel id, so a later getInt("channelId") would return the
     * Bundle default of 0.
     */
    public static SnsTellDetailFragment newInstance(int position, ParentType type) {

        SnsTellDetailFragment frag = new SnsTellDetailFragment();
        // A freshly constructed fragment normally has no arguments yet, so this null check usually
        // creates a new Bundle.
        Bundle arguments = frag.getArguments();
        if (null == arguments) {
            arguments = new Bundle();
        }

        arguments.putInt(KEY_FORUMMESSAGE, position);
        arguments.putSerializable("parentType", type);
        frag.setArguments(arguments);

        return frag;
    }

    /**
     * Overload used when the post lives in a channel's list; DEFAUTL needs the channel id to pick
     * the right list in initCreateData.
     */
    public static SnsTellDetailFragment newInstance(int channelId, int position, ParentType type) {

        SnsTellDetailFragment frag = new SnsTellDetailFragment();
        Bundle arguments = frag.getArguments();
        if (null == arguments) {
            arguments = new Bundle();
        }

        arguments.putInt(KEY_FORUMMESSAGE, position);
        arguments.putInt("channelId", channelId);
        arguments.putSerializable("parentType", type);
        frag.setArguments(arguments);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an I90Activity, otherwise these casts throw. The models are fetched
        // before initCreateData, which reads the post out of their lists.
        mModel = ((I90Activity) getActivity()).getModel(TalkModel.class);
        mMineModel = ((I90Activity) getActivity()).getModel(MineMomentModel.class);
        mOtherModel = ((I90Activity) getActivity()).getModel(OtherMomentModel.class);

        initCreateData();
    }

    /**
     * Resolves the post from its model list by position. position must be a valid index into that
     * list, or get throws. The activity is finished when nothing is found, for example for SNS and
     * SNSNET.
     */
    private void initCreateData() {

        Bundle arguments = getArguments();
        this.position = arguments.getInt(KEY_FORUMMESSAGE);
        mType = (ParentType) arguments.getSerializable("parentType");
        // TOPIC, MINE and OTHER each read from a list that takes no channel id. Only DEFAUTL reads
        // channelId, because getMoments is keyed by channel.
        switch (mType) {

            case TOPIC:
                mTalk = mModel.getTopicMessage().get(position);
                break;
            case MINE:
                mTalk = mMineModel.getMineTalkList().get(position);
                break;
            case OTHER:
                mTalk = mOtherModel.getMineTalkList().get(position);
                break;
            case DEFAUTL:
                mChannelId = arguments.getInt("channelId");
                mTalk = mModel.getMoments(mChannelId).get(position);
                break;

            default:
                break;
        }

        // Finishing ends the screen, but the lifecycle callbacks still run afterward, so
        // onViewCreated checks mTalk for null again.
        if (null == mTalk) {
            getActivity().finish();
            return;
        }

        this.mTalkerinfo = mTalk.getUserViewInfo();
        this.mUserInfo = I90Application.instance().getModel(LoginModel.class).getUser();

        // 0 stands for no logged-in user in the reply-author comparison inside initComment.
        mId = (null == mUserInfo) ? 0 : mUserInfo.getId();

    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are found before listeners are attached, because initListener dereferences every
        // field that initView sets.
        View view = inflater.inflate(R.layout.fragment_snstelldetail, container, false);
        initTItleBar(view);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {

        this.headView = (VLRoundImageView) view.findViewById(R.id.headview);
        this.mNickName = (TextView) view.findViewById(R.id.name_cellmoment);
        this.mContentTalk = (TextView) view.findViewById(R.id.content_cellmoment);
        this.mTalkTime = (TextView) view.findViewById(R.id.time_cellmoment);
        this.mTvPraiseCount = (TextView) view.findViewById(R.id.tv_praisecount);
        this.mTcReplyCount = (TextView) view.findViewById(R.id.tv_replycount);
        this.mPraiseCountLLayout = (LinearLayout) view.findViewById(R.id.ll_praisecount);
        this.mReplyCountLLayout = (LinearLayout) view.findViewById(R.id.ll_replycount);

        this.mVideoLayout = (RelativeLayout) view.findViewById(R.id.videolayout);
        this.mPicsLayout = (LinearLayout) view.findViewById(R.id.pics_layout);
        this.mVideoImg = (ImageView) view.findViewById(R.id.img_video);
        this.mCellTalkImgFir = (ImageView) view.findViewById(R.id.img1_cellmoment);
        this.mCellTalkImgSec = (ImageView) view.findViewById(R.id.img2_cellmoment);
        this.mCellTalkImgThi = (ImageView) view.findViewById(R.id.img3_cellmoment);
        this.mPraiseCountImg = (ImageView) view.findViewById(R.id.img_praisecount);
        mReplysLayout = (LinearLayout) view.findViewById(R.id.replys);
        mPraiseLayout = (LinearLayout) view.findViewById(R.id.praiselayout);
        mReplyLayout = (LinearLayout) view.findViewById(R.id.replylayout);

        mPraiseHeadsLayout = (PraiseHeadLayout) view.findViewById(R.id.praiseheads);
        this.mReplysGroup = (CommentReplyViewGroup) view.findViewById(R.id.replysgroup);
        this.mReplyText = (TextView) view.findViewById(R.id.btn_reply);
        this.mETReplyDEdit = (DEditText) view.findViewById(R.id.et_reply);

        // These ids subscribe the fragment to the messages handled in onMessage: 7 reloads this
        // post, 45 deletes a reply, and 46 deletes the post and closes.
        registerMessageIds(46);
        registerMessageIds(45);
        registerMessageIds(7);

    }

    private void initListener() {
        this.mPraiseCountLLayout.setOnClickListener(this);
        this.mReplyCountLLayout.setOnClickListener(this);
        this.mVideoLayout.setOnClickListener(this);
        this.mCellTalkImgFir.setOnClickListener(this);
        this.mCellTalkImgSec.setOnClickListener(this);
        this.mCellTalkImgThi.setOnClickListener(this);
        this.mPraiseHeadsLayout.setOnClickListener(this);

        this.mReplyText.setOnClickListener(this);
        this.headView.setOnClickListener(this);

        // A long press on the post text opens the delete dialog for the post. First it stores a
        // TData tagged "SNSTELL_DELETE" with the position, post and channel id in mModel, then
        // passes a MyTellTag to the dialog.
        this.mContentTalk.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // 删除说说
                MomentsCell.TData tData = new MomentsCell.TData("SNSTELL_DELETE", position, mTalk, null, mChannelId);
                mModel.setTData(tData);

                MineMomentsCell.MyTellTag tag = new MineMomentsCell.MyTellTag("deletetell", position, mTalk, null);
                I90Dialog.showLongPressDialog(getActivity(), mContentTalk.getText().toString(), mType, tag, I90Dialog.deleteType.TALK,
                        new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                // The dialog's callback closes the whole screen, since the post
                                // being shown is about to be gone.
                                getActivity().finish();
                                return false;
                            }
                        });
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    private void initTItleBar(View view) {
        mTitleBar = (VLTitleBar) view.findViewById(R.id.titleBar);
        // Sets the title text and makes the left button return from the activity.
        I90TitleBar.init(mTitleBar, "回复详情");
        I90TitleBar.setLeftReturn(mTitleBar, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Drawing only runs when initCreateData found a post. It also sets the isreplyonce tag to
        // false, which onClick later unboxes when sending, so the send button starts in
        // comment-on-post mode.
        if (null != mTalk) {
            initialData(mTalk);
            mReplyText.setTag(R.id.isreplyonce, false);
            this.mETReplyDEdit.setHint("回复:" + mTalk.getUserViewInfo().getNickname());

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Replies are fetched after the activity exists because the handler and the progress
        // dialog both use getVLActivity.
        fetchData();
    }

    /**
     * Asks the matching model to load the post's replies. The progress dialog opens before the
     * call and is hidden only inside the handler. On success, reSetData reads the post, now
     * holding the loaded replies, from the model list.
     */
    private void fetchData() {

        VLAsyncHandler<List<ForumReply>> repHandler = new VLAsyncHandler<List<ForumReply>>(getActivity(), VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                getVLActivity().hideProgressDialog();
                if (succeed) {

                    reSetData();

                } else {

                    // A negative code is treated as a connection failure and gets a toast; other
                    // failures close the dialog without any message.
                    if (getCode() < 0) {
                        showToast("联网失败，请检查网络");
                    }
                }
            }
        };

        getVLActivity().showProgressDialog(null, null, false);
        switch (mType) {

            case TOPIC:
                // TOPIC and DEFAUTL share one TalkModel method; the boolean selects the topic list
                // (true) or the channel list (false).
                mModel.getTellReplies(mChannelId, position, repHandler, true);
                break;
            case MINE:
                mMineModel.getTellReplies(position, repHandler);
                break;
            case OTHER:
                mOtherModel.getTellReplies(position, repHandler);
                break;
            case DEFAUTL:
                mModel.getTellReplies(mChannelId, position, repHandler, false);
                break;

            default:
                break;
        }

    }

    /**
     * Refills the reply list and installs the click and long-press handlers for each row. The list
     * must really be an ArrayList, because the cast here throws otherwise.
     */
    private void initComment(List<ForumReply> list) {

        this.mReplysGroup.clearData();
        // Each row's tag is a map with "ReplyMessage" for the reply, "tag" for which part was
        // clicked ("name" or "content"), and "mi" for which name was clicked.
        this.mReplysGroup.initialData((ArrayList<ForumReply>) list, new OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {

                // isReClick filters out repeated fast clicks on the same view, so one tap opens at
                // most one page or dialog.
                if (!VLUtils.isReClick(v)) {
                    Map<String, Object> mapTag = (Map<String, Object>) v.getTag();
                    final ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
                    String tag = (String) mapTag.get("tag");
                    int mi = (Integer) mapTag.get("mi");
                    // 最原始的评论和回复
                    UserBaseViewInfo uInfo = reply.getUinf();
                    // 回复另一个人的评论
                    UserBaseViewInfo rUInfo = reply.getRuinf();
                    // 跳转到主页
                    int id = 0;
                    switch (tag) {

                        case "name":

                            // mi 1 is the reply's own author (getUinf) and mi 2 is the user being
                            // answered (getRuinf). Any other value leaves id at 0 and opens
                            // nothing.
                            if (mi == 1) {
                                id = uInfo.getId();
                                OtherDataActivity.startSelf(getActivity(), id);
                            } else if (mi == 2) {
                                id = rUInfo.getId();
                                // 跳到对方主页，
                                OtherDataActivity.startSelf(getActivity(), id);
                            }
                            break;

                        case "content":
                            // When the current user wrote this reply, tapping its text asks to
                            // delete it. mId is 0 when logged out, so a guest never gets the
                            // delete path unless a reply author has id 0.
                            if (mId == uInfo.getId()) {

                                I90Dialog.showOkCancelDialog("删除回复吗?", getActivity(), new VLResHandler() {

                                    @Override
                                    protected void handler(boolean succeed) {
                                        deleteReply(reply);
                                    }

                                });

                            } else {
                                // Switches the send button into reply-to-reply mode. isreplyonce
                                // becomes true and the target reply is stored under
                                // tell_comment_reply, where onClick reads it on send.
                                mETReplyDEdit.setHint("回复：" + uInfo.getNickname());
                                mReplyText.setTag(R.id.isreplyonce, true);
                                mReplyText.setTag(R.id.tell_comment_reply, reply);
                                ((VLActivity) getActivity()).showKeyboardByIMM(mETReplyDEdit);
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

                // A long press on any reply opens the shared long-press dialog with ParentType.SNS
                // and the REPLY delete type, whoever the author is.
                Map<String, Object> mapTag = (Map<String, Object>) v.getTag();
                ForumReply reply = (ForumReply) mapTag.get("ReplyMessage");
                I90Dialog.showLongPressDialog(getActivity(), reply.getMsg(), ParentType.SNS, reply,
                        I90Dialog.deleteType.REPLY, null);
                return false;
            }
        });

    }

    /**
     * Deletes one reply through the model for the current type, then redraws from the model list
     * on success. It is also reached from message 45 with the reply passed as the message
     * parameter.
     */
    private void deleteReply(final ForumReply reply) {

        getVLActivity().showProgressDialog(null, null, false);

        VLAsyncHandler<ForumMessage> delRepHandler = new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                getVLActivity().hideProgressDialog();
                if (!succeed) {

                    // Unlike the other handlers, any failure here shows a generic delete-failed
                    // toast, whatever the error code.
                    I90Dialog.showToast(getActivity(), "删除失败");

                } else {

                    reSetData();

                }

            }
        };

        switch (mType) {

            case TOPIC:
                mModel.deleteTellReplyNet(mChannelId, true, position, reply, delRepHandler);
                break;
            case MINE:
                mMineModel.deleteTopicTellReplyNet(position, reply, delRepHandler);
                break;
            case OTHER:
                mOtherModel.deleteTopicTellReplyNet(position, reply, delRepHandler);
                break;
            case DEFAUTL:
                mModel.deleteTellReplyNet(mChannelId, false, position, reply, delRepHandler);
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

        // One guard covers every click handled below, so quick double taps do not start two
        // activities or two requests.
        if (!VLUtils.isReClick(v)) {

            switch (v.getId()) {

                case R.id.headview:
                    OtherDataActivity.startSelf(getActivity(), mTalkerinfo.getId());
                    break;

                case R.id.img1_cellmoment:
                    // The picture index passed matches the tapped image slot (0, 1 or 2), so the
                    // viewer opens at that picture. getPicPaths must return an ArrayList for the
                    // cast to succeed.
                    IntroImageActivity.startSelf(getActivity(), (ArrayList<String>) mTalk.getPicPaths(), 0,
                            2);
                    break;
                case R.id.img2_cellmoment:
                    IntroImageActivity.startSelf(getActivity(), (ArrayList<String>) mTalk.getPicPaths(), 1,
                            2);
                    break;
                case R.id.img3_cellmoment:
                    IntroImageActivity.startSelf(getActivity(), (ArrayList<String>) mTalk.getPicPaths(), 2,
                            2);
                    break;

                case R.id.videolayout:
                    SnsVideoDetailActivity.startSelf(getActivity(), mTalk.getVideoPath());
                    break;

                case R.id.ll_replycount:

                    // Tapping the reply count goes back to commenting on the post. It resets
                    // isreplyonce to false and retargets the hint, which undoes any earlier
                    // reply-to-reply selection.
                    if (null != this.mTalk.getUserViewInfo()) {
                        this.mETReplyDEdit.setHint("回复:" + mTalk.getUserViewInfo().getNickname());
                        mReplyText.setTag(R.id.isreplyonce, false);
                        ((VLActivity) getActivity()).showKeyboardByIMM(this.mETReplyDEdit);
                    }
                    break;
                case R.id.ll_praisecount: {

                    // The assertion returns null when the user is not logged in or has no nickname
                    // or avatar; in that case it shows one of these prompts and the like is
                    // dropped.
                    if (null == I90Common.assertUserLoginAndHaveNicknameAvatar(this.getVLActivity(), "请登录后再点赞",
                            "请先添加头像、填写昵称\n再来跟大家互动")) {
                        break;
                    }

                    // A post that is already liked is not sent again, so each user can add only
                    // one like from here.
                    if (this.mTalk.isLiked()) {
                        break;
                    }

                    praiseItemTell(this.mTalk);
                    break;
                }

                case R.id.praiseheads:
                    SnsAllPraiseActivity.startSelf(getActivity(), this.mTalk, mType, 0);
                    break;

                case R.id.btn_reply: {

                    if (null == I90Common.assertUserLoginAndHaveNicknameAvatar(this.getVLActivity(), "请登录后再回复",
                            "请先添加头像、填写昵称\n再来跟大家互动")) {
                        break;
                    }

                    // The text is trimmed first, so input made only of spaces counts as empty and
                    // is rejected with a toast.
                    String content = this.mETReplyDEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        I90Dialog.showToast(getActivity(), "请输入内容");
                        break;
                    }

                    // The tag must already have been set, by onViewCreated or the reply-count
                    // click, or unboxing a null Boolean throws. false sends a comment on the post;
                    // true sends a reply to the stored reply.
                    boolean isreplyonce = (Boolean) mReplyText.getTag(R.id.isreplyonce);
                    if (!isreplyonce) {

                        if (null != this.mTalk) {
                            commentTell(this.mTalk, content, position);
                        }

                    } else {
                        ForumReply tellReply = (ForumReply) mReplyText.getTag(R.id.tell_comment_reply);
                        replyOnce(this.mTalk, tellReply, content, position);
                    }

                    ((VLActivity) getActivity()).hideKeyboardByIMM(mETReplyDEdit);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Sends a top-level comment through the model for the current type. The edit text is cleared
     * only on success, so the typed text survives a failed send.
     */
    private void commentTell(final ForumMessage tell, String replyStr, final int position) {

        getVLActivity().showProgressDialog(null, null, false);

        VLAsyncHandler<ForumMessage> commentTellHandler = new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                getVLActivity().hideProgressDialog();
                if (!succeed) {

                    if (getCode() < 0) {
                        showToast("联网失败，请检查网络");
                    }

                } else {
                    mETReplyDEdit.setText("");
                    reSetData();
                }
            }
        };

        switch (mType) {

            case TOPIC:
                // The boolean tells TalkModel whether position indexes the topic list (true) or
                // the channel list (false), matching fetchData.
                mModel.sendCommenToTell(mChannelId, true, replyStr, position, commentTellHandler);
                break;
            case MINE:
                mMineModel.commentTell(replyStr, position, commentTellHandler);
                break;
            case OTHER:
                mOtherModel.commentTell(replyStr, position, commentTellHandler);
                break;
            case DEFAUTL:
                mModel.sendCommenToTell(mChannelId, false, replyStr, position, commentTellHandler);
                break;

            default:
                break;
        }

    }

    /**
     * Sends a reply to one existing reply. On success the field is cleared, but isreplyonce stays
     * true, so the next send also targets tellReply until the reply-count area is tapped.
     */
    private void replyOnce(final ForumMessage tell, final ForumReply tellReply, String replyStr, final int position) {

        getVLActivity().showProgressDialog(null, null, false);
        VLAsyncHandler<ForumMessage> replyOnceHandler = new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                getVLActivity().hideProgressDialog();
                if (succeed) {
                    mETReplyDEdit.setText("");
                    reSetData();

                } else {

                    if (getCode() < 0) {
                        showToast("联网失败，请检查网络");
                    }
                }
            }
        };

        switch (mType) {

            case TOPIC:
                mModel.replyOnce(mChannelId, true, position, tellReply, replyStr, replyOnceHandler);
                break;
            case MINE:
                mMineModel.replyOnce(position, tellReply, replyStr, replyOnceHandler);
                break;
            case OTHER:
                mOtherModel.replyOnce(position, tellReply, replyStr, replyOnceHandler);
                break;
            case DEFAUTL:
                mModel.replyOnce(mChannelId, false, position, tellReply, replyStr, replyOnceHandler);
                break;

            default:
                break;
        }
    }

    /**
     * Likes the post through the model for the current type. On success, reSetData redraws the
     * header, so the liked state and the count come from the model's updated copy of the post.
     */
    private void praiseItemTell(final ForumMessage tell) {

        getVLActivity().showProgressDialog(null, null, false);
        VLAsyncHandler<ForumMessage> praiseHandler = new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                getVLActivity().hideProgressDialog();
                if (succeed) {

                    reSetData();
                } else {

                    if (getCode() < 0) {
                        showToast("联网失败，请检查网络");
                    }

                }
            }
        };

        switch (mType) {

            case TOPIC:
                mModel.praiseItemTell(mChannelId, true, position, praiseHandler);
                break;
            case MINE:
                mMineModel.praiseItemTell(position, praiseHandler);
                break;
            case OTHER:
                mOtherModel.praiseItemTell(position, praiseHandler);
                break;
            case DEFAUTL:
                mModel.praiseItemTell(mChannelId, false, position, praiseHandler);
                break;

            default:
                break;
        }

    }

    /**
     * Renders the post header, pictures, video thumbnail, like count and avatars, and hides each
     * section that has no data. It does not touch the reply rows; initComment handles those.
     */
    private void initialData(ForumMessage tell) {

        if (null != tell) {
            UserBaseViewInfo mInfo = tell.getUserViewInfo();
            // The author info is required, because the nickname and avatar lines below dereference
            // it directly.
            VLDebug.Assert(null != mInfo);

            mNickName.setText(mInfo.getNickname());
            I90Application.instance().getModel(I90ImageLoaderModel.class).renderShareImage(mInfo.getHeadIconUrl(), "", headView);

            String content = tell.getMsg();
            mContentTalk.setText(null == content ? "" : content);

            String time = I90DateFormat.i90TimeFormat(tell.getCtime().getTime());
            mTalkTime.setText(time);

            // A selected state on the like icon marks a post the user has already liked; the
            // reverse branch clears it when a post is reused.
            if (tell.isLiked()) {
                mPraiseCountImg.setSelected(true);
            } else {
                mPraiseCountImg.setSelected(false);
            }

            ArrayList<String> pics = (ArrayList<String>) tell.getPicPaths();
            // The visibility branches cover one to three pictures. With more than three, the image
            // slots keep their current visibility, and the loop still renders only the first three
            // paths.
            if (null != pics && pics.size() > 0) {

                int picsSize = pics.size();
                mPicsLayout.setVisibility(View.VISIBLE);
                if (picsSize == 1) {
                    mCellTalkImgFir.setVisibility(View.VISIBLE);
                    mCellTalkImgSec.setVisibility(View.GONE);
                    mCellTalkImgThi.setVisibility(View.GONE);
                }

                else if (picsSize == 2) {
                    mCellTalkImgFir.setVisibility(View.VISIBLE);
                    mCellTalkImgSec.setVisibility(View.VISIBLE);
                    mCellTalkImgThi.setVisibility(View.GONE);

                }

                else if (picsSize == 3) {
                    mCellTalkImgFir.setVisibility(View.VISIBLE);
                    mCellTalkImgSec.setVisibility(View.VISIBLE);
                    mCellTalkImgThi.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < pics.size(); i++) {

                    if (i == 0) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class)
                                .renderSnsImage(pics.get(i), "@!ep-photo-mid-img", mCellTalkImgFir);
                    }

                    else if (i == 1) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class)
                                .renderSnsImage(pics.get(i), "@!ep-photo-mid-img", mCellTalkImgSec);
                    }

                    else if (i == 2) {
                        I90Application.instance().getModel(I90ImageLoaderModel.class)
                                .renderSnsImage(pics.get(i), "@!ep-photo-mid-img", mCellTalkImgThi);
                    }
                }

            } else {
                mPicsLayout.setVisibility(View.GONE);
            }

            // getLikieReplies must not return null, because the loop calls size() on it before any
            // null check.
            ArrayList<ForumReply> likeReplies = null;
            int likeCount = tell.getLikeCount();
            likeReplies = (ArrayList<ForumReply>) tell.getLikieReplies();
            List<ForumReply> result = new ArrayList<ForumReply>();
            // drop duplicate likes by reply id and lower the count accordingly
            for (int i = 0; i < likeReplies.size(); i++) {

                boolean isRepect = false;
                // Each like is checked against the likes already kept, matching by id. Every match
                // lowers likeCount by one. Example: ids [5, 7, 5] with a count of 3 keep [5, 7]
                // and show 2.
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
            likeReplies = (ArrayList<ForumReply>) result;

            ArrayList<ForumReply> replies = (ArrayList<ForumReply>) tell.getReplies();

            mTvPraiseCount.setText(likeCount + "");
            // The reply count is shown as the server sent it, without the duplicate filtering
            // applied to likes.
            mTcReplyCount.setText(tell.getReplyCount() + "");

            // The avatar row receives the deduplicated like count, so it agrees with the number
            // shown beside the like icon.
            mPraiseHeadsLayout.setJoinNum(likeCount);

            String videoPic = tell.getVideoScreenPath();
            String videoPath = tell.getVideoPath();

            // The video block depends on the video path being non-empty, while the thumbnail comes
            // from the separate screenshot path.
            if (!TextUtils.isEmpty(videoPath)) {
                I90Application.instance().getModel(I90ImageLoaderModel.class)
                        .renderSnsImage(videoPic, "@!ep-photo-mid-img", mVideoImg);

                mVideoLayout.setVisibility(View.VISIBLE);
            } else {
                mVideoLayout.setVisibility(View.GONE);
            }

            if (null != likeReplies && likeReplies.size() > 0) {
                mPraiseLayout.setVisibility(View.VISIBLE);
            } else {
                mPraiseLayout.setVisibility(View.GONE);
            }

            if (null != replies && replies.size() > 0) {
                mReplyLayout.setVisibility(View.VISIBLE);
            } else {
                mReplyLayout.setVisibility(View.GONE);
            }

            // The outer container stays visible when either likes or replies exist, and hides only
            // when both lists are empty.
            if ((null != replies && replies.size() != 0) || (null != likeReplies && likeReplies.size() != 0)) {
                mReplysLayout.setVisibility(View.VISIBLE);
            } else {
                mReplysLayout.setVisibility(View.GONE);
            }

            mPraiseHeadsLayout.initialData(likeReplies);

        }

    }

    /**
     * Reloads the post from the same model list and position used at creation, then redraws the
     * header and the replies. The model calls made before this are expected to have updated that
     * list entry. For SNS and SNSNET the old mTalk is kept.
     */
    private void reSetData() {

        switch (mType) {
            case TOPIC:
                mTalk = mModel.getTopicMessage().get(position);
                break;
            case MINE:
                mTalk = mMineModel.getMineTalkList().get(position);
                break;
            case OTHER:
                mTalk = mOtherModel.getMineTalkList().get(position);
                break;
            case DEFAUTL:
                mTalk = mModel.getMoments(mChannelId).get(position);
                break;
            default:
                break;
        }

        initialData(mTalk);
        initComment(mTalk.getReplies());
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {

        switch (msgId) {

            // Message 7 carries a post id. Only a matching id triggers a fresh fetch through
            // I90RpcModel, which replaces mTalk directly without writing back to any model list.
            case 7:

                if ((null != msgParam) && ((Integer) msgParam == mTalk.getId())) {

                    getModel(I90RpcModel.class).getTell(mTalk.getId(), new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {

                        @Override
                        protected void handler(boolean succeed) {

                            if (succeed) {

                                mTalk = getParam();
                                initialData(mTalk);
                                initComment(mTalk.getReplies());

                            }

                        }
                    });
                    // The matching case breaks and reaches super.onMessage. A non-matching or null
                    // parameter returns early and skips super.onMessage.
                    break;
                }
                return;
            case 45:
                deleteReply((ForumReply) msgParam);
                break;

            // Message 46 deletes the post through the model for the current type, passing
            // mChannelId and mId with no handler. The activity then finishes without waiting for
            // the result.
            case 46:

                switch (mType) {

                    case TOPIC:
                        mModel.deleteTopicTellNet(mChannelId, mId, null);
                        break;
                    case MINE:
                        mMineModel.deleteTopicTellNet(mId, null);
                        break;
                    case OTHER:
                        mOtherModel.deleteTopicTellNet(mId, null);
                        break;
                    case DEFAUTL:
                        mModel.deleteTellNet(mChannelId, mId, null);
                        break;
                    default:
                        break;
                }
                getActivity().finish();
                break;

            default:
                break;
        }
        super.onMessage(msgId, msgParam);
    }

    /**
     * Where the detail screen was opened from. MINE, TOPIC, OTHER and DEFAUTL select model lists;
     * SNS is also used as the type for the reply long-press dialog.
     */
    public enum ParentType {
        MINE, TOPIC, OTHER, DEFAUTL, SNS, SNSNET
    }
}

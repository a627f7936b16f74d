/*
 * Shows one channel's list of forum messages, loads it in pages through TalkModel, and acts on
 * taps and broadcast messages aimed at it. The constructor registers the message ids, and
 * onCreateContent reads the channel id before it builds the title bar and list and starts the
 * first load. The list header reloads from the start and the footer loads after the last stored
 * message. Cell actions arrive as message 29 with a TData held by the model, and messages 7 and 9
 * bring updates from elsewhere. Each change on screen goes through refresh, which rebuilds every
 * row from the model's moments for mChannelId.
 */
package cn.com.i90s.android.moments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;
import cn.com.i90s.android.mine.OtherDataActivity;
import cn.com.i90s.android.moments.view.ReplyPop;

import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;

public class TalkFragment
        extends VLFragment
        implements OnClickListener {
    /**
     * Static, so every instance shares it: onVisible sets it true and onInvisible sets it false,
     * and it holds whatever the last toggled fragment left.
     */
    public static boolean isVisible = false;
    private VLListView mTalkListView;
    private ReplyPop mReplyPopView;
    private TalkModel mTalkModel;

    private View mTitleRightView;

    /**
     * Integer.MAX_VALUE only until onCreateContent reads the argument (default 0); loads,
     * refreshes and channel checks in onMessage all key on this value.
     */
    private int mChannelId = Integer.MAX_VALUE;

    public TalkFragment() {
        // The model is taken in the constructor; the ids registered below are the ones onMessage
        // receives, and only 7, 9 and 29 get handled there.
        mTalkModel = getModel(TalkModel.class);
        //注册通讯消息
        registerMessageIds(9);
        registerMessageIds(10);
        registerMessageIds(11);
        registerMessageIds(12);
        registerMessageIds(13);
        registerMessageIds(14);
        registerMessageIds(15);
        registerMessageIds(29);
        registerMessageIds(23);
        registerMessageIds(26);
        registerMessageIds(7);
    }

    public static TalkFragment newInstance(int channelId) {
        TalkFragment fragment = new TalkFragment();
        Bundle args = new Bundle();
        // Read back in onCreateContent, so a fragment made without this factory has no arguments
        // there.
        args.putInt("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moments, container, false);
        // Must run before initCommonListView, because that tags the list and starts loadData with
        // this channel id.
        this.mChannelId = getArguments().getInt("channelId", 0);

        // This fragment is the pop's listener; onClick handles a view with id btn_reply whose tag
        // is a ReplyPop.ReplyData.
        mReplyPopView = new ReplyPop(getActivity(), this);
        initTitle(view);
        initCommonListView(inflater, view);
        return view;
    }

    private void initTitle(View view) {
        VLTitleBar titleBar = (VLTitleBar) view.findViewById(R.id.momentsTitleBar);
        I90TitleBar.init(titleBar, "说说");
        mTitleRightView = I90TitleBar.setRightIcon(titleBar, R.drawable.ic_tell_publish, this);
    }

    private void initCommonListView(LayoutInflater inflater, View view) {
        mTalkListView = (VLListView) view.findViewById(R.id.momentsListView);
        // Disabled so the list does not scroll itself to the bottom when rows change.
        mTalkListView.listView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mTalkListView.setTag(mChannelId);
        mTalkListView.listView().setDivider(null);
        mTalkListView.setListHeader(new ListHeader() {
            @Override
            protected void Refresh(VLAsyncHandler<Object> vlAsyncHandler) {
                super.Refresh(vlAsyncHandler);
                // Pull-to-refresh reloads from the start: fromTid -1 makes loadData ask for 15
                // messages, and first=false skips the loading placeholder.
                loadData(-1, false, vlAsyncHandler);
            }
        });
        mTalkListView.setListFooter(new ListFooter() {
            @Override
            protected void LoadMore(VLAsyncHandler<Object> vlAsyncHandler) {
                super.LoadMore(vlAsyncHandler);
                ForumMessage lastmessage = null;
                // With no rows, lastmessage stays null and fromTid is -1, so load-more acts like a
                // refresh; with 15 moments stored, row 14's id is passed and 10 more are asked
                // for.
                if (mTalkListView.dataGetCount() > 0) {
                    int momentCount = mTalkModel.getMoments(mChannelId).size();
                    lastmessage = (ForumMessage) mTalkListView.dataGetAt(momentCount - 1);
                }
                loadData((lastmessage != null ? lastmessage.getId() : -1), false, vlAsyncHandler);
            }
        });
        // The first load shows the transparent loading view and commits with flag 0.
        loadData(-1, true, null);
    }

    @Override
    public void onClick(View v) {
        if (VLUtils.isReClick(v)) {
            return;
        }
        // The publish icon opens PublishActivity with an empty bundle.
        if (mTitleRightView == v) {
            Bundle bundle = new Bundle();
            PublishActivity.startSelf(getActivity(), bundle,1);
        } else if (v.getId() == R.id.btn_reply) {
            // A null result stops the reply before the text is read.
            if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                return;
            }

            if (v.getTag() == null) {
                return;
            }

            // isreplyonce picks the path: false comments on the message at position, true replies
            // to tellReply; empty text only shows a toast and leaves the pop open.
            ReplyPop.ReplyData mReplyData = (ReplyPop.ReplyData) v.getTag();
            if (mReplyData == null) return;

            ForumReply tellReply = mReplyData.tellReply;
            boolean isreplyonce = mReplyData.isreplyonce;
            int tposition = mReplyData.position;

            String replyStr = mReplyPopView.getText();
            if (TextUtils.isEmpty(replyStr)) {
                I90Dialog.showToast(getActivity(), "请输入内容");
            } else {
                if (!isreplyonce) {// 评论
                    commentTell(replyStr, tposition);
                } else {// 回复
                    replyOnce(tposition, tellReply, replyStr);
                }
            }
        }
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
        // Message 7 carries a message id as an Integer; for a non-null, non-zero id the model
        // syncs that message, then the list is redrawn with flag 2 whether or not the sync
        // succeeded.
        if (msgId == 7) {
            if (msgParam != null) {
                int tellid = (int) msgParam;
                if (tellid != 0) {
                    mTalkModel.sysncTalkByNitify(tellid, new VLAsyncHandler<Object>(null, VLScheduler.THREAD_MAIN) {

                        @Override
                        protected void handler(boolean succeed) {
                            refresh(2);
                        }
                    });
                }
            }
        } else if (msgId == 29) {
            // Message 29 is ignored when the model holds no TData or when it belongs to another
            // channel; the type string picks the action.
            MomentsCell.TData tdata = mTalkModel.getTData();
            if (tdata == null) return;
            ForumMessage tell = tdata.tell;
            ForumReply reply = tdata.reply;
            int position = tdata.position;
            if (mChannelId != tdata.tChannelId) return;
            switch (tdata.type) {
                case "INTROIMAGE":

                    // Hands over the message's picture paths and tdata.tag as an int; the cast
                    // needs getPicPaths to return an ArrayList.
                    IntroImageActivity.startSelf(getActivity(), (ArrayList<String>) tell.getPicPaths(), (int) tdata.tag, 2);
                    getActivity().overridePendingTransition(R.anim.pic_open, 0);
                    break;

                case "SNSTELL_DELETE":
                    // Deletion starts from the dialog's handler; the progress dialog is hidden on
                    // both outcomes, and a failure leaves the list untouched.
                    I90Dialog.showOkCancelDialog("确认删除吗?", getActivity(), new VLResHandler() {
                        @Override
                        protected void handler(boolean succeed) {
                            getVLActivity().showProgressDialog(null, null, false);
                            mTalkModel.deleteTellNet(mChannelId, tell.getId(), new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN) {

                                @Override
                                protected void handler(boolean succeed) {
                                    getVLActivity().hideProgressDialog();
                                    if (!succeed) {
                                        I90Dialog.showToast(getActivity(), "删除失败");
                                        return;
                                    }
                                    // The two-argument refresh also puts up the empty view when
                                    // the deleted message was the last one.
                                    refresh(2, 0);
                                }
                            });
                        }
                    });
                    break;

                case "SNSTELL_PRAISE":
                    if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再点赞", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                        return;
                    }
                    // Praise applies only to the message itself: when the TData carries a reply,
                    // nothing happens.
                    if (null != reply) return;
                    praiseItemTell(position, null);
                    break;

                case "SNSTELL_COMMENT":
                    if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                        return;
                    }
                    // A null reply puts showReplyLayout in comment mode.
                    showReplyLayout(tell, null, position);
                    break;

                case "SNSTELL_REPLY"://回复
                    if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                        return;
                    }
                    showReplyLayout(tell, reply, position);
                    break;

                case "SNSTELL_DETAIL":

                    tell.getLikieReplies();

                    // The detail screen gets the channel and the row position.
                    DetailActivity.startSelf(mChannelId, getActivity(), position, 0);

                    break;

                case "SNSTELL_DELETE_REPLY"://删除评论回复
                    I90Dialog.showOkCancelDialog("删除回复吗?", getActivity(), new VLResHandler() {
                        @Override
                        protected void handler(boolean succeed) {
                            getVLActivity().showProgressDialog(null, null, false);
                            // Like message deletion, the list is redrawn only on success; a
                            // failure shows a toast.
                            mTalkModel.deleteTellReplyNet(mChannelId, false, position, reply, new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {

                                @Override
                                protected void handler(boolean succeed) {
                                    getVLActivity().hideProgressDialog();
                                    if (!succeed) {
                                        I90Dialog.showToast(getActivity(), "删除失败");
                                        return;
                                    }
                                    refresh(2);
                                }
                            });
                        }
                    });
                    break;
                case "OTHERDATA":
                    // tdata.tag is cast to int and passed as the other user's key.
                    OtherDataActivity.startSelf(getActivity(), (int) tdata.tag);
                    break;
            }
        } else if (msgId == 9) {
            // Message 9 inserts the model's newest message into this channel's list, unless it is
            // null, belongs to another channel, the list is null or its id is already present.
            ForumMessage tell = mTalkModel.getNewMessage();
            if (tell == null) return;
            int channelId = tell.getChannelId();
            if (channelId != mChannelId) return;
            List<ForumMessage> moments = mTalkModel.getMoments(mChannelId);
            if (moments == null) return;

            for (ForumMessage mag : moments) {
                if (mag.getId() == tell.getId()) {
                    return;
                }
            }
            // An empty list gets the message at position 0.
            if (0 == moments.size()) {
                mTalkModel.putForumMessage(mChannelId, tell, 0);
                mTalkModel.getMoments(mChannelId).add(0, tell);
                refresh(0);
                return;
            }
            // Pinned messages (topOrder > 0) are skipped; the new one goes before the first
            // unpinned message, and its position is the midpoint of its neighbours. Example: first
            // unpinned at index 0 with position 4 gives 2.0; neighbours 3 and 5 give 4.0.
            for (int i = 0; i < moments.size(); i++) {
                if (moments.get(i).getTopOrder() > 0) continue;
                // 插在第一条非置顶消息之前，位置取相邻两条的中间值
                if (i == 0) {
                    mTalkModel.putForumMessage(mChannelId, tell,
                            mTalkModel.getPositionByid(moments.get(i).getId()) / 2.0f);
                    // The model records the position through putForumMessage, and the message is
                    // also inserted into the list getMoments returns, which refresh then reads.
                    mTalkModel.getMoments(mChannelId).add(i, tell);
                } else {
                    mTalkModel.putForumMessage(mChannelId, tell,
                            (mTalkModel.getPositionByid(moments.get(i - 1).getId()) +
                                    mTalkModel.getPositionByid(moments.get(i).getId())) / 2.0f);
                    mTalkModel.getMoments(mChannelId).add(i, tell);
                }
                refresh(0);
                return;
            }
            // Reached only when every moment is pinned; the tell goes after the last of them.
            mTalkModel.putForumMessage(mChannelId, tell,
                    mTalkModel.getPositionByid(moments.get(moments.size() - 1).getId()) + 1);
            mTalkModel.getMoments(mChannelId).add(tell);
            refresh(0);
        }
    }

    // 回复
    private void replyOnce(int tposition, ForumReply treply, String replyStr) {
        // On failure a toast appears only for a negative code; other failures stay silent and keep
        // the pop open.
        mTalkModel.replyOnce(mChannelId, false, tposition, treply, replyStr, new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    if (getCode() < 0) {
                        showToast("联网失败，请检查网络");
                        return;
                    }
                    return;
                }
                // Only success closes the pop and redraws the rows.
                mReplyPopView.disMiss();
                refresh(2);
            }
        });
    }

    // 评论
    private void commentTell(String replyStr, int position) {
        // The progress dialog is hidden in the callback on both outcomes; only success closes the
        // pop.
        getVLActivity().showProgressDialog(null, null, false);
        mTalkModel.sendCommenToTell(mChannelId, false, replyStr, position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed == true) {
                    mReplyPopView.disMiss();
                    refresh(3);
                } else {
                    if (getCode() < 0) {
                        showToast("联网失败，请检查网络");
                    }
                }
            }
        });
    }

    /**
     * fromTid -1 fetches 15 messages from the start, any other id fetches 10 after that message;
     * first controls the loading placeholder and the flag used to commit.
     */
    private void loadData(long fromTid, final boolean first, final VLAsyncHandler<Object> asyncHandler) {
        if (first)
            mTalkListView.showOccupyView(R.layout.group_loading_transparent);
        mTalkModel.getNextTells(this.mChannelId, fromTid, fromTid == -1 ? 15 : 10, new VLAsyncHandler<List<ForumMessage>>(getActivity(), VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {

                if (first) {
                    mTalkListView.hideOccupyView();
                }
                // The header or footer handler is always told of success, even when loading
                // failed, so its own progress ends either way.
                if (asyncHandler != null) {
                    asyncHandler.handlerSuccess();
                }
                if (!succeed) {
                    // With nothing stored, a failure shows the load-failed view, whose image
                    // retries with the same first and handler; the toast appears in all failure
                    // cases.
                    if (mTalkModel.getMoments(mChannelId).size() == 0) {
                        View occupyView = mTalkListView.showOccupyView(R.layout.group_loadfailed);
                        occupyView.findViewById(R.id.loadfailedImage).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!VLUtils.isReClick(v)) {
                                    mTalkListView.hideOccupyView();
                                    loadData(-1, first, asyncHandler);
                                }
                            }
                        });

                    }
                    showToast("联网失败，请检查网络");
                } else {
                    // A successful load that leaves the channel empty shows the empty view; a tap
                    // on it retries the same way.
                    if (mTalkModel.getMoments(mChannelId).size() == 0) {
                        View emptyView = mTalkListView.showOccupyView(R.layout.group_comments_empty);
                        emptyView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!VLUtils.isReClick(v)) {
                                    mTalkListView.hideOccupyView();
                                    loadData(-1, first, asyncHandler);
                                }
                            }
                        });
                    }
                }
                // Runs after either outcome; when rows exist, refresh hides any placeholder set
                // just above.
                refresh(first ? 0 : 2);
            }
        });
    }

    /**
     * Rebuilds the whole list: clears it, adds every stored moment as a MomentsCell row, then
     * commits with the caller's flag.
     */
    private void refresh(int flag) {
        mTalkListView.dataClear();
        mTalkListView.dataAddListTail(MomentsCell.class, mTalkModel.getMoments(mChannelId));
        this.mTalkListView.dataCommit(flag);
        // 已经有数据则隐藏
        if (mTalkModel.getMoments(mChannelId).size() > 0) mTalkListView.hideOccupyView();

    }

    /**
     * Same rebuild, but when the channel is left empty it shows the empty view, and a tap on it
     * reloads as a first load.
     */
    private void refresh(int flag, int type) {
        mTalkListView.dataClear();
        mTalkListView.dataAddListTail(MomentsCell.class, mTalkModel.getMoments(mChannelId));
        this.mTalkListView.dataCommit(flag);
        // 无数据的画面
        if (mTalkModel.getMoments(mChannelId).size() == 0) {
            mTalkListView.showOccupyView(R.layout.group_comments_empty).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!VLUtils.isReClick(v)) {
                        mTalkListView.hideOccupyView();
                        loadData(-1, true, null);
                    }
                }
            });
        }
    }

    /**
     * 显示评论的编辑布局
     *
     * @param tell
     * @param tellReply
     * @param position
     */
    private void showReplyLayout(ForumMessage tell, ForumReply tellReply, int position) {
        // The reply mode is set here: no reply means a comment addressed to the message's author
        // (isreplyonce false), else a reply addressed to that reply's author (true); onClick reads
        // this flag back.
        if (tellReply == null) {
            mReplyPopView.show(getView(), tell.getUserViewInfo().getNickname(), new ReplyPop.ReplyData(false, tell, tellReply, position));
        } else {
            mReplyPopView.show(getView(), tellReply.getUinf().getNickname(), new ReplyPop.ReplyData(true, tell, tellReply, position));
        }
    }

    /**
     * 赞
     *
     * @param position
     * @param asyncHandler
     */
    private void praiseItemTell(int position, final VLAsyncHandler<Object> asyncHandler) {
        // The optional handler is told only on success, after the rows are redrawn; a failure with
        // a negative code shows a toast.
        getVLActivity().showProgressDialog(null, null, false);
        mTalkModel.praiseItemTell(mChannelId, false, position, new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed == false) {
                    if (getCode() < 0) {
                        showToast("联网失败，请检查网络");
                    }
                    return;
                }
                refresh(2);
                if (asyncHandler != null) {
                    asyncHandler.handlerSuccess();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the model's current data without fetching.
        refresh(2);
    }

    @Override
    protected void onVisible(boolean fisrtVisible) {
        super.onVisible(fisrtVisible);
        isVisible = true;
        // The first visibility is skipped, as onCreateContent already started a load.
        if (fisrtVisible == false) {
            refresh(2);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        isVisible = false;
    }
}

/*
 * Shows a pull-to-refresh, paged list of the forum posts in one topic, and handles publishing,
 * commenting, replying, praising and deleting on them. onCreateContent builds the title, the
 * notification bar and the list, then starts the first load through getTopicNext; the list header
 * and footer call getTopicNext again to reload or to fetch the next page. Most updates rebuild the
 * list from TalkModel's shared topic message list in refresh, while a sent comment or reply
 * replaces only its own row. Taps inside list cells arrive through onMessage, which reads the
 * pending TData from TalkModel and dispatches on its type string; the reply popup's send button
 * comes back through onClick.
 */
package cn.com.i90s.android.moments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90JPushModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.IntroImageActivity;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.OtherDataActivity;
import cn.com.i90s.android.moments.view.ReplyPop;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLRoundImageView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own title-bar publish button and is handed to ReplyPop when
 * the popup is built; onClick tells them apart by identity and by the id btn_reply.
 */
public class TopicMomentsFragment extends VLFragment implements View.OnClickListener {

    /**
     * Rows are TopicMomentsCell items built from TalkModel's topic message list; in getTopicNext,
     * the last row's id is the paging offset for the next page.
     */
    private VLListView mTalkListView;
    private TalkModel mTalkModel;
    private ReplyPop mReplyView;
    /**
     * mTopicId, mTopIdName and mChannelId are filled only by isTopic from the fragment arguments,
     * so they keep their default values until initTitle has run.
     */
    private long mTopicId;
    private String mTopIdName;
    /**
     * Becomes true after a page load in getTopicNext succeeds.
     */
    protected boolean isDataInit;
    private int mChannelId;
    /**
     * Static, so it holds the state of whichever instance last became visible or invisible, not of
     * one particular fragment.
     */
    public static boolean isVisible;
    /**
     * Hidden when the view is built; updateTellNotify shows it only while there are pending pushes
     * for the logged-in user.
     */
    private View mNotifyView;
    private VLRoundImageView mNotifyHeadView;
    private TextView mNotifyContent;
    /**
     * Kept so that onClick can recognise the publish icon by reference, since it is compared with
     * == rather than by id.
     */
    private View mRightBtn;

    /**
     * The model is fetched here, before any view exists, because onCreateContent and the list
     * callbacks use mTalkModel directly. Of the ids registered below, onMessage acts only on 23,
     * 35 and 7; the others reach only super.onMessage.
     */
    public TopicMomentsFragment() {
        mTalkModel = getModel(TalkModel.class);
        VLDebug.logD("初始化专题说说");
        registerMessageIds(7);
        registerMessageIds(23);
        registerMessageIds(10);
        registerMessageIds(11);
        registerMessageIds(12);
        registerMessageIds(13);
        registerMessageIds(14);
        registerMessageIds(15);
        registerMessageIds(35);
        registerMessageIds(26);
    }

    @Override
    protected View onCreateContent(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.fragment_moments_topic, viewgroup, false);
        mReplyView = new ReplyPop(getActivity(), this);
        // initTitle must run before getTopicNext on the next lines, because isTopic, which it
        // calls, is what copies topicId from the arguments; without it the first load would ask
        // for topic 0.
        initTitle(view);
        mNotifyView = view.findViewById(R.id.notyfy_topview);
        mNotifyView.setVisibility(View.GONE);
        mNotifyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VLUtils.isReClick(v))
                    return;
                // Any tap on the notification bar opens the message list; the bar itself is not
                // hidden here and is updated by updateTellNotify.
                MessageListActivity.startSelf(getActivity());

            }
        });
        mNotifyHeadView = (VLRoundImageView) view.findViewById(R.id.notify_headview);
        mNotifyContent = (TextView) view.findViewById(R.id.notify_content);
        initCommonListView(layoutinflater, view);
        // First load with refresh true and no handler: it shows the progress dialog and, on
        // failure, swaps in the retry page.
        getTopicNext(true, null);
        return view;
    }

    @SuppressLint("InflateParams")
    private void initCommonListView(LayoutInflater layoutinflater, View view) {

        mTalkListView = (VLListView) view.findViewById(R.id.momentsListView);
        // With transcript mode disabled, the list keeps its scroll position when rows are added
        // instead of jumping to the bottom.
        mTalkListView.listView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mTalkListView.listView().setDivider(null);
        mTalkListView.setTag(this);
        // 设置listview的下拉刷新上拉加载
        mTalkListView.setListHeader(new ListHeader() {
            @Override
            protected void Refresh(final VLAsyncHandler<Object> handler) {
                super.Refresh(handler);
                // Pull-down reloads from offset -1 and passes the header's handler so the header
                // can finish its animation on success or error.
                getTopicNext(true, handler);

            }
        });
        mTalkListView.setListFooter(new ListFooter() {
            @Override
            protected void LoadMore(final VLAsyncHandler<Object> handler) {
                super.LoadMore(handler);
                // Pull-up asks for the page after the last shown row; on an empty list
                // getTopicNext reports success at once without a request.
                getTopicNext(false, handler);

            }
        });
    }

    private void initTitle(View view) {
        VLTitleBar titlebar = (VLTitleBar) view.findViewById(R.id.momentsTitleBar);
        titlebar.setVisibility(View.VISIBLE);

        // isTopic is called only here, and it is the only place the topic fields are read from the
        // arguments.
        if (isTopic()) {
            // 标题过长时截断
            if (mTopIdName.length() > 15) {
                I90TitleBar.init(titlebar, mTopIdName.substring(0, 15));
            } else {
                I90TitleBar.init(titlebar, mTopIdName);
            }
        } else {
            I90TitleBar.init(titlebar, "说说");
        }
        // The returned view is stored so that onClick can match it.
        mRightBtn = I90TitleBar.setRightIcon(titlebar, R.drawable.ic_tell_publish, this);
        I90TitleBar.setLeftReturn(titlebar, getActivity());
    }

    // 是否有专题topicid
    private boolean isTopic() {
        boolean result = false;
        Bundle bundler = getArguments();
        // topicName and channelId are read only when topicId is present; without topicId the title
        // falls back to the plain moments title.
        if (bundler != null && bundler.containsKey("topicId")) {
            mTopIdName = bundler.getString("topicName");
            mTopicId = bundler.getLong("topicId");
            mChannelId = bundler.getInt("channelId");
            result = true;
        }
        return result;
    }

    @Override
    protected void onVisible(boolean first) {
        super.onVisible(first);
        isVisible = true;
        // Each time the fragment becomes visible the list is rebuilt from the shared model list,
        // so changes made from other screens show up.
        refresh(2);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        isVisible = false;
    }

    @Override
    public void onClick(View view) {
        // Returns early when VLUtils.isReClick reports the view, so rapid double taps run the
        // action once.
        if (VLUtils.isReClick(view))
            return;
        // 右上角跳转
        if (mRightBtn == view) {
            Bundle bundler = new Bundle();
            // When no topic arguments were given, these still hold 0, since isTopic never set
            // them.
            bundler.putLong("topicId", mTopicId);
            bundler.putInt("channelId", mChannelId);
            PublishActivity.startSelf(getActivity(), bundler, 1);
        } else if (view.getId() == R.id.btn_reply) {
            // A null result from the login and profile check stops the send; the popup and its
            // text stay as they are.
            if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复",
                    "请先添加头像、填写昵称\n再来跟大家互动") == null)
                return;
            // The send only happens while the popup is showing; the button's tag must hold the
            // ReplyData with the post, the target comment, the mode flag and the list position.
            if (mReplyView.isShowing()) {
                ReplyPop.ReplyData replydata = (ReplyPop.ReplyData) view.getTag();
                ForumMessage tell = replydata.tell;
                ForumReply tellReply = replydata.tellReply;
                boolean isreplyonce = replydata.isreplyonce;
                int position = replydata.position;
                String replyStr = mReplyView.getText();
                // TextUtils.isEmpty is true for both null and "", so nothing is sent and only a
                // toast appears.
                if (TextUtils.isEmpty(replyStr)) {
                    I90Dialog.showToast(getActivity(), "请输入内容");
                } else {
                    // 评论帖子
                    if (!isreplyonce) {
                        // A post comment with no post in the ReplyData is skipped with no message.
                        if (tell != null) {
                            commentTell(tell, replyStr, position);
                        }

                    }
                    // 回复评论
                    else {
                        replyOnce(tell, tellReply, replyStr, position);
                    }
                }
            }
        }

    }

    /**
     * 回复评论
     * 
     * @param tell
     * @param tellReply
     * @param replyStr
     * @param position
     */
    private void replyOnce(ForumMessage tell, ForumReply tellReply, String replyStr, final int position) {

        // The dialog is closed in the handler on both success and failure, so every call ends with
        // hideProgressDialog.
        getVLActivity().showProgressDialog(null, null, false);

        getModel(TalkModel.class).replyOnceByNet(tell, tellReply, replyStr, position,
                new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {

                    @Override
                    protected void handler(boolean success) {

                        getVLActivity().hideProgressDialog();
                        if (success) {
                            mReplyView.disMiss();
                            // The handler's param is the updated post; only the row at the stored
                            // position is replaced, so the position must still match the list or
                            // the wrong row changes.
                            ForumMessage tell = getParam();
                            mTalkListView.dataSetTailAt(TopicMomentsCell.class, tell, position);
                            mTalkListView.dataCommit(3);

                        } else {
                            // Only a negative code gives the network toast; other failures close
                            // the dialog silently and keep the popup open.
                            if (getCode() < 0)
                                showToast("联网失败，请检查网络");
                        }
                    }

                });
    }

    /**
     * 评论帖子
     * 
     * @param tell
     * @param replyStr
     * @param position
     */

    private void commentTell(ForumMessage tell, String replyStr, final int position) {
        // The popup closes only after success, as in replyOnce, so a failure keeps the text.
        getVLActivity().showProgressDialog(null, null, false);
        // 评论帖子
        getModel(TalkModel.class).sendCommenToTellByNet(tell, replyStr, position,
                new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean success) {

                        getVLActivity().hideProgressDialog();
                        if (success) {
                            mReplyView.disMiss();
                            // As in replyOnce, the returned post overwrites the row at position
                            // rather than rebuilding the whole list.
                            ForumMessage tell = getParam();
                            mTalkListView.dataSetTailAt(TopicMomentsCell.class, tell, position);
                            mTalkListView.dataCommit(3);
                        } else {
                            // Negative codes mean the request did not reach the server; other
                            // errors leave no message.
                            if (getCode() < 0)
                                showToast("联网失败，请检查网络");
                        }
                    }
                });
    }

    /**
     * Shows the newest push text and sender icon for the logged-in user when the push count is
     * above zero.
     */
    private void updateTellNotify() {
        User user = getModel(LoginModel.class).getUser();

        // When no user is logged in, nothing changes and the bar keeps whatever visibility it
        // already had.
        if (user != null) {

            if (getModel(I90JPushModel.class).getSnsPushCount(user.getId()) > 0) {

                mNotifyView.setVisibility(View.VISIBLE);
                String content = getModel(I90JPushModel.class).getSnsMessage(user.getId());
                String headUrl = getModel(I90JPushModel.class).getSnsHeadUrl(user.getId());

                mNotifyContent.setText(content);
                // The fixed style string is passed as given, together with the head URL, to render
                // the small avatar.
                getModel(I90ImageLoaderModel.class).renderShareImage(headUrl, "@!user-icon-mini",
                        mNotifyHeadView);

            } else {
                mNotifyView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 处理新说说、说说列表操作和推送通知的消息
     */
    @Override
    public void onMessage(int msgid, Object param) {
        super.onMessage(msgid, param);

        // Id 23 puts TalkModel's new message at the head of the topic list unless a post with the
        // same id is already there. Example: with ids [9, 8], a new id 8 returns at once, while a
        // new id 10 gives [10, 9, 8] and a rebuild.
        if (msgid == 23) {
            ForumMessage msg = mTalkModel.getNewMessage();

            for (ForumMessage mag : mTalkModel.getTopicMessage()) {
                if (mag.getId() == msg.getId()) {
                    return;
                }
            }
            mTalkModel.getTopicMessage().add(0, msg);
            refresh(2);
        }

        else if (msgid == 35) {
            // Id 35 carries no data in param; the cell stores its action in TalkModel's TData
            // first, and the type string picks the branch below.
            final MomentsCell.TData tData = mTalkModel.getTData();
            final ForumMessage tell = tData.tell;
            final ForumReply reply = tData.reply;
            final int position = tData.position;
            switch (tData.type) {
            // 打开大图
            case "INTROIMAGE":
                // The post's picture paths and tData.tag, cast to int, are passed to the image
                // viewer; the pic_open animation must be set right after the start call to take
                // effect.
                IntroImageActivity.startSelf(getActivity(), (ArrayList) tell.getPicPaths(), (int) tData.tag, 2);
                getActivity().overridePendingTransition(R.anim.pic_open, 0);
                break;
            // 点击评论
            case "SNSTELL_COMMENT":
                if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复",
                        "请先添加头像、填写昵称\n再来跟大家互动") == null)
                    break;
                VLDebug.logI("说说_position == " + position + tell.getMsg());
                showReplyLayout(tell, null, position);
                break;
            // 点击删除
            case "SNSTELL_DELETE":
                // The delete request is sent from the confirm dialog's handler, with a progress
                // dialog covering the network call.
                I90Dialog.showOkCancelDialog("确认删除吗?", getActivity(), new VLResHandler() {

                    @Override
                    protected void handler(boolean success) {
                        getVLActivity().showProgressDialog(null, null, false);
                        mTalkModel.deleteTopicTellNet(mChannelId, tell.getId(),
                                new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN) {
                                    @Override
                                    protected void handler(boolean success) {

                                        getVLActivity().hideProgressDialog();
                                        if (!success) {
                                            I90Dialog.showToast(getActivity(), "删除失败");
                                        } else {
                                            // After a successful delete the list is rebuilt from
                                            // TalkModel's topic list, and it is committed with 3
                                            // instead of 2.
                                            refresh(3);
                                        }
                                    }
                                });
                    }
                });

                break;
            // 点击跳转详情
            case "SNSTELL_DETAIL":
                // Detail is opened with the channel id and the row position, not the post id.
                DetailActivity.startSelf(mChannelId, getActivity(), tData.position, 2);
                break;
            // 点击跳转个人详情
            case "OTHERDATA":
                // Here tData.tag is cast to int and passed as the user for the profile screen.
                OtherDataActivity.startSelf(getActivity(), (int) tData.tag);
                break;
            // 点击回复
            case "SNSTELL_REPLY":
                if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复",
                        "请先添加头像、填写昵称\n再来跟大家互动") == null)
                    break;
                VLDebug.logI("说说_position == " + position + tell.getMsg());
                // Passing the reply switches the popup to reply-to-comment mode, addressed to that
                // comment's author.
                showReplyLayout(tell, reply, position);
                break;
            // 点击删除回复或者评论
            case "SNSTELL_DELETE_REPLY":
                I90Dialog.showOkCancelDialog("删除回复吗?", getActivity(), new VLResHandler() {

                    @Override
                    protected void handler(boolean success) {
                        getVLActivity().showProgressDialog(null, null, false);
                        mTalkModel.deleteTopicTellReplyNet(position, reply,
                                new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {
                                    @Override
                                    protected void handler(boolean success) {

                                        getVLActivity().hideProgressDialog();

                                        if (!success) {
                                            I90Dialog.showToast(getActivity(), "删除失败");
                                        } else {
                                            refresh(2);
                                        }
                                    }
                                });
                    }

                });
                break;
            // 点赞
            case "SNSTELL_PRAISE":
                if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再点赞",
                        "请先添加头像、填写昵称\n再来跟大家互动") == null)
                    break;
                VLDebug.logI("说说_position == " + position + tell.getMsg());
                // Praise is sent only for a post; a praise action that carries a reply passes the
                // check and then does nothing.
                if (reply == null) {// 点赞帖子
                    praiseItemTell(tell, position);
                }
                break;
            default:
                break;
            }

        }

        else if (msgid == 7) {
            // Id 7 always refreshes the notification bar first, even when param is null.
            updateTellNotify();
            if (param != null) {
                // A nonzero param is matched against post ids; each post in the list with that id
                // starts a sync, and the list is rebuilt when it finishes, whether or not it
                // succeeded.
                int cureentcellType = (Integer) param;
                if (cureentcellType != 0) {
                    for (int j = 0; j < mTalkModel.getTopicMessage().size(); j++) {
                        if (mTalkModel.getTopicMessage().get(j).getId() == cureentcellType) {
                            mTalkModel.sysncTicpicByNitify(cureentcellType,
                                    new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN) {

                                        @Override
                                        protected void handler(boolean success) {
                                            refresh(2);
                                        }
                                    });

                        }
                    }
                }

            }

        }

    }

    private void praiseItemTell(ForumMessage tell, int position) {
        getVLActivity().showProgressDialog(null, null, false);
        // Only the list position reaches the model; on success the whole list is rebuilt from
        // TalkModel rather than from the handler's post.
        mTalkModel.praiseTopicItemTell(position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean success) {

                getVLActivity().hideProgressDialog();
                if (success) {
                    refresh(2);

                } else {
                    if (getCode() < 0)
                        showToast("联网失败，请检查网络");
                }
            }
        });
    }

    /**
     * Title_M: 获取话题下的说说 1.用于refresh=true 只有是第一次进入该话题，才要去读菊花 Param_M：@param refresh
     * Return_M:void
     */
    private void getTopicNext(final boolean refresh, final VLAsyncHandler<Object> handler) {

        // 列表为空时不再加载更多
        if (mTalkListView.dataGetCount() < 1 && refresh == false) {
            if (handler != null) {
                handler.handlerSuccess();
            }
            return;
        }

        long lastoffset = 0;
        // The first load passes -1 as the offset. Later loads pass the id of the last
        // row in the list, so each page continues after the rows already shown.
        lastoffset = refresh ? -1 : ((ForumMessage) mTalkListView.dataGetAt(mTalkListView.dataGetCount()
                - 1)).getId();

        // The progress dialog is used for every refresh, including pull-down from the header, but
        // never for load-more.
        if (refresh) {
            getVLActivity().showProgressDialog(null, null, false);
        }
        mTalkModel.getTopicNextTells(mTopicId, lastoffset, refresh ? 15 : 10,
                new VLAsyncHandler<List<ForumMessage>>(getActivity(), VLScheduler.THREAD_MAIN) {

                    @SuppressLint("InflateParams")
                    @Override
                    protected void handler(boolean success) {
                        if (refresh) {
                            getVLActivity().hideProgressDialog();
                        }

                        if (success) {
                            // The page is not read from the handler; the list is rebuilt from
                            // TalkModel's topic list with commit type 2.
                            refresh(2);
                            isDataInit = true;
                            // 没有帖子时显示的空view
                            mTalkListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(
                                    R.layout.group_comments_empty, null));

                            if (handler != null) {
                                handler.handlerSuccess();
                            }

                        } else {
                            // 第一次加载失败切换为加载失败页面
                            if (refresh == true) {
                                View view = mTalkListView.showOccupyView(R.layout.group_loadfailed);
                                view.findViewById(R.id.loadfailedImage).setOnClickListener(
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (VLUtils.isReClick(v))
                                                    return;
                                                mTalkListView.hideOccupyView();
                                                // Tapping the failure image hides it and retries
                                                // with the same refresh flag and the same handler.
                                                getTopicNext(refresh, handler);
                                            }
                                        });
                            }
                            if (getCode() < 0)
                                showToast("网络错误，请检查网络");
                            if (handler != null) {
                                // The header or footer is handed the error result and text so it
                                // can end its loading state.
                                handler.handlerError(getRes(), getStr());
                            }
                        }
                    }
                });

    }

    /**
     * 显示回复编辑框
     */
    private void showReplyLayout(ForumMessage tell, ForumReply tellReply, int position) {
        // With no reply, the popup comments on the post and is addressed to the post author's
        // nickname; otherwise it replies to the comment's author from getUinf, with the mode flag
        // set to true.
        if (tellReply == null) {
            mReplyView.show(getView(), tell.getUserViewInfo().getNickname(),
                    new ReplyPop.ReplyData(false, tell, tellReply, position));
        } else {
            UserBaseViewInfo uInfo = tellReply.getUinf();
            mReplyView.show(getView(), uInfo.getNickname(), new ReplyPop.ReplyData(true, tell, tellReply, position));
        }
    }

    /**
     * Title_M:刷新页面 Param_M：@param type Return_M:void
     */
    private void refresh(int type) {

        // The whole list is cleared and filled again from TalkModel's topic list, so a row is
        // shown only if it is in that list. Callers pass 2 or 3, and the value goes straight to
        // dataCommit.
        mTalkListView.dataClear();
        mTalkListView.dataAddListTail(TopicMomentsCell.class, mTalkModel.getTopicMessage());

        mTalkListView.dataCommit(type);

    }

}

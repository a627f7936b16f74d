/*
 * Shows the moments feed as a list that reloads on pull-down and pages on scroll, and turns user
 * actions on its cells into network calls through MomentsModel and I90RpcModel. Cells and other
 * screens reach it through numbered messages registered in the constructor and handled in
 * onMessage, most of which carry a map with the cell position and the post. The action handlers
 * call the model, then write the returned ForumMessage back into the list at that position and
 * commit. Replies pass through one shared ReplyPop: showReplyLayout opens it with a ReplyData, and
 * onClick reads that data back from the send button. Most network actions show a transparent
 * loading overlay and hide it in their callback whether or not the call succeeds.
 */
package cn.com.i90s.android.moments;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90JPushModel;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;
import cn.com.i90s.android.main.MainActivity;
import cn.com.i90s.android.moments.view.ReplyPop;

import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLAnimation;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLFragmentInPager;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLRoundImageView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.List;
import java.util.Map;

/**
 * 说说首页
 */
@SuppressLint({"NewApi", "InflateParams"})
public class MomentsFragment extends VLFragmentInPager implements View.OnClickListener {

    // Anchor view that replyPop is shown over in showReplyLayout.
    private RelativeLayout moments;
    // Static, so it holds the state of whichever instance last became visible or invisible.
    public static boolean isVisible;

    // Title-bar publish icon; onClick matches it by identity to open the publish screen.
    private View rightBtn;

    // Each item holds a ForumMessage drawn by MomentsCell; the positions carried in messages index
    // into this list.
    VLListView momentsListView;
    private MomentsModel mMomentsModel;

    // Set to true after the first successful feed load and never cleared in this class.
    protected boolean isDataInit;

    // Push-notice header; it is inflated once and added to or removed from the list as notices
    // arrive and are tapped.
    private View notyfy_topview;
    private VLRoundImageView notify_headview;
    private TextView notify_content;  // 消息提示的内容

    private View emptyView;

    // Created in onCreateContent, so reply messages must not arrive before the content view
    // exists.
    private ReplyPop replyPop;

    // Assigned in the push branch of onMessage just before the header's click listener that uses
    // it is set.
    NotificationManager notificationManager;


    // The model is looked up at construction, and each id registered here is delivered to
    // onMessage; every id except 29 has its own branch there, and 29 reaches only super.onMessage.
    public MomentsFragment() {
        mMomentsModel = getModel(MomentsModel.class);

        VLDebug.logD("初始化说说");
        registerMessageIds(7);
        registerMessageIds(9);
       // 点赞  回复 评论几个接口
        registerMessageIds(10);
        registerMessageIds(11);
        registerMessageIds(12);
        registerMessageIds(13);
        registerMessageIds(14);
        registerMessageIds(15);
        registerMessageIds(29);
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moments, container, false);
        moments = (RelativeLayout)view.findViewById(R.id.moments);
        // Inflated with no parent; the list takes it through setEmptyView and shows it while there
        // are no items.
        emptyView=inflater.inflate(R.layout.group_comments_empty, null);
        momentsListView = (VLListView) view.findViewById(R.id.momentsListView);
        // Disabled transcript mode keeps the list from jumping to the bottom when items are added
        // or replaced.
        momentsListView.listView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

        notyfy_topview=inflater.inflate(R.layout.headview_sns_tells, null);
        notify_headview=(VLRoundImageView)notyfy_topview.findViewById(R.id.notify_headview);
        notify_content=(TextView)notyfy_topview.findViewById(R.id.notify_content);

        final VLTitleBar titleBar = (VLTitleBar) view.findViewById(R.id.momentsTitleBar);
        I90TitleBar.init(titleBar, "说说");
        // The returned icon view is kept so onClick can tell it apart from the reply button.
        rightBtn= I90TitleBar.setRightIcon(titleBar, R.drawable.ic_tell_publish, this);

        momentsListView.listView().setDivider(null);
        momentsListView.setEmptyView(emptyView);
        momentsListView.setTag(this);
        // Pull-down refresh reloads through updateForum(false, handler), which clears the list,
        // shows no overlay and signals the handler when the request ends.
        momentsListView.setListHeader(new ListHeader() {
           @Override
            protected void Refresh(VLAsyncHandler<Object> vlAsyncHandler) {
                super.Refresh(vlAsyncHandler);
                updateForum(false,vlAsyncHandler);
            }
        });

        // Load-more asks loadMoreData for the page after the last item; that method signals the
        // handler when its request ends.
        momentsListView.setListFooter(new ListFooter() {
           @Override
            protected void LoadMore(VLAsyncHandler<Object> vlAsyncHandler) {
                super.LoadMore(vlAsyncHandler);
                loadMoreData(vlAsyncHandler);
            }
        });
        View.OnClickListener onClickListener  = this;

        //回复框
         replyPop = new ReplyPop(getVLActivity(),onClickListener);

        // The first load uses the overlay and, on failure, the retry screen.
        updateForum(true,null);
        return view;
    }

    @Override
    protected void onVisible(boolean first) {
        super.onVisible(first);
        isVisible = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        isVisible = false;
    }

    @Override
    public void onClick(View v) {
        // Two click sources: the publish icon opens PublishActivity, and the reply button sends
        // the text in replyPop.
        if(rightBtn==v){
            PublishActivity.startSelf(getActivity(), null, 1);
        }else if(v.getId()==R.id.btn_reply) {
            // A null result from the login and profile check ends the click without sending
            // anything.
            if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null)
                return;

            //点击回复评论的按钮   发送
            if(replyPop.isShowing()) {
                // The cast expects the button's tag to be the ReplyData that showReplyLayout
                // handed to replyPop.show.
                ReplyPop.ReplyData replydata = (ReplyPop.ReplyData) v.getTag();
                ForumMessage tell = replydata.tell;
                ForumReply tellReply = replydata.tellReply;
                boolean isreplyonce = replydata.isreplyonce;
                int position = replydata.position;
                String replyStr = replyPop.getText();
                // TextUtils.isEmpty is true for null or "", so blank input shows a toast and
                // leaves the popup open.
                if(TextUtils.isEmpty(replyStr)){
                    I90Dialog.showToast(getActivity(),"请输入内容");
                    return;
                }

                // showReplyLayout builds ReplyData with false when there is no comment to answer,
                // and true when a comment was chosen. The flag picks a comment on the post or a
                // reply to that comment.
                if (!isreplyonce) { //评论的是说说
                    if (tell != null) {
                        commentTell(tell,replyStr,position);
                    }
                } else { //回复评论 sns_replyonce
                    replyOnce(tell, tellReply, replyStr,position);
                }
            }
        }
    }

    // Sends a new comment on a post. On success the popup closes and the row at position is
    // replaced with the post the model returns. On failure it only logs, so the popup and its text
    // stay. The overlay is hidden in both cases.
    private void commentTell(ForumMessage tell, String replyStr, final int position){
        View loadingLayout = showView(R.layout.group_loading_transparent);
        View loadingImage=loadingLayout.findViewById(R.id.loadingImage);
        VLAnimation.rotate(loadingImage, 1000);

       // The handler runs on the main thread, so the list and popup can be changed directly inside
       // it.
       getModel(MomentsModel.class).sendCommenToTell(tell, replyStr, position, new VLAsyncHandler<ForumMessage>(null,VLScheduler.THREAD_MAIN) {
           @Override
           protected void handler(boolean succeed) {
               if (succeed) {
                   //更新列表
                   replyPop.disMiss();
                   // The returned post already holds the new comment, so the whole cell is
                   // replaced instead of patched.
                   ForumMessage tell = getParam();
                   momentsListView.dataSetTailAt(MomentsCell.class, tell, position);
                   momentsListView.dataCommit(3);
               } else {
                   VLDebug.logD("comments_http_error =" + getStr());
               }
               hideView(R.layout.group_loading_transparent);
           }
       });
    }

    // Same overlay, call and replace flow as commentTell, but it answers the comment tellReply
    // under the post.
    private void replyOnce(ForumMessage tell, ForumReply tellReply, String replyStr,final int position){
        View loadingLayout = showView(R.layout.group_loading_transparent);
        View loadingImage = loadingLayout.findViewById(R.id.loadingImage);
        VLAnimation.rotate(loadingImage, 1000);

        getModel(MomentsModel.class).replyOnce(tell, tellReply, replyStr,position, new VLAsyncHandler<ForumMessage>(null,VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    //更新列表
                    replyPop.disMiss();
                    ForumMessage tell = getParam();
                    momentsListView.dataSetTailAt(MomentsCell.class, tell, position);
                    momentsListView.dataCommit(3);
                } else {
                    VLDebug.logD("comments_http_error =" + getStr());
                }
                hideView(R.layout.group_loading_transparent);
            }
        });
    }


    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
        if (msgId == 7) {
            //极光推送的
            momentsListView.listView().removeHeaderView(notyfy_topview);
            momentsListView.listView().addHeaderView(notyfy_topview);
            I90JPushModel.PushModel pushModel = (I90JPushModel.PushModel) msgParam;
            notify_headview = (VLRoundImageView) notyfy_topview.findViewById(R.id.notify_headview);
            notify_content.setText(VLUtils.V(pushModel.msg));
            getModel(I90ImageLoaderModel.class).renderShareImage(pushModel.headUrl, "@!user-icon-mini", notify_headview);
            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

            // Tapping the notice opens the message list, clears the red mark at bottom-bar index
            // 1, drops the header and cancels all notifications this app has posted.
            notyfy_topview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageListActivity.startSelf(getActivity());
                    ((MainActivity) getActivity()).mBottomBar.cancelRedRound(1);
                    momentsListView.listView().removeHeaderView(notyfy_topview);
                    notificationManager.cancelAll();
                }
            });

            ((MainActivity) getActivity()).mBottomBar.setRedRound(1);

        } else if (msgId == 9) {
            // 新说说插到第一条非置顶说说之前
            List<VLListView.VLListViewItem<?>> items = momentsListView.datGetAll();
            // A null item list means the new post simply goes in at index 0; a non-null but empty
            // list skips the loop, so nothing is inserted.
            if (items != null) {
                int size = items.size();
                // Example: topOrders 2, 1, 0, 0 match first at i = 2, so the post goes in at 2.
                // With all pinned, topOrders 2, 1 match at i = 1, the last index, and the post
                // goes in at size 2.
                for (int i = 0; i < size; i++) {
                    VLListView.VLListViewItem<ForumMessage> item = (VLListView.VLListViewItem<ForumMessage>) items.get(i);
                    ForumMessage tell = item.mData;
                    // Items with a topOrder of 1 or more are pinned, so the new post goes just
                    // before the first unpinned one, or after the last item when all are pinned.
                    // The loop breaks after that match, so each message inserts at most once.
                    if (tell.getTopOrder() < 1 || i == size - 1) {
                        if (msgParam != null) {
                            // The index is i when this item is unpinned, and size (after the last
                            // item) when the match came only from reaching the end.
                            momentsListView.dataAddTailAt(MomentsCell.class, (ForumMessage) msgParam, tell.getTopOrder() < 1 ? i : size);
                            momentsListView.dataCommit(2);
                        }
                        break;
                    }
                }
            } else {
                if (msgParam != null) {
                    momentsListView.dataAddTailAt(MomentsCell.class, (ForumMessage) msgParam, 0);
                    momentsListView.dataCommit(2);
                }
            }
        } else if (msgId == 14) {
            // Deletes a post; the map must carry an Integer under "position" and the ForumMessage
            // under "data".
            Map<String, Object> map = (Map<String, Object>) msgParam;
            // The (int) cast unboxes the Integer, so a missing "position" key throws a
            // NullPointerException.
            final int position = (int) map.get("position"); //更新到第几条
            final ForumMessage tell = (ForumMessage) map.get("data");

            // The callback does not look at succeed; the delete runs whenever the dialog invokes
            // it.
            I90Dialog.showOkCancelDialog("确认删除吗?", getActivity(), new VLResHandler() {
                @Override
                protected void handler(boolean succeed) {
                    View loadingLayout = showView(R.layout.group_loading_transparent);
                    View loadingImage = loadingLayout.findViewById(R.id.loadingImage);
                    VLAnimation.rotate(loadingImage, 1000);

                    // position and tell are captured when the message arrives and are used inside
                    // both callbacks.
                    mMomentsModel.deleteTellNet(tell.getId(), new VLAsyncHandler<Object>(getActivity(),VLScheduler.THREAD_MAIN) {

                        @Override
                        protected void handler(boolean succeed) {
                            if (!succeed) {
                                I90Dialog.showToast(getActivity(), "删除失败");
                            } else {
                                // Only that row is removed; the feed is not reloaded.
                                momentsListView.dataDelAt(position);
                                momentsListView.dataCommit(2);

                            }
                            hideView(R.layout.group_loading_transparent);
                        }
                    });
                }
            });

        } else if (msgId == 13) { //显示说说的评论内容
            // Opens the post's detail screen; it reads the same "position" and "data" keys as the
            // like and comment branches.
            Map<String, Object> map = (Map<String, Object>) msgParam;

            int position = (int) map.get("position"); //更新到第几条
            ForumMessage tell = (ForumMessage) map.get("data");
            VLDebug.logI("说说_position == " + position + tell.getLikieReplies());

            tell.getLikieReplies();

            // The post travels to the detail screen, which shows it by its id.
            DetailActivity.startSelf(getActivity(), tell, DetailActivity.DISPLAY_TELL_MESS_DETAIL);
        } else if (msgId == 10) { //赞说说
            if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再点赞", "请先添加头像、填写昵称\n再来跟大家互动") == null)
                return;
            Map<String, Object> map = (Map<String, Object>) msgParam;
            int position = (int) map.get("position"); //更新到第几条
            ForumMessage tell = (ForumMessage) map.get("data");
            ForumReply tellReply = (ForumReply) map.get("mpraise");

            VLDebug.logI("说说_position == " + position + tell.getMsg());

            //说说赞的时候
            if (tellReply == null) { //赞
                praiseItemTell(tell, position);
            }
        } else if (msgId == 11) { //回复说说
            if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null)
                return;
            // Comment on a post: the popup opens with no comment to answer, so the send takes the
            // commentTell path.
            Map<String, Object> map = (Map<String, Object>) msgParam;
            int position = (int) map.get("position"); //更新到第几条
            ForumMessage tell = (ForumMessage) map.get("data");
            VLDebug.logI("说说_position == " + position + tell.getMsg());
            showReplyLayout(tell, null, position);
        } else if (msgId == 12) {  //回复对应说说的评论
            if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null)
                return;
            Map<String, Object> map = (Map<String, Object>) msgParam;
            int position = (int) map.get("position"); //更新到第几条
            // This branch reads "tellComment" and "ForumReply" in place of "data", then opens the
            // popup aimed at that comment's author.
            ForumMessage tell = (ForumMessage) map.get("tellComment");
            ForumReply tellReply = (ForumReply) map.get("ForumReply");
            VLDebug.logI("说说_position == " + position + tell.getMsg());
            showReplyLayout(tell, tellReply, position);
        } else if (msgId == 15) {
            // Deletes a reply after confirmation; the model returns the updated post, which
            // replaces the row at position.
            Map<String, Object> map = (Map<String, Object>) msgParam;
            final int position = (int) map.get("position"); //更新到第几条
            final ForumMessage tell = (ForumMessage) map.get("tellComment");
            final ForumReply tellReply = (ForumReply) map.get("ForumReply");

            I90Dialog.showOkCancelDialog("删除回复吗?", getActivity(), new VLResHandler() {
                @Override
                protected void handler(boolean succeed) {
                    View loadingLayout = showView(R.layout.group_loading_transparent);
                    View loadingImage = loadingLayout.findViewById(R.id.loadingImage);
                    VLAnimation.rotate(loadingImage, 1000);
                    //删除回复
                    mMomentsModel.deleteTellReplyNet(tell, tellReply, new VLAsyncHandler<ForumMessage>(getActivity(),VLScheduler.THREAD_MAIN) {

                        @Override
                        protected void handler(boolean succeed) {
                            if (!succeed) {
                                I90Dialog.showToast(getActivity(), "删除失败");
                            } else {
                                ForumMessage tell = getParam();
                                momentsListView.dataSetTailAt(MomentsCell.class, tell, position);
                                momentsListView.dataCommit(2);
                            }
                            hideView(R.layout.group_loading_transparent);
                        }
                    });
                }
            });
        }
    }

    /*取消赞*/
    private void delPraiseItemTell(ForumMessage tell, ForumReply tellReply, final int position){
        // Cancels a like with the same overlay, call and replace flow as praiseItemTell, passing
        // the like reply to drop; on failure it only hides the overlay.
        View loadingLayout=showView(R.layout.group_loading_transparent);
        View loadingImage=loadingLayout.findViewById(R.id.loadingImage);
        VLAnimation.rotate(loadingImage, 1000);

        getModel(MomentsModel.class).delPraiseItemTell(tell, tellReply,new VLAsyncHandler<ForumMessage>(null,VLScheduler.THREAD_MAIN){

            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    ForumMessage tell = getParam();
                    VLDebug.logD("likeReplies =" +tell.getLikieReplies().size()+"replies ==" +tell.getReplies().size());
                    momentsListView.dataSetTailAt(MomentsCell.class, tell, position);
                    momentsListView.dataCommit(3);
                }
                hideView(R.layout.group_loading_transparent);
            }
        });
    }

    // Sends a like for the post, then on success replaces the row at position with the returned
    // post, whose like list now includes the new like.
    private void praiseItemTell(ForumMessage tell, final int position){
        View loadingLayout=showView(R.layout.group_loading_transparent);
        View loadingImage=loadingLayout.findViewById(R.id.loadingImage);
        VLAnimation.rotate(loadingImage, 1000);

        getModel(MomentsModel.class).praiseItemTell(tell,new VLAsyncHandler<ForumMessage>(null,VLScheduler.THREAD_MAIN){

            @Override
            protected void handler(boolean succeed) {
                if (succeed) {
                    //更新列表
                    ForumMessage tell = getParam();
                    List<ForumReply> replies = tell.getLikieReplies();

                    // Logs each liker's avatar url; every like reply is expected to carry a user
                    // info object.
                    for (ForumReply reply : replies) {
                        VLDebug.logD("赞 ＝＝＝＝ " + reply.getUinf().getHeadIconUrl());
                    }

                    momentsListView.dataSetTailAt(MomentsCell.class, tell, position);
                    momentsListView.dataCommit(3);
                }
                hideView(R.layout.group_loading_transparent);
            }
        });
    }

    // isFirst decides whether the overlay is shown and whether a failure brings up the retry
    // screen; refreshes from the header show neither.
    private void updateForum(final boolean isFirst,final VLAsyncHandler<Object> vlAsyncHandler){
        if(isFirst) {
            View loadingLayout = showView(R.layout.group_loading_transparent);
            View loadingImage = loadingLayout.findViewById(R.id.loadingImage);
            VLAnimation.rotate(loadingImage, 1000);
        }

        // The list is cleared before the request, so if a refresh fails the list stays empty and
        // the empty view shows.
        momentsListView.dataClearAndRestAdapter();

            getModel(I90RpcModel.class).updateForum(15, isFirst, new VLAsyncHandler<List<ForumMessage>>(null,VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                if (succeed) {
                    isDataInit = true;
                    List<ForumMessage> msg = getParam();
                    VLDebug.logD("说说多少条？＝＝＝" + (msg == null ? 0 : msg.size()));
                    if(msg!=null){
                        momentsListView.dataAddListTail(MomentsCell.class, msg);
                        momentsListView.dataCommit(2);
                    }
                    if (isFirst) {
                        hideView(R.layout.group_loading_transparent);
                    }
                } else {
                    VLDebug.logD("shuoshuo_http_error =" + getStr());
                    if (isFirst) {
                        hideView(R.layout.group_loading_transparent);
                        // The retry image hides the failure screen and starts another first load
                        // with overlay.
                        View loadFaileLayout = MomentsFragment.this.showView(R.layout.group_loadfailed);
                        View loadfailedImage = loadFaileLayout.findViewById(R.id.loadfailedImage);
                        loadfailedImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MomentsFragment.this.hideView(R.layout.group_loadfailed);
                                updateForum(true,null);
                            }
                        });
                    }
                }
                // The caller's handler is signalled after success and failure alike, so a waiting
                // refresh header is always told the load ended.
                if (vlAsyncHandler!=null){
                    vlAsyncHandler.handlerSuccess();
                }
            }
        });
    }

    // Pages by cursor: the last item's id and channel are sent with a count of 10. For example, a
    // last post with id 1234 requests the next 10 after 1234. When the list is empty, no request
    // is made.
    private void loadMoreData(final VLAsyncHandler<Object> vlAsyncHandler){
        VLDebug.logD("momentsListView.dataGetCount() ===" + momentsListView.dataGetCount());
        if (momentsListView.dataGetCount() > 0) {
            // dateGetAt returns the item's data, so the cast expects a ForumMessage.
            ForumMessage tell = (ForumMessage) momentsListView.dateGetAt(momentsListView.dataGetCount() - 1);
            long latestId = tell.getId();
            VLDebug.logD("lastetid ===" +tell.getId() + tell.getMsg());
            getModel(I90RpcModel.class).getNextTells(tell.getChannelId(), latestId, 10, new VLAsyncHandler<List<ForumMessage>>(null,VLScheduler.THREAD_MAIN) {

                @Override
                protected void handler(boolean succeed) {
                if (succeed) {
                    List<ForumMessage> tells = getParam();
                    if(tells!=null){
                        momentsListView.dataAddListTail(MomentsCell.class, tells);
                        // New pages are appended at the tail, after the items already loaded.
                        momentsListView.dataCommit(3);
                    }
                } else {
                    VLDebug.logD("comments_http_error =" + getStr());
                }
                if (vlAsyncHandler!=null){
                    vlAsyncHandler.handlerSuccess();
                }
            }
        });
        }
    }


    // 展示回复layout
    private void showReplyLayout(ForumMessage tell, ForumReply tellReply,
                                int position) {
        // With no comment, the popup is addressed to the post author's nickname and flagged false;
        // otherwise it is addressed to the comment author and flagged true.
        if (tellReply == null) {
            replyPop.show(moments,tell.getUserViewInfo().getNickname(), new ReplyPop.ReplyData(false,tell,tellReply,position));
        } else {
            UserBaseViewInfo uInfo = tellReply.getUinf();
            replyPop.show(moments,uInfo.getNickname(),  new ReplyPop.ReplyData(true,tell,tellReply,position));
        }
    }

}

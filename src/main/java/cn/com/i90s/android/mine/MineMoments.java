/*
 * A pager fragment that lists the current user's own forum posts and handles the actions their
 * cells send back. On first display and on pull-down, `update` requests 15 posts with cursor -1
 * and replaces the list. On pull-up, `loadMoreData` uses the last row's id as the cursor and
 * appends the results. Cell actions arrive as message 30 carrying a `MyTellTag`, whose `mTag`
 * string picks the action: open detail, praise, delete a post or a reply, or open the reply popup.
 * Network actions show the transparent loading overlay and hide it in their callback; a returned
 * `ForumMessage` replaces the row at the position the cell reported.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;
import cn.com.i90s.android.moments.DetailActivity;
import cn.com.i90s.android.moments.MomentsCell;
import cn.com.i90s.android.moments.MomentsModel;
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
import com.brarario.android.vl.VLScheduler;

import java.util.List;

public class MineMoments extends VLFragmentInPager implements View.OnClickListener {

    //消息数据加载
    VLListView mlistView;
    /**
     * Set as the list's empty view, so it appears when the list holds no rows.
     */
    private View emptyView;
    //添加评论
    private ReplyPop replyPop;
    /**
     * Anchor view passed to `replyPop.show` when the reply popup opens.
     */
    private RelativeLayout mimeMoment;

    /**
     * Registers for message id 30, so `onMessage` receives cell actions; this id must match the
     * case label in `onMessage`.
     */
    public MineMoments() {
        registerMessageIds(
                30
        );
    }

    /**
     * Gives the fragment an arguments bundle, creating an empty one if none exists, so later code
     * can read arguments without a null check.
     */
    public static MineMoments newInstance() {
        MineMoments fragment = new MineMoments();
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the list and wires its refresh and load-more hooks, creates the reply popup with this
     * fragment as its click listener, then starts the first load.
     */
    @Override
    protected View onCreateContent(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_moments, container, false);
        mlistView = (VLListView) view.findViewById(R.id.listView);
        mimeMoment = (RelativeLayout) view.findViewById(R.id.mimeMoment);
        // Inflated without a parent; the list view takes it over through `setEmptyView`.
        emptyView = inflater.inflate(R.layout.group_comments_empty, null);
        mlistView.listView().setDivider(null);
        mlistView.setEmptyView(emptyView);
        // Pull-to-refresh calls `update(false, ...)`, so the header's own indicator shows progress
        // instead of the full overlay, and failures leave the current rows in place.
        mlistView.setListHeader(new ListHeader() {
            @Override
            protected void Refresh(VLAsyncHandler<Object> vlAsyncHandler) {
                super.Refresh(vlAsyncHandler);
                update(false, vlAsyncHandler);
            }
        });
        mlistView.setListFooter(new ListFooter() {
            @Override
            protected void LoadMore(VLAsyncHandler<Object> vlAsyncHandler) {
                super.LoadMore(vlAsyncHandler);
                loadMoreData(vlAsyncHandler);
            }
        });
        // The popup gets this fragment as its click listener, so its send button lands in
        // `onClick` below.
        replyPop = new ReplyPop(getVLActivity(), this);
        update(true, null);
        return view;
    }

    //加载更多数据
    protected void loadMoreData(final VLAsyncHandler<Object> vlAsyncHandler) {
        // The cursor is taken from the last row, so nothing is requested while the list is empty.
        if (mlistView.dataGetCount() > 0) {
            View loadingView = showView(R.layout.group_loading_transparent);
            VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
            // Rows are assumed to hold `ForumMessage` data. With 15 rows loaded, for example, the
            // id of row 14 becomes the cursor for the next page of 15.
            ForumMessage fm = (ForumMessage) mlistView.dateGetAt(mlistView.dataGetCount() - 1);
            getModel(I90RpcModel.class).getMyForums(fm.getId(), 15, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (succeed) {
                        List<ForumMessage> msgs = getParam();
                        mlistView.dataAddListTail(MineMomentsCell.class, msgs);
                        mlistView.dataCommit(2);
                    }
                    // The overlay is hidden whether or not the request succeeded; on failure the
                    // list is left unchanged.
                    hideView(R.layout.group_loading_transparent);
                    if (vlAsyncHandler != null) {
                        vlAsyncHandler.handlerSuccess();
                    }
                }
            });
        }
    }

    //获取我的动态数据
    protected void update(boolean isFirst, final VLAsyncHandler<Object> vlAsyncHandler) {
        // `isFirst` controls the full-screen overlay and the retry view; refreshes started from
        // the header use neither.
        if (isFirst) {
            View loadingView = showView(R.layout.group_loading_transparent);
            VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
        }
        // Cursor -1 is used instead of a post id, so this always requests the head of the list
        // rather than continuing from a row.
        getModel(I90RpcModel.class).getMyForums(-1L, 15, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (!succeed) {
                    // A failed refresh from the header shows nothing here and keeps the existing
                    // rows; only the first load offers a tap-to-retry view.
                    if (isFirst) {
                        hideView(R.layout.group_loading_transparent);
                        View failedView = showView(R.layout.group_loadfailed);
                        failedView.findViewById(R.id.loadfailedImage).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideView(R.layout.group_loadfailed);
                                // The retry runs the first-load path again, so the overlay
                                // reappears while it waits.
                                update(true, null);
                            }
                        });
                    }
                } else {
                    // The list is cleared before adding, so a refresh replaces the rows instead of
                    // duplicating them.
                    mlistView.dataClearAndRestAdapter();
                    List<ForumMessage> msgs = getParam();
                    mlistView.dataAddListTail(MineMomentsCell.class, msgs);
                    mlistView.dataCommit(2);
                    if (isFirst) {
                        hideView(R.layout.group_loading_transparent);
                    }
                }
                // The caller's handler is signalled on both outcomes, so the header can leave its
                // loading state.
                if (vlAsyncHandler != null) {
                    vlAsyncHandler.handlerSuccess();
                }
            }
        });
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
        switch (msgId) {
            case 30:
                final MineMomentsCell.MyTellTag mtt = (MineMomentsCell.MyTellTag) msgParam;
                switch (mtt.mTag) {
                    case "detail":
                        DetailActivity.startSelf(getActivity(), mtt.mtell, DetailActivity.DISPLAY_TELL_MESS_DETAIL);
                        break;
                    case "unpraise":
                        break;
                    case "praise":
                        praiseItemTell(mtt.mtell, mtt.mPosition);
                        break;
                    case "deletetell":
                        // The dialog handler shows the overlay and asks `MineModel` to delete the
                        // post by id. Failure shows a toast; success removes the row at
                        // `mPosition` and commits the list.
                        I90Dialog.showOkCancelDialog("确认删除吗?", getActivity(), new VLResHandler() {
                            @Override
                            protected void handler(boolean succeed) {
                                View loadingView = showView(R.layout.group_loading_transparent);
                                VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
                                getModel(MineModel.class).deleteTellNet(mtt.mtell.getId(), new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN) {
                                    @Override
                                    protected void handler(boolean succeed) {
                                        if (!succeed) {
                                            I90Dialog.showToast(getActivity(), "删除失败");
                                        } else {
                                            // Removes by index, using the position recorded when
                                            // the cell posted the message.
                                            mlistView.dataDelAt(mtt.mPosition);
                                            mlistView.dataCommit(2);
                                        }
                                        hideView(R.layout.group_loading_transparent);
                                    }
                                });
                            }
                        });
                        break;
                    case "delete_reply":
                        // Works like post deletion, except `deleteTellReplyNet` returns the
                        // updated post. That post then rebinds the row at `mPosition` with
                        // `MomentsCell`.
                        I90Dialog.showOkCancelDialog("删除回复吗?", getActivity(), new VLResHandler() {
                            @Override
                            protected void handler(boolean succeed) {
                                View loadingView = showView(R.layout.group_loading_transparent);
                                VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
                                getModel(MineModel.class).deleteTellReplyNet(mtt.mtell, mtt.mReply, new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {
                                    @Override
                                    protected void handler(boolean succeed) {
                                        if (!succeed) {
                                            I90Dialog.showToast(getActivity(), "删除失败");
                                        } else {
                                            ForumMessage tell = getParam();
                                            mlistView.dataSetTailAt(MomentsCell.class, tell, mtt.mPosition);
                                            mlistView.dataCommit(2);
                                        }
                                        hideView(R.layout.group_loading_transparent);
                                    }
                                });
                            }
                        });
                        break;
                    case "comment":
                        // A null reply makes `showReplyLayout` target the post itself. The `reply`
                        // case passes the reply, so the answer goes to that reply's author.
                        showReplyLayout(mtt.mtell, null, mtt.mPosition);
                        break;
                    case "reply":
                        showReplyLayout(mtt.mtell, mtt.mReply, mtt.mPosition);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:
                if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(),
                        "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                    return;
                }
                // Sending happens only while the popup is open. The button's tag must hold the
                // `ReplyData` built in `showReplyLayout`.
                if (replyPop.isShowing()) {
                    ReplyPop.ReplyData replydata = (ReplyPop.ReplyData) v.getTag();
                    ForumMessage tell = replydata.tell;
                    ForumReply tellReply = replydata.tellReply;
                    boolean isreplyonce = replydata.isreplyonce;
                    int position = replydata.position;
                    String replyStr = replyPop.getText();
                    // Empty text shows a toast and returns early, leaving the popup open.
                    if (TextUtils.isEmpty(replyStr)) {
                        I90Dialog.showToast(getActivity(), "请输入内容");
                        return;
                    }
                    // When `isreplyonce` is false the text is posted as a comment on the post, and
                    // nothing is sent if the post is null. When it is true the text answers the
                    // chosen reply.
                    if (!isreplyonce) {
                        if (tell != null) {
                            commentTell(tell, replyStr, position);
                        }
                    } else {
                        replyOnce(tell, tellReply, replyStr, position);
                    }


                }
                break;
        }
    }

    //回复某人
    private void replyOnce(ForumMessage tell, ForumReply tellReply, String replyStr, final int position) {
        //上传某人回复
        View loadingView = showView(R.layout.group_loading_transparent);
        VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
        // `MomentsModel.replyOnce` returns the whole updated post. On success the popup closes and
        // the row at `position` is rebound with it. On failure the popup stays open with its text
        // and only a debug log is written.
        getModel(MomentsModel.class).replyOnce(tell, tellReply, replyStr,
                position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (succeed) {
                            replyPop.disMiss();
                            //得到数据刷新评论列表
                            ForumMessage tell = getParam();
                            mlistView.dataSetTailAt(MomentsCell.class, tell, position);
                            mlistView.dataCommit(3);
                        } else {
                            VLDebug.logD("comments_http_error =" + getStr());
                        }
                        hideView(R.layout.group_loading_transparent);

                    }
                });
    }

    //评论动态信息
    private void commentTell(ForumMessage tell, String replyStr, final int position) {
        // Follows the same flow as `replyOnce`, but sends a top-level comment through
        // `MineModel.commentTell`. On success the updated post rebinds the row at `position`.
        View loadingView = showView(R.layout.group_loading_transparent);
        VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
        //上传评论
        getModel(MineModel.class).commentTell(tell, replyStr, position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (succeed) {
                            replyPop.disMiss();
                            //得到数据刷新评论列表
                            ForumMessage tell = getParam();
                            mlistView.dataSetTailAt(MomentsCell.class, tell, position);
                            mlistView.dataCommit(3);
                        } else {
                            VLDebug.logD("comments_http_error =" + getStr());
                        }
                        hideView(R.layout.group_loading_transparent);
                    }
                }
        );
    }

    //弹出回复框，无回复对象时评论动态本身
    private void showReplyLayout(ForumMessage tell, ForumReply tellReply, int position) {
        // Without a reply, the popup shows the post author's nickname and a `ReplyData` with
        // `isreplyonce` false. With a reply, it shows the reply author's nickname and true.
        // `onClick` later reads this `ReplyData` back from the send button's tag.
        if (tellReply == null) {
            replyPop.show(mimeMoment, tell.getUserViewInfo().getNickname(),
                    new ReplyPop.ReplyData(false, tell, tellReply, position));
        } else {
            UserBaseViewInfo uInfo = tellReply.getUinf();
            replyPop.show(mimeMoment, uInfo.getNickname(), new ReplyPop.ReplyData(true, tell, tellReply, position));
        }
    }


    ///////////////////////////////////点赞、取消赞////////////////////////////////////////////////////

    //取消赞 --
    private void delPraiseItemTell(ForumMessage tell, ForumReply tellReply, final int position) {
        // Asks `MomentsModel` to remove a praise. On success the returned post, with its praise
        // and reply lists as logged, replaces the row at `position`.
        View loadingView = showView(R.layout.group_loading_transparent);
        VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
        getModel(MomentsModel.class).delPraiseItemTell(tell, tellReply, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (succeed) {
                            ForumMessage tell = getParam();
                            VLDebug.logD("likeReplies =" + tell.getLikieReplies().size() + "replies =="
                                    + tell.getReplies().size());
                            mlistView.dataSetTailAt(MomentsCell.class, tell, position);
                            mlistView.dataCommit(3);
                        }
                        hideView(R.layout.group_loading_transparent);
                    }
                }
        );
    }

    //点赞 --
    private void praiseItemTell(ForumMessage tell, final int position) {
        // Runs for the `praise` tag. On success the returned post replaces the row at `position`;
        // on failure the row is left as it was and only the overlay is hidden.
        View loadingView = showView(R.layout.group_loading_transparent);
        VLAnimation.rotate(loadingView.findViewById(R.id.loadingImage), 1000);
        getModel(MomentsModel.class).praiseItemTell(tell, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (succeed) {
                            ForumMessage tell = getParam();
                            mlistView.dataSetTailAt(MomentsCell.class, tell, position);
                            mlistView.dataCommit(3);
                        }
                        hideView(R.layout.group_loading_transparent);
                    }
                }
        );
    }
}

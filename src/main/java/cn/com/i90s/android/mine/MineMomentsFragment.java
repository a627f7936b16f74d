/*
 * Shows the user's own forum posts in a list that can be pulled to refresh and paged with
 * load-more, backed by MineMomentModel. The first load runs from onCreateContent through
 * update(true, null), which adds a loading overlay and, on failure, a tap-to-retry view. The list
 * header's refresh calls update(false, ...), and the footer calls loadMoreData, which pages from
 * the last item's id. Cell actions arrive as message 30 carrying a MyTellTag and are dispatched by
 * tag, while message 7 syncs posts from a notification. The reply popup's send button comes back
 * through onClick, and each successful change ends in refresh(type), which rebuilds the list from
 * mModel.getMineTalkList().
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;
import cn.com.i90s.android.moments.DetailActivity;
import cn.com.i90s.android.moments.view.ReplyPop;

import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLUtils;

import java.util.List;

/**
 * 功能: 我的帖子列表
 */
public class MineMomentsFragment extends VLFragment implements View.OnClickListener {


    VLListView mlistView;
    /**
     * Obtained in the constructor, before any view exists; every list rebuild in refresh reads its
     * data from this model.
     */
    private MineMomentModel mModel;
    private ReplyPop mReplyPop;
    private RelativeLayout mMimeMoment;
    private View mEmptyView;

    public MineMomentsFragment() {
        mModel = getModel(MineMomentModel.class);
        // Registering ids 30 and 7 is what makes onMessage receive the cell actions and the
        // notification sync handled there.
        registerMessageIds(30);
        registerMessageIds(7);
    }

    public static MineMomentsFragment newInstance() {
        MineMomentsFragment fragment = new MineMomentsFragment();
        return fragment;
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_moments, container, false);

        mMimeMoment = (RelativeLayout) v.findViewById(R.id.mimeMoment);

        mlistView = (VLListView) v.findViewById(R.id.listView);

        // Inflated with the inner ListView for layout params but not attached; it is set as the
        // empty view only once the first load returns (see the handler in update), so the
        // placeholder never shows while data is still loading.
        mEmptyView = inflater.inflate(R.layout.group_comments_empty, mlistView.listView(), false);

        mlistView.listView().setDivider(null);
        // A pull refresh reloads without the loading overlay (isFrist false) and passes the
        // header's handler so the header can stop its indicator on success or error.
        mlistView.setListHeader(new ListHeader() {
            @Override
            protected void Refresh(final VLAsyncHandler<Object> vlAsyncHandler) {
                super.Refresh(vlAsyncHandler);
                update(false, vlAsyncHandler);
            }
        });
        // Load-more passes the footer's handler through so the footer is released whether or not a
        // request was made.
        mlistView.setListFooter(new ListFooter() {
            @Override
            protected void LoadMore(final VLAsyncHandler<Object> vlAsyncHandler) {
                super.LoadMore(vlAsyncHandler);
                loadMoreData(vlAsyncHandler);
            }
        });
        // The fragment is the popup's click listener, so the send button ends up in onClick
        // carrying a ReplyData tag on the view.
        mReplyPop = new ReplyPop(getVLActivity(), this);
        // Initial load with the overlay; no handler is passed because no header or footer is
        // waiting.
        update(true,null);
        return v;
    }

    /**
     * 加载更多数据
     */
    protected void loadMoreData(final VLAsyncHandler<Object> vlAsyncHandler) {
        // Paging anchors on the id of the last item shown. With an empty list no request is made
        // and the handler is finished at once.
        if (mlistView.dataGetCount() > 0) {
            // The cast holds because refresh fills the list only with the model's ForumMessage
            // list. With 20 items shown, the item at index 19 supplies the id sent as the paging
            // anchor.
            ForumMessage fm = (ForumMessage) mlistView.dataGetAt(mlistView.dataGetCount() - 1);
            mModel.loadMoreMyForums(fm.getId(), new VLAsyncHandler<List<ForumMessage>>(getActivity(), VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (succeed) {
                        // The whole list is rebuilt from getMineTalkList, so a new page appears
                        // only through the model's list.
                        refresh(2);
                    }
                    // Finished on failure as well, so the footer never stays in its loading state.
                    if (vlAsyncHandler != null) {
                        vlAsyncHandler.handlerSuccess();
                    }

                }
            });
        } else if (vlAsyncHandler != null) {
            vlAsyncHandler.handlerSuccess();
        }
    }

    /**
     * 更新我的帖子列表
     */
    protected void update(boolean isFrist, final VLAsyncHandler<Object> vlAsyncHandler) {

        if(isFrist){
            mlistView.showOccupyView(R.layout.group_loading_transparent);
        }
        // Passes -1L where loadMoreData passes the last item's id, so this call reloads from the
        // start and does not append.
        mModel.loadMoreMyForums(-1L, new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {

                // The parent check keeps repeated refreshes from setting the empty view more than
                // once.
                if (mEmptyView.getParent() == null) {
                    mlistView.setEmptyView(mEmptyView);
                }
                if(isFrist){
                    mlistView.hideOccupyView();
                }
                if (!succeed) {
                    if (isFrist) {
                        // The retry view appears only on the first load; a failed pull refresh
                        // keeps the old list and only reports the error to the header.
                        View viewLoadFailed = mlistView.showOccupyView(R.layout.group_loadfailed);
                        viewLoadFailed.findViewById(R.id.loadfailedImage).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignores rapid repeat taps, so one failure starts one retry.
                                if (VLUtils.isReClick(v)) {
                                    return;
                                }
                                hideView(R.layout.group_loadfailed);
                                update(true,null);
                            }
                        });
                    }
                    // The network toast is shown only when the error code is 0; other failures
                    // show no toast here.
                    if (getCode() == 0) {
                        showToast("网络错误,请假查网络");
                    }
                    if (vlAsyncHandler != null) {
                        vlAsyncHandler.handlerError(getRes(), getStr());
                    }
                } else {
                    // Commit type 0 on a full reload; the other paths in this class commit with 2
                    // or 3.
                    refresh(0);
                }
                // Runs only on success; when the load failed, a non-null refresh handler was
                // already finished by handlerError above.
                if (succeed && vlAsyncHandler != null) {
                    vlAsyncHandler.handlerSuccess();
                }
            }
        });
    }

    /**
     * Always clears and re-adds the model's full list, so callers never patch single rows. The
     * type is passed straight to dataCommit (callers use 0, 2 and 3).
     */
    public void refresh(int type) {
        // 刷新列表
        mlistView.dataClear();
        mlistView.dataAddListTail(MineMomentsCell.class, mModel.getMineTalkList());
        mlistView.dataCommit(type);
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
        if (msgId == 30) {
            // The parameter is cast to MyTellTag without a check. Its mPosition is passed on to
            // the model and the detail screen, and a tag string not listed below does nothing.
            final MineMomentsCell.MyTellTag mtt = (MineMomentsCell.MyTellTag) msgParam;
            switch (mtt.mTag) {
                case "comment":  //　展示评论
                    showReplyLayout(mtt.mtell, null, mtt.mPosition);
                    break;
                case "detail": // 详情
                    DetailActivity.startSelf(getActivity(), mtt.mPosition, 3);
                    break;
                case "praise":// 点赞
                    praiseItemTell(mtt.mPosition);
                    break;
                case "deletetell": // 删除
                    // The delete starts from the dialog's handler. A progress dialog blocks the
                    // screen until the server answers, a success rebuilds the list, and a failure
                    // shows a toast and leaves the list as it was.
                    I90Dialog.showOkCancelDialog("确认删除吗?", getActivity(), new VLResHandler() {
                        @Override
                        protected void handler(boolean succeed) {
                            getVLActivity().showProgressDialog(null, null, false);
                            mModel.deleteTopicTellNet(mtt.mtell.getId(), new VLAsyncHandler<Object>(getActivity(), VLScheduler.THREAD_MAIN) {
                                @Override
                                protected void handler(boolean succeed) {
                                    getVLActivity().hideProgressDialog();
                                    if (!succeed) {
                                        I90Dialog.showToast(getActivity(), "删除失败");
                                    } else {
                                        refresh(2);
                                    }
                                }
                            });
                        }
                    });

                    break;
                case "reply": // 回复单个用户
                    showReplyLayout(mtt.mtell, mtt.mReply, mtt.mPosition);
                    break;
                case "delete_reply": // 删除回复
                    I90Dialog.showOkCancelDialog("删除回复吗?", getActivity(), new VLResHandler() {
                        @Override
                        protected void handler(boolean succeed) {
                            getVLActivity().showProgressDialog(null, null, false);
                            // Unlike the post delete, the reply is identified to the model by list
                            // position plus the reply object, not by an id.
                            mModel.deleteTopicTellReplyNet(mtt.mPosition, mtt.mReply, new VLAsyncHandler<ForumMessage>(getActivity(), VLScheduler.THREAD_MAIN) {
                                @Override
                                protected void handler(boolean succeed) {
                                    getVLActivity().hideProgressDialog();
                                    if (!succeed) {
                                        I90Dialog.showToast(getActivity(), "删除失败");
                                    } else {
                                        refresh(2);
                                    }
                                }
                            });
                        }
                    });
                    break;
            }
        } else if (msgId == 7) {
            // message notify
            if (msgParam != null && ((Integer) msgParam) != 0) {
                mModel.sysncTalkByNitify((Integer) msgParam, new VLAsyncHandler<Object>(null, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean succeed) {
                        refresh(2);
                    }
                });
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (VLUtils.isReClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_reply:
                // A null result from the login and profile check stops the send, so the check runs
                // before the popup text is read.
                if (I90Common.assertUserLoginAndHaveNicknameAvatar(getVLActivity(), "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                    return;
                }

                // The send is handled only while the popup is showing. The target post, the reply
                // and the position all come from the ReplyData tag on the clicked view, not from
                // fragment fields.
                if (mReplyPop.isShowing()) {
                    ReplyPop.ReplyData replydata = ((ReplyPop.ReplyData) v.getTag());
                    ForumMessage tell = replydata.tell;
                    ForumReply tellReply = replydata.tellReply;
                    boolean isreplyonce = replydata.isreplyonce;
                    int position = replydata.position;
                    String replyStr = mReplyPop.getText();
                    if (TextUtils.isEmpty(replyStr)) {
                        I90Dialog.showToast(getActivity(), "请输入内容");
                        return;
                    }
                    // isreplyonce is false when showReplyLayout had no reply (comment on the post)
                    // and true when it had one (answer that reply's author).
                    if (!isreplyonce) {//回复所有人　
                        if (tell != null) {
                            commentTell(replyStr, position);
                        }
                    } else { // 回复单个人
                        replyOnce(position, tellReply, replyStr);
                    }
                }
                break;
        }

    }

    /**
     * 回复单个用户的评论
     */
    private void replyOnce(int position, ForumReply tellReply, String replyStr) {
        // On success the popup closes and the list is rebuilt with commit type 3. On failure the
        // popup stays open with the typed text, so the user can send again.
        getVLActivity().showProgressDialog(null, null, false);
        mModel.replyOnce(position, tellReply, replyStr, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed) {
                    mReplyPop.disMiss();
                    refresh(3);
                }
            }
        });
    }

    /**
     * 评论帖子
     */
    private void commentTell(String replyStr, int position) {
        getVLActivity().showProgressDialog(null, null, false);
        // Same flow as replyOnce, except that a failure also logs the server message.
        mModel.commentTell(replyStr, position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed) {
                    mReplyPop.disMiss();
                    refresh(3);
                } else {
                    VLDebug.logD("comments_http_error =" + getStr());
                }

            }
        });
    }

    /**
     * 弹出回复框
     */
    private void showReplyLayout(ForumMessage tell, ForumReply tellReply, int position) {
        // With no reply, the popup is labelled with the post author's nickname and flagged as a
        // comment. Otherwise it uses the reply author's nickname and is flagged true, which sends
        // onClick down the replyOnce path.
        if (tellReply == null) {
            mReplyPop.show(mMimeMoment, tell.getUserViewInfo().getNickname(), new ReplyPop.ReplyData(false, tell, tellReply, position));
        } else {
            UserBaseViewInfo uInfo = tellReply.getUinf();
            mReplyPop.show(mMimeMoment, uInfo.getNickname(), new ReplyPop.ReplyData(true, tell, tellReply, position));
        }

    }

    /**
     * Shows a blocking progress dialog and rebuilds the list only on success; a failed praise
     * changes nothing on screen.
     */
    private void praiseItemTell(int position) {
        getVLActivity().showProgressDialog(null, null, false);
        mModel.praiseItemTell(position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                getVLActivity().hideProgressDialog();
                if (succeed) {
                    refresh(3);
                }
            }
        });
    }

    @Override
    protected void onVisible(boolean first) {
        // Skips the first time the fragment becomes visible, since onCreateContent has already
        // started a load. Later returns rebuild from the model's current list without a network
        // call.
        if (!first) {
            Log.d("aa", "进入");
            refresh(2);
            super.onVisible(first);

        }

    }
}

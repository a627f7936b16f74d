/*
 * Shows another user's profile header (avatar, bold nickname, ID) above a paged list of that
 * user's posts, loaded through OtherMomentModel and drawn with MineMomentsCell rows. onCreate
 * reads the launch extras, builds the views and starts the first load. Pull-to-refresh and
 * load-more both go through loadMoreData, which asks the model for the next page and then rebuilds
 * the whole list from the model's list in refresh. Cell actions arrive as message 30 in onMessage
 * and open the detail screen, praise, reply or delete. The reply popup's send button returns
 * through onClick to replyOnce or commentTell.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.ListFooter;
import cn.com.i90s.android.jobs.ListHeader;
import cn.com.i90s.android.moments.DetailActivity;
import cn.com.i90s.android.moments.MomentsCell;
import cn.com.i90s.android.moments.OtherMomentModel;
import cn.com.i90s.android.moments.view.CircleImageView;
import cn.com.i90s.android.moments.view.ReplyPop;

import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.sns.ForumMessage;
import com.i90.app.model.sns.ForumReply;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListView;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;

import java.util.List;

/**
 * TA的说说
 */

public class OtherMomentsActivity extends I90Activity implements View.OnClickListener {

    private VLTitleBar mOtherMomentsTitleBar;
    private LinearLayout mOtherMomentsMain;
    private CircleImageView mOtherMomentsAvatar;
    private TextView mOtherMomentsNick;
    private TextView mOtherMomentsId;
    private VLListView mOtherMomentsLv;
    private I90ImageLoaderModel mI90ImageLoaderModel;
    private OtherMomentModel mMineModel;
    private ReplyPop replyPop;
    /**
     * User whose posts are shown; -1 when the launching Intent did not carry "otherId".
     */
    private int otherId;

    /**
     * The extra keys here must match the ones onCreate reads; a missing avatar or nickname arrives
     * there as null.
     */
    public static void startSelf(Context context, int otherId, String otherAvatar, String otherNick) {
        Intent intent = new Intent(context, OtherMomentsActivity.class);
        intent.putExtra("otherId", otherId);
        intent.putExtra("otherAvatar", otherAvatar);
        intent.putExtra("otherNick", otherNick);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        otherId = intent.getIntExtra("otherId", -1);
        String mOtherAvatar = intent.getStringExtra("otherAvatar");
        String mOtherNick = intent.getStringExtra("otherNick");

        mMineModel = getModel(OtherMomentModel.class);
        mI90ImageLoaderModel = getModel(I90ImageLoaderModel.class);

        setContentView(R.layout.activity_other_moments);
        mOtherMomentsMain = (LinearLayout) findViewById(R.id.otherMomentsMain);
        mOtherMomentsTitleBar = (VLTitleBar) findViewById(R.id.otherMomentsTitleBar);
        mOtherMomentsAvatar = (CircleImageView) findViewById(R.id.otherMomentsAvatar);
        mOtherMomentsNick = (TextView) findViewById(R.id.otherMomentsNick);
        mOtherMomentsId = (TextView) findViewById(R.id.otherMomentsId);

        I90TitleBar.init(mOtherMomentsTitleBar, mOtherNick);
        I90TitleBar.setLeftReturn(mOtherMomentsTitleBar, this);
        mI90ImageLoaderModel.renderShareImage(mOtherAvatar, "", mOtherMomentsAvatar);
        mOtherMomentsNick.setText(mOtherNick);
        // Bold comes from the paint's fake-bold flag rather than a bold typeface.
        TextPaint tp = mOtherMomentsNick.getPaint();
        tp.setFakeBoldText(true);
        mOtherMomentsId.setText("ID:" + otherId);
        mOtherMomentsLv = (VLListView) findViewById(R.id.otherMomentsLv);
        mOtherMomentsLv.listView().setDivider(null);
        // Pull-to-refresh and load-more both call loadMoreData with isFirst false, so both page
        // from the last row's id.
        mOtherMomentsLv.setListHeader(new ListHeader() {
            @Override
            protected void Refresh(final VLAsyncHandler<Object> vlAsyncHandler) {
                super.Refresh(vlAsyncHandler);
                loadMoreData(false, vlAsyncHandler);
            }
        });
        mOtherMomentsLv.setListFooter(new ListFooter() {
            @Override
            protected void LoadMore(VLAsyncHandler<Object> vlAsyncHandler) {
                super.LoadMore(vlAsyncHandler);
                loadMoreData(false, vlAsyncHandler);
            }
        });

        replyPop = new ReplyPop(this, this);

        // The first load shows the blocking progress dialog; registering id 30 lets the cells'
        // taps reach onMessage.
        loadMoreData(true, null);
        registerMessageIds(30);
    }


    /**
     * isFirst marks the initial load: it shows and later hides the progress dialog, asks from
     * cursor -1, and on failure offers a tap-to-retry view. asyncHandler is the header or footer
     * callback and is told the outcome on every path that sends a request.
     */
    protected void loadMoreData(final boolean isFirst, final VLAsyncHandler<Object> asyncHandler) {
        if (isFirst) {
            showProgressDialog(null, null, false);
        }
        // With no rows yet there is no last id to page from, so a refresh or load-more ends at
        // once as a success without a request.
        if (mOtherMomentsLv.dataGetCount() < 1 && !isFirst) {
            if (asyncHandler != null) {
                asyncHandler.handlerSuccess();
            }
            return;
        }
        // The cursor is the id of the last row shown; for example, with three rows it is the id of
        // the item at index 2.
        mMineModel.getMoreOtherForumInfoByUid(otherId, isFirst ? -1L : ((ForumMessage) mOtherMomentsLv.dataGetAt(mOtherMomentsLv.dataGetCount() - 1)).getId(), new VLAsyncHandler<List<ForumMessage>>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                mOtherMomentsLv.hideOccupyView();
                if (!succeed) {
                    if (isFirst) {
                        OtherMomentsActivity.this.hideProgressDialog();
                    }
                    if (asyncHandler != null) {
                        asyncHandler.handlerError(getRes(), getCode(), getStr());
                    }
                    if (isFirst) {
                        // Tapping the failure image hides that view and restarts the load as a
                        // first load.
                        mOtherMomentsLv.showOccupyView(R.layout.group_loadfailed).findViewById(R.id.loadfailedImage).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OtherMomentsActivity.this.hideView(R.layout.group_loadfailed);
                                OtherMomentsActivity.this.loadMoreData(true, null);
                            }
                        });
                    }
                    // A negative code is treated as a network failure; other failures get no toast
                    // here.
                    if (getCode() < 0) {
                        OtherMomentsActivity.this.showToast("联网失败，请检查网络");
                    }
                } else {
                    if (isFirst) {
                        OtherMomentsActivity.this.hideProgressDialog();
                    }
                    // On success the list is rebuilt from the model rather than appending the page
                    // directly.
                    OtherMomentsActivity.this.refresh(2);
                    if (asyncHandler != null) {
                        asyncHandler.handlerSuccess();
                    }
                }
            }
        });


    }

    /**
     * Rebuilds every row from the model's list and commits with the given mode; callers pass 2
     * after loads, praise and deletes, and 3 after a reply or comment. An empty model list also
     * shows the empty placeholder.
     */
    private void refresh(int type) {
        mOtherMomentsLv.dataClear();
        mOtherMomentsLv.dataAddListTail(MineMomentsCell.class, mMineModel.getMineTalkList());
        mOtherMomentsLv.dataCommit(type);
        if (mMineModel.getMineTalkList().size() == 0) { //为空
            mOtherMomentsLv.showOccupyView(R.layout.group_comments_empty);
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, before the first load returns; skipping an
        // empty list keeps the empty placeholder from flashing then.
        if (mMineModel.getMineTalkList().size() > 0) {
            refresh(2);
        }
        super.onResume();
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
        // Messages with id 30 carry a MineMomentsCell.MyTellTag whose mTag names the action and
        // whose mPosition is the row index.
        if (msgId == 30) {
            final MineMomentsCell.MyTellTag mtt = (MineMomentsCell.MyTellTag) msgParam;
            switch (mtt.mTag) {
                case "detail":
                    DetailActivity.startSelf(this, mtt.mPosition, 1);
                    break;
                case "praise":
                    // A null result means the user is not logged in or lacks a nickname or avatar,
                    // and the action stops.
                    if (I90Common.assertUserLoginAndHaveNicknameAvatar(this, "请登录后再点赞", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                        return;
                    }
                    if (mtt == null) {
                        return;
                    }
                    praiseItemTell(mtt.mPosition);
                    break;
                case "comment":
                    //发表评论
                    if (I90Common.assertUserLoginAndHaveNicknameAvatar(this, "请登录后再点赞", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                        return;
                    }
                    showReplyLayout(mtt.mtell, null, mtt.mPosition);
                    break;
                case "reply":
                    if (I90Common.assertUserLoginAndHaveNicknameAvatar(this, "请登录后再点赞", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                        return;
                    }
                    showReplyLayout(mtt.mtell, mtt.mReply, mtt.mPosition);
                    break;
                case "deletetell":
                    // The delete request runs only from the dialog's confirm callback.
                    I90Dialog.showOkCancelDialog("确认删除吗?", this, new VLResHandler() {
                        @Override
                        protected void handler(boolean succeed) {
                            OtherMomentsActivity.this.showProgressDialog(null, null, false);
                            // Deletion goes through MineModel, and on success only the list row at
                            // mPosition is removed.
                            OtherMomentsActivity.this.getModel(MineModel.class).deleteTellNet(mtt.mtell.getId(), new VLAsyncHandler<Object>(OtherMomentsActivity.this, VLScheduler.THREAD_MAIN) {

                                @Override
                                protected void handler(boolean succeed) {
                                    OtherMomentsActivity.this.hideProgressDialog();
                                    if (!succeed) {
                                        if (getCode() < 0) {
                                            OtherMomentsActivity.this.showToast("联网失败，请检查网络");
                                        } else {
                                            I90Dialog.showToast(OtherMomentsActivity.this, "删除失败");
                                        }
                                    } else {
                                        mOtherMomentsLv.dataDelAt(mtt.mPosition);
                                        mOtherMomentsLv.dataCommit(2);
                                    }
                                }
                            });
                        }
                    });
                    break;
                case "delete_reply":
                    I90Dialog.showOkCancelDialog("删除回复吗?", this, new VLResHandler() {
                        @Override
                        protected void handler(boolean succeed) {
                            OtherMomentsActivity.this.showProgressDialog(null, null, false);
                            // The reply is deleted through MineModel, which returns the message as
                            // updated.
                            OtherMomentsActivity.this.getModel(MineModel.class).deleteTellReplyNet(mtt.mtell, mtt.mReply, new VLAsyncHandler<ForumMessage>(OtherMomentsActivity.this, VLScheduler.THREAD_MAIN) {
                                @Override
                                protected void handler(boolean succeed) {
                                    OtherMomentsActivity.this.hideProgressDialog();
                                    if (!succeed) {
                                        if (getCode() < 0) {
                                            OtherMomentsActivity.this.showToast("联网失败，请检查网络");
                                        } else {
                                            I90Dialog.showToast(OtherMomentsActivity.this, "删除失败");
                                        }
                                    } else {
                                        // The response carries the updated message. It replaces
                                        // the model entry and the row at the same position.
                                        ForumMessage tell = getParam();
                                        mMineModel.getMineTalkList().set(mtt.mPosition, tell);
                                        mOtherMomentsLv.dataSetTailAt(MineMomentsCell.class, tell, mtt.mPosition);
                                        mOtherMomentsLv.dataCommit(2);
                                    }
                                }
                            });
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:
                // Sending needs the same login, nickname and avatar check as the cell actions.
                if (I90Common.assertUserLoginAndHaveNicknameAvatar(this, "请登录后再回复", "请先添加头像、填写昵称\n再来跟大家互动") == null) {
                    return;
                }
                // Input is read only while the popup is open; the button's tag holds the ReplyData
                // that says what is being answered.
                if (replyPop.isShowing()) {
                    ReplyPop.ReplyData replydata = (ReplyPop.ReplyData) v.getTag();
                    ForumMessage tell = replydata.tell;
                    ForumReply tellReply = replydata.tellReply;
                    boolean isreplyonce = replydata.isreplyonce;
                    int position = replydata.position;
                    String replyStr = replyPop.getText();
                    if (TextUtils.isEmpty(replyStr)) {
                        I90Dialog.showToast(this, "请输入内容");
                        return;
                    }
                    //发表二级回复
                    if (isreplyonce) {
                        replyOnce(tell, tellReply, replyStr, position);
                    } else {
                        //评论一级回复
                        if (tell != null) {
                            commentTell(tell, replyStr, position);
                        }

                    }
                }
                break;
        }
    }

    /**
     * Posts the text as an answer to tellReply in the message at position; on success closes the
     * popup and rebuilds the list.
     */
    private void replyOnce(ForumMessage tell, ForumReply tellReply, String replyStr, int position) {
        showProgressDialog(null, null, false);
        mMineModel.replyOnce(position, tellReply, replyStr, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                OtherMomentsActivity.this.hideProgressDialog();
                if (succeed) {
                    replyPop.disMiss();
                    OtherMomentsActivity.this.refresh(3);
                } else if (getCode() < 0) {
                    OtherMomentsActivity.this.showToast("联网失败，请检查网络");
                }
            }
        });
    }

    /**
     * Posts the text as a direct comment on the message at position; on success closes the popup
     * and rebuilds the list.
     */
    private void commentTell(ForumMessage tell, String replyStr, int position) {
        showProgressDialog(null, null, false);
        mMineModel.commentTell(replyStr, position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                OtherMomentsActivity.this.hideProgressDialog();
                if (succeed) {
                    replyPop.disMiss();
                    OtherMomentsActivity.this.refresh(3);
                } else if (getCode() < 0) {
                    OtherMomentsActivity.this.showToast("联网失败，请检查网络");
                }
            }
        });
    }

    /**
     * With no reply chosen, the popup addresses the message's author and marks a direct comment;
     * otherwise it addresses the reply's author and marks a reply to that reply.
     */
    private void showReplyLayout(ForumMessage tell, ForumReply tellReply, int position) {
        if (tellReply == null) {
            replyPop.show(mOtherMomentsMain, tell.getUserViewInfo().getNickname(), new ReplyPop.ReplyData(false, tell, tellReply, position));
        } else {
            UserBaseViewInfo uInfo = tellReply.getUinf();
            replyPop.show(mOtherMomentsMain, uInfo.getNickname(), new ReplyPop.ReplyData(true, tell, tellReply, position));
        }

    }

    /**
     * 点赞一条说说
     *
     * @param position 说说在列表中的位置
     */
    private void praiseItemTell(final int position) {
        // The model updates the item at position, so success only needs a rebuild of the list.
        showProgressDialog(null, null, false);
        mMineModel.praiseItemTell(position, new VLAsyncHandler<ForumMessage>(null, VLScheduler.THREAD_MAIN) {

            @Override
            protected void handler(boolean succeed) {
                OtherMomentsActivity.this.hideProgressDialog();
                if (succeed) {
                    OtherMomentsActivity.this.refresh(2);
                } else if (getCode() < 0) {
                    OtherMomentsActivity.this.showToast("联网失败，请检查网络");
                }
            }
        });
    }
}

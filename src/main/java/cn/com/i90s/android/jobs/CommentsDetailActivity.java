/*
 * Shows one enterprise comment with its replies and lets the viewer open a user's profile, reply
 * to the comment or to a reply, delete their own reply, or delete their own comment. startSelf
 * puts the enterprise and comment ids into the intent, and onCreate uses them to fetch the comment
 * from CommentsModel. update() draws the screen from mComment, and reload() asks the model to
 * refresh the replies before calling update() again. Every clickable view or span carries a
 * CommentsRow.ViewTag, and its string picks the branch in onClick. promptInput opens the reply bar
 * and re-binds its button, so the typed text goes to whichever handler the last caller passed.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90DateFormat;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.OtherDataActivity;

import com.i90.app.model.account.User;
import com.i90.app.model.account.UserBaseViewInfo;
import com.i90.app.model.job.EnterpriseComment;
import com.i90.app.model.job.EnterpriseCommentReply;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLRoundImageView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.List;

public class CommentsDetailActivity extends I90Activity implements View.OnClickListener
{
    /**
     * Stores the enterprise id as an int and the comment id as a long; onCreate reads them back
     * with getIntExtra and getLongExtra, so the types on both sides must match.
     */
    public static void startSelf(Context context, int enterpriseId, long commentsId)
    {
        Intent intent = new Intent(context, CommentsDetailActivity.class);
        intent.putExtra(KEY_ENTERPRISE_ID, enterpriseId);
        intent.putExtra(KEY_COMMENT_ID, commentsId);
        context.startActivity(intent);
    }

    /**
     * Extra keys shared by startSelf and onCreate.
     */
    private static final String KEY_ENTERPRISE_ID = "KEY_ENTERPRISE_ID";
    private static final String KEY_COMMENT_ID = "KEY_COMMENT_ID";

    // model
    private LoginModel mLoginModel;
    private CommentsModel mCommentsModel;
    private I90ImageLoaderModel mImageLoaderModel;

    // view
    private VLRoundImageView mAvatar;
    private TextView mName, mContent, mTime, mDelete;
    private LinearLayout mReplies;
    private View mReplyBar;
    private EditText mReplyText;
    private View mReplyBtn;

    // data
    private int mEnterpriseId;
    private long mCommentId;
    /**
     * Holds the comment that all rendering reads from; update() reads its replies again after each
     * reload.
     */
    private EnterpriseComment mComment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mLoginModel = getModel(LoginModel.class);
        mCommentsModel = getModel(CommentsModel.class);
        mImageLoaderModel = getModel(I90ImageLoaderModel.class);

        // data
        mEnterpriseId = getIntent().getIntExtra(KEY_ENTERPRISE_ID, 0);
        // A missing extra yields 0, and that 0 is passed to the lookup unchanged.
        mCommentId = getIntent().getLongExtra(KEY_COMMENT_ID, 0);
        mComment = mCommentsModel.commentsGet(mEnterpriseId, mCommentId);
        // The comment must already be in the model; if it is not, the activity closes before any
        // layout is set. The return stops the view setup from running with a null mComment.
        if (mComment == null)
        {
            finish();
            return;
        }

        // view
        setContentView(R.layout.activity_comments_detail);
        // ADJUST_RESIZE shrinks the window when the keyboard opens. STATE_ALWAYS_HIDDEN keeps the
        // keyboard closed on entry until promptInput shows it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        VLTitleBar titleBar = (VLTitleBar) this.findViewById(R.id.commentsTitleBar);
        I90TitleBar.init(titleBar, "企业吧详情");
        I90TitleBar.setLeftReturn(titleBar, this);

        mAvatar = (VLRoundImageView)findViewById(R.id.commentAvatar);
        mName = (TextView) findViewById(R.id.commentName);
        mContent = (TextView) findViewById(R.id.commentComment);
        mTime = (TextView) findViewById(R.id.commentTime);
        mDelete = (TextView) findViewById(R.id.commentDelete);
        mReplies = (LinearLayout) findViewById(R.id.commentReplies);

        // reply editor
        mReplyBar = findViewById(R.id.commentsReplyBar);
        mReplyText = (EditText) findViewById(R.id.commentsReplyText);
        mReplyBtn = findViewById(R.id.commentsReplyBtn);
        // At first the button is routed to this activity's onClick; promptInput replaces this
        // listener on each call.
        mReplyBtn.setOnClickListener(this);


        // Renders the cached comment at once, then refreshes the replies and renders again when
        // that returns.
        update();
        reload(0);
    }

    private void reload(int reloadType)
    {
        // Requests fresh replies for mComment, passing true and 9999 as given. The callback runs
        // on the main thread: on failure it shows a toast with the handler's error string, and on
        // success it redraws. The reloadType argument is not read here.
        mCommentsModel.commentsRepliesUpdate(mComment, true, 9999, new VLAsyncHandler<Object>(this, VLScheduler.THREAD_MAIN)
        {
            @Override
            protected void handler(boolean succeed)
            {
                if (!succeed)
                    showToast("刷新出错:" + getStr());
                else
                    update();
            }
        });
    }

    private void update()
    {
        // This is null when nobody is logged in, which keeps the delete button hidden below.
        User user = mLoginModel.getUser();

        UserBaseViewInfo userInfo = mComment.getUserViewInfo();

        // header
        mImageLoaderModel.renderShareImage(userInfo.getHeadIconUrl(), "", mAvatar);
        // The avatar and the nickname get the same "user" tag, so both open the commenter's
        // profile.
        mAvatar.setTag(new CommentsRow.ViewTag("user", mComment, null));
        mAvatar.setOnClickListener(this);
        mName.setText(VLUtils.V(userInfo.getNickname()));
        mName.setTag(new CommentsRow.ViewTag("user", mComment, null));
        mName.setOnClickListener(this);

        // content
        mContent.setText(VLUtils.V(mComment.getMsg()));
        mContent.setTag(new CommentsRow.ViewTag("content", mComment, null));
        mContent.setOnClickListener(this);
        mTime.setText(I90DateFormat.i90TimeFormat(mComment.getCtime().getTime()));

        // delete
        mDelete.setVisibility(View.INVISIBLE);
        mDelete.setOnClickListener(this);
        if (user != null && userInfo.getId() == user.getId())
        {
            mDelete.setVisibility(View.VISIBLE);
            mDelete.setTag(new CommentsRow.ViewTag("delcomment", mComment, null));
        }

        // reply
        mReplies.removeAllViews();
        mReplies.setVisibility(View.GONE);

        List<EnterpriseCommentReply> replies = mComment.getReplies();
        if (replies != null && replies.size() > 0)
        {
            mReplies.setVisibility(View.VISIBLE);
            int padding = VLUtils.dip2px(6);
            for (int i = 0; i < replies.size(); ++i)
            {
                EnterpriseCommentReply reply = replies.get(i);

                TextView textView = new TextView(this);
                textView.setLayoutParams(VLUtils.paramsLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setTextSize(15);
                // Only the last row gets bottom padding, so rows are spaced by their top padding
                // alone. With three replies, rows 0 and 1 have a bottom padding of 0 and row 2 has
                // 6dp.
                textView.setPadding(padding, padding, padding, (i == replies.size() - 1) ? padding : 0);
                textView.setTextColor(Color.DKGRAY);
                // Needed for the clickable spans appended below to receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                String msg = reply.getMsg();
                String uname = reply.getUinf().getNickname();
                // When rid is 0 the row reads "name：msg". Otherwise it reads "name回复rname：msg",
                // with the second nickname taken from getRuinf(). Each span's ViewTag carries this
                // reply, so onClick knows which reply and user were tapped.
                if (reply.getRid() == 0)
                {
                    textView.append(VLUtils.androidClickSpan(uname, 0xff6a77b6, 0, new CommentsRow.ViewTag("ruser", mComment, reply), this));
                    textView.append("：");
                    textView.append(VLUtils.androidClickSpan(msg, Color.DKGRAY, 0, new CommentsRow.ViewTag("rcontent", mComment, reply), this));
                }
                else
                {
                    String rname = reply.getRuinf().getNickname();
                    textView.append(VLUtils.androidClickSpan(uname, 0xff6a77b6, 0, new CommentsRow.ViewTag("ruser", mComment, reply), this));
                    textView.append("回复");
                    textView.append(VLUtils.androidClickSpan(rname, 0xff6a77b6, 0, new CommentsRow.ViewTag("rruser", mComment, reply), this));
                    textView.append("：");
                    textView.append(VLUtils.androidClickSpan(msg, Color.DKGRAY, 0, new CommentsRow.ViewTag("rcontent", mComment, reply), this));
                }

                mReplies.addView(textView);
            }
        }
    }

    /**
     * Shows the reply bar, focuses the editor, sets the hint and opens the keyboard. It then
     * replaces the button's listener, so only the handler from the latest call receives the text.
     * On submit, login is checked before the trimmed text is checked for emptiness.
     */
    private void promptInput(String hint, final VLAsyncHandler<String> asyncHandler)
    {
        mReplyBar.setVisibility(View.VISIBLE);
        mReplyText.requestFocus();
        mReplyText.setHint(hint);
        showKeyboardByIMM(mReplyText);
        // set button
        mReplyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                User user = mLoginModel.getUser();
                if (user == null)
                {
                    // A user who is not logged in is sent to login, and the typed text and open
                    // bar are left as they are.
                    LoginActivity.startSelf(CommentsDetailActivity.this);
                    return;
                }
                String text = mReplyText.getText().toString().trim();
                if (VLUtils.stringIsEmpty(text))
                {
                    I90Dialog.showToast(CommentsDetailActivity.this, "请输入内容");
                    return;
                }
                // firstly hide keyboard and reset reply editor
                hideKeyboardByIMM(mReplyText);
                mReplyText.setText("");
                mReplyText.setHint("");
                mReplyBar.setVisibility(View.INVISIBLE);
                // handle result content
                if (asyncHandler != null)
                    asyncHandler.handlerSuccess(text);
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Every view routed here must carry a ViewTag, and its mTag string selects one branch; an
        // unknown string does nothing.
        final CommentsRow.ViewTag tag = (CommentsRow.ViewTag) view.getTag();
        if (tag.mTag.equals("user"))
        {
            // click avatar or nickname
            OtherDataActivity.startSelf(this, tag.mComment.getUid());
        }
        else if (tag.mTag.equals("ruser"))
        {
            // click reply user
            OtherDataActivity.startSelf(this, tag.mReply.getUid());
        }
        else if (tag.mTag.equals("rruser"))
        {
            // click replied-to user
            OtherDataActivity.startSelf(this, tag.mReply.getRuid());
        }
        else if (tag.mTag.equals("rcontent"))
        {
            // Replying requires login plus a nickname and avatar. The helper returns null when
            // either check fails, and this branch then stops.
            User user = I90Common.assertUserLoginAndHaveNicknameAvatar(this, "请先登录后再发表回复", "请先完善昵称和头像才能发表回复");
            if (user == null)
                return;

            // Tapping your own reply offers to delete it; tapping anyone else's opens the editor
            // to answer it.
            if (tag.mReply.getUid() == user.getId())
            {
                I90Dialog.showOkCancelDialog("是否删除此回复?", this, new VLResHandler(VLScheduler.THREAD_MAIN)
                {
                    @Override
                    protected void handler(boolean succeed)
                    {
                        if (succeed)
                        {
                            showProgressDialog(null, "正在发送请求。。", false);
                            mCommentsModel.commentsReplyDelete(mEnterpriseId, tag.mComment, tag.mReply, new VLAsyncHandler<Object>(this, VLScheduler.THREAD_MAIN)
                            {
                                @Override
                                protected void handler(boolean succeed)
                                {
                                    hideProgressDialog();
                                    if(!succeed)
                                        showToast("删除我的回复出错:" + getStr());
                                    else {
                                        showToast("删除我的回复成功");
                                        // Fetches the replies again so the deleted one drops out
                                        // of the redrawn list.
                                        reload(2);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            else
            {
                // The hint names the author of the tapped reply. Passing tag.mReply to
                // commentsReply marks the new reply as an answer to that reply rather than to the
                // comment.
                promptInput("回复" + tag.mReply.getUinf().getNickname() + "：", new VLAsyncHandler<String>(this, VLScheduler.THREAD_MAIN)
                {
                    @Override
                    protected void handler(boolean succeed)
                    {
                        if (succeed)
                        {
                            String paramValue = getParam();
                            showProgressDialog(null, "正在发送请求。。", false);
                            mCommentsModel.commentsReply(tag.mComment, tag.mReply, paramValue, new VLAsyncHandler<Object>(CommentsDetailActivity.this, VLScheduler.THREAD_MAIN)
                            {
                                @Override
                                protected void handler(boolean succeed)
                                {
                                    hideProgressDialog();
                                    if (!succeed)
                                        showToast("发表回复出错:" + getStr());
                                    else
                                    {
                                        showToast("发表回复成功");
                                        reload(2);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
        else if (tag.mTag.equals("content"))
        {
            User user = I90Common.assertUserLoginAndHaveNicknameAvatar(this, "请先登录后再发表回复", "请先完善昵称和头像才能发表回复");
            if(user == null)
                return;

            // Tapping the comment text replies to the comment's author, so commentsReply gets a
            // null reply below.
            promptInput("回复楼主：", new VLAsyncHandler<String>(this, VLScheduler.THREAD_MAIN)
            {
                @Override
                protected void handler(boolean succeed)
                {
                    if (succeed)
                    {
                        String paramValue = getParam();
                        showProgressDialog(null, "正在发送请求", false);
                        mCommentsModel.commentsReply(tag.mComment, null, paramValue, new VLAsyncHandler<Object>(CommentsDetailActivity.this, VLScheduler.THREAD_MAIN)
                        {
                            @Override
                            protected void handler(boolean succeed)
                            {
                                hideProgressDialog();
                                if (!succeed)
                                    showToast("回复出错 :" + getStr());
                                else
                                {
                                    showToast("回复成功");
                                    reload(2);
                                }
                            }
                        });
                    }
                }
            });
        }
        else if(tag.mTag.equals("delcomment"))
        {
            // Deleting only needs login, not a nickname or avatar. Ownership is checked again
            // against the current user, and a mismatch returns without a message.
            User user = I90Common.assertUserLogin(this, "请先登录再执行删除操作");
            if(user == null || user.getId() != tag.mComment.getUid())
                return;

            I90Dialog.showOkCancelDialog("确认删除此评论吗?", this, new VLResHandler()
            {
                @Override
                protected void handler(boolean succeed)
                {
                    if (succeed)
                    {
                        showProgressDialog(null, "正在发送请求", false);
                        mCommentsModel.commentsDelete(mEnterpriseId, tag.mComment, new VLAsyncHandler<Object>(CommentsDetailActivity.this, VLScheduler.THREAD_MAIN)
                        {
                            @Override
                            protected void handler(boolean succeed)
                            {
                                hideProgressDialog();

                                if(!succeed)
                                    showToast("删除失败:" + getStr());
                                else {
                                    showToast("删除成功");
                                    // The comment itself is gone, so the screen closes instead of
                                    // reloading.
                                    finish();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}

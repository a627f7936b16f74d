/*
 * Shows one job and its enterprise across three swipeable pages (job details, enterprise
 * introduction and comments), kept in step with a tab bar at the top. The job id, enterprise id
 * and name arrive as intent extras built by startIntent. onCreate reads them once, and they then
 * feed the fragments, the analytics events and the favourite and apply requests. Tab taps move the
 * pager, page changes check the matching tab, and the comment button shows only on the comments
 * page. Favourite and apply both open the login screen when there is no user. onResume and onPause
 * bracket each visit so its length can be reported in seconds.
 */
package cn.com.i90s.android.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90QQModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.CommentsRow.ViewTag;
import cn.com.i90s.android.login.LoginActivity;
import cn.com.i90s.android.login.LoginModel;

import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLPagerView.VLPageChangeListener;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLStatedButtonBar;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton.VLButtonState;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton.VLStatedButtonDelegate;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButtonBarDelegate;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.HashMap;

public class EnterpriseActivity extends I90Activity implements OnClickListener {

    // KEY DEFINE BEGIN
    private final static String KEY_JOB_ID = "KEY_JOB_ID";
    private final static String KEY_ENTERPRISE_ID = "KEY_ENTERPRISE_ID";
    private final static String KEY_ENTERPRISE_NAME = "KEY_ENTERPRISE_NAME";

    /**
     * Builds the intent through startIntent, so both entry points put the same extras under the
     * same keys.
     */
    public static final void startSelf(Context context, long jobId, int enterpriseId, String enterpriseName) {
        context.startActivity(startIntent(context, jobId, enterpriseId, enterpriseName));
    }

    /**
     * onCreate reads these extras back. A missing extra becomes 0 for the ids and null for the
     * name.
     */
    public static final Intent startIntent(Context context, long jobId, int enterpriseId, String enterpriseName) {
        Intent intent = new Intent(context, EnterpriseActivity.class);
        intent.putExtra(KEY_JOB_ID, jobId);
        intent.putExtra(KEY_ENTERPRISE_ID, enterpriseId);
        intent.putExtra(KEY_ENTERPRISE_NAME, enterpriseName);
        return intent;
    }

    /**
     * Set on every resume and read in the following onPause, so each visible stretch is timed on
     * its own.
     */
    private long mStartTime;
    private long mEndTime;

    @Override
    protected void onResume() {
        super.onResume();

        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Two events carry the same duration. The first is keyed by this enterprise's name and the
        // second is a fixed aggregate. The value is the elapsed milliseconds divided by 1000; for
        // example, resumed at 10000 and paused at 25500 gives 15500 / 1000 = 15.
        mEndTime = System.currentTimeMillis();
        HashMap<String, String> mEnterpriseStopTime = new HashMap<String, String>();
        mEnterpriseStopTime.put("stayTime", mEnterpriseName);
        mUmengModel.onEventValue(this, "i90JobDetailStayTime", mEnterpriseStopTime, (int) (mEndTime - mStartTime) / 1000);

        HashMap<String, String> mTotalEnterpriseStopTime = new HashMap<String, String>();
        mTotalEnterpriseStopTime.put("totalStayTime", "totalJobs");
        mUmengModel.onEventValue(this, "i90TotalJobsDetailStayTime", mTotalEnterpriseStopTime, (int) (mEndTime - mStartTime) / 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The models are fetched first because the click handlers, the analytics in onPause and
        // the tab bar delegate all use them.
        mUmengModel = getModel(I90UmengModel.class);
        mLoginModel = getModel(LoginModel.class);
        mQQModel = getModel(I90QQModel.class);
        mJobsModel = getModel(JobsModel.class);
        mCommentsModel = getModel(CommentsModel.class);

        setContentView(R.layout.activity_enterprise);

        // These values must be read before the fragments below are created, because each fragment
        // is constructed from them.
        mJobId = getIntent().getLongExtra(KEY_JOB_ID, 0L);
        mEnterpriseId = getIntent().getIntExtra(KEY_ENTERPRISE_ID, 0);
        mEnterpriseName = getIntent().getStringExtra(KEY_ENTERPRISE_NAME);

        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.enterpriseTitleBar);
        I90TitleBar.init(titleBar, "职位详情");
        I90TitleBar.setLeftReturn(titleBar, this);
        // onClick identifies the share and favourite icons by comparing against these returned
        // views.
        mShareBtn = I90TitleBar.addRightIcon(titleBar, R.drawable.ic_detail_share, this);
        mFavouriteBtn = I90TitleBar.addRightIcon(titleBar, R.drawable.ic_detail_favourite, this);

        mCommentBtn = findViewById(R.id.enterpriseCommentBtn);
        // Hidden at first because the pager opens on page 0; the page listener shows it only at
        // offset 2.
        mCommentBtn.setVisibility(View.INVISIBLE);
        mCommentBtn.setOnClickListener(this);

        mCallBtn = findViewById(R.id.enterpriseCallBtn);
        mCallBtn.setOnClickListener(this);
        mApplyBtn = findViewById(R.id.enterpriseApplyBtn);
        mApplyBtn.setOnClickListener(this);

        mTopbar = (VLStatedButtonBar) findViewById(R.id.enterpriseTopBar);
        // The delegate builds the three tabs and maps a tab tap to a pager move, so it must be set
        // before setChecked is called below.
        mTopbar.setStatedButtonBarDelegate(new TopbarDelegate());

        // The array order below fixes the page offsets: 0 details, 1 introduction, 2 comments. The
        // offset 2 check in the listener depends on this order.
        mDetailFragment = DetailFragment.newInstance(mJobId);
        mIntroFragment = IntroFragment.newInstance(mEnterpriseId);
        mCommentFragment = CommentsFragment.newInstance(mEnterpriseId, mEnterpriseName);

        mFragmentPager = (VLPagerView) findViewById(R.id.enterprisePager);
        mFragmentPager.setFragmentPages(getSupportFragmentManager(), new VLFragment[] { mDetailFragment, mIntroFragment, mCommentFragment });
        mFragmentPager.gotoPage(0, false);
        mFragmentPager.setPageChangeListener(new VLPageChangeListener() {

            @Override
            public void onPageChanged(int offset) {
                // keep the top bar tab in sync with the current page
                mTopbar.setChecked(offset);
                if (offset == 2) {
                    mCommentBtn.setVisibility(View.VISIBLE);
                } else {
                    mCommentBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Checks the first tab to match the pager's starting page 0.
        mTopbar.setChecked(0);

        // Subscribes to message 5, which onMessage answers by refreshing the tab bar.
        registerMessageIds(5);
    }
    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
        if (msgId == 5) {
            mTopbar.update();
        }
    }

    @Override
    public void onClick(View v) {
        // Broadcasts message 18 with a "new" ViewTag and no other data, for whichever component
        // registered that message.
        if (v == mCommentBtn) {
            ViewTag viewTag = new ViewTag("new", null, null);
            broadcastMessage(18, viewTag, null);
        } else if (v == mCallBtn) {
            // Dials a fixed service number and records a call-center analytics event.
            VLUtils.androidDail(this, "4000000000");
            mUmengModel.reportEvent(this, "I90TotalCallCenter");
        } else if (v == mApplyBtn) {
            // The dialog's callback runs applyJob, which repeats the login check before sending
            // the request.
            I90Dialog.showOkCancelDialog("确定申请吗？\n申请后客服会与你联系", this, new VLResHandler() {
                @Override
                protected void handler(boolean succeed) {
                    applyJob();
                }
            });
        } else if (v == mShareBtn) {
            String url = "http://www.app.example/qrcode";
            // The title is the enterprise name plus a fixed suffix. The link, summary and logo are
            // constant for every job.
            String title = mEnterpriseName + "热招中";
            String summary = "通过[好蛙APP]入职该企业可获得现金补贴。换工作，找好蛙；找对象，上好蛙！手机访问 " + url;
            String logoUrl = "http://shareimg.cdn.example/icon/appicon.png@!logo-icon-small";
            // The handler runs on the main thread, so it can show a toast: one message when
            // sharing fails or is cancelled and another when it succeeds.
            mQQModel.qzoneShare(EnterpriseActivity.this, title, summary, logoUrl, url, new VLAsyncHandler<Object>(EnterpriseActivity.this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        showToast("取消分享");
                    } else {
                        showToast("分享成功");
                    }
                }

            });
        } else if (v == mFavouriteBtn) {
            // Without a logged-in user this only opens the login screen. The favourite request is
            // not retried after login.
            if (mLoginModel.getUser() == null) {
                LoginActivity.startSelf(this);
            } else {
                mJobsModel.jobsFavour(mJobId, new VLAsyncHandler<Object>(this, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void handler(boolean succeed) {
                        if (!succeed) {
                            // A negative code is treated as a network failure. Any other failure
                            // shows the server's message from getStr().
                            if (getCode() < 0) {
                                showToast("联网失败,请检查网络");
                            } else {
                                showToast(getStr());
                            }
                        } else {
                            // On success, two events are reported, one per enterprise and one
                            // total, and then a confirmation dialog is shown.
                            HashMap<String, String> someJobStoredMap = new HashMap<String, String>();
                            someJobStoredMap.put("enterpriseName", mEnterpriseName);
                            mUmengModel.reportEvent(EnterpriseActivity.this, "i90SomeJobStored", someJobStoredMap);

                            mUmengModel.reportEvent(EnterpriseActivity.this, "i90TotalJobsStored");
                            I90Dialog.showOkDialog(null, "收藏工作成功", "确定", EnterpriseActivity.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the same login gate as the favourite button. A logged-out user is sent to login and
     * nothing is requested.
     */
    private void applyJob() {
        if (mLoginModel.getUser() == null) {
            LoginActivity.startSelf(this);
        } else {
            mJobsModel.jobsApply(mJobId, new VLAsyncHandler<Integer>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        if (getCode() < 0) {
                            showToast("联网出错，请检查网络");
                        } else {
                            showToast(getStr());
                            if (getStr().equals("已申请该工作")) {

                            }
                        }
                    } else {
                        // After a successful apply, the details page is refreshed so it can
                        // reflect the new application.
                        I90Dialog.showOkDialog("申请成功", "客服妹妹会尽快与您取得联系\r\n工作时间: 8:00-20:00", "确定", EnterpriseActivity.this);
                        mDetailFragment.updateUi();

                        HashMap<String, String> someJobApplyMap = new HashMap<String, String>();
                        someJobApplyMap.put("enterpriseName", mEnterpriseName);
                        mUmengModel.reportEvent(EnterpriseActivity.this, "i90SomeJobApply", someJobApplyMap);

                        mUmengModel.reportEvent(EnterpriseActivity.this, "i90TotalJobsApply");
                    }
                }
            });
        }
    }

    /**
     * One instance backs each tab and holds its label as HTML text. onStatedButtonCreated caches
     * the inflated text and indicator views, and onStatedButtonChanged uses them, so creation must
     * come first.
     */
    public class TopbarButtonDelegate implements VLStatedButtonDelegate {
        private String mText;
        private TextView mTextView;
        private View mIndicator;

        public TopbarButtonDelegate(String text) {
            mText = text;
        }

        @Override
        public void onStatedButtonCreated(VLStatedButton button, LayoutInflater inflater) {

            // Passing the button as root attaches the layout to it, so the lookups below search
            // inside this tab only.
            View view = inflater.inflate(R.layout.group_enterprise_topbar_button, button);
            mTextView = (TextView) view.findViewById(R.id.enterpriseTopbarButtonText);
            mIndicator = view.findViewById(R.id.enterpriseTopbarButtonIndicator);
        }

        @Override
        public void onStatedButtonChanged(VLStatedButton button, VLButtonState buttonState, int userState) {
            // The label is parsed as HTML so the red font tag in the comments tab's count is
            // rendered rather than shown as text.
            mTextView.setText(Html.fromHtml(mText));
            // Only the checked tab shows its indicator; every other state hides it and keeps its
            // space.
            if (buttonState == VLButtonState.StateChecked) {
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Adds the three tabs in the same order as the pager's fragments, with a thin divider view
     * between neighbouring tabs.
     */
    private class TopbarDelegate implements VLStatedButtonBarDelegate {

        @Override
        public void onStatedButtonBarCreated(VLStatedButtonBar buttonBar) {

            VLStatedButton button;
            View view;
            LinearLayout.LayoutParams layoutParams;

            button = new VLStatedButton(EnterpriseActivity.this);
            button.setStatedButtonDelegate(new TopbarButtonDelegate("工作详情"));
            buttonBar.addStatedButton(button);

            view = new View(EnterpriseActivity.this);
            view.setBackgroundColor(0xffededed);
            // Each divider is 0.5 dp wide and full height, inset 10 dp at the top and bottom.
            layoutParams = VLUtils.paramsLinear(VLUtils.dip2px(0.5f), -1);
            layoutParams.topMargin = VLUtils.dip2px(10);
            layoutParams.bottomMargin = VLUtils.dip2px(10);
            buttonBar.addStatedView(view, layoutParams);

            button = new VLStatedButton(EnterpriseActivity.this);
            button.setStatedButtonDelegate(new TopbarButtonDelegate("企业介绍"));
            buttonBar.addStatedButton(button);

            view = new View(EnterpriseActivity.this);
            view.setBackgroundColor(0xffededed);
            layoutParams = VLUtils.paramsLinear(VLUtils.dip2px(0.5f), -1);
            layoutParams.topMargin = VLUtils.dip2px(10);
            layoutParams.bottomMargin = VLUtils.dip2px(10);
            buttonBar.addStatedView(view, layoutParams);

            // The count is read once, when the bar is created. Zero or a negative value shows the
            // plain label. A count of 3 appends "(3)", with the 3 wrapped in a red font tag.
            int commentsCount = mCommentsModel.commentsCount(mEnterpriseId);
            String s;
            if (commentsCount <= 0)
                s = "企业吧";
            else
                s = "企业吧(<font color=\"#f43535\">" + commentsCount + "</font>)";

            // Kept in the commentBtn field as the comments tab. This is separate from mCommentBtn,
            // the layout button that starts a new comment.
            commentBtn = new VLStatedButton(EnterpriseActivity.this);
            commentBtn.setStatedButtonDelegate(new TopbarButtonDelegate(s));
            buttonBar.addStatedButton(commentBtn);
        }

        @Override
        public void onStatedButtonBarChanged(VLStatedButtonBar buttonBar, int offset) {
            // Moves the pager to the tapped tab's offset. The pager listener then checks the same
            // tab again and updates the comment button.
            mFragmentPager.gotoPage(offset, true);
        }

    }

    /**
     * The comments tab in the top bar, set when the bar is created.
     */
    private VLStatedButton commentBtn;

    private VLStatedButtonBar mTopbar;
    private VLPagerView mFragmentPager;
    private DetailFragment mDetailFragment;
    private IntroFragment mIntroFragment;
    private CommentsFragment mCommentFragment;

    /**
     * The layout button that starts a new comment. The page listener shows it only on the comments
     * page.
     */
    private View mCommentBtn;
    private View mCallBtn;
    private View mApplyBtn;

    private View mShareBtn;
    private View mFavouriteBtn;

    private CommentsModel mCommentsModel;
    private LoginModel mLoginModel;
    private JobsModel mJobsModel;
    private I90UmengModel mUmengModel;
    private I90QQModel mQQModel;

    /**
     * Copied from the intent extras in onCreate and used as-is for the rest of the activity's
     * life.
     */
    private long mJobId;
    private int mEnterpriseId;
    private String mEnterpriseName;
}

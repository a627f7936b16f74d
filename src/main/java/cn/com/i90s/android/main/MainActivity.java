/*
 * Hosts the main screen: a pager of four fragments that cannot be swiped and is driven by a bottom
 * button bar. Tapping a bar button reports an analytics event for some tabs and moves the pager,
 * and each pager change checks the matching bar button, so the two stay in step. The current page
 * index is saved and restored when the activity is recreated. Messages 6 and 7, registered in
 * onCreate, jump to the last tab or refresh a red-dot marker on the second button. Back presses
 * first return to page 0 and then require a double press to exit.
 */
package cn.com.i90s.android.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90JPushModel;
import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.jobs.JobsFragment;
import cn.com.i90s.android.lastminute.view.LastMinuteFragment;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.MineFragment;
import cn.com.i90s.android.moments.TalkConnectionFragment;

import com.i90.app.model.account.User;
import com.umeng.fb.FeedbackAgent;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLStatedButtonBar;

public class MainActivity extends I90Activity
{
    private JobsFragment mJobsFragment;
    private LastMinuteFragment mLastMinuteFragment;
    private TalkConnectionFragment mTalkConnection;
    private MineFragment mMimeFragment;
    private LoginModel mLoginModel;
    public VLPagerView mFragmentPager;
    public VLStatedButtonBar mBottomBar;
    /**
     * Time of the first back press on page 0, or 0 when no exit is pending.
     */
    private long mLastBackPressedTs;

    private I90UmengModel mUmengModel;

    private I90JPushModel mJPushModel;

    public static final void startSelf(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mUmengModel = getModel(I90UmengModel.class);
        mJPushModel = getModel(I90JPushModel.class);
        mLoginModel = getModel(LoginModel.class);
        mJobsFragment = new JobsFragment();
        mLastMinuteFragment = new LastMinuteFragment();
        mTalkConnection = new TalkConnectionFragment();
        mMimeFragment = new MineFragment();
        mLastBackPressedTs = 0;
        mFragmentPager = (VLPagerView) findViewById(R.id.mainPager);
        mFragmentPager.setOffscreenPageLimit(10);
        // This array order defines page indices 0 to 3 and must match the order in which
        // MainBottomBarDelegate adds its buttons.
        mFragmentPager.setFragmentPages(getSupportFragmentManager(), new VLFragment[]{mJobsFragment, mTalkConnection, mLastMinuteFragment, mMimeFragment});
        mFragmentPager.setPageChangeListener(new VLPagerView.VLPageChangeListener()
        {
            @Override
            public void onPageChanged(int pagerPosition)
            {
                // The null guard is needed because the listener is installed before mBottomBar is
                // assigned, and the gotoPage call below may fire it first.
                if (mBottomBar != null)
                {
                    mBottomBar.setChecked(pagerPosition);
                }
            }
        });
        // A fresh start shows page 0; a recreated activity returns to the index saved by
        // onSaveInstanceState.
        if (savedInstanceState == null)
        {
            mFragmentPager.gotoPage(0, false);
        }
        else
        {
            mFragmentPager.gotoPage(savedInstanceState.getInt("index"), false);
        }
        mFragmentPager.setScrollable(false);

        mBottomBar = (VLStatedButtonBar) findViewById(R.id.mainBottomBar);
        mBottomBar.setStatedButtonBarDelegate(new MainBottomBarDelegate(this));
        // Syncs the bar with the pager, because the earlier page change could not reach the bar
        // before it existed.
        mBottomBar.setChecked(mFragmentPager.getPagePosition());

        mFragmentPager.setOffscreenPageLimit(4);

        // Sets the initial red-dot state; message 7 refreshes it later.
        updateTellNotify();
        registerMessageIds(6);
        registerMessageIds(7);
    }

    /**
     * 跳转页面
     */
    public void gotoPage(int position)
    {
        mFragmentPager.gotoPage(position, false);
    }

    /**
     * Message 6 jumps to the last page (index 3), and message 7 re-evaluates the red dot on button
     * 1.
     */
    @Override
    public void onMessage(int msg, Object param)
    {
        if (msg == 6)
        {
            gotoPage(3);
        }
        else if (msg == 7)
        {
            updateTellNotify();
        }
    }

    /**
     * The red dot on button 1 is shown only when a user is logged in and the push model reports a
     * positive count for that user's id; with no user, it is cleared.
     */
    private void updateTellNotify()
    {
        boolean hasNotify = false;
        User user = mLoginModel.getUser();
        if (user != null)
        {
            int notifyBits = mJPushModel.getSnsPushCount(user.getId());
            hasNotify = notifyBits > 0;
        }
        if (hasNotify)
        {
            mBottomBar.setRedRound(1);
        }
        else
        {
            mBottomBar.cancelRedRound(1);
        }
    }

    /**
     * Away from page 0, back returns to page 0. On page 0, the first press records a timestamp,
     * shows a toast and schedules a reset to 0 after 1000 ms, and a second press inside that
     * window exits. For example, presses at t and t+600 ms give ts = 600, so the app exits; once
     * the reset has run, the next press starts over.
     */
    @Override
    public void onBackPressed()
    {
        if (mFragmentPager.getPagePosition() != 0)
        {
            gotoPage(0);
        }
        else
        {
            if (mLastBackPressedTs == 0)
            {
                mLastBackPressedTs = System.currentTimeMillis();
                showToast("再按就退出啦");
                VLScheduler.instance.schedule(1000, VLScheduler.THREAD_MAIN, new VLBlock()
                {
                    @Override
                    protected void process(boolean aCanceled)
                    {
                        mLastBackPressedTs = 0;
                    }
                });
            }
            else
            {
                long ts = System.currentTimeMillis() - mLastBackPressedTs;
                if (ts <= 1000)
                {
                    super.onBackPressed();
                }
                // Cleared in both outcomes, so a second press that comes too late (ts > 1000) only
                // drops the pending state and does not exit.
                mLastBackPressedTs = 0;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back under the same "index" key in onCreate.
        outState.putInt("index", mFragmentPager.getPagePosition());
    }

    /**
     * MainActivity显示的时候向服务器请求是否有新的反馈回执
     */
    @Override
    protected void onResume()
    {
        // Creates a new FeedbackAgent and syncs on every resume.
        super.onResume();
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();
    }

    /**
     * Builds the four bar buttons and routes bar selection to the pager.
     */
    public class MainBottomBarDelegate implements VLStatedButtonBar.VLStatedButtonBarDelegate
    {
        private Context mContext;

        public MainBottomBarDelegate(Context context)
        {
            mContext = context;
        }

        @Override
        public void onStatedButtonBarCreated(VLStatedButtonBar buttonBar)
        {
            // The buttons are added in the same order as the pager fragments: jobs, moments,
            // seckill, mine.
            VLStatedButtonBar.VLStatedButton jobsButton = new VLStatedButtonBar.VLStatedButton(mContext);
            jobsButton.setStatedButtonDelegate(new MainBottomBarButtonDelegate("好工作", R.drawable.ic_bottombar_jobs0, R.drawable.ic_bottombar_jobs1));
            buttonBar.addStatedButton(jobsButton);
            VLStatedButtonBar.VLStatedButton momentsButton = new VLStatedButtonBar.VLStatedButton(mContext);
            momentsButton.setStatedButtonDelegate(new MainBottomBarButtonDelegate("广场", R.drawable.ic_bottombar_moments0, R.drawable.ic_bottombar_moments1));
            buttonBar.addStatedButton(momentsButton);
            VLStatedButtonBar.VLStatedButton seckillButton = new VLStatedButtonBar.VLStatedButton(mContext);
            seckillButton.setStatedButtonDelegate(new MainBottomBarButtonDelegate("秒杀", R.drawable.ic_bottombar_seckill0, R.drawable.ic_bottombar_seckill1));
            buttonBar.addStatedButton(seckillButton);
            VLStatedButtonBar.VLStatedButton mineButton = new VLStatedButtonBar.VLStatedButton(mContext);
            mineButton.setStatedButtonDelegate(new MainBottomBarButtonDelegate("我的", R.drawable.ic_bottombar_mine0, R.drawable.ic_bottombar_mine1));
            buttonBar.addStatedButton(mineButton);
        }

        /**
         * Analytics events are reported for positions 0, 1 and 2 only; position 3 just switches
         * the page.
         */
        @Override
        public void onStatedButtonBarChanged(VLStatedButtonBar buttonBar, int position)
        {
            if (position == 0)
            {
                mUmengModel.reportEvent(MainActivity.this, "i90JobsTab");
            }
            else if (position == 2)
            {
                mUmengModel.reportEvent(MainActivity.this, "i90WelfareTab");
            }
            else if (position == 1)
            {
                mUmengModel.reportEvent(MainActivity.this, "i90MomentsTab");
            }

            mFragmentPager.gotoPage(position, false);
        }

        /**
         * One instance per button; it holds that button's label, its two icon resources and its
         * inflated views.
         */
        private class MainBottomBarButtonDelegate implements VLStatedButtonBar.VLStatedButton.VLStatedButtonDelegate
        {
            private int mNormalResId, mCheckedResId;
            private ImageView mButtonImage;
            private TextView mButtonText;
            private String mText;
            private View red;

            public MainBottomBarButtonDelegate(String text, int normalResId, int checkedResId)
            {
                mText = text;
                mNormalResId = normalResId;
                mCheckedResId = checkedResId;
            }

            @Override
            public void onStatedButtonCreated(VLStatedButtonBar.VLStatedButton button, LayoutInflater layoutInflater)
            {
                View view = layoutInflater.inflate(R.layout.group_main_bottom_bar_button, button);
                mButtonImage = (ImageView) view.findViewById(R.id.mainBottomBarButtonImage);
                mButtonText = (TextView) view.findViewById(R.id.mainBottomBarButtonText);
                red = view.findViewById(R.id.red);
                // setTextSize with a single argument uses scaled pixel (sp) units.
                mButtonText.setTextSize(12);
                mButtonText.setText(mText);
            }

            @Override
            public void onStatedButtonChanged(VLStatedButtonBar.VLStatedButton button, VLStatedButtonBar.VLStatedButton.VLButtonState buttonState, int userState)
            {
                // A checked button gets its checked icon and orange text; every other state gets
                // the normal icon and grey text.
                if (buttonState == VLStatedButtonBar.VLStatedButton.VLButtonState.StateChecked)
                {
                    mButtonImage.setImageResource(mCheckedResId);
                    mButtonText.setTextColor(0xFFFF6600);
                }
                else
                {
                    mButtonImage.setImageResource(mNormalResId);
                    mButtonText.setTextColor(0xFF929292);
                }

                // User state 1 shows the red dot and 2 hides it; any other value leaves the dot as
                // it was.
                if (userState == 1)
                {
                    red.setVisibility(View.VISIBLE);
                }
                else if (userState == 2)
                {
                    red.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}

/*
 * Shows the user's points screen. It fetches score details through MineModel, then builds a
 * two-page pager (task and exchange fragments) that stays in step with a two-button top bar. It
 * also shows the score count and fills a vertical ticker of text lines that MineUtils animates.
 * onMessage handles three ids: message 17 carries a new score, which is animated from the
 * previously shown value, and messages 20 and 21 carry ticker TextViews to slide out or in. The
 * pause, stop and destroy callbacks halt the ticker and reset index, and onResume restarts it from
 * the first line.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.web.dto.UserScoreDetailResult;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLStatedButtonBar;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton.VLButtonState;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.ArrayList;

public class MineJifenActivity extends I90Activity {

    private MineModel mMineModel;
    private VLPagerView mMineJifenPager;
    private MineJifenTaskFragment mMineJifenTaskFragment;
    private MineJifenExchangeFragment mMineJifenExchangeFragment;
    private VLStatedButtonBar mMineJifenTopBar;
    private TextView mMineJifenCount;
    private VLTitleBar mMineJifenTitleBar;
    private LinearLayout mMineScroll;
    /**
     * Assigned only when the fetch succeeds, so it stays null on the failure path.
     * initJifenFragment reads this field, not its own parameter.
     */
    private UserScoreDetailResult mUserScoreDetailResult;
    /**
     * Ticker lines: a default hint list, replaced by the server's broadcast list when that list is
     * non-empty.
     */
    private ArrayList<String> mScrollContent;
    /**
     * The score currently on screen, used as the start value when message 17 animates to a new
     * score.
     */
    private int preNumScore;
    private int curJifenCount;
    private Animation mAnimIn;
    private Animation mAnimOut;
    private boolean mRunFlag = true;
    /**
     * Starting ticker position passed to MineUtils.startScrollAnim. It is reset to 0 whenever the
     * ticker stops, so scrolling always restarts from the first line.
     */
    private int index;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MineJifenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MineUtils.setIsScroll(false);
        index = 0;
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, when the ticker layout may still be empty because
        // initData fills it asynchronously; initTvList then calls startScrollAnim again once the
        // lines exist.
        super.onResume();
        mRunFlag = true;
        index = 0;
        MineUtils.startScrollAnim(index,mRunFlag,mMineScroll);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MineUtils.setIsScroll(false);
        index = 0;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static I90Dialog.mDialog field along with stopping the ticker.
        MineUtils.setIsScroll(false);
        index = 0;
        I90Dialog.mDialog = null;
    }

    @Override
    public void onMessage(int msgId, Object msgParam) {
        super.onMessage(msgId, msgParam);
        // msgParam must be an Integer, or the unboxing cast throws. Example: 120 is on screen and
        // 150 arrives, so changeJifen(120, 150, 100, view) runs, and preNumScore becomes 150 for
        // the next update.
        if (msgId == 17) {
            curJifenCount = (int) msgParam;
            MineUtils.changeJifen(preNumScore, curJifenCount, 100, mMineJifenCount);
            preNumScore = curJifenCount;
        } else if (msgId == 20) {
            // For ids 20 and 21, msgParam must be a ticker TextView; each message plays one slide
            // animation and sets the matching visibility.
            TextView tvTemp = (TextView) msgParam;
            tvTemp.startAnimation(mAnimOut);
            tvTemp.setVisibility(View.GONE);
        } else if (msgId == 21) {
            TextView tvTemp = (TextView) msgParam;
            tvTemp.startAnimation(mAnimIn);
            tvTemp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine_jifen);
        mMineModel = getModel(MineModel.class);
        mScrollContent = new ArrayList<String>();
        // The ids are registered before initData starts, so no score or ticker message is missed.
        registerMessageIds(17);
        registerMessageIds(21);
        registerMessageIds(20);
        mMineJifenTitleBar = (VLTitleBar)findViewById(R.id.mineJifenTitleBar);
        mMineJifenTopBar = (VLStatedButtonBar) findViewById(R.id.mineJifenTopBar);
        mMineJifenPager = (VLPagerView)findViewById(R.id.mineJifenPager);
        mMineJifenCount = (TextView) findViewById(R.id.mineJifenCount);
        mMineScroll = (LinearLayout) findViewById(R.id.mineJifenExchangeScroll);
        mAnimIn = AnimationUtils.loadAnimation(this,R.anim.anim_tv_vertical_in);
        mAnimOut = AnimationUtils.loadAnimation(this,R.anim.anim_tv_vertical_out);
        I90TitleBar.init(mMineJifenTitleBar,"我的积分");
        I90TitleBar.setLeftReturn(mMineJifenTitleBar,this);
        I90TitleBar.setRightText(mMineJifenTitleBar, "积分记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 0;
                MineUtils.setIsScroll(false);
                MineJifenRecordActivity.startSelf(MineJifenActivity.this);
            }
        });
        mMineJifenTopBar.setStatedButtonBarDelegate(new TopbarDelegate());
        initData();
    }

    private void initData() {
        // The handler runs on the main thread, so views can be updated directly inside it.
        mMineModel.getScoreInfo(new VLAsyncHandler<UserScoreDetailResult>(null, VLScheduler.THREAD_MAIN) {
            @Override
            protected void handler(boolean succeed) {
                if (succeed == false) {
                    // A toast appears only for a negative code; any other failure falls back
                    // silently to the same default screen.
                    if (getCode() < 0){
                        I90Dialog.showToast(MineJifenActivity.this, "联网失败，请检查网络");
                    }
                    // On failure the pager is built without score data. Two copies of the hint are
                    // added so the ticker has more than one line to alternate between.
                    initJifenFragment(null);
                    mScrollContent.add("攒够积分才可以兑换礼品哦~");
                    mScrollContent.add("攒够积分才可以兑换礼品哦~");
                    System.out.println(mScrollContent);
                    initTvList(mScrollContent);
                } else {
                	mUserScoreDetailResult = getParam();
                    // Success with no payload builds only the pager: no ticker lines are added and
                    // the count text is left unchanged.
                    if (mUserScoreDetailResult == null){
                        initJifenFragment(null);
                    }else{
                        initJifenFragment(mUserScoreDetailResult);
                        if (mUserScoreDetailResult.getBroadcastList().size() == 0){
                            mScrollContent.add("攒够积分才可以兑换礼品哦~");
                        }else{
                            // The cast requires the broadcast list's runtime type to be ArrayList.
                            mScrollContent = (ArrayList<String>) mUserScoreDetailResult.getBroadcastList();
                            System.out.println(mScrollContent);
                        }
                        curJifenCount = mUserScoreDetailResult.getScore();
                        preNumScore =  curJifenCount;
                        // Example: 123456 has six digits, so the text shrinks to 22sp; 99999 keeps
                        // the size set by the layout.
                        if ((curJifenCount + "").length() >= 6) {
                            mMineJifenCount.setTextSize(22);
                        }
                        mMineJifenCount.setText(curJifenCount + "");
                        MineJifenActivity.this.getModel(LoginModel.class).getUser().setScore(curJifenCount);//将得到的积分设置给本地保存的用户信息
                        initTvList(mScrollContent);
                    }
                }
            }
        });
    }

    private void initJifenFragment(UserScoreDetailResult jifenTaskResult) {
        // Task data comes from the field, which is null when the fetch failed, so the parameter
        // has no effect here.
        mMineJifenTaskFragment = MineJifenTaskFragment.newInstance(mUserScoreDetailResult);
        mMineJifenExchangeFragment = MineJifenExchangeFragment.newInstance();
        mMineJifenPager.setFragmentPages(getSupportFragmentManager(), new VLFragment[]{ mMineJifenTaskFragment, mMineJifenExchangeFragment});
        mMineJifenPager.gotoPage(0, false);
        // Swiping the pager checks the matching top-bar button, and TopbarDelegate turns button
        // taps into page changes, so the two stay in step in both directions.
        mMineJifenPager.setPageChangeListener(new VLPagerView.VLPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                mMineJifenTopBar.setChecked(position);
            }
        });
        mMineJifenTopBar.setChecked(0);
    }

    private void initTvList(ArrayList<String> scrollContent) {
        // Each line gets a hidden, single-line TextView appended to mMineScroll, with an id of
        // 10000 plus its position; for example, three lines get ids 10000, 10001 and 10002. The
        // layout is not cleared first.
        for (int i = 0; i < scrollContent.size(); i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFFFF751C);
            tv.setSingleLine(true);
            tv.setText(scrollContent.get(i));
            // Lines start hidden; message 21 shows a line and message 20 hides it again.
            tv.setVisibility(View.GONE);
            tv.setPadding(0, 3, 0, 3);
            tv.setId(10000 + i);
            mMineScroll.addView(tv, lp);
        }
        mRunFlag = true;
        MineUtils.startScrollAnim(index, mRunFlag, mMineScroll);
    }

    //顶部  积分任务  积分兑换
    private class TopbarDelegate implements VLStatedButtonBar.VLStatedButtonBarDelegate {
        @Override
        public void onStatedButtonBarCreated(VLStatedButtonBar buttonBar) {
            VLStatedButton button = new VLStatedButton(MineJifenActivity.this);
            button.setStatedButtonDelegate(new TopbarButtonDelegate("积分任务"));
            buttonBar.addStatedButton(button);

            View view = new View(MineJifenActivity.this);
            view.setBackgroundColor(0xFFEDEDED);
            LinearLayout.LayoutParams params = VLUtils.paramsLinear(VLUtils.dip2px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = VLUtils.dip2px(10);
            params.bottomMargin = VLUtils.dip2px(10);
            buttonBar.addStatedView(view, params);

            button = new VLStatedButton(MineJifenActivity.this);
            button.setStatedButtonDelegate(new TopbarButtonDelegate("积分兑换"));
            buttonBar.addStatedButton(button);
        }

        @Override
        public void onStatedButtonBarChanged(VLStatedButtonBar buttonBar, int offset) {
            // A tap on the top bar animates the pager to the page at the same offset.
            mMineJifenPager.gotoPage(offset, true);
        }
    }

    /**
     * Builds one top-bar button's content from group_jifen_topbar_button. Its label also selects
     * the icon, and its indicator marks the checked state.
     */
    private class TopbarButtonDelegate implements VLStatedButtonBar.VLStatedButton.VLStatedButtonDelegate {

        private String mText;
        private TextView mTextView;
        private ImageView mImageView;
        private View mIndicator;


        public TopbarButtonDelegate(String text) {
            mText = text;
        }

        @Override
        public void onStatedButtonCreated(VLStatedButton button, LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.group_jifen_topbar_button, button);
            mTextView = (TextView) view.findViewById(R.id.jifenTopbarButtonText);
            mImageView = (ImageView) view.findViewById(R.id.jifenTopbarImageView);
            mIndicator = view.findViewById(R.id.jifenTopbarButtonIndicator);
            // The icon is chosen by comparing the label text; any other label leaves the image
            // without a background.
            if (TextUtils.equals(mText, "积分任务")) {
                mImageView.setBackgroundResource(R.drawable.ic_mine_jifen_task_tab);
            } else if (TextUtils.equals(mText, "积分兑换")) {
                mImageView.setBackgroundResource(R.drawable.ic_mine_jifen_exchange_tab);
            }
        }

        @Override
        public void onStatedButtonChanged(VLStatedButton button, VLButtonState buttonState, int userState) {
            // The label is set again on every state change. The indicator is visible only in
            // StateChecked and is INVISIBLE otherwise, so the button keeps its layout space.
            mTextView.setText(Html.fromHtml(mText));
            if (buttonState == VLButtonState.StateChecked) {
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.INVISIBLE);
            }
        }

    }
}

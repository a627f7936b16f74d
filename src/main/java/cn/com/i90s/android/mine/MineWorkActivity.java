/*
 * Shows the user's own work as two swipeable pages, applied items first and stored items second,
 * under a title bar with a back control and a two-button top bar. The pager and the top bar drive
 * each other: a button change moves the pager to the page with the same index, and a page change
 * checks the button with that index. The button order built in TopbarDelegate must therefore match
 * the order of the pages array.
 */
package cn.com.i90s.android.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLFragmentInPager;
import com.brarario.android.vl.VLPageFragment;
import com.brarario.android.vl.VLStatedButtonBar;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton.VLButtonState;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButton.VLStatedButtonDelegate;
import com.brarario.android.vl.VLStatedButtonBar.VLStatedButtonBarDelegate;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

public class MineWorkActivity extends I90Activity {

    private VLPageFragment mMineWorkPager;
    private MineStoredFragment mMineStoredFragment;
    private MineAppliedFragment mMineAppliedFragment;
    private VLStatedButtonBar mMineWorkTopBar;

    /**
     * Launches this activity from any Context with a plain Intent that carries no extras.
     */
    public static void startSelf(Context context) {
        Intent i = new Intent(context, MineWorkActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_mine_work);

        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.mineWorkTitleBar);
        mMineWorkTopBar = (VLStatedButtonBar) findViewById(R.id.mineWorkTopBar);
        mMineWorkPager = (VLPageFragment) findViewById(R.id.mineWorkPager);

        I90TitleBar.init(titleBar, "我的工作");

        I90TitleBar.setLeftReturn(titleBar, this);

        mMineWorkTopBar.setStatedButtonBarDelegate(new TopbarDelegate());
        // Fragment
        mMineAppliedFragment = MineAppliedFragment.newInstance();
        mMineStoredFragment = MineStoredFragment.newInstance();

        // Page 0 is the applied fragment and page 1 the stored fragment, matching the order in
        // which TopbarDelegate adds its buttons.
        mMineWorkPager.setPages(new VLFragmentInPager[] {
                mMineAppliedFragment, mMineStoredFragment});
        // Opens on the first page without animation, so the screen does not visibly slide on
        // entry.
        mMineWorkPager.gotoPage(0, false);
        mMineWorkPager.setPageChangedListener(new VLPageFragment.VLPageChangedListener() {

            @Override
            public void onPageChanged(int newPage) {
                // A swipe to page 1 checks button 1, which keeps the indicator on the button
                // matching the visible page.
                mMineWorkTopBar.setChecked(newPage);
            }
        });

        // Checks the first button to match the page chosen by gotoPage(0, false) above.
        mMineWorkTopBar.setChecked(0);

    }

    /**
     * Builds the bar as button, divider, button, and turns the bar's selected index into a pager
     * move.
     */
    private class TopbarDelegate implements VLStatedButtonBarDelegate {
        @Override
        public void onStatedButtonBarCreated(VLStatedButtonBar bar) {
            VLStatedButton statedButton;
            VLStatedButton.VLStatedButtonDelegate buttonDelegate;
            View segmentation;
            LinearLayout.LayoutParams params;

            statedButton = new VLStatedButtonBar.VLStatedButton(MineWorkActivity.this);
            buttonDelegate = new TopbarButtonDelegate("我申请的");

            statedButton.setStatedButtonDelegate(buttonDelegate);
            bar.addStatedButton(statedButton);

            // 分割线
            segmentation = new View(MineWorkActivity.this);
            segmentation.setBackgroundColor(0xffededed);
            // The divider is 0.5dp wide and fills the bar's height less 10dp at the top and the
            // bottom.
            params = VLUtils.paramsLinear(VLUtils.dip2px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = VLUtils.dip2px(10.0f);
            params.bottomMargin = VLUtils.dip2px(10.0f);
            bar.addStatedView(segmentation, params);

            statedButton = new VLStatedButtonBar.VLStatedButton(MineWorkActivity.this);
            buttonDelegate = new TopbarButtonDelegate("我收藏的");

            statedButton.setStatedButtonDelegate(buttonDelegate);
            bar.addStatedButton(statedButton);
        }

        @Override
        public void onStatedButtonBarChanged(VLStatedButtonBar bar, int userState) {
            // Uses userState directly as the page index, animated because this move follows the
            // user's choice rather than the initial setup.
            mMineWorkPager.gotoPage(userState, true);
        }
    }

    /**
     * One instance per button, so each keeps its own label and the views inflated for that button.
     */
    private class TopbarButtonDelegate implements VLStatedButtonDelegate {

        private TextView mTextView;
        private View mIndicator;
        private String mText;

        public TopbarButtonDelegate(String text) {
            mText = text;
        }

        @Override
        public void onStatedButtonCreated(VLStatedButton button, LayoutInflater inflater) {
            View root;

            // The inflated layout is attached to the button itself, and the label and indicator
            // views are kept for onStatedButtonChanged, which relies on this method having run
            // first.
            root = inflater.inflate(R.layout.group_enterprise_topbar_button, button);
            mTextView = (TextView) root.findViewById(R.id.enterpriseTopbarButtonText);
            mIndicator = root.findViewById(R.id.enterpriseTopbarButtonIndicator);
        }

        @Override
        public void onStatedButtonChanged(VLStatedButton button,
                VLButtonState buttonState,
                int userState) {
            // The label is rebuilt through Html.fromHtml on every state change, whether or not the
            // button is checked.
            mTextView.setText(Html.fromHtml(mText));
            if (buttonState == VLStatedButton.VLButtonState.StateChecked) {
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the indicator's space, so the button's layout
                // does not shift when the selection moves.
                mIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

}

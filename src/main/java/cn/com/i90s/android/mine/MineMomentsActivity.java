/*
 * Shows two fragment pages, the user's own messages and the messages about the user, behind a
 * title bar and a two-button top bar. The top bar and the pager drive each other. Choosing a
 * button moves the pager to the matching page, and a page change checks the matching button.
 * Button order in TopbarDelegate must match the order of the fragment array given to the pager.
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

import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLStatedButtonBar;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

public class MineMomentsActivity extends I90Activity{
    private VLTitleBar mineMomentsTitleBar;
    private VLStatedButtonBar mineMomentsTopBar;
    private VLPagerView mineMomentsPager;
    private MineMomentsFragment mineMoments;
    private MineAboutMeMomentsFragment mineAboutMeMoments;


    /**
     * Starts this screen from any Context using an explicit Intent with no extras.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MineMomentsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine_moments);
        mineMomentsTitleBar = (VLTitleBar) findViewById(R.id.mineMomentsTitleBar);
        mineMomentsTopBar = (VLStatedButtonBar) findViewById(R.id.mineMomentsTopBar);
        mineMomentsPager = (VLPagerView) findViewById(R.id.mineMomentsPager);

        I90TitleBar.init(mineMomentsTitleBar, "我的说说");
        I90TitleBar.setLeftReturn(mineMomentsTitleBar, this);
        mineMomentsTopBar.setStatedButtonBarDelegate(new TopbarDelegate());

        mineMoments = MineMomentsFragment.newInstance();
        mineAboutMeMoments = MineAboutMeMomentsFragment.newInstance();

        // Array order fixes the page indices. Index 0 is mineMoments and index 1 is
        // mineAboutMeMoments, matching the first and second buttons added in TopbarDelegate.
        mineMomentsPager.setFragmentPages(getSupportFragmentManager(), new VLFragment[]{mineMoments,mineAboutMeMoments});
        mineMomentsPager.gotoPage(0, false);
        // A limit of 2 covers both pages, which asks the pager to keep both fragments alive when
        // the user switches between them.
        mineMomentsPager.setOffscreenPageLimit(2);
        mineMomentsPager.setPageChangeListener(new VLPagerView.VLPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                mineMomentsTopBar.setChecked(position);
            }
        });
        // Checks the first button so the top bar matches page 0, which was selected without
        // animation just above.
        mineMomentsTopBar.setChecked(0);
    }
    /**
     * Draws one top bar button from a shared layout, showing its label and an indicator that marks
     * the checked button.
     */
    public class TopbarButtonDelegate implements VLStatedButtonBar.VLStatedButton.VLStatedButtonDelegate {
        private String mText;
        private TextView mTextView;
        private View mIndicator;

        public TopbarButtonDelegate(String text) {
            mText = text;
        }

        @Override
        public void onStatedButtonCreated(VLStatedButtonBar.VLStatedButton button, LayoutInflater inflater) {
            // Inflates the layout into the button itself. The label and indicator views found here
            // are kept for the state callbacks, so onStatedButtonChanged depends on this method
            // having run first.
            View view = inflater.inflate(R.layout.group_enterprise_topbar_button, button);
            mTextView = (TextView) view.findViewById(R.id.enterpriseTopbarButtonText);
            mIndicator = view.findViewById(R.id.enterpriseTopbarButtonIndicator);
        }

        @Override
        public void onStatedButtonChanged(VLStatedButtonBar.VLStatedButton button, VLStatedButtonBar.VLStatedButton.VLButtonState buttonState, int userState) {
            // Sets the label again on every state change, parsing it as HTML.
            mTextView.setText(Html.fromHtml(mText));

            if (buttonState == VLStatedButtonBar.VLStatedButton.VLButtonState.StateChecked) {
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the indicator's space, so the label does not
                // move when the checked button changes.
                mIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the top bar's contents and turns a button selection into a pager move.
     */
    public class TopbarDelegate implements VLStatedButtonBar.VLStatedButtonBarDelegate {

        @Override
        public void onStatedButtonBarCreated(VLStatedButtonBar buttonBar) {

            // Added first, so it is the bar's first button and drives page 0.
            VLStatedButtonBar.VLStatedButton managerButton = new VLStatedButtonBar.VLStatedButton(MineMomentsActivity.this);
            managerButton.setStatedButtonDelegate(new TopbarButtonDelegate("我的说说"));
            buttonBar.addStatedButton(managerButton);

            // A divider between the two buttons: 1 dp wide, full bar height, inset 10 dp at the
            // top and bottom, in an opaque light grey.
            View splitLine = new View(MineMomentsActivity.this);
            splitLine.setBackgroundColor(0xffededed);
            LinearLayout.LayoutParams splitLineParams = VLUtils.paramsLinear(VLUtils.dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
            splitLineParams.topMargin = VLUtils.dip2px(10);
            splitLineParams.bottomMargin = VLUtils.dip2px(10);
            buttonBar.addStatedView(splitLine, splitLineParams);

            // Added second, so it drives page 1.
            VLStatedButtonBar.VLStatedButton messageButton = new VLStatedButtonBar.VLStatedButton(MineMomentsActivity.this);
            messageButton.setStatedButtonDelegate(new TopbarButtonDelegate("关于我的"));
            buttonBar.addStatedButton(messageButton);
        }

        @Override
        public void onStatedButtonBarChanged(VLStatedButtonBar buttonBar, int offset) {
            // Moves the pager with animation, unlike the first page shown in onCreate.
            mineMomentsPager.gotoPage(offset, true);
        }
    }
}

/*
 * Hosts MineAppliedJobsFragment and MineStoredJobsFragment as pages of a VLPagerView, with a
 * two-button top bar kept in step with the pager both ways: a button change moves the pager and a
 * page change checks the matching button. TopbarDelegate builds the two buttons with a thin
 * separator between them; each TopbarButtonDelegate draws one button's label and shows its
 * indicator only while checked. Page 0 is shown and its button checked at start.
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

public class MineJobsActivity extends I90Activity
{
	private VLPagerView           mMineWorkPager;
	private MineStoredJobsFragment mMineStoredFragment;
	private MineAppliedJobsFragment mMineAppliedFragment;
	private VLStatedButtonBar     mMineWorkTopBar;
	
	public static void startSelf(Context context)
	{
		Intent i = new Intent(context, MineJobsActivity.class);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine_work);
        // ui entries
		VLTitleBar  mineWorkTitleBar = (VLTitleBar) findViewById(R.id.mineWorkTitleBar);
		mMineWorkTopBar = (VLStatedButtonBar) findViewById(R.id.mineWorkTopBar);
		mMineWorkPager = (VLPagerView) findViewById(R.id.mineWorkPager);
		// ui
		I90TitleBar.init(mineWorkTitleBar, "我的工作");
		I90TitleBar.setLeftReturn(mineWorkTitleBar, this);

		mMineWorkTopBar.setStatedButtonBarDelegate(new TopbarDelegate());
		
		mMineAppliedFragment = MineAppliedJobsFragment.newInstance();
		mMineStoredFragment = MineStoredJobsFragment.newInstance();
		// The array order fixes the page indices, and TopbarDelegate adds its buttons in the same
		// order, since position and offset pass between pager and bar unchanged.
		mMineWorkPager.setFragmentPages(getSupportFragmentManager(), new VLFragment[]{ mMineAppliedFragment, mMineStoredFragment });
		mMineWorkPager.gotoPage(0, false);
		mMineWorkPager.setPageChangeListener(new VLPagerView.VLPageChangeListener()
		{
			@Override
			public void onPageChanged(int position)
			{
				mMineWorkTopBar.setChecked(position);
			}
		});
		// gotoPage ran before the page-change listener existed, so the first button is checked
		// here to match page 0.
		mMineWorkTopBar.setChecked(0);
	}
	
	/**
	 * Holds the views found in its own inflated layout, so each button needs its own instance.
	 */
	private class TopbarButtonDelegate implements VLStatedButtonBar.VLStatedButton.VLStatedButtonDelegate
	{
		private String                                                mText;
		private TextView                                              mTextView;
		private View                                                  mIndicator;
		
		public TopbarButtonDelegate(String text)
		{
			super();
			mText = text;
		}
		
		@Override
		public void onStatedButtonCreated(VLStatedButtonBar.VLStatedButton button, LayoutInflater inflater)
		{
			// With a root given, inflate attaches to it and returns the root, so the lookups
			// search this button's own children.
			View view = inflater.inflate(R.layout.group_enterprise_topbar_button, button);
			
			mTextView = (TextView) view.findViewById(R.id.enterpriseTopbarButtonText);
			mIndicator = view.findViewById(R.id.enterpriseTopbarButtonIndicator);
		}
		
		@Override
		public void onStatedButtonChanged(VLStatedButtonBar.VLStatedButton button, VLStatedButtonBar.VLStatedButton.VLButtonState buttonState, int userState)
		{
			// The label is reset on every state change and goes through Html.fromHtml, so it may
			// carry HTML markup. INVISIBLE rather than GONE keeps the indicator's space in the
			// layout while unchecked.
			mTextView.setText(Html.fromHtml(mText));
			if (buttonState == VLStatedButtonBar.VLStatedButton.VLButtonState.StateChecked)
			{
				mIndicator.setVisibility(View.VISIBLE);
			} else
			{
				mIndicator.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private class TopbarDelegate implements VLStatedButtonBar.VLStatedButtonBarDelegate
	{
		@Override
		public void onStatedButtonBarCreated(VLStatedButtonBar buttonBar)
		{
			VLStatedButtonBar.VLStatedButton button = new VLStatedButtonBar.VLStatedButton(MineJobsActivity.this);
			button.setStatedButtonDelegate(new TopbarButtonDelegate("我申请的"));
			buttonBar.addStatedButton(button);
			
			// separator
			View separator = new View(MineJobsActivity.this);
			separator.setBackgroundColor(0xffededed);
			// The separator is 0.5 dp by match-parent with 10 dp top and bottom margins, each
			// converted to pixels by VLUtils.dip2px.
			LinearLayout.LayoutParams layout = VLUtils.paramsLinear(VLUtils.dip2px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
			layout.topMargin = VLUtils.dip2px(10.0f);
			layout.bottomMargin = VLUtils.dip2px(10.0f);
			buttonBar.addStatedView(separator, layout);
			
			// button 2
			button = new VLStatedButtonBar.VLStatedButton(MineJobsActivity.this);
			button.setStatedButtonDelegate(new TopbarButtonDelegate("我收藏的"));
			buttonBar.addStatedButton(button);
		}
		
		@Override
		public void onStatedButtonBarChanged(VLStatedButtonBar buttonBar, int offset)
		{
			// offset is used directly as the page index, with animation.
			mMineWorkPager.gotoPage(offset, true);
		}
	}
}

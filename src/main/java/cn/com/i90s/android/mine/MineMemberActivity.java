/*
 * Shows a static member introduction screen: it inflates its layout and sets the title bar's title
 * and a left return action bound to this activity, loading no data.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLTitleBar;

public class MineMemberActivity extends I90Activity
{
    // ui
	private VLTitleBar    mineMemberTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine_member);
		mineMemberTitleBar = (VLTitleBar) findViewById(R.id.mineMemberTitleBar);
		I90TitleBar.init(mineMemberTitleBar, "会员介绍");
		I90TitleBar.setLeftReturn(mineMemberTitleBar, this);
	}

}

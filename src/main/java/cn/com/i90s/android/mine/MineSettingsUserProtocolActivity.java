/*
 * Shows a static user agreement screen: it inflates the layout, sets the title, and makes the
 * bar's left button return through this activity, with no other state or behaviour.
 */
package cn.com.i90s.android.mine;

import android.os.Bundle;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLTitleBar;

public class MineSettingsUserProtocolActivity extends I90Activity {

	private VLTitleBar mineUserProtocolTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine_settings_userprotocol);

		mineUserProtocolTitleBar = (VLTitleBar) findViewById(R.id.mineUserProtocolTitleBar);
		I90TitleBar.init(mineUserProtocolTitleBar, "用户协议");
		I90TitleBar.setLeftReturn(mineUserProtocolTitleBar, this);
	}
}

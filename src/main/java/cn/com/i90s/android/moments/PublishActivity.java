/*
 * Starts the publish screen for a result. On first creation it adds one TellsPublishFragment to
 * the container, with the caller's extras as its arguments.
 */
package cn.com.i90s.android.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

/**
 * 发表说说的承载容器: hosts TellsPublishFragment, whose arguments are the bundle the caller passed
 * ("defaultChoose" channel, or "topicId" and "channelId").
 */
public class PublishActivity extends I90Activity {

	public static void startSelf(Activity activity, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, PublishActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		// Skipped on restore, because the fragment manager re-adds the fragment it saved; adding
		// again here would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			TellsPublishFragment fragment = TellsPublishFragment.newInstance();
			// Without extras the fragment still gets an empty bundle rather than null.
			fragment.setArguments(args != null ? args : new Bundle());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
}

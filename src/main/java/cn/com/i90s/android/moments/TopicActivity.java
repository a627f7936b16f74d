/*
 * Shows one topic's posts by hosting a TopicMomentsFragment and forwarding the topic id, topic
 * name and channel id from the launching intent, which startSelf builds, as the fragment's
 * arguments.
 */
package cn.com.i90s.android.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;

public class TopicActivity extends I90Activity {
	private String mTopicName;
	private long mTopicId;
	private int mChannelId;

	// Fragment
	private TopicMomentsFragment mMomentsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		initIntent();
		// On a fresh start the fragment is created and added. After recreation the fragment
		// manager has already restored it, so it is only looked up, which avoids adding a second
		// copy.
		if (savedInstanceState == null) {
			mMomentsFragment = new TopicMomentsFragment();
			setDefaultFragment();
		} else {
			mMomentsFragment = (TopicMomentsFragment) getSupportFragmentManager()
					.findFragmentById(R.id.common_topic_fragment);
		}
	}

	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 添加
		Bundle bundle = new Bundle();
		bundle.putString("topicName", mTopicName);
		bundle.putLong("topicId", mTopicId);
		bundle.putInt("channelId", mChannelId);

		mMomentsFragment.setArguments(bundle);
		transaction.add(R.id.common_topic_fragment, mMomentsFragment);
		transaction.commit();
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		if (null != intent) {
			// Missing extras default to 0 for both numeric ids.
			mTopicId = intent.getLongExtra("topicId", 0);
			mTopicName = intent.getStringExtra("topicName");
			mChannelId = intent.getIntExtra("channelId", 0);
		}
	}

	public static void startSelf(int channelId, Context context, long topicId,
			String topicName) {
		Intent intent = new Intent(context, TopicActivity.class);
		intent.putExtra("topicId", topicId);
		intent.putExtra("topicName", topicName);
		intent.putExtra("channelId", channelId);
		context.startActivity(intent);
	}
}

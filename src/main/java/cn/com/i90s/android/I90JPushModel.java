package cn.com.i90s.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.com.i90s.android.jobs.EnterpriseActivity;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.moments.MessageListActivity;
import cn.com.i90s.android.welfare.WelfareMainActivity;
import cn.jpush.android.api.JPushInterface;

import com.i90.app.model.account.User;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLDebug;
import com.brarario.android.vl.VLJPushModel;
import com.brarario.android.vl.VLNotificationManager;
import com.brarario.android.vl.VLUtils;

import org.json.JSONObject;

/**
 * Routes push messages by the "type" field in their extras, and stores the latest social message
 * per user in shared preferences.
 */
public class I90JPushModel extends VLJPushModel {
	/**
	 * 一条好蛙推送: its text and the sender's avatar path (the values saveSnsPush stores).
	 */
	public static class PushModel {
		public String msg;
		public String headUrl;
	}

	private LoginModel mLoginModel;
	private final static String KEY_HEAD_URL = "KEY_HEAD_URL";
	private final static String KEY_PUSH_COUNT = "KEY_PUSH_COUNT";
	private final static String KEY_PUSH_MSG = "KEY_PUSH_MSG";

	@Override
	protected void onConfig() {
		String jpushEnabled = getConcretApplication().getResources().getString(R.string.JPUSH_ENABLED);
		// Push stays enabled unless the resource reads "false" in any case; a null value also
		// enables it.
		setEnabled(jpushEnabled == null || !jpushEnabled.equalsIgnoreCase("false"));
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();

		mLoginModel = getModel(LoginModel.class);
	}

	@Override
	protected void onPush(Context context, Bundle bundle) {
		int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		VLApplication application = getConcretApplication();
		boolean foregroundRunning = application.appForegroundRunning();
		VLDebug.logI("JPush : onPush foregroundRunning=" + foregroundRunning + ", notifactionId=" + notifactionId + ", message=" + message + ", extras=" + extra + ", alert=" + alert + ", title=" + title + ", msgId=" + msgId);
		VLNotificationManager notificationManager = application.getNotificationManager();
		JSONObject jsonExtra = VLUtils.jsonParseFrom(extra);
		// Type 0, the default used when the key is missing, matches no branch, so such a push is
		// only logged.
		int type = VLUtils.jsonGetInt(jsonExtra, "type", 0);
		if (type == 1) {
			// 好蛙类型消息
			int forumId = VLUtils.jsonGetInt(jsonExtra, "forumId", 0);
			String headIconUrl = VLUtils.jsonGetString(jsonExtra, "headIconUrl", "");
			Intent intent = new Intent(application, MessageListActivity.class);
			// Only sends a notification when the app is in the background. Types 2 and 3 always
			// send one.
			if (!foregroundRunning) {
				notificationManager.sendNotification("好蛙", message, intent);
			}
			User user = mLoginModel.getUser();
			// With no logged-in user, the message is neither stored nor broadcast.
			if (user != null) {
				// 把数据保存本地
				saveSnsPush(user.getId(), message, headIconUrl);
				// Same message id 7 as onSetAlias and clearSnsPush, so listeners refresh on store,
				// clear and alias change.
				broadcastMessage(7, forumId, null);
			}
		} else if (type == 2) {
			// 福利机构信息的消息
			String extraTitle = VLUtils.jsonGetString(jsonExtra, "title", "");
			String extraUrl = VLUtils.jsonGetString(jsonExtra, "url", "");
			Intent intent = WelfareMainActivity.startIntent(application, extraUrl, extraTitle);
			notificationManager.sendNotification(extraTitle, message, intent);
		} else if (type == 3) {
			// 新发布的职位消息
			long jobId = VLUtils.jsonGetLong(jsonExtra, "jobId", 0);
			int epId = VLUtils.jsonGetInt(jsonExtra, "epId", 0);
			String epName = VLUtils.jsonGetString(jsonExtra, "epName", "");
			Intent intent = EnterpriseActivity.startIntent(application, jobId, epId, epName);
			notificationManager.sendNotification(epName, message, intent);

		}


	}

	@Override
	protected void onSetAlias(String oldAlias, String newAlias) {
		super.onSetAlias(oldAlias, newAlias);
		VLNotificationManager notificationManager = getConcretApplication().getNotificationManager();
		// An alias change clears every notification from the previous alias.
		notificationManager.clearAllNotifications();

		broadcastMessage(7, null, null);
	}

	/**
	 * Keys end in the user id, so each user keeps separate entries. The count goes up by one, and
	 * the head URL and message are overwritten, so only the latest is kept.
	 */
	public void saveSnsPush(int userId, String message, String headUrl) {
		int count = getSharedPreferences().getInt(KEY_PUSH_COUNT + userId, 0);

		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(KEY_PUSH_COUNT + userId, count + 1);
		editor.putString(KEY_HEAD_URL + userId, headUrl);
		editor.putString(KEY_PUSH_MSG + userId, message);
		editor.commit();
	}

	public void clearSnsPush(int userId) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.remove(KEY_PUSH_COUNT + userId);
		editor.remove(KEY_HEAD_URL + userId);
		editor.remove(KEY_PUSH_MSG + userId);
		editor.commit();

		broadcastMessage(7, null, null);
	}

	/**
	 * Returns 0 when nothing is stored; the two getters below return "".
	 */
	public int getSnsPushCount(int userId) {
		int count = getSharedPreferences().getInt(KEY_PUSH_COUNT + userId, 0);
		return count;
	}

	public String getSnsHeadUrl(int userId) {
		String headUrl = getSharedPreferences().getString(KEY_HEAD_URL + userId, "");
		return headUrl;
	}

	public String getSnsMessage(int userId) {
		String msg = getSharedPreferences().getString(KEY_PUSH_MSG + userId, "");
		return msg;
	}

}

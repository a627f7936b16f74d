// Stand-in for the JPush SDK's JPushInterface: there is no push service in this build; init and
// resumePush tell the app's package that the connection is up (the broadcast the SDK sends once
// connected, posted as the SDK's comes later); it keeps what is set on it (alias, tags, debug mode),
// answers setAliasAndTags as done, and delivers no pushes.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean sDebugMode;
	private static String sAlias;
	private static Set<String> sTags;

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static void init(Context context) {
		connected(context);
	}

	public static void resumePush(Context context) {
		connected(context);
	}

	private static void connected(Context context) {
		final Context app = context.getApplicationContext();
		final Intent intent = new Intent(ACTION_CONNECTION_CHANGE).addCategory(app.getPackageName()).setPackage(app.getPackageName());
		intent.putExtra(EXTRA_CONNECTION_CHANGE, true);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}

	public static void onKillProcess(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		sAlias = alias;
		sTags = tags;
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}

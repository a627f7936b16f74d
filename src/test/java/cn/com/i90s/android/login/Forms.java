package cn.com.i90s.android.login;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.widget.EditText;

import cn.com.i90s.android.AppTestBase;

/** Small helpers for the login, register and reset forms. */
public class Forms {

	/** Types the text into the edit box with that id. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Taps the button with the text in the latest dialog. */
	public static void tapDialog(String text) {
		ShadowLooper.idleMainLooper();
		AppTestBase.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}
}

package cn.com.i90s.android.login;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.i90s.android.R;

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

	/** The text of the latest toast, plain or with its own view (I90Dialog.showToast). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String plain = ShadowToast.getTextOfLatestToast();
		if (plain != null) {
			return plain;
		}
		// I90Dialog.showToast: the text is in the toast's own view
		TextView v = (TextView) t.getView().findViewById(R.id.tv_toast);
		return v == null ? null : v.getText().toString();
	}

	/** The texts of the latest dialog that shows. */
	public static List<String> dialog() {
		ShadowLooper.idleMainLooper();
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : AppTestBase.texts(d.getWindow().getDecorView());
	}

	/** Taps the button with the text in the latest dialog. */
	public static void tapDialog(String text) {
		ShadowLooper.idleMainLooper();
		AppTestBase.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}
}

/*
 * Tests the login screen as opened from another screen's login gate. A correct phone and password
 * log in, finish with RESULT_OK and keep the user for later requests that need login. Malformed
 * input is refused by toast at once, and a wrong password by the server. The eye button toggles
 * the password field's input type. openFromGate is reused by ForgetPasswdActivityTest.
 */
package cn.com.i90s.android.login;

import static cn.com.i90s.android.login.Forms.tapDialog;
import static cn.com.i90s.android.login.Forms.text;
import static cn.com.i90s.android.login.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;
import cn.com.i90s.android.mine.MineModel;

import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;
import com.i90.app.model.account.UserPhoto;

public class LoginActivityTest extends AppTestBase {

	/** A screen's login gate sends the logged-out user to the login screen. */
	static LoginActivity openFromGate() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no user logged in, the gate returns null and shows its dialog with the given
		// message.
		assertNull(I90Common.assertUserLogin(main, "请登录后再秒杀"));
		assertTrue(dialogTexts().contains("请登录后再秒杀"));
		// tapDialog idles the main looper first so the dialog is up before its button is looked
		// up.
		tapDialog("立即登录");
		return next(main);
	}

	private static void login(LoginActivity login, String phone, String password) {
		type(login, R.id.loginPhone, phone);
		type(login, R.id.loginPasswd, password);
		login.findViewById(R.id.loginLogin).performClick();
	}

	@Test
	public void logsInFromTheGateAndKeepsTheUser() throws Exception {
		final LoginActivity login = openFromGate();
		login(login, "13800000001", "123456");
		waitUntil(() -> login.isFinishing());
		// Read after the wait, once the login screen has finished.
		assertEquals("登录成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		LoginModel model = I90Application.instance().getModel(LoginModel.class);
		assertEquals("小王", model.getUser().getNickname());
		// 之后的请求带着令牌: 需要登录的请求成功
		final List<Boolean> answer = new ArrayList<Boolean>();
		// The handler runs on the main thread and adds its result to a list a lambda can read; the
		// wait polls until one entry is there.
		I90Application.instance().getModel(MineModel.class).getPhotoList(new VLAsyncHandler<List<UserPhoto>>(null, VLScheduler.THREAD_MAIN) {
			@Override
			protected void handler(boolean succeed) {
				answer.add(succeed);
			}
		});
		waitUntil(() -> !answer.isEmpty());
		assertTrue(answer.get(0));
	}

	@Test
	public void badFormsAndAWrongPasswordAreRefused() throws Exception {
		final LoginActivity login = openFromGate();
		// A 7-digit phone, an empty password and a 5-character password are each refused by toast
		// with no wait, so none of them reaches the server.
		login(login, "1380000", "123456");
		assertEquals("请输入正确的手机号码", toast());
		login(login, "13800000001", "");
		assertEquals("请输入密码", toast());
		login(login, "13800000001", "12345");
		assertEquals("密码必须为6-12位数字或字符！", toast());
		login(login, "13800000001", "654321");
		waitUntil(() -> "密码错误".equals(toast()));
		// After the server's refusal the password box is emptied, the screen stays open and no
		// user is kept.
		assertEquals("", text(login, R.id.loginPasswd));
		assertFalse(login.isFinishing());
		assertNull(I90Application.instance().getModel(LoginModel.class).getUser());
	}

	@Test
	public void eyeShowsAndHidesThePassword() throws Exception {
		LoginActivity login = openFromGate();
		EditText passwd = (EditText) login.findViewById(R.id.loginPasswd);
		// Hidden means the text class with the password variation; the eye switches to the
		// visible-password variation and back.
		int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		assertEquals(hidden, passwd.getInputType());
		login.findViewById(R.id.loginEye).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, passwd.getInputType());
		login.findViewById(R.id.loginEye).performClick();
		assertEquals(hidden, passwd.getInputType());
	}
}

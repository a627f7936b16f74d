/*
 * Tests the password reset screen reached from the login screen. A registered phone gets an SMS
 * code and step 1 shows; a wrong code is refused and the right code sets the new password. After
 * that only the new password logs in, and an unregistered phone gets no code and stays on step 0.
 */
package cn.com.i90s.android.login;

import static cn.com.i90s.android.login.Forms.tapDialog;
import static cn.com.i90s.android.login.Forms.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.R;

public class ForgetPasswdActivityTest extends AppTestBase {

	/**
	 * Fills step 1 and commits; the answer comes asynchronously, so callers wait for a toast or
	 * dialog.
	 */
	private static void reset(ForgetPasswdActivity f, String code, String password) {
		type(f, R.id.forgetPasswdStep1Code, code);
		type(f, R.id.forgetPasswdStep1NewPwd, password);
		f.findViewById(R.id.forgetPasswdStep1Commit).performClick();
	}

	private static void login(LoginActivity login, String password) {
		type(login, R.id.loginPhone, "13800000002");
		type(login, R.id.loginPasswd, password);
		login.findViewById(R.id.loginLogin).performClick();
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		final LoginActivity login = LoginActivityTest.openFromGate();
		login.findViewById(R.id.loginForget).performClick();
		final ForgetPasswdActivity f = next(login);
		type(f, R.id.forgetPasswdStep0Phone, "13800000002");
		f.findViewById(R.id.forgetPasswdStep0Next).performClick();
		waitUntil(() -> f.findViewById(R.id.forgetPasswdStep1).getVisibility() == View.VISIBLE);
		assertTrue("下发验证码成功".equals(toast()));
		String code = server.getLastSmsCode("13800000002");
		// Picks a code certain to differ from the one sent: "111111" when the sent code is
		// "000000", otherwise "000000".
		reset(f, code.equals("000000") ? "111111" : "000000", "abc123");
		waitUntil(() -> "验证码错误".equals(toast()));
		reset(f, code, "abc123");
		waitUntil(() -> dialog() != null && dialogTexts().contains("重置密码成功, 请用新密码重新登录"));
		tapDialog("确定");
		assertTrue(f.isFinishing());

		// Only the reset screen finished, so the same login screen is reused; the old password
		// 123456 must now be refused.
		login(login, "123456");
		waitUntil(() -> "密码错误".equals(toast()));
		login(login, "abc123");
		waitUntil(() -> login.isFinishing());
	}

	@Test
	public void unregisteredPhoneGetsNoCode() throws Exception {
		final LoginActivity login = LoginActivityTest.openFromGate();
		login.findViewById(R.id.loginForget).performClick();
		final ForgetPasswdActivity f = next(login);
		type(f, R.id.forgetPasswdStep0Phone, "13900000099");
		f.findViewById(R.id.forgetPasswdStep0Next).performClick();
		waitUntil(() -> "下发验证码失败".equals(toast()));
		assertFalse(f.findViewById(R.id.forgetPasswdStep1).getVisibility() == View.VISIBLE);
	}
}

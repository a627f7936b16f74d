/*
 * Drives registration end to end under Robolectric. open() starts MainActivity, switches to the
 * mine tab and taps the login/register entry to reach RegisterActivity. askCode fills step 0 and
 * waits for step 1, and submit fills in and commits step 1. The SMS code is read back from the
 * test server by phone number, so each test uses its own number to keep the codes apart. The tests
 * cover a successful sign-up back on the main screen, the resend countdown, refused input and the
 * agreement link.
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

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.Button;

import cn.com.i90s.android.AppTestBase;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;
import cn.com.i90s.android.mine.MineDataActivity;
import cn.com.i90s.android.welfare.WelfareMainActivity;

public class RegisterActivityTest extends AppTestBase {

	/**
	 * Kept in a field so the success test can hand RegisterActivity's result back to the same
	 * MainActivity that opened it.
	 */
	private MainActivity main;

	private RegisterActivity open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.mBottomBar, "我的");
		main.findViewById(R.id.mineLoginRegister).performClick();
		return next(main);
	}

	/** Step 1 "填写手机号": asks for the SMS code and waits for step 2. */
	private static void askCode(final RegisterActivity reg, String phone) throws Exception {
		type(reg, R.id.registerStep0Phone, phone);
		reg.findViewById(R.id.registerStep0Next).performClick();
		waitUntil(() -> reg.findViewById(R.id.registerStep1).getVisibility() == View.VISIBLE);
	}

	private static void submit(RegisterActivity reg, String code, String password, String invite) {
		type(reg, R.id.registerStep1Code, code);
		type(reg, R.id.registerStep1NewPwd, password);
		type(reg, R.id.registerStep1InvitationCode, invite);
		reg.findViewById(R.id.registerStep1Commit).performClick();
	}

	@Test
	public void registersWithTheSmsCodeFromTheMineTab() throws Exception {
		final RegisterActivity reg = open();
		askCode(reg, "13900000001");
		assertTrue(texts(reg.findViewById(R.id.registerStep1)).contains("已发送短信验证码到13900000001手机上"));
		submit(reg, server.getLastSmsCode("13900000001"), "abc123", "WANG01");
		waitUntil(() -> reg.isFinishing());
		// The finished activity's result code and intent are passed to main through receiveResult,
		// so main can react to them before the toast is checked.
		shadowOf(main).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		waitUntil(() -> "注册成功".equals(toast()));
		// After sign-up the main pager is on page 0, not on the mine tab where the flow started.
		assertEquals(0, main.mFragmentPager.getPagePosition());
		assertEquals("13900000001", I90Application.instance().getModel(LoginModel.class).getUser().getTel());
		// 新用户还没有昵称和头像: 互动前先去完善资料
		assertNull(I90Common.assertUserLoginAndHaveNicknameAvatar(main, "请登录后再点赞", "请先添加头像、填写昵称\n再来跟大家互动"));
		tapDialog("立即完善");
		assertTrue(next(main) instanceof MineDataActivity);
	}

	@Test
	public void resendCountsDownAndSendsANewCode() throws Exception {
		final RegisterActivity reg = open();
		askCode(reg, "13900000002");
		// advance(0) lets the countdown's first tick write its label, which must be 60s.
		advance(0);
		Button resend = (Button) reg.findViewById(R.id.registerStep1Resend);
		assertEquals("60s重新发送", resend.getText().toString());
		// back to 填写手机号 and ask again: only the new countdown writes to the button
		advance(30500);
		reg.onBackPressed();
		assertEquals("13900000002", text(reg, R.id.registerStep0Phone));
		askCode(reg, "13900000002");
		String last = null;
		// Steps 100 ms at a time for at most 70 s of simulated time and keeps the last label seen
		// while the button is disabled. With a 60 s countdown the loop ends with "1s重新发送" as the
		// last label and the button enabled.
		for (int i = 0; i < 700 && !resend.isEnabled(); i++) {
			last = resend.getText().toString();
			advance(100);
		}
		assertEquals("1s重新发送", last);
		assertEquals("获取验证码", resend.getText().toString());
		resend.performClick();
		waitUntil(() -> "重新发送验证码成功！".equals(toast()));
		advance(0);
		assertEquals("60s重新发送", resend.getText().toString());
		submit(reg, server.getLastSmsCode("13900000002"), "abc123", "");
		waitUntil(() -> reg.isFinishing());
	}

	@Test
	public void badPhoneShortPasswordWrongCodeAndUnknownInviteAreRefused() throws Exception {
		final RegisterActivity reg = open();
		type(reg, R.id.registerStep0Phone, "1390000");
		reg.findViewById(R.id.registerStep0Next).performClick();
		assertEquals("请输入正确的手机号码", toast());
		askCode(reg, "13900000003");
		String code = server.getLastSmsCode("13900000003");
		submit(reg, code, "abc12", "");
		assertEquals("密码必须为6-12位数字或字符！", toast());
		// Uses a six-digit code that always differs from the real one, so the wrong-code branch is
		// reached whatever code the server sent.
		submit(reg, code.equals("000000") ? "111111" : "000000", "abc123", "");
		waitUntil(() -> "验证码错误".equals(toast()));
		submit(reg, code, "abc123", "NOSUCH");
		waitUntil(() -> "邀请码不存在".equals(toast()));
		// The refused invitation code is cleared from its box, and the activity stays open.
		assertEquals("", text(reg, R.id.registerStep1InvitationCode));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void agreementLinkOpensTheUserAgreement() throws Exception {
		RegisterActivity reg = open();
		reg.findViewById(R.id.registerStep0Agree).performClick();
		WelfareMainActivity page = next(reg);
		assertTrue(texts(page.getWindow().getDecorView()).contains("用户协议"));
	}
}

/*
 * Runs a two-step password reset on one screen whose two step views swap visibility. Step 0 takes
 * a phone number, validates it and asks LoginModel.resetPwd1 to send an SMS code. On success, step
 * 1 shows, keeps the phone number in its buttons' tags and starts the resend countdown. Step 1
 * takes the code and a new password, checks the password format and submits both through
 * resetPwd2. The activity finishes once the user dismisses the success dialog. While resumed, it
 * also fills the code field from any code found in incoming SMS text.
 */
package cn.com.i90s.android.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.mine.MineUtils;
import cn.com.i90s.android.welfare.WelfareMainActivity;

import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLSmsManager;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswdActivity extends I90Activity implements View.OnClickListener, VLSmsManager.VLSmsListener {

    public static final void startSelf(Context context) {
        Intent intent = new Intent(context, ForgetPasswdActivity.class);
        context.startActivity(intent);
    }

    private LoginModel mLoginModel;
    /**
     * Containers for the two steps; exactly one is visible at a time, and onBackPressed uses that
     * to decide which step's back action runs.
     */
    private View mStep0;
    private View mStep1;

    private View mStep0Back;
    private EditText mStep0Phone;
    private View mStep0Next;
    private View mStep0Agree;

    private View mStep1Back;
    private TextView mStep1Hint;
    private EditText mStep1SmsCode;
    private EditText mStep1NewPwd;
    private Button mStep1Resend;
    private View mStep1Eye;
    private View mStep1Commit;

    private VLScheduler.VLScheduleRepeater mRepeater;
    /**
     * Created on the first entry to step 1 and reused afterwards, so later entries and successful
     * resends restart the same countdown on the same button.
     */
    private CountDownUtils mCountDownUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_passwd);

        mLoginModel = getModel(LoginModel.class);
        mStep0 = findViewById(R.id.forgetPasswdStep0);
        mStep1 = findViewById(R.id.forgetPasswdStep1);
        // The activity always opens on step 0.
        gotoStep0();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SMS listener is registered only between onResume and onPause, so a message that
        // arrives while the screen is hidden is not applied.
        VLSmsManager.instance().addSmsListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VLSmsManager.instance().removeSmsListener(this);
    }

    @Override
    public void onSmsReceived(long id, String address, String person, String text) {
        String code = MineUtils.patternCode(text);
        // mStep1SmsCode stays null until step 1 is first shown, so a code that arrives earlier is
        // dropped.
        if (VLUtils.stringIsNotEmpty(code) && mStep1SmsCode != null) {
            mStep1SmsCode.setText(code);
        }
    }

    /**
     * The first entry into step 0 fills the empty phone field from MineUtils.readPhoneNumber; a
     * later entry keeps what the user typed.
     */
    private void gotoStep0() {
        mStep0.setVisibility(View.VISIBLE);
        mStep1.setVisibility(View.INVISIBLE);
        // Views are looked up and listeners set again on every entry; findViewById returns the
        // same view objects each time, so the == checks in onClick keep matching.
        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.forgetPasswdStep0TitleBar);
        I90TitleBar.init2(titleBar, "填写手机号");
        mStep0Back = I90TitleBar.setLeftReturn2Listener(titleBar, this);
        mStep0Phone = (EditText) findViewById(R.id.forgetPasswdStep0Phone);
        if (mStep0Phone.length() == 0) {
            mStep0Phone.setText(MineUtils.readPhoneNumber(this));
        }
        mStep0Next = findViewById(R.id.forgetPasswdStep0Next);
        mStep0Next.setOnClickListener(this);
        mStep0Agree = findViewById(R.id.forgetPasswdStep0Agree);
        mStep0Agree.setOnClickListener(this);
        if (mRepeater != null) {
            mRepeater.setCanceled();
        }
    }

    private void gotoStep1(String phone) {
        mStep0.setVisibility(View.INVISIBLE);
        mStep1.setVisibility(View.VISIBLE);
        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.forgetPasswdStep1TitleBar);
        I90TitleBar.init2(titleBar, "填写验证码");
        mStep1Back = I90TitleBar.setLeftReturn2Listener(titleBar, this);
        mStep1Hint = (TextView) findViewById(R.id.forgetPasswdStep1Hint);
        mStep1Hint.setText("已发送短信验证码到" + phone + "手机上");
        mStep1SmsCode = (EditText) findViewById(R.id.forgetPasswdStep1Code);
        mStep1NewPwd = (EditText) findViewById(R.id.forgetPasswdStep1NewPwd);
        mStep1Resend = (Button) findViewById(R.id.forgetPasswdStep1Resend);
        // The phone is stored on the resend and commit buttons as tags; the resend click reads it
        // back from its tag.
        mStep1Resend.setTag(phone);
        mStep1Resend.setOnClickListener(this);
        mStep1Eye = findViewById(R.id.forgetPasswdStep1Eye);
        mStep1Eye.setOnClickListener(this);
        mStep1Commit = (TextView) findViewById(R.id.forgetPasswdStep1Commit);
        mStep1Commit.setTag(phone);
        mStep1Commit.setOnClickListener(this);
        if (mCountDownUtils == null) mCountDownUtils = new CountDownUtils(this, mRepeater, mStep1Resend);
        mCountDownUtils.startCountDown();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through onClick. From step 1 it returns to step 0; from step 0 it cancels
        // and finishes.
        if (mStep1.getVisibility() == View.VISIBLE) {
            onClick(mStep1Back);
        } else {
            onClick(mStep0Back);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStep0Back) {
            // RESULT_CANCELED tells a caller that started this screen for a result that no reset
            // happened.
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == mStep0Next) {
            final String phone = mStep0Phone.getText().toString().trim();
            // The phone must pass VLUtils validation before any network call is made.
            if (!VLUtils.stringValidatePhoneNumber(phone)) {
                showToast("请输入正确的手机号码");
                return;
            }
            showProgressDialog(null, null, false);
            mLoginModel.resetPwd1(phone, new VLAsyncHandler<String>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    // The dialog is hidden on both outcomes, and step 1 opens only after the code
                    // was sent.
                    hideProgressDialog();
                    if (!succeed) {
                        showToast("下发验证码失败");
                    } else {
                        showToast("下发验证码成功");
                        gotoStep1(phone);
                    }
                }
            });
        } else if (v == mStep0Agree) {
            WelfareMainActivity.startSelf(this, "http://appweb.example/app/UserProtocol.html", "用户协议");
        } else if (v == mStep1Back) {
            gotoStep0();
        } else if (v == mStep1Resend) {
            final String phone = (String) mStep1Resend.getTag();
            showProgressDialog(null, null, false);
            mLoginModel.resetPwd1(phone, new VLAsyncHandler<String>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    hideProgressDialog();
                    if (!succeed) {
                        showToast("重新发送验证码失败");
                    } else {
                        showToast("重新发送验证码成功！");
                        // The countdown restarts only when the resend succeeded; on failure the
                        // button keeps its current state and label.
                        mCountDownUtils.startCountDown();
                    }
                }
            });
        } else if (v == mStep1Eye) {
            // Toggles visibility by comparing the exact input type. A field of type text|password
            // becomes text|visible-password and the eye is marked selected; any other type is set
            // back to text|password.
            boolean passwordInvisible = mStep1NewPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if (passwordInvisible) {
                mStep1NewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mStep1Eye.setSelected(true);
            } else {
                mStep1NewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mStep1Eye.setSelected(false);
            }
        } else if (v == mStep1Commit) {
            // Both fields are trimmed, so spaces around the password are never sent.
            String code = mStep1SmsCode.getText().toString().trim();
            String newPwd = mStep1NewPwd.getText().toString().trim();
            if (code.length() == 0) {
                showToast("请填写验证码");
                return;
            }
            if (newPwd.length() == 0) {
                showToast("请填写新密码");
                return;
            }

            // The password must be 6 to 12 ASCII letters or digits. For example, "abc123" passes,
            // while "abc12" (5 characters) and "abc-123" fail.
            Pattern p = Pattern.compile("^[A-Za-z0-9]{6,12}$");
            Matcher m = p.matcher(newPwd);
            boolean isMatch = m.matches();

            if (!isMatch) {
                showToast("密码必须为6-12位数字或字符！");
                return;
            }


            mLoginModel.resetPwd2(code, newPwd, new VLAsyncHandler<String>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        // On failure the toast shows the message string carried by the handler;
                        // unlike the send steps, no progress dialog is shown for this call.
                        showToast(getStr());
                    } else {
                        // The activity finishes only when the OK dialog's handler runs.
                        I90Dialog.showOkDialog(null, "重置密码成功, 请用新密码重新登录", "确定", ForgetPasswdActivity.this, new VLResHandler(VLScheduler.THREAD_MAIN) {
                            @Override
                            protected void handler(boolean succeed) {
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }

}

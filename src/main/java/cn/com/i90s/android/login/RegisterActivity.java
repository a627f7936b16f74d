/*
 * Runs a two-step phone registration screen. Step one validates a phone number and asks the login
 * model to send an SMS code. Step two collects that code, a password and an optional invitation
 * code, then submits them. Both steps share one layout and are switched by toggling the visibility
 * of two container views, and their listeners are rebound each time a step is entered. While
 * resumed, the activity listens for incoming SMS and fills the code field from any message that
 * yields a code. On success the new User is serialized into the result intent, and startSelf
 * decodes it back for the caller's handler.
 */
package cn.com.i90s.android.login;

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
import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.mine.MineUtils;
import cn.com.i90s.android.welfare.WelfareMainActivity;

import com.i90.app.model.account.User;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLSmsManager;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends I90Activity implements View.OnClickListener, VLSmsManager.VLSmsListener
{
    /**
     * Request code that lets the listener installed by startSelf pick out this screen's result.
     */
    private static final int REQ_CODE = 1;
    /**
     * Extra key under which the registered User travels as a hex string.
     */
    private static final String KEY_USER = "KEY_USER";

    private LoginModel mLoginModel;
    /**
     * Container views for the two steps; the goto methods keep exactly one of them visible.
     */
    private View mStep0, mStep1;

    private View mStep0Back, mStep0Agree, mStep0Next;
    private EditText mStep0Phone;

    private View mStep1Back, mStep1Eye, mStep1Commit;
    private TextView mStep1Hint;
    private Button mStep1Resend;
    private EditText mStep1SmsCode, mStep1NewPwd, mStep1InvitationCode;
    /**
     * Created the first time step one is entered and then reused, so later entries and successful
     * resends restart the same countdown on the resend button.
     */
    private CountDownUtils mCountDownUtils;

    private VLScheduler.VLScheduleRepeater mRepeater;
    private I90UmengModel mUmengModel;

    /**
     * Launches registration for a result and installs a result listener on the caller. RESULT_OK
     * decodes the User from KEY_USER and reports success, RESULT_CANCELED reports a canceled
     * error, and any other code reports a failure. Results carrying another request code are
     * ignored, and a null handler turns every branch into a no-op.
     */
    public static final void startSelf(VLActivity activity, final VLAsyncHandler<User> asyncHandler)
    {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, REQ_CODE);
        activity.setActivityResultListener(new VLActivity.VLActivityResultListener()
        {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent)
            {
                if (requestCode == REQ_CODE)
                {
                    if (resultCode == RESULT_OK)
                    {
                        if (asyncHandler != null)
                        {
                            // Reverses the objectToHexString call made on success in onClick; the
                            // cast relies on the extra holding a serialized User.
                            User user = (User) VLUtils.hexStringToObject(intent.getStringExtra(KEY_USER));
                            asyncHandler.handlerSuccess(user);
                        }
                    }
                    else if (resultCode == RESULT_CANCELED)
                    {
                        if (asyncHandler != null)
                        {
                            asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResCanceled, "用户取消");
                        }
                    }
                    else
                    {
                        if (asyncHandler != null)
                        {
                            asyncHandler.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed, "注册失败");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        mLoginModel = getModel(LoginModel.class);
        mUmengModel = getModel(I90UmengModel.class);

        mStep0 = findViewById(R.id.registerStep0);
        mStep1 = findViewById(R.id.registerStep1);

        // The screen always opens on the phone-number step.
        gotoStep0();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The SMS listener exists only between onResume and onPause, so codes that arrive while
        // the screen is in the background are not auto-filled.
        VLSmsManager.instance().addSmsListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        VLSmsManager.instance().removeSmsListener(this);
    }

    @Override
    public void onSmsReceived(long id, String address, String person, String body)
    {
        // Extracts a code from the message body; an empty result leaves the field untouched. The
        // null check covers messages that arrive before step one has ever been shown, when the
        // code field has not yet been looked up.
        String text = MineUtils.patternCode(body);
        if (VLUtils.stringIsNotEmpty(text))
        {
            if (mStep1SmsCode != null)
            {
                mStep1SmsCode.setText(text);
            }
        }
    }

    /**
     * Shows the phone step and rebinds its title bar and click targets. The phone field is
     * prefilled from the device only when it is empty, so a number typed earlier survives a return
     * from step one.
     */
    private void gotoStep0()
    {
        mStep0.setVisibility(View.VISIBLE);
        mStep1.setVisibility(View.INVISIBLE);

        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.registerStep0TitleBar);
        I90TitleBar.init2(titleBar, "填写手机号");

        mStep0Back = I90TitleBar.setLeftReturn2Listener(titleBar, this);
        mStep0Phone = (EditText) findViewById(R.id.registerStep0Phone);
        if (mStep0Phone.length() == 0)
        {
            mStep0Phone.setText(MineUtils.readPhoneNumber(this));
        }
        mStep0Next = findViewById(R.id.registerStep0Next);
        mStep0Next.setOnClickListener(this);

        mStep0Agree = findViewById(R.id.registerStep0Agree);
        mStep0Agree.setOnClickListener(this);

        // Cancels the repeater, if one is set, when the screen returns to the phone step.
        if(mRepeater != null)
        {
            mRepeater.setCanceled();
        }
    }

    /**
     * Shows the code step for the given phone. The phone is stored as the tag on both the resend
     * and commit buttons and is also shown in the hint text.
     */
    private void gotoStep1(String phone)
    {
        mStep0.setVisibility(View.INVISIBLE);
        mStep1.setVisibility(View.VISIBLE);

        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.registerStep1TitleBar);
        I90TitleBar.init2(titleBar, "注册");

        mStep1Back = I90TitleBar.setLeftReturn2Listener(titleBar, this);

        mStep1Hint = (TextView) findViewById(R.id.registerStep1Hint);
        mStep1Hint.setText("已发送短信验证码到" + phone + "手机上");

        mStep1SmsCode = (EditText) findViewById(R.id.registerStep1Code);
        mStep1NewPwd = (EditText) findViewById(R.id.registerStep1NewPwd);

        mStep1Resend = (Button) findViewById(R.id.registerStep1Resend);
        mStep1Resend.setTag(phone);
        mStep1Resend.setOnClickListener(this);
        mStep1Eye = findViewById(R.id.registerStep1Eye);
        mStep1Eye.setOnClickListener(this);

        mStep1InvitationCode = (EditText)findViewById(R.id.registerStep1InvitationCode);
        mStep1Commit = (TextView) findViewById(R.id.registerStep1Commit);
        mStep1Commit.setTag(phone);
        mStep1Commit.setOnClickListener(this);

        // The countdown starts on every entry into this step, for example after going back and
        // submitting the phone again.
        if(mCountDownUtils == null) mCountDownUtils = new CountDownUtils(this, mRepeater, mStep1Resend);
        mCountDownUtils.startCountDown();
    }

    /**
     * Back is routed to the visible step's back target: from step one it returns to the phone
     * step, and from the phone step it cancels the whole screen.
     */
    @Override
    public void onBackPressed()
    {
        if(mStep1.getVisibility() == View.VISIBLE)
        {
            onClick(mStep1Back);
        }
        else
        {
            onClick(mStep0Back);
        }
    }

    /**
     * One handler dispatches every click by comparing the view against the stored fields; a field
     * that is still null can never match.
     */
    @Override
    public void onClick(View v)
    {
        if(v == mStep0Back)
        {
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        else if(v == mStep0Next)
        {
            hideKeyboard();

            final String phone = mStep0Phone.getText().toString().trim();
            // An invalid number stops here, before any network request is made.
            if (!VLUtils.stringValidatePhoneNumber(phone))
            {
                showToast("请输入正确的手机号码");
                return;
            }

            showProgressDialog(null, null, false);
            // Runs on the main thread. A negative code means a connection failure, any other
            // failure shows the server's message, and success advances to step one.
            mLoginModel.register1(phone, new VLAsyncHandler<String>(this, VLScheduler.THREAD_MAIN)
            {
                @Override
                protected void handler(boolean succeed)
                {
                    hideProgressDialog();

                    if (!succeed)
                    {
                       if (getCode() < 0)
                       {
                           I90Dialog.showToast(RegisterActivity.this,  "联网出错，请检查网络");
                       }
                       else
                       {
                           I90Dialog.showToast(RegisterActivity.this, getStr());
                       }
                    }
                    else
                    {
                        gotoStep1(phone);
                    }
                }
            });
        }
        else if(v == mStep0Agree)
        {
            WelfareMainActivity.startSelf(this, "http://appweb.example/app/UserProtocol.html", "用户协议");
            return;
        }
        else if(v == mStep1Back)
        {
            gotoStep0();
        }
        else if(v == mStep1Resend)
        {
            // Unlike register1, resendSMS is passed no phone number. On success the countdown
            // restarts.
            showProgressDialog(null, null, false);
            mLoginModel.resendSMS(new VLAsyncHandler<String>(this, VLScheduler.THREAD_MAIN)
            {
                @Override
                protected void handler(boolean succeed)
                {
                    hideProgressDialog();

                    if (!succeed)
                    {
                       if (getCode() < 0)
                       {
                           I90Dialog.showToast(RegisterActivity.this,  "联网出错，请检查网络");
                       }
                       else
                       {
                           I90Dialog.showToast(RegisterActivity.this, getStr());
                       }
                    }
                    else
                    {
                        I90Dialog.showToast(RegisterActivity.this,  "重新发送验证码成功！");
                        mCountDownUtils.startCountDown();
                    }
                }
            });
        }
        else if(v == mStep1Eye)
        {
            // If the exact hidden-password input type is set, the field switches to a visible
            // password and the eye is marked selected. Any other input type falls back to a hidden
            // password.
            boolean visible = mStep1NewPwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            if(visible)
            {
                mStep1NewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mStep1Eye.setSelected(true);
            }
            else
            {
                mStep1NewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mStep1Eye.setSelected(false);
            }
        }
        else if(v == mStep1Commit)
        {
            String code = mStep1SmsCode.getText().toString().trim();
            String newPwd = mStep1NewPwd.getText().toString().trim();
            String invitationCode = mStep1InvitationCode.getText().toString().trim();

            // An empty invitation code is sent as null rather than as an empty string.
            if(invitationCode.length()==0)
                invitationCode = null;
            if(code.length() == 0)
            {
                showToast("请填写验证码");
                return;
            }

            if(newPwd.length() == 0)
            {
                showToast("请填写密码");
                return;
            }
            // The password must be 6 to 12 ASCII letters or digits. For example, "abc123" passes,
            // while "abc12" (five characters) and "abc_123" (underscore) fail.
            Pattern pattern=Pattern.compile("^[A-Za-z0-9]{6,12}$");
            Matcher matcher=pattern.matcher(newPwd);
            boolean isValid = matcher.matches();
            if (!isValid){
                showToast("密码必须为6-12位数字或字符！");
                return;
            }

            // When the APP_CHANNEL string resource equals this one value, an invitation code is
            // mandatory; other channels accept null.
            if(getConcretApplication().getResources().getString(R.string.APP_CHANNEL).equals("Dituiall") && invitationCode == null)
            {
                I90Dialog.showOkDialog(null, "请填写邀请码, 否则不能领取礼品!", "返回填写", this);
                return;
            }

            // No progress dialog is shown for this request, so nothing needs to be hidden in the
            // handler.
            mLoginModel.register2WithCode(code, newPwd,invitationCode,new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN)
            {
                @Override
                protected void handler(boolean succeed)
                {
                    if (!succeed)
                    {
                        if (getCode() < 0)
                        {
                            I90Dialog.showToast(RegisterActivity.this, "联网出错，请检查网络");
                        }
                        else
                        {
                            // This particular server error code clears the invitation field before
                            // the server's message is shown.
                            if(getCode()== 2055){
                                mStep1InvitationCode.setText("");
                            }
                            showToast(getStr());
                        }
                    }
                    else
                    {
                        User user = getParam();
                        Intent data = new Intent();
                        // notify other screens about the new account
                        broadcastMessage(41, "", null);
                        broadcastMessage(50, "", null);

                        // The User is serialized as hex so that startSelf's listener can rebuild
                        // it with hexStringToObject.
                        data.putExtra(KEY_USER, VLUtils.objectToHexString(user));
                        setResult(RESULT_OK, data);
                        mUmengModel.reportEvent(RegisterActivity.this, "i90TotalRegister");
                        finish();
                    }
                }
            });
        }
    }
}

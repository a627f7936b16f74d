/*
 * Signs a user in with phone and password or through QQ, and links to password reset and
 * registration. The password route validates input locally and calls LoginModel.login. On success
 * it stores the user in LoginModel, broadcasts two messages, sets RESULT_OK and finishes; on
 * failure it clears the password field. Registration opens RegisterActivity with a callback that
 * stores the new user and closes this screen. The QQ route goes through I90Common.loginQq and also
 * reports two analytics events.
 */
package cn.com.i90s.android.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;

import com.i90.app.model.account.User;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends I90Activity implements View.OnClickListener {

    public static final void startSelf(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private LoginModel mLoginModel;
    private I90UmengModel mUmengModel;

    private EditText mLoginPhone;
    private EditText mLoginPasswd;
    private View mLoginEye;
    private TextView mLoginForget;
    private TextView mLoginLogin;
    private TextView mLoginRegister;
    private View mLoginQQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.loginTitleBar);
        I90TitleBar.init2(titleBar, "登录");
        I90TitleBar.setLeftReturn2(titleBar, this);
        mLoginModel = getModel(LoginModel.class);
        mUmengModel = getModel(I90UmengModel.class);
        mLoginPhone = (EditText) findViewById(R.id.loginPhone);
        mLoginPasswd = (EditText) findViewById(R.id.loginPasswd);
        mLoginEye = findViewById(R.id.loginEye);
        mLoginEye.setOnClickListener(this);
        mLoginForget = (TextView) findViewById(R.id.loginForget);
        mLoginForget.setOnClickListener(this);
        mLoginLogin = (TextView) findViewById(R.id.loginLogin);
        mLoginLogin.setOnClickListener(this);
        mLoginRegister = (TextView) findViewById(R.id.loginRegister);
        mLoginRegister.setOnClickListener(this);
        mLoginQQ = findViewById(R.id.loginQQlogin);
        mLoginQQ.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == mLoginLogin) {
            // The keyboard is hidden before validation, so it closes even when a check fails.
            hideKeyboard();
            String phone = mLoginPhone.getText().toString().trim();
            String passwd = mLoginPasswd.getText().toString().trim();
            // Checks run in order (phone format, empty password, password pattern), and only the
            // first failing check's toast is shown.
            if (!VLUtils.stringValidatePhoneNumber(phone)) {
                showToast("请输入正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(passwd)) {
                showToast("请输入密码");
                return;
            }

            // Same rule as password reset: 6 to 12 ASCII letters or digits. For example,
            // "abcdef123456" passes, while a 13-character or 5-character password fails.
            Pattern p = Pattern.compile("^[A-Za-z0-9]{6,12}$");
            Matcher m = p.matcher(passwd);
            boolean isMatch = m.matches();
            if (!isMatch) {
                showToast("密码必须为6-12位数字或字符！");
                return;
            }

            mLoginModel.login(phone, passwd, new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (!succeed) {
                        // A negative code is treated as a network failure with a fixed message,
                        // while other failures show the handler's message string. Both branches
                        // clear the password field.
                        if(getCode() < 0) {
                            showToast("联网失败,请检查网络 或重试");
                            mLoginPasswd.setText("");
                        }else {
                            showToast(getStr());
                            mLoginPasswd.setText("");
                        }
                    } else {
                        User user = getParam();
                        // The success toast appears only when a user object came back. The
                        // broadcasts, setUser and RESULT_OK still run when it is null.
                        if (user != null) {
                            showToast("登录成功");
                        }
                        // The broadcasts go out before setUser stores the user in LoginModel.
                        broadcastMessage(41, "", null);
                        broadcastMessage(50, "", null);
                        mLoginPasswd.setText("");
                        mLoginModel.setUser(user);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        } else if (v == mLoginEye) {
            boolean passwordInvisible = mLoginPasswd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if (passwordInvisible) {
                mLoginPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mLoginEye.setSelected(true);
            } else {
                mLoginPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mLoginEye.setSelected(false);
            }
        } else if (v == mLoginForget) {
            // The reset screen opens without a result callback, and this screen stays open
            // underneath it.
            ForgetPasswdActivity.startSelf(this);
        } else if (v == mLoginRegister) {
            // Registration reports back through this handler. The screen finishes only on success,
            // and it sets no result code on that path.
            RegisterActivity.startSelf(this, new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    if (succeed) {
                        User user = getParam();
                        mLoginModel.setUser(user);
                        showToast("注册成功");
                        finish();
                    }
                }
            });
        } else if (v == mLoginQQ) {
            showProgressDialog(null, "正在登录QQ..", false);

            I90Common.loginQq(this, new VLAsyncHandler<User>(this, VLScheduler.THREAD_MAIN) {
                @Override
                protected void handler(boolean succeed) {
                    hideProgressDialog();
                    if (!succeed) {
                        // A cancelled QQ login just closes the progress dialog; any other failure
                        // shows the handler's message string.
                        if (getRes() != VLAsyncRes.VLAsyncResCanceled) {
                            showToast(getStr());
                        }
                    } else {
                        User user = getParam();
                        if (user != null) {
                            showToast("登录成功");
                        }
                        mLoginModel.setUser(user);
                        setResult(RESULT_OK);
                        // Analytics events are reported only on the QQ route; the password route
                        // reports none.
                        mUmengModel.reportEvent(LoginActivity.this, "i90ThirdPlatformLogin");
                        mUmengModel.reportEvent(LoginActivity.this, "i90TotalLogin");
                        finish();
                    }
                }
            });

        }
    }


}

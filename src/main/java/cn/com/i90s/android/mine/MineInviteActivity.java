/*
 * Shows the logged-in user's invite code and offers two ways to pass it on: copying an invite text
 * to the clipboard, or sharing it through I90QQModel. Both buttons build the text the same way,
 * from the "invite" template in the application's client config, with the code substituted. If no
 * client config is loaded, they only show a network toast. Each button changes its own label and
 * color after a successful action.
 */
package cn.com.i90s.android.mine;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90Application;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90QQModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.web.dto.AppClientConfig;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;

import java.util.Map;

public class MineInviteActivity extends I90Activity {
    private String inviteDesc;
    private LoginModel mLoginModel;
    private I90QQModel mQQModel;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MineInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invite);
        mLoginModel = getModel(LoginModel.class);
        mQQModel = getModel(I90QQModel.class);
        // Read once at creation and captured by both click listeners, so a code change while the
        // screen is open is not reflected.
        final String inviteCode = mLoginModel.getUser().getInviteCode();
        VLTitleBar mineInviteBar = (VLTitleBar) findViewById(R.id.mineInviteTitleBar);
        TextView mineInviteCode = (TextView) findViewById(R.id.mineInviteCode);
        final TextView mineInviteCopy = (TextView) findViewById(R.id.mineInviteCopy);
        final TextView mineInviteShare = (TextView) findViewById(R.id.mineInviteShare);
        I90TitleBar.init(mineInviteBar, "好蛙让你赚外快");
        I90TitleBar.setLeftReturn(mineInviteBar, this);
        mineInviteCode.setText(inviteCode + "");
        mineInviteCopy.setText("复制给朋友");
        mineInviteShare.setText("分享到QQ空间");
        mineInviteCopy.setOnClickListener(new View.OnClickListener() {
            // The clipboard class used here exists only from API level 11, which the SDK_INT check
            // below guards at runtime.
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                I90Application application = (I90Application) getConcretApplication();
                AppClientConfig clientConfig = application.getClientConfig();
                if (clientConfig == null) {
                    showToast("请检查网络状态");
                } else {
                    Map<String, String> templates = clientConfig.getTemplates();
                    // The template's "【{}】" marker is swapped for the bracketed code, e.g. code
                    // ABC turns "…【{}】…" into "…【ABC】…".
                    inviteDesc = templates.get("invite").replace("【{}】", "【" + inviteCode + "】");
                    if (android.os.Build.VERSION.SDK_INT < 11) {
                        showToast("系统版本不支持此功能,请升级您的系统版本");
                    } else {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(inviteDesc);
                        // 设置好友征集复制状态
                        mineInviteCopy.setTextColor(0xffaaaaaa);
                        mineInviteCopy.setText("已复制");
                        mineInviteCopy.setSelected(true);
                        mineInviteCopy.setEnabled(false);
                        mineInviteCopy.setClickable(false);
                        showToast("复制成功，请发给您的好友");
                    }
                }
            }
        });
        mineInviteShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                I90Application application = (I90Application) getConcretApplication();
                AppClientConfig clientConfig = application.getClientConfig();
                if (clientConfig == null) {
                    showToast("请检查网络状态");
                } else {
                    Map<String, String> templates = clientConfig.getTemplates();
                    inviteDesc = templates.get("invite").replace("【{}】", "【" + inviteCode + "】");
                    String url = "http://www.app.example/qrcode";
                    String title = "在好蛙，开启新生活";
                    String logoUrl = "http://img.app.example/icon/appicon.png@!logo-icon-small";
                    // The share callback runs on the main thread; any unsuccessful result is
                    // reported to the user as a cancelled share.
                    mQQModel.qzoneShare(MineInviteActivity.this, title, inviteDesc, logoUrl, url, new VLAsyncHandler<Object>(this, VLScheduler.THREAD_MAIN) {
                        @Override
                        protected void handler(boolean succeed) {
                            if (!succeed) {
                                I90Dialog.showToast(MineInviteActivity.this, "取消分享");
                            } else {
                                // Unlike the copy button, the share button stays enabled after
                                // success and only changes its look and label.
                                mineInviteShare.setTextColor(0xffaaaaaa);
                                mineInviteShare.setText("已分享");
                                mineInviteShare.setSelected(true);
                                I90Dialog.showToast(MineInviteActivity.this, "分享成功");
                            }
                        }

                    });

                }

            }
        });
    }

}

/*
 * Shows one web page in a VLWebView under a title, both read from the launching intent.
 * startIntent writes those extras under private keys. Back navigation first steps through the
 * page's history and only then closes the screen. The title chosen by the launcher decides whether
 * a feedback button or a call button appears. The call button dials a fixed number and reports an
 * event through the model.
 */
package cn.com.i90s.android.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.I90UmengModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.mine.MineSettingsFeedBackActivity;

import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;
import com.brarario.android.vl.VLWebView;

public class WelfareMainActivity extends I90Activity implements View.OnClickListener {

	/**
	 * The keys are private, so callers can set the extras only through startIntent or startSelf.
	 */
	private static final String KEY_TITLE = "KEY_TITLE";
	private static final String KEY_URL = "KEY_URL";

    private String mTitle;
    private String mUrl;

    private VLWebView mWebView;
    private ImageView mWelfareAdvisoryBtn;
    private ImageView mWelfareCallBtn;
    private I90UmengModel mUmengModel;

    public static void startSelf(Context context, String url, String title) {
		Intent intent = startIntent(context, url, title);
        context.startActivity(intent);
    }

    /**
     * Returns the intent without starting it, so a caller can start it in its own way.
     */
    public static Intent startIntent(Context context, String url , String title){
		Intent intent = new Intent(context, WelfareMainActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_welfare_main);

		// Either extra is null if the intent was not built by startIntent. A null title then
		// matches none of the checks below, and neither button is shown.
		mTitle = this.getIntent().getStringExtra(KEY_TITLE);
		mUrl = this.getIntent().getStringExtra(KEY_URL);
        // Fetched here because the call-button handler uses it.
        mUmengModel = getModel(I90UmengModel.class);

        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.welfareMainTitleBar);
        mWelfareAdvisoryBtn = (ImageView) findViewById(R.id.welfareAdvisoryBtn);
        mWelfareCallBtn = (ImageView) findViewById(R.id.welfareCallBtn);

        I90TitleBar.init(titleBar, mTitle);
        // The return button goes through onBackPressed, so it also steps back through the page
        // history.
        I90TitleBar.setLeftReturnListener(titleBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWebView = (VLWebView) findViewById(R.id.welfareMainWeb);
        mWebView.loadUrl(mUrl);

        mWelfareAdvisoryBtn.setOnClickListener(this);
        mWelfareCallBtn.setOnClickListener(this);

        // TextUtils.equals tolerates null. The code only ever sets VISIBLE, so each button's
        // hidden state comes from the layout. For example, the title used for the call-center page
        // shows the call button only, and the rights-protection and member-house titles show the
        // feedback button only.
        if(TextUtils.equals(mTitle, "权益保障") || TextUtils.equals(mTitle,"会员之家")){
            mWelfareAdvisoryBtn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(mTitle,"客服中心")){
            mWelfareCallBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // goBack reports whether the page could move back. Only when it returns false does the
        // default back behaviour close the activity.
        if(!mWebView.goBack()){
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view identity rather than id, using the fields set in onCreate.
        if(v == mWelfareCallBtn){
            // Dials first, then records the call event through the model.
            VLUtils.androidDail(this, "4001234567");
            mUmengModel.reportEvent(this, "i90TotalCallCenter");
        }else if(v == mWelfareAdvisoryBtn){
            MineSettingsFeedBackActivity.startSelf(this);
        }
    }
}

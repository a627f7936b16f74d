/*
 * Shows the service-welfare menu screen as a standalone activity. It sets the fragment_welfare
 * layout and a titled bar with a return button. It then sends taps on five images to one click
 * handler and starts a scale animation on the sixth image. Each tap opens WelfareMainActivity with
 * a fixed page address and title. WelfareFragment repeats the same menu for hosting inside another
 * screen, so the two should be changed together.
 */
package cn.com.i90s.android.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLTitleBar;

public class WelfareActivity extends I90Activity implements View.OnClickListener {

    private ImageView welfareImageAnimSmall;
    private ImageView welfareImageMemberHouse;
    private ImageView welfareImageCallCenter;
    private ImageView welfareImageMemberRightsProtection;
    private ImageView welfareImageMemberStory;
    private ImageView welfareImageServiceCenter;

    /**
     * Builds an explicit intent with no extras, because this screen reads nothing from its
     * launcher.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, WelfareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_welfare);

        VLTitleBar titleBar = (VLTitleBar) findViewById(R.id.welfareTitleBar);
        // Unlike WelfareFragment, this screen adds the left return button, since it runs as its
        // own activity rather than inside a host.
        I90TitleBar.setLeftReturn(titleBar, this);
        I90TitleBar.init(titleBar, "服务保障");

        // The casts depend on these ids naming ImageViews in fragment_welfare. A missing id yields
        // null, and the setOnClickListener calls below would then throw.
        welfareImageAnimSmall = (ImageView) findViewById(R.id.welfareImageAnimSmall);
        welfareImageMemberHouse = (ImageView) findViewById(R.id.welfareImageMemberHouse);
        welfareImageCallCenter = (ImageView) findViewById(R.id.welfareImageCallCenter);
        welfareImageMemberRightsProtection = (ImageView) findViewById(R.id.welfareImageMemberRightsProtection);
        welfareImageMemberStory = (ImageView) findViewById(R.id.welfareImageMemberStory);
        welfareImageServiceCenter = (ImageView) findViewById(R.id.welfareImageServiceCenter);

        // Only five of the six images get the listener; the animated image takes no clicks.
        welfareImageMemberHouse.setOnClickListener(this);
        welfareImageCallCenter.setOnClickListener(this);
        welfareImageMemberRightsProtection.setOnClickListener(this);
        welfareImageMemberStory.setOnClickListener(this);
        welfareImageServiceCenter.setOnClickListener(this);

        // The animation is loaded from the application context and starts immediately, so every
        // run of onCreate, for example after recreation, starts it again.
        Animation animation = AnimationUtils.loadAnimation(this.getConcretApplication(), R.anim.welfare_main_scale);
        welfareImageAnimSmall.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id. Each case passes a page address and a title. WelfareMainActivity
        // compares that title to decide which extra button to show, so editing a title here can
        // hide a button there.
        switch (v.getId()) {
            case R.id.welfareImageMemberRightsProtection:
                WelfareMainActivity.startSelf(this,"http://appweb.welfare.example/pages/Safeguard.html","权益保障");
                break;
            case R.id.welfareImageMemberHouse:
                WelfareMainActivity.startSelf(this,"http://appweb.welfare.example/pages/Member.html","会员之家");
                break;
            case R.id.welfareImageServiceCenter:
                WelfareMainActivity.startSelf(this,"http://appweb.welfare.example/pages/EmploymentService.html","就业服务中心");
                break;
            case R.id.welfareImageMemberStory:
                WelfareMainActivity.startSelf(this,"http://appweb.welfare.example/pages/SuperStar.html","会员故事");
                break;
            case R.id.welfareImageCallCenter:
                WelfareMainActivity.startSelf(this,"http://appweb.welfare.example/pages/CallCore.html","客服中心");
                break;
            // No other view registers this listener, so this branch only guards against unexpected
            // ids.
            default:
                break;
        }
    }
}

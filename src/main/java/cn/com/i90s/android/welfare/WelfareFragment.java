/*
 * Shows the same welfare menu as WelfareActivity, but as a fragment that builds its view in
 * onCreateView and returns it to the host. The layout, title, five clickable images and scale
 * animation match the activity. The fragment adds no return button, because the host screen owns
 * navigation. Taps launch WelfareMainActivity using the host activity as the context.
 */
package cn.com.i90s.android.welfare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;

import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLTitleBar;

public class WelfareFragment extends VLFragment implements View.OnClickListener {

    private ImageView welfareImageAnimSmall;
    private ImageView welfareImageMemberHouse;
    private ImageView welfareImageCallCenter;
    private ImageView welfareImageMemberRightsProtection;
    private ImageView welfareImageMemberStory;
    private ImageView welfareImageServiceCenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_welfare, container, false);
        VLTitleBar titleBar = (VLTitleBar) view.findViewById(R.id.welfareTitleBar);
        // No setLeftReturn call here, unlike WelfareActivity.
        I90TitleBar.init(titleBar, "服务保障");

        // These fields point into the view from the latest inflation and are replaced each time
        // onCreateView runs again.
        welfareImageAnimSmall = (ImageView) view.findViewById(R.id.welfareImageAnimSmall);
        welfareImageMemberHouse = (ImageView) view.findViewById(R.id.welfareImageMemberHouse);
        welfareImageCallCenter = (ImageView) view.findViewById(R.id.welfareImageCallCenter);
        welfareImageMemberRightsProtection = (ImageView) view.findViewById(R.id.welfareImageMemberRightsProtection);
        welfareImageMemberStory = (ImageView) view.findViewById(R.id.welfareImageMemberStory);
        welfareImageServiceCenter = (ImageView) view.findViewById(R.id.welfareImageServiceCenter);

        welfareImageMemberHouse.setOnClickListener(this);
        welfareImageCallCenter.setOnClickListener(this);
        welfareImageMemberRightsProtection.setOnClickListener(this);
        welfareImageMemberStory.setOnClickListener(this);
        welfareImageServiceCenter.setOnClickListener(this);


        // The animation starts before the view is returned, so it runs once per view creation.
        Animation animation= AnimationUtils.loadAnimation(this.getConcretApplication(), R.anim.welfare_main_scale);
        welfareImageAnimSmall.startAnimation(animation);
        return view;
    }

    @Override
    public void onClick(View v) {

        // The id-to-page table must stay identical to WelfareActivity.onClick. getActivity()
        // returns null when the fragment is detached, so these launches rely on clicks arriving
        // only while the view is attached.
        switch (v.getId()) {
            case R.id.welfareImageMemberRightsProtection:
                WelfareMainActivity.startSelf(this.getActivity(),"http://appweb.welfare.example/pages/Safeguard.html","权益保障");
                break;
            case R.id.welfareImageMemberHouse:
                WelfareMainActivity.startSelf(this.getActivity(),"http://appweb.welfare.example/pages/Member.html","会员之家");
                break;
            case R.id.welfareImageServiceCenter:
                WelfareMainActivity.startSelf(this.getActivity(),"http://appweb.welfare.example/pages/EmploymentService.html","就业服务中心");
                break;
            case R.id.welfareImageMemberStory:
                WelfareMainActivity.startSelf(this.getActivity(),"http://appweb.welfare.example/pages/SuperStar.html","会员故事");
                break;
            case R.id.welfareImageCallCenter:
                WelfareMainActivity.startSelf(this.getActivity(),"http://appweb.welfare.example/pages/CallCore.html","客服中心");
                break;
            default:
                break;
        }
    }
}

/*
 * Shows an onboarding guide of four full-screen images in a VLPagerView linked to a page
 * indicator. onCreate builds the pages in code, and each page is a center-cropped ImageView. The
 * last page is wrapped in a FrameLayout that overlays a button. Tapping the button opens
 * MainActivity and finishes the guide, so back from the main screen does not return here.
 */
package cn.com.i90s.android.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLPagerIndicator;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLUtils;

public class GuideActivity extends I90Activity {

    /**
     * Launched with no extras; onCreate reads nothing from the intent.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Page order follows this array. Adding or removing an entry changes the page count and
        // moves the button to whatever page is then last.
        final int[] guideImagesId = new int[]{
                R.drawable.bg_guide_one,
                R.drawable.bg_guide_two,
                R.drawable.bg_guide_three,
                R.drawable.bg_guide_four,
        };
        View[] views = new View[guideImagesId.length];
        for (int i = 0; i < guideImagesId.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(guideImagesId[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View view = imageView;
            // Only the last page gets the button; every other page is the bare ImageView.
            if (i == guideImagesId.length - 1) {
                FrameLayout frame = new FrameLayout(this);
                frame.addView(imageView);
                // The button is 140dp wide and anchored to the bottom edge of the frame.
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(VLUtils.dip2px(140), FrameLayout.LayoutParams.WRAP_CONTENT);
                p.gravity = Gravity.BOTTOM;
                TextView tv = new TextView(this);
                tv.setBackgroundResource(R.drawable.selector_bg_orange_tv);
                tv.setTextColor(0xffff751c);
                tv.setTextSize(18);
                tv.setText("开始赚钱");
                int width2 = getWindowManager().getDefaultDisplay().getWidth();
                // Centers the button horizontally with a left margin of (screen width − 140dp) /
                // 2. For example, if 140dp converts to 420px on a 1080px-wide screen, the margin
                // is 330px. The 40dp bottom margin lifts the button off the bottom edge.
                p.setMargins((width2 - VLUtils.dip2px(140)) / 2,0,0,VLUtils.dip2px(40));
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.startSelf(GuideActivity.this);
                        finish();
                    }
                });
                frame.addView(tv,p);
                view = frame;
            }
            views[i] = view;
        }

        VLPagerView guidePager = (VLPagerView) findViewById(R.id.guidePager);
        VLPagerIndicator indicator = (VLPagerIndicator) findViewById(R.id.indicator);
        guidePager.setPagerIndicator(indicator);
        guidePager.setPages(views);

    }

}

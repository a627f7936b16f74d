/*
 * Shows the splash layout, then after two seconds picks a route on the main thread. On the first
 * launch ever it opens GuideActivity; on later launches it opens MainActivity; either way the
 * splash then finishes. No route is taken if the activity is already finishing or the update model
 * reports a forced update.
 */
package cn.com.i90s.android.launch;

import android.os.Bundle;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.I90AppUpdateModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLScheduler;

public class SplashActivity extends I90Activity {

    /**
     * Preference key. A missing value reads as true, so a fresh install counts as a first launch.
     */
    private static final String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        final VLBlock block = new VLBlock() {
            @Override
            protected void process(boolean isCanceled) {
                // Back pressed during the delay has closed the splash; then nothing opens.
                if (isFinishing()) {
                    return;
                }
                // With a forced update the splash stays open and starts nothing.
                if (getModel(I90AppUpdateModel.class).isUpdateForced()) {
                    return;
                }
                boolean firstLaunch = getSharedPreferences().getBoolean(KEY_FIRST_LAUNCH, true);
                if (firstLaunch) {
                    // The flag is cleared before the guide opens, so the guide appears only once
                    // even if the user leaves it early; commit writes synchronously.
                    getSharedPreferences().edit().putBoolean(KEY_FIRST_LAUNCH, false).commit();
                    GuideActivity.startSelf(SplashActivity.this);
                    finish();
                } else {
                    MainActivity.startSelf(SplashActivity.this);
                    finish();
                }
            }

        };
        VLScheduler.instance.schedule(2000, VLScheduler.THREAD_MAIN, block);

    }

}

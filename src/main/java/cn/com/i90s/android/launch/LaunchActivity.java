/*
 * Shows the launch layout, then after 2000 ms on the main thread opens the main screen and
 * finishes itself, unless the block was canceled or the activity is already finishing.
 */
package cn.com.i90s.android.launch;

import android.os.Bundle;

import cn.com.i90s.android.I90Activity;
import cn.com.i90s.android.R;
import cn.com.i90s.android.main.MainActivity;

import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLScheduler;

public class LaunchActivity extends I90Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        VLScheduler.instance.schedule(2000, VLScheduler.THREAD_MAIN, new VLBlock() {
            @Override
            protected void process(boolean canceled) {
                // Returns without navigating if the activity was closed during the delay.
                if (canceled || LaunchActivity.this.isFinishing()) {
                    return;
                }
                MainActivity.startSelf(LaunchActivity.this);
                LaunchActivity.this.finish();
            }
        });
    }

}

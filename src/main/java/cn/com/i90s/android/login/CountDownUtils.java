/*
 * Turns a button into a 60-second resend countdown. startCountDown cancels the held repeater, then
 * schedules a new one that ticks once a second on the main thread. Each tick disables the button
 * and shows the seconds left. When the final handler runs, the button is re-enabled with its
 * original label.
 */
package cn.com.i90s.android.login;

import android.content.Context;
import android.widget.Button;

import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLScheduler;

public class CountDownUtils {

    private Context mContext;
    private VLScheduler.VLScheduleRepeater mRepeater;
    private Button mStep1Resend;

    public CountDownUtils(Context context, VLScheduler.VLScheduleRepeater repeater, Button resend) {
        this.mContext = context;
        this.mRepeater = repeater;
        this.mStep1Resend = resend;
    }


    /**
     * Calling this again restarts the count from 60, because the previous repeater is cancelled
     * first.
     */
    public void startCountDown() {
        if (mRepeater != null) {
            mRepeater.setCanceled();
        }
        mRepeater = VLScheduler.instance.scheduleRepeat(0, 1000, 60,
                new VLAsyncHandler<VLScheduler.VLScheduleRepeater>(mContext, VLScheduler.THREAD_MAIN) {
                    @Override
                    protected void progress(VLScheduler.VLScheduleRepeater repeater) {
                        mStep1Resend.setEnabled(false);
                        // Remaining seconds are total minus index; for example, a total of 60 and
                        // an index of 15 shows "45s".
                        mStep1Resend.setText((repeater.getTotal() - repeater.getIndex()) + "s重新发送");
                    }

                    @Override
                    protected void handler(boolean succeeded) {
                        if (mRepeater != null) {
                            mRepeater.setCanceled();
                        }
                        mStep1Resend.setEnabled(true);
                        mStep1Resend.setText("获取验证码");
                    }
                });
    }

}

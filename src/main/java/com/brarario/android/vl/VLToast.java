package com.brarario.android.vl;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast that shows a text or a view for a given number of milliseconds, at a given gravity:
 * VLToast.makeText(context, text, 1000).show(Gravity.CENTER).
 */
public class VLToast {

    private final Toast mToast;
    private final int mDurationMs;

    private VLToast(Toast toast, int durationMs) {
        mToast = toast;
        mDurationMs = durationMs;
    }

    public static VLToast makeText(Context context, String text, int durationMs) {
        return new VLToast(Toast.makeText(context, text, toastLength(durationMs)), durationMs);
    }

    @SuppressWarnings("deprecation")
    public static VLToast makeText(Context context, View view, int durationMs) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(toastLength(durationMs));
        return new VLToast(toast, durationMs);
    }

    private static int toastLength(int durationMs) {
        return durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    /**
     * Shows the toast at the gravity and takes it away after the duration.
     */
    public void show(int gravity) {
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
        VLScheduler.instance.schedule(mDurationMs, VLScheduler.THREAD_MAIN, new VLBlock() {
            @Override
            protected void process(boolean canceled) {
                mToast.cancel();
            }
        });
    }
}

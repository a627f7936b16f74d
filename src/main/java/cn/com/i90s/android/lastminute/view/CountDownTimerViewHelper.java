/*
 * Drives a one-second countdown for a single last-minute item. It writes hours, minutes and
 * seconds as two-digit text into three views and stores the remaining time back on the item.
 * setUpdateView must be called before start(), because every tick and the finish step write to
 * those views. release() cancels the timer and removes the callback posted at finish.
 */
package cn.com.i90s.android.lastminute.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import cn.com.i90s.android.lastminute.model.LastMinuteItem;

public class CountDownTimerViewHelper extends CountDownTimer {
	private LastMinuteItem mLMinuteItem;
	private TextView mHourText;
	private TextView mMineText;
	private TextView mSecondText;
	private Runnable mDeleyResult;
	private Context mContext;
	
    public CountDownTimerViewHelper(LastMinuteItem lastMinuteItem, Context context) {
		super(lastMinuteItem.getDownTime(), 1000);
		mLMinuteItem = lastMinuteItem;
		mContext = context;
		mDeleyResult = new Runnable() {

			@Override
			public void run() {
			}
		};
	}
    
    public void setUpdateView(TextView hour, TextView min, TextView second) {
    	mHourText = hour;
    	mMineText = min;
    	mSecondText = second;
    }

	@Override
	public void onTick(long millisUntilFinished) {
		// The total is split with integer division and remainders. For 3,725,000 ms the hour is 1,
		// the minute is 125,000 / 60,000 = 2 and the second is 5, shown as 01, 02 and 05.
		int hour = (int)millisUntilFinished / (3600 *1000);
		String txtHour = "";
		if (hour > 9) {
			txtHour = "" + hour;
		} else {
			txtHour = "0"+hour;
		}
		
		int min = (int)millisUntilFinished % (3600 *1000);
		min = min / (60*1000);
		String txtMin = "";
		if (min > 9) {
			txtMin = "" + min;
		} else {
			txtMin = "0"+min;
		}
		
		int sec = (int)millisUntilFinished % (60*1000);
		sec = sec / (1000);
		String txtSec = "";
		if (sec > 9) {
			txtSec = "" + sec;
		} else {
			txtSec = "0"+sec;
		}
		mHourText.setText(txtHour);
		mMineText.setText(txtMin);
		mSecondText.setText(txtSec);
		//更新下数据 存储下时间
		mLMinuteItem.setDownTime(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		mHourText.setText("00");
		mMineText.setText("00");
		mSecondText.setText("00");
		
		// Zero marks the item as ended, which the adapter's click check accepts as a reason to
		// send a new kill request.
		mLMinuteItem.setDownTime(0);
		mSecondText.postDelayed(mDeleyResult, 3000);
	}
	
	public void release() {
		mSecondText.removeCallbacks(mDeleyResult);
		cancel();
	}
}

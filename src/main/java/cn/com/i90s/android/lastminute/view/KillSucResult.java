/*
 * Shows a modal result dialog for a successful seckill of one item as soon as it is constructed,
 * titled with the item's name. The window is stretched to the screen's full width and height over
 * a translucent dark background. Either button closes it, and the get button first opens the
 * user's own seckill list.
 */
package cn.com.i90s.android.lastminute.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.i90s.android.R;

import com.i90.app.socket.message.SecSkillItem;

public class KillSucResult implements View.OnClickListener{
	
	SecSkillItem mSecKillItem;
	Context mContext;
	Dialog mDialog;
	
	public KillSucResult(SecSkillItem secKillItem , Context context) {
		mSecKillItem = secKillItem;
		mContext = context;
		
		mDialog = new Dialog(mContext);
		mDialog.setContentView(R.layout.activity_last_minut_dialog);
		mDialog.show();
		
		 WindowManager.LayoutParams params= mDialog.getWindow().getAttributes();
		 params.width= context.getResources().getDisplayMetrics().widthPixels;
		 params.height= context.getResources().getDisplayMetrics().heightPixels;
		 mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x88000000));
		 
		 // The enlarged width and height only take effect once they are written back with
		 // setAttributes.
		 mDialog.getWindow().setAttributes(params);
		 mDialog.getWindow().setGravity(Gravity.CENTER);
		    
		 TextView secKillName = (TextView) mDialog.findViewById(R.id.seckillname);
		 secKillName.setText("秒到"+mSecKillItem.getName());
		 mDialog.findViewById(R.id.getSkillItem).setOnClickListener(this);
		 mDialog.findViewById(R.id.continueSkillItem).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.continueSkillItem) {
			mDialog.cancel();
		} else if (v.getId() == R.id.getSkillItem) {
			LastMinuteMineActivity.startSelf(mContext);
			mDialog.cancel();
		}
	}
	
	
}

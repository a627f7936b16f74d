/*
 * Hosts the last-minute screen: a pager of countdown items fed from LastMinuteModel, a fixed rules
 * section, and a ticker line that shows one random winner entry every two seconds. The model is
 * reloaded when the fragment becomes visible and told to leave when it is hidden. Model broadcasts
 * arrive through onMessage, where they rebuild the pager, refresh one page, or show a result
 * dialog or toast. Winner entries are paged ten at a time into param and consumed one per tick,
 * and an empty buffer triggers the next page instead of showing anything.
 */
package cn.com.i90s.android.lastminute.view;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90RpcModel;
import cn.com.i90s.android.I90TitleBar;
import cn.com.i90s.android.R;
import cn.com.i90s.android.lastminute.model.LastMinuteModel;

import com.i90.app.model.account.UserSecKillLog;
import com.i90.app.socket.message.SecSkillItem;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLFragment;
import com.brarario.android.vl.VLPagerIndicator;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLToast;
import com.brarario.android.vl.VLUtils;

import java.util.List;
import java.util.Random;

public class LastMinuteFragment extends VLFragment implements View.OnClickListener {
	View mRootView;
	LastMinuteModel mLastMinuteModel;
	LastMinuteAdapter mMinuteAdapter;
	TextView mSecKillSec;
	TextView mSecKillItemName;
    int mStart=0;
    List<UserSecKillLog> param;
    public LastMinuteFragment() {
		// Only these message ids reach onMessage; a case added there also needs its id here.
		registerMessageIds(34, 32, 33, 51, 49);
	}

	@Override
	public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLastMinuteModel = getModel(LastMinuteModel.class);
		mRootView = inflater.inflate(R.layout.fragment_lastminute_panel, container, false);
		I90TitleBar.init((VLTitleBar) mRootView.findViewById(R.id.jobsTitleBar), "0元秒杀");
		mRootView.findViewById(R.id.start_last_minute_top).setOnClickListener(this);
		mRootView.findViewById(R.id.my_last_minute_top).setOnClickListener(this);
		// This view is reused for every score toast from message 51 and is inflated once, without
		// a parent.
		mSecKillSec = (TextView)inflater.inflate(R.layout.fragement_last_minut_toast, null, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built before the ticker starts, and mMinuteAdapter must exist before any
		// message 33 arrives.
		updateLastMinuteAdapter(mRootView);
		initLastMinuteRuleTxt(mRootView);
		nextSeckillLog();
	}

	private void updateLastMinuteAdapter(View rootView) {
		VLPagerView avp = (VLPagerView)rootView.findViewById(R.id.auto_skip_viewpager);
		mMinuteAdapter = new LastMinuteAdapter(mLastMinuteModel.getVlListMap(),(VLActivity) getActivity());
		// The current page is read before setPages and restored afterwards, so rebuilding on a
		// model update keeps the user on the same page.
		int index = avp.getCurrentItem();
		VLPagerIndicator indicator = (VLPagerIndicator) rootView.findViewById(R.id.indicator);
		avp.setOffscreenPageLimit(5);
		avp.setPagerIndicator(indicator);
		avp.setPages(mMinuteAdapter);
		avp.setCurrentItem(index);
		// The failure and empty markers are set independently, so both are visible when loading
		// failed and the list is empty.
		if (mLastMinuteModel.isIsLoadSuc()) {
			mRootView.findViewById(R.id.last_minut_fail).setVisibility(View.GONE);
		} else {
			mRootView.findViewById(R.id.last_minut_fail).setVisibility(View.VISIBLE);
		}
		if (mLastMinuteModel.getVlListMap().size() < 1) {
			mRootView.findViewById(R.id.last_minut_empty).setVisibility(View.VISIBLE);
		} else {
			mRootView.findViewById(R.id.last_minut_empty).setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onVisible(boolean first) {
		mLastMinuteModel.reload();
		super.onVisible(first);
	}

	@Override
	protected void onInvisible() {
		mLastMinuteModel.leave();
		super.onInvisible();
	}

	private void initLastMinuteRuleTxt(View rootView) {
		TextView ruleTxt1 = (TextView) rootView.findViewById(R.id.last_minut_txt_1);
		ruleTxt1.setText(Html.fromHtml(getString(R.string.last_minut_1)));
		TextView ruleTxt2 = (TextView) rootView.findViewById(R.id.last_minut_txt_2);
		ruleTxt2.setText(Html.fromHtml(getString(R.string.last_minut_2)));
		TextView ruleTxt3 = (TextView) rootView.findViewById(R.id.last_minut_txt_3);
		ruleTxt3.setText(Html.fromHtml(getString(R.string.last_minut_3)));
		TextView ruleTxt4 = (TextView) rootView.findViewById(R.id.last_minut_txt_4);
		ruleTxt4.setText(Html.fromHtml(getString(R.string.last_minut_4)));
	}
	
	private void loadingLastMinutTop() {
		// Requests up to ten log entries starting at mStart, and replaces param with them.
		getModel(I90RpcModel.class).getSecKillLogs(mStart, 10, new VLAsyncHandler<List<UserSecKillLog>>(this,VLScheduler.THREAD_MAIN,500) {

			@Override
			protected void handler(boolean succeed) {
				if(succeed){
                    param=getParam();
                    // mStart advances by the page size, for example from 0 to 10 after a full
                    // page. An empty page means the end was reached, so the offset returns to 0
                    // and the first page is fetched again.
                    mStart+=param.size();
                    if(param.size()<1) {
                        mStart=0;
                        loadingLastMinutTop();
                    }
				}
			}
		});
	}
	
	
	
	private void nextSeckillLog(){
		mSecKillItemName = (TextView) mRootView.findViewById(R.id.sec_kill_name);
		mSecKillItemName.setMovementMethod(LinkMovementMethod.getInstance());
		VLAsyncHandler<VLScheduler.VLScheduleRepeater> mVlAsyncHandler=new VLAsyncHandler<VLScheduler.VLScheduleRepeater>(this, VLScheduler.THREAD_MAIN) {
			 @Override
	            protected void handler(boolean succeed) {

	            }

	            @Override
	            protected void progress(VLScheduler.VLScheduleRepeater vls) {
	            	Log.d("start", "dssdgndsfhsdidso;fhjo;sdjfo;sjo;fjo;es");
	                // With nothing buffered, this tick only asks for the next page; an entry is
	                // shown on a later tick.
	                if(param==null||param.size()<1) {
	                    loadingLastMinutTop();
	                    return ;
	                }
	                Random random=new Random();
	                // The unsigned shift clears the sign bit, so the index is never negative. For
	                // example, nextInt() = 9 becomes 4, and with 3 entries 4 % 3 = 1.
	                int index=(random.nextInt()>>>1)%param.size();
	                UserSecKillLog killLog=param.get(index);
	                // Removing the shown entry means each entry of a page appears once before the
	                // next page is loaded.
	                param.remove(killLog);
	                mSecKillItemName.setText("");
	                mSecKillItemName.append(VLUtils.androidClickSpan("恭喜", 0xff495969, 0, 0, LastMinuteFragment.this));
	                mSecKillItemName.append(VLUtils.androidClickSpan(killLog.getUinfo().getNickname(), 0xffff751c, 0, 0, LastMinuteFragment.this));
	                mSecKillItemName.append(VLUtils.androidClickSpan(killLog.getMessage(), 0xff495969, 0, 0, LastMinuteFragment.this));
	                // The text slides up into place from one view-height below, with overshoot,
	                // over 500 ms.
	                TranslateAnimation tla = new TranslateAnimation(0 ,0 , mSecKillItemName.getHeight() , 0);
	                tla.setDuration(500);  
	                tla.setInterpolator(new OvershootInterpolator());
	                mSecKillItemName.setAnimation(tla);
	            }
		};
		// The first run comes after one second, then one run every two seconds, for up to
		// Integer.MAX_VALUE repeats.
		VLScheduler.instance.scheduleRepeat(1*1000, 2*1000, Integer.MAX_VALUE,
				mVlAsyncHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_last_minute_top:
        case R.id.sec_kill_name:
			// A non-null result is taken as a logged-in user; otherwise no screen opens.
			if (I90Common.assertUserLogin(getVLActivity(), "请先登录") != null) {
			    LastMinuteQueueActivity.startSelf(getActivity());
			}
			break;
		case R.id.my_last_minute_top:
			if (I90Common.assertUserLogin(getVLActivity(), "请先登录") != null) {
				LastMinuteMineActivity.startSelf(getActivity());
			}
			break;
		}
	}

	@Override
	public void onMessage(int msgId, Object msgParam) {
		switch (msgId) {
		case 32:
			// Rebuilds the whole pager from the model's current list.
			updateLastMinuteAdapter(mRootView);
			break;
		case 34:
            SecSkillItem killSucMsg = (SecSkillItem)msgParam;
			new KillSucResult(killSucMsg, getActivity());
			break;
        case 49:
            VLToast.makeText(getVLActivity(), (String)msgParam, 2000).show(Gravity.CENTER);
            break;
		case 33 :
			// The Integer is an item key, and only a page the pager has currently created is
			// refreshed.
			mMinuteAdapter.updateSecKillItemView((Integer)msgParam);
			break;
		case 51:
			// The integer is shown as a deduction, so 20 appears as -20 after the success text.
			mSecKillSec.setText("   秒杀成功" + " -" + ((Integer)msgParam).intValue() + "  ");
			Log.d("LastMinuteModel", "同步积分信息秒杀成功 -" + ((Integer)msgParam).intValue() );
			VLToast.makeText(mSecKillSec.getContext(), mSecKillSec, 1000).show(Gravity.CENTER);
			break;
		}
	}
}

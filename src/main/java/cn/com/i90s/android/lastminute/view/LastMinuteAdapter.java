/*
 * Feeds a pager with one page per last-minute item, each showing the prize, its score cost, the
 * current leading user and a live countdown. Items are copied into the adapter's own ordered map,
 * and each created page gets a ViewHolder stored under that item's key, so a refresh carrying the
 * key reaches the matching page. Each holder keeps its running timer in the hour view's tag.
 * Replacing the list, re-rendering the leader and destroying a page all release that timer first,
 * so no stale countdown keeps writing to a view.
 */
package cn.com.i90s.android.lastminute.view;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.i90s.android.I90Common;
import cn.com.i90s.android.I90Dialog;
import cn.com.i90s.android.I90ImageLoaderModel;
import cn.com.i90s.android.R;
import cn.com.i90s.android.lastminute.model.LastMinuteItem;
import cn.com.i90s.android.lastminute.model.LastMinuteModel;
import cn.com.i90s.android.login.LoginModel;
import cn.com.i90s.android.mine.MineJifenActivity;

import com.i90.app.model.account.User;
import com.i90.app.socket.message.SecSkillItem;
import com.i90.app.socket.message.SecSkillUser;
import com.brarario.android.vl.VLActivity;
import com.brarario.android.vl.VLApplication;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLListMap;
import com.brarario.android.vl.VLPagerView;
import com.brarario.android.vl.VLResHandler;
import com.brarario.android.vl.VLScheduler;
import com.brarario.android.vl.VLToast;

public class LastMinuteAdapter implements VLPagerView.VLPagerDelegate{
	VLActivity mContext;
	VLListMap<Integer,LastMinuteItem> mVlListMap;
	/**
	 * Holders are keyed like mVlListMap and hold only pages the pager has currently created.
	 */
	VLListMap<Integer,ViewHolder> mViewHolderMap;
	TextView mSecKillSec;
	
	I90ImageLoaderModel mImageLoaderModel;
	public LastMinuteAdapter(VLListMap<Integer,LastMinuteItem> vlListMap, VLActivity context) {
		mImageLoaderModel = VLApplication.instance().getModel(I90ImageLoaderModel.class);
		mContext = context;
		mSecKillSec = (TextView) View.inflate(mContext, R.layout.fragement_last_minut_toast, null);
		mViewHolderMap = new VLListMap<Integer,ViewHolder>();
		mVlListMap = new VLListMap<Integer,LastMinuteItem>();
		setVlListMap(vlListMap);
	}
	
	public void setVlListMap(VLListMap<Integer,LastMinuteItem> vlListMap) {
		// A null list is ignored, and the current pages and timers stay as they are.
		if (vlListMap == null) {
			return;
		}
		mVlListMap.clear();
		// Timers are stopped before their holders are forgotten; otherwise they would keep ticking
		// against views no longer tracked here.
		for (int i = 0; i < mViewHolderMap.size(); i++) {
			mViewHolderMap.getValueAt(i).releaseTimer();
		}
		mViewHolderMap.clear();
		// Copies the entries in order into the adapter's own map, so later changes to the caller's
		// map do not change the page count or order here.
		for(int i =0 ; i < vlListMap.size(); i++) {
			mVlListMap.addTail(vlListMap.getKeyAt(i), vlListMap.getValueAt(i));
		}
	}
	
	
	@Override
	public int onGetPageCount() {
		return mVlListMap.size();
	}

	@Override
	public View onCreatePage(ViewGroup container, int position) {
		View view = View.inflate(container.getContext(), R.layout.fragment_lastminute_count_down_timer_item_layout, null);
		ViewHolder viewHolder = new ViewHolder(position, view);
		// updateKillUser also starts the countdown, so a page is live as soon as it is created.
		viewHolder.updateView();
		viewHolder.updateKillUser();
		mViewHolderMap.addHead(mVlListMap.getKeyAt(position), viewHolder);
		return view;
	}
	
	public void updateSecKillItemView(int secKillItemId) {
		Log.d("LastMinuteModel", "secKillItemId＝"+secKillItemId+" 更新页面");
		ViewHolder viewHolder = mViewHolderMap.get(secKillItemId);
		if (viewHolder != null) {
			viewHolder.updateKillUser();
		}
	}
	
	@Override
	public void onDestroyPage(ViewGroup container, int position, View view) {
		container.removeView(view);
		View destroyedHour = view.findViewById(R.id.hour);
		for (int i = 0; i < mViewHolderMap.size(); i++) {
			ViewHolder holder = mViewHolderMap.getValueAt(i);
			// Holders are stored by item key, not by view, so the destroyed page's holder is found
			// by comparing its hour view instance.
			if (holder.hour == destroyedHour) {
				holder.releaseTimer();
				mViewHolderMap.remove(mViewHolderMap.getKeyAt(i));
				// Stop at the first match, because the removal shifts the remaining indexes.
				break;
			}
		}
	}
	
	private class ViewHolder {
		TextView hour, minut, second;
		Button killAction;
		TextView secSkillItemTxv;
		ImageView secskillTtemIcon;
		TextView secKillScore;
		TextView secSkillUserTxv;
		TextView secSkilUserSub;
		/**
		 * Index into mVlListMap, fixed at creation; every item lookup in this holder goes through
		 * it.
		 */
		int position ;
		
		public ViewHolder(int position, View view){
			this.position = position;
			initView(view);
		}
		
		private void initView(View view){
			secSkillItemTxv = (TextView)view.findViewById(R.id.last_minut_name);
			secskillTtemIcon = (ImageView)view.findViewById(R.id.last_minute_icon);
			secKillScore = (TextView)view.findViewById(R.id.last_minut_score);
			secSkillUserTxv = (TextView) view.findViewById(R.id.last_minut_user);
			hour= (TextView)view.findViewById(R.id.hour);
			minut= (TextView)view.findViewById(R.id.min);
			second= (TextView)view.findViewById(R.id.second);
			killAction = (Button)view.findViewById(R.id.killAction);
			secSkilUserSub = (TextView)view.findViewById(R.id.sub_last_minut_user);
		}
		
		/**
		 * 更新秒杀玩家
		 */
		public void updateKillUser() {
			SecSkillUser secSkillUser  = mVlListMap.getValueAt(position).getSecSkillUser();
			if (secSkillUser != null) {
				secSkilUserSub.setText(R.string.current_last_minut_user);
				secSkillUserTxv.setText(secSkillUser.getName());
			} else {
				secSkilUserSub.setText(R.string.current_last_minut_user_sub);
				secSkillUserTxv.setText("");
			}
			// Keeps one timer per page: the previous one held in the tag is released before a
			// fresh one starts from the item's stored remaining time.
			releaseTimer();
			//从新计时
			CountDownTimerViewHelper countDownTimerViewHelper = new CountDownTimerViewHelper(mVlListMap.getValueAt(position), mContext);
			hour.setTag(countDownTimerViewHelper);
			countDownTimerViewHelper.setUpdateView(hour, minut, second);
			countDownTimerViewHelper.start();
			
		}
		
		public void releaseTimer() {
			CountDownTimerViewHelper prevTimer = (CountDownTimerViewHelper) hour.getTag();
			if (prevTimer != null){ 
				prevTimer.release();
			}
				
		}
		
		public void updateView(){
			//更新秒杀物品
			SecSkillItem secSkillItem = mVlListMap.getValueAt(position).getSecSkillItem();
			secSkillItemTxv.setText(secSkillItem.getName());
			// Every % in the rule text is replaced by the score, so a score of 50 turns "%" into
			// "50".
			secKillScore.setText(mContext.getString(R.string.last_minut_rule).replace("%", ""+secSkillItem.getScore()));
			mImageLoaderModel.renderShareImage(secSkillItem.getPath(), "", secskillTtemIcon);
			
			killAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					User user = VLApplication.instance().getModel(LoginModel.class).getUser();
					// A null result means no logged-in user, and nothing is sent.
					if (I90Common.assertUserLogin(mContext, "请登录后再秒杀") == null) {
						return ;
					}
					SecSkillUser clickUser = mVlListMap.getValueAt(position).getSecSkillUser();
					long downTime = mVlListMap.getValueAt(position).getDownTime();
					// A request is sent unless this user already leads the item and its countdown
					// has not run out. For example, leader id 7, own id 7 and 5,000 ms left sends
					// nothing.
					if (clickUser == null || clickUser.getId() != user.getId() || downTime <= 0) {
						VLApplication.instance().getModel(LastMinuteModel.class).killAction(
								mVlListMap.getValueAt(position).getSecSkillItem().getId(), 
								mVlListMap.getValueAt(position).getSecSkillItem().getScore(), 
								new VLAsyncHandler<Object>(mContext, VLScheduler.THREAD_MAIN) {

									@Override
									protected void handler(boolean succeed) {
										
									}

									@Override
									public void handlerSuccess(Object param) {
										
									}

									@Override
									public void handlerError(VLAsyncHandler.VLAsyncRes res, final String message) {
										// A canceled result is shown as a confirm dialog whose
										// confirmation opens the points page; any other error
										// becomes a one-second centered toast.
										if (res == VLAsyncHandler.VLAsyncRes.VLAsyncResCanceled) {
											I90Dialog.showOkDialog(null, message, "确定",mContext,new VLResHandler(mContext) {
												@Override
												protected void handler(boolean succeed) {
													if(succeed){
														MineJifenActivity.startSelf(mContext);
													}
												}
											});
										} else {
											VLToast.makeText(mContext, message, 1000).show(Gravity.CENTER);
										}
									}
								});
					}
				}
			});
		}
	}


}

/*
 * Keeps a list of items received over a LinkModel socket link, sends JSON-encoded requests, and
 * reports changes to listeners by broadcast message number. onCreate prepares the mapper, the map
 * and a background Handler; onAfterAfterCreate then sets mLinkModel, attaches a LinkListener and
 * turns the link on with the login token. Incoming protos are dispatched by id: 1002 rebuilds the
 * map, 1003 updates one item, 1004 reports a win by the logged-in user, 1007 syncs the score, and
 * 1009 drops an item and asks for the list again. The flag mIsWaitIng is shared by killAction, the
 * timeout runnable and the listener, and it blocks further clicks until a sync, a link drop or the
 * timeout clears it.
 */
package cn.com.i90s.android.lastminute.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.com.i90s.android.lastminute.link.LinkListener;
import cn.com.i90s.android.lastminute.link.LinkModel;
import cn.com.i90s.android.lastminute.link.LinkProto;
import cn.com.i90s.android.login.LoginModel;

import com.i90.app.model.account.User;
import com.i90.app.socket.message.C2SLeaveSecKillMsg;
import com.i90.app.socket.message.C2SLoadSecKillReqMsg;
import com.i90.app.socket.message.C2SUserClickSecKillMsg;
import com.i90.app.socket.message.S2CLoadSecKillRespMsg;
import com.i90.app.socket.message.S2CSecKillClosedMsg;
import com.i90.app.socket.message.S2CSyncUserMsg;
import com.i90.app.socket.message.S2CUserSecKillActionMsg;
import com.i90.app.socket.message.S2CUserSecKillSucMsg;
import com.i90.app.socket.message.SecSkillItem;
import com.brarario.android.vl.VLAsyncHandler;
import com.brarario.android.vl.VLBlock;
import com.brarario.android.vl.VLConnectivityManager;
import com.brarario.android.vl.VLListMap;
import com.brarario.android.vl.VLModel;
import com.brarario.android.vl.VLScheduler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LastMinuteModel extends VLModel {

	private LinkModel mLinkModel;
	ObjectMapper mapper = new ObjectMapper();
	VLListMap<Integer, LastMinuteItem> mVlListMap;
	Handler mHandler;
	/**
	 * Posted 3 seconds after a successful click send; if no score sync or link drop removes it
	 * first, it clears the wait flag and broadcasts 49 with a network message.
	 */
	Runnable mKillActionDelay = new Runnable() {
		
		public void run() {
			mIsWaitIng = false;
			broadcastMessage(49, "网络不给力", null);
		}
	};
	
	/**
	 * Set to true on each link establishment and never set back to false in this class.
	 */
	private boolean mIsLoadSuc = false;
	public boolean isIsLoadSuc() {
		return mIsLoadSuc;
	}

	/**
	 * Starts true, so the first established link sends a leave right after the load unless reload
	 * has run before.
	 */
	boolean mIsLeave = true;
	public boolean IsLeave() {
		return mIsLeave;
	}


	/**
	 * Marks the screen as left and sends proto 1010 with an empty leave message; any exception
	 * while building or sending is only logged.
	 */
	public void leave(){
		mIsLeave = true;
		try {
			C2SLeaveSecKillMsg c2slSeck = new C2SLeaveSecKillMsg();
			mLinkModel.send(Object2LinkProto(1010, c2slSeck));
			Log.d("LastMinuteModel", "请求 leave");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("LastMinuteModel", "请求 leave" + e);
		}
	}
	
	/**
	 * Clearing the flag first means a later reconnect reloads without also sending leave.
	 */
	public void reload(){
		mIsLeave = false;
		load();
		Log.d("LastMinuteModel", "请求 reload");
	}
	
	/**
	 * Asks for the full list with proto 1001 and item id 0; the reply arrives as proto 1002 in
	 * onLinkProtoRecv.
	 */
	private void load(){
		try {
			C2SLoadSecKillReqMsg c2slSeck = new C2SLoadSecKillReqMsg();
			c2slSeck.setItemId(0);
			boolean result = mLinkModel.send(Object2LinkProto(1001, c2slSeck));
			Log.d("LastMinuteModel", "请求" +result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True from a successful click send until a 1007 sync, a non-established link state or the
	 * timeout; while true, a new click only broadcasts 49.
	 */
	boolean mIsWaitIng = false;
	
	/**
	 * The check and send run on VLScheduler's serial thread. For example, with score 100 and a
	 * user score of 80, result gets Canceled with the low-points text and nothing is sent. A
	 * failed send gives Failed; a successful send gives no result call, and the outcome comes back
	 * through broadcasts instead.
	 */
	public void killAction(final int itemId, final int score, final VLAsyncHandler<Object> result){
		String itemScore = "itemScore  " + score;
		String itemIdS = "itemId     " + itemId;
		String isWaitIng = "mIsWaitIng     " + mIsWaitIng;
		Log.d("LastMinuteModel", "killAction " + itemScore + itemIdS +isWaitIng);
		
		VLScheduler.instance.schedule(0, VLScheduler.THREAD_SERIAL, new VLBlock() {
            @Override
            protected void process(boolean canceled) {
				try {
		            if(mIsWaitIng){
		            	broadcastMessage(49, "网络不给力", null);
		        		return;
		            }
		            LoginModel loginModel = getModel(LoginModel.class);
		            if(loginModel.getUser().getScore()<score){
		            	mIsWaitIng = false;
		        		result.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResCanceled,"亲，积分不足哦  \n快去完成更多的积分任务吧！");
		            }else{
		            	C2SUserClickSecKillMsg userClickSecKillMsg = new C2SUserClickSecKillMsg();
		    			userClickSecKillMsg.setItemId(itemId);
		            	// The send's return value becomes the wait flag, so a send that returns
		            	// false leaves the next click free.
		            	mIsWaitIng = mLinkModel.send(Object2LinkProto(1005, userClickSecKillMsg));
		    			Log.d("LastMinuteModel", "clickId="+ itemId);
		    			if(mIsWaitIng){
		    				mHandler.postDelayed(mKillActionDelay, 3*1000);
						}else{
							result.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed,"网络错误");
						}
		    			Log.d("LastMinuteModel", "killAction="+ result);
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		            mIsWaitIng = false;
		        	result.handlerError(VLAsyncHandler.VLAsyncRes.VLAsyncResFailed,"网络错误");
		        }
            }
        });
	}
	
	/**
	 * Serializes the object to JSON bytes with the shared mapper, stores their count as the
	 * length, and sets version, app version and encoder to 1; serialization errors propagate as
	 * IOException to the callers' catch blocks.
	 */
	private LinkProto Object2LinkProto(int id, Object object)throws IOException{
		LinkProto p = new LinkProto();
		p.mContent = mapper.writeValueAsBytes(object);
		p.mLength = p.mContent.length;
		p.mId = id;
		p.mVersion = 1;
		p.mAppVersion = 1;
		p.mEncoder = 1;
		return p;
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		// Lets replies carry fields the message classes lack without a mapping error.
		mapper.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		mVlListMap = new VLListMap<Integer, LastMinuteItem>();
		// The thread gives mHandler its own looper, so the click timeout runs off the caller's
		// thread.
		HandlerThread thread = new HandlerThread(getClass().getSimpleName());
		thread.start();
		mHandler = new Handler(thread.getLooper());
	}
	
	public VLListMap<Integer, LastMinuteItem> getVlListMap() {
		return mVlListMap;
	}

	public void setVlListMap(VLListMap<Integer, LastMinuteItem> vlListMap) {
		this.mVlListMap = vlListMap;
	}


	@Override
	protected void onAfterAfterCreate() {
		super.onAfterAfterCreate();
		// mLinkModel stays null until this point, so load, leave and killAction depend on this
		// having run.
		mLinkModel = getModel(LinkModel.class);
		
		mLinkModel.setLinkListener(new LinkListener() {
			@Override
			public void onLinkStateChanged(int from, int to) {
				Log.d("LastMinuteModel", "onLinkStateChanged: from=" + from + " to=" + to);
				// Every time the link is established, the list is loaded again. A left screen then
				// sends leave on the new link too.
				if(to == LinkModel.STATE_ESTABLISHED){
					mIsLoadSuc=true;
					load();
					if(mIsLeave){
						leave();
					}
				}else{
					// Any state other than established ends a pending click and cancels its
					// timeout; 49 is broadcast only when the device reports no network.
					mIsWaitIng = false;
					mHandler.removeCallbacks(mKillActionDelay);
		            if(VLConnectivityManager.instance().getState() == VLConnectivityManager.STATE_NONE)
		                broadcastMessage(49, "网络不给力", null);
				}
			}

			@Override
			public void onLinkProtoRecv(LinkProto proto) {
				Log.d("LastMinuteModel", "onLinkProtoRecv="+ proto.mId +" length="+proto.mLength);

				try {
					 
					// The payload is decoded as UTF-8 text before Jackson reads it.
					String ss = new String(proto.mContent, "utf-8");
					
					Log.d("LastMinuteModel", "onLinkProtoRecv="+ ss);
					
					switch (proto.mId) {
					case 1002://返回秒杀信息列表
					{
						S2CLoadSecKillRespMsg s2cLoadSecKillRespMsg = mapper.readValue(ss, S2CLoadSecKillRespMsg.class);
						// Clearing before refilling makes the map match the latest list, in the
						// order the server sent it, keyed by item id.
						mVlListMap.clear();
						for (SecSkillItem secSkillItem : s2cLoadSecKillRespMsg.getItems()) {
							LastMinuteItem lastMinuteItem = new LastMinuteItem();
							lastMinuteItem.setSecSkillItem(secSkillItem);
							lastMinuteItem.mDownTime = secSkillItem.getCd();
							lastMinuteItem.setSecSkillUser(secSkillItem.getUser());
							mVlListMap.addTail(secSkillItem.getId(), lastMinuteItem);
						}
						broadcastMessage(32, null, null);
						Log.d("LastMinuteModel", "返回秒杀列表");
					}
						break;
					case 1003:
					{
						S2CUserSecKillActionMsg s2cUserSecKillActionMsg = mapper.readValue(ss, S2CUserSecKillActionMsg.class);
						LastMinuteItem lastMinuteItem = mVlListMap.get(s2cUserSecKillActionMsg.getItemId());
						// An action for an item not in the map is ignored without any broadcast.
						if (lastMinuteItem != null) {
							lastMinuteItem.setSecSkillUser(s2cUserSecKillActionMsg.getUser());
							mVlListMap.get(s2cUserSecKillActionMsg.getItemId()).mDownTime = s2cUserSecKillActionMsg.getCd();
							broadcastMessage(33, s2cUserSecKillActionMsg.getItemId(), null);
							Log.d("LastMinuteModel", "某某進行秒杀");
						}
					}
						break;
					case 1004:
					{
						S2CUserSecKillSucMsg s2cUserSecKillSucMsg = mapper.readValue(ss, S2CUserSecKillSucMsg.class);
						Log.d("LastMinuteModel", "某某秒杀成功"+ s2cUserSecKillSucMsg.getUser().getId());
						
						User user = getModel(LoginModel.class).getUser();
						// The win is broadcast as 34 with the stored item only when the winner's
						// id equals the logged-in user's id and the item is still in the map.
						if (user != null && user.getId() == s2cUserSecKillSucMsg.getUser().getId()
								&& mVlListMap.get(s2cUserSecKillSucMsg.getItemId()) != null) {
							broadcastMessage(34, mVlListMap.get(s2cUserSecKillSucMsg.getItemId()).mSecSkillItem, null);
						}
					}
						break;
					case 1007:
					{
						S2CSyncUserMsg s2cSyncUserMsg = mapper.readValue(ss, S2CSyncUserMsg.class);
						Log.d("LastMinuteModel", "同步积分信息");
						LoginModel loginModel = getModel(LoginModel.class);
						// The synced score is the value killAction compares against on the next
						// click.
						loginModel.getUser().setScore(s2cSyncUserMsg.getScore());
						mIsWaitIng = false;
						if(mKillActionDelay != null){
							mHandler.removeCallbacks(mKillActionDelay);
						}
						broadcastMessage(51, s2cSyncUserMsg.getCost(), null);
					}
						break;
					case 1009:
					{
						S2CSecKillClosedMsg s2cSecKillClosedMsg = mapper.readValue(ss, S2CSecKillClosedMsg.class);
						// The closed item is removed and the list is requested again; 32 is
						// broadcast now with the shorter map and again when the 1002 reply
						// arrives.
						mVlListMap.remove(s2cSecKillClosedMsg.getItemid());
						Log.d("LastMinuteModel", "某个秒杀结束了");
						C2SLoadSecKillReqMsg c2slSeck = new C2SLoadSecKillReqMsg();
						c2slSeck.setItemId(0);
						mLinkModel.send(Object2LinkProto(1001, c2slSeck));
						broadcastMessage(32, null, null);
					}
						break;
					default:
						break;
					}
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (JsonParseException e) {
					e.printStackTrace();
				}catch (JsonMappingException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
 
		});

		User user = getModel(LoginModel.class).getUser();
        // The link is started with the user's token, or with null when no user is logged in.
        mLinkModel.setAlive(true, user == null? null : user.getToken(), null);
	}
	
}

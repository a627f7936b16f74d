/*
 * Server-to-client broadcast tagged with id 1003. It carries an int itemId, a SecSkillUser, and
 * two long values, cd and tm. All four only pass through their setters and getters.
 */
package com.i90.app.socket.message;

/**
 * 用户进行了秒杀的广播通知
 * 
 */

@MessageEntity(
	id=MessageIdConst.ID_S2CUserSecKillActionMsg
)
public class S2CUserSecKillActionMsg extends BaseMessage{
	
	private static final long serialVersionUID = 1L;
		
	private int itemId;	 //秒杀项Id
	
	/**
	 * Typed as SecSkillUser, while the success message carries UserBaseViewInfo instead.
	 */
	private SecSkillUser user;
	
	private long cd;			//服务端冷却时间
	
	private long tm;			//在秒杀队列中的积分

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public SecSkillUser getUser() {
		return user;
	}

	public void setUser(SecSkillUser user) {
		this.user = user;
	}

	public long getCd() {
		return cd;
	}

	public void setCd(long cd) {
		this.cd = cd;
	}

	public long getTm() {
		return tm;
	}

	public void setTm(long tm) {
		this.tm = tm;
	}
	
	

}
